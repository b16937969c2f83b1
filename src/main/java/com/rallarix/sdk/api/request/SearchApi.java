/*
 * Two search requests, both sent without a token. getSearchPageInfo loads
 * /homes/getSearchPageInfo/ with no parameters into a Search model. searchKeywords sends the
 * keywords to /Homes/getSearchInfo and parses the reply into a KeySearch.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.KeySearch;
import com.rallarix.sdk.api.model.Search;

public class SearchApi extends ApiRequest {

    public static void getSearchPageInfo(ApiCallback<Search> callback) {
        create(SearchApi.class).setPath("/homes/getSearchPageInfo/")
                .setModel(new Search()).setCallback(callback).upload();
    }

    public static void searchKeywords(String keywords, ApiCallback<KeySearch> callback) {
        create(SearchApi.class).setPath("/Homes/getSearchInfo")
                .addParam("keywords", keywords)
                .setModel(new KeySearch()).setCallback(callback).upload();

    }
}
