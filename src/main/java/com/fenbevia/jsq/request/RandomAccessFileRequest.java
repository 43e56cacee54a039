/*
 * Downloads a URL into a .tmp file beside the target path and renames it to the target when the
 * result code is 200. With no path given, the name comes from the cache dir, nanoTime and a random
 * int, and the download starts from 0. With a path and overwrite off, the temp file's length is
 * the resume offset, and an existing target skips the network. onData writes chunks into the temp
 * file, and pause makes it abort an unfinished download with a code exception. finish closes the
 * stream.
 */
package com.fenbevia.jsq.request;

import android.text.TextUtils;

import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.exception.RuntimeCodeException;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.http.HttpFileFetcher;
import com.fenbevia.jsq.util.http.OnFileProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Random;

/**
 * 下载一个文件到本地，如果下载的时候中断，下次重启时，不会删掉缓存的文件继续下载
 *
 */
public abstract class RandomAccessFileRequest extends BaseDownloadRequest implements BaseDownloadRequest.OnDownLoadObserver {
	/**
	 * 下载的文件，没有指定路径时由该类命名
	 */
	private final String filePath;
	/**
	 * Bytes are always written here first; the target file is only produced by the rename in
	 * onResultCode.
	 */
	private final String tempPath;
	private File tempFile;
	private File targetFile;
	private final boolean overwrite;
	private long downloadedLength;
	private long totalLength;
	private RandomAccessFile outputStream;
	private OnOutputFileLengthListener outputFileLengthListener;
	/**
	 * This flag is checked in onData after each chunk, so a pause takes effect at the next chunk
	 * received.
	 */
	private boolean paused;

	public RandomAccessFileRequest(String filePath, boolean overwrite) {
		addObserver(this);

		boolean isTempTask = TextUtils.isEmpty(filePath);
		this.overwrite = overwrite;

		//如果没有路径 下个临时文件 否则使用指定的路径
		this.filePath = isTempTask ? AppUtil.getCacheDirPath().concat(String.valueOf(System.nanoTime())).concat(String.valueOf(new Random().nextInt()))
				: filePath;

		this.tempPath = this.filePath.concat(".tmp");

		tempFile = new File(tempPath);
		targetFile = new File(this.filePath);

		// 指定了路径并且不覆盖时，从缓存文件的长度继续下载
		if (!isTempTask && !overwrite) {
			// The resume offset comes from the partial temp file. With overwrite on, or for a temp
			// task, it stays 0.
			downloadedLength = tempFile.exists() ? tempFile.length() : 0;
		}
	}

	@Override
	protected HttpResponse fetch(String url, OnFileProgressListener fileProgressListener) {
		// With overwrite off, an existing target counts as complete. Both lengths are set to its
		// size, and a 200 response with empty data is returned, so onResultCode then only deletes
		// any leftover temp file.
		if (!overwrite && targetFile.exists()) {
			downloadedLength = targetFile.length();
			totalLength = downloadedLength;
			if (outputFileLengthListener != null) {
				outputFileLengthListener.onFileLength(totalLength);
			}
			// 如果缓存的文件不覆盖，并且文件已经存在，直接通知完成
			onProgress(downloadedLength, totalLength);
			return new HttpResponse(getUrl(), "", HttpURLConnection.HTTP_OK);
		} else {
			final HttpResponse response = HttpFileFetcher.fetch(url, downloadedLength, fileProgressListener);
			//为了统一 把206转换成200
			return response.getResponseCode() != HttpURLConnection.HTTP_PARTIAL ? response : new HttpResponse(response.getUrl(), response.getData(), HttpURLConnection.HTTP_OK);
		}
	}

	@Override
	public void finish() throws IOException {
		if (outputStream != null) {
			try {
				outputStream.close();
			} finally {
				outputStream = null;
			}
		}
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getTempPath() {
		return tempPath;
	}

	public long getTotalLength() {
		return totalLength;
	}

	@Override
	public void onFinish(String requestUrl, int responseCode, boolean success) {

	}

	protected void onProgress(long downloadedLength, long totalLength) {

	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	@Override
	public void onData(byte[] data, int offset, int length, long bodyLen) throws IOException {
		if (outputStream == null) {
			// setLength cuts or extends the temp file to the resume offset before seeking, so
			// stale bytes past it are dropped. For example, an offset of 0 empties an old temp
			// file.
			outputStream = new RandomAccessFile(tempPath, "rw");
			outputStream.setLength(downloadedLength);
			outputStream.seek(downloadedLength);
			// The total is the offset plus bodyLen. For example, 300 bytes resumed plus a bodyLen
			// of 700 gives 1000.
			totalLength = downloadedLength + bodyLen;
			if (outputFileLengthListener != null) {
				outputFileLengthListener.onFileLength(totalLength);
			}
			LogUtil.debug(String.format(Locale.CHINA, "totalLen : %d", totalLength));
		}

		outputStream.write(data, offset, length);
		downloadedLength += length;
		this.onProgress(downloadedLength, totalLength);

		// A pause aborts only an unfinished download. The exception leaves onData, and the bytes
		// already in the temp file stay for a later resume.
		if (downloadedLength < totalLength && paused) {
			throw new RuntimeCodeException(-409700);
		}
	}

	/**
	 * 如果文件下载完成，去重命名,如果目标文件已经存在且不覆盖，就删掉temp文件
	 *
	 * @throws RuntimeCodeException 如果重命名失败，会抛出该异常
	 */
	@Override
	protected void onResultCode(int code) throws RuntimeCodeException {
		// Any code other than 200 leaves the temp file in place.
		switch (code) {
			case HttpURLConnection.HTTP_OK:
				break;
			default:
				return;
		}

		if (!overwrite && targetFile.exists()) {
			tempFile.delete();
			return;
		}

		if (!tempFile.exists()) {
			throw new RuntimeCodeException("缓存文件不存在，重命名失败", -409600);
		}

		final boolean renamed = tempFile.renameTo(targetFile);

		if (!renamed) {
			// On a failed rename, only the overwrite case deletes the temp file; otherwise it is
			// kept.
			if (overwrite) {
				tempFile.delete();
			}

			throw new RuntimeCodeException("权限不够，重命名失败", -409600);
		}
	}

	public void setOutputFileLengthListener(OnOutputFileLengthListener l) {
		this.outputFileLengthListener = l;
	}

	/**
	 * 该接口的方法被调用后用于传递文件的总长度
	 *
	 */
	public interface OnOutputFileLengthListener {
		/**
		 * @param contentLen 文件的总长度
		 */
		long onFileLength(long contentLen);
	}
}
