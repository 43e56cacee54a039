/*
 * Streams a download into a temporary ".tmp" file and moves it to the final path only after a 200
 * response. onData opens the temp file lazily, appends each chunk and reports progress. finish
 * closes the stream. onResultCode renames the temp file to the save path and reports -409600 if
 * the rename fails. For any non-200 outcome, onResult deletes the temp file on a new thread.
 */
package com.fenbevia.jsq.request;

import android.text.TextUtils;

import com.fenbevia.jsq.bean.Response;
import com.fenbevia.jsq.exception.RuntimeCodeException;
import com.fenbevia.jsq.task.DeleteFileTask;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Random;

/**
 * 基本的文件下载请求
 */

public abstract class FileRequest extends BaseDownloadRequest {
    private final String savePath;
    private final String tempPath;

    public FileRequest(String path) {
        // With no path given, the name is the download directory plus nanoTime plus a random int,
        // so concurrent downloads get different files.
        savePath = TextUtils.isEmpty(path) ?
                AppUtil.getDownloadDir().concat(String.valueOf(System.nanoTime()))
                        .concat(String.valueOf(new Random().nextInt())) : path;
        // Writing to "<savePath>.tmp" keeps a partial download from ever appearing at the final
        // path.
        tempPath = savePath.concat(".tmp");
        LogUtil.debug(String.format("FileRequest save path : %s", this.savePath));
    }

    private FileOutputStream outputStream;
    private long bytesWritten;

    @Override
    public void onData(byte[] data, int offset, int length, long totalSize) throws IOException {
        // The stream is opened on the first chunk; FileOutputStream truncates any existing temp
        // file with the same name.
        if (outputStream == null)
            outputStream = new FileOutputStream(tempPath);
        outputStream.write(data, offset, length);
        bytesWritten += length;
        // The counter is cumulative. For example, chunks of 4096 and 1000 bytes report 4096, then
        // 5096.
        onProgress(bytesWritten, totalSize);
    }

    protected void onProgress(long bytesWritten, long totalSize) {

    }

    @Override
    protected void onPrepare() {
        // The counter is reset before observers are notified, so a re-run starts counting from
        // zero.
        bytesWritten = 0;
        super.onPrepare();
    }

    @Override
    public void finish() throws IOException {
        if (outputStream != null) {
            try {
                outputStream.close();
            } finally {
                // The stream is set to null even if close throws, so a later onData opens a new
                // stream.
                outputStream = null;
            }
        }
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    @Override
    protected void onResultCode(int resCode) throws RuntimeCodeException {
        if (resCode == HttpURLConnection.HTTP_OK) {
            File file = new File(tempPath);
            // A failed rename turns a 200 into -409600, which BaseDownloadRequest returns as the
            // response code.
            if (!file.renameTo(new File(savePath)))
                throw new RuntimeCodeException("重命名失败", -409600);
        }
    }

    @Override
    protected void onResult(Response<Void> response) {
        super.onResult(response);
        // This also covers a 200 whose rename failed, because the code is then -409600, so the
        // leftover temp file is removed.
        if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
            new Thread(new DeleteFileTask(tempPath)).start();
        }
    }
}
