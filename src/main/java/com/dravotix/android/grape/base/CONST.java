/*
 * Gathers app-wide constants in one place: message texts, key strings, numeric order states,
 * five-digit event codes grouped by screen, maintenance-type and push-type codes, push page
 * numbers, column ids and web addresses. None of it runs logic, and other code reads the fields
 * directly. Every field is static final and set from a literal, so each is a compile-time constant
 * that Java copies into the class files of the code using it. A changed value therefore takes
 * effect only in code that is recompiled afterward.
 */
package com.dravotix.android.grape.base;

/**
 * Holds only static final fields, so no instance is needed to read any value.
 */
public class CONST
{

	/**
	 * Format template with one positional integer slot, %1$d. For example,
	 * String.format(LARGE_STORAGE, 50) puts 50 into that slot, while a non-integer argument makes
	 * String.format throw IllegalFormatConversionException.
	 */
	public static final String LARGE_STORAGE = "您设置的内存太大了 (超过了 %1$d Mb)";
	public static final String WRONG_DIRECTION = "Unable to create external cache directory";
	/**
	 * Kept together with APP_META_VALUE as a key and value pair; a string lookup matches only on
	 * the exact, case-sensitive text.
	 */
	public static final String APP_META_KEY = "APK_CHANNEL";
	public static final String APP_META_VALUE = "channel_value";
	// 广播通知
	public static final String NOTIFICATION_ORDER_STATUS = "orderState";

	/**
	 * Together with NOTIFICATION_ORDER_STATUS, these are key names. The side that stores data
	 * under a key and the side that reads it must both use the same constant, since string keys
	 * match only on exact text.
	 */
	public static final String NOTIFICATION_MARK = "notify";
	public static final String NOTIFICATION_ORDER_NO = "orderNo";
	public static final String NOTIFICATION_DATA = "customData";

	// 订单状态
	public static final int STATE_DAI_QUE_REN = 1;// 待确认
	/**
	 * Together with STATE_DAI_QUE_REN, the states run one step per stage from 1 to 13, with 99 set
	 * apart. A new state needs a number that is not already in use, because code telling states
	 * apart sees only the int.
	 */
	public static final int STATE_YI_QUE_REN = 2;// 已确认
	public static final int STATE_YI_JU_JUE = 3;// 已拒绝
	public static final int STATE_FEN_PEI_QU_CHE_YUAN = 4;// 分配取车员
	public static final int STATE_SI_S_DIAN_TU_ZHONG = 5;// 4S店途中
	public static final int STATE_QUE_REN_GONGDAN = 6;// 确认工单
	public static final int STATE_YI_DAO_DIAN = 7;// 已到店
	public static final int STATE_ZHENG_ZAI_BAO_YANG = 8;// 正在保养
	public static final int STATE_BAO_YANG_WANCHENG = 9;// 保养完成
	public static final int STATE_SONG_CHE_SHANG_MEN = 10;// 送车上门
	public static final int STATE_PING_JIA = 11;// 评价
	public static final int STATE_YI_WANCHENG = 12;// 完成
	/**
	 * This and STATE_QUXIAO both carry the cancelled label but hold different numbers, 13 and 99,
	 * so a check against one does not match the other.
	 */
	public static final int STATE_YI_QUXIAO = 13;// 取消
	public static final int STATE_QUXIAO = 99;// 取消

	// 启动
	public static final String APP_LaunchCode = "00000";

	// 注册
	public static final String Register_VCodeBtnCode = "09001";
	/**
	 * Event codes are kept as strings so the leading zero survives; parsing 09003 as an int gives
	 * 9003. Codes in one group share their first two digits.
	 */
	public static final String Register_DoRegisterBtnCode = "09003";
	public static final String Register_Chexiang_User = "09004";

	// 登录
	public static final String Login_RegisterBtnCode = "08001";
	public static final String Login_DoLoginBtnCode = "08002";
	public static final String Login_ForgetPasswordBtnCode = "08003";

	// 设置忘记密码
	public static final String ForgetPwd_ConfirmBtnCode = "12001";
	public static final String ForgetPwd_NewPwdConfirmBtnCode = "12002";
	public static final String ForgetPwd_VCodeBtnCode = "12003";
	public static final String ForgetPwd_VCodeAgainCode = "12004";

	// 引导

	public static final String Guide_PageCode = "01000"; // 引导页
	/**
	 * Together with Guide_PageCode (01000), this follows the group pattern: the page code ends in
	 * 000, and each action counts up from 001, here 01001 to 01004.
	 */
	public static final String Guide_ChangeModelCode = "01001"; // 引导页更换车型
	public static final String Guide_ForgetBtnCode = "01002"; // 引导页忘记密码
	public static final String Guide_NeedMaintBtnCode = "01003"; // 引导页需要保养
	// 引导页选择城市
	public static final String Guide_ChoiceCity = "01004";

	// 首页推荐
	public static final String Recommend_PageCode = "02000";

