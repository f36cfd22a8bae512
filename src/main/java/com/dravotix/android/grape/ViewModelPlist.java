/*
 * Builds a lookup table that pairs each listed activity's fully qualified class name with the
 * fully qualified name of the view-model class that goes with it. A static initializer fills one
 * shared HashMap once, when the class is first initialized, and other code reads it by key. The
 * table holds names only, not instances. Pairs are written either as string literals or as
 * Class.getName on imported classes, and both forms yield the same dotted name, so a lookup by
 * getName finds entries written either way. Several activities share one view-model; for example,
 * SplashActivity and SplashOneActivity both map to SplashActivityViewModel.
 */
package com.dravotix.android.grape;

import com.dravotix.android.grape.controller.book.BookFirstActivity;
import com.dravotix.android.grape.controller.book.BookSecondActivity;
import com.dravotix.android.grape.controller.book.BookSuccessedActivity;
import com.dravotix.android.grape.controller.common.CleanMaintenanceActivity;
import com.dravotix.android.grape.controller.common.DistrictChoiceActivity;
import com.dravotix.android.grape.controller.dealer.DealerInfoActivity;
import com.dravotix.android.grape.controller.dealer.DealerIntruductionActivity;
import com.dravotix.android.grape.controller.guide.CityActivity;
import com.dravotix.android.grape.controller.guide.GuideOneActivity;
import com.dravotix.android.grape.controller.models.AboutActivityViewModel;
import com.dravotix.android.grape.controller.models.AddAddrActivityViewModel;
import com.dravotix.android.grape.controller.models.AddrActivityViewModel;
import com.dravotix.android.grape.controller.models.BookFirstViewModel;
import com.dravotix.android.grape.controller.models.BookSecondViewModel;
import com.dravotix.android.grape.controller.models.BookSuccessedViewModel;
import com.dravotix.android.grape.controller.models.BrandActivityViewModel;
import com.dravotix.android.grape.controller.models.BrandChoiceModel;
import com.dravotix.android.grape.controller.models.CleanMaintanceModel;
import com.dravotix.android.grape.controller.models.DealerDetailActivityViewModel;
import com.dravotix.android.grape.controller.models.DealerIntruductionViewModel;
import com.dravotix.android.grape.controller.models.DistrictChoiceModel;
import com.dravotix.android.grape.controller.models.GuideActivityViewModel;
import com.dravotix.android.grape.controller.models.LoginActivityModel;
import com.dravotix.android.grape.controller.models.OrderCancelActivityModel;
import com.dravotix.android.grape.controller.models.OrderConfirmActivityModel;
import com.dravotix.android.grape.controller.models.OrderFullMapActivityViewModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.models.OrderSelectedItemsActivityModel;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.controller.models.ProtocolDisclaimerActivityViewModel;
import com.dravotix.android.grape.controller.models.VehicleActivityModel;
import com.dravotix.android.grape.controller.order.AddAddrActivity;
import com.dravotix.android.grape.controller.order.AddrActivity;
import com.dravotix.android.grape.controller.order.CommentActivity;
import com.dravotix.android.grape.controller.order.OrderCancelActivity;
import com.dravotix.android.grape.controller.order.OrderConfirmActivity;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.controller.order.OrderMapFullActivity;
import com.dravotix.android.grape.controller.order.OrderSelectedItemsActivity;
import com.dravotix.android.grape.controller.personal.LoginActivity;
import com.dravotix.android.grape.controller.personal.ProtocolActivity;
import com.dravotix.android.grape.controller.personal.UserFragmentActivity;
import com.dravotix.android.grape.controller.setting.AboutActivity;
import com.dravotix.android.grape.controller.vehicle.BrandActivity;
import com.dravotix.android.grape.controller.vehicle.BrandChoiceActivity;

import java.util.HashMap;

/**
 * Carries no instance state, and its only member is the static map, so there is nothing to
 * construct and every caller sees the same table.
 */
