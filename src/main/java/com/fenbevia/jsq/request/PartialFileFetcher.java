/*
 * Downloads a URL into a file, starting from the file's current length. The constructor takes that
 * length as the start offset, and run passes it to HttpFileFetcher.fetch with this object as the
 * chunk listener. Each onData chunk is written at the running offset and reported to the progress
 * hook and listener. The output file is opened on the first chunk and closed in finish. Unchecked
 * failures from the fetch go to notifyFail, which logs them and forwards them to the fail
 * listener.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.http.HttpFileFetcher;
import com.fenbevia.jsq.util.http.OnFileProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * 实现了断点续传的下载器
 */
public class PartialFileFetcher implements Runnable, OnFileProgressListener {
	private RandomAccessFile outputFile;
	private String url, filePath;
	private long loadedLength, totalLength;
	private OnOutputProgressListener progressListener;
	private OnOutputFileLengthListener fileLengthListener;
	private OnDownloadFailListener failListener;

	public PartialFileFetcher(String url, String filePath, OnOutputProgressListener progressListener, OnOutputFileLengthListener fileLengthListener,
	                          OnDownloadFailListener failListener) {
		this.url = url;
		this.filePath = filePath;
		File file = new File(filePath);
		// The existing file's length becomes the start offset; a missing file starts from 0.
		loadedLength = file.exists() ? file.length() : 0;
		this.progressListener = progressListener;
		this.fileLengthListener = fileLengthListener;
		this.failListener = failListener;
	}

	@Override
	public void finish() throws IOException {
		LogUtil.debug(String.format(Locale.CHINA, "done : %s", url));
		if (outputFile != null) {
			outputFile.close();
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void run() {
		try {
			LogUtil.debug(String.format(Locale.CHINA, "start : %s", url));
			// Only unchecked exceptions thrown during the fetch reach notifyFail.
			HttpFileFetcher.fetch(url, loadedLength, this);
		} catch (RuntimeException e) {
			notifyFail(url, filePath, e);
		}
	}

	protected void notifyFail(String url, String filePath, Exception e) {
		LogUtil.error(String.format(Locale.CHINA, "fail : %1$s \n cause : %2$s", url, e.getMessage()));
		e.printStackTrace();
		if (failListener != null) {
			failListener.onDownloadFail(url, filePath, e);
		}
	}

	/**
	 * Subclass hook called after each chunk is written and before the progress listener; it does
	 * nothing here.
	 */
	protected void onProgress(long loadedLength, long totalLength) throws IOException {

	}

	@Override
	public void onData(byte[] data, int offset, int length, long bodyLen) throws IOException {
		// On the first chunk the file is opened and positioned at the start offset, so new bytes
		// follow what is already on disk. The total is the offset plus bodyLen: 400 bytes on disk
		// and a bodyLen of 600 give 1000.
		if (outputFile == null) {
			outputFile = new RandomAccessFile(filePath, "rw");
			outputFile.seek(loadedLength);
			totalLength = loadedLength + bodyLen;
			if (fileLengthListener != null) {
				fileLengthListener.onFileLength(totalLength);
			}
			LogUtil.debug(String.format(Locale.CHINA, "totalLen : %d", totalLength));
		}

		LogUtil.debug(String.format(Locale.CHINA, "start : %d ------ length : %d", offset, length));
		outputFile.write(data, offset, length);
		// The offset grows by the bytes just written, so progress reports the cumulative length.
		loadedLength += length;
		this.onProgress(loadedLength, totalLength);
		if (progressListener != null) {
			progressListener.onOutputProgress(loadedLength, totalLength);
		}
	}

	public interface OnDownloadFailListener {
		void onDownloadFail(String url, String filePath, Exception e);
	}

	public interface OnOutputFileLengthListener {
		void onFileLength(long contentLen);
	}

	public interface OnOutputProgressListener {
		void onOutputProgress(long loadedLen, long totalLen);
	}


}
