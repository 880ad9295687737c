/*
 * Stand-in for the Dangbei pay SDK's cashier com.dangbei.dangbeipaysdknew.DangBeiPayActivity (vendor
 * SDK, no registry serves it). Started for a result with the order extras (PID, Pname, Pprice, Pdesc,
 * Pchannel, order, extra), it shows the order and that the Dangbei payment service is absent, and
 * answers RESULT_OK with Out_trade_no = the order and back = 0 (not paid) however it is left.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DangBeiPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String order = request.getStringExtra("order");

        Intent result = new Intent();
        result.putExtra("Out_trade_no", order);
        result.putExtra("back", 0);
        setResult(RESULT_OK, result);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView product = new TextView(this);
        product.setText(request.getStringExtra("Pname") + "  ¥" + request.getStringExtra("Pprice"));
        product.setTextSize(28);
        root.addView(product);
        TextView state = new TextView(this);
        state.setText("当贝支付服务不可用，订单未支付");
        state.setTextSize(22);
        root.addView(state);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(v -> finish());
        root.addView(back);
        setContentView(root);
        back.requestFocus();
    }
}
