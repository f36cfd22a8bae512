package com.dravotix.android.grape.controller.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.CouponDetail;
import com.dravotix.android.grape.service.models.MaintDetail;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.message.client.SCNotification;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.StandIns;

/** The list adapters given the rows a screen gets, asked for their rows' views as a ListView asks. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
	private final ListView list = new ListView(screen);

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static MaintDetail reco(int type, String labor, String parts, String distance, String free) {
		MaintDetail m = new MaintDetail();
		m.dealerName = "上海徐汇启航汽车服务中心";
		m.dealerAddr = "上海市徐汇区漕溪北路88号";
		m.mdseTypeId = type;
		m.startTime = "2026-12-16 09:00:00";
		m.endTime = "2026-12-16 11:00:00";
		m.laborhourDs = labor;
		m.partsDs = parts;
		m.distance = distance;
		m.freeWkst = free;
		return m;
	}

	@Test
	public void recommendRowsShowDiscountsMarkupsDistanceAndSlots() {
		List<MaintDetail> rows = Arrays.asList(reco(2, "0.8", "0.9", "3", "2"), reco(1, "1.25", "1.2", "150", "5"),
				reco(1, "1", "1.0", "0", "3"));
		for (BaseAdapter adapter : new BaseAdapter[] { new RecommendAdapter(rows, screen), new RecommendAdapter2(rows, screen) }) {
			// each row reuses the view of the one before, as a scrolled list does
			View row = adapter.getView(0, null, list);
			assertEquals("上海徐汇启航汽车服务中心", text(row, R.id.txt_name));
			assertEquals(true, shown(row, R.id.recommand_list_item_xiaobao_iv));
			assertEquals("09:00", text(row, R.id.txt_start_time));
			assertEquals("11:00", text(row, R.id.txt_end_time));
			assertEquals("8", text(row, R.id.txt_prmt_price));
			assertEquals("9", text(row, R.id.txt_guide_price));
			assertEquals(true, shown(row, R.id.peijian_zhekou_linlayout));
			assertEquals("徐汇区漕溪北路", text(row, R.id.recommand_list_item_address_tv));
			assertEquals("3", text(row, R.id.txt_distance));
			assertEquals("仅剩", text(row, R.id.recommand_list_item_deliver_tv));
			assertEquals("2", text(row, R.id.txt_delivery));

			row = adapter.getView(1, row, list);
			assertEquals(false, shown(row, R.id.recommand_list_item_xiaobao_iv));
			assertEquals(true, shown(row, R.id.recommand_list_item_dabao_iv));
			assertEquals("25", text(row, R.id.txt_prmt_price_jiajia));
			assertEquals("20", text(row, R.id.txt_prmt_guide_jiajia));
			assertEquals(true, shown(row, R.id.recommand_list_item_quanjiajia));
			assertEquals(false, shown(row, R.id.txt_prmt_price));
			assertEquals(false, shown(row, R.id.peijian_zhekou_linlayout));
			assertEquals(">99", text(row, R.id.txt_distance));
			assertEquals("还剩", text(row, R.id.recommand_list_item_deliver_tv));

			row = adapter.getView(2, row, list);
			assertEquals(true, shown(row, R.id.recommand_list_item_quanjia));
			assertEquals(false, shown(row, R.id.recommand_list_item_labor_parts));
			assertEquals(false, shown(row, R.id.recommand_list_item_quanjiajia));
			assertEquals(false, shown(row, R.id.txt_distance));
		}
	}

	@Test
	public void couponRowsFromTheServer() {
		User user = StandInSession.login();
		List<CouponDetail> coupons = GrapeServiceMediator.sharedInstance().queryCoupon("10", user.userId, "1")
				.getResponse().couponList;
		PromoteAdapter adapter = new PromoteAdapter(coupons, screen);
		assertEquals(coupons.size(), adapter.getCount());
		View row = adapter.getView(0, null, list);
		CouponDetail first = coupons.get(0);
		assertEquals(first.couponType, text(row, R.id.promote_title));
		assertEquals(first.verifyCode, text(row, R.id.promote_code));
		assertEquals(first.summary, text(row, R.id.promote_desc));
		assertEquals("￥" + first.amount, text(row, R.id.promote_money));
		assertEquals("有效期" + first.startDate.substring(0, 10) + "至" + first.endDate.substring(0, 10),
				text(row, R.id.promote_date));
		assertEquals(android.graphics.Color.parseColor(first.colorValue1),
				((ColorDrawable) row.findViewById(R.id.left_view).getBackground()).getColor());
	}

	@Test
	public void messageRowsShowContentAndTime() {
		SCNotification n = new SCNotification();
		n.content = "您的订单已确认";
		n.createTime = "2026-12-15 10:20:00";
		MessageAdapter adapter = new MessageAdapter(Arrays.asList(n), screen);
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		assertEquals("您的订单已确认", text(row, R.id.txt_content));
		assertEquals("2026-12-15 10:20:00", text(row, R.id.txt_date));
	}
}
