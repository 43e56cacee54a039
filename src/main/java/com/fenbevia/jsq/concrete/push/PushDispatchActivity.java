/*
 * Handles a tap on a push notification by reading the intent's "type", "class", "subModule" and
 * "next_action" extras and opening the matching screen. For the GP type, and for any type other
 * than GU when "class" is set, VipMainActivity is started at once with CLEAR_TOP. The real target
 * is posted on a main-looper Handler 500 ms later, so it opens over that main screen. The target
 * is a local broadcast, an activity class named in "class", or a screen chosen by subModule and
 * next_action. GU opens a web page, and onCreate ends with finish() in every branch.
 */
package com.fenbevia.jsq.concrete.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.umeng.message.UmengNotifyClickActivity;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.base.bean.UMengPushTypeEnum;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.main.vip.NewsActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.main.vip.summary.SummaryRecordActivity;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.threeten.bp.LocalDate;

public class PushDispatchActivity extends UmengNotifyClickActivity {

    /**
     * Values of the "class" extra that are sent as local broadcast actions rather than loaded as
     * classes; a match becomes a broadcast whose action is that string.
     */
    private static final ArrayList<String> localBroadcastTags = new ArrayList<>(Arrays.asList(
            "tag_discovery",
            "tag_to_discovery",
            "tag_to_record",
            "tag_to_home",
            "tag_to_mine",
            "tag_to_plan"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Null extras become "" so the equals and switch in the delayed runnable below cannot
        // throw; a switch on a null String throws NullPointerException.
        String nextAction = intent.getStringExtra("next_action");
        if (nextAction == null) {
            nextAction = "";
        }
        final String action = nextAction;
        String subModule = intent.getStringExtra("subModule");
        if (subModule == null) {
            subModule = "";
        }
        final String module = subModule;
        String type = intent.getStringExtra("type");

        // The constant is the receiver of equals, so a missing "type" extra falls through to the
        // last else branch.
        if (UMengPushTypeEnum.GP.name().equals(type)) {
            final String className = intent.getStringExtra("class");
            if (!TextUtils.isEmpty(className)) {
                // The runnable fires about 500 ms later, after the VipMainActivity start below and
                // after finish(), so the target opens on top of the main screen.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (localBroadcastTags.contains(className)) {
                            LocalBroadcastManager.getInstance(PushDispatchActivity.this).sendBroadcast(new Intent(className));
                        } else if (className.equals("com.fenbevia.jsq.concrete.main.dietary.PlanDetailActivity")) {
                            LocalBroadcastManager.getInstance(PushDispatchActivity.this).sendBroadcast(new Intent("tag_to_plan"));
                        } else {
                            try {
                                // Loads the activity by the name sent in the push; an unknown name
                                // only prints the stack trace, leaving the user on
                                // VipMainActivity.
                                Class<?> aClazz = Class.forName(className);
                                // Copying the incoming intent hands every push extra to the target
                                // before its component is replaced.
                                startActivity(new Intent(intent).setClass(PushDispatchActivity.this, aClazz));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 500);
                //先启动VipMainActivity
                startActivity(VipMainActivity.newIntent(this, LocalDate.now()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A "community" subModule wins over any next_action value.
                        if (module.equals("community")) {//跳转到社区
                            startActivity(new Intent(intent).setClass(PushDispatchActivity.this, NewsActivity.class));
                        } else {
                            switch (action) {
                                case "weeklySummary"://周总结
                                    startActivity(new Intent(intent).setClass(PushDispatchActivity.this, SummaryRecordActivity.class));
                                    break;
                                case "dailyMeal"://饮食预选
                                    startActivity(new Intent(intent).setClass(PushDispatchActivity.this, PrePickListActivity.class));
                                    break;

                                // An unknown or empty action opens nothing further, so only
                                // VipMainActivity is shown.
                                default:
                                    break;
                            }
                        }
                    }
                }, 500);
                //先启动VipMainActivity
                startActivity(VipMainActivity.newIntent(this, LocalDate.now()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } else if (UMengPushTypeEnum.GU.name().equals(type)) {
            //H5页面
            startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl(intent.getStringExtra("url"))));
        } else {
            // Unlike the GP branch, this has no special case for the plan detail class, and an
            // empty "class" here launches nothing at all.
            final String className = intent.getStringExtra("class");
            if (!TextUtils.isEmpty(className)) {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (localBroadcastTags.contains(className)) {
                            LocalBroadcastManager.getInstance(PushDispatchActivity.this).sendBroadcast(new Intent(className));
                        } else {
                            try {
                                Class<?> aClazz = Class.forName(className);
                                startActivity(new Intent(intent).setClass(PushDispatchActivity.this, aClazz));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 500);

                //先启动VipMainActivity
                startActivity(VipMainActivity.newIntent(this, LocalDate.now()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        // Runs on every path, so this activity never stays on the back stack; pending runnables
        // still run after it finishes.
        finish();

    }

    @Override
    public void onMessage(Intent intent) {
        // Runtime exceptions from the parent handler or from reading the body are printed and
        // swallowed, so message delivery never crashes the app.
        try {
            super.onMessage(intent);
            String body = intent.getStringExtra("body");
            LogUtil.log("umeng onMessage body : ", body);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