public class ViewModelPlist {
	/**
	 * The key is an activity's fully qualified class name and the value is a view-model's fully
	 * qualified class name, in the dotted form that Class.getName returns and Class.forName
	 * accepts. HashMap.get returns null for an activity that was never registered, so a caller has
	 * to handle that case. A put with a key that is already present replaces the old value.
	 * Because the field is public and not final, any code can add pairs or assign a different map
	 * after initialization.
	 */
	public static HashMap<String, String> hashMap = new HashMap<String, String>();
	static {
		// Runs once during class initialization, so code that reaches the map through this class
		// sees it already filled. The compiler does not check entries written as string literals:
		// if such a class is renamed or moved, its key stays as written and never matches the new
		// getName, while entries built from class literals stop compiling instead. The string key
		// for setting.BrandActivity and the imported vehicle BrandActivity are in different
		// packages, so they form two keys that both map to BrandActivityViewModel.
		// UserFragmentActivity and UpdateNameActivity share UserInfoActivityModel. If a key
		// repeated, the later put would win.
		hashMap.put("com.dravotix.android.grape.base.SplashActivity",
				"com.dravotix.android.grape.controller.models.SplashActivityViewModel");
		// 第二欢迎页面
		hashMap.put("com.dravotix.android.grape.base.SplashOneActivity",
				"com.dravotix.android.grape.controller.models.SplashActivityViewModel");

		// 主页面
		hashMap.put("com.dravotix.android.grape.MainActivity",
				"com.dravotix.android.grape.controller.models.MainActivityModel");

		// 注册页面
		hashMap.put(
				"com.dravotix.android.grape.controller.personal.RegisterActivity",
				"com.dravotix.android.grape.controller.models.RegisterActivityModel");

		// 个人中心
		hashMap.put("com.dravotix.android.grape.controller.personal.PersonalCenterActivity",
				"com.dravotix.android.grape.controller.models.PersonalCenterViewModel");

		// 引导
		hashMap.put(GuideOneActivity.class.getName(),
				GuideActivityViewModel.class.getName());

		// 忘记密码
		hashMap.put(
				"com.dravotix.android.grape.controller.personal.ForgetPwdActivity",
				"com.dravotix.android.grape.controller.models.ForgetPwdViewModel");

		// 设置车型
		hashMap.put("com.dravotix.android.grape.controller.vehicle.VehicleActivity",
				"com.dravotix.android.grape.controller.models.VehicleActivityModel");

		// 修改密码
		hashMap.put("com.dravotix.android.grape.controller.personal.ResetPswdActivity",
				"com.dravotix.android.grape.controller.models.ResetPswdActivityModel");

		// 协议页
		hashMap.put("com.dravotix.android.grape.controller.personal.ProtocolDisclaimerActivity",
				"com.dravotix.android.grape.controller.models.ProtocolDisclaimerActivityViewModel");
		
		// 首页 预约
		hashMap.put("com.dravotix.android.grape.controller.book.BookActivity",
				"com.dravotix.android.grape.controller.models.BookActivityViewModel");
		// 首页预约 小保养添加项目
		hashMap.put("com.dravotix.android.grape.controller.book.BookAddActivity",
				"com.dravotix.android.grape.controller.models.BookAddActivityViewModel");
		// 首页预约 发布预约单
		hashMap.put("com.dravotix.android.grape.controller.book.BookInputActivity",
				"com.dravotix.android.grape.controller.models.BookInputActivityViewModel");
		
		// 意见反馈
		hashMap.put("com.dravotix.android.grape.controller.setting.FeedBackActivity",
				"com.dravotix.android.grape.controller.models.FeedBackActivityViewModel");
		// 设置
		hashMap.put("com.dravotix.android.grape.controller.setting.BrandActivity",
				"com.dravotix.android.grape.controller.models.BrandActivityViewModel");
		
		 // 服务商界面
        hashMap.put("com.dravotix.android.grape.controller.dealer.DealerActivity",
                "com.dravotix.android.grape.controller.models.DealerActivityViewModel");
      
     // 服务商查看地图
        hashMap.put("com.dravotix.android.grape.controller.dealer.DealerMapActivity",
                "com.dravotix.android.grape.controller.models.DealerActivityMapViewModel");
        
        // 更改密码页
        hashMap.put("com.dravotix.android.grape.controller.personal.UpdatePswdActivity",
                "com.dravotix.android.grape.controller.models.UpdatePswdActivityModel");
        
        // 我的个人信息页
        hashMap.put(UserFragmentActivity.class.getName(),
                "com.dravotix.android.grape.controller.models.UserInfoActivityModel");
        // 车辆保养行驶里程更改
        hashMap.put("com.dravotix.android.grape.controller.setting.UpdKiloActivity",
                "com.dravotix.android.grape.controller.models.UpdKiloActivityViewModel");
        // 订单地图
        hashMap.put("com.dravotix.android.grape.controller.order.OrderMapActivity",
                "com.dravotix.android.grape.controller.models.OrderMapActivityViewModel");
        // 订单全屏地图
        hashMap.put(OrderMapFullActivity.class.getName(),
                OrderFullMapActivityViewModel.class.getName());
        // 进店预约
        hashMap.put("com.dravotix.android.grape.controller.book.BookIntrActivity",
                "com.dravotix.android.grape.controller.models.BookIntrActivityViewModel");
        // 修改姓名
        hashMap.put("com.dravotix.android.grape.controller.personal.UpdateNameActivity",
                "com.dravotix.android.grape.controller.models.UserInfoActivityModel");
        // 派单地图
        hashMap.put("com.dravotix.android.grape.controller.order.AssignPersonActivity",
                "com.dravotix.android.grape.controller.models.AssignPersonModel");
        // 普通保养
        hashMap.put("com.dravotix.android.grape.controller.order.OrderMaintingActivity",
                "com.dravotix.android.grape.controller.models.OrderMaintingActivityViewModel");
        // 订单详情
        hashMap.put("com.dravotix.android.grape.controller.order.OrderActivity",
                "com.dravotix.android.grape.controller.models.OrderViewModel");
        // 地址
        hashMap.put(AddrActivity.class.getName(),
                AddrActivityViewModel.class.getName());
        // 新增地址
        hashMap.put(AddAddrActivity.class.getName(),
                AddAddrActivityViewModel.class.getName());
        // 下单详情
        hashMap.put(OrderInfoActivity.class.getName(),
                OrderInfoActivityViewModel.class.getName());
        
     // 登录
        hashMap.put(LoginActivity.class.getName(),
                LoginActivityModel.class.getName());
        // 下单确认
        hashMap.put(OrderConfirmActivity.class.getName(),
                OrderConfirmActivityModel.class.getName());
        // 取消订单
        hashMap.put(OrderCancelActivity.class.getName(),
                OrderCancelActivityModel.class.getName());
        // 选定项目
        hashMap.put(OrderSelectedItemsActivity.class.getName(),
                OrderSelectedItemsActivityModel.class.getName());
        // 评论
        hashMap.put(CommentActivity.class.getName(),
                OrderViewModel.class.getName());
        // 关于
        hashMap.put(AboutActivity.class.getName(),
                AboutActivityViewModel.class.getName());
        // 协议
        hashMap.put(ProtocolActivity.class.getName(),
                ProtocolDisclaimerActivityViewModel.class.getName());
        
        // 选择车辆所在城市
        hashMap.put(CityActivity.class.getName(),
        		VehicleActivityModel.class.getName());
        // 车辆型号品牌选择
        hashMap.put(BrandChoiceActivity.class.getName(),
        		BrandChoiceModel.class.getName());
        // 区域选择
        hashMap.put(DistrictChoiceActivity.class.getName(),
        		DistrictChoiceModel.class.getName());
        // 经销商
        hashMap.put(DealerInfoActivity.class.getName(),
        		DealerDetailActivityViewModel.class.getName());
        // 一次预约单
        hashMap.put(BookFirstActivity.class.getName(),
        		BookFirstViewModel.class.getName());
        // 二次预约单
        hashMap.put(BookSecondActivity.class.getName(),
        		BookSecondViewModel.class.getName());
        // 预约生成后界面
        hashMap.put(BookSuccessedActivity.class.getName(),
        		BookSuccessedViewModel.class.getName());
        // 经销商介绍界面
        hashMap.put(DealerIntruductionActivity.class.getName(),
        		DealerIntruductionViewModel.class.getName());
        
        
        // 车辆品牌选择界面选择
        hashMap.put(BrandActivity.class.getName(),
        		BrandActivityViewModel.class.getName());
        
        // 车辆保洗界面选择
        hashMap.put(CleanMaintenanceActivity.class.getName(),
        		CleanMaintanceModel.class.getName());
	}
}
