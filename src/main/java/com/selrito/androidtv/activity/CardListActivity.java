/*
 * Lists the user's cards in a recycler view whose index 0 is a synthetic entry that opens a dialog
 * for typing a code to redeem; every other entry opens a detail dialog that can redeem that card's
 * own code. Both paths go through exchangeCode, which posts a gateway request and on success
 * either reloads the whole list or marks the selected card used in place. A static cardExchanged
 * flag, reset in onCreate and set on any successful redemption, is handed back to the caller in
 * the result intent when Back is pressed. Login changes arrive through pageRefresh and
 * setLoginOrRegisterResult, which close the screen for guests or reload the list for members.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.adapter.CardItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.entity.CardInfo;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.widget.NoMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CardListActivity extends CommonActivity {

    private final String TAG = "CardListActivity";

    private ArrayList<CardInfo> g_cardListInfos = new ArrayList<>();
    private CardItemAdapter adapter;
    private NoMenuRecyclerView recycleView;

    /**
     * Static, so it is shared by every instance of this screen; onCreate resets it to false.
     */
    private static boolean cardExchanged = false;
    private Dialog exchangeCardDialog;
    private TextView exchangeCardTips;

    private CardInfo cardDetailInfo;
    /**
     * Position in g_cardListInfos of the card whose detail dialog was opened; -1 until a card is
     * chosen, and read by exchangeCardForDetailSucc to replace that entry.
     */
    private int selectedIndex = -1;

    public static void actionStart(Context context) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, CardListActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list_layout);
        // The progress indicator stays up until the first list response; that response handler
        // dismisses it on success and on failure.
        showProgess();
        cardExchanged = false;
        setBackground();

        TextView userName = findViewById(R.id.card_user_name);
        CommonUtility.setUserName(this, userName);

        recycleView = findViewById(R.id.card_list_view);
        adapter = new CardItemAdapter(this, g_cardListInfos);
        recycleView.setAdapter(adapter);
        adapter.setOnCardItemDapterClickListener(new CardItemAdapter.OnCardItemDapterClickListener() {
            @Override
            public void onItemClicked(View view) {
                super.onItemClicked(view);
                try {
                    // The adapter stores each item's position under the R.id.card_index tag; a
                    // missing tag fails on unboxing and a non-Integer tag fails on the cast, and
                    // either exception is only logged, so the click is ignored.
                    onItemClick((int)view.getTag(R.id.card_index));
                } catch (Exception e){
                    Log.e(TAG, "" + e);
                }
            }
        });

        getCardListData();
        AppContext.clickable = true;
    }

    public void onItemClick(int index) {
        // Index 0 is the placeholder that initCardList puts first, so real cards start at index 1.
        if (index == 0) { // 兑换卡或红包
            showExchangeCardDialog();
        } else { // 打开卡券详情
            selectedIndex = index;
            showCardDetailDialog(index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v(TAG, "onKeyDown " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            // Passes back whether any redemption succeeded while this screen was open, with
            // RESULT_OK in every case.
            intent.putExtra("isCardExchanged", cardExchanged);
            CardListActivity.this.setResult(RESULT_OK, intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取卡券列表
     */
    private void getCardListData() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {
                    CardListInfo cardListInfo = (CardListInfo) msg.obj;
                    initCardList(cardListInfo.getCardInfos());
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(CardListActivity.this, ((CommonEntity) msg.obj).getReturnMsg());
                }
            }
        };
        HttpUtility.getCardInfo(handler);
    }

    /**
     * Rebuilds the list from scratch, so repeated loads never duplicate entries; for example, 3
     * cards from the server give 4 entries, with the empty CardInfo at index 0 as the redemption
     * tile.
     */
    private void initCardList(ArrayList<CardInfo> cardListInfos) {
        g_cardListInfos.clear();
        // 首项为兑换入口
        g_cardListInfos.add(new CardInfo());
        g_cardListInfos.addAll(cardListInfos);
        adapter.setFavoriteList(g_cardListInfos);
        adapter.notifyDataSetChanged();
        recycleView.setForceFocused(false);
    }

    /**
     * 兑换卡券弹出框
     */
    private void showExchangeCardDialog() {
        // The input dialog is built once and reused; later openings only clear the tip line, and
        // whatever was typed in the input field stays there.
        if (exchangeCardDialog == null) {
            exchangeCardDialog = new Dialog(this, R.style.MyDialog);
            exchangeCardDialog.setContentView(R.layout.dialog_input_exchange_layout);
            // Stretches the dialog window to fill the whole screen.
            WindowManager.LayoutParams lp = exchangeCardDialog.getWindow().getAttributes();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            exchangeCardDialog.getWindow().setAttributes(lp);
            exchangeCardTips = exchangeCardDialog.findViewById(R.id.exchange_card_tips);
            final TextView exchangeBtn = exchangeCardDialog.findViewById(R.id.exchange_btn);
            exchangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeCardBtnClick();
                }
            });
            exchangeBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        exchangeBtn.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        exchangeBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            });
        } else {
            // 清空兑换提示
            exchangeCardTips.setText("");
        }
        exchangeCardDialog.show();
    }

    /**
     * 卡券详情
     *
     * @param index 索引
     */
    private void showCardDetailDialog(int index) {
        // Unlike the input dialog, a new detail dialog is built on each call; the card is kept in
        // a field so the success handler can update it.
        cardDetailInfo = g_cardListInfos.get(index);
        final Dialog detailDialog = new Dialog(this, R.style.MyDialog);
        detailDialog.setContentView(R.layout.dialog_card_detail_layout);
        WindowManager.LayoutParams lp = detailDialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        detailDialog.getWindow().setAttributes(lp);

        ImageView cardImage = detailDialog.findViewById(R.id.card_detail_container_img);
        TextView cardValidCode = detailDialog.findViewById(R.id.detail_validater_code);
        TextView leftTime = detailDialog.findViewById(R.id.detail_left_time);
        Button exchangeBtn = detailDialog.findViewById(R.id.detail_exchange_btn);

        ImageLoader.getInstance().displayImage(cardDetailInfo.getImage(), cardImage, AppContext.simpleOption);
        cardValidCode.setText("兑换码：" + cardDetailInfo.getVerifyCode());
        // 日期中的 - 替换为 .
        leftTime.setText("有效期至：" + (cardDetailInfo.getTimeFinish() + "").replace("-", "."));
        // Used is checked before expired, so a card that is both shows the used label; both states
        // grey the button and apply the gray image filter, and only a valid card gets the sky-blue
        // button with no filter.
        if (cardDetailInfo.isUsed()) {
            exchangeBtn.setText(getResources().getString(R.string.person_card_detail_used));
            exchangeBtn.setBackgroundColor(getResources().getColor(R.color.gray));
            cardImage.setColorFilter(new ColorMatrixColorFilter(Constant.IMG_FILTER_GRAY));
        } else if (cardDetailInfo.isOverTime()) {
            exchangeBtn.setText(getResources().getString(R.string.person_card_detail_over_time));
            exchangeBtn.setBackgroundColor(getResources().getColor(R.color.gray));
            cardImage.setColorFilter(new ColorMatrixColorFilter(Constant.IMG_FILTER_GRAY));
        } else {
            exchangeBtn.setText(getResources().getString(R.string.person_card_detail_user_it));
            exchangeBtn.setBackgroundColor(getResources().getColor(R.color.sky_blue));
        }

        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
                // The button closes the dialog in every state but only redeems a card that is
                // neither used nor expired; isExchange false makes success update the list in
                // place.
                if (!cardDetailInfo.isUsed() && !cardDetailInfo.isOverTime()) {
                    exchangeCode(cardDetailInfo.getVerifyCode(), false);
                }
            }
        });
        detailDialog.show();
    }

    private void exchangeCardBtnClick() {
        EditText input = exchangeCardDialog.findViewById(R.id.card_input);
        // Surrounding spaces are trimmed; if CommonUtility.strNotNull rejects the result, a hint
        // is shown in the dialog and no request is sent.
        String inputStr = (input.getText().toString() + "").trim();
        if (CommonUtility.strNotNull(inputStr)) {
            exchangeCode(inputStr, true);
        } else {
            // 卡券兑换提示
            exchangeCardTips.setText(getResources().getString(R.string.person_card_exchange_input_hit));
        }
    }

    /**
     * 兑换卡券
     *
     * @param code         卡券码
     * @param isExchange   是否由输入框兑换
     */
    private void exchangeCode(final String code, final boolean isExchange) {
        showProgess();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                // obj is cast to JSONObject for every result code, unlike the list handler, which
                // expects entity objects.
                JSONObject json = (JSONObject) msg.obj;
                // 0 means success; 43015 opens the login/register dialog with request code 2 and
                // the server's message; any other code only shows that message as a toast.
                if (msg.what == 0) {
                    cardExchanged = true;
                    Toast.makeText(CardListActivity.this, "恭喜您兑换成功", Toast.LENGTH_LONG).show();
                    if (isExchange) {
                        // 由输入框的兑换，需重新获取卡券列表
                        exchangeCardDialog.dismiss();
                        showProgess();
                        getCardListData();
                    } else {
                        // 由详情页的兑换
                        exchangeCardForDetailSucc();
                    }
                } else if (msg.what == 43015) {
                    LoginOrRegisterUtility.showAccountOptDialog(CardListActivity.this,
                            CardListActivity.this, 2,
                            HttpUtility.getReturnMsg(json));
                } else {
                    Toast.makeText(CardListActivity.this, HttpUtility.getReturnMsg(json), Toast.LENGTH_LONG).show();
                }
            }
        };
        submitExchangeCard(handler, code);
    }

    /**
     * @param handler 回调
     * @param code    卡券码
     */
    private void submitExchangeCard(Handler handler, String code) {
        Map<String, String> params = new HashMap<>();
        // The gateway request is identified by event "lottery" and method "cash", with the code as
        // the only other parameter.
        params.put("event", "lottery");
        params.put("method", "cash");
        params.put("code", code);
        HttpUtility.sendGatewayRequest(handler, params);
    }

    /**
     * 卡券详情兑换成功后处理
     */
    protected void exchangeCardForDetailSucc() {
        // Marks the card used locally with no new request; relies on selectedIndex having been set
        // in onItemClick before the detail dialog opened.
        cardDetailInfo.setUsed(true);
        g_cardListInfos.set(selectedIndex, cardDetailInfo);
        adapter.setFavoriteList(g_cardListInfos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void pageRefresh() {
        // Guests get result code 4444 and the screen closes; members have their name and card list
        // reloaded through setLoginOrRegisterResult(true).
        super.pageRefresh();
        // 游客则返回结果并关闭页面
        if (AppContext.isAnon()) {
            Intent resultIntent = new Intent();
            setResult(4444, resultIntent);
            finish();
        } else {
            // 卡券列表登入刷新
            setLoginOrRegisterResult(true);
        }
    }

    @Override
    public void setLoginOrRegisterResult(boolean success) {
        // On success the username is refreshed and the list fetched again; a failed login leaves
        // the screen as it was.
        if (success) {
            TextView userName = findViewById(R.id.card_user_name);
            CommonUtility.setUserName(CardListActivity.this, userName);
            getCardListData();
        }
    }
}
