package com.fenbevia.jsq.concrete.main.vip.experience;

import com.fenbevia.jsq.concrete.base.request.RecommendReq;

/**
 * 发现 - 推荐: the recommended experience feed, in the same grid as DryCargoFragment, with no
 * header and its own refresh action.
 */
public class RecommendFragment extends DryCargoFragment {

    public static final String REFRESH_ACTION = "refresh_discovery_tab_RecommendFragment";

    @Override
    protected RecommendReq createRequest() {
        return new RecommendReq();
    }

    @Override
    protected String getRefreshAction() {
        return REFRESH_ACTION;
    }
}
