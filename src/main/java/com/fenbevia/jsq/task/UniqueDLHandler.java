/*
 * Stops a second download of the same URL and file path from starting while the first is still
 * tracked. startDownload keys each downloader by URL plus file path, registers itself as the
 * downloader's file listener, and runs it through executeTask when attachUI is set, otherwise
 * through executeOnPool. A later call with the same key returns without starting. onDownloadFinish
 * removes the key, which also makes isDownloading return false again.
 */
package com.fenbevia.jsq.task;

import android.support.v4.util.ArrayMap;

import com.fenbevia.jsq.listener.OnFileDownloadListener;
import com.fenbevia.jsq.request.BaseDownloadRequest;
import com.fenbevia.jsq.request.MultiFileDownloader;

import java.util.Locale;

public class UniqueDLHandler implements OnFileDownloadListener {

	private ArrayMap<String, MultiFileDownloader> downloaders;

	public UniqueDLHandler() {
		downloaders = new ArrayMap<>();
	}

	@Override
	public void onDownloadFinish(int requestId, String filePath, String url, int resultCode, boolean success, BaseDownloadRequest request) {
		// The key is dropped once the download ends, so the same pair can be started again
		// afterwards.
		downloaders.remove(buildKey(url, filePath));
	}

	@Override
	public void onDownloadStart(int requestId, String filePath, String url, BaseDownloadRequest request) {
	}

	public void startDownload(MultiFileDownloader multiFileDownloader, boolean attachUI) {
		String key = buildKey(multiFileDownloader.getUrl(), multiFileDownloader.getFilePath());
		MultiFileDownloader downloader = downloaders.get(key);
		if (null == downloader) {
			downloaders.put(key, multiFileDownloader);
			multiFileDownloader.addFileListener(this);
		} else {
			return;
		}
		if (attachUI) {
			multiFileDownloader.executeTask();
		} else {
			multiFileDownloader.executeOnPool();
		}
	}

	private String buildKey(String url, String filePath) {
		// The key is a plain concatenation, so url "u1" and path "/x" give "u1/x". The locale has
		// no effect on %s.
		return String.format(Locale.CHINA, "%1$s%2$s", url, filePath);
	}

	public boolean isDownloading(MultiFileDownloader multiFileDownloader) {
		return downloaders.get(buildKey(multiFileDownloader.getUrl(), multiFileDownloader.getFilePath())) != null;
	}
}