	public static final String Recommend_UpdateKmBtnCode = "02001";
	public static final String Recommend_ConfirmKmBtnCode = "02002";
	public static final String Recommend_DateBtnCode = "02003";
	public static final String Recommend_DiscountBtnCode = "02004";
	public static final String Recommend_DistanceBtnCode = "02005";
	public static final String Recommend_TimeBtnCode = "02006";
	public static final String Recommend_GotoMaintCode = "02007";
	public static final String Recommend_SmallMaintCode = "02008";
	public static final String Recommend_MajorMaintCode = "02009";
	public static final String Recommend_Dealer_list = "02010";

	public static final String Recommend_ChoiceCity = "02011";
	// 首页预约

	public static final String Book_PageCode = "03000";

	public static final String Book_MapBtnCode = "03001";
	public static final String Book_CallBtnCode = "03002";
	public static final String Book_CallConfirmBtnCode = "03003";
	public static final String Book_CallCancelBtnCode = "03004";

	public static final String Book_SelectedBrandCode = "03009";
	// 自定义保养项目
	public static final String Book_CustomProjectBtnCode = "03010";
	public static final String Book_CustomProjectConfirmBtnCode = "03011";

	public static final String Book_ReservationsNowBtnCode = "03013"; // 预约保养
	/**
	 * Declared out of numeric order, with 03008 placed between 03013 and 03014. Checking a new
	 * code for clashes therefore means scanning the values, not the order of the lines.
	 */
	public static final String Book_ChangeBrandBtnCode = "03008"; // 更换品牌
	public static final String Book_Yanghu_Confirm_btn ="03014"; // 保养确认按钮
	public static final String Book_Yanghu_Intro_btn ="03016"; // 预约保养介绍
	public static final String Book_Confirm_Order_btn ="03017"; // 派发工单
	
	public static final String Book_Choose_Arrive_Data_btn ="03018"; // 选择到店日期
	public static final String Book_Choose_Arrive_Time_btn ="03019"; // 选择到店时间
	public static final String Book_Choice_Brand_btn ="03020"; // 选择品牌
	public static final String Book_Brand_Activity_Brand_Choice_btn ="03021"; // 直接跳转的空界面 上面选择品牌的按钮
	public static final String Book_Brand_Activity_Buy_Year_btn ="03022"; // 直接跳转的空界面 上面选择购车年份的按钮
	public static final String Book_Update_Kilo_btn ="03023"; // 界面跳转更改车辆保养公里数的按钮
	public static final String Book_Update_Kilo_Confirm_btn ="03024"; // 更改车辆保养公里数的确定按钮
			
	
	/*********** 保养类型的标识(1大保养2小保养3：大小项都保养) */
	public static final String BAOYANG_TYPE_DABAO = "1";
	/**
	 * These are strings, so compare them with equals; == on strings checks identity, not content.
	 */
	public static final String BAOYANG_TYPE_XIAOBAO = "2";
	public static final String BAOYANG_TYPE_DAXIAOBAO = "3";

	
	// 首页菜单
	public static final String Menu_Code = "16000";

	public static final String Menu_RecommendendCode = "16001";
	public static final String Menu_OrderCode = "16002";
	public static final String Menu_MindeCode = "16003";
	public static final String Menu_rCode = "16004";
	public static final String Menu_SettingCode = "16005";

	// 设置

	public static final String Setting_VersionBtnCode = "13001";
	public static final String Setting_FeedbackBtnCode = "13002";
	public static final String Setting_AboutBtnCode = "13003";
	public static final String Setting_FeedbackConfirmBtnCode = "13004";
	public static final String Setting_VersionConfirmBtnCode = "13005";
	public static final String Setting_VersionCancelBtnCode = "13006";
	public static final String Setting_VersionUpdateFinishedCode = "13007";
	/**
	 * These settings codes take the 15 prefix of the user-info group and continue after
	 * UserInfo_My_ChangePwdFailedCode (15010), so a new user-info code has to skip 15011 to 15014.
	 */
	public static final String Setting_SaveBtnCode = "15013";
	public static final String Setting_ChooseCarTypeCode = "15011";
	public static final String Setting_Choose_Buy_timeCode = "15012";
	public static final String Setting_Choose_Brand = "15014";
	
	// 用户资料
	public static final String UserInfo_Page = "15000";

	public static final String UserInfo_RealnameBtnCode = "15001";
	public static final String UserInfo_RealnameConfirmBtnCode = "15004";
	public static final String UserInfo_SexBtnCode = "15002";
	public static final String UserInfo_ChangePwdBtnCode = "15003";
	public static final String UserInfo_ChangeSexBtnCode = "15005";
	public static final String UserInfo_ChangePwdChangeBtnCode = "15006";
	public static final String UserInfo_ChangeNameCancelBtnCode = "15007";
	public static final String UserInfo_ChangeNameConfirmBtnCode = "15008";
	
