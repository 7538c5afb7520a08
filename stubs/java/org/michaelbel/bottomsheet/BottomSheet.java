// Small replacement for BottomSheet (not served): a dialog at the screen bottom listing items.
package org.michaelbel.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom dialog with an optional title and one clickable row per item.
 */
public class BottomSheet extends Dialog {

    private BottomSheet(Context context) {
        super(context);
    }

    /**
     * Collects the options; show() builds and shows the sheet.
     */
    public static class Builder {

        private final Context context;
        private boolean darkTheme, dividers, fullWidth;
        private int windowDimming, cellHeight = LayoutParams.WRAP_CONTENT;
        private CharSequence title;
        private int[] items;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        /** Alpha 0..255 of the shade behind the sheet. */
        public Builder setWindowDimming(int windowDimming) {
            this.windowDimming = windowDimming;
            return this;
        }

        public Builder setDividers(boolean dividers) {
            this.dividers = dividers;
            return this;
        }

        public Builder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Row height in pixels. */
        public Builder setCellHeight(int cellHeight) {
            this.cellHeight = cellHeight;
            return this;
        }

        /**
         * Rows from string resources; a click tells the listener the row's position and closes
         * the sheet.
         */
        public Builder setItems(int[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            final BottomSheet sheet = new BottomSheet(context);
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int text = darkTheme ? Color.WHITE : Color.BLACK;
            int pad = Utils.dp(context, 16);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.GRAY);
                titleView.setPadding(pad, pad, pad, pad / 2);
                list.addView(titleView);
            }
            for (int i = 0; items != null && i < items.length; i++) {
                if (dividers && i > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.LTGRAY);
                    list.addView(divider, LayoutParams.MATCH_PARENT, 1);
                }
                TextView row = new TextView(context);
                row.setText(items[i]);
                row.setTextColor(text);
                row.setTextSize(16);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, 0, pad, 0);
                final int which = i;
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(sheet, which);
                        }
                        sheet.dismiss();
                    }
                });
                list.addView(row, LayoutParams.MATCH_PARENT, cellHeight);
            }
            sheet.setContentView(list);
            Window window = sheet.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(darkTheme ? 0xFF303030 : Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(fullWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            window.setDimAmount(windowDimming / 255f);
            sheet.show();
            return sheet;
        }
    }
}
