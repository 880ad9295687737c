/*
 * Lists programmes related to one programme and column, laid out in a single horizontal row whose
 * items open their detail screen. onCreate reads the ids from the intent, sizes the row and
 * requests the list; on success initRelatedContent builds one item view per entry, chains their
 * left/right focus, and moves focus to the first item a moment later. Failures show the server
 * message in a dialog.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.ProgramRelatedData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.selrito.androidtv.widget.ProgramItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RelatedActivity extends CommonActivity {

    private String programID;
    private HorizontalSingleLayout relatedListLayout;
    private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();
    private String columnID;

    /**
     * The column id arrives as an int but is stored as a string extra, which is how onCreate reads
     * it back. Like the other screens, it starts only while AppContext.clickable is set.
     */
    public static void actionStart(Context context, String programID, int columnId, String columnName) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, RelatedActivity.class);
            intent.putExtra("program_id", programID);
            intent.putExtra("column_id", "" + columnId);
            intent.putExtra("column_name", columnName);
            context.startActivity(intent);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_layout);
        setBackground();
        programID = getIntent().getStringExtra("program_id");
        columnID = getIntent().getStringExtra("column_id");
        relatedListLayout = (HorizontalSingleLayout) findViewById(R.id.program_related_list);
        relatedListLayout.setItemWidth(getResources().getDimensionPixelSize(R.dimen.related_item_width));
        relatedListLayout.setItemLeft(getResources().getDimensionPixelSize(R.dimen.favorite_item_left));
        relatedListLayout.setScrollStartIndex(3);
        relatedListLayout.setDividerGap(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_20));
        // The clicked view's tag is read as an Integer and used as an index into relatedList, so
        // each item's tag must hold its position.
        relatedListLayout.OnItemClickedListener(new HorizontalSingleLayout.onItemClickListener() {
            @Override
            public void onItemImageClicked(View view) {
                int clickedIndex = (int) view.getTag();
                ProgramDetailActivity.actionStart(RelatedActivity.this, relatedList.get(clickedIndex).getRelatedID(), columnID);
            }
        });
        getRelatedList();
        AppContext.clickable = true;
    }

    /**
     * Builds the items in list order and links each to its predecessor in both directions, so left
     * and right presses move along the row; the ends keep their default focus behaviour.
     */
    protected void initRelatedContent() {
        ProgramItemView perView = null;
        for (int i = 0; i < relatedList.size(); i++) {
            ProgramItemView itemView = new ProgramItemView(this).bindData(relatedList.get(i), i);
            if (null != perView) {
                perView.setNextFocusRightId(itemView.getId());
                itemView.setNextFocusLeftId(perView.getId());
            }
            perView = itemView;
            relatedListLayout.addItemView(itemView);
        }
        // Focus is requested 100 ms later rather than at once, so the newly added first child can
        // take it; an empty list requests no focus.
        if (null != relatedList && relatedList.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    relatedListLayout.getChildAt(0).requestFocus();
                }
            }, 100);
        }
    }

    private void getRelatedList() {
        showProgess();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {
                    // The list is replaced by the parsed reply before the views are built from it.
                    relatedList = ((ProgramRelatedData) msg.obj).getRelatedList();
                    initRelatedContent();
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(RelatedActivity.this,
                            ((ProgramRelatedData) msg.obj).getReturnMsg());
                }
            }
        };
        // Request parameters are the programme id, the column id from the intent, and a method
        // value that selects the related-programme query.
        Map<String, String> options = new HashMap<String, String>();
        options.put("program_id", programID);
        options.put("method", "get_related");
        options.put("column_id", columnID);
        HttpUtility.sendRequest(handler, HttpURL.PROGRAM_DETAIL_URL, options, new ProgramRelatedData());

    }
}
