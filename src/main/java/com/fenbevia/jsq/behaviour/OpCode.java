/*
 * Defines operation codes as string constants. The behaviour classes pass one as operateCode to
 * BehaviourManager.logEvent, which appends it, through a Behaviour record, to the log file and
 * passes it with the page code to TCAgent.onEvent. What gets recorded is the string value, not the
 * constant name, so renaming a constant changes nothing recorded, while editing a value changes
 * the recorded code. The comments group the codes by screen.
 */
package com.fenbevia.jsq.behaviour;

/**
 * Interface fields are implicitly public static final, so each code is a compile-time constant
 * that gets inlined into callers; changing a value requires recompiling those callers.
 */
public interface OpCode {
    //我
    String CHANGE_NAME_SUCCESS = "change_name_success";//更改用户名成功
    String CHANGE_NAME_FAILED = "change_name_failed";//更改用户名失败
    /**
     * Moments shares and friend shares are logged under separate codes.
     */
    String WECHAT_MOMENTS_SHARE = "wechat_moments_share";//朋友圈分享
    String WECHAT_FRIENDS_SHARE = "wechat_friends_share";//朋友分享
    String CLICK_CUSTOM = "click_custom";//点击变更卡路里
    String DOWNLOAD_PICTUERS_SUCCESS = "download_pictuers_success";//下载图片成功
    String DOWNLOAD_PICTUERS_FAILED = "download_pictuers_failed";//下载图片失败
    /**
     * A single failure code covers sharing, so the page code logged alongside it shows where the
     * failure happened.
     */
    String SHARE_FAILED = "share_failed";//分享失败
    String CLICK_QUESTION = "click_question";//问答
    String PHONE_LOGIN = "phone_login";//手机登录
    String CLICK_NOTICE = "click_notice";//查看通知
    String WECHAT_LOGIN = "wechat_login";//微信登录
    String EVALUATE_FINISH = "evaluate_finish";//报告完成评估

