package com.fenbevia.jsq.app;

import com.fenbevia.jsq.util.MetaUtil;

public final class Server {
    public final static String serverPathKey = "SERVER_PATH";
    public static String cachedBaseUrl;
    public static final String emptyPath = "";

    public static String getServerUrl() {
        return "https://".concat(getServerPath());
    }

    public static String getServerPath() {
        // This needs AppManager.onCreate to have set the instance; before that, null is passed as
        // the context.
        return MetaUtil.getMetaString(AppManager.getInstance(), serverPathKey);
    }

    public static String getApiBaseUrl() {
        if (cachedBaseUrl == null) {
            cachedBaseUrl = getServerUrl() + "/" + apiName + "/";
        }
        return cachedBaseUrl;
    }

    /**
     * Each %s takes one argument in order. String.format(welfareNextFormat, "7") gives
     * "/welfare/next/7", and calling it with no argument throws MissingFormatArgumentException.
     */
    public static final String welfareNextFormat = "/welfare/next/%s";

    public static final String activePopupClickFormat = "/active-popup/click/%s";

    /**
     * baseFile is also the start of baseFileOss further down. Each is a full literal, so either
     * can change alone.
     */
    public static final String baseFile = "/base/file";
    public static final String bannerClickFormat = "/banner/click/%s";

    /**
     * calMealFormat is calMeal with one more segment: "2" gives "/cal/meal/2".
     */
    public static final String calMealTypeInfo = "/cal/meal-type-info";
    public static final String calMeal = "/cal/meal";
    public static final String calMealPreparation = "/cal/meal-preparation";
    public static final String calMealFormat = "/cal/meal/%s";
    public static final String calMealDate = "/cal/meal/date";

    public static final String hotGoodsClassify = "/hot/goods/classify";
    /**
     * The placeholder sits mid-path, so version "12" gives "/ver/12/check", while verFormat gives
     * "/ver/12".
     */
    public static final String verCheckFormat = "/ver/%s/check";
    public static final String verFormat = "/ver/%s";

    public static final String detectFormat = "/detect/%s";

    /**
     * These keep the camel case of their segments. URL paths compare case-sensitively, so the
     * letters must stay as written.
     */
    public static final String aliyunVideoPlayAuth = "/aliyunVideo/getVideoPlayAuth";
    public static final String aliyunVideoCreateUpload = "/aliyunVideo/createUploadVideo";

    /**
     * rootPath and the scheme strings below are pieces for building addresses. plainHttpScheme and
     * httpScheme hold the same text.
     */
    public static final String rootPath = "/";
    /** 网络 scheme(http) */
    public static final String plainHttpScheme = "http://";
    /** 安全 scheme(https) */
    public static final String httpsScheme = "https://";
    /** 网络 scheme(http) */
    public static final String httpScheme = "http://";
    /** api 接口名 */
    public static final String apiName = "api";
    /** 接口版本 v1 */
    public static final String apiVersion1 = "v1";
    /** 接口版本 v2 */
    public static final String apiVersion2 = "v2";
    /** 接口版本 v3 */
    public static final String apiVersion3 = "v3";
    /** 接口版本 v4 */
    public static final String apiVersion4 = "v4";
    /** 接口版本 v5 */
    public static final String apiVersion5 = "v5";


    /**
     * From here on, mixed-case segments such as addORUpdateIntroductionInfo and viewDisscuss are
     * part of each value and must be copied exactly.
     */
    public static final String discussAddPraise = "/discuss/addPraise";
    public static final String discussDeletePraise = "/discuss/deletePraise";
    public static final String logList = "/log/list";
    public static final String baseFileOss = "/base/file/oss";
    public static final String privatePlanReplace = "/privatePlan/replace";
    public static final String msgGetCollectMsgList = "/msg/getCollectMsgList";
    public static final String msgGetRedPointCountList = "/msg/getRedPointCountList";

    public static final String msgViewDisscuss = "/msg/viewDisscuss";
    public static final String homePageAddOrUpdateIntroductionInfo = "/homePage/addORUpdateIntroductionInfo";

    public static final String recommendMain = "/recommend/recommendMain";

    public static final String recommendMainTopic = "/recommend/recommendMainTopic";

    public static final String recommendMainExperienceSearch = "/recommend/recommendMainExperienceSearch";
    public static final String recommendMainUserSearch = "/recommend/recommendMainUserSearch";


    public static final String topicTopicList = "/topic/topicList";

    public static final String homePageAddCollectFile = "/homePage/addCollectFile";
    public static final String recommendDryCargo = "/recommend/dry-cargo";

    public static final String homePageUserExperience = "/homePage/userExperience";

    public static final String homePageOpenCollectFilesById = "/homePage/openCollectFilesById";


