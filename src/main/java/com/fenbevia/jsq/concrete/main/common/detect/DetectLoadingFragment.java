/*
 * Shows a progress ring and percentage that count from 0 to MAX_PROGRESS on a fixed timer, not
 * tied to any other work. A background thread sleeps between steps and posts each value as a
 * message. ProgressHandler is created on the main thread, updates the views there, and drops
 * messages once the fragment is gone.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.widget.ColorRingView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DetectLoadingFragment extends BaseFragment {

    /**
     * Last value posted; the count stops here rather than at 100.
     */
    public static final int MAX_PROGRESS = 98;

    private ColorRingView ringView;

    private TextView progressText;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ProgressHandler handler = new ProgressHandler(this);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // There are 99 steps. Steps 0–49 wait 80 ms each (4 s) and steps 50–98 wait 50 ms
                // each (2.45 s), so the ring reaches 98% after about 6.45 s.
                for (int i = 0; i <= MAX_PROGRESS; i++) {
                    long ms = i < 50 ? 80 : 50;
                    try {
                        Thread.sleep(ms);
                        handler.sendEmptyMessage(i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detect_progress_layout, container, false);
        ringView = view.findViewById(R.id.common_ring);
        progressText = view.findViewById(R.id.common_progress);
        return view;
    }

    private static class ProgressHandler extends Handler {

        /**
         * Held weakly, so the thread's pending messages do not keep a closed fragment alive.
         */
        private WeakReference<DetectLoadingFragment> fragmentRef;

        ProgressHandler(DetectLoadingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Values above 100 are dropped; the thread never sends them.
            if (msg.what > 100) {
                return;
            }
            DetectLoadingFragment fragment = fragmentRef.get();
            // The thread keeps sending after the fragment leaves, so each message checks that the
            // fragment is still attached before it touches the views.
            if (fragment == null || fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }
            fragment.ringView.setPercentage(msg.what);
            fragment.progressText.setText(String.format(Locale.CHINA, "%d%%", msg.what));
        }
    }
}
