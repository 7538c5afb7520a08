// Small replacement for BottomBar (not served): tab selection callback.
package com.roughike.bottombar;

/**
 * Told the id of a tab once it becomes the selected one.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
