package com.fenbevia.jsq.concrete.entrance;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the screen tests of the sign-in and onboarding jobs do as a person would: start a screen from the intent
 * its caller built, type, pick on a wheel dialog, and follow to the next screen started.
 */
final class Screens {
    private Screens() { }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /**
     * Destroys the screens a test started, so none stays registered for broadcasts (LocalBroadcastManager
     * outlives a test) when the next test runs.
     */
    static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.destroy();
            } catch (RuntimeException | AssertionError e) {
                // already finished or destroyed
            }
        }
        started.clear();
    }

    /** Follows a started intent to its screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) {
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next screen the activity starts (intents without a component are passed over). */
    static Intent next(Activity activity) {
        final Intent[] found = new Intent[1];
        Answer.waitFor(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            while (i != null && i.getComponent() == null) i = shadowOf(activity).getNextStartedActivity();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    static Class<?> screenOf(Intent intent) {
        assertNotNull("no screen was started", intent);
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs what is queued on the main looper (a dialog button hands its click over through it). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheels of the picker dialog on top to the given positions and confirms. */
    static void pick(int... positions) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no picker shown", dialog);
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int wheel = 0;
        Button confirm = null;
        for (View v : views) {
            if (v instanceof NumberPicker && wheel < positions.length) {
                ((NumberPicker) v).setValue(positions[wheel++]);
            } else if (v instanceof Button) {
                confirm = (Button) v;
            }
        }
        confirm.performClick();
    }

    /**
     * The intent the WeChat app sends back to the app's WXEntryActivity after a sign-in request, made with the
     * WeChat SDK's own sender (WeChat adds its token key).
     */
    static Intent weChatAnswer(int errCode, String code, String state) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent sent = shadowOf(app).getNextStartedActivity();
        return sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    /**
     * Reads the signed-in user's profile with UserReq (which stores it in UserInfoCfg) and returns the server's
     * answer: the request also answers from its cache, in either order, and the cache is keyed by address alone,
     * so in a test run it may hold another user's profile.
     */
    static User profile(String mobile) {
        final List<User> answers = new ArrayList<>();
        new UserReq((data, id, request) -> answers.add(data)).executeTask();
        final User[] mine = new User[1];
        Answer.waitFor(() -> {
            for (User u : answers) if (mobile.equals(u.getMobile())) mine[0] = u;
            return mine[0] != null;
        });
        return mine[0];
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), into);
        }
    }
}
