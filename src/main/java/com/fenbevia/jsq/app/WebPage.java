/*
 * Holds the app's page links as public static final strings and has no methods. Most are
 * site-relative paths. Some carry Formatter placeholders (%s, %d, %1$d) that a caller fills with
 * String.format before use. A few are full URLs with scheme and host, and five are bare type words
 * with no path. Any constant with a placeholder needs exactly as many arguments as it has
 * placeholders, given in the order they appear.
 */
package com.fenbevia.jsq.app;

/**
 * H5页面链接集合
 */
public class WebPage {
    // 健康推送
    public static final String healthyPushDetailPath = "/healthy-push-detail/healthy-push-detail.html?y=%1$d&w=%2$d";
    public static final String aboutPath = "/about/about.html";
    /**
     * The single %s takes any object through its toString, so an id of 42 gives "...?id=42".
     */
    public static final String myCateringPlanPath = "/my-catering-plan/my-catering-plan.html?id=%s";
    public static final String communitySharePath = "/h5-activity-page/community/share.html?id=%s";
    public static final String checkInPath = "/check-in/check-in.html";
    public static final String myScorePath = "/my-score/my-score.html";
    public static final String withdrawalPath = "/my-score/withdrawal.html";
    public static final String pointConversionPath = "/my-score/point-conversion.html";
    /**
     * These four are complete URLs with scheme and host rather than relative paths, and they
     * contain no placeholders, so they are used without formatting.
     */
    public static final String shopIndexUrl = "https://shop.example/saas/retail/SHOP_ID/STORE_ID/shop/index";
    public static final String goodsListUrl = "https://shop.example/saas/retail/SHOP_ID/STORE_ID/goods/list?id=857029242";
    public static final String goodsDetailOneUrl = "https://shop.example/saas/retail/SHOP_ID/STORE_ID/goods/detail?id=78951850142";
    public static final String goodsDetailTwoUrl = "https://shop.example/saas/retail/SHOP_ID/STORE_ID/goods/detail?id=78928820142";
    public static final String myAddressPath = "/my-address/my-address.html";
    public static final String wechatVipGroupPath = "/app-activity-page/wechat-vip-group.html";
    /**
     * These five values are plain words rather than paths and contain no placeholders.
     */
    public static final String customType = "custom";
    public static final String ketogenicType = "ketogenic";
    public static final String lowGiType = "low-gi";
    public static final String fivePlusTwoType = "5plus2";
    public static final String copenhagenType = "copenhagen";
    @Deprecated
    public static final String dietPlanIntroPath = "/diet-plan/%s/intro.html";
    @Deprecated
    public static final String dietPlanJoinGroupTypePath = "/diet-plan/join-group.html?type=%s&systemId=%s";
    public static final String dieticianRecommendationPath = "/diet-plan/dietician-recommendation.html";
    public static final String testEntryPath = "/test/entry.html";
    public static final String weightLossArticlePath = "/article/weight-loss/index.html?id=%s";
    public static final String secondAnniversaryPath = "/app-activity-page/2nd-anniversary.html";
    public static final String planIntroPath = "/diet-plan/plan-intro.html?systemPlanId=%s";
    public static final String commonQuestionPath = "/common-question/common-question.html";
    public static final String cookbookSharePath = "/cookbook/h5-share.html?id=%s";
    public static final String flowIntroPath = "/flow-intro/flow-intro.html";
    /**
     * The argument order is systemId first, then id. Swapping them gives a well-formed link with
     * the two values exchanged and no error.
     */
    public static final String shoppingListPath = "/diet-plan/shopping-list.html?systemId=%s&id=%s";
    public static final String plateIntroPath = "/plate-intro/plate-intro.html";
    /**
     * It shares its page with dietPlanJoinGroupTypePath but takes only systemId.
     */
    public static final String joinGroupPath = "/diet-plan/join-group.html?systemId=%s";
    public static final String protocolPath = "/protocol/protocol.html";
    public static final String experienceRecommendPath = "/experience-recommend-render/index.html?id=%s";
    public static final String privacyPath = "/privacy/privacy.html";
    public static final String testArticlePath = "/test/test-article.html";
    @Deprecated
    public static final String myScoreWithScorePath = "/my-score/my-score.html?score=%d";
    public static final String dietGuidancePath = "/diet-guidance/intro.html";
    public static final String supportQqUrl = "https://support.qq.com/product/PRODUCT_ID";
    public static final String goodsRecommendPath = "/goods-recommend/intro.html?id=%s";
    public static final String identifyHeatIntroPath = "/identify-heat-intro-2/identify-heat-intro-2.html";
    /**
     * The first argument fills from and the second fills systemPlanId.
     */
    public static final String vipJoinGuidePath = "/vip/join-guide.html?from=%s&systemPlanId=%s";
    public static final String appStoreReviewPath = "/app-activity-page/app-store-review.html";
    public static final String identityMyPath = "/identity/my.html";
    public static final String invitationPath = "/invitation/invite.html";
    public static final String shareWithRewardMyPath = "/share-with-reward/my.html";
    public static final String fatLossCampPath = "/app-activity-page/fat-loss-camp.html";
    public static final String newcomerBenefitsPath = "/app-activity-page/newcomer-benefits.html";
    @Deprecated
    public static final String oneOnOnePath = "/app-activity-page/one-on-one.html";
    /**
     * 会员才能看的活动页
     */
    public static final String membersOnlyPath = "/app-activity-page/members-only.html";
    public static final String vipCenterPath = "/vip-center-3/vip-center-3.html";
    /**
     * 7天挑战页
     */
    public static final String challenge7DaysPath = "/challenge/7-days.html";
    /**
     * 邀请人加入微信群的活动页
     */
    public static final String wechatVipGroupSpacedPath = "/app-activity-page/wechat-vip-group.html";
    public static final String challenge7DaysProcessPath = "/challenge/7-days-process.html";
    /**
     * It is the same page as wechatVipGroupPath with a fixed to=vip query added.
     */
    public static final String wechatVipGroupToVipPath = "/app-activity-page/wechat-vip-group.html?to=vip";
    public static final String challenge28DaysPath = "/challenge/28-days.html";
    /**
     * Its value is identical to flowIntroPath.
     */
    public static final String flowIntroAltPath = "/flow-intro/flow-intro.html";
    public static final String challenge28DaysProcessPath = "/challenge/28-days-process.html";
    public static final String buyPlatePath = "/buy-plate/buy-plate.html";
    public static final String dietRecommendationPath = "/diet-plan/recommendation.html";
    public static final String cookbook1IntroPath = "/cookbook/1/intro.html";
    /**
     * This group of ticket and package paths has no .html extension, unlike the H5 paths in this
     * class.
     */
    public static final String validCouponPath = "/pages/ticket/valid-coupon/index";
    public static final String cookbook2IntroPath = "/cookbook/2/intro.html";
    public static final String invalidCouponPath = "/pages/ticket/invalid-coupon/index";
    public static final String cookbook3IntroPath = "/cookbook/3/intro.html";
    public static final String validGiftCertificatePath = "/pages/ticket/valid-gift-certificate/index";
    public static final String cookbook1DetailPath = "/cookbook/1/detail.html";
    public static final String invalidGiftCertificatePath = "/pages/ticket/invalid-gift-certificate/index";
    public static final String cookbook2DetailPath = "/cookbook/2/detail.html";
    public static final String callMePath = "/package-independent/pages/call-me/index";
    public static final String cookbook3DetailPath = "/cookbook/3/detail.html";
    /**
     * The url query value is already percent-encoded. It must not be passed through String.format,
     * because sequences such as %3A and %2F would be read as format specifiers and throw.
     */
    public static final String linkArticleOnePath = "/package-independent/pages/link/index?url=https%3A%2F%2Fmp.weixin.qq.com%2Fs%2FKGEl45BfhzWlYgoD4n9MFA";
    public static final String cookbook1AddWechatPath = "/cookbook/1/add-wechat.html";
    public static final String linkArticleTwoPath = "/package-independent/pages/link/index?url=https%3A%2F%2Fmp.weixin.qq.com%2Fs%2FT_4cvSKeTy5h8g-duvwCTA";
    public static final String cookbook2AddWechatPath = "/cookbook/2/add-wechat.html";
    /**
     * The single %s fills systemPlanId.
     */
    public static final String dietPlanShareH5Path = "/diet-plan/h5-share.html?systemPlanId=%s";
    public static final String cookbook3AddWechatPath = "/cookbook/3/add-wechat.html";

}
