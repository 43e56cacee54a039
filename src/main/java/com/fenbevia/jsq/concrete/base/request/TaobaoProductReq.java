/*
 * Pages through products from /taobao/goods and parses each item into a Product. Each request
 * sends "type" and "search", which default to 0 and "" when a constructor does not set them.
 * setKeyword changes the search text and then refreshes, so the next page load uses it.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class TaobaoProductReq extends PageLoader<Product> {
	private String keyword = "";
	private int type = 0;

	public TaobaoProductReq() {
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		super.refresh();
	}

	@NonNull
	@Override
	protected List<NameValueParams> createParams() {
		List<NameValueParams> params = super.createParams();
		// The type is sent as text; for example, 3 becomes "3".
		params.add(new NameValueParams("type", String.valueOf(type)));
		params.add(new NameValueParams("search", keyword));
		return params;
	}

	@Override
	protected Product parseItemObject(JSONObject object) throws JSONException {
		return new Product(object);
	}

	@Override
	protected String getPath() {
		return "/taobao/goods";
	}

	public TaobaoProductReq(int type) {
		this.type = type;
	}

	public TaobaoProductReq(String keyword) {
		this.keyword = keyword;
	}
}
