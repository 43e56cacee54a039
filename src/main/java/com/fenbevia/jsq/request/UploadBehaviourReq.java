/*
 * Posts the lines of a log file as {"data": [...]}, parsing each line as one JSON object. A read
 * failure or an empty file becomes a JSONException. Post.fetchResponse then rethrows it unchecked,
 * and nothing is posted. parseObject always returns null.
 */
package com.fenbevia.jsq.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class UploadBehaviourReq extends Post<Void> {
	public static final int requestType = 978;
	private String logFilePath;

	public UploadBehaviourReq(String logFilePath) {
		this(logFilePath, null, null, null);
	}

	public UploadBehaviourReq(String filePath, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
		super(requestType, failObserver, loadObserver, parseObserver);
		this.logFilePath = filePath;
	}

	@Override
	protected void onPrepare() {
		LogUtil.debug("log", "start_commit_log");
		super.onPrepare();
	}

	@NonNull
	@Override
	protected String buildParams() throws JSONException {
		final JSONObject params = new JSONObject();
		final JSONArray arr = new JSONArray();
		// 日志文件每一行是一个json对象
		try (BufferedReader bufferedReader = new BufferedReader(new FileReader(logFilePath))) {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				// A blank or malformed line throws JSONException, and the whole upload fails.
				arr.put(new JSONObject(line));
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is turned into a JSONException so it follows buildParams' declared
			// failure path.
			throw new JSONException("read log file failed: " + e);
		}
		if (arr.length() == 0) {
			// A file with no lines yields an empty array, and the upload is refused instead of
			// posting an empty list.
			throw new JSONException("empty data is an invalid json post, should not committed");
		}
		params.put("data",arr);
		return params.toString();
	}

	@Override
	protected Void parseObject(JSONObject json) throws JSONException {
		return null;
	}

	@Override
	protected String getPath() {
		return "/log/list";
	}

}
