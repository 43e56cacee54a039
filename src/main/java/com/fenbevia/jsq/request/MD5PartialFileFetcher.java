/*
 * Downloads a file in parts and, when the download completes, checks it against an expected
 * digest. The file's MD5 has the EncryptTool salt appended, is hashed again and uppercased, then
 * compared with the expected value. A FileVerifyException, thrown directly or as a cause, makes
 * notifyFail delete the file.
 */
package com.fenbevia.jsq.request;

import android.text.TextUtils;

import com.fenbevia.jsq.exception.FileVerifyException;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.yatemodule.util.EncryptTool;

import java.io.File;
import java.io.IOException;

public class MD5PartialFileFetcher extends PartialFileFetcher {
    private String expectedMd5;

    public MD5PartialFileFetcher(String url, String filePath, String expectedMd5, OnOutputProgressListener oListener,
                                 OnOutputFileLengthListener lListener, OnDownloadFailListener fListener) {
        super(url, filePath, oListener, lListener, fListener);
        this.expectedMd5 = expectedMd5;
    }

    @Override
    protected void onProgress(long progress, long max) throws IOException {
        super.onProgress(progress, max);
        // The check runs only on the call where progress equals max, once per complete download.
        if (progress != max) {
            return;
        }

        String digestForClient = MD5.getFileMd5(new File(getFilePath()));
        LogUtil.debug("the apk file digest is: " + digestForClient);

        // The salted digest is uppercased and so is the expected value, making the comparison
        // case-insensitive.
        String saltedDigest = MD5.encode(digestForClient + EncryptTool.getSalt()).toUpperCase();
        LogUtil.debug("the final salt apk digest is: " + saltedDigest);

        if (!TextUtils.equals(expectedMd5.toUpperCase(), saltedDigest)) {
            throw new FileVerifyException("文件校验不通过");
        }
    }

    @Override
    protected void notifyFail(String url, String filepath, Exception ex) {
        super.notifyFail(url, filepath, ex);

        // Other failures leave the file on disk; only a verification failure, thrown directly or
        // wrapped as a cause, deletes it.
        if ((ex instanceof FileVerifyException) || (ex.getCause() instanceof FileVerifyException)) {
            File file = new File(filepath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
