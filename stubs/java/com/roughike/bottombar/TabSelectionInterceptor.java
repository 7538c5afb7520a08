// Small replacement for BottomBar (not served): veto of a tab click.
package com.roughike.bottombar;

/**
 * Asked before a clicked tab is selected; returning true cancels the selection.
 */
public interface TabSelectionInterceptor {
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
