/*
 * Drives sign-in, registration, bind status, body-data targets and weight records through the
 * app's request classes against the test server, which is started before every test. Most figures
 * come from one body built by body(): 70 kg, 175 cm, and a birthday that makes the user thirty.
 * Gender, plan, weekly target and sport level are varied per case, and the expected calories are
 * traced from that body. Helpers wrap TargetDetailLevelReq and BindStatusReq so a test reads the
 * result directly, and defaultItem picks the split the server marks as shown by default.
 */
package com.fenbevia.jsq.concrete.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.RecommendCaloric;
import com.fenbevia.jsq.concrete.base.bean.TargetLevelDetail;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.bean.TargetSubItem;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.bean.WeightListBMI;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq2;
import com.fenbevia.jsq.concrete.base.request.BindStatusReq;
import com.fenbevia.jsq.concrete.base.request.CalorieReferenceReq;
import com.fenbevia.jsq.concrete.base.request.LoginAcsValidateReq;
import com.fenbevia.jsq.concrete.base.request.LoginVsCodeValidateReq;
import com.fenbevia.jsq.concrete.base.request.RecordWeightReq;
import com.fenbevia.jsq.concrete.base.request.RegStatusReq;
import com.fenbevia.jsq.concrete.base.request.TargetDetailLevelReq;
import com.fenbevia.jsq.concrete.base.request.TotalCalorieReference;
import com.fenbevia.jsq.concrete.base.request.UpdateWeightByDayReq;
import com.fenbevia.jsq.concrete.base.request.WeightListBMIReq;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