    // 登录界面
    String VERIFICATION_SUCCESS = "verification_success";//校验验证码成功
    /**
     * Values are recorded exactly as spelled here, so matching earlier records needs the identical
     * string.
     */
    String VERIFICATION_FALIED = "verification_falied";//校验验证码失败
    String ENTER_PHONE_SUCCESS = "enter_phone_success";//输入手机成功
    String ENTER_PHONE_FALIED = "enter_phone_falied";//输入手机失败
    String UOLOAD_AGAIN = "uoload_again";//重复上传
    String AUTHORIZE_SUCCESS_TO_RECORD = "authorize_success_to_record";//去记录
    String AUTHORIZE_FALIED_TO_LOGIN = "authorize_falied_to_login";//重新登录
    String RETURN_TODAY = "return_today";//返回今天
    String UPLOAD_FAIL = "upload_fail";//上传失败
    String WECHAT_AUTHORIZE_SUCCESS = "wechat_authorize_success";//微信授权成功
    String WECHAT_AUTHORIZE_FAILED = "wechat_authorize_failed";//微信授权失败
    // 开始界面
    String CLICK_START = "click_start";//开始体验
    //登入界面
    String BIND_PHONE_NUMBER_SUCEESS = "bind_phone_number_suceess";//绑定手机号成功
    /**
     * Success and failure are separate codes rather than one code with a flag, because logEvent
     * carries only the from, page and op strings.
     */
    String BIND_PHONE_NUMBER_FAILED = "bind_phone_number_failed";//绑定手机号失败
    // 退出登录
    String SIGN_OUT = "sign_out";//退出账号
    String SIGN_OUT_FAILED = "sign_out_failed";//退出账号失败
    /**
     * SIGN_OUT records the tap, and this code and SIGN_OUT_FAILED record its outcome.
     */
    String SIGN_OUT_SUCCESS = "sign_out_success";//退出账号成功
    // 绑定微信
    String BIND_WECHAT_FAILED = "bind_wechat_failed";//绑定微信失败
    String BIND_WECHAT_SUCCESS = "bind_wechat_success";//绑定微信成功
    // 手动激活
    String MANUAL_ACTIVATE_VIP_CANCEL = "manual_activate_vip_cancel";//手动激活vip取消(点击审核按手动审核（页面有一个审核按钮）)
    String MANUAL_ACTIVATE_VIP_FALIED = "manual_activate_vip_falied";//手动激活vip失败(点击审核后手动激活vip申请失败)
    String MANUAL_ACTIVATE_VIP_SUCCESS = "manual_activate_vip_success";//手动激活vip成功(点击审核后手动激活vip申请成功)
    // 自动激活
    String AUTO_ACTIVATE_VIP_FALIED = "auto_activate_vip_falied";//自动激活vip失败(点击十条记录卡片)
    String AUTO_ACTIVATE_VIP_SUCCESS = "auto_activate_vip_success";//自动激活vip成功(点击十条记录卡片)
    String GET_ACTIVATE_VIP_CARD_BUY = "get_activate_vip_card_buy";//点击购买
    String GET_ACTIVATE_VIP_CARD_CANCEL = "get_activate_vip_card_cancel";//点击暂不购买
    String GOTO_ACTIVATE_VIP = "goto_activate_vip";//点击'激活vip'
    /**
     * Kept separate from GOTO_ACTIVATE_VIP, so taps from the upgrade prompt are counted apart from
     * the plain activate button.
     */
    String GOTO_ACTIVATE_VIP_BY_UPGRADE = "goto_activate_vip_by_upgrade";//点击'立即激活'(升级提示语)
    String GOTO_ADDED_FOOD_DETAIL_VIP = "goto_added_food_detail_vip";//点击文字添加，跳转添加食材详情(vip用户)
    String GOTO_ADD_MEAL_DETAIL = "goto_add_meal_detail";//点击加餐餐别，跳转加餐详情界面
    String GOTO_BREAKFAST_DETAIL = "goto_breakfast_detail";//点击记录模块，跳转早餐详情
    String GOTO_CALCULATE_RECORD = "goto_calculate_record";//点击算一算记录模块,跳转算一算记录
    String GOTO_CURVE = "goto_curve";//跳转曲线
    String GOTO_DINNER_DETAIL = "goto_dinner_detail";//点击记录模块，跳转晚餐详情
    String GOTO_GET_ACTIVATE_VIP_CARD = "goto_get_activate_vip_card";//点击积分，跳转可激活vip积分(有可能不跳转)
    String GOTO_LUNCH_DETAIL = "goto_lunch_detail";//点击记录模块，跳转中餐详情
    String GOTO_MORE_ELEMENTS = "goto_more_elements";//点击展开更多成分，跳转更多成分详情
    String GOTO_MORE_ELEMENTS_NON_VIP = "goto_more_elements_non_vip";//点击开通vip解锁更多成分(非vip用户)
    String GOTO_MY = "goto_my";//点击我,跳转我
    String GOTO_OTHER_FOOD_SEARCH = "goto_other_food_search";//点击搜索食材，跳转食材搜索
    String GOTO_PHOTOGRAPH = "goto_photograph";//点击拍照，点击拍照
    String GOTO_PHOTOGRAPH_VIP = "goto_photograph_vip";//点击拍照，跳转拍照(vip用户)
    String GOTO_PIC_CAPTURE = "goto_pic_capture";//识别过程中点击拍照（重新识别）
    String GOTO_RECOGNITION_FOOD_DETAIL = "goto_recognition_food_detail";//点击拍照识别的食物，跳转识别的食物详情
    String GOTO_RECORD = "goto_record";//点击记录模块，跳转饮食记录
    String GOTO_SET_VIP = "goto_set_vip";//点击立即激活，跳转vip激活页面（有可能跳转webview）
    String GOTO_SHARE_ADDED_FOOD_DETAIL_NON_YATEDISH = "goto_share_added_food_detail_non_yateDish";//饭界面点击分享(vip用户非自有品牌)
    String GOTO_SHARE_CALCULATE_RECORD = "goto_share_calculate_record";//算一算记录界面点击分享
    /**
     * The value contains a double underscore and is recorded as written, separate from
     * GOTO_SHARE_ADDED_FOOD_DETAIL_NON_YATEDISH, whose comment names the same tap.
     */
    String GOTO_SHARE_FOOD_DETAIL_NON_YATEDISH_ALT = "goto_share__food_detail_non_yateDish";//饭界面点击分享(vip用户非自有品牌)-弹出提示页面
    /**
     * Values ending in yateDish keep that mixed case in the recorded string.
     */
    String GOTO_SHARE_FOOD_DETAIL_YATEDISH = "goto_share_food_detail_yateDish";//饭界面点击分享（vip用户自有品牌）
    String GOTO_SHARE_RECOGNITION_FOOD_DETAIL_NON_VIP = "goto_share_recognition_food_detail_non_vip";//饭界面点击分享(非vip用户)(识别成功)
    String GOTO_SHARE_SHOOT_FOOD_DETAIL_NON_VIP = "goto_share_shoot_food_detail_non_vip";//饭界面点击分享(非vip用户)(非识别成功)
    String GOTO_SHARE_SHOOT_FOOD_DETAIL_VIP = "goto_share_shoot_food_detail_vip";//饭界面点击分享（vip用户非自有品牌）
    String GOTO_SHARE = "goto_share";//跳转分享(我的里面点击推荐)
    String GOTO_SHOOT_FOOD_DETAIL_VIP = "goto_shoot_food_detail_vip";//点击拍照识别的食物，跳转识别的食物详情(非识别成功)（vip用户）
    String GOTO_SHOOT_FOOD_RECORD = "goto_shoot_food_record";//点击拍照，跳转拍照记录(vip用户)
    String GOTO_SHOOT_FOOD_DETAIL_NON_VIP = "goto_shoot_food_detail_non_vip";//点击拍照识别的食物，跳转识别的食物详情(吃什么详情)（非vip用户）
    String GOTO_SETTING = "goto_setting";//点击设置,跳转设置
    String GOTO_UPGRADE_BY_BANNER = "goto_upgrade_by_banner";//点击首页广告条，跳转vip升级广告条
    String GOTO_UPGRADE_BY_RECOGNITION_FOOD_DETAIL_NON_VIP = "goto_upgrade_by_recognition_food_detail_non_vip";//饭界面点击vip升级（非vip）（识别成功那一个）
    String GOTO_UPGRADE_BY_SHOOT_FOOD_DETAIL_NON_VIP = "goto_upgrade_by_shoot_food_detail_non_vip";//饭界面点击vip升级（vip升级那个横条）
    String GOTO_CHANGE_BASIC_INFORMATION = "goto_change_basic_Information";//更改基础信息
    String GOTO_WRITE_BASIC_INFORMATION = "goto_write_basic_Information";//填写基础信息
    String GOTO_RECORD_NON_VIP = "goto_record_non_vip";//点击记录模块，跳转饮食记录(非vip用户)

