// Small replacement for BottomBar (not served): one tab with an icon and a title.
package com.roughike.bottombar;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornero.R;

/**
 * A vertical tab: icon (R.id.bb_bottom_bar_icon) above title (R.id.bb_bottom_bar_title). Its view
 * id is the tab id from the tab XML.
 */
public class BottomBarTab extends LinearLayout {

    BottomBarTab(Context context, int id, int icon, CharSequence title) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        ImageView iconView = new ImageView(context);
        iconView.setId(R.id.bb_bottom_bar_icon);
        iconView.setPadding(pad, pad, pad, 0);
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        addView(iconView);
        TextView titleView = new TextView(context);
        titleView.setId(R.id.bb_bottom_bar_title);
        titleView.setText(title);
        titleView.setTextSize(12);
        addView(titleView);
    }
}