/**
 * The server groups "Accounts and sign-in" and "Profile and targets", through the app's own request
 * classes against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    /** Thirty years old today. */
    private static final String BIRTHDAY = LocalDate.now().minusYears(30).minusDays(1).toString();

    @Before
    public void setUp() {
        // Runs before each test, so every request below has the test server to talk to.
        TestServer.start();
    }

    // ---- accounts and sign-in ----

    @Test
    public void smsCodeSignsInOnceAndRegistersOnlyTheFirstTime() {
        Answer<Boolean> before = new Answer<>();
        // The number is not registered before its first sign-in.
        new RegStatusReq("13914000040", before, before, before).executeTask();
        assertFalse(before.await());
        // The code is read from the test server instead of arriving by SMS.
        String code = TestServer.smsCode("13914000040");
        Answer<Login> in = new Answer<>();
        new LoginVsCodeValidateReq(code, "13914000040", in, in, in).executeTask();
        Login first = in.await();
        assertTrue(first.getToken().length() > 0);

        Answer<Login> reused = new Answer<>();
        // Sending the same code a second time is refused, because a code signs in only once.
        new LoginVsCodeValidateReq(code, "13914000040", reused, reused, reused).executeTask();
        reused.awaitFailure();
        assertEquals("验证码错误或已过期", reused.failMessage);

        Answer<Boolean> after = new Answer<>();
        new RegStatusReq("13914000040", after, after, after).executeTask();
        // The first sign-in registered the number.
        assertTrue(after.await());
        Login again = TestServer.signIn("13914000040");
        // Signing in again finds the same account with an unchanged uuid, but it issues a new
        // token.
        assertEquals(first.getUuid(), again.getUuid());
        assertNotEquals(first.getToken(), again.getToken());
    }

    @Test
    public void oneTapTokenTheCarrierDidNotIssueIsRefused() {
        Answer<Login> forged = new Answer<>();
        // A token the carrier did not issue is refused with the server's fixed message.
        new LoginAcsValidateReq("not-a-carrier-token", forged, forged, forged).executeTask();
        forged.awaitFailure();
        assertEquals("一键登录校验失败，请使用其他方式登录", forged.failMessage);
    }

    @Test
    public void bindStatusTellsFreeTakenAndOwnNumbers() {
        TestServer.signIn("13914000041");
        TestServer.signIn("13914000042");
        // The second number signed in last, so it is the session's own and reads PENDING; the
        // first number, held by another account, reads BOUND; a number never signed in reads
        // UNBOUND.
        assertEquals(BindStatusReq.STATUS_PENDING, bindStatus("13914000042"));
        assertEquals(BindStatusReq.STATUS_BOUND, bindStatus("13914000041"));
        assertEquals(BindStatusReq.STATUS_UNBOUND, bindStatus("13914000043"));
    }

    // ---- profile and targets ----

    @Test
    public void recommendedNutritionFollowsTheBodyDataAndPlan() {
        TestServer.signIn("13914000044");
        // Mifflin-St Jeor: 10 x 70 + 6.25 x 175 - 5 x 30 + 5 = 1648.75; x 1.55 (sport level 2) = 2556; losing at
        // weekly target 2 takes 500 off.
        BasicInfoBean man = body("M", 1, 2, 2);
        TargetLevelDetail detail = target(man);
        assertEquals(2556, detail.gettDEE(), 0);
        // Basic calories round 1648.75 to 1649, the advice is 2556 - 500 = 2056, and the BMI is 70
        // / 1.75² = 22.86, shown as 22.9.
        assertEquals(1649, detail.getBasicCal());
        assertEquals(2056, detail.getCaloriesAdvice());
        assertEquals(22.9, detail.getBmi(), 0);
        TargetSubItem shown = defaultItem(detail.getSubItems());
        // For this body the split shown by default is MIDDLE, with 50 percent carbohydrate.
        assertEquals("MIDDLE", shown.getLevelNameEn());
        assertEquals(50, shown.getCarbAdvicePct());

        // A woman gaining at weekly target 1, sedentary: (1648.75 - 166) x 1.2 = 1779, plus 200.
        BasicInfoBean woman = body("F", 3, 1, 0);
        // This uses nutrition scheme 1 instead of the 2 that body() sets, and the default split
        // then reads LOW.
        woman.setNutritionScheme(1);
        TargetLevelDetail gain = target(woman);
        // The 166 is the gap between the formula's +5 for men and -161 for women; 1482.75 x 1.2 =
        // 1779.3 rounds to 1779, and 200 is added for gaining.
        assertEquals(1979, gain.getCaloriesAdvice());
        assertEquals("LOW", defaultItem(gain.getSubItems()).getLevelNameEn());

        // The v1 form gives the day's calories with each split in grams (4 kcal a gram of carbohydrate).
        Answer<TotalCalorieReference> levels = new Answer<>();
        // Plan 2 with weekly target 0 and sport level 0 gives 1648.75 x 1.2 = 1978.5, rounded to
        // 1979, with nothing added or taken off.
        new CalorieReferenceReq(body("M", 2, 0, 0), levels, levels, levels).executeTask();
        TotalCalorieReference reference = levels.await();
        assertEquals(1979, reference.getCaloriesAdvice());
        assertEquals(3, reference.getCalorieReferences().size());
        // At MIDDLE's 50 percent, 1979 x 0.5 / 4 = 247.375 g, shown as 247.4.
        assertEquals(247.4, reference.getCalorieReferences().get("MIDDLE").getCarbAdvice(), 0);
    }

    @Test
    public void incompleteBodyDataIsRefused() {
        TestServer.signIn("13914000045");
        Answer<TargetLevelDetail> noHeight = new Answer<>();
        // The height given is 0, so the request fails with the message asking for height and
        // weight.
        new TargetDetailLevelReq(new BasicInfoBean(new BigDecimal("60"),
                new InfoBean(1, new BasicBean(BIRTHDAY, new BigDecimal("70"), 0, "M"))), noHeight, noHeight, noHeight).executeTask();
        noHeight.awaitFailure();
        assertEquals("请先填写身高和体重", noHeight.failMessage);

        Answer<RecommendCaloric> noGender = new Answer<>();
        // The gender is null, so BasicInfoReq2 refuses the body data as incomplete.
        BasicInfoBean unknown = new BasicInfoBean(new BigDecimal("60"),
                new InfoBean(1, new BasicBean(BIRTHDAY, new BigDecimal("70"), 175, null)));
        new BasicInfoReq2(new TargetParams(unknown, 0, 50, 30, 20), noGender, noGender, noGender).executeTask();
        noGender.awaitFailure();
        assertEquals("请填写完整的身体数据", noGender.failMessage);
    }

    @Test
    public void weightRecordsAreListedWithTheirBmi() {
        TestServer.signIn("13914000046");
        Answer<RecommendCaloric> saved = new Answer<>();
        // Saves the 70 kg, 175 cm profile that the BMIs below are worked out from.
        new BasicInfoReq2(new TargetParams(body("M", 1, 2, 2), 0, 50, 30, 20), saved, saved, saved).executeTask();
        saved.await();
        Answer<Void> today = new Answer<>();
        new RecordWeightReq(new BigDecimal("65.5"), today, today, today).executeTask();
        today.await();
        Answer<Void> yesterday = new Answer<>();
        // UpdateWeightByDayReq takes one observer in its constructor; the fail observer is added
        // separately so that awaitFailure can see a refusal.
        UpdateWeightByDayReq earlier = new UpdateWeightByDayReq(new BigDecimal("68"), LocalDate.now().minusDays(1), yesterday);
        earlier.addFailObserver(yesterday);
        earlier.executeTask();
        yesterday.await();
        Answer<Void> tomorrow = new Answer<>();
        UpdateWeightByDayReq future = new UpdateWeightByDayReq(new BigDecimal("60"), LocalDate.now().plusDays(1), tomorrow);
        future.addFailObserver(tomorrow);
        future.executeTask();
        // A weight dated tomorrow is refused with the wrong-date message.
        tomorrow.awaitFailure();
        assertEquals("日期不正确", tomorrow.failMessage);

        Answer<List<WeightListBMI>> list = new Answer<>();
        WeightListBMIReq bmi = new WeightListBMIReq();
        bmi.addParseObserver(list);
        bmi.addFailObserver(list);
        bmi.executeTask();
        List<WeightListBMI> records = list.await();
        // There are two records, newest first: today's 65.5 kg, then yesterday's 68 kg.
        assertEquals(2, records.size());
        assertEquals(LocalDate.now().toString(), records.get(0).getDate());
        // Weight comes back in grams, so 65.5 kg reads as 65500.
        assertEquals(65500, records.get(0).getWeight());
        // 65.5 / 3.0625 = 21.39, shown as 21.4; 68 / 3.0625 = 22.20, shown as 22.2 below.
        assertEquals(21.4, records.get(0).getBmi(), 0);
        assertEquals(68000, records.get(1).getWeight());
        assertEquals(22.2, records.get(1).getBmi(), 0);

        User profile = Screens.profile("13914000046");
        assertEquals("65.5", profile.getNowWeight());
        // The loss is the body's 70 kg less the latest 65.5 kg, which gives 4.5.
        assertEquals("4.5", profile.getLossWeight());
    }

    /**
     * Every body has 70 kg, 175 cm, 60 as its first figure and the thirty-year birthday; only
     * gender, plan, weekly target and sport level vary, and the nutrition scheme is 2 unless
     * changed afterwards.
     */
    private static BasicInfoBean body(String gender, int plan, int weekTarget, int sportLevel) {
        BasicInfoBean body = new BasicInfoBean(new BigDecimal("60"),
                new InfoBean(plan, new BasicBean(BIRTHDAY, new BigDecimal("70"), 175, gender)));
        body.setWeeklyTarget(weekTarget);
        body.setSportLevel(sportLevel);
        body.setNutritionScheme(2);
        return body;
    }

    private static TargetLevelDetail target(BasicInfoBean body) {
        Answer<TargetLevelDetail> detail = new Answer<>();
        new TargetDetailLevelReq(body, detail, detail, detail).executeTask();
        return detail.await();
    }

    /**
     * Returns the first split flagged isShowDefault, and fails the test if no split is flagged.
     */
    private static TargetSubItem defaultItem(List<TargetSubItem> items) {
        for (TargetSubItem item : items) {
            if (item.isShowDefault()) return item;
        }
        throw new AssertionError("no default split");
    }

    /**
     * Returns the bind status the server gives for a number, as seen by the user currently signed
     * in.
     */
    private static int bindStatus(String mobile) {
        Answer<Integer> status = new Answer<>();
        new BindStatusReq(mobile, status, status, status).executeTask();
        return status.await();
    }
}
