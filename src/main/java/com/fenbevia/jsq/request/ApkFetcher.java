/*
 * Downloads an APK for an ad ID to the path AppUtil.getApkPath gives and then checks the file's
 * integrity. When the server answers 200, it hashes the downloaded file's MD5 together with a salt
 * from EncryptTool and compares the result with the expected digest. On a mismatch it raises code
 * -409800, and the result step looks for that same code to delete the file on a background thread.
 */
package com.fenbevia.jsq.request;

import android.text.TextUtils;

import com.fenbevia.jsq.bean.Response;
import com.fenbevia.jsq.exception.RuntimeCodeException;
import com.fenbevia.jsq.task.DeleteFileTask;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.yatemodule.util.EncryptTool;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * 下载apk文件的请求
 */

public class ApkFetcher extends MultiFileDownloader {

    /**
     * Digest the server expects for the file; it is uppercased before comparison, so its case does
     * not matter.
     */
    private String expectedMd5;

    public ApkFetcher(String url, int adId, String expectedMd5) {
        // Type 0 is passed to the superclass, and the target file path comes from the ad ID.
        super(0, url, AppUtil.getApkPath(adId));
        this.expectedMd5 = expectedMd5;
    }

    @Override
    protected void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    @Override
    protected void onResultCode(int resCode) throws RuntimeCodeException {
        super.onResultCode(resCode);
        // Only a 200 response has a complete file worth checking; other codes pass through
        // unchanged.
        if (resCode != HttpURLConnection.HTTP_OK) return;
        // The digest is MD5(fileMd5 + salt), uppercased.
        final String digest = MD5.encode(MD5.getFileMd5(new File(getFilePath())) + EncryptTool.getSalt()).toUpperCase();
        LogUtil.debug("the count apk digest is: " + digest);
        if (!TextUtils.equals(expectedMd5.toUpperCase(), digest))
            throw new RuntimeCodeException("文件校验不通过", -409800);
    }

    @Override
    protected void onResult(Response<Void> response) {
        super.onResult(response);
        // -409800 is the checksum-failure code thrown in onResultCode, so only a failed check
        // deletes the downloaded file.
        if (response.getResponseCode() == -409800)
            new Thread(new DeleteFileTask(getFilePath())).start();
    }
}