	public static final String UserInfo_My_ChangePwdConfirmBtnCode = "15009";
	public static final String UserInfo_My_ChangePwdFailedCode= "15010";
	/**
	 * 个人中心埋点
	 */
	// 退出登录
	public static final String Mine_LogoutBtnCode = "11001";
	// 退出登录*确认
	public static final String Mine_LogoutConfirmBtnCode ="11002";
	// 退出登录*取消
	public static final String Mine_LogoutCancelBtnCode ="11003";
	// 更换头像*确认
	public static final String Mine_ChangeAvatarBtnCode ="11004";
	// 更换头像*拍照
	public static final String Mine_TakephotoBtnCode ="11005";
	// 更换头像*相册
	public static final String Mine_LocationPhotoBtnCode ="11006";
	// 详细信息
	public static final String Mine_UserInformationBtnCode ="11007";
	public static final String Mine_My_Info ="11008";
	public static final String Mine_My_Discount ="11009";
	

	/** 订单详情 */
	public static final String OrderDetail_MapBtnCode = "05002";
	public static final String OrderDetail_CallBtnCode = "05003";
	public static final String OrderDetail_CallConfirmBtnCode = "05004";
	public static final String OrderDetail_CallCancelBtnCode = "05005";
	public static final String OrderDetail_CancelOrderBtnCode = "05006";
	public static final String OrderDetail_ConfirmCanceledOrderBtnCode = "05007";
	public static final String OrderDetail_CancelTwiceBtnCode = "05008";
	public static final String OrderDetail_CompletionConfirmBtnCode = "05009";

	/** 服务商 */
	public static final String Dealer_Info = "17000";  // 服务商列表
	/**
	 * Same pattern as the other groups: Dealer_Info is the page code 17000, and the actions run
	 * 17001 to 17008.
	 */
	public static final String Dealer_Info_Check_Map = "17001"; // 地图查看 
	public static final String Dealer_Info_Check_Route = "17002"; // 查看路线
	public static final String Dealer_Info_Labour_Discount = "17003"; // 人工配件
	public static final String Dealer_Info_Check_All = "17004"; // 查看所有保养项目
	public static final String Dealer_Info_Check_More ="17005"; // 更多查看
	public static final String Dealer_Info_Reserve ="17006";  // 服务商保养预约
	
	public static final String Dealer_Info_Unfinished_Ok ="17007";  // 未完成工单确定
	public static final String Dealer_Info_Unfinished_Check ="17008";  // 未完成工单查看
	
	/** 预约保养 */
	public static final String BookInput_BackBtbCode = "04001";
	public static final String BookInput_ConfirmBtnCode = "04002";
	public static final String BookInput_OrderDetailBtnCode = "04003";
	/**
	 * BookInput_BackBtbCode (04001) and this field differ by one letter in their names but hold
	 * different codes, so choose by the value that is wanted.
	 */
	public static final String BookInput_BackBtnCode = "04004";

	// 推送定义
	public static final String PUSH_ORDER_DETAIL = "1";
	public static final String PUSH_YOUHUIQUAN_DETAIL = "3";

	public static final String PUSH_COPON_DETAIL = "2";
	public static final String PUSH_MAIN_ACTIVITY = "0";
	/**
	 * Push type values run from 0 to 3 as strings. PUSH_MAIN_ACTIVITY and this field both hold 0,
	 * so a comparison against 0 cannot tell them apart, and Java rejects a switch that uses both
	 * as case labels.
	 */
	public static final String PUSH_MINE_FRAGMENT = "0";

	// 页面编号
	public static final int PUSH_MSG_WHICH_PAGE_ORIGINAL = -1;
	// 推荐保养
	public static final int PUSH_MSG_WHICH_PAGE_ONE = 9000;
	// 保养预约
	public static final int PUSH_MSG_WHICH_PAGE_TWO = 9001;
	// 我的订单
	public static final int PUSH_MSG_WHICH_PAGE_THREE = 9002;
	// 个人中心
	public static final int PUSH_MSG_WHICH_PAGE_FOUR = 9003;
	// 没有
	public static final int PUSH_MSG_WHICH_PAGE_NO = 10012;
	
	
	/**
	 * Column ids 1 to 4 as ints; they must stay distinct for code that picks a column by number.
	 */
	public static final int COLUME_ZHEKOU_PAIXU = 1;
	public static final int COLUME_JULI_PAIXU = 2;
	public static final int COLUME_TIME_PICKER = 3;
	public static final int COLUME_RIGHT_TITLE = 4;
	
	/**
	 * Holds the lowercase text base64 as a compile-time constant.
	 */
	public static final String HYFEN = "base64";

	/**
	 * 下载APK的目标路径
	 */
	public static final String DOWNLOAD_APK =
	"http://cdn.example/apps/android/W0000001bygj.apk";
	
	
	//注册协议
	public static final String PROTOCOL_URL = "http://portal.example/app/bygj/protocol.htm";
	// 关于
	public static final String ABOUT_URL = "http://portal.example/app/bygj/aboutus";
}
