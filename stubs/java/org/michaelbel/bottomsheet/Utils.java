// Small replacement for BottomSheet (not served): unit helper.
package org.michaelbel.bottomsheet;

import android.content.Context;

public class Utils {

    /**
     * Converts dp to whole pixels for the context's screen.
     */
    public static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
