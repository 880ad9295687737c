/*
 * Shows the programs of one column as a grid of images and opens a program's detail screen when
 * one is chosen. actionStart starts the screen with the column id as a string extra, and onCreate
 * wires the grid to an adapter over gridList. getProgramList then asks the server for the column's
 * data, and its Handler rebuilds gridList from programList and refreshes the adapter. gridList and
 * programList stay in the same order, so a grid position indexes programList. AppContext.clickable
 * is cleared when a start is accepted and set again at the end of onCreate, so presses in between
 * start no second screen.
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
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.adapter.SearchResultAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.SearchProgramData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.ZoneGridView;

import java.util.ArrayList;

/**
 * The programs of one column (topic): a grid of their images; OK opens the program.
 */
public class ProgramListActivity extends CommonActivity {
	/**
	 * Key of the intent extra that carries the column id from actionStart to onCreate.
	 */
	private static final String COLUMN_ID = "column_id";

	private String columnID;
	private TextView columnNameView;
	private TextView noDataView;
	private ZoneGridView programGrid;
	/**
	 * Final because the adapter is built over this list; replies clear and refill it instead of
	 * replacing it.
	 */
	private final ArrayList<SearchProgramData> gridList = new ArrayList<SearchProgramData>();
	/**
	 * Replaced by each successful reply; entry i is the program shown at grid position i.
	 */
	private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();
	private SearchResultAdapter adapter;

	/**
	 * The column is given by its id (a String) or by its number (an Integer).
	 */
	public static void actionStart(Context context, Object columnId) {
		// Presses are ignored while another start is still pending.
		if (AppContext.clickable) {
			AppContext.clickable = false;
			Intent intent = new Intent(context, ProgramListActivity.class);
			// String concatenation turns either an id String or a column number into text, e.g.
			// the Integer 12 becomes "12".
			intent.putExtra(COLUMN_ID, "" + columnId);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_list_layout);
		setBackground();
		columnID = getIntent().getStringExtra(COLUMN_ID);
		columnNameView = (TextView) findViewById(R.id.program_list_column_name);
		noDataView = (TextView) findViewById(R.id.program_list_no_data);
		programGrid = (ZoneGridView) findViewById(R.id.program_list_grid);
		adapter = new SearchResultAdapter(this, gridList);
		programGrid.setAdapter(adapter);
		programGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes programList because gridList was built from it in
				// the same order.
				ProgramDetailActivity.actionStart(ProgramListActivity.this, programList.get(position).getId(), columnID);
			}
		});
		getProgramList();
		// Opens the gate again so the next actionStart call is accepted.
		AppContext.clickable = true;
	}

	@SuppressLint("HandlerLeak")
	private void getProgramList() {
		// The progress dialog stays up until the reply arrives; the handler dismisses it first on
		// both paths.
		showProgess();
		HttpUtility.getTopicInfoData(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				// what 0 means success with a TopicInfoData in obj; any other value carries a
				// CommonEntity whose return message is shown.
				if (msg.what == 0) {
					programList = ((TopicInfoData) msg.obj).getProgramList();
					gridList.clear();
					for (ProgramItemData item : programList) {
						SearchProgramData data = new SearchProgramData();
						data.setProgramID(item.getId());
						data.setDetailImage(item.getImage());
						gridList.add(data);
					}
					// The column name comes from the first program, so an empty column keeps the
					// old name and shows the no-data view instead.
					if (programList.size() > 0) {
						columnNameView.setText(programList.get(0).getColumnName());
						noDataView.setVisibility(View.GONE);
					} else {
						noDataView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					// Focus moves to the grid so the remote's keys act on it at once.
					programGrid.requestFocus();
				} else {
					noDataView.setVisibility(View.VISIBLE);
					CommonUtility.showAnyKeyDismissFailedDialog(ProgramListActivity.this, ((CommonEntity) msg.obj).getReturnMsg());
				}
			}
		}, columnID);
	}
}