    public static final String homePageGenerationAppNum = "/homePage/generation-appNum";

    public static final String homePageDeleteCollectFile = "/homePage/deleteCollectFile";
    public static final String recommendCollectExperience = "/recommend/collectExperience";
    public static final String recommendAddExperience = "/recommend/addExperience";
    public static final String recommendDelExperience = "/recommend/delExperience";

    public static final String planCommonAddPlan = "/planCommon/addPlan";
    /**
     * Each of these takes one argument after its fixed segment, so "5" gives
     * "/planCommon/share/5".
     */
    public static final String planCommonAccomplishFormat = "/planCommon/accomplish/%s";
    public static final String planCommonShareFormat = "/planCommon/share/%s";
    public static final String planCommonExitFormat = "/planCommon/exit/%s";
    public static final String planCommonFinalWeight = "/planCommon/final-weight";
    public static final String planCommonWeight = "/planCommon/weight";
    public static final String planCommonHistory = "/planCommon/history";
    /**
     * The two placeholders are filled in order: ("a", "b") gives "/planCommon/day-cal/a/b".
     * planCommonTaskPairFormat works the same way under /task.
     */
    public static final String planCommonDayCalFormat = "/planCommon/day-cal/%s/%s";
    public static final String planCommonHomePage = "/planCommon/home-page";
    public static final String planCommonHomePageHistoryFormat = "/planCommon/home-page-history/%s";
    public static final String planCommonTaskFormat = "/planCommon/task/%s";
    public static final String planCommonTaskPairFormat = "/planCommon/task/%s/%s";
    public static final String planCommonImg = "/planCommon/img";

    public static final String planCommonData = "/planCommon/data";
    /**
     * Same text as planCommonData. The two are separate fields, so editing one does not change the
     * other.
     */
    public static final String planCommonDataSecond = "/planCommon/data";

    public static final String planCommonPreviewDayFoodList = "/planCommon/preview-day-food-list";

    public static final String planCommonDayFoodList = "/planCommon/day-food-list";
    public static final String planCommonFoodWeight = "/planCommon/food-weight";
    public static final String planCommonUserWeight = "/planCommon/user-weight";
    public static final String planCommonClickCalData = "/planCommon/click-cal-data";
    public static final String planCommonPlanClassify = "/planCommon/plan-classify";

    public static final String planCommonCal = "/planCommon/cal";
    public static final String homePagePraiseExperienceByUserId = "/homePage/PraiseExperienceByUserId";

    public static final String topicAddTopic = "/topic/addTopic";
    public static final String userLogoutDelete = "/user/logout-delete";

    public final static String homePageUserInformation = "/homePage/userInformation";
    public final static String homePageMoveCollectExperience = "/homePage/moveCollectExperience";
    public final static String discussCheckDiscuss2 = "/discuss/checkDiscuss2";
    /**
     * Two arguments in order: ("3", "9") gives "/discuss/delDiscuss/3/9". discussExTopFormat
     * further down works the same way.
     */
    public final static String discussDelDiscussFormat = "/discuss/delDiscuss/%s/%s";
    //添加评论或回复
    public final static String discussAddCommond = "/discuss/addCommond";
    public static final String recommendByTopic = "/recommend/recommendByTopic";

    //获取用户的图像信息
    public static final String userIcon = "/user/icon";

    public static final String checkInShareFormat = "/check-in/share/%s";

    public static final String tipOffTipOffExperience = "/tipOff/tipOffExperience";
    public static final String tipOffGetAllTipOffTitle = "/tipOff/getAllTipOffTitle";

    public static final String recommendByTopicInfo = "/recommend/recommendByTopicInfo";

    public static final String foodSearch = "/food/search";

    // cal
    public static final String cal = "/cal";
    public static final String calFormat = "/cal/%s";
    /**
     * Same text as calFormat; likewise, cal2 further down equals cal.
     */
    public static final String calFormat2 = "/cal/%s";

    // 食材详情
    public static final String foodDetail = "/food/detail";
    public static final String food = "/food";
    // 食材推荐
    public static final String foodRecommend = "/food/recommend";

    /**
     * These plan base paths have no trailing slash and no placeholder.
     */
    public static final String jejunitasPlan = "/jejunitasPlan";               //断食计划
    public static final String giPlan = "/GIPlan";                           //低gi计划
    public static final String ketogenicPlan = "/ketogenicPlan";               //生酮食甲计划
    public static final String copenhagenPlan = "/copenhagenPlan";                //哥本哈根计划
    public static final String privatePlan = "/privatePlan";                     //自选计划

    public static final String drawCheckUpDraw = "/draw/check-up-draw";

