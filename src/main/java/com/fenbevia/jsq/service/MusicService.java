/*
 * Plays one audio file per start command through a single MediaPlayer, and the service stops
 * itself when playback completes. Each start with a non-empty VOICE_PATH_EXTRA releases any
 * current player before creating a new one, so only one clip plays at a time. onDestroy broadcasts
 * STOP_PLAY_ACTION locally and then stops and releases the player.
 */
package com.fenbevia.jsq.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fenbevia.jsq.util.LogUtil;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

	public final static String VOICE_PATH_EXTRA = "voice_path";
	public final static String STOP_PLAY_ACTION = "stop_play";

	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(STOP_PLAY_ACTION));
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.stop();
		mediaPlayer.release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an empty path skips playback and only returns the default start result.
		String path = intent == null ? null : intent.getStringExtra(VOICE_PATH_EXTRA);
		if (TextUtils.isEmpty(path)) {
			return super.onStartCommand(intent, flags, startId);
		}
		try {
			// release also stops the earlier player, and unlike stop it is valid in every state.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = MediaPlayer.create(this, Uri.parse(path));
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
		} catch (RuntimeException exception) {
			// Any runtime failure while creating or starting the player is logged, and the service
			// keeps running.
			LogUtil.error(String.format("play music error : %s", exception.getLocalizedMessage()));
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
