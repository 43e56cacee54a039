/*
 * Defines page identifiers as string constants. The behaviour classes' logEvent methods take a
 * pageCode string, which BehaviourManager records in each log line and passes to TCAgent.onEvent.
 * The base classes also read a page code from a PageCodeProvider annotation to time pages and to
 * set the FROM extra of activities they launch. As with op codes, the values are what get
 * recorded, so they must not change casually.
 */
package com.fenbevia.jsq.behaviour;

/**
 * Interface fields are implicitly public static final strings.
 */
public interface PageCode {
    String MY_PAGE = "my_page";
    String SETTING = "setting";
    String BASIC_INFORMATION = "basic_Information";
    String CHANGE_BASIC_INFORMATION = "change_basic_Information";
    String ACTIVITY_LEVELS = "activity_levels";
    String TARGET_WEIGHT = "target_weight";

    /**
     * Same value as OpCode.ASSESS_WEIGHT.
     */
    String ASSESS_WEIGHT = "assess_weight";
    //我的卡路里记录
    String FOOD_RECORD = "food_record";//卡路里记录
    String NUTRITION_SCALE = "nutrition_scale";//营养比例
    String RECOMMEND_CALORIE = "recommend_calorie";//推荐卡路里
    String RECOMMEND_CALORIE_CUSTOM = "recommend_calorie_custom";//推荐卡路里自定义
    String INPUT_CALORIE = "input_calorie";//输入目标卡路里
    String STATISTICS = "statistics";//统计
    // 账号管理
    String ACCOUNT_MANAGEMENT = "account_management";
    // 开始页
    String START = "start";
    String LOGIN = "login";
    String WECHAT_AUTHORIZE = "wechat_authorize";
    //手机绑定
    String ENTER_PHONE = "enter_phone";
    String VERIFICATION_CODE = "verification_code";
    //升级
    String ACTIVATE_TO_VIP = "activate_to_vip";// 激活VIP
    String SCAN_CODE_TO_ACTIVATE = "scan_code_to_activate";// 微信扫码时调用的 Activity
    String MINE = "mine";//推荐界面
    //我的食物记录
    String FOOD_RECORDDETAIL = "food_recorddetail";
    String MAIN = "main";
    String HOME = "home";//跳转饮食界面
    String RECORD_NON_VIP = "record_non_vip";//点击记录模块，跳转饮食记录(非vip用户)
    /**
     * Differs from FOOD_RECORDDETAIL only by an underscore; the two are distinct codes.
     */
    String FOOD_RECORD_DETAIL = "food_record_detail";//点击记录模块，跳转饮食记录
    String BREAKFAST_DETAIL = "breakfast_detail";//点击早餐，跳转早餐详情
    String LUNCH_DETAIL = "lunch_detail";//点击中餐，跳转中餐详情
    String DINNER_DETAIL = "dinner_detail";//点击晚餐，跳转晚餐详情
    String ADD_MEAL_DETAIL = "add_meal_detail";//点击加餐，跳转加餐详情
    String CALCULATE_RECORD = "calculate_record";//点击算一算记录
    String SHARE_FOOD_PIC = "share_food_pic";// 添加餐食详情(vip卡片)分享 WebView 加载的 HTML
    String ADDED_FOOD_DETAIL_NON_YATEDISH = "added_food_detail_non_yateDish";//点击加餐，跳转加餐详情（非自有品牌）
    String ADDED_FOOD_DETAIL_YATEDISH = "added_food_detail_yateDish";//点击加餐，跳转加餐详情
    String RECOGNITION_SUCCESS = "recognition_success";//识别成功
    String VIP_INTRODUCTION = "vip_introduction";//识别成功，跳转识别成功vip卡片分享
    String PIC_DETECTING = "pic_detecting";//跳转识别
    String SHOOT_FOOD_DETAIL_NON_VIP = "shoot_food_detail_non_vip";//吃什么详情（非vip用户）

    /**
     * Separate from RECORD_NON_VIP, so the page code alone records whether a VIP or a non-VIP
     * record page was shown.
     */
    String RECORD_VIP = "record_vip";//饮食记录(vip用户)
    String FOOD_DETAIL = "food_detail";//食材详情
    String FOOD_DETAIL_NON_YATEDISH = "food_detail_non_yateDish";//普通食材详情
    String FOOD_DETAIL_YATEDISH = "food_detail_yateDish";//自有品牌食材详情
    String OTHER_FOOD_SEARCH = "other_food_search";//食材搜索
    String PIC_CAPTURE = "pic_capture";//拍照识别
    String RECOGNITION_FOOD_DETAIL_NON_VIP = "recognition_food_detail_non_vip";//识别的食物详情（非vip用户）
}
