/*
 * Robolectric tests of the user's community home page and meal history. They use MineScreens
 * helpers to open screens and follow their intents, and TestServer to sign in and read stored
 * rows. They cover the fan count after another user follows, and copying the app number to the
 * clipboard. They also cover the certification tips, editing the introduction with its checks, and
 * the history's day totals and reload on a local broadcast. The last covers photographed meals
 * opening their detection.
 */
package com.fenbevia.jsq.concrete.mine;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.follow;
import static com.fenbevia.jsq.concrete.mine.MineScreens.next;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMain;
import static com.fenbevia.jsq.concrete.mine.MineScreens.openMineTab;
import static com.fenbevia.jsq.concrete.mine.MineScreens.picture;
import static com.fenbevia.jsq.concrete.mine.MineScreens.row;
import static com.fenbevia.jsq.concrete.mine.MineScreens.start;
import static com.fenbevia.jsq.concrete.mine.MineScreens.text;
import static com.fenbevia.jsq.concrete.mine.MineScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.DetectReq;
import com.fenbevia.jsq.concrete.jsq.detail.ModDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detect.vip.DetectFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.MineIntroductionActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.PersonFansActivity;
import com.fenbevia.jsq.concrete.mine.vip.MineMealActivity;
import com.fenbevia.jsq.concrete.mine.vip.MineRecordActivity;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * The community home page of the user (MineIndexActivity) and the meal history (MineMealActivity,
 * MineRecordActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MineIndexJobsTest {

    @After
    public void tearDown() {
        // MineScreens.closeAll runs after every test, pass or fail.
        closeAll();
    }

    /** The first rows of a list once it shows them. */
    private static View firstRow(Activity screen) {
        // Waits until the first row is bound: it exists, has a calories view, and that text is not
        // empty.
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        Answer.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.calories) != null
                && text(list.getChildAt(0), R.id.calories).length() > 0);
        return list.getChildAt(0);
    }

    /** The calories of a day of the meal history (its foods' rows show theirs under the same id). */
    private static String dayTotal(View day) {
        // The day's total is the calories view that is a direct child of the row's first child.
        // Nested food rows use the same id, so findViewById could return a food's value. Returns
        // null if no direct child matches.
        ViewGroup box = (ViewGroup) ((ViewGroup) day).getChildAt(0);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i).getId() == R.id.calories) return ((TextView) box.getChildAt(i)).getText().toString();
        }
        return null;
    }

    @Test
    public void homePageShowsTheProfileCountsAndNumberAndTakesANewIntroduction() {
        Login me = TestServer.signIn("13902140051");
        // The second user signs in and follows the first through AddFocusReq. The first then signs
        // in again, so the Mine tab shows one fan and zero followed.
        TestServer.signIn("13902140052");
        // The other user follows this one.
        Answer<Void> followed = new Answer<>();
        new AddFocusReq(me.getUuid(), followed).executeTask();
        followed.await();
        TestServer.signIn("13902140051");

        // The Mine tab has the app number made for the user; the home page opens from it.
        View mine = openMineTab(openMain()).getView();
        Answer.waitFor(() -> "1".equals(text(mine, R.id.tv_fans_num)));
        mine.findViewById(R.id.ll_fans).performClick();
        PersonFansActivity myFans = follow(next((Activity) mine.getContext()));
        assertEquals("我的粉丝", text(myFans, R.id.common_header_title));
        mine.findViewById(R.id.tv_my_index).performClick();
        MineIndexActivity home = follow(next((Activity) mine.getContext()));
        // Waits until the id text is longer than its bare prefix, meaning the app number has
        // loaded.
        Answer.waitFor(() -> text(home, R.id.tv_id).length() > "计食号：".length());
        // The expected number is read from the server's profile row for this user.
        String appNum = String.valueOf(row("profiles", me.getUuid()).get("appNum"));
        assertEquals("计食号：" + appNum, text(home, R.id.tv_id));
        assertEquals("1", text(home, R.id.tv_fans_num));
        assertEquals("0", text(home, R.id.tv_focus_num));

        // no posts yet: asking for the badge tells how many it takes (the tips are shown with the tag "")
        home.findViewById(R.id.tv_to_authentication).performClick();
        // Waits until the tips fragment is found and its view inflated, so its texts can be read.
        Answer.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("") != null
                && home.getSupportFragmentManager().findFragmentByTag("").getView() != null);
        View tips = home.getSupportFragmentManager().findFragmentByTag("").getView();
        // With no posts yet, the tips state that five posts are needed before applying for
        // certification.
        assertEquals("发布满5篇心得后才能申请认证", text(tips, R.id.tv_title));
        assertEquals("去发布", text(tips, R.id.tv_confirm));

        // Clicking the id copies only the number, without the prefix, and toasts.
        home.findViewById(R.id.tv_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(appNum, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.ll_fans).performClick();
        Intent fans = next(home);
        assertEquals(PersonFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(me.getUuid(), fans.getStringExtra("id"));

        // The introduction screen is opened for a result. The entered text has spaces at both ends
        // and is stored trimmed. Delivering its result updates the home page's notice text.
        home.findViewById(R.id.ll_notice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        MineIntroductionActivity intro = follow(asked.intent);
        type(intro, R.id.edit_content, " 每天记录一餐 ");
        intro.findViewById(R.id.common_header_right_text).performClick();
        Answer.waitFor(intro::isFinishing);
        assertEquals("每天记录一餐", row("profiles", me.getUuid()).get("introduction"));
        shadowOf(home).receiveResult(asked.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        assertEquals("每天记录一餐", text(home, R.id.tv_notice));
    }

    @Test
    public void introductionMustBeGivenAndShort() {
        Login me = TestServer.signIn("13902140053");
        MineIntroductionActivity intro = start(MineIntroductionActivity.class);
        // Whitespace-only input counts as empty and is refused with a toast.
        type(intro, R.id.edit_content, "   ");
        intro.findViewById(R.id.common_header_right_text).performClick();
        assertEquals("简介不能为空", ShadowToast.getTextOfLatestToast());
        // A zero-filled char[101] with each '\0' replaced gives 101 copies of one character, one
        // over the 100 limit.
        type(intro, R.id.edit_content, new String(new char[101]).replace('\0', '吃'));
        intro.findViewById(R.id.common_header_right_text).performClick();
        assertEquals("简介不能超过100个字", ShadowToast.getTextOfLatestToast());
        Answer.waitFor(() -> true);
        // Neither refused input finishes the screen or stores an introduction; the profile row may
        // not exist at all.
        assertFalse(intro.isFinishing());
        assertTrue(row("profiles", me.getUuid()) == null || row("profiles", me.getUuid()).get("introduction") == null);
    }

    @Test
    public void mealHistoryShowsEachDaysFoodsReloadsWhenToldAndOpensAFood() {
        TestServer.signIn("13902140054");
        // Logs 200 g of rice as today's lunch; the history's first row is labelled today with a
        // total of 232.
        MealSteps.logMeal("food-001", "米饭", LocalDate.now(), MealType.LUNCH, 200);
        MineMealActivity history = start(MineMealActivity.class);
        View today = firstRow(history);
        assertEquals("今天", text(today, R.id.common_date));
        assertEquals("232千卡", dayTotal(today));

        // Another screen logs a meal and tells the history to reload.
        MealSteps.logMeal("food-002", "白粥", LocalDate.now(), MealType.BREAKFAST, 100);
        LocalBroadcastManager.getInstance(history).sendBroadcast(new Intent(MineMealActivity.ACTION_REFRESH_MEAL_LIST));
        Answer.waitFor(() -> "278千卡".equals(dayTotal(firstRow(history))));

        RecyclerView foods = firstRow(history).findViewById(R.id.recycle_view);
        // The day's nested list now holds two foods; the rice row is found by its name.
        Answer.waitFor(() -> foods.getChildCount() == 2);
        View rice = null;
        for (int i = 0; i < foods.getChildCount(); i++) {
            if ("米饭".equals(text(foods.getChildAt(i), R.id.name))) rice = foods.getChildAt(i);
        }
        rice.performClick();
        assertEquals(ModDishFoodDetailActivity.class.getName(), next(history).getComponent().getClassName());
    }

    @Test
    public void photographedMealsAreListedAndOpenTheirDetection() throws IOException {
        TestServer.signIn("13902140055");
        File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/lunch.jpg"));
        Answer<DetectResult> detected = new Answer<>();
        // Sends the photo path twice and the same Answer for all three callbacks, then awaits it
        // so the record exists on the server.
        new DetectReq(photo.getPath(), photo.getPath(), detected, detected, detected).executeTask();
        detected.await();

        MineRecordActivity records = start(MineRecordActivity.class);
        View first = firstRow(records);
        assertTrue(text(first, R.id.name).length() > 0);
        assertTrue(text(first, R.id.calories).endsWith("千卡/100克"));
        first.performClick();
        // Opening a record uses startActivityForResult with request code 0.
        ShadowActivity.IntentForResult detail = shadowOf(records).getNextStartedActivityForResult();
        assertEquals(DetectFoodDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(0, detail.requestCode);
    }
}
