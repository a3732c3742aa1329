/*
 * Static view helpers for unit conversion, price text, grid column count, soft keyboard control,
 * an inline clickable link and the animated cart quantity badge, mostly reading resources or
 * system services through the given context.
 */
package com.quarovex.apteka366.ui2;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Item;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public class ViewUtils {

    /**
     * Scales by densityDpi/160 and truncates, for example 24 dp at 480 dpi gives 72 px.
     */
    public static int dpToPx(float dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (densityDpi / 160f));
    }

    public static String formatPrice(Context context, double price) {
        // The infinity check is needed because floor of infinity equals itself; NaN fails the
        // equality and uses the decimal format.
        if (price == Math.floor(price) && !Double.isInfinite(price)) {
            return context.getString(R.string.format_price_int, price);
        } else {
            return context.getString(R.string.format_price_double, price);
        }
    }

    /**
     * Allows about 200 dp per column, rounded: a 360 dp wide screen gives 1.8, so 2 columns, and
     * widths under 100 dp give 0.
     */
    public static int getColumnCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return Math.round(dpWidth / 200);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View view = activity.getWindow().getCurrentFocus();
            if (view != null) {
                hideSoftInput(activity, view);
            }
        }
    }

    public static void hideSoftInput(Activity activity, View view) {
        ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                view.getWindowToken(), 0);
    }

    /**
     * The resource text must contain <click> before </click>; the start index is taken before
     * <click> is removed and the end index after, so both point into the final text. For "Read
     * <click>terms</click>" start is 5, end is 10 and the span covers "terms".
     */
    public static void setClickableText(TextView textView, int resId, View.OnClickListener listener) {
        String text = textView.getContext().getString(resId);
        int start = text.indexOf("<click>");
        text = text.replaceAll("<click>", "");
        int end = text.indexOf("</click>");
        String link = text.replaceAll("</click>", "");
        SpannableString string = new SpannableString(link);

        ClickableSpan span = new ClickableSpan() {
            @Override public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link color but drops the default underline.
                ds.setUnderlineText(false);
            }
        };

        string.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(string);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Turns off saving of this view's state, including this text.
        textView.setSaveEnabled(false);
    }

    public static void toggleKeyboard(Context context) {
        ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Switches the badge between its two states: with a positive cart quantity the container shows
     * the count and the icon is hidden, otherwise the reverse; in a horizontal list the container
     * width also changes between base_96 and base_28.
     */
    public static void updateCartBadge(ViewGroup viewGroup, View container, TextView text, View icon, Item item, boolean horizontalList) {
        int duration = 200;
        TransitionSet transition = new TransitionSet();
        transition.setDuration(duration);
        androidx.transition.Transition containerTransition = new ChangeBounds();
        containerTransition.addTarget(container);
        containerTransition.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
        transition.addTransition(containerTransition);
        androidx.transition.Transition boundsTransition = new Fade();
        boundsTransition.addTarget(icon);
        boundsTransition.addTarget(container);
        transition.addTransition(boundsTransition);
        // The delayed transition must start before the visibility and size changes below, so it
        // captures the starting layout and animates them over 200 ms.
        androidx.transition.TransitionManager.beginDelayedTransition(viewGroup, transition);

        if (item.getQuantityInCart() > 0) {
            if (horizontalList) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.base_96);
                container.setLayoutParams(layoutParams);
            }
            container.setVisibility(View.VISIBLE);
            text.setText(String.valueOf(item.getQuantityInCart()));
            icon.setVisibility(View.GONE);
        } else {
            if (horizontalList) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.base_28);
                container.setLayoutParams(layoutParams);
            }
            container.setVisibility(View.GONE);
            text.setText(null);
            icon.setVisibility(View.VISIBLE);
        }
    }
}