    /** 刷新验证码 */
    public static final String regVcode = "/reg/vcode";
    public static final String wmTicket = "/wm/ticket";
    /** 注册账户 */
    public static final String userReg = "/user/reg";
    /** 登录账户 */
    public static final String userAccountMobile = "/user/account/mobile";
    /** 通过微信登录 */
    public static final String userAccountWx = "/user/account/wx";
    public static final String userWxFormat = "/user/wx/%s";
    /**
     * Same text as userAccountMobile above.
     */
    public static final String userMobileAccount = "/user/account/mobile";
    public static final String initComParam = "/init/com-param";
    /** 检测绑定手机号信息*/
    public static final String userMobileBindInfo = "/user/mobile-bind-info";
    /** 用户注销*/
    public static final String regLogout = "/reg/logout";
    /** 用户注销*/
    public static final String userLogout = "/user/logout";
    public static final String userAcsLogin = "/user/acs-login";
    /** 累计签到情况*/
    public static final String checkInStatus = "/check-in/status";
    /**
     * checkInStatus and checkIn share the /check-in prefix, and checkInShareFormat above adds
     * /share/ plus one argument.
     */
    public static final String checkIn = "/check-in";
    /** 获取验证码 */
    public static final String userVcode = "/user/vcode";
    /** 用户修改 */
    public static final String user = "/user";
    /** 插入用户口味 */
    public static final String userTaste = "/user/taste";
    /**
     * Same text as userTaste.
     */
    public static final String userTaste2 = "/user/taste";
    /** 用户所有可选口味 */
    public static final String userTasteAll = "/user/taste/all";
    public static final String initPath = "/init";
    /** 获取初始化设备信息 */
    public static final String initDeviceInfo = "/init/device-info";


    public static final String bannerGood2 = "/banner/good2";
    @Deprecated
    public static final String hot = "/hot";

    public static final String emptyPath2 = "";
    public static final String bannerMall = "/banner/mall";
    public static final String focusAllBlogger = "/focus/AllBlogger";
    public static final String focusRecommendPerson = "/focus/recommendPerson";
    public static final String recommendPraiseExperience = "/recommend/praiseExperience";
    public static final String focusSelectMyFans = "/focus/selectMyFans";
    public static final String msgViewFocus = "/msg/viewFocus";
    public static final String focusExperience = "/focus/focusExperience";
    public static final String focusMayInterestPerson = "/focus/mayInterestPerson";
    public static final String homePageShopWindow = "/homePage/shop-window";
    public static final String bannerCommunity = "/banner/community";
    public static final String recommendDryCargoList = "/recommend/dry-cargo-list";

    /**
     * The argument goes in the %s, so "42" gives "/focus/addFins/42". focusDeleteFinsFormat uses
     * the same shape.
     */
    public static final String focusAddFinsFormat = "/focus/addFins/%s";

    public static final String focusDeleteFinsFormat = "/focus/deleteFins/%s";

    public static final String hotGoodsHw = "/hot/goods-hw";

    public static final String accomplish = "/accomplish";
    public static final String share = "/share";
    public static final String cal2 = "/cal";


    public final static String privatePlanRepFoodList = "/privatePlan/rep-food-list";


    public static final String userFoodMealPrep = "/user-food/meal-prep";
    public static final String userFoodMealPrepPreview = "/user-food/meal-prep/preview";
    /**
     * Same text as userFoodMealPrep. userFoodMealPrepFormat2 and userFoodMealPrepFormat3 below
     * both equal userFoodMealPrepFormat.
     */
    public static final String userFoodMealPrepCopy = "/user-food/meal-prep";
    public static final String userFoodMealPrepFormat = "/user-food/meal-prep/%s";
    public static final String userFoodCheckMealPrep = "/user-food/check-meal-prep";
    public static final String userFoodMealPrepFormat2 = "/user-food/meal-prep/%s";
    public static final String userFoodMealPrepFormat3 = "/user-food/meal-prep/%s";


    public static final String userFoodPackage = "/user-food/package";
    /**
     * Same text as userFoodPackage; userFoodPackageById below equals userFoodPackageFormat.
     */
    public static final String userFoodPackage2 = "/user-food/package";
    public static final String userFoodPackagePreview = "/user-food/package/preview";
    public static final String userFoodPackageFormat = "/user-food/package/%s";
    public static final String userFoodPackageById = "/user-food/package/%s";
    public static final String recommendNewTime = "/recommend/new-time";

    public static final String msg = "/msg";
    public static final String docInfo = "/doc/info";

    public static final String calViewTab = "/cal/view/tab";
    public static final String calViewLine = "/cal/view/line";
    /**
     * Same text as calViewLine.
     */
    public static final String calViewLine2 = "/cal/view/line";
    /**
     * %d accepts only integer types such as Integer or Long; passing a String throws
     * IllegalFormatConversionException. Arguments (3, 9) give "/analysis/3/9".
     */
    public static final String analysisFormat = "/analysis/%d/%d"; // startDate, endDate
    public static final String analysisDateCalStat = "/analysis/date-cal-stat";
    public static final String analysisDateNutrStat = "/analysis/date-nutr-stat";

