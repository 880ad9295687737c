package com.selrito.androidtv.ui.activity;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.text.StringsKt;
// Strips line breaks from typed input.
public final class NewlineFilter implements InputFilter {
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returns source's start..end range with every "\n" removed. "\r" is kept, and any spans
        // on source are dropped.
        return StringsKt.replace(String.valueOf(source.subSequence(start, end)), "\n", "", false);
    }
}
