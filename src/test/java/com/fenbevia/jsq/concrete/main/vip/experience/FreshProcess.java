package com.fenbevia.jsq.concrete.main.vip.experience;

import android.support.v4.content.LocalBroadcastManager;

import com.fenbevia.jsq.concrete.base.bean.CommonUtil;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Each test as a newly started app process: Robolectric makes a new application for every test, but
 * the support library's LocalBroadcastManager keeps its one instance (with the receivers of the
 * screens of earlier tests, which then answer broadcasts meant for the new ones) in a static field,
 * and the app keeps a picked topic, folder and pictures in CommonUtil. Both are dropped before and
 * after each test.
 */
public final class FreshProcess extends ExternalResource {
    @Override
    protected void before() {
        clear();
    }

    @Override
    protected void after() {
        clear();
    }

    private static void clear() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CommonUtil.topicId = "";
        CommonUtil.topicName = "";
        CommonUtil.collectId = "";
        CommonUtil.images.clear();
    }
}