    public static final String userRecommendNutrition2 = "/user/recommend-nutrition";
    /**
     * Same text as userRecommendNutrition2.
     */
    public static final String user2Nutrition = "/user/recommend-nutrition";

    public static final String detectRecord = "/detect/record";
    public static final String detectRecordFormat = "/detect/record/%s";
    public static final String homePagePersonalCollect = "/homePage/personalCollect";
    public static final String taobaoGoodsTkl = "/taobao/goods-tkl";
    public static final String buyDieticianWx = "/buy-dietician/wx";
    public static final String userInfoWx = "/user/info/wx";
    public static final String weightLossTipClassify = "/weight-loss-tip/classify";
    public static final String vip = "/vip";
    public static final String userBasicInfo = "/user/basic-info";
    public static final String userVerCode = "/user/ver/code";
    public static final String weight = "/weight";
    /**
     * Same text as weight.
     */
    public static final String weight2 = "/weight";
    /**
     * calPackageFoodFormat adds one segment to calPackageFood, so "8" gives "/cal/package-food/8".
     */
    public static final String calPackageFoodFormat = "/cal/package-food/%s";
    public static final String weightUpdateByDate = "/weight/update-by-date";
    public static final String calPackageFood = "/cal/package-food";
    public static final String weightListBmi = "/weight/list-bmi";
    public static final String detectImgDetect = "/detect/img/detect";
    public static final String discussExTopFormat = "/discuss/ex-top/%s/%s";
    public static final String annoLatest = "/anno/latest";
    public static final String userCustomRecommendNutrition = "/user/custom-recommend-nutrition";
    /**
     * vipStatus, vipActivate, vipTry and vipCheckShow are fixed paths under the same /vip prefix
     * as vip.
     */
    public static final String vipStatus = "/vip/status";
    /**
     * Positional placeholders, with the third joined to the second without a slash: ("a", "b",
     * "c") gives "/vip/wx/a/bc". vipWx is its fixed prefix.
     */
    public static final String vipWxFormat = "/vip/wx/%1$s/%2$s%3$s";
    public static final String vipWx = "/vip/wx";
    public static final String banner = "/banner";
    public static final String activePopupOne = "/active-popup/one";
    public static final String activePopup = "/active-popup";
    @Deprecated
    public static final String weiboActive = "/weibo/active";
    public static final String vipCheckShow = "/vip/check-show";
    public static final String welfareShowData = "/welfare/show-data";
    public static final String vipActivate = "/vip/activate";
    @Deprecated
    public static final String oceanEngineActive = "/ocean-engine/active";
    public static final String vipTry = "/vip/try";
    public static final String weightLossTip = "/weight-loss-tip";
    public static final String advertisingActive = "/advertising/active";
    public static final String cookBook = "/cook-book";
    public static final String cookBookClassify = "/cook-book/classify";
    public static final String cookBookFormat = "/cook-book/%s";
    public static final String cookBookCollect = "/cook-book/collect";
    public static final String cookBookCollectList = "/cook-book/collect-list";
    /**
     * One argument follows the fixed segment, so "4" gives "/weight-loss-tip/shareCount/4".
     * appVerFormat and recommendForwardExperienceCountFormat follow the same pattern.
     */
    public static final String weightLossTipShareCountFormat = "/weight-loss-tip/shareCount/%s";
    public static final String appVerFormat = "/app/ver/%s";
    public static final String hotMallEntrance = "/hot/mallEntrance";
    public static final String recommendExperiencePlanList = "/recommend/experience-plan-list";
    public static final String recommendForwardExperienceCountFormat = "/recommend/forwardExperienceCount/%s";
    public static final String recommendGrass = "/recommend/grass";
    public static final String hotGoods = "/hot/goods";
    public static final String hotGoodsFormat = "/hot/goods/%s";
    /**
     * userRegStatusFormat, hotGoodsFormat above and taobaoBindFormat below each take one argument,
     * placed at the end.
     */
    public static final String userRegStatusFormat = "/user/reg-status/%s";
    public static final String calWeeklyData = "/cal/weekly-data";
    public static final String taobaoBindFormat = "/taobao/bind/%s";
    public static final String taobaoCheck = "/taobao/check";
    public static final String taobaoGoods = "/taobao/goods";
    /**
     * taobaoGoodsWx is the taobaoGoods path with a "-wx" suffix on its last segment.
     */
    public static final String taobaoGoodsWx = "/taobao/goods-wx";
}
