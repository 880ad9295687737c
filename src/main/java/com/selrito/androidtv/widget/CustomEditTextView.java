/*
 * An EditText that checks its content when it loses focus and marks the result with an external
 * tip icon. The focus image and the tip image come from the hosting screen through the setters.
 * The tip image is used without a null check, so it must be set before the first focus change or
 * validation. setInputType is overridden to choose the validation rule instead of the keyboard
 * behaviour.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrito.androidtv.R;

public class CustomEditTextView extends EditText implements TextWatcher {

	private ImageView focusImage;
	private ImageView tipsImage;
	/**
	 * 0 selects the telRegex rule, 1 requires exactly four characters, and any other value only
	 * requires non-empty text.
	 */
	private int inputType = 0;

	public CustomEditTextView(Context context) {
		super(context);
	}

	public CustomEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setFocusImage(ImageView focusImage) {
		this.focusImage = focusImage;
	}

	public void setTipsImage(ImageView tipsImage) {
		this.tipsImage = tipsImage;
	}

	@Override
	public void setInputType(int inputType) {
		// super is not called, so this call changes only which rule isInputCorrect applies.
		this.inputType = inputType;
	}

	public void showFocusImage(boolean show) {
		if (focusImage != null) {
			focusImage.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The pattern is a 1, one digit from 3 to 8, then nine digits, 11 characters in total. Input
	 * starting "15" can pass, while input starting "12" cannot.
	 */
	public static final String telRegex = "[1][3-8]\\d{9}";

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showFocusImage(focused);
		// Gaining focus hides the tip. Losing focus runs validation, which shows the ok or error
		// icon.
		if (focused) {
			tipsImage.setVisibility(View.GONE);
		} else {
			isInputCorrect();
		}
	}

	public boolean isInputCorrect() {
		// The tip is always made visible before the rule picks its icon. Calling this while
		// focused therefore also shows the tip.
		tipsImage.setVisibility(View.VISIBLE);
		boolean isCorrect = false;
		switch (inputType) {
		case 0:
			// matches() must match the whole string, and the pattern already fixes the length at
			// 11, so the length test always agrees with it.
			if (getText().toString().matches(telRegex) && getText().toString().length() == 11) {
				tipsImage.setImageResource(R.drawable.input_format_ok);
				isCorrect = true;
			} else {
				tipsImage.setImageResource(R.drawable.login_error_notify);
			}
			break;
		case 1:
			if (getText().toString().length() == 4) {
				tipsImage.setImageResource(R.drawable.input_format_ok);
				isCorrect = true;
			} else {
				tipsImage.setImageResource(R.drawable.login_error_notify);
			}
			break;
		default:
			if (getText().toString().length() > 0) {
				tipsImage.setImageResource(R.drawable.input_format_ok);
				isCorrect = true;
			} else {
				tipsImage.setImageResource(R.drawable.login_error_notify);
			}
			break;
		}
		return isCorrect;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
