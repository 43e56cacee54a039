/*
 * Robolectric tests that open post screens the way the app does, tap through them, and check both
 * the views and the rows the test server keeps. Each test signs in one or two numbered accounts
 * with TestServer.signIn, publishes through Community, and switches accounts so the right person
 * is author or reader. Screen loads and requests run asynchronously, so every check that depends
 * on them goes through Answer.waitFor, or through Answer.await for direct requests. Dialogs and
 * toasts are reached through Ui, list rows through Rows, and server state through Community.post
 * and Community.rows.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.vodplayerview.constants.PlayParameter;
import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.AddExp;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.UploadVideoInfo;
import com.fenbevia.jsq.concrete.base.request.AddDiscussReq;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.GetUploadVideoInfoReq;
import com.fenbevia.jsq.concrete.main.vip.ShareExpFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading a post, its photos and a video post; liking and commenting;
 * sharing, deleting, pinning and reporting.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

    /**
     * JUnit applies this rule around each test method, so every test runs under it regardless of
     * order.
     */
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** Opens a post the way a feed does (DryCargoFragment.onItemClick) and waits for it to show. */
    private static RecomItemActivity open(String postId, String title) {
        // The extras match what a feed passes: exp_id names the post and type is fixed at 0 for
        // every plain post in these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecomItemActivity.class)
                .putExtra("exp_id", postId).putExtra("type", 0);
        // setup() takes the activity through create, start and resume. The post text only arrives
        // later, so the wait on the title keeps callers from reading empty views.
        RecomItemActivity screen = Robolectric.buildActivity(RecomItemActivity.class, intent).setup().get();
        TextView titleView = screen.findViewById(R.id.tv_title);
        Answer.waitFor(() -> title.equals(titleView.getText().toString()));
        return screen;
    }

    /**
     * Casts without checking, so an id whose view is not a TextView throws ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aPostIsReadByItsExtrasAndByItsLink() {
        // The first account writes the post and the second reads it, so the screen shows someone
        // else's post and its follow button is visible.
        TestServer.signIn("13917000101");
        String post = Community.publish("周末早餐", "两个鸡蛋一杯奶", "", "");
        TestServer.signIn("13917000102");

        RecomItemActivity screen = open(post, "周末早餐");
        assertEquals("两个鸡蛋一杯奶", text(screen, R.id.tv_content));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_become_fan).getVisibility());
        // A swipe up that starts on the like button scrolls the post, shown shorter than it is.
        ViewGroup scroll = screen.findViewById(R.id.scroll);
        // Forcing a 1080 by 600 pixel size on the scroll view keeps the post's content taller than
        // its frame, which leaves room for the swipe to scroll.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 600);
        View up = screen.findViewById(R.id.tv_up);
        // A point 5 pixels inside the like button's top-left corner, in the coordinates of the
        // button's own parent.
        float x = up.getLeft() + 5, y = up.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 10 ms apart, each 30 pixels higher than the touch-down, lift the finger 120
        // pixels in total, well past the touch slop at which a scroll view takes over a drag from
        // its child.
        for (int i = 1; i <= 4; i++) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y - 120, 0));
        // The message carries the actual offset, so a failure shows how far the view moved (0 if
        // the button kept the gesture).
        assertTrue("scrollY " + scroll.getScrollY(), scroll.getScrollY() > 0);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jsq://recomitemactivity?exp_id=" + post + "&type=0"));
        RecomItemActivity linked = Robolectric.buildActivity(RecomItemActivity.class, link).setup().get();
        Answer.waitFor(() -> "周末早餐".equals(text(linked, R.id.tv_title)));
        // the server counts who opened it
        assertEquals(1, ((List<?>) Community.post(post).get("viewers")).size());
    }

    @Test
    public void aPhotoOfAPostOpensLargeAndIsSaved() {
        TestServer.signIn("13917000103");
        String post = Community.publish("午餐沙拉");
        RecomItemActivity screen = open(post, "午餐沙拉");

        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The pager adds its pages only after the photos load, so getChildAt(0) would be null
        // before this wait.
        Answer.waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.image).performClick();
        // The tap starts the viewer without running it. Building the viewer below from this same
        // intent carries over whatever extras the post screen put in.
        Intent large = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleImageViewerActivity2.class.getName(), large.getComponent().getClassName());

        SingleImageViewerActivity2 viewer = Robolectric.buildActivity(SingleImageViewerActivity2.class, large).setup().get();
        android.widget.ImageView photo = viewer.findViewById(R.id.common_image_view);
        Answer.waitFor(() -> photo.getDrawable() != null);
        longPress(photo);
        DownloadExpImageFragment save = Ui.dialog(viewer, DownloadExpImageFragment.class);
        save.getView().findViewById(R.id.tv_download).performClick();
        // String.valueOf turns a missing toast into "null", so the check keeps waiting instead of
        // throwing.
        Answer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享截图已保存在"));
        // Whatever follows the fixed prefix is the path of the saved file, which must exist.
        String path = ShadowToast.getTextOfLatestToast().substring("分享截图已保存在".length());
        assertTrue(new File(path).isFile());
    }

    /** A finger held on the view (the photo view reads long presses from touches). */
    private static void longPress(View view) {
        // Down and up share the same down time, as one gesture needs. The up's event time is read
        // after idling, so it lands past the timeout.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Advancing the main looper's clock past the long-press timeout, plus 100 ms margin, runs
        // the long-press callback that the touch-down posted.
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void aVideoPostPlaysInThePlayer() {
        TestServer.signIn("13917000104");
        Answer<UploadVideoInfo> upload = new Answer<>();
        // The same Answer serves as all three callbacks the request takes, and await returns the
        // upload info it receives.
        new GetUploadVideoInfoReq("跑步.mp4", "跑步", upload, upload, upload).executeTask();
        String videoId = upload.await().getVideoId();
        Answer<AddExp> a = new Answer<>();
        // The cover ImageBean gives a "3:4" ratio and a photo URL from Community; the tag list is
        // empty.
        new AddExpReq(new AddExpParams("晨跑五公里", "晨跑", "", "", "", new ArrayList<String>()),
                Collections.singletonList(new ImageBean("3:4", Community.photoUrl())), videoId, a, a, a).executeTask();
        String post = a.await().getExperienceId();

        // as a feed opens a post with a video
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecomVideoItemActivity.class)
                .putExtra("exp_id", post).putExtra("video_id", videoId);
        RecomVideoItemActivity screen = Robolectric.buildActivity(RecomVideoItemActivity.class, intent).setup().get();
        View player = screen.findViewById(R.id.video_view);
        // The player's video id is read from the static PlayParameter field, so the wait covers
        // both the player being given this video and the post's text appearing under it.
        Answer.waitFor(() -> videoId.equals(PlayParameter.PLAY_PARAM_VID) && Rows.shows(player, "晨跑五公里"));
        // The play type is expected to be "vidauth" for a video opened by its id.
        assertEquals("vidauth", PlayParameter.PLAY_PARAM_TYPE);
    }

    @Test
    public void aPostIsLikedAndCommented() {
        // Author and reader ids are kept so the like and comment rows can be checked for who sent
        // them and whom they go to.
        String author = TestServer.signIn("13917000105").getUuid();
        String post = Community.publish("一周减重记录");
        String reader = TestServer.signIn("13917000106").getUuid();
        RecomItemActivity screen = open(post, "一周减重记录");

        screen.findViewById(R.id.tv_up).performClick();
        Answer.waitFor(() -> "1".equals(text(screen, R.id.tv_up)));
        // The praises row for this post records the reader as sender and the author as the person
        // liked.
        Map<String, Object> like = Community.rows("praises", "expId", post).get(0);
        assertEquals(reader, like.get("uid"));
        assertEquals(author, like.get("toUid"));

        comment(screen, "坚持就是胜利");
        Answer.waitFor(() -> "1".equals(text(screen, R.id.tv_discuss_num)));
        Map<String, Object> comment = Community.rows("discuss", "expId", post).get(0);
        assertEquals("坚持就是胜利", comment.get("content"));
        assertEquals(author, comment.get("toUid"));

        // a like on the comment
        RecyclerView comments = screen.findViewById(R.id.recycle_view);
        // The like count inside the comment's own row, not the post's tv_up.
        Rows.find(comments, "坚持就是胜利").findViewById(R.id.tv_up_num).performClick();
        // Comment likes are keyed by the comment's id as a string, so the row id is converted
        // before the lookup.
        Answer.waitFor(() -> Community.rows("discussPraises", "discussId", String.valueOf(comment.get("id"))).size() == 1);

        // taking the like on the post back
        screen.findViewById(R.id.tv_up).performClick();
        Answer.waitFor(() -> Community.rows("praises", "expId", post).isEmpty());
    }

    @Test
    public void aLikeOnTheReplyShownUnderALongThreadGoesToThatReply() {
        TestServer.signIn("13917000112");
        String post = Community.publish("早餐吃什么");
        Answer<Void> a = new Answer<>();
        // A top-level comment written through the request directly, without the screen; await
        // blocks until it is stored.
        new AddDiscussReq("燕麦粥配鸡蛋，再来一杯无糖豆浆就很好", post, a).executeTask();
        a.await();
        String top = String.valueOf(Community.rows("discuss", "expId", post).get(0).get("id"));
        // five replies by another reader fold the thread, leaving one reply shown under the comment
        String author = TestServer.signIn("13917000113").getUuid();
        // Each reply names the top comment twice and the replying account once, and is awaited
        // before the next is sent, so all five exist before the screen opens.
        for (int i = 0; i < 5; i++) {
            Answer<Void> r = new Answer<>();
            new AddDiscussReq("回复" + i, top, author, post, top, r).executeTask();
            r.await();
        }
        RecomItemActivity screen = open(post, "早餐吃什么");
        RecyclerView comments = screen.findViewById(R.id.recycle_view);
        // The long comment is looked up by its opening words.
        View thread = Rows.find(comments, "燕麦粥");
        // The folded thread shows a reply under the comment, in the ll_little_message area.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.ll_little_message).getVisibility());
        thread.findViewById(R.id.tv_up_num2).performClick();
        // Only the replier, who is signed in, has liked anything, so their single discussPraises
        // row is the like just made.
        Answer.waitFor(() -> Community.rows("discussPraises", "uid", author).size() == 1);
        // The liked discuss row is found from that like's discussId; its parentId equal to the top
        // comment's id shows the like went to a reply, not the comment.
        Map<String, Object> liked = Community.rows("discuss", "id",
                String.valueOf(Community.rows("discussPraises", "uid", author).get(0).get("discussId"))).get(0);
        assertEquals(top, liked.get("parentId"));
        // the reply's name opens its author's page
        thread.findViewById(R.id.tv_name2).performClick();
        // The reply's name starts its author's page with the author's uuid in the "id" extra.
        assertEquals(author, shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

        // a short comment on top of the list shows its date beside the name, in the row the long one had
        comment(screen, "好吃");
        // Per the expectation above, a short comment shows tv_date while tv_date_hide is gone.
        View row = Rows.find(comments, "好吃");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_date).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_date_hide).getVisibility());
    }

    /** Writes a comment in the box the screen opens (SendMessageFragment) and sends it. */
    private static void comment(RecomItemActivity screen, String words) {
        // the bar's button, beside the back arrow (the comment rows have their own)
        ((View) screen.findViewById(R.id.iv_back).getParent()).findViewById(R.id.tv_discuss).performClick();
        // Ui.dialog returns the showing dialog fragment of the given class; the text is set on its
        // edit box before send is tapped.
        SendMessageFragment box = Ui.dialog(screen, SendMessageFragment.class);
        ((EditText) box.getView().findViewById(R.id.edit_content)).setText(words);
        box.getView().findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void anOwnCommentIsAnsweredAndDeleted() {
        TestServer.signIn("13917000107");
        String post = Community.publish("自制全麦面包");
        TestServer.signIn("13917000108");
        RecomItemActivity screen = open(post, "自制全麦面包");
        // The reader's own comment on someone else's post, which is what makes the reply-or-delete
        // menu appear.
        comment(screen, "求配方");
        RecyclerView comments = screen.findViewById(R.id.recycle_view);

        // tapping one's own comment offers reply or delete
        Rows.find(comments, "求配方").findViewById(R.id.rl_item).performClick();
        DeleteOrReplyFragment menu = Ui.dialog(screen, DeleteOrReplyFragment.class);
        menu.getView().findViewById(R.id.tv_reply).performClick();
        SendMessageFragment box = Ui.dialog(screen, SendMessageFragment.class);
        ((EditText) box.getView().findViewById(R.id.edit_content)).setText("补充：要用高筋粉");
        box.getView().findViewById(R.id.tv_send).performClick();
        // Two rows for the post: the comment and the reply written from the menu.
        Answer.waitFor(() -> Community.rows("discuss", "expId", post).size() == 2);
        Map<String, Object> top = Community.rows("discuss", "content", "求配方").get(0);
        Map<String, Object> reply = Community.rows("discuss", "content", "补充：要用高筋粉").get(0);
        // The reply is tied to the comment through parentId.
        assertEquals(top.get("id"), reply.get("parentId"));

        // Delete takes three steps: the same menu, a confirmation dialog, and the success toast.
        Rows.find(comments, "求配方").findViewById(R.id.rl_item).performClick();
        Ui.dialog(screen, DeleteOrReplyFragment.class).getView().findViewById(R.id.tv_delete).performClick();
        Ui.dialog(screen, DeleteExpDiscussFragment.class).getView().findViewById(R.id.tv_confirm).performClick();
        Ui.toast("删除成功");
        // the replies go with the comment
        assertTrue(Community.rows("discuss", "expId", post).isEmpty());
    }

    @Test
    public void aCommentWithABannedWordOrTooLongIsNotSent() {
        TestServer.signIn("13917000109");
        String post = Community.publish("控糖心得");
        RecomItemActivity screen = open(post, "控糖心得");

        // The refusal toast text comes from the app's own string resource, so it matches whatever
        // wording that resource holds.
        comment(screen, "想瘦加微信问我");
        Ui.toast(screen.getString(R.string.with_disallow_word));
        // 301 characters, one over the 300 limit named in the toast.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 301; i++) longText.append('字');
        // After the refused send the box is still showing, so Ui.dialog returns it for the second
        // try.
        SendMessageFragment box = Ui.dialog(screen, SendMessageFragment.class);
        ((EditText) box.getView().findViewById(R.id.edit_content)).setText(longText);
        box.getView().findViewById(R.id.tv_send).performClick();
        Ui.toast("内容不能超过300个字哦");
        // Neither text reached the server: no discuss rows exist for the post.
        assertTrue(Community.rows("discuss", "expId", post).isEmpty());
    }

    @Test
    public void aVideoPostIsCommentedInItsCommentPanel() {
        TestServer.signIn("13917000110");
        Answer<UploadVideoInfo> upload = new Answer<>();
        new GetUploadVideoInfoReq("汤.mp4", "汤", upload, upload, upload).executeTask();
        String videoId = upload.await().getVideoId();
        Answer<AddExp> a = new Answer<>();
        // Only the second text field is filled, and that text is what the player is expected to
        // show.
        new AddExpReq(new AddExpParams("", "番茄蛋汤", "", "", "", new ArrayList<String>()),
                Collections.singletonList(new ImageBean("1:1", Community.photoUrl())), videoId, a, a, a).executeTask();
        String post = a.await().getExperienceId();
        TestServer.signIn("13917000111");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecomVideoItemActivity.class)
                .putExtra("exp_id", post).putExtra("video_id", videoId);
        RecomVideoItemActivity screen = Robolectric.buildActivity(RecomVideoItemActivity.class, intent).setup().get();
        View player = screen.findViewById(R.id.video_view);
        Answer.waitFor(() -> Rows.shows(player, "番茄蛋汤"));

        // The comment prompt sits inside the player view, so it is found by its exact text. If it
        // is absent, find returns null and the click throws.
        find(player, "说点什么...").performClick();
        DiscussFragment panel = Ui.dialog(screen, DiscussFragment.class);
        // Sending with an empty box raises the "cannot be empty" toast and stores nothing.
        panel.getView().findViewById(R.id.tv_send).performClick();
        Ui.toast("内容不能为空");
        panel.getDiscussEdit().setText("看起来很好喝");
        panel.getView().findViewById(R.id.tv_send).performClick();
        Answer.waitFor(() -> Community.rows("discuss", "expId", post).size() == 1);
        // The new comment is looked up in the panel's own list.
        Rows.find((RecyclerView) panel.getView().findViewById(R.id.recycle_view), "看起来很好喝");
    }

    /** The visible text view showing exactly the text. */
    private static View find(View view, String text) {
        // Checks this view first, then its children in order, depth first, returning the first
        // TextView whose whole text equals the given text; null if none match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSharedPostIsCounted() {
        TestServer.signIn("13917000112");
        String post = Community.publish("燕麦粥做法");
        RecomItemActivity screen = open(post, "燕麦粥做法");
        // Tapping the WeChat share icon is expected to show the success toast here and bump the
        // post's forward count.
        screen.findViewById(R.id.iv_share_weixin).performClick();
        Ui.toast("分享成功");
        // Comparing from the Integer side avoids a NullPointerException while forwardNum is still
        // missing, so the wait keeps polling.
        Answer.waitFor(() -> Integer.valueOf(1).equals(Community.post(post).get("forwardNum")));
    }

    @Test
    public void anOwnPostIsPinnedThenDeleted() {
        TestServer.signIn("13917000113");
        String post = Community.publish("我的第一篇");
        RecomItemActivity screen = open(post, "我的第一篇");
        // one's own post: no follow button, and the menu offers pin and delete
        assertEquals(View.GONE, screen.findViewById(R.id.tv_become_fan).getVisibility());

        screen.findViewById(R.id.iv_share).performClick();
        ShareExpFragment menu = Ui.dialog(screen, ShareExpFragment.class);
        // On one's own post the report entry is relabelled with the delete string.
        assertEquals(screen.getString(R.string.common_delete),
                ((TextView) menu.getView().findViewById(R.id.tv_report)).getText().toString());
        menu.getView().findViewById(R.id.tv_top).performClick();
        // Pinning is seen on the server as a userTopTime value on the post.
        Answer.waitFor(() -> Community.post(post).get("userTopTime") != null);

        screen.findViewById(R.id.iv_share).performClick();
        Ui.dialog(screen, ShareExpFragment.class).getView().findViewById(R.id.tv_report).performClick();
        // Ui.answer(true) accepts the confirmation that the delete entry asks for before removing
        // the post.
        Ui.answer(true);
        Ui.toast("删除成功");
        // After deletion the post lookup returns null, and the screen finishes itself.
        assertNull(Community.post(post));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherPersonsPostIsReported() {
        TestServer.signIn("13917000114");
        String post = Community.publish("三天瘦十斤的秘诀");
        String reader = TestServer.signIn("13917000115").getUuid();
        RecomItemActivity screen = open(post, "三天瘦十斤的秘诀");

        // an ordinary post shows no article strip, and another person's post offers no pin
        for (int id : new int[]{R.id.tv_more_dry_cargo, R.id.look_more_item, R.id.rv_dry_cargo}) {
            // isShown is false if the view or any ancestor is not visible, so these checks pass
            // whichever of them hides the article strip.
            assertFalse(screen.findViewById(id).isShown());
        }
        screen.findViewById(R.id.iv_share).performClick();
        View menu = Ui.dialog(screen, ShareExpFragment.class).getView();
        // On another person's post the pin entry is gone and the report entry reports.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_top).getVisibility());
        menu.findViewById(R.id.tv_report).performClick();
        SendReportFragment reasons = Ui.dialog(screen, SendReportFragment.class);
        // Picking a reason opens the description step; an empty description is refused before the
        // report is sent.
        Rows.find((RecyclerView) reasons.getView().findViewById(R.id.recycle_view), "虚假信息").performClick();
        WriteReportFragment write = Ui.dialog(screen, WriteReportFragment.class);
        write.getView().findViewById(R.id.tv_next).performClick();
        Ui.toast("描述不能为空");
        ((EditText) write.getView().findViewById(R.id.et_content)).setText("夸大减重效果");
        write.getView().findViewById(R.id.tv_next).performClick();
        Ui.toast("举报成功");
        // The stored report records the reader as sender, the chosen reason as title and the
        // description as content.
        Map<String, Object> report = Community.rows("reports", "expId", post).get(0);
        assertEquals(reader, report.get("uid"));
        assertEquals("虚假信息", report.get("title"));
        assertEquals("夸大减重效果", report.get("content"));
    }
}
