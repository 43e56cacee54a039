/*
 * Drives the message hub against the test server. One user posts, a second user follows that user
 * and likes the post through the app's own request classes, and then the first user signs back in
 * and opens NewsActivity. The fans and likes counters must each read 1 and the comment counter
 * must stay hidden. Tapping the fans row then hides its count and starts NewFocusActivity. The
 * order of sign-ins matters, because each request runs as whoever signed in last.
 */
package com.fenbevia.jsq.concrete.main.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.AddExp;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.main.vip.experience.NewFocusActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message hub (NewsActivity): the fans and likes counts other users cause (system and weekly counts: MessageJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Test
    public void aNewFanAndALikeShowAsCountsAndATapClearsTheRow() {
        // A posts; B follows A and likes the post
        Login a = TestServer.signIn("13916500001");
        // Answer is passed as all three callbacks of the request; await blocks until one of them
        // fires and returns the created post, whose id the like below needs.
        Answer<AddExp> posted = new Answer<>();
        new AddExpReq(new AddExpParams("早餐", "今天的早餐", "", "", ""),
                Collections.singletonList(new ImageBean("1:1", "https://img.example/a.jpg")), "", posted, posted, posted).executeTask();
        String postId = posted.await().getExperienceId();
        // Switching the signed-in account makes the follow and the like come from a second user,
        // so they count as activity caused by someone else for the first user.
        TestServer.signIn("13916500002");
        Answer<Void> follow = new Answer<>();
        new AddFocusReq(a.getUuid(), follow).executeTask();
        follow.await();
        Answer<Void> like = new Answer<>();
        // The likes counter check further down depends on this call adding one like to the post.
        new AddExpPraiseReq(postId, 1, like).executeTask();
        like.await();

        // A opens the messages from the mine tab
        TestServer.signIn("13916500001");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).setup().get();
        TextView fans = news.findViewById(R.id.tv_focus_num);
        TextView likes = news.findViewById(R.id.tv_up_collect_num);
        // The counts arrive asynchronously after setup, so the test waits on the fans text first;
        // likes is read right after, so both must have been filled by then.
        Answer.waitFor(() -> "1".equals(fans.getText().toString()));
        assertEquals("1", fans.getText().toString());
        assertEquals("1", likes.getText().toString());
        // Nobody commented on the post, so that counter is hidden rather than showing zero.
        assertEquals(View.GONE, news.findViewById(R.id.tv_discuss_num).getVisibility());

        // One tap on the fans row both clears its badge and starts the new-followers screen; the
        // shadow only records the intent, it does not launch it.
        news.findViewById(R.id.ll_focus).performClick();
        assertEquals(View.GONE, fans.getVisibility());
        assertEquals(NewFocusActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }
}
