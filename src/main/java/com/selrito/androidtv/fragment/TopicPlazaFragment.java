/*
 * Shows a grid of sixteen topic tiles and opens a topic's program list when a tile is clicked.
 * onCreateView gathers the tiles and links their up and down focus with MainActivity.strip. It
 * then either reuses the shared AppContext.topicList or calls getTopicList, whose worker thread
 * fetches the list and posts it to a handler on the creating thread. refreshTopicList copies list
 * entries onto the tiles in order, so a topic's list position and its tile index match; onClick
 * relies on each tile's tag, and focusTheItem relies on that shared position.
 */
package com.selrito.androidtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.widget.ZoomImageView;

import java.util.ArrayList;

/**
 * 主题广场Fragment
 * 
 */
public class TopicPlazaFragment extends CommonFragment implements View.OnClickListener{
    
    private final String TAG = "ATV_" + TopicPlazaFragment.class.getSimpleName();
    
    private View mainFragmentView = null;
    
    /**
     * Holds the sixteen tiles in layout order; index i is the slot that the i-th topic of
     * AppContext.topicList is drawn into.
     */
    private ArrayList<ZoomImageView> topicViewList = new ArrayList<ZoomImageView>();
    
    public TopicPlazaFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        mainFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_topic_plaza_layout);

        // Cleared first because the fragment instance, and this list with it, can outlive its
        // view; without this a recreated view would append sixteen more tiles after the old ones.
        topicViewList.clear();
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic1));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic2));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic3));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic4));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic5));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic6));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic7));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic8));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic9));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic10));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic11));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic12));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic13));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic14));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic15));
        topicViewList.add((ZoomImageView)mainFragmentView.findViewById(R.id.topic_view_topic16));
        
        // Every tile shares this fragment as its click listener, and onClick tells them apart by
        // tag.
        for(int i = 0; i < 16; i++){
            topicViewList.get(i).setOnClickListener(this);
        }
        
        // Up from the first four tiles moves focus to the strip, and down from the strip lands on
        // the first tile.
        topicViewList.get(0).setNextFocusUpId(MainActivity.strip.getId());
        topicViewList.get(1).setNextFocusUpId(MainActivity.strip.getId());
        topicViewList.get(2).setNextFocusUpId(MainActivity.strip.getId());
        topicViewList.get(3).setNextFocusUpId(MainActivity.strip.getId());
        
        MainActivity.strip.setNextFocusDownId(topicViewList.get(0).getId());
        
        // AppContext.topicList is static, so once any fetch has filled it, a new view is painted
        // straight from it without another request.
        if(AppContext.topicList.size() == 0){
            getTopicList();
        }else {
            refreshTopicList();
        }
        

        // Hands the first and last tiles to the focus fields inherited from CommonFragment.
        leftView = topicViewList.get(0);
        defautDownFocusView = topicViewList.get(0);
        rightView = topicViewList.get(15);
        
        return mainFragmentView;

    }
    
    private void getTopicList(){

        // Created on the calling thread, so the Handler binds to that thread's looper and
        // handleMessage can update views while the fetch runs on another thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                
                // Parsed for every message but used only by the last fallback below.
                String[] topicIDs = AppContext.getInstance().getTopicIDs().split(":");
                
                if (msg.what == 0 && msg.obj instanceof TopicListData){
                    
                    // The new IDs are joined with ':' and the trailing colon is cut, for example 3
                    // and 7 give "3:7:" and then "3:7". The list is never empty here because obj
                    // is a TopicListData only when the worker saw at least one item.
                    String topicIDString = "";
                    ArrayList<TopicItemData> topicList = ((TopicListData)msg.obj).getItemList();
                    // Stores the fresh list in the shared static so later views and focusTheItem
                    // see it.
                    AppContext.topicList = topicList;
                    for(TopicItemData item : AppContext.topicList){
                        topicIDString = topicIDString + item.getId() + ":";
                    }
                    topicIDString = topicIDString.substring(0, topicIDString.length() - 1);
                    AppContext.getInstance().setTopicIDs(topicIDString);
                    
                    refreshTopicList();
                    
                }else {

                    // On failure, first tries the topic list stored locally by ConfigUtility; only
                    // a parse that yields at least one item replaces AppContext.topicList.
                    TopicListData listData = TopicListData.paserjson(JsonData.toJSONObject(
                            ConfigUtility.readTopicList(AppContext.getInstance())), false);
                    if (listData != null && listData.getItemList().size() > 0) {
                        AppContext.topicList = listData.getItemList();
                        refreshTopicList();
                        
                    }else{
                        // The last fallback draws built-in artwork: each of the first sixteen
                        // colon-separated IDs is a 1-based index into the ImageUtility arrays, so
                        // ID 1 picks element 0. It needs at least sixteen numeric IDs and sets no
                        // names.
                        for(int i = 0; i < 16; i++){
                            int topicID = Integer.parseInt(topicIDs[i]) - 1;
                            topicViewList.get(i).setTopicIcon(ImageUtility.topicIcons[topicID]);
                            topicViewList.get(i).setTopicBottom(ImageUtility.topicBottomDrawables[topicID]);
                            topicViewList.get(i).setTag(topicIDs[i]);
                            // The keyed tag records the tile's slot, separate from the plain tag
                            // that holds the topic ID.
                            topicViewList.get(i).setTag(R.id.topic_item_index, i);
                        } 
                    }

                    
                }

            }
        };

        // The blocking call to AppContext.getTopicList runs off the main thread, and its outcome
        // is packed into one Message and posted back.
        new Thread() {
            public void run() {
                Message msg = new Message();
                AppContext appContext = AppContext.getInstance();
                TopicListData topicList = appContext.getTopicList();

                // Only a zero return code with at least one item sends obj as a TopicListData.
                // Otherwise obj is the return message, and what is the return code, maybe 0.
                if (topicList.getReturnCode() == 0 && topicList.getItemList().size() > 0) {
                    msg.what = 0;
                    msg.obj = topicList;
                } else {
                    msg.what = topicList.getReturnCode();
                    msg.obj = topicList.getReturnMsg();
                }

                handler.sendMessage(msg);
            }
        }.start();

    }
    
    /**
     * Calls AppContext.updateTopicNames first, then fills tiles in list order with remote images,
     * the name, an ID tag and a slot index. With twenty topics only slots 0 through 15 are drawn;
     * with fewer, the remaining tiles keep whatever they showed before.
     */
    protected void refreshTopicList(){
        AppContext.updateTopicNames();
        int index = 0;
        for(TopicItemData item : AppContext.topicList){
            topicViewList.get(index).setTopicIcon(AppContext.roundedLoadingOption,item.getImageBackURL());
            topicViewList.get(index).setTopicBottom(AppContext.roundedLoadingOption, item.getImageURL());
            topicViewList.get(index).setTopicName(item.getName());
            topicViewList.get(index).setTag(item.getId());
            topicViewList.get(index).setTag(R.id.topic_item_index, index);
            index++;
            // index reaches 16 right after the sixteenth tile is filled, which ends the loop
            // before get(16) is called.
            if(index > 15){
                break;
            }
        } 
    }


    @Override
    public void onClick(View view) {
        
        // Without a network only the failure dialog appears; that helper reuses an already showing
        // connection dialog for this exact text.
        if (!AppContext.getInstance().isNetworkConnected()) {
            CommonUtility.showAnyKeyDismissFailedDialog(mActivity, "网络不给力哦，请检查您的网络");
        }else{
            // The plain tag holds the topic ID set by refreshTopicList or by the fallback.
            ProgramListActivity.actionStart(mActivity, (String)view.getTag());
        }
        
    }
    
    /**
     * Finds the topic's position in AppContext.topicList and focuses the tile at the same index,
     * which matches because refreshTopicList fills tiles in list order. An unknown ID, or an empty
     * list, falls back to the first tile.
     */
    public void focusTheItem(String topicIDToFocus){
        ZoomImageView focusView = null;
        int index = 0;
        for(TopicItemData item : AppContext.topicList){
            if(topicIDToFocus.equals(item.getId())){
                focusView = topicViewList.get(index);
                break;
            }
            index++;
        }
        
        if(focusView==null){
            focusView = topicViewList.get(0);
        }
        
        focusView.requestFocus();
    }
    
}
