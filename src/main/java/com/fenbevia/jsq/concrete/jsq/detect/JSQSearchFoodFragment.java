/*
 * A search-food fragment whose only change is to build its search request with the argument "2".
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import com.fenbevia.jsq.concrete.base.request.SearchFoodReq;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;

public class JSQSearchFoodFragment extends SearchFoodFragment {

    @Override
    protected SearchFoodReq createSearchRequest() {
        return new SearchFoodReq("2");
    }
}
