/*
 * Base for POST requests whose body is the string returned by buildParams. That string is cached
 * in essentialParams. executeTask clears it before each send. Whichever of createUrl and
 * fetchResponse runs first builds it, and the other reuses it. fetchResponse posts the body to
 * buildUrl() with buildHeaders(), while createUrl appends the same string to the base URL.
 */
package com.fenbevia.jsq.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.http.RestfulHttpFetcher;

import java.util.List;

import org.json.JSONException;

public abstract class Post<T> extends MultiLoader<T> {
	private String essentialParams;

	public Post(int reqType, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver) {
		super(reqType, failObserver, loadObserver, parseObserver);
	}

	@Override
	public void executeTask() {
        /*
          request可以重复发送，缓存的参数结果在每次发送前清空，重新计算
         */
		essentialParams = null;
		// Clearing the cache before super.executeTask makes a reused request rebuild its params
		// rather than resend the previous ones.
		super.executeTask();
	}

	/**
	 * 将参数变成某一字符串
	 *
	 * @return 本身有可能就是空字符串，但是不可以是null
	 * @see #createUrl()
	 */
	@NonNull
	protected String buildParams() throws JSONException {
		return "";
	}

	/**
	 * 计算好的essentialParams会被缓存，fetchResponse()不为空时从缓存中取。
	 */
	@Override
	public String createUrl() {
		// A build failure is logged and the URL still forms without params; nothing is cached, so
		// fetchResponse builds the params again and fails.
		if (essentialParams == null) {
			try {
				essentialParams = buildParams();
			} catch (JSONException | RuntimeException e) {
				LogUtil.error("getEssentialUrlForOverride---\n" + e.getMessage());
				return buildUrl();
			}
		}

		// The params string is appended directly to the base URL, with no separator added.
		return buildUrl().concat(essentialParams);
	}

	@Override
	protected HttpResponse fetchResponse() {
		try {
			final String url = buildUrl();
			List<NameValueParams> header = buildHeaders();

			/*
			 * createUrl并不一定会先调用，所以这里也需要计算
			 */
			final String essentialParams;
			if (this.essentialParams == null) {
				essentialParams = buildParams();
				this.essentialParams = essentialParams;
			} else {
				essentialParams = this.essentialParams;
			}

			return RestfulHttpFetcher.post(url, header, essentialParams);
		} catch (JSONException e) {
			// JSON build errors are rethrown unchecked, because fetchResponse declares no checked
			// exceptions.
			throw new RuntimeException("解析错误", e);
		}
	}

}
