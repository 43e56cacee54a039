/*
 * Downloads an APK in a background IntentService and opens the installer once the fetch completes.
 * createIntent packs the URL, expected MD5 digest and version code into an intent. onHandleIntent
 * checks them, works out the target path from the version code, deletes any earlier file there,
 * and calls run on an MD5PartialFileFetcher with this service as its progress, length and failure
 * listener. The callbacks read the apkUrl, apkPath and versionCode fields that onHandleIntent
 * sets. On the final progress callback the service broadcasts the finished version locally and
 * starts the install intent.
 */
package com.fenbevia.jsq.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.request.MD5PartialFileFetcher;
import com.fenbevia.jsq.request.PartialFileFetcher;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.widget.DownLoadNotifier;

import java.io.File;

public class DownloadApkService extends IntentService implements PartialFileFetcher.OnOutputProgressListener,
		PartialFileFetcher.OnOutputFileLengthListener, PartialFileFetcher.OnDownloadFailListener {

	public final static String DOWNLOADED_FINISHED_ACTION = "downloaded_finished";
	public final static String APK_URL_EXTRA = "apk_url";
	public final static String VERSION_CODE_EXTRA = "apk_version_code";
	public final static String DIGEST_EXTRA = "apk_digest";

	protected int versionCode;
	private String apkPath, apkUrl, digest;

	public static String getVersionCodeKey() {
		return VERSION_CODE_EXTRA;
	}

	/**
	 * adUrl is the APK download URL stored under APK_URL_EXTRA. An empty URL or a version code of
	 * zero or less makes onHandleIntent return without downloading.
	 */
	public static Intent createIntent(Context context, String adUrl, String md5, int versionCode) {
		Intent intent = new Intent(context, DownloadApkService.class);
		intent.putExtra(APK_URL_EXTRA, adUrl);
		intent.putExtra(VERSION_CODE_EXTRA, versionCode);
		intent.putExtra(DIGEST_EXTRA, md5);
		return intent;
	}

	public DownloadApkService() {
		super("download_apk_service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File file = new File(AppUtil.getApkDir());
		if (!file.exists()) {
			file.mkdirs();
		}
		apkUrl = intent.getStringExtra(APK_URL_EXTRA);
		if (TextUtils.isEmpty(apkUrl)) {
			return;
		}
		versionCode = intent.getIntExtra(VERSION_CODE_EXTRA, 0);
		if (versionCode <= 0) {
			return;
		}
		digest = intent.getStringExtra(DIGEST_EXTRA);
		apkPath = AppUtil.getApkPath(versionCode);
		if (TextUtils.isEmpty(apkPath)) {
			return;
		}
		// Any file already at the target path is deleted before fetching, so the fetcher writes
		// into a fresh file.
		file = new File(apkPath);
		if (file.exists()) {
			file.delete();
		}
		new MD5PartialFileFetcher(apkUrl, apkPath, digest, this, this, this).run();
	}

	@Override
	public void onOutputProgress(long finished, long total) {
		// The percentage is computed in long arithmetic before the int cast, so 512 of 2048 bytes
		// gives 25. A total of zero throws ArithmeticException here.
		DownLoadNotifier.updateProgress(this, (int) (finished * 100 / total), apkPath);
		if (finished != total) {
			return;
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DOWNLOADED_FINISHED_ACTION)
				.putExtra(VERSION_CODE_EXTRA, versionCode));
		Intent intent = AppUtil.buildInstallIntent(apkPath);
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onFileLength(long length) {
		new AppCfg(this).setVersionLength(versionCode, length);
	}

	@Override
	public void onDownloadFail(String url, String filePath, final Exception exception) {
		DownLoadNotifier.cancelNotification(this);
		// The toast is posted to the main looper, so it is shown on the UI thread rather than on
		// the thread running this callback.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(DownloadApkService.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public String getApkPath() {
		return apkPath;
	}

}
