/*
 * Base activity that tags analytics with the page code from a PageCodeProvider annotation on the
 * subclass. onCreate and onDestroy report page start and end to TCAgent. startActivityForResult
 * stamps that page code as the FROM extra on outgoing intents, and logEvent and logOpCode read
 * FROM from this activity's own intent to record the previous page. Every event goes through
 * BehaviourManager.
 */
package com.fenbevia.jsq.behaviour;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.tendcloud.tenddata.TCAgent;
import com.fenbevia.jsq.annotation.PageCodeProvider;

/**
 * 行为日志 Activity 基类
 * 1. 用户行为日志（logEvent）
 * 2. 页面级别日志（onCreate 到 onDestroy 之间）
 */

public abstract class BehaviourActivity extends AppCompatActivity {

    /**
     * The intent-extra key that carries the launching page's code; the fragment base classes share
     * it.
     */
    public static final String FROM_KEY = "FROM";

    private String getFrom() {
        String from = getIntent().getStringExtra(FROM_KEY);
        // Returns an empty string when the intent has no FROM extra.
        return from == null ? "" : from;
    }

    protected void logEvent(String pageCode, String opcode) {
        logEvent(getFrom(), pageCode, opcode);
    }

    protected void logEvent(String from, String pageCode, String opcode) {
        BehaviourManager.getInstance().logEvent(from, pageCode, opcode);
    }

    protected void logOpCode(String opCode) {
        // Without the annotation the page code is empty, but the event is still logged.
        String pageCode = (getClass().isAnnotationPresent(PageCodeProvider.class)) ? getClass().getAnnotation(PageCodeProvider.class).getPageCode() : "";
        logEvent(getFrom(), pageCode, opCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page timing spans onCreate to onDestroy, so it includes time spent in the background.
        if (getClass().isAnnotationPresent(PageCodeProvider.class)) {
            PageCodeProvider page = getClass().getAnnotation(PageCodeProvider.class);
            TCAgent.onPageStart(this, page.getPageCode());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getClass().isAnnotationPresent(PageCodeProvider.class)) {
            PageCodeProvider page = getClass().getAnnotation(PageCodeProvider.class);
            TCAgent.onPageEnd(this, page.getPageCode());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Mutates the caller's intent, so the FROM extra stays on it if the intent is reused.
        if (getClass().isAnnotationPresent(PageCodeProvider.class)) {
            PageCodeProvider page = getClass().getAnnotation(PageCodeProvider.class);
            intent.putExtra(FROM_KEY, page.getPageCode());
        }
        super.startActivityForResult(intent, requestCode);
    }
}
