/*
 * Exercises the community server end to end. The first test drives publishing, liking, commenting
 * and following through the real screens under Robolectric. The other tests call the app's request
 * classes directly and check the status codes and the rows the server stores. The helpers send,
 * page and ok attach an Answer to a request, run it and block on the result, so each step
 * completes before a later sign-in changes who is acting. Signing in as a different number between
 * steps is how the ownership rules are tested: only the author deletes or pins a post, and only
 * the owner touches a folder or a shop window.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.AddExp;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.CollectionBean;
import com.fenbevia.jsq.concrete.base.bean.DiscussBeanTop;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.request.AddCollectReq;
import com.fenbevia.jsq.concrete.base.request.AddDiscussReq;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.AddPraiseReq;
import com.fenbevia.jsq.concrete.base.request.AddProductReq;
import com.fenbevia.jsq.concrete.base.request.AddTopicReq;
import com.fenbevia.jsq.concrete.base.request.CollectExpReq;
import com.fenbevia.jsq.concrete.base.request.CollectReq;
import com.fenbevia.jsq.concrete.base.request.DeleteCollectReq;
import com.fenbevia.jsq.concrete.base.request.DeleteExpDiscussReq;
import com.fenbevia.jsq.concrete.base.request.DeleteExpReq;
import com.fenbevia.jsq.concrete.base.request.DeleteMyProductReq;
import com.fenbevia.jsq.concrete.base.request.DeletePraiseReq;
import com.fenbevia.jsq.concrete.base.request.DiscussReq;
import com.fenbevia.jsq.concrete.base.request.ExpTopReq;
import com.fenbevia.jsq.concrete.base.request.GetCollectListReq;
import com.fenbevia.jsq.concrete.base.request.GetOtherMessageReq;
import com.fenbevia.jsq.concrete.base.request.GetReportListReq;
import com.fenbevia.jsq.concrete.base.request.GetTopicMessageReq;
import com.fenbevia.jsq.concrete.base.request.GrassReq;
import com.fenbevia.jsq.concrete.base.request.MyProductWindowReq;
import com.fenbevia.jsq.concrete.base.request.NewTimeReq;
import com.fenbevia.jsq.concrete.base.request.OtherExpReq;
import com.fenbevia.jsq.concrete.base.request.PersonFansReq;
import com.fenbevia.jsq.concrete.base.request.PidBindReq;
import com.fenbevia.jsq.concrete.base.request.RemoveCollectReq;
import com.fenbevia.jsq.concrete.base.request.ReportReq;
import com.fenbevia.jsq.concrete.base.request.TklAddProductReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.MineIndexActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.PageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server groups (posts, comments, people, collections, topics and reports, showcase)
 * through the app's own request classes, and its done-criterion through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityServerTest {

    /**
     * Clears the LocalBroadcastManager singleton and CommonUtil's picked topic, folder and images
     * before and after each test, so receivers and picks left by earlier tests cannot affect this
     * one.
     */
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** Sends a request built with the answer as its parse observer, the answer also hearing of failures. */
    private static <T> Answer<T> send(MultiLoader<T> request, Answer<T> answer) {
        // Only the failure side is wired here. The parse side is already attached, either by the
        // request's constructor, which takes the same answer, or by page, so both outcomes reach
        // one Answer.
        request.addFailObserver(answer);
        // The answer is returned without waiting, so the caller chooses await for a success or
        // awaitFailure for an expected error code.
        request.executeTask();
        return answer;
    }

    /** The first page a list request answers from the server, with no cached page before it. */
    private static <T> List<T> page(final PageLoader<T> request) {
        // Several tests page the same list twice within one test, for example an author's posts
        // before and after the pin moves. Dropping cached answers makes the second read see the
        // new order instead of a stored copy.
        TestServer.forgetCachedAnswers();
        final Answer<List<T>> answer = new Answer<>();
        // PageLoader requests are built without an answer, so the parse observer is attached here
        // and receives the whole first page as one List.
        request.addParseObserver(answer);
        return send(request, answer).await();
    }

    /**
     * Used for requests whose success carries no value; their effect is checked afterwards through
     * the store or a later request.
     */
    private static void ok(MultiLoader<Void> request, Answer<Void> answer) {
        send(request, answer).await();
    }

    private static boolean has(List<ExperienceItem> posts, String id) {
        // Matches by id within the given list only, so a post that falls beyond the first page
        // returned by page would not be found.
        for (ExperienceItem p : posts) if (p.getId().equals(id)) return true;
        return false;
    }

    /**
     * Fetches a user's counts and follow flags as seen by whoever is signed in, which is why
     * isIfFocus depends on the current viewer.
     */
    private static OtherMessageBean person(String uid) {
        Answer<OtherMessageBean> a = new Answer<>();
        return send(new GetOtherMessageReq(uid, a), a).await();
    }

    /**
     * Covers the whole path: an author posts through AddExpActivity and its upload service, a
     * reader likes, comments and follows from the post screen, a second fan follows from the
     * author's page, and finally both screens and GetOtherMessageReq report the expected counts.
     */
    @Test
    public void aPostPublishedThroughTheAppGoesAroundAndItsAuthorsCountsAreRight() throws Exception {
        String author = PeopleJobsTest.person("13917000501", "发布心得的人");
        ArrayList<String> photos = new ArrayList<>();
        // One picture is supplied because the server refuses a post that has neither picture nor
        // video with 400, as the next test shows.
        photos.add(Phone.photo("done.jpg", 300, 300).getPath());
        AddExpActivity editor = Robolectric.buildActivity(AddExpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddExpActivity.class).putStringArrayListExtra("image_list", photos))
                .setup().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText("验收用的心得");
        // The next button hands the upload to AddExpUploadImagesService. Robolectric does not run
        // a started service on its own, so the test builds that service from the intent the screen
        // started and runs startCommand itself.
        editor.findViewById(R.id.tv_next).performClick();
        Robolectric.buildService(AddExpUploadImagesService.class, Phone.nextService(AddExpUploadImagesService.class))
                .create().startCommand(0, 1);
        // The upload finishes asynchronously, so the test waits until the store holds exactly one
        // post by the author before reading its id.
        Answer.waitFor(() -> Community.postsOf(author).size() == 1);
        String post = String.valueOf(Community.postsOf(author).get(0).get("id"));

        // a reader finds it in the feeds, likes it, comments on it and follows its author
        String reader = PeopleJobsTest.person("13917000502", "读心得的人");
        VipMainActivity main = Robolectric.buildActivity(VipMainActivity.class,
                VipMainActivity.newIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // Tapping this tab switches the main screen to discovery, where the recommend feed lists
        // the new post.
        main.findViewById(R.id.common_tableware).performClick();
        Rows.find((RecyclerView) Ui.fragment(main, RecommendFragment.class).getView().findViewById(R.id.recycle_view), "验收用的心得")
                .performClick();
        // Besides the UI, the newest-first feed request is checked for the post, so the feed data
        // is verified directly and not only through its rendering.
        assertTrue(has(page(new NewTimeReq()), post));
        // The row click started RecomItemActivity; building it from that started intent opens the
        // same post the reader tapped.
        RecomItemActivity screen = Robolectric.buildActivity(RecomItemActivity.class,
                Ui.sent(shadowOf(main).getNextStartedActivity())).setup().get();
        // Post details load asynchronously, so the test waits for the title first; clicking like
        // or comment before then would act on a screen with no post loaded.
        Answer.waitFor(() -> "验收用的心得".equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
        screen.findViewById(R.id.tv_up).performClick();
        screen.findViewById(R.id.tv_discuss).performClick();
        SendMessageFragment box = Ui.dialog(screen, SendMessageFragment.class);
        ((EditText) box.getView().findViewById(R.id.edit_content)).setText("学到了");
        box.getView().findViewById(R.id.tv_send).performClick();
        screen.findViewById(R.id.tv_become_fan).performClick();
        // Both counters reading "1" shows that the screen refreshed after the like and after the
        // comment, each counted once.
        Answer.waitFor(() -> "1".equals(((TextView) screen.findViewById(R.id.tv_up)).getText().toString())
                && "1".equals(((TextView) screen.findViewById(R.id.tv_discuss_num)).getText().toString()));
        Ui.toast("关注成功");

        // a second fan follows from the author's page
        PeopleJobsTest.person("13917000503", "第二个粉丝");
        // The test waits for the fan count to read "1", the first reader, so the follow click
        // happens only after the page has loaded its state.
        OtherIndexActivity page = Robolectric.buildActivity(OtherIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherIndexActivity.class).putExtra("id", author)).setup().get();
        Answer.waitFor(() -> "1".equals(((TextView) page.findViewById(R.id.tv_fans_num)).getText().toString()));
        page.findViewById(R.id.tv_become_fan).performClick();
        // Two rows now point at the author, one from each fan.
        Answer.waitFor(() -> Community.rows("follows", "toUid", author).size() == 2);

        // the author follows the first reader back, and their own page counts right
        TestServer.signIn("13917000501");
        MineIndexActivity mine = Robolectric.buildActivity(MineIndexActivity.class).setup().get();
        // Expects 2 fans from the two followers and 0 follows, because at this point the author
        // has followed nobody.
        Answer.waitFor(() -> "2".equals(((TextView) mine.findViewById(R.id.tv_fans_num)).getText().toString()));
        assertEquals("0", ((TextView) mine.findViewById(R.id.tv_focus_num)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_other_num)).getText().toString());
        Answer<Void> back = new Answer<>();
        // Following the reader back raises the author's follow count to 1 and the reader's fan
        // count to 1, both checked below.
        ok(new AddFocusReq(reader, back), back);
        OtherMessageBean counted = person(author);
        assertEquals(2, counted.getFansNum());
        assertEquals(1, counted.getFocusNum());
        assertEquals(1, counted.getExperienceNum());
        assertEquals(1, person(reader).getFansNum());
    }

    /**
     * Checks that a post without picture or video is refused, that a non-author gets 403 for
     * delete and pin, that a repeated like is stored once, that pinning a second post unpins the
     * first, and that deleting a post removes its likes and comments.
     */
    @Test
    public void postsNeedAPictureOrVideoAndOnlyTheirAuthorDeletesOrPinsThem() {
        String author = TestServer.signIn("13917000504").getUuid();
        Answer<AddExp> bare = new Answer<>();
        // Both the image list and the video field are empty, so the request carries nothing visual
        // and the server answers 400.
        send(new AddExpReq(new AddExpParams("", "没有图", "", "", "", new ArrayList<String>()),
                new ArrayList<>(), "", bare, bare, bare), bare);
        assertEquals(400, bare.awaitFailure());
        // Two posts are needed so that the pin can later move from one to the other.
        String first = Community.publish("置顶前");
        String second = Community.publish("置顶后");
        Answer<Void> a = new Answer<>();
        // Flag 1 pins the first post, which makes it lead the author's list as later seen by
        // another user.
        ok(new ExpTopReq(first, 1, a), a);

        TestServer.signIn("13917000505");
        a = new Answer<>();
        // A different signed-in user gets 403 both for deleting and for pinning posts that are not
        // theirs.
        assertEquals(403, send(new DeleteExpReq(first, a), a).awaitFailure());
        a = new Answer<>();
        assertEquals(403, send(new ExpTopReq(second, 1, a), a).awaitFailure());
        // the pinned post leads its author's list
        assertEquals(first, page(new OtherExpReq(author)).get(0).getId());
        // Liking twice with the same flag leaves one praise row; the duplicate is absorbed, not
        // counted.
        a = new Answer<>();
        ok(new AddExpPraiseReq(first, 1, a), a);
        a = new Answer<>();
        ok(new AddExpPraiseReq(first, 1, a), a);
        assertEquals(1, Community.rows("praises", "expId", first).size());
        a = new Answer<>();
        // This comment comes from a non-author, so the later deletion must remove another user's
        // rows too.
        ok(new AddDiscussReq("好", first, a), a);

        // pinning another post takes the pin from the first; deleting takes its likes and comments
        TestServer.signIn("13917000504");
        a = new Answer<>();
        ok(new ExpTopReq(second, 1, a), a);
        // Pinning the second post clears userTopTime on the first, so an author has at most one
        // pinned post at a time.
        assertNull(Community.post(first).get("userTopTime"));
        assertEquals(second, page(new OtherExpReq(author)).get(0).getId());
        a = new Answer<>();
        // Deleting the post removes the post row and cascades to its praise and discuss rows.
        ok(new DeleteExpReq(first, a), a);
        assertNull(Community.post(first));
        assertTrue(Community.rows("praises", "expId", first).isEmpty());
        assertTrue(Community.rows("discuss", "expId", first).isEmpty());
    }

    /**
     * Checks that a blank comment is refused, that replies stay under one top comment, that a
     * comment like counts once and can be withdrawn, and that only the post's author, not a third
     * person, deletes a comment.
     */
    @Test
    public void repliesFileUnderTheirCommentAndOnlyTheWriterOrAuthorDeletes() {
        String author = TestServer.signIn("13917000506").getUuid();
        String post = Community.publish("评论规则");
        String writer = TestServer.signIn("13917000507").getUuid();
        Answer<Void> a = new Answer<>();
        // A single space is treated as empty content and answered with 400.
        assertEquals(400, send(new AddDiscussReq(" ", post, a), a).awaitFailure());
        a = new Answer<>();
        ok(new AddDiscussReq("第一条", post, a), a);
        // The stored id of the top comment is used as the parent in both replies below.
        String top = String.valueOf(Community.rows("discuss", "content", "第一条").get(0).get("id"));

        String replier = TestServer.signIn("13917000508").getUuid();
        a = new Answer<>();
        // Both reply calls pass the thread's top comment as their last id, which is why the
        // reply-to-a-reply still lands under that top comment instead of starting a new level.
        ok(new AddDiscussReq("回复第一条", top, writer, post, top, a), a);
        String reply = String.valueOf(Community.rows("discuss", "content", "回复第一条").get(0).get("id"));
        // answering a reply files it under the same top comment, addressed to the reply's writer
        TestServer.signIn("13917000507");
        a = new Answer<>();
        ok(new AddDiscussReq("回复回复", reply, replier, post, top, a), a);
        Map<String, Object> second = Community.rows("discuss", "content", "回复回复").get(0);
        assertEquals(top, second.get("parentId"));
        assertEquals(replier, second.get("toUid"));
        // The thread page has one top-level entry holding both replies, so replies never appear as
        // top-level comments.
        List<DiscussBeanTop> thread = page(new DiscussReq(post));
        assertEquals(1, thread.size());
        assertEquals(2, thread.get(0).getList().size());

        // a like on a comment counts once and is taken back
        a = new Answer<>();
        // Liking the same comment twice leaves one row, and DeletePraiseReq then leaves none.
        ok(new AddPraiseReq(reply, replier, a), a);
        a = new Answer<>();
        ok(new AddPraiseReq(reply, replier, a), a);
        assertEquals(1, Community.rows("discussPraises", "discussId", reply).size());
        a = new Answer<>();
        ok(new DeletePraiseReq(reply, replier, a), a);
        assertTrue(Community.rows("discussPraises", "discussId", reply).isEmpty());

        // a third person may not delete the comment; the post's author may
        TestServer.signIn("13917000508");
        a = new Answer<>();
        // This user wrote a reply in the thread but neither the top comment nor the post, and
        // still gets 403 when deleting the top comment.
        assertEquals(403, send(new DeleteExpDiscussReq(post, top, a), a).awaitFailure());
        TestServer.signIn("13917000506");
        a = new Answer<>();
        // The post's author deletes the top comment, and every discuss row of the post goes with
        // it, replies included, while the post itself stays.
        ok(new DeleteExpDiscussReq(post, top, a), a);
        assertTrue(Community.rows("discuss", "expId", post).isEmpty());
        assertEquals(author, Community.post(post).get("uid"));
    }

    /**
     * Checks that following oneself is refused, that a duplicate follow counts once, that an
     * unknown user gives 404, and that the mutual flag is set when both sides follow each other.
     */
    @Test
    public void followingCountsOncePerPersonAndNeverOneself() {
        String star = TestServer.signIn("13917000509").getUuid();
        Answer<Void> a = new Answer<>();
        // The signed-in user targets their own uuid, which the server answers with 400.
        assertEquals(400, send(new AddFocusReq(star, a), a).awaitFailure());
        String fan = TestServer.signIn("13917000510").getUuid();
        a = new Answer<>();
        ok(new AddFocusReq(star, a), a);
        a = new Answer<>();
        ok(new AddFocusReq(star, a), a);
        // The second follow leaves the fan count at 1.
        assertEquals(1, person(star).getFansNum());
        // Seen by the fan, the star is followed but not mutual, because the star has not followed
        // back yet.
        assertTrue(person(star).isIfFocus());
        assertFalse(person(star).isIfEachOtherFocus());
        a = new Answer<>();
        // An unknown uid gives 404 both for following and for reading the profile.
        assertEquals(404, send(new AddFocusReq("no-such-user", a), a).awaitFailure());
        Answer<OtherMessageBean> nobody = new Answer<>();
        assertEquals(404, send(new GetOtherMessageReq("no-such-user", nobody), nobody).awaitFailure());

        TestServer.signIn("13917000509");
        a = new Answer<>();
        // Once the star follows back, the fan's entry on the star's fans list is marked mutual.
        ok(new AddFocusReq(fan, a), a);
        List<OtherMessageBean> fans = page(new PersonFansReq(star));
        assertEquals(fan, fans.get(0).getUserId());
        assertTrue(fans.get(0).isIfEachOtherFocus());
    }

    /**
     * Checks that every new user starts with a default folder, that keeping a post again moves it
     * instead of duplicating it, and that another user cannot delete someone's folder.
     */
    @Test
    public void aPostIsKeptInOneFolderAtMostAndFoldersAreOwnersOnly() {
        TestServer.signIn("13917000511");
        String post = Community.publish("收藏规则");
        TestServer.signIn("13917000512");
        Answer<List<CollectionBean>> folders = new Answer<>();
        // Before any keep, the fresh user already owns exactly one folder, the default one.
        List<CollectionBean> first = send(new GetCollectListReq(folders), folders).await();
        assertEquals(1, first.size());
        assertEquals("默认收藏夹", first.get(0).getFileName());
        Answer<Void> a = new Answer<>();
        // An empty folder id with flag 1 keeps the post in the default folder.
        ok(new CollectReq(Collections.singletonList(post), "", 1, a), a);
        Answer<CollectionBean> made = new Answer<>();
        String other = send(new AddCollectReq("第二个收藏夹", "", made), made).await().getId();
        a = new Answer<>();
        // Keeping the same post in a second folder moves its single collects row to that folder
        // instead of adding a second row.
        ok(new CollectReq(Collections.singletonList(post), other, 1, a), a);
        assertEquals(1, Community.rows("collects", "expId", post).size());
        assertEquals(other, Community.rows("collects", "expId", post).get(0).get("folderId"));
        a = new Answer<>();
        // After RemoveCollectReq naming the default folder, the default folder lists the post and
        // the new folder is empty. The request therefore moves the post into the named folder.
        ok(new RemoveCollectReq(Collections.singletonList(post), first.get(0).getId(), a), a);
        assertTrue(has(page(new CollectExpReq(first.get(0).getId())), post));
        assertTrue(page(new CollectExpReq(other)).isEmpty());

        TestServer.signIn("13917000513");
        a = new Answer<>();
        // A third user deleting another person's folder gets 404, and the collects row is left
        // intact.
        assertEquals(404, send(new DeleteCollectReq(other, a), a).awaitFailure());
        assertEquals(1, Community.rows("collects", "expId", post).size());
    }

    /**
     * Checks that adding an existing topic name returns the existing topic with no second row,
     * that an unknown topic gives 404, that the report reasons are a fixed list of six in this
     * order, and that reporting an unknown post gives 404.
     */
    @Test
    public void aTopicNameIsTakenOnceAndReportsNeedAPost() {
        TestServer.signIn("13917000514");
        Answer<HotTopicItem> a = new Answer<>();
        String id = send(new AddTopicReq("", "唯一的话题名", a), a).await().getId();
        a = new Answer<>();
        assertEquals(id, send(new AddTopicReq("", "唯一的话题名", a), a).await().getId());
        assertEquals(1, Community.rows("topics", "name", "唯一的话题名").size());
        Answer<HotTopicItem> missing = new Answer<>();
        assertEquals(404, send(new GetTopicMessageReq("no-such-topic", missing), missing).awaitFailure());

        Answer<List<String>> reasons = new Answer<>();
        assertEquals(Arrays.asList("垃圾广告", "色情低俗", "人身攻击", "虚假信息", "抄袭内容", "其他"),
                send(new GetReportListReq(reasons), reasons).await());
        Answer<Void> report = new Answer<>();
        assertEquals(404, send(new ReportReq("no-such-post", "说明", "其他", report), report).awaitFailure());
    }

    /**
     * Checks that the grass feed includes a post carrying shop-window goods and leaves out a plain
     * post by the same user.
     */
    @Test
    public void theGrassFeedHoldsOnlyPostsWithGoods() throws Exception {
        String me = TestServer.signIn("13917000517").getUuid();
        Answer<Void> a = new Answer<>();
        // The goods are first put into the signed-in user's shop window, and the id of that row is
        // what a post refers to.
        ok(new AddProductReq(new Product(new JSONObject().put("item_id", "item-517").put("name", "种草的餐盒").put("price", 30)), a), a);
        String goods = String.valueOf(Community.rows("shopWindow", "uid", me).get(0).get("id"));
        Answer<AddExp> made = new Answer<>();
        // The last list in AddExpParams carries the goods ids, and one image is given so that the
        // post is accepted.
        send(new AddExpReq(new AddExpParams("", "带货的心得", "", "", "", new ArrayList<>(Collections.singletonList(goods))),
                Collections.singletonList(new com.fenbevia.jsq.concrete.base.bean.ImageBean("1:1", Community.photoUrl())), "",
                made, made, made), made);
        String withGoods = made.await().getExperienceId();
        String plain = Community.publish("不带货的心得");
        List<ExperienceItem> grass = page(new GrassReq());
        assertTrue(has(grass, withGoods));
        assertFalse(has(grass, plain));
    }

    /**
     * Checks that arbitrary text is refused as a product share, that adding the same item twice
     * shows it once, that a literal "null" pid is refused, and that only the owner can take goods
     * out.
     */
    @Test
    public void goodsAreShownOnceAndOnlyTheirOwnerTakesThemOut() throws Exception {
        String owner = TestServer.signIn("13917000515").getUuid();
        Answer<Void> a = new Answer<>();
        assertEquals(400, send(new TklAddProductReq("随便一段话", a), a).awaitFailure());
        Product goods = new Product(new JSONObject().put("item_id", "item-515").put("name", "规则用的坚果").put("price", 9.9));
        a = new Answer<>();
        ok(new AddProductReq(goods, a), a);
        a = new Answer<>();
        // The same item is added twice, yet the own window shows a single entry.
        ok(new AddProductReq(goods, a), a);
        List<Product> shown = page(new MyProductWindowReq());
        assertEquals(1, shown.size());
        a = new Answer<>();
        assertEquals(400, send(new PidBindReq("null", a), a).awaitFailure());

        TestServer.signIn("13917000516");
        // Another user sees the owner's goods by passing the owner's uid to MyProductWindowReq.
        assertEquals("规则用的坚果", page(new MyProductWindowReq(owner)).get(0).getName());
        a = new Answer<>();
        // The non-owner's delete is awaited as a success, yet the owner's row remains, so deletion
        // only reaches the caller's own window.
        ok(new DeleteMyProductReq(new ArrayList<>(Collections.singletonList(shown.get(0).getId())), a), a);
        assertEquals(1, Community.rows("shopWindow", "uid", owner).size());
    }
}
