/*
 * Shows the personal-center screen: a username line plus two focusable item views, one for cards
 * and one for points. On create and again on every resume it sets the name, requests the available
 * card count and, for signed-in users, requests member info whose available score fills the points
 * item and is cached in AppContext. Network results come back through Handlers created on the UI
 * thread, so their handleMessage code updates the views directly. AppContext.clickable is cleared
 * by actionStart and set back at the end of onCreate, which blocks a second launch while one is
 * still starting.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.widget.AccountInfoItemView;

/**
 * 个人中心界面
 */
@SuppressLint("HandlerLeak")
public class AccountInfoActivity extends CommonActivity {

    private final String TAG = "AccountInfoActivity";

    private AccountInfoItemView cardLayout;
    private AccountInfoItemView pointLayout;
    private TextView usernameView;

    /**
     * Starts the screen only while AppContext.clickable is true; the flag stays false until the
     * new activity's onCreate finishes, so repeated clicks in between are dropped.
     */
    public static void actionStart(Context context) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, AccountInfoActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info_layout);
        setBackground();
        init();
        AppContext.clickable = true;
    }

    private void init() {
        cardLayout = findViewById(R.id.card_layout);
        pointLayout = findViewById(R.id.point_layout);
        usernameView = findViewById(R.id.user_name_view);

        // Gives the cards item the initial remote-control focus.
        cardLayout.requestFocus();
        // The bindData arguments 1 and 2 tell the two item views apart; pageRefresh later rebinds
        // only the points item.
        cardLayout.bindData(1);
        pointLayout.bindData(2);

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardListActivity.actionStart(AccountInfoActivity.this);
            }
        });

        CommonUtility.setGenericMotionListener(cardLayout);

        pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 游客需先登录才能进入积分页
                if (AppContext.isAnon()) {
                    // Anonymous users get the login/register dialog with request code 1 and a
                    // guest message; setLoginOrRegisterResult below opens the points page when a
                    // login succeeds.
                    LoginOrRegisterUtility.showAccountOptDialog(AccountInfoActivity.this, 
                            AccountInfoActivity.this, 1, 
                            getResources().getString(R.string.person_user_point_anonymous));
                } else {
                    UserPointActivity.actionStart(AccountInfoActivity.this);
                }
            }
        });

        CommonUtility.setGenericMotionListener(pointLayout);

        // onResume runs right after onCreate and calls pageRefresh, which sends these same
        // requests again.
        setPointInfo();
        getCardInfo();
    }

    @Override
    public void pageRefresh() {
        setPointInfo();
        getCardInfo();
        pointLayout.bindData(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageRefresh();
    }

    @Override
    public void setLoginOrRegisterResult(boolean success) {
        if (success) {
            UserPointActivity.actionStart(AccountInfoActivity.this);
        }
    }

    /**
     * Guests get a fixed name and no member request, so the points count keeps its previous value;
     * for members the name is read from local account data at once, while the score arrives later.
     */
    private void setPointInfo() {
        // 设置用户名称
        if (AppContext.isAnon()) { // 游客
            usernameView.setText(getResources().getString(R.string.person_user_name_anonymous));
        } else {
            getMemberInfo();
            usernameView.setText(AppContext.getInstance().getAccountData().getUserName());
        }
    }

    /**
     * 卡券
     */
    private void getCardInfo() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries a CardListInfo in obj; any other value is expected to carry a
                // CommonEntity, whose return message is shown in a dialog that any key dismisses.
                if (msg.what == 0) {
                    CardListInfo cardListInfo = (CardListInfo) msg.obj;
                    cardLayout.setCount(cardListInfo.getAvailableCardCount());
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(AccountInfoActivity.this, ((CommonEntity) msg.obj).getReturnMsg());
                }
            }
        };
        HttpUtility.getCardInfo(handler);
    }
    /**
     * 获取用户基本信息(用户积分数量)
     */
    private void getMemberInfo() {
        HttpUtility.getUserInfo(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only success is handled; a failed member-info request leaves the points count
                // unchanged and shows nothing.
                if (msg.what == 0) {
                    MemberUserInfo userInfo = (MemberUserInfo) msg.obj;
                    pointLayout.setCount(userInfo.getAvailableScore());
                    // Also caches the score in AppContext, outside this screen's views.
                    AppContext.setAvailablePoints(userInfo.getAvailableScore());
                }
            }
        }, false);
    }
}
