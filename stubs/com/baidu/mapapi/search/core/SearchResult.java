/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.SearchResult (vendor SDK, no registry
 * serves it): base of every search answer, with its error state.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        SEARCH_OPTION_ERROR,
        ST_EN_TOO_NEAR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    protected SearchResult() {
    }
}
