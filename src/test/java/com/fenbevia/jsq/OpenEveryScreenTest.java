/*
 * Opens each activity the manifest lists under Robolectric and collects a one-line description of
 * every one that throws, while opening or while closing, then fails once with the whole list.
 * Before that it signs two accounts in through TestServer, saves a profile and reads the user
 * back. It also creates a pack food, a meal plan, an uploaded picture with a post and a private
 * plan, so screens opened with their ids find data. buildTable fills the screens map with each
 * activity's intent, keyed by class name, and the loop falls back to a bare component intent for
 * any activity not in it. All screens share one main looper, so work one screen posts can still
 * run while the next is being driven.
 */
package com.fenbevia.jsq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.fenbevia.jsq.activity.AlibcWebActivity;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.activity.SingleImageViewerActivity;
import com.fenbevia.jsq.bean.BigImgEntity;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.bean.Image;
import com.fenbevia.jsq.concrete.active.ScanBarcodeActivity;
import com.fenbevia.jsq.concrete.analyze.daily.NutritionOverViewActivity;
import com.fenbevia.jsq.concrete.analyze.weekly.WeekOverViewActivity;
import com.fenbevia.jsq.concrete.base.bean.AddExp;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.AddPackParams;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.CompositionPercent;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.bean.MealPlanParams;
import com.fenbevia.jsq.concrete.base.bean.MealPlanType;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.Nutrient;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.base.bean.PlanSubItem;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.concrete.base.bean.RecommendCaloric;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle2;
import com.fenbevia.jsq.concrete.base.bean.SharePlanData;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.bean.TargetSubItem;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.AddMealPlanReq;
import com.fenbevia.jsq.concrete.base.request.AddPackFoodReq;
import com.fenbevia.jsq.concrete.base.request.AddPrivatePlanReq;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq2;
import com.fenbevia.jsq.concrete.base.request.UploadImgReq2;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.base.set.FoodLevel;
import com.fenbevia.jsq.concrete.entrance.login.TasteSelectActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.UserNameEnterActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.VerifyCodeLoginActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.VerifyCodeRegisterActivity;
import com.fenbevia.jsq.concrete.entrance.login.wx.WxCodeRegisterActivity;
import com.fenbevia.jsq.concrete.entrance.ready.ModTargetDetailActivity;
import com.fenbevia.jsq.concrete.entrance.ready.PickTargetActivity;
import com.fenbevia.jsq.concrete.entrance.ready.TargetDetailActivity;
import com.fenbevia.jsq.concrete.entrance.ready.TargetDetailActivity2;
import com.fenbevia.jsq.concrete.entrance.ready.TargetSettingActivity;
import com.fenbevia.jsq.concrete.entrance.ready.WeeklyTargetActivity;
import com.fenbevia.jsq.concrete.jsq.buy.NewBuyGuideActivity;
import com.fenbevia.jsq.concrete.jsq.detail.MealDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detail.ModDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detail.PostDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity3;
import com.fenbevia.jsq.concrete.jsq.detect.CommonFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicCaptureActivity;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicDetectActivity;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicDetectingActivity;
import com.fenbevia.jsq.concrete.jsq.detect.MealTabActivity;
import com.fenbevia.jsq.concrete.jsq.detect.MealTabActivity2;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.jsq.pack.MealPackFoodActivity;
import com.fenbevia.jsq.concrete.jsq.pack.ModPackFoodActivity;
import com.fenbevia.jsq.concrete.jsq.pack.MoreNutrientActivity;
import com.fenbevia.jsq.concrete.jsq.pack.PackDetailActivity;
import com.fenbevia.jsq.concrete.jsq.pack.PackDetailActivity2;
import com.fenbevia.jsq.concrete.jsq.pack.PackPreviewActivity;
import com.fenbevia.jsq.concrete.main.common.camera.vip.VipPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.common.detail.MoreMaterialActivity;
import com.fenbevia.jsq.concrete.main.common.detail.nonvip.NonVipFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.nonvip.NonVipFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.common.detail.vip.dish.DishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.dish.VipSplashActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealDetailActivity2;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealDetailActivityV3;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.ModDishFoodActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.ModNotDishFoodActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.nondish.NoDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.ModQuantFoodActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detect.DefaultResultActivity;
import com.fenbevia.jsq.concrete.main.common.detect.nonvip.NonVIpPicDetectingActivity;
import com.fenbevia.jsq.concrete.main.common.detect.vip.DetectFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detect.vip.VipPicDetectingActivity;
import com.fenbevia.jsq.concrete.main.common.share.DownloadPreviewActivity;
import com.fenbevia.jsq.concrete.main.common.share.DownloadPreviewActivity2;
import com.fenbevia.jsq.concrete.main.common.share.SharePreViewActivity;
import com.fenbevia.jsq.concrete.main.common.share.SharePreViewActivity2;
import com.fenbevia.jsq.concrete.main.dietary.AddingPlanActivity;
import com.fenbevia.jsq.concrete.main.dietary.DateSelectActivity;
import com.fenbevia.jsq.concrete.main.dietary.PlanDataActivity;
import com.fenbevia.jsq.concrete.main.dietary.PlanDetailActivity;
import com.fenbevia.jsq.concrete.main.dietary.PlanPreviewActivity;
import com.fenbevia.jsq.concrete.main.dietary.PreviewPlanFoodActivity;
import com.fenbevia.jsq.concrete.main.dietary.ProteinSourceActivity;
import com.fenbevia.jsq.concrete.main.dietary.ReplaceFoodActivity;
import com.fenbevia.jsq.concrete.main.dietary.common.CommonPlanPreviewActivity;
import com.fenbevia.jsq.concrete.main.dietary.share.SharePlanActivity;
import com.fenbevia.jsq.concrete.main.dietary.share.SharePlanPreviewActivity;
import com.fenbevia.jsq.concrete.main.nonvip.DishIntroduceActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookDetailActivity;
import com.fenbevia.jsq.concrete.main.shop.ShopActivity;
import com.fenbevia.jsq.concrete.main.shop.ShopActivityNew;
import com.fenbevia.jsq.concrete.main.vip.ShareMealActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.CollectActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.FindMoreTopicActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.FindTopicActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.GridPhotoActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.ImageViewer3;
import com.fenbevia.jsq.concrete.main.vip.experience.MineIntroductionActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.OtherIndexActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.PersonFansActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.PersonFocusActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.RecomItemActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.RecomVideoItemActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.SimpleVideoActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.SingleImageViewerActivity2;
import com.fenbevia.jsq.concrete.main.vip.experience.TopicMessageActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.AddDayMealDetailActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.AddMealPlanActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MealPlanDetailActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MealPlanDetailActivity2;
import com.fenbevia.jsq.concrete.main.vip.plan.ModMealPlanActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MyMealPlanActivity;
import com.fenbevia.jsq.concrete.main.vip.product.BindingPIDActivity;
import com.fenbevia.jsq.concrete.main.vip.product.MyProductWindowActivity;
import com.fenbevia.jsq.concrete.main.vip.product.PreviewOtherProtuctWindowActivity;
import com.fenbevia.jsq.concrete.main.vip.product.ProductRecomDetailActivity;
import com.fenbevia.jsq.concrete.main.vip.product.RelationProductActivity;
import com.fenbevia.jsq.concrete.main.vip.summary.SummaryRecordActivity;
import com.fenbevia.jsq.concrete.main.vip.summary.detail.DailyMealSummaryActivity;
import com.fenbevia.jsq.concrete.mine.VerifyCodeBindPhoneActivity;
import com.fenbevia.jsq.concrete.mine.calorie.CalorieInputActivity;
import com.fenbevia.jsq.concrete.mine.calorie.CompositionSettingActivity;
import com.fenbevia.jsq.concrete.mine.calorie.FinishSettingCalorieActivity;
import com.fenbevia.jsq.concrete.mine.calorie.PickCalorieLevelActivity;
import com.fenbevia.jsq.concrete.mine.vip.EvaluateResultActivity;
import com.fenbevia.jsq.concrete.mine.vip.ExpertWeightActivity;
import com.fenbevia.jsq.concrete.mine.vip.ExpertWeightActivityV2;
import com.fenbevia.jsq.concrete.mine.vip.MessageActivity;
import com.fenbevia.jsq.concrete.mine.vip.SportLevelActivity;
import com.fenbevia.jsq.concrete.push.PushDispatchActivity;
import com.fenbevia.jsq.image.ImageViewer;
import com.fenbevia.jsq.image.ImageViewer2;
import com.fenbevia.jsq.image.PhotoFolderActivity;
import com.fenbevia.jsq.image.PickPhotoActivity;
import com.fenbevia.jsq.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.threeten.bp.LocalDate;

