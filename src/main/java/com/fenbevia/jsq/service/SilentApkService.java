/*
 * Downloads an APK through the parent service's flow but shows no progress notification and no
 * toast, and does not start the installer. It stores an optional description from the intent and
 * then runs the parent download. On completion it only broadcasts DOWNLOADED_FINISHED_ACTION with
 * the version code and the description, and it ignores failures.
 */
package com.fenbevia.jsq.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class SilentApkService extends DownloadApkService {

	public static String SILENT_DESC_EXTRA = "silence_download_desc";

	public static Intent createSilentIntent(Context context, String description, String url, String md5, int versionCode) {
		Intent intent = DownloadApkService.createIntent(context, url, md5, versionCode);
		intent.putExtra(SILENT_DESC_EXTRA, description);
		// setClass sends the parent-built intent to this subclass and keeps its URL, digest and
		// version extras.
		intent.setClass(context, SilentApkService.class);
		return intent;
	}

	private String silentDesc;

	@Override
	protected void onHandleIntent(Intent intent) {
		silentDesc = intent.getStringExtra(SILENT_DESC_EXTRA);
		// A missing description becomes an empty string, so the broadcast always carries a
		// non-null value.
		if (silentDesc == null) {
			silentDesc = "";
		}
		super.onHandleIntent(intent);
	}

	@Override
	public void onOutputProgress(long finished, long total) {
		if (finished != total) {
			return;
		}
		Intent intent = new Intent(DOWNLOADED_FINISHED_ACTION);
		intent.putExtra(VERSION_CODE_EXTRA, versionCode);
		intent.putExtra(SILENT_DESC_EXTRA, silentDesc);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onDownloadFail(String url, String filePath, Exception exception) {
	}
}
