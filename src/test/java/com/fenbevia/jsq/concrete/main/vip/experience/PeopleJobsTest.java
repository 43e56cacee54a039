/*
 * Drives collection folders, following, profile pages, bio editing and the message inbox under
 * Robolectric, checking the server's store after each UI action. person signs in and names a user,
 * returning the uuid, so the same numbers can later act as author or viewer. open loads a post
 * screen and waits for its title before the test clicks anything. follow takes the activity that a
 * click started, asserts its class and builds it from that intent.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.CollectionBean;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.AddCollectReq;
import com.fenbevia.jsq.concrete.base.request.AddDiscussReq;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.CollectReq;
import com.fenbevia.jsq.concrete.base.request.RegReq;
import com.fenbevia.jsq.concrete.mine.MineIndexActivity;

import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Collection folders; following and the fans and follows lists;
 * profiles and one's own tabs and bio; the message inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    /**
     * Resets LocalBroadcastManager and CommonUtil's picks around each test, so that folder or
     * topic choices from an earlier test never leak into this one.
     */
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** Signs in (registering the number) and names the user, as the sign-up screen does. */
    static String person(String mobile, String name) {
        // RegReq names whoever is signed in, so the sign-in must come first; CommunityServerTest
        // reuses this helper for its authors and readers.
        Login login = TestServer.signIn(mobile);
        Answer<Login> named = new Answer<>();
        new RegReq(name, named, named, named).executeTask();
        named.await();
        return login.getUuid();
    }

    private static RecomItemActivity open(String postId, String title) {
        // Type 0 opens an ordinary post; articles use type 2, as the articles tab passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecomItemActivity.class)
                .putExtra("exp_id", postId).putExtra("type", 0);
        RecomItemActivity screen = Robolectric.buildActivity(RecomItemActivity.class, intent).setup().get();
        // The title arrives asynchronously, and clicks on the screen before it has loaded would
        // act on no post.
        Answer.waitFor(() -> title.equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
        return screen;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Asserting the target class first makes a click that opened a different screen fail here,
        // instead of failing later with a confusing error.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, Ui.sent(next)).setup().get();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycle_view);
    }

    private static RecyclerView list(android.support.v4.app.Fragment f) {
        return f.getView().findViewById(R.id.recycle_view);
    }

    @Test
    public void aPostIsKeptInTheDefaultFolderWhichOpensFromOnesOwnPage() {
        person("13917000301", "收藏作者");
        String post = Community.publish("低脂鸡胸肉");
        String me = person("13917000302", "收藏的人");
        RecomItemActivity screen = open(post, "低脂鸡胸肉");

        screen.findViewById(R.id.tv_collect).performClick();
        CollectFragment folders = Ui.dialog(screen, CollectFragment.class);
        Rows.find(list(folders), "默认收藏夹").performClick();
        Ui.toast("收藏成功");
        Map<String, Object> kept = Community.rows("collects", "uid", me).get(0);
        assertEquals(post, kept.get("expId"));
        // After the keep, the collect counter on the post screen reads 1.
        Answer.waitFor(() -> "1".equals(((TextView) screen.findViewById(R.id.tv_collect)).getText().toString()));

        MineIndexActivity mine = Robolectric.buildActivity(MineIndexActivity.class).setup().get();
        // Page 1 of the own page's pager holds the folder list.
        mine.getViewPager().setCurrentItem(1);
        Rows.find(list(Ui.fragment(mine, MyCollectFragment.class)), "默认收藏夹").performClick();
        CollectActivity folder = follow(mine, CollectActivity.class);
        Rows.find(list(folder), "低脂鸡胸肉");

        // the default folder stays
        folder.findViewById(R.id.common_header_right_text).performClick();
        // Deleting the default folder is refused with a toast, and the folder stays.
        folder.findViewById(R.id.tv_delete).performClick();
        Ui.toast("该收藏夹无法删除哦");

        // taking the post out of the folder from the post
        screen.findViewById(R.id.tv_collect).performClick();
        // Tapping collect on a post that is already kept removes the keep instead of opening the
        // folder picker.
        Answer.waitFor(() -> Community.rows("collects", "uid", me).isEmpty());
    }

    @Test
    public void aNewFolderIsMadeWhileKeepingAPostAndIsDeleted() {
        person("13917000303", "建夹作者");
        String post = Community.publish("燕麦能量球");
        String me = person("13917000304", "建夹的人");
        RecomItemActivity screen = open(post, "燕麦能量球");

        screen.findViewById(R.id.tv_collect).performClick();
        Ui.dialog(screen, CollectFragment.class).getView().findViewById(R.id.tv_add).performClick();
        CreateCollectFragment create = Ui.dialog(screen, CreateCollectFragment.class);
        // Finishing with an empty name shows the "name must not be empty" toast and creates
        // nothing.
        create.getView().findViewById(R.id.tv_finish).performClick();
        Ui.toast("文件夹名称不能为空");
        ((EditText) create.getView().findViewById(R.id.et_content)).setText("减脂零食");
        create.getView().findViewById(R.id.tv_finish).performClick();
        Ui.toast("新建收藏夹成功");
        Map<String, Object> made = Community.rows("collections", "collectFileName", "减脂零食").get(0);
        assertEquals(me, made.get("uid"));
        // the post goes into the new folder
        Answer.waitFor(() -> Community.rows("collects", "folderId", String.valueOf(made.get("id"))).size() == 1);

        // as the own page's folder list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class)
                .putExtra("id", String.valueOf(made.get("id"))).putExtra("name", "减脂零食");
        CollectActivity folder = Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
        Rows.find(list(folder), "燕麦能量球");
        folder.findViewById(R.id.common_header_right_text).performClick();
        folder.findViewById(R.id.tv_delete).performClick();
        Ui.answer(true);
        Ui.toast("删除收藏夹成功");
        assertNull(TestServer.table("collections").get(String.valueOf(made.get("id"))));
        // Deleting the folder also removes the user's keeps stored in it.
        assertTrue(Community.rows("collects", "uid", me).isEmpty());
    }

    @Test
    public void aKeptPostIsMovedToAnotherFolderOnlyOnceSelected() {
        TestServer.signIn("13917000315");
        String post = Community.publish("要移动的心得");
        TestServer.signIn("13917000316");
        Answer<Void> keep = new Answer<>();
        new CollectReq(Collections.singletonList(post), "", 1, keep).executeTask();
        keep.await();
        // The keep was made with an empty folder id, so the default folder's id is read back from
        // the stored row.
        String defaultFolder = String.valueOf(Community.rows("collects", "expId", post).get(0).get("folderId"));
        Answer<CollectionBean> made = new Answer<>();
        new AddCollectReq("早餐合集", "", made).executeTask();
        String breakfast = made.await().getId();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class)
                .putExtra("id", defaultFolder).putExtra("name", "默认收藏夹");
        CollectActivity folder = Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
        Rows.find(list(folder), "要移动的心得");
        folder.findViewById(R.id.common_header_right_text).performClick();
        folder.findViewById(R.id.tv_remove).performClick();
        // Pressing move with nothing selected only shows a notice.
        Ui.toast("没有选中任何心得哦");
        // Tapping the row's iv_delete selects it for moving, and the notice then counts one
        // selected post.
        Rows.find(list(folder), "要移动的心得").findViewById(R.id.iv_delete).performClick();
        assertEquals("已选中1个心得", ((TextView) folder.findViewById(R.id.tv_notice)).getText().toString());
        folder.findViewById(R.id.tv_remove).performClick();
        CollectFragment folders = Ui.dialog(folder, CollectFragment.class);
        Rows.find(list(folders), "早餐合集").performClick();
        Answer.waitFor(() -> breakfast.equals(Community.rows("collects", "expId", post).get(0).get("folderId")));
        Answer.waitFor(() -> Rows.search(list(folder), "要移动的心得") == null);
    }

    @Test
    public void aPersonIsFollowedFromTheirPageAndUnfollowed() {
        String author = person("13917000305", "被关注的人");
        Community.publish("被关注的人的午餐");
        person("13917000330", "另一个粉丝");
        Answer<Void> followed = new Answer<>();
        // A second fan follows the author first, so the fans list has an entry other than the
        // viewer.
        new AddFocusReq(author, followed).executeTask();
        followed.await();
        String me = person("13917000306", "去关注的人");

        // as a post opens its author's page (RecomItemActivity, user_icon)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherIndexActivity.class).putExtra("id", author);
        OtherIndexActivity page = Robolectric.buildActivity(OtherIndexActivity.class, intent).setup().get();
        Answer.waitFor(() -> "被关注的人".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString()));
        // A post of type 0 hides the article tag on the author's page.
        assertEquals("an ordinary post is not marked as an article", View.GONE,
                Rows.find(list(page), "被关注的人的午餐").findViewById(R.id.tv_dry_tag).getVisibility());

        page.findViewById(R.id.tv_become_fan).performClick();
        Ui.toast("关注成功");
        assertEquals(author, Community.rows("follows", "uid", me).get(0).get("toUid"));
        // After following, the unfollow button is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_quit_fans).getVisibility());

        page.findViewById(R.id.ll_fans).performClick();
        PersonFansActivity fans = follow(page, PersonFansActivity.class);
        assertEquals("被关注的人的粉丝", ((TextView) fans.findViewById(R.id.common_header_title)).getText().toString());
        Rows.find(list(fans), "去关注的人");
        // on someone else's fans list a fan is followed, not followed back
        assertEquals("关注", ((TextView) Rows.find(list(fans), "另一个粉丝").findViewById(R.id.tv_become_fan)).getText().toString());

        page.findViewById(R.id.tv_quit_fans).performClick();
        Ui.answer(true);
        Ui.toast("取消关注成功");
        assertTrue(Community.rows("follows", "uid", me).isEmpty());
    }

    @Test
    public void aFanIsFollowedBackAndShowsInTheFollowsLists() {
        String star = person("13917000307", "有粉丝的人");
        String fan = person("13917000308", "粉丝甲");
        Answer<Void> a = new Answer<>();
        new AddFocusReq(star, a).executeTask();
        a.await();
        TestServer.signIn("13917000307");

        MineIndexActivity mine = Robolectric.buildActivity(MineIndexActivity.class).setup().get();
        Answer.waitFor(() -> "1".equals(((TextView) mine.findViewById(R.id.tv_fans_num)).getText().toString()));
        mine.findViewById(R.id.ll_fans).performClick();
        PersonFansActivity fans = follow(mine, PersonFansActivity.class);
        TextView back = Rows.find(list(fans), "粉丝甲").findViewById(R.id.tv_become_fan);
        // On one's own fans list, a fan not yet followed shows "回粉", the follow-back label.
        assertEquals("回粉", back.getText().toString());
        back.performClick();
        Ui.toast("关注成功");
        // Following back writes a follows row from the star to the fan.
        assertEquals(fan, Community.rows("follows", "uid", star).get(0).get("toUid"));

        mine.findViewById(R.id.ll_focus).performClick();
        PersonFocusActivity follows = follow(mine, PersonFocusActivity.class);
        Rows.find(list(follows), "粉丝甲");

        // the follows page with people to know
        MyFocusActivity myFocus = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        Rows.find(list(myFocus), "粉丝甲").findViewById(R.id.tv_quit_fans).performClick();
        Ui.answer(true);
        Ui.toast("取消关注成功");
        assertTrue(Community.rows("follows", "uid", star).isEmpty());
    }

    @Test
    public void recommendedPeopleWithPostsAreFollowed() {
        String cook = person("13917000309", "推荐的厨师");
        Community.publish("推荐的厨师的汤");
        String me = person("13917000310", "看推荐的人");
        RecommendPersonActivity people = Robolectric.buildActivity(RecommendPersonActivity.class).setup().get();
        Rows.findSwiping(list(people), "推荐的厨师").findViewById(R.id.tv_become_fan).performClick();
        Ui.toast("关注成功");
        assertEquals(cook, Community.rows("follows", "uid", me).get(0).get("toUid"));
    }

    @Test
    public void ownPageShowsOwnLikedAndKeptPostsAndTheBioIsEdited() {
        person("13917000311", "别人");
        String liked = Community.publish("我点赞的心得");
        String me = person("13917000312", "主页的人");
        Community.publish("我自己的心得");
        Answer<Void> like = new Answer<>();
        new AddExpPraiseReq(liked, 1, like).executeTask();
        like.await();

        MineIndexActivity mine = Robolectric.buildActivity(MineIndexActivity.class).setup().get();
        Answer.waitFor(() -> "主页的人".equals(((TextView) mine.findViewById(R.id.tv_name)).getText().toString()));
        Rows.find(list(Ui.fragment(mine, MyExpFragment.class)), "我自己的心得");
        mine.getViewPager().setCurrentItem(2);
        Rows.find(list(Ui.fragment(mine, UpExpFragment.class)), "我点赞的心得");

        mine.findViewById(R.id.ll_notice).performClick();
        MineIntroductionActivity bio = follow(mine, MineIntroductionActivity.class);
        EditText text = bio.findViewById(R.id.edit_content);
        // Text made only of spaces counts as empty.
        text.setText("  ");
        bio.findViewById(R.id.common_header_right_text).performClick();
        Ui.toast("简介不能为空");
        StringBuilder tooLong = new StringBuilder();
        // 101 characters is one over the 100-character limit.
        for (int i = 0; i < 101; i++) tooLong.append('字');
        text.setText(tooLong);
        bio.findViewById(R.id.common_header_right_text).performClick();
        Ui.toast("简介不能超过100个字");
        text.setText("爱吃也爱动");
        bio.findViewById(R.id.common_header_right_text).performClick();
        Ui.toast("简介更新成功");
        // The bio is stored in the profiles table under the user's uuid.
        assertEquals("爱吃也爱动", ((Map<?, ?>) TestServer.table("profiles").get(me)).get("introduction"));
        // Robolectric does not deliver activity results on its own, so the bio screen's result is
        // handed back to the own page, which then shows the new text.
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(bio).getResultIntent());
        assertEquals("爱吃也爱动", ((TextView) mine.findViewById(R.id.tv_notice)).getText().toString());
    }

    @Test
    public void theInboxListsCommentsNewFansLikesAndKeeps() {
        person("13917000313", "收消息的人");
        String post = Community.publish("收消息的心得");
        String fan = person("13917000314", "发消息的人");
        Answer<Void> a = new Answer<>();
        new AddDiscussReq("写得真好", post, a).executeTask();
        a.await();
        a = new Answer<>();
        new AddExpPraiseReq(post, 1, a).executeTask();
        a.await();
        a = new Answer<>();
        new CollectReq(Collections.singletonList(post), "", 1, a).executeTask();
        a.await();
        a = new Answer<>();
        // The post's author uid is read from the store, so the follow targets the inbox owner.
        new AddFocusReq(Community.post(post).get("uid").toString(), a).executeTask();
        a.await();
        // Signs back in as the author so that the inbox screens load that author's messages.
        String me = TestServer.signIn("13917000313").getUuid();

        NewDiscussActivity comments = Robolectric.buildActivity(NewDiscussActivity.class).setup().get();
        Rows.find(list(comments), "写得真好").performClick();
        Intent open = shadowOf(comments).getNextStartedActivity();
        assertEquals(post, open.getStringExtra("exp_id"));

        NewFocusActivity fans = Robolectric.buildActivity(NewFocusActivity.class).setup().get();
        Rows.find(list(fans), "发消息的人").findViewById(R.id.tv_become_fan).performClick();
        Ui.toast("关注成功");
        assertEquals(fan, Community.rows("follows", "uid", me).get(0).get("toUid"));

        NewUpCollectActivity likes = Robolectric.buildActivity(NewUpCollectActivity.class).setup().get();
        RecyclerView rows = list(likes);
        // The like and the keep come from the same person and arrive as separate rows, so the test
        // waits for at least two rows before tapping one.
        Answer.waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        Rows.find(rows, "发消息的人").performClick();
        assertEquals(post, shadowOf(likes).getNextStartedActivity().getStringExtra("exp_id"));
    }
}
