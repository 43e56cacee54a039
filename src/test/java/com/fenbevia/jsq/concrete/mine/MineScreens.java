package com.fenbevia.jsq.concrete.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.RegReq;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.fragment.TabLoadingFragment;
import com.fenbevia.jsq.util.JSQUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests of the Mine jobs do as a person would: start a screen by the intent its caller builds (with
 * the folders the splash screen makes), tap, type, follow to the screen started, and answer for the apps
 * around (a picture left by the camera or gallery, WeChat's answer to a sign-in request).
 */
public final class MineScreens {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private MineScreens() { }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        JSQUtil.createAppDirectories();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Destroys the screens a test started, so none stays registered for local broadcasts in the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.destroy();
            } catch (RuntimeException | AssertionError e) {
                // already destroyed
            }
        }
        started.clear();
    }

    /** Follows a started intent to its screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) {
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new number in and gives the user a name, as the name screen after the first sign-in does. */
    public static Login signInNamed(String mobile, String name) {
        TestServer.signIn(mobile);
        Answer<Login> named = new Answer<>();
        new RegReq(name, named, named, named).executeTask();
        return named.await();
    }

    /** The main screen as the sign-in opens it. */
    public static VipMainActivity openMain() {
        return start(VipMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipMainActivity.class)
                .putExtra("isNeed", "isNeed").putExtra("login", "login"));
    }

    /** Taps the Mine tab and returns its page once it has a view. */
    public static MineFragment4 openMineTab(VipMainActivity main) {
        main.findViewById(R.id.mine_tab).performClick();
        Answer.waitFor(() -> mineTab(main) != null && mineTab(main).getView() != null);
        return mineTab(main);
    }

    private static MineFragment4 mineTab(VipMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof TabLoadingFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof MineFragment4) return (MineFragment4) child;
            }
        }
        return null;
    }

    /** Waits for the next screen the activity starts (intents without a component are passed over). */
    public static Intent next(ContextWrapper context) {
        final Intent[] found = new Intent[1];
        Answer.waitFor(() -> {
            Intent i = shadowOf(context).getNextStartedActivity();
            while (i != null && i.getComponent() == null) i = shadowOf(context).getNextStartedActivity();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** Taps a view and returns the class name of the screen it started at once, or null. */
    public static String startedBy(Activity activity, View view) {
        view.performClick();
        Intent i = shadowOf(activity).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(activity).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The row of a table of the server's store. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> row(String table, String id) {
        return (Map<String, Object>) TestServer.table(table).get(id);
    }

    /** A small JPEG picture, as a camera or the gallery leaves one. */
    public static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * The intent the WeChat app sends back to the app's WXEntryActivity after a sign-in request that was
     * granted, made with the WeChat SDK's own sender (WeChat adds its token key).
     */
    public static Intent weChatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = SendAuthReq.KEY_AUTH_STATE;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }
}
