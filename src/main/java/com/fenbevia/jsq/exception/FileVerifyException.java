package com.fenbevia.jsq.exception;

import java.io.IOException;

/**
 * A downloaded file failed its digest check. An IOException, so it can leave the write callbacks
 * of a download, which wrap it as the cause of the RuntimeException they report.
 */
public class FileVerifyException extends IOException {

    public FileVerifyException(String message) {
        super(message);
    }
}
