/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.sug.SuggestionSearchOption (vendor SDK, no
 * registry serves it): the typed text and the city it is typed in.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String city;
    String keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
