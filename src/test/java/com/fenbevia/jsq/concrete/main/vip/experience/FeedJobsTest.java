/*
 * Drives the discovery tabs of the main screen, a topic page and the search screen under
 * Robolectric. Each test seeds content through requests or straight into the server's store, then
 * signs in as a viewer and finds rows by their text. discovery opens the main screen on the
 * discovery tab, and list reads the recycle_view id that each list fragment uses. Where a row
 * opens another screen, the tests mostly check the started intent's extras instead of building
 * that screen.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.AddTopicReq;
import com.fenbevia.jsq.concrete.base.request.RegReq;
import com.fenbevia.jsq.concrete.main.vip.DiscoveryFragment;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The discovery feeds, a topic's page and searching posts and
 * people).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * Resets the shared broadcast and picked-topic state around each test so that screens from
     * earlier tests do not receive this test's broadcasts.
     */
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** The main screen on its discovery tab, as a person taps it. */
    private static VipMainActivity discovery() {
        // The intent comes from VipMainActivity.newIntent with null as its second argument, and
        // the common_tableware click then selects the discovery tab.
        VipMainActivity main = Robolectric.buildActivity(VipMainActivity.class,
                VipMainActivity.newIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        main.findViewById(R.id.common_tableware).performClick();
        return main;
    }

    private static RecyclerView list(android.support.v4.app.Fragment f) {
        // Every list fragment used here exposes its rows under recycle_view; the fragment's view
        // must already exist, otherwise getView returns null.
        return f.getView().findViewById(R.id.recycle_view);
    }

    @Test
    public void theRecommendTabShowsPostsAndOpensOne() {
        TestServer.signIn("13917000201");
        String post = Community.publish("全麦三明治");
        TestServer.signIn("13917000202");

        VipMainActivity main = discovery();
        RecommendFragment recommend = Ui.fragment(main, RecommendFragment.class);
        View row = Rows.find(list(recommend), "全麦三明治");
        assertEquals("a feed row is not marked as pinned", View.GONE, row.findViewById(R.id.tv_top).getVisibility());
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RecomItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post, open.getStringExtra("exp_id"));
    }

    @Test
    public void theFollowTabShowsFollowedPeoplesPostsAndPeopleToKnow() {
        Login author = TestServer.signIn("13917000203");
        Community.publish("关注的人的晚餐");
        String me = TestServer.signIn("13917000204").getUuid();
        Answer<Void> follow = new Answer<>();
        new AddFocusReq(author.getUuid(), follow).executeTask();
        follow.await();

        VipMainActivity main = discovery();
        DiscoveryFragment tabs = Ui.fragment(main, DiscoveryFragment.class);
        // Page 1 of the discovery pager is the follow tab.
        tabs.getViewPager().setCurrentItem(1);
        MyFocusFragment focus = Ui.fragment(main, MyFocusFragment.class);
        Rows.find(list(focus), "关注的人的晚餐");

        // people you may know: following the first one shown
        RecyclerView people = focus.getView().findViewById(R.id.recycle_view_top);
        Answer.waitFor(() -> people.getAdapter().getItemCount() > 0);
        Rows.at(people, 0).findViewById(R.id.tv_become_fan).performClick();
        // The viewer already follows the author, so tapping follow on the first suggested person
        // brings their follows to 2.
        Answer.waitFor(() -> Community.rows("follows", "uid", me).size() == 2);
    }

    /**
     * Checks that an article shows on the articles tab, opens with type 2, and also appears on
     * DryCargoActivity's page.
     */
    @Test
    public void theArticlesTabAndPageShowTheEditorsArticles() {
        // the editors' kind of post, which no request makes, as a row of the server's store
        Map<String, Object> cover = new HashMap<>();
        cover.put("size", "4:3");
        Map<String, Object> article = new HashMap<>();
        article.put("id", "91700001");
        article.put("uid", TestServer.signIn("13917000205").getUuid());
        cover.put("url", Community.photoUrl());
        // Type 2 marks an editors' article, which is what the articles tab and DryCargoActivity
        // list.
        article.put("type", 2);
        article.put("title", "干货：如何看懂营养成分表");
        article.put("shareContent", "");
        article.put("imgs", new ArrayList<>(Collections.singletonList(cover)));
        article.put("createTime", System.currentTimeMillis());
        // The row is stored under the same id it carries, so lookups by id find it.
        TestServer.table("posts").put("91700001", article);
        TestServer.signIn("13917000206");

        VipMainActivity main = discovery();
        Ui.fragment(main, DiscoveryFragment.class).getViewPager().setCurrentItem(2);
        RecyclerView tab = list(findArticles(main));
        Rows.find(tab, "干货：如何看懂营养成分表").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started intent passes type 2, so the detail screen is opened as an article.
        assertEquals(2, open.getIntExtra("type", 0));

        DryCargoActivity page = Robolectric.buildActivity(DryCargoActivity.class).setup().get();
        Rows.find((RecyclerView) page.findViewById(R.id.recycle_view), "干货：如何看懂营养成分表");
    }

    /** The articles tab: a DryCargoFragment that is not its recommend subclass. */
    private static DryCargoFragment findArticles(VipMainActivity main) {
        // The one-element array lets the lambda hand the fragment out, because a lambda may only
        // capture effectively final locals.
        final DryCargoFragment[] found = new DryCargoFragment[1];
        Answer.waitFor(() -> {
            for (android.support.v4.app.Fragment f : Ui.fragment(main, DiscoveryFragment.class).getChildFragmentManager().getFragments()) {
                // The exact class check skips the recommend subclass of DryCargoFragment. The view
                // check waits until the pager has created this page's views, which happens only
                // after the tab is selected.
                if (f != null && f.getClass() == DryCargoFragment.class && f.getView() != null) found[0] = (DryCargoFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aTopicPageShowsItsHotAndNewPosts() {
        TestServer.signIn("13917000207");
        Answer<HotTopicItem> made = new Answer<>();
        new AddTopicReq("", "早起打卡十七", made).executeTask();
        HotTopicItem topic = made.await();
        // The extra arguments tie each post to the topic's id and name.
        String liked = Community.publish("打卡第一天", "", topic.getId(), topic.getName());
        Community.publish("打卡第二天", "", topic.getId(), topic.getName());
        Answer<Void> like = new Answer<>();
        new AddExpPraiseReq(liked, 1, like).executeTask();
        like.await();

        // as a post opens its topic (RecomItemActivity, tv_topic_name)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicMessageActivity.class)
                .putExtra("topic", new HotTopicItem(topic.getId(), topic.getName()));
        TopicMessageActivity page = Robolectric.buildActivity(TopicMessageActivity.class, intent).setup().get();
        Answer.waitFor(() -> "#早起打卡十七".equals(((TextView) page.findViewById(R.id.common_header_title)).getText().toString()));
        // Both posts come from one user, so the page reports one participant.
        assertEquals("1人参与", ((TextView) page.findViewById(R.id.tv_num)).getText().toString());

        RecyclerView hot = list(Ui.fragment(page, TopicExpHotFragment.class));
        Rows.find(hot, "打卡第二天");
        // The liked post, though older, is first in the hot list.
        assertEquals(0, Rows.indexOf(hot, "打卡第一天"));
        page.getViewPager().setCurrentItem(1);
        RecyclerView fresh = list(Ui.fragment(page, TopicExpNewFragment.class));
        Rows.find(fresh, "打卡第一天");
        // The later post is first in the new list, which orders by time.
        assertEquals(0, Rows.indexOf(fresh, "打卡第二天"));
    }

    @Test
    public void searchFindsPostsAndPeople() {
        TestServer.signIn("13917000208");
        Answer<Login> named = new Answer<>();
        new RegReq("芝麻糊十七", named, named, named).executeTask();
        named.await();
        Community.publish("黑芝麻糊的做法");
        TestServer.signIn("13917000209");

        SearchDiscoveryActivity search = Robolectric.buildActivity(SearchDiscoveryActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.common_edit_text_view)).setText("芝麻糊");
        Rows.find(list(Ui.fragment(search, SearchExpFragment.class)), "黑芝麻糊的做法");
        Rows.find(list(Ui.fragment(search, SearchPersonFragment.class)), "芝麻糊十七");
    }
}
