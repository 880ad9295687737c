/*
 * Runs a paged keyword search and shows the hits in a six-column grid that loads more pages as the
 * selection nears the end. getSearchData requests one page at a time, guarded by isRequestFinish,
 * and initSearchResultListView appends each page and marks loading finished on a short or empty
 * page. The item-selected listener works out the selected row and the total rows to decide when to
 * fetch more and whether to show the down-arrow tip, which is animated while visible and paused
 * with the activity.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.adapter.SearchResultAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.SearchProgramData;
import com.selrito.androidtv.entity.SearchProgramListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.ZoneGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SearchResultActivity extends CommonActivity {

    private final String TAG = "ATV_SearchResultActivity";
    private SearchResultAdapter adapter;
    private ZoneGridView resultListView;
    private String keyWords;
    /**
     * A page shorter than this size means there are no more results.
     */
    private static final int REQUEST_PAGE_SIZE = 120;
    private ArrayList<SearchProgramData> searchListData = new ArrayList<SearchProgramData>();
    private SearchProgramListData programListData;
    private TextView noRecordsView;
    private RelativeLayout resultContainer;

    /**
     * Numbers the last page requested. The first request sends page 1, and a failed request steps
     * it back.
     */
    private int currentRequestPage = 0;
    private boolean loadFinished = false;
    private ImageView downTip;
    /**
     * Only one page request is in flight at a time; further calls are ignored until the current
     * reply arrives.
     */
    private boolean isRequestFinish = true;

    public static void actionStart(Context context, String keyWords) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtra("search_key_words", keyWords);
            context.startActivity(intent);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_layout);
        setApplicationLogo();
        setBackground();

        resultContainer = (RelativeLayout) findViewById(R.id.search_result_container);
        noRecordsView = (TextView) findViewById(R.id.search_no_data);
        downTip = (ImageView) findViewById(R.id.down_more_tip);
        resultListView = (ZoneGridView) findViewById(R.id.search_result_list);
        resultListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        resultListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // the grid shows six items per row
                int totalRow = 0;
                // Rows are counted with ceiling division. For example, 13 results give 3 rows, and
                // position 5 (the sixth item) gives row 1, while position 6 gives row 2.
                if (searchListData.size() % 6 > 0) {
                    totalRow = searchListData.size() / 6 + 1;
                } else {
                    totalRow = searchListData.size() / 6;
                }

                int currentRow = 0;
                if ((position + 1) % 6 > 0) {
                    currentRow = (position + 1) / 6 + 1;
                } else {
                    currentRow = (position + 1) / 6;
                }
                // Asks for the next page once the selected row is within three rows of the last
                // loaded row; a call during a pending request does nothing.
                if (!loadFinished && totalRow - currentRow <= 3) {
                    getSearchData();
                }

                // The tip is hidden only when no more pages remain and the selection is on the
                // last row, or on the second-to-last row with its top closer to the grid top than
                // its own height; otherwise it is shown.
                if (loadFinished && (currentRow == totalRow || (currentRow == (totalRow - 1) && view.getTop() < view.getHeight()))) {
                    showDownMoreTip(false);
                } else {
                    showDownMoreTip(true);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position indexes searchListData directly, since the adapter was built
                // on that list.
                ProgramDetailActivity.actionStart(SearchResultActivity.this, searchListData.get(position).getProgramID());
            }
        });

        adapter = new SearchResultAdapter(this, searchListData);

        resultListView.setAdapter(adapter);
        resultListView.setClipToPadding(false);
        resultListView.setSelected(true);
        resultListView.setSelection(0);

        keyWords = getIntent().getStringExtra("search_key_words");
        getSearchData();
        AppContext.clickable = true;
    }

    protected void showDownMoreTip(boolean isShow) {
        if (isShow) {
            if (downTip.getVisibility() != View.VISIBLE) {
                downTip.setVisibility(View.VISIBLE);
                CommonUtility.startTipAnimation(downTip, false);
            }
        } else {
            if (downTip.getVisibility() == View.VISIBLE) {
                downTip.clearAnimation();
                downTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The query term, page number and fixed page size go to the search endpoint; a reply with what
     * 0 carries the parsed page.
     */
    private void getSearchData() {
        if (isRequestFinish) {
            isRequestFinish = false;
            // The page advances here and is stepped back if the request fails, so the next call
            // asks for the same page again.
            currentRequestPage++;
            showProgess();
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    dismissProgess();
                    if (msg.what == 0) {
                        programListData = (SearchProgramListData) msg.obj;
                        initSearchResultListView(programListData);
                    } else {
                        currentRequestPage--;
                        CommonUtility.showAnyKeyDismissFailedDialog(SearchResultActivity.this, (((SearchProgramListData) msg.obj).getReturnMsg()));
                    }
                    isRequestFinish = true;
                }
            };
            Map<String, String> options = new HashMap<String, String>();
            options.put("event", "search");
            options.put("method", "search_tv");
            options.put("query_term", keyWords);
            options.put("page", currentRequestPage + "");
            options.put("page_size", REQUEST_PAGE_SIZE + "");
            HttpUtility.sendRequest(handler, HttpURL.ENTER_DATA_URL, options, new SearchProgramListData());
        }
    }

    /**
     * Reads the page from the programListData field, which the handler sets just before calling
     * this. For example, a page of 120 rows is appended and leaves loading open, a page of 50 is
     * appended and ends loading, and an empty page ends loading.
     */
    protected void initSearchResultListView(SearchProgramListData requestedData) {
        if ((null != requestedData) && (programListData.getRow().size() > 0)) {
            searchListData.addAll(programListData.getRow());
            if (programListData.getRow().size() < REQUEST_PAGE_SIZE) {
                loadFinished = true;
            }
            adapter.notifyDataSetChanged();
        } else {
            loadFinished = true;
            // Only an empty first page switches to the no-results text; an empty later page just
            // stops loading.
            if (currentRequestPage == 1) {
                resultContainer.setVisibility(View.GONE);
                noRecordsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        // The tip animation is stopped while the screen is paused and restarted in onResume if the
        // tip is still visible.
        if (downTip.getVisibility() == View.VISIBLE) {
            downTip.clearAnimation();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downTip.getVisibility() == View.VISIBLE) {
            CommonUtility.startTipAnimation(downTip, false);
        }
    }
}
