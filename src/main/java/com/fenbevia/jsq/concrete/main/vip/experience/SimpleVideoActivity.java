/*
 * Plays a local video file in a VideoView with a MediaController. initContent reads the path, sets
 * up the view, and starts playback when the player reports it is prepared. onPause pauses playback
 * that is running and onDestroy stops it. Both check videoView for null, because it stays null
 * when the screen closed early for a missing path.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;

/**
 * Plays one local video, given by its file path in the "videoData" extra, with the standard
 * playback controls. Without a path the screen closes.
 */
public class SimpleVideoActivity extends BaseFragmentActivity {

    private VideoView videoView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        String path = getIntent().getStringExtra("videoData");
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        setContentView(R.layout.simple_video_layout);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The prepared listener is set before setVideoPath, so the callback is in place when
        // loading begins and start runs only once the video is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setVideoPath(path);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
