/*
 * Pages through user search results from /recommend/recommendMainUserSearch, and each item becomes
 * an OtherMessageBean. The keyword goes as a "search" parameter next to the base paging
 * parameters. setKeyword swaps it and then refreshes, so the following loads search the new text.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class SearchPersonReq extends PageLoader<OtherMessageBean> {
	private String keyword;

	public SearchPersonReq(String keyword) {
		this.keyword = keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		super.refresh();
	}

	@NonNull
	@Override
	protected List<NameValueParams> createParams() {
		List<NameValueParams> params = super.createParams();
		params.add(new NameValueParams("search", keyword));
		return params;
	}

	@Override
	protected OtherMessageBean parseItemObject(JSONObject object) throws JSONException {
		return new OtherMessageBean(object);
	}

	@Override
	protected String getPath() {
		return "/recommend/recommendMainUserSearch";
	}

}
