/*
 * Input filter that returns the inserted text with every "\n" removed, e.g. "ab\ncd" becomes
 * "abcd".
 */
package app.presenter2;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.text.StringsKt;

public final class NewlineStripFilter implements InputFilter
{
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        return StringsKt.replace(String.valueOf(source.subSequence(start, end)), "\n", "", false);
    }
}
