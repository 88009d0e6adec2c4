/*
 * Shows toasts either through Toast.makeText with a string or a string resource, or through
 * showToast, which builds an icon-over-text layout in code and shows it at the centre of the
 * screen.
 */
package com.dranevex.creditlife.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.R;

/**
 * Toasts: a plain text one, or one with an icon above the text.
 */
public class ToastUtil {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, int messageRes, int duration) {
        Toast.makeText(context, messageRes, duration).show();
    }

    /**
     * The layout is built in code, not inflated. The icon is added before the text so it sits
     * above it in the vertical LinearLayout, and one padding dimension is applied to all four
     * sides.
     */
    public static void showToast(Context context, int messageRes, int iconRes, int duration) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.old_toast_bg);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.old_toast_padding);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(messageRes);
        text.setTextColor(context.getResources().getColor(R.color.old_toast_text));
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        // Zero offsets with CENTER keep the toast in the exact middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
