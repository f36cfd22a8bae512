/*
 * Shows the detail screen for one item handed over through BookIntrActivityViewModel: a project, a
 * csrvProd or a parts entry. They are checked in that order, and the first non-null one decides
 * the layout. Project and parts content comes from a web page loaded into the WebView. A csrvProd
 * gets its image fetched over HTTP on a worker thread, and the handler passes it back to the main
 * thread along with the description text. The buy button flips the item's isCheck flag, sets a
 * result code for BookActivity and closes the screen; initView must find every view before
 * alreadyBindBaseViewModel touches them.
 */
package com.dravotix.android.grape.controller.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.models.BookIntrActivityViewModel;
import com.dravotix.android.grape.service.models.CsrvProd;
import com.dravotix.android.grape.service.models.Parts;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

/**
 * 项目详情界面
 */
public class BookIntrActivity extends GrapeBaseActivity {

	/** 项目实体 */
	private Project project;
	/** 点保实体 */
	private CsrvProd csrvProd;
	/** 备件实体 */
	private Parts parts;
	/**
	 * Stays hidden until content is ready. It is shown when a page finishes loading, when the
	 * image handler runs, or at once when a project or csrvProd has nothing to load.
	 */
	private FrameLayout book_intr_frame;
	/** 网页视图控件 */
	private WebView webView;
	/** 滚动视图控件 */
	private ScrollView book_intr_scroll;
	/** 图片 */
	private ImageView book_intr_image;
	/** 描述 */
	private TextView book_intr_desc;
	/** 父视图控件 */
	private RelativeLayout book_intr_layout_bottom;
	/** 价格控件 */
	private TextView book_intr_money;
	/** 立即选购控件 */
	private Button book_intr_buynow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_intr);
		// The spinner stays up until a page finishes, the image handler runs, or a branch finds
		// nothing to load; onDestroy also clears it.
		showProgress();
		// Views must be looked up here because alreadyBindBaseViewModel dereferences them,
		// book_intr_buynow for example.
		initView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		// The view model can supply up to three items, but only the first non-null of project,
		// csrvProd and parts, in that order, drives the layout below.
		project = ((BookIntrActivityViewModel) baseViewModel).project;
		csrvProd = ((BookIntrActivityViewModel) baseViewModel).csrvProd;
		parts = ((BookIntrActivityViewModel) baseViewModel).parts;
		if (project != null) {
			// recoTypeId is unboxed with intValue(), so it must be non-null; a value of 1 removes
			// the buy button entirely.
			if (1 == project.recoTypeId.intValue()) {
				book_intr_buynow.setVisibility(View.GONE);
			} else {
				if (project.isCheck) {
					book_intr_buynow.setText("取消选购");
				} else {
					book_intr_buynow.setText("立即选购");
				}
			}
		}

		// This check is separate from the project one, so if both items are set the csrvProd
		// selection decides the label.
		if (csrvProd != null) {
			if (csrvProd.isCheck) {
				book_intr_buynow.setText("取消选购");
			} else {
				book_intr_buynow.setText("立即选购");
			}
		}

		// 项目
		if (project != null) {
			initTitleBar(project.projName, finishClickListener);
			// webView控件
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Reserves 50dp under the page for the bottom bar; at density 2.0 this is 50 * 2.0 +
			// 0.5 = 100.5, truncated to 100 px.
			lp.bottomMargin = dip2px(50);
			webView.setLayoutParams(lp);
			webView.setVisibility(View.VISIBLE);
			book_intr_money.setText("￥ " + project.projAmt + "  ( 含工时 )");
			book_intr_buynow.setOnClickListener(new View.OnClickListener() {
				// A tap toggles project.isCheck and logs event 03010 when cancelling or 03009 when
				// selecting. It then returns PROJECT_RETURN to the caller and closes.
				@Override
				public void onClick(View v) {
					// 如果被选购了 点击取消选购按钮
					if (project.isCheck) {
						// 统计埋点
						NCMediator
								.onEvent(new NCMessage(
										"03010",
										NCType.Operation, "项目介绍取消选购按钮"));
						project.isCheck = false;
						setResult(BookActivity.PROJECT_RETURN);
						finish();
					} else {

						// 统计埋点
						NCMediator
								.onEvent(new NCMessage(
										"03009",
										NCType.Operation, "项目介绍立即选购按钮"));
						// 选购项目
						project.isCheck = true;
						setResult(BookActivity.PROJECT_RETURN);
						finish();
					}
				}
			});

			// 加载webview 链接地址
			if (!StringUtils.StringIsEmpty(project.cpUrl)) {
				// With a URL the frame stays hidden until onPageFinished. Without one, the frame
				// is shown at once with nothing loaded and the spinner is cleared.
				loadUrl(project.cpUrl);
			} else {
				dismissProgress();
				book_intr_frame.setVisibility(View.VISIBLE);
			}

		} else if (csrvProd != null) {
			initTitleBar(csrvProd.projName, finishClickListener);// 点保标题信息
			// In both type branches a tap toggles csrvProd.isCheck and returns CSRVPROJECT_RETURN;
			// only selecting, not cancelling, logs event 03013.
			String type = ((BookIntrActivityViewModel) baseViewModel).type;
			if (type != null) {
				book_intr_money.setText("￥ " + csrvProd.projPrmtprice
						+ "  ( 含工时 )");// 价格以及描述
				book_intr_buynow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果被选购了 点击取消选购按钮
						if (csrvProd.isCheck) {
							csrvProd.isCheck = false;
							setResult(BookActivity.CSRVPROJECT_RETURN);
							finish();
						} else {
							// 统计埋点
							NCMediator
									.onEvent(new NCMessage(
											"03013",
											NCType.Operation, "项目介绍立即选购按钮"));

							csrvProd.isCheck = true;
							setResult(BookActivity.CSRVPROJECT_RETURN);
							finish();
						}
					}
				});
			} else {

				book_intr_money.setText("￥ " + csrvProd.projPrmtprice
						+ "  ( 含工时 )");// 价格以及描述
				book_intr_buynow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果被选购了 点击取消选购按钮
						if (csrvProd.isCheck) {
							csrvProd.isCheck = false;
							setResult(BookActivity.CSRVPROJECT_RETURN);
							finish();
						} else {
							// 统计埋点
							NCMediator
									.onEvent(new NCMessage(
											"03013",
											NCType.Operation, "项目介绍立即选购按钮"));

							csrvProd.isCheck = true;
							setResult(BookActivity.CSRVPROJECT_RETURN);
							finish();
						}
					}
				});
			}

			// 如果点保的图片链接地址不为空 加载图片
			if (!StringUtils.StringIsEmpty(csrvProd.imageUrl)) {
				// The HTTP request runs on a plain worker thread, since Android forbids network
				// access on the main thread; the result comes back through handler.
				new Thread() {
					public void run() {
						loadImage(csrvProd.imageUrl);
					}
				}.start();
			} else {
				// Without an image URL the image view is removed and the description is shown
				// directly, the same outcome as the handler's failure case.
				dismissProgress();
				book_intr_image.setVisibility(View.GONE);
				book_intr_frame.setVisibility(View.VISIBLE);
				book_intr_scroll.setVisibility(View.VISIBLE);
				book_intr_desc.setText(csrvProd.projDesc);
			}
		}
		// 备件项目
		else if (parts != null) {
			// Parts have no buy action, so the bottom bar holding the price and button is hidden,
			// even though the price text is still set.
			book_intr_layout_bottom.setVisibility(View.GONE);
			initTitleBar(parts.partsName, finishClickListener);
			webView.setVisibility(View.VISIBLE);
			book_intr_money.setText("￥ " + parts.partsGuideprice);
			// 加载webview 链接地址
			if (!StringUtils.StringIsEmpty(parts.cpUrl)) {
				loadUrl(parts.cpUrl);
			} else {
				dismissProgress();
				// The frame is not made visible here; only the spinner is cleared, and a toast
				// reports the missing URL.
				ToastUtils.show(this, "当前项目无URL链接");
			}
		}
	}

	/**
	 * 加载一个网页链接
	 * 
	 * @param url
	 */
	private void loadUrl(String url) {
		webView.loadUrl(url);
		// The client is attached right after loading starts; its onPageFinished reveals the frame
		// and clears the spinner.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				book_intr_frame.setVisibility(View.VISIBLE);
				dismissProgress();
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		book_intr_frame = (FrameLayout) findViewById(R.id.book_intr_frame);
		book_intr_layout_bottom = (RelativeLayout) findViewById(R.id.book_intr_layout_bottom);
		book_intr_buynow = (Button) findViewById(R.id.book_intr_buynow);
		// Drawable alpha runs from 0 to 255, so 205 leaves the bottom bar about 80% opaque.
		book_intr_layout_bottom.getBackground().setAlpha(205);
		book_intr_money = (TextView) findViewById(R.id.book_intr_money);
		webView = (WebView) findViewById(R.id.book_intr_webview);
		// Pages loaded from cpUrl can run scripts and fetch their images.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		book_intr_scroll = (ScrollView) findViewById(R.id.book_intr_scroll);
		book_intr_image = (ImageView) findViewById(R.id.book_intr_image);
		book_intr_desc = (TextView) findViewById(R.id.book_intr_desc);
	}

	/**
	 * 通过dip将该view的长度定义成像素
	 * 
	 * @param dpValue
	 * @return
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounding half up: at density 1.5, 50dp gives 50 * 1.5 + 0.5 =
		// 75.5, cast to 75.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 通过HTTP请求加载图片，结果发送给handler
	 * 
	 * @param url
	 */
	private void loadImage(String url) {
		// Runs on the worker thread started in alreadyBindBaseViewModel and touches no views. It
		// reports only through handler messages: what 1 with the decoded Bitmap, or what 2 with a
		// failure text.
		HttpClient httpClient;
		HttpGet request;
		InputStream in = null;
		int statusCode;
		try {
			httpClient = new DefaultHttpClient();
			// Goes through the system proxy settings, as the platform client does
			((DefaultHttpClient) httpClient).setRoutePlanner(new SystemDefaultRoutePlanner(null));
			request = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(request);
			statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 is decoded; decodeStream can still return null for data it cannot
			// parse, which the handler checks.
			if (statusCode == 200) {
				in = httpResponse.getEntity().getContent();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// 将结果发送到主线程
				handler.sendMessage(handler.obtainMessage(1, bitmap));
			} else {
				handler.sendMessage(handler.obtainMessage(2, "加载失败"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a network error or a malformed URL, ends in the same what 2
			// message as a non-200 status.
			handler.sendMessage(handler.obtainMessage(2, "加载失败"));
		}
	}

	/**
	 * 处理图片加载结果
	 */
	private Handler handler = new Handler() {
		// 子线程发送完消息后才执行 收到消息后在主线程执行
		@Override
		public void handleMessage(Message msg) {
			// The handler is created as a field while the activity is constructed on the main
			// thread, so this runs there and may update views. csrvProd is non-null here because
			// only the csrvProd branch starts loadImage.
			switch (msg.what) {
			case 1:
				Bitmap bitmap = (Bitmap) msg.obj;
				dismissProgress();
				// A null bitmap leaves the image view unchanged but still reveals the description.
				if (bitmap != null) {
					book_intr_image.setImageBitmap(bitmap);
				}
				book_intr_frame.setVisibility(View.VISIBLE);
				book_intr_scroll.setVisibility(View.VISIBLE);
				book_intr_desc.setText(csrvProd.projDesc);
				break;
			case 2:
				dismissProgress();
				// On failure the image view is removed, so only the description is shown.
				book_intr_image.setVisibility(View.GONE);
				book_intr_frame.setVisibility(View.VISIBLE);
				book_intr_desc.setText(csrvProd.projDesc);
				book_intr_scroll.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears a spinner that may still be up if the activity closes before a page or image load
		// finishes.
		dismissProgress();
	}

}
