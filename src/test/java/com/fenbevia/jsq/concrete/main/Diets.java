package com.fenbevia.jsq.concrete.main;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.RecommendCaloric;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq2;
import com.fenbevia.jsq.concrete.base.request.SaveMealRequest;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.concrete.base.request.AddPrivatePlanReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.fragment.TabLoadingFragment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.threeten.bp.LocalDate;

/**
 * The state the app's first steps leave for the diet screens, made through the app's own requests: a signed-in
 * user whose body data and target were set (as TargetDetailActivity sends them) and re-read (UserReq), and foods
 * logged as the food detail screens log them.
 */
public final class Diets {
    private Diets() { }

    /** Signs in a new number and sets its body data: a woman of 160 cm, 65 kg, wanting 55 kg. */
    public static Login signInWithBody(String mobile) {
        Login login = TestServer.signIn(mobile);
        BasicInfoBean body = new BasicInfoBean(new BigDecimal("55"),
                new InfoBean(1, new BasicBean("1990-5-1", new BigDecimal("65"), 160, "F")));
        Answer<RecommendCaloric> target = new Answer<>();
        new BasicInfoReq2(new TargetParams(body, 0, 50, 30, 20), target, target, target).executeTask();
        target.await();
        Answer<User> user = new Answer<>();
        new UserReq(user).executeTask();
        user.await();
        return login;
    }

    /** Logs grams of a catalogue food (seed/foods.json) to a meal, with a photo path when given. */
    public static void logFood(LocalDate date, MealType meal, String foodUuid, String name, int grams, String photo) {
        DetectParam food = new DetectParam(null, photo, photo, new DetectItem(name, foodUuid, ""));
        Answer<Void> saved = new Answer<>();
        new SaveMealRequest(date, meal, new MealPostParam(food, grams, 100, 0, 1), saved, saved, saved).executeTask();
        saved.await();
    }

    /** The signed-in main screen, as the start leaves it (SplashActivity opens VipMainActivity for a user with body data). */
    public static VipMainActivity home() {
        return Robolectric.buildActivity(VipMainActivity.class,
                VipMainActivity.newIntent(RuntimeEnvironment.getApplication(), LocalDate.now())).setup().get();
    }

    /** Taps a tab of the main screen and returns the tab's content once its loading cover has faded. */
    public static <T extends Fragment> T tab(VipMainActivity home, int tabId, Class<T> type) {
        home.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof TabLoadingFragment) {
                for (Fragment f : page.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) return type.cast(f);
                }
            }
        }
        throw new AssertionError("tab not shown: " + type.getSimpleName());
    }

    /**
     * Starts an own-choice plan over the given days as PlanPreviewActivity submits it (staples: rice; protein: eggs),
     * for the signed-in user with the body data above.
     */
    public static PrivatePlan startOwnPlan(LocalDate start, LocalDate end) {
        PrivatePlanDTO dto = new PrivatePlanDTO(
                Collections.singletonList(new OptionItem(1, "米饭", "大米、糙米等")),
                Collections.singletonList(new OptionItem(3, "蛋类", "鸡蛋、鸭蛋等")),
                new BigDecimal("25.4"), new BigDecimal("65"), new BigDecimal("63.5"), start, end, "private-plan");
        Answer<PrivatePlan> plan = new Answer<>();
        new AddPrivatePlanReq(dto, plan, plan, plan).executeTask();
        return plan.await();
    }
}