/**
 * Opens every activity that the manifest declares, signed in through the server replacement, with the intent its
 * callers build (their own static factories where they have one), and reports every screen that fails to open (a
 * missing view or resource, an inflate error, a crash) at once. A screen that no caller gives extras is opened by a
 * plain intent, as its callers do.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenEveryScreenTest {
    /**
     * The main account. The login, register and username screens are given the same number.
     */
    private static final String MOBILE = "13906000001";
    /**
     * Robolectric's application: its package manager lists the declared activities, and every
     * intent here is built against it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** The profile the sign-up leaves: birthday, weight, height, gender; plan type; expected weight. */
    private final BasicBean basic = new BasicBean("1990-1-1", new BigDecimal("70"), 170, "F");
    /**
     * info and basicInfo both wrap basic, so every target, weight and calorie screen here gets the
     * same profile the sign-up saves before the loop.
     */
    private final InfoBean info = new InfoBean(1, basic);
    private final BasicInfoBean basicInfo = new BasicInfoBean(new BigDecimal("60"), info);
    /** Activity class name -> the intent its callers build. */
    private final Map<String, Intent> screens = new LinkedHashMap<>();

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        // The second account only supplies a uuid for the screens that show another user. The main
        // account signs in after it, and its uuid goes to the user's own screens.
        String other = TestServer.signIn("13906000002").getUuid();
        Login me = TestServer.signIn(MOBILE);
        // The sign-up ends with the target screen saving the profile; the screens read it from UserInfoCfg.
        Answer<RecommendCaloric> saved = new Answer<>();
        // The same Answer is passed as the fail, load and parse observer. 1800 and the 50, 30, 20
        // split match the calorie level JSON and the totals given to the calorie screens in
        // buildTable.
        new BasicInfoReq2(new TargetParams(basicInfo, 1800, 50, 30, 20), saved, saved, saved).executeTask();
        // await throws when the request failed, so a broken sign-up ends the test here instead of
        // showing up as dozens of screen failures.
        saved.await();
        Answer<User> user = new Answer<>();
        new UserReq(user).executeTask();
        // The user value is not read; the request only has to succeed.
        user.await();
        // Runs after the sign-in and profile because it creates the main account's pack, meal
        // plan, post and private plan on the server replacement.
        buildTable(me.getUuid(), other);
        List<String> failures = new ArrayList<>();
        // ActivityInfo.name is the fully qualified class name, the same string put uses as the
        // key.
        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : declared) {
            // An entry whose class the manifest does not declare is never opened. A declared
            // activity not in the map gets only a component, with no extras.
            Intent intent = screens.containsKey(screen.name) ? screens.get(screen.name)
                    : new Intent().setClassName(app, screen.name);
            // Stays null when setup throws, so an activity that failed partway through is not
            // paused or destroyed.
            ActivityController<? extends Activity> controller = null;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.name);
                // setup() runs create, start, postCreate and resume and makes the window visible,
                // so the views are inflated and bound here.
                controller = Robolectric.buildActivity(type, intent).setup();
                settle();
            } catch (Throwable e) {
                failures.add(describe(screen.name, e));
            }
            // Closing has its own try, so a screen that opens but crashes while pausing, stopping
            // or being destroyed is reported with " (closing)", and the next screen still runs.
            try {
                if (controller != null) controller.pause().stop().destroy();
                // Lets work posted during destroy run before the next screen is built, so it is
                // less likely to be blamed on that screen.
                shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                failures.add(describe(screen.name + " (closing)", e));
            }
        }
        System.out.println("Screens: " + declared.length + ", failing: " + failures.size());
        // The message lists every failure on its own line, so a single run shows all failing
        // screens.
        assertTrue(failures.size() + " of " + declared.length + " screens fail:\n" + String.join("\n", failures),
                failures.isEmpty());
    }

    /** Runs the main looper for a while in real time too, so the screen's requests answer while it is open. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds move the looper clock 1.5 seconds in all, with about 0.3 seconds of real
        // sleep. That gives the requests' own threads time to post their answers back.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The screen, the exception at the bottom of the chain and the app's own frame it came from (else its first). */
    private static String describe(String screen, Throwable e) {
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        StackTraceElement[] trace = root.getStackTrace();
        // Falls back to the top frame, or to no location when the trace is empty.
        StackTraceElement at = trace.length == 0 ? null : trace[0];
        for (StackTraceElement s : trace) {
            // The first frame in the app's package wins. This test and Answer share that package,
            // so their frames match too.
            if (s.getClassName().startsWith("com.fenbevia.jsq")) {
                at = s;
                break;
            }
        }
        // Drops the package from the screen name. For example, "com.fenbevia.jsq.image.ImageViewer
        // (closing)" becomes "ImageViewer (closing)", because the suffix has no dot. A null
        // message prints as "null".
        return screen.substring(screen.lastIndexOf('.') + 1) + ": " + root.getClass().getSimpleName() + ": "
                + root.getMessage() + (at == null ? "" : " at " + at);
    }

    private void put(Intent intent) {
        // Needs an explicit component, else getComponent is null and this throws. A second intent
        // for the same class replaces the first.
        screens.put(intent.getComponent().getClassName(), intent);
    }

    private Intent plain(Class<?> type) {
        // An explicit intent with no extras, to which the caller adds the extras a screen without
        // a factory reads.
        return new Intent(app, type);
    }

    /** A small picture file, as the camera or the gallery leaves one. */
    private String picture() throws Exception {
        // Uses the same file name in the cache directory on every run, overwriting it.
        File file = new File(app.getCacheDir(), "t6-meal.png");
        // A 64 by 64 bitmap of one color. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC6633);
        // try-with-resources closes the stream before the path is returned, so the file is
        // complete when the screens read it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void buildTable(String me, String other) throws Exception {
        // One date for every screen; the plans run for seven days from it, today through
        // today.plusDays(6).
        LocalDate today = LocalDate.now();
        String pic = picture();
        // Three items, one per detail kind: a dish, a quantity food and a plain food, each given
        // to the screens of that kind. food-001 recurs in the meal plan, in the empty detection's
        // default item and in the replaced plan food, so those screens refer to one food.
        DetectItem dish = new DetectItem("番茄炒蛋", "food-019", "");
        DetectItem quant = new DetectItem("煮鸡蛋", "food-008", "");
        DetectItem plainFood = new DetectItem("米饭", "food-001", "");
        List<OptionItem> carb = Collections.singletonList(new OptionItem(0, "米饭", "米饭"));
        List<OptionItem> protein = Collections.singletonList(new OptionItem(0, "鸡蛋", "鸡蛋"));
        // One calorie level with showDefault true, given to the calorie input and composition
        // screens.
        List<TargetSubItem> levels = Collections.singletonList(new TargetSubItem(new JSONObject(
                "{\"levelName\":\"中碳水\",\"showDefault\":true,\"carbAdvicePct\":50,\"fatAdvicePct\":30,\"proteinAdvicePct\":20}")));
        // A parcelable list, as MoreNutrientActivity and PackPreviewActivity take it.
        ArrayList<Nutrient> nutrients = new ArrayList<>(Collections.singletonList(new Nutrient("维生素C", 10, "mg")));
        // A one-path list of the test picture for the image viewers.
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(pic));
        // Points at the same picture file, for the photo picker and the first image viewer.
        Image image = new Image("1", pic, 100, "t6-meal.png", "image/png", "t6-meal.png", "0", "0", "1", "cache");
        ArrayList<Image> images = new ArrayList<>(Collections.singletonList(image));
        // ImageViewer, ImageViewer2 and ImageViewer3 build their intents from an Activity, so a
        // bare created Activity is passed to them.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        // Both share bundles use the test picture; the second also carries today's date and lunch.
        ShareBundle share = new ShareBundle(pic, "米饭", FoodLevel.G, "116", "100");
        ShareBundle2 share2 = new ShareBundle2(pic, "米饭", "116", today.toString(), MealType.LUNCH);
        // Both of the pack's image paths are the test picture.
        AddPackParams packParams = new AddPackParams(pic, pic, "燕麦饼干", new BigDecimal("200"),
                new BigDecimal("450"), new BigDecimal("8"), new BigDecimal("20"), new BigDecimal("60"), "牌子",
                new BigDecimal("100"), new BigDecimal("300"), null);
        // A one-meal plan: breakfast with a single item for food-001. MealPlanDetailActivity2 gets
        // these params directly, while the plan screens that take an id use the saved one.
        MealPlanParams mealPlan = new MealPlanParams("早餐计划", "", new ArrayList<>(Collections.singletonList(
                new MealPlanItem(MealType.BREAKFAST, new ArrayList<>(Collections.singletonList(new PlanSubItem(
                        new BigDecimal("174"), "米饭", MealPlanType.SYSTEM, "food-001", new BigDecimal("150"))))))));

        // What the user made before opening the screens that show it, through the app's own requests.
        Answer<Void> packed = new Answer<>();
        // The request's answer carries no id, so the pack is looked up in the server table next.
        new AddPackFoodReq(packParams, new ArrayList<>(), packed, packed, packed).executeTask();
        packed.await();
        String pack = null;
        // Takes the key of the packages row whose uid is the main account. With several rows the
        // last one wins; with none, pack stays null and the pack screens get null.
        for (Map.Entry<String, Object> row : TestServer.table("packages").entrySet()) {
            if (me.equals(((Map<?, ?>) row.getValue()).get("uid"))) pack = row.getKey();
        }
        Answer<String> prepped = new Answer<>();
        new AddMealPlanReq(mealPlan, prepped, prepped, prepped).executeTask();
        // await returns the id the request parses; the meal plan screens that load a saved plan
        // use it.
        String mealPrep = prepped.await();
        Answer<FileTask> uploaded = new Answer<>();
        // Started without waiting. uploaded.await() runs while the AddExpReq arguments are
        // evaluated, so the post is sent only after the upload has answered, and it carries the
        // upload's URL.
        new UploadImgReq2(pic, uploaded, uploaded, uploaded).executeTask();
        Answer<AddExp> posted = new Answer<>();
        new AddExpReq(new AddExpParams("今天的午餐", "减脂餐", "topic-1", "我的减脂餐", ""), new ArrayList<>(
                Collections.singletonList(new ImageBean("1:1", uploaded.await().getUrl()))), "",
                posted, posted, posted).executeTask();
        // The post id opened by RecomItemActivity and RecomVideoItemActivity.
        String post = posted.await().getExperienceId();
        Answer<PrivatePlan> started = new Answer<>();
        // The weights 70 and 69 and the seven-day span match the SharePlanData JSON given to
        // SharePlanPreviewActivity, where loseWeight is their difference of 1.
        new AddPrivatePlanReq(new PrivatePlanDTO(carb, protein, new BigDecimal("24.2"), new BigDecimal("70"),
                new BigDecimal("69"), today, today.plusDays(6), "private-plan"), started, started, started).executeTask();
        // The plan id that the plan data, detail, replace-food and share screens load.
        String plan = started.await().getId();

        // From here on, one intent per screen, built through the screen's own factory where it has
        // one.
        put(AlibcWebActivity.createIntent(app, UrlUtil.resolveUrl("/goods/goods-1.html"), "taobao", "", "", "", ""));
        put(BaseWebActivity.createIntent(app, UrlUtil.resolveUrl("/identity/my.html")));
        // Wraps a bare ScanBarcodeActivity intent. ScanBarcodeActivity itself is not put, so the
        // loop also opens it with a plain intent.
        put(CheckCamPermissionActivity.createCameraIntent(app, plain(ScanBarcodeActivity.class)));
        put(SingleImageViewerActivity.createIntent(app, "file://" + pic, R.drawable.place_holder));
        // Arrives as a link would, by ACTION_VIEW with a jsq URI. The class is named by string,
        // and setClassName still gives the component that put needs.
        put(new Intent(Intent.ACTION_VIEW, Uri.parse("jsq://web?path=/identity/my.html"))
                .setClassName(app, "com.fenbevia.jsq.activity.UrlSchemeWebActivity"));
        put(NutritionOverViewActivity.createIntent(app, today));
        put(WeekOverViewActivity.createIntent(app, today));
        put(TasteSelectActivity.newIntent(app, "mine_taste"));
        put(UserNameEnterActivity.createUserNameIntent(app, MOBILE));
        put(VerifyCodeLoginActivity.createIntent(app, MOBILE));
        put(VerifyCodeRegisterActivity.createIntent(app, MOBILE));
        put(WxCodeRegisterActivity.createIntent(app, MOBILE));
        // No factory: the extras are named inline, as the callers set them.
        put(plain(ModTargetDetailActivity.class).putExtra("bundle", basicInfo).putExtra("edit", "edit"));
        put(PickTargetActivity.newIntent(app, basic));
        put(TargetDetailActivity.newIntent(app, basicInfo));
        put(TargetDetailActivity2.createIntent(app, basicInfo));
        put(TargetSettingActivity.createIntent(app, basicInfo));
        put(WeeklyTargetActivity.createIntent(app, basicInfo));
        put(NewBuyGuideActivity.newIntent(app, today, MealType.LUNCH));
        put(MealDishFoodDetailActivity.createIntent(app, dish));
        put(ModDishFoodDetailActivity.createIntent(app, new DetectParam(dish)));
        put(PostDishFoodDetailActivity.createIntent(app, new JsqDetectParam(dish), MealType.LUNCH, today));
        put(QuantFoodDetailActivity2.buildIntent(app, new JsqDetectParam(quant), MealType.BREAKFAST, today));
        put(QuantFoodDetailActivity3.buildIntent(app, new JsqDetectParam(quant), MealType.BREAKFAST, today));
        put(CommonFoodDetailActivity.createIntent(app, today, MealType.LUNCH, new DetectParam(plainFood)));
        put(JSQPicCaptureActivity.createIntent(app, today, MealType.LUNCH));
        // Takes the picture both as a path and as a file URI.
        put(JSQPicDetectActivity.createIntent(app, pic, "file://" + pic, today, MealType.LUNCH));
        put(JSQPicDetectingActivity.createIntentWithDate(app, pic, today, MealType.LUNCH));
        put(MealTabActivity.createIntent(app, today, MealType.LUNCH));
        put(MealTabActivity2.createIntent(app, today, MealType.LUNCH));
        put(PrePickListActivity.createIntent(app, today, MealType.BREAKFAST));
        // pack is null here if the table lookup found no row for the main account.
        put(MealPackFoodActivity.createIntent(app, pack));
        put(ModPackFoodActivity.createIntent(app, pack));
        put(plain(MoreNutrientActivity.class).putParcelableArrayListExtra("data", nutrients));
        put(PackDetailActivity.buildIntent(app, pack, today, MealType.LUNCH));
        put(PackDetailActivity2.buildIntent(app, pack, today, MealType.LUNCH));
        put(PackPreviewActivity.newIntent(app, packParams, nutrients));
        put(VipPicCaptureActivity.createIntent(app, today, MealType.LUNCH));
        put(MoreMaterialActivity.getStartIntent(app, 1, dish.getUuid()));
        put(NonVipFoodDetailActivity.createIntent(app, new DetectParam(plainFood)));
        put(NonVipFoodDetailActivity2.createIntent(app, new DetectParam(plainFood)));
        put(DishFoodDetailActivity.createIntentWithDate(app, new DetectParam(dish), MealType.LUNCH, today));
        put(VipSplashActivity.createIntentWithDate(app, new DetectParam(dish), false, today, MealType.LUNCH));
        put(MealDetailActivity.createIntentWithSuggest(app, today, MealType.LUNCH, ""));
        put(MealDetailActivity2.newIntent(app, today, MealType.LUNCH));
        put(MealDetailActivityV3.createIntent(app, today, MealType.LUNCH));
        put(MealFoodDetailActivity.createIntent(app, quant));
        put(ModDishFoodActivity.createIntent(app, new DetectParam(dish)));
        put(ModNotDishFoodActivity.buildIntent(app, new DetectParam(plainFood)));
        put(NoDishFoodDetailActivity.buildIntent(app, new DetectParam(plainFood), MealType.LUNCH, today));
        put(ModQuantFoodActivity.buildIntent(app, new DetectParam(quant)));
        put(QuantFoodDetailActivity.buildIntent(app, new DetectParam(quant), MealType.LUNCH, today));
        // A detection with no results and one default item; its id matches the DetectParam given
        // to DefaultResultActivity and DetectFoodDetailActivity.
        DetectResult empty = new DetectResult(new JSONObject("{\"detectId\":\"t6-detect\",\"results\":[],"
                + "\"defaultItems\":[{\"name\":\"米饭\",\"uuid\":\"food-001\",\"img\":\"\"}]}"));
        // The DetectParam carries the same default items as the result, copied into a new list.
        put(DefaultResultActivity.newIntent(app, new DetectParam("t6-detect", pic, pic, null,
                new ArrayList<>(empty.getDefaultItems())), empty, pic, pic, today, MealType.LUNCH));
        put(NonVIpPicDetectingActivity.newIntent(app, pic));
        put(DetectFoodDetailActivity.createIntent(app, new DetectParam("t6-detect", pic, pic, plainFood)));
        put(VipPicDetectingActivity.createIntentWithDate(app, pic, today, MealType.LUNCH));
        put(DownloadPreviewActivity.createIntent(app, share));
        put(DownloadPreviewActivity2.createIntent(app, share2));
        put(SharePreViewActivity.createIntent(app, 8, share));
        put(SharePreViewActivity2.newIntent(app, 16, share2));
        put(AddingPlanActivity.newIntent(app, carb, protein, today, today.plusDays(6)));
        put(DateSelectActivity.newIntent(app, carb, protein));
        // The plan type "private-plan" is the one the private plan was created with.
        put(PlanDataActivity.getStartIntent(app, "private-plan", plan, "自选食材减脂计划"));
        put(PlanDetailActivity.getStartIntent(app, "自选食材减脂计划", plan, "private-plan", today, 0, 1, 7, "", 0));
        put(PlanPreviewActivity.createIntent(app, carb, protein, today, today.plusDays(6)));
        put(PreviewPlanFoodActivity.newIntent(app, "private-plan", 7, "自选食材减脂计划"));
        put(ProteinSourceActivity.newIntent(app, carb));
        put(ReplaceFoodActivity.newIntent(app, plan, "food-001", new PlanMealFood(new JSONObject(
                "{\"id\":\"1\",\"uuid\":\"food-001\",\"name\":\"米饭\",\"weight\":150,\"calories\":174}")),
                MealType.LUNCH, today, 0));
        put(CommonPlanPreviewActivity.createIntent(app, today, today.plusDays(6)));
        put(SharePlanActivity.createIntent(app, "自选食材减脂计划", plan, "private-plan"));
        // The share data's id is the private plan created above, and its dates are the plan's.
        put(SharePlanPreviewActivity.createIntent(app, "自选食材减脂计划", new SharePlanData(new JSONObject(
                "{\"id\":\"" + plan + "\",\"currentWeight\":\"70\",\"weight\":\"69\",\"loseWeight\":1,\"startDate\":\""
                + today + "\",\"endDate\":\"" + today.plusDays(6) + "\",\"name\":\"自选食材减脂计划\"}")),
                SharePlanPreviewActivity.CODE_WECHAT, "private-plan"));
        put(DishIntroduceActivity.newIntent(app));
        put(CookBookDetailActivity.newIntent(app, "1"));
        put(ShopActivity.newIntent(app, UrlUtil.resolveUrl("/goods/goods-1.html")));
        put(ShopActivityNew.newIntentWithTitle(app, UrlUtil.resolveUrl("/goods/goods-1.html"), "厨房电子秤"));
        put(ShareMealActivity.createIntent(app, today, MealType.LUNCH, "174", "米饭", pic));
        put(VipMainActivity.newIntent(app, today));
        put(plain(CollectActivity.class).putExtra("id", "t6-folder").putExtra("name", "默认收藏夹"));
        put(plain(FindMoreTopicActivity.class).putExtra("name", 1));
        put(plain(FindTopicActivity.class).putExtra("name", 1));
        put(GridPhotoActivity.createIntent(app, 9));
        // Opens on index 0 of the one-path list.
        put(ImageViewer3.createIntent(host, 0, paths, 360, 1));
        put(plain(MineIntroductionActivity.class).putExtra("name", "每天记录饮食"));
        // The second account, so the other user's index page loads a user other than the main one.
        put(plain(OtherIndexActivity.class).putExtra("id", other));
        // The main account's own fans and follows.
        put(plain(PersonFansActivity.class).putExtra("id", me).putExtra("type", 0).putExtra("name", "我"));
        put(plain(PersonFocusActivity.class).putExtra("id", me).putExtra("name", "我"));
        put(plain(RecomItemActivity.class).putExtra("exp_id", post).putExtra("type", 0));
        put(plain(RecomVideoItemActivity.class).putExtra("exp_id", post).putExtra("video_id", "t6-video"));
        put(plain(SimpleVideoActivity.class).putExtra("videoData", pic));
        put(SingleImageViewerActivity2.createSimpleIntent(app, "file://" + pic, "t6-meal.png", R.drawable.place_holder));
        // The topic id and name are the ones the post used.
        put(plain(TopicMessageActivity.class).putExtra("topic", new HotTopicItem("topic-1", "我的减脂餐")));
        // mealPrep is the id AddMealPlanReq returned.
        put(AddDayMealDetailActivity.createAddDayIntent(app, mealPrep, today));
        put(AddMealPlanActivity.createIntent(app, today));
        put(MealPlanDetailActivity.createIntent(app, mealPrep));
        put(MealPlanDetailActivity2.createIntent(app, mealPlan, today));
        put(ModMealPlanActivity.createIntent(app, mealPrep));
        put(MyMealPlanActivity.createIntent(app, today));
        put(plain(BindingPIDActivity.class).putExtra("pId", ""));
        put(MyProductWindowActivity.newIntent(app, ""));
        // Another user's product window, through the second account's uuid.
        put(PreviewOtherProtuctWindowActivity.newIntent(app, other));
        put(ProductRecomDetailActivity.newIntent(app, "goods-1"));
        put(plain(RelationProductActivity.class).putParcelableArrayListExtra("data", new ArrayList<>()));
        put(SummaryRecordActivity.newIntent(app, 0));
        put(DailyMealSummaryActivity.newIntent(app, today));
        // A number that neither signed-in account uses.
        put(VerifyCodeBindPhoneActivity.createIntent(app, "13906000003"));
        put(CalorieInputActivity.createIntent(app, levels));
        put(CompositionSettingActivity.createIntent(app, 1800, levels));
        // The same three percentages as the target saved at the start.
        put(FinishSettingCalorieActivity.createIntent(app, new CompositionPercent(20, 30, 50), basicInfo));
        put(PickCalorieLevelActivity.newIntent(app, basicInfo));
        put(EvaluateResultActivity.newIntent(app, 1800));
        put(ExpertWeightActivity.newIntent(app, info));
        put(ExpertWeightActivityV2.createIntent(app, info));
        put(plain(MessageActivity.class).putExtra("type", "SYSTEM"));
        put(SportLevelActivity.createIntent(app, basicInfo));
        put(plain(PushDispatchActivity.class).putExtra("type", "GU").putExtra("url", "/identity/my.html"));
        // ImageViewer takes BigImgEntity wrappers around the test Image instead of paths.
        put(ImageViewer.createIntent(host, 0, new ArrayList<>(Arrays.asList(new BigImgEntity(true, image)))));
        put(ImageViewer2.createIntent(host, 0, paths));
        // The picker screens start with an empty selection and get 9, as GridPhotoActivity does.
        put(PhotoFolderActivity.createIntent(app, new ArrayList<>(), 9));
        put(PickPhotoActivity.newIntent(app, images, new ArrayList<>(), 9));
    }
}
