/*
 * Shows the member number, point balance and head image, with buttons to open the account dialog
 * and to log out. The user-info reply also stores the available points in AppContext, which
 * OrderActivity reads when checking a point exchange. actionStart clears AppContext.clickable, and
 * onCreate sets it back to true.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.widget.CircleImageView;

@SuppressLint("HandlerLeak")
public class PersonInfoActivity extends CommonActivity {
    private TextView scoreView;
    private TextView usernameView;
    private Button pswModifyBtn;
    private Button logoutBtn;
    private CircleImageView userHeadView;

    /**
     * Stays null until a successful user-info response arrives.
     */
    private MemberUserInfo userInfo = null;

    public static void actionStart(Context context) {
        // 阻止用户重复点击
        if (!AppContext.clickable) {
            return;
        }
        AppContext.clickable = false;

        Intent intent = new Intent(context, PersonInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_layout);

        init();

        // Re-enables clicks blocked by actionStart.
        AppContext.clickable = true;
    }

    /**
     * 初始化界面组件和数据
     */
    private void init() {
        setBackground();

        scoreView = (TextView) findViewById(R.id.point_number);
        usernameView = (TextView) findViewById(R.id.user_number);
        usernameView.setText("会  员  号：" + AppContext.getInstance().getAccountData().getUserName());
        pswModifyBtn = (Button) findViewById(R.id.modify_pwd_btn);
        pswModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed both as context and as callback, with argument 3 and no
                // extra data.
                LoginOrRegisterUtility.showAccountOptDialog(PersonInfoActivity.this, PersonInfoActivity.this, 3, null);
            }
        });
        logoutBtn = (Button) findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends report record 126 before the logout runs.
                HttpUtility.sendReportRecordData(126, 0, "点击个人信息退出登录按钮");

                LoginOrRegisterUtility.accountLogout(PersonInfoActivity.this, PersonInfoActivity.this);
                // The screen closes right after the logout call, without waiting for a result.
                finish();
            }
        });
        userHeadView = (CircleImageView) findViewById(R.id.head_img);
        getMemberInfo();
    }

    /**
     * Fills the score and head image only on what 0; on other replies the views keep their layout
     * contents. The point balance is also cached in AppContext for the point-exchange check.
     */
    public void getMemberInfo() {
        HttpUtility.getUserInfo(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    userInfo = (MemberUserInfo) msg.obj;
                    scoreView.setText("积分：" + userInfo.getAvailableScore());
                    AppContext.setAvailablePoints(userInfo.getAvailableScore());
                    // When strNotNull rejects the head image URL, the bundled default portrait is
                    // shown instead.
                    if (CommonUtility.strNotNull(userInfo.getHeadImage())) {
                        ImageLoader.getInstance().displayImage(userInfo.getHeadImage(), userHeadView);
                    } else {
                        userHeadView.setImageResource(R.drawable.default_head_portrait);
                    }
                }
            }
        }, true);
    }
}