    String GENDER_CHANGE = "gender_change";//性别变化
    String SAVE = "save";//点击'存储'

    String CURRENT_WEIGHT_CHANGE = "current_weight_change";//当前体重变化
    String TARGET_WEIGHT_CHANGE = "target_weight_change";//目标体重变化
    String HEIGHT_CHANGE = "height_change";//身高变化
    String BIRTHDAY_CHANGE = "birthday_change";//生日改变
    /**
     * Up and down are separate codes for the same control, so the direction is carried in the code
     * itself.
     */
    String MOVE_NUMBER_UP = "move_number_up";//数字上下级联动（下拉变小/上推变大）
    String MOVE_NUMBER_DOWN = "move_number_down";//数字上下级联动（下拉变小/上推变大）
    String CLICK_NEXT = "click_next";//点击下一步
    String CLICK_RESET = "click_reset";//点击重算
    String DRAW_TO_LEFT = "draw_to_left";//左滑
    String DRAW_TO_RIGHT = "draw_to_right";//右滑
    /**
     * Same scheme as the number codes: each ruler direction has its own value.
     */
    String MOVE_RULER_LEFT = "move_ruler_left";//左缩右放
    String MOVE_RULER_RIGHT = "move_ruler_right";//左缩右放
    /**
     * Same string as PageCode.ASSESS_WEIGHT; the two are told apart only by which argument of
     * logEvent they fill.
     */
    String ASSESS_WEIGHT = "assess_weight";//评估体重
    /**
     * BehaviourDialogFragment.onDetach logs this code on every detach.
     */
    String BACK = "back";//返回
    /**
     * BehaviourFragment.onDetach logs this code on every detach.
     */
    String CLOSE = "close";//关闭

    String CLICK_NO_WANT_CENCEL = "click_no_want_cencel";//点击取消购买
    String CLICK_NOT_WANT_DEFINE = "click_not_want_define";//点击确定购买
    String CLOSE_NOTICE = "close_notice";//关闭通知
    String CLICK_CONTINUE = "click_continue";//继续识别
    String CAPTURE_AGAIN = "capture_again";//重新识别
    String CLICK_VIPCENTER = "click_vipcenter";//点击VIP点击进入激活界面
    String PHOTOGRAPH_SUCCESS = "photograph_success";//拍照成功
    String PHOTOGRAPH_FAILED = "photograph_failed";//拍照失败
    String ALBUM_SUCCESS = "album_success";//相册图片上传成功
    String ALBUM_FAILED = "album_failed";//相册图片上传失败
    /**
     * A generic code with no screen attached; the page code passed with it says where the error
     * happened.
     */
    String ERROR = "error";//错误
    String SAVE_SUCCESS = "save_success";//存储成功
    String SAVE_FAILED = "save_failed";//存储失败
    String DELETE = "delete";//删除
    String CLICK_BUY_CUTLERY = "click_buy_cutlery";//点击购买餐具
    /**
     * Same string as PageCode.START, used here as an operation.
     */
    String START = "start";//开始
    String DETECT_SUCCESS = "detect_success";//检测成功
    String DETECT_FAIL = "detect_fail";//检测失败
    String CLICK_SEARCH = "click_search";//点击搜索
    String UPGRADE_VIP = "upgrade_vip";//升级VIP
    String GOTO_ACCOUNT_MANAGEMENT = "goto_account_management";//点击账号管理，跳转账号管理界面
    /**
     * Pairs with UPGRADE_VIP as the decline choice of an upgrade prompt.
     */
    String UPGRADE_REJECT = "upgrade_reject";//暂不升级
}
