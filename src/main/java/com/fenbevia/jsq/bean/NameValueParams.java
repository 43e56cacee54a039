/*
 * Each constructor fixes the type once and fills only its matching payload field. A FILE_
 * parameter holds a file, and a BYTE_ARRAY_ parameter holds a byte body. A TEXT_ parameter holds
 * neither. The typed getters check the type before returning and throw TypeMisMatchException on a
 * mismatch, rather than returning an empty payload.
 */
package com.fenbevia.jsq.bean;

import com.fenbevia.jsq.exception.TypeMisMatchException;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.InputStreamBody;

import java.io.File;

/**
 * A named request parameter or header. Besides text it can hold a file, a byte array or a stream
 * for multipart bodies; getType tells which, and for those the value is the file name.
 */
public class NameValueParams implements NameValuePair {
    private String name;

    private String value;

    private HttpParamType type;

    private File file;

    private ByteArrayBody byteArrayBody;

    private InputStreamBody inputStreamBody;

    public NameValueParams(String name, String value) {
        this.name = name;
        this.value = value;
        this.type = HttpParamType.TEXT_;
    }

    public NameValueParams(String name, File file) {
        this.name = name;
        // The file's last path segment becomes the value, and a null file throws
        // NullPointerException here.
        this.value = file.getName();
        this.file = file;
        this.type = HttpParamType.FILE_;
    }

    public NameValueParams(String name, ByteArrayBody body) {
        this.name = name;
        // The body's own file name becomes the value, as it does for a file.
        this.value = body.getFilename();
        this.byteArrayBody = body;
        this.type = HttpParamType.BYTE_ARRAY_;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    public HttpParamType getType() {
        return type;
    }

    public File getFile() throws TypeMisMatchException {
        checkType(HttpParamType.FILE_);
        return file;
    }

    public ByteArrayBody getByteArrayBody() throws TypeMisMatchException {
        checkType(HttpParamType.BYTE_ARRAY_);
        return byteArrayBody;
    }

    public InputStreamBody getInputStreamBody() throws TypeMisMatchException {
        checkType(HttpParamType.INPUT_STREAM_);
        return inputStreamBody;
    }

    private void checkType(HttpParamType expected) throws TypeMisMatchException {
        if (type != expected) {
            // For example, a FILE_ parameter named "avatar" asked for its bytes gives "avatar is
            // FILE_, not BYTE_ARRAY_".
            throw new TypeMisMatchException(String.format("%s is %s, not %s", name, type, expected));
        }
    }
}
