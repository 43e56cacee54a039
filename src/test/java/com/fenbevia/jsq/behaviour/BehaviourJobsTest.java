package com.fenbevia.jsq.behaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.AboutUsActivity;
import com.fenbevia.jsq.concrete.mine.UpdateInfoFragment;
import com.fenbevia.jsq.util.JSQUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Behaviour logging: screens and their fragments and dialogs log pages and events with the screen they were opened
 * from, and the log is sent with /log/list once it is large enough, and not sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviourJobsTest {

    /** The log lines the server received from a user. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> sent(String uid) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Object o : TestServer.table("logs").values()) {
            Map<String, Object> upload = (Map<String, Object>) o;
            if (!uid.equals(upload.get("userId")) || !"/log/list".equals(upload.get("path"))) continue;
            lines.addAll((List<Map<String, Object>>) ((Map<String, Object>) upload.get("body")).get("data"));
        }
        return lines;
    }

    private static Map<String, Object> line(List<Map<String, Object>> lines, String from, String page, String op) {
        for (Map<String, Object> l : lines) {
            if (from.equals(l.get("from")) && page.equals(l.get("page")) && op.equals(l.get("op"))) return l;
        }
        return null;
    }

    private static int uploads(String uid) {
        int n = 0;
        for (Object o : TestServer.table("logs").values()) {
            if (uid.equals(((Map<?, ?>) o).get("userId"))) n++;
        }
        return n;
    }

    /** A fresh start of the app: its log manager, kept for the process, is made anew under this app's folders. */
    @Before
    public void freshStart() throws Exception {
        Field instance = BehaviourManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void eventsAreLoggedWithTheirPageAndOriginAndSentOnce() {
        Login login = TestServer.signIn("13918070501");
        String uid = login.getUuid();
        // The splash screen makes the app's folders at start.
        JSQUtil.createAppDirectories();
        BehaviourManager.getInstance().uploadLogs(0);
        Answer.waitFor(() -> true);

        // The main screen, opened from a notification, logs its tab click; the Mine tab logs its closing.
        ActivityController<VipMainActivity> main = Robolectric.buildActivity(VipMainActivity.class,
                new Intent().putExtra(BehaviourActivity.FROM_KEY, "notice")).setup();
        main.get().findViewById(R.id.mine_tab).performClick();
        Answer.waitFor(() -> true);
        // A screen it opens is told where it came from.
        main.get().findViewById(R.id.iv_activity_btn).performClick();
        assertEquals("record_vip", shadowOf(main.get()).getNextStartedActivity().getStringExtra(BehaviourActivity.FROM_KEY));
        main.pause().stop().destroy();

        // A dialog logs its closing with the screen's origin.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent().putExtra(BehaviourActivity.FROM_KEY, "mine")).setup().get();
        about.findViewById(R.id.common_update).performClick();
        Answer.waitFor(() -> dialog(about) != null && dialog(about).getView() != null);
        dialog(about).getView().findViewById(R.id.common_close).performClick();
        Answer.waitFor(() -> dialog(about) == null);

        // A small log waits; past the limit it is sent.
        int before = uploads(uid);
        BehaviourManager.getInstance().uploadLogs(50000);
        BehaviourManager.getInstance().uploadLogs(0);
        Answer.waitFor(() -> uploads(uid) > before);
        List<Map<String, Object>> lines = sent(uid);
        assertNotNull(line(lines, "notice", "record_vip", "goto_my"));
        assertNotNull(line(lines, "notice", "mine", OpCode.CLOSE));
        assertNotNull(line(lines, "mine", "", OpCode.BACK));
        assertEquals(before + 1, uploads(uid));

        // What was sent is cleared: nothing is sent again.
        BehaviourManager.getInstance().uploadLogs(1);
        Answer.waitFor(() -> true);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(before + 1, uploads(uid));
    }

    private static UpdateInfoFragment dialog(AboutUsActivity about) {
        for (Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateInfoFragment) return (UpdateInfoFragment) f;
        }
        return null;
    }
}
