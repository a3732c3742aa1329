/*
 * Swaps every URL span in a spannable for one that keeps the same link but is drawn without an
 * underline.
 */
package com.quarovex.apteka366.ui;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class UrlSpanUtils {

    public static void replaceUrlSpans(Spannable spannable) {
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            // The new span covers the original range, with flags set to 0.
            spannable.setSpan(new NoUnderlineUrlSpan(span.getURL()), start, end, 0);
        }
    }

    public static class NoUnderlineUrlSpan extends URLSpan {
        public NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint p) {
            // The underline is cleared after super applies the link styling, so the link colour
            // stays but no underline is drawn.
            super.updateDrawState(p);
            p.setUnderlineText(false);
        }
    }

}
