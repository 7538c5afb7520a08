// Small replacement for FullScreenDialog (not served): the content fragment's side.
package com.franmontiel.fullscreendialog;

/**
 * Implemented by the content fragment. The click methods return true to let the dialog close.
 */
public interface FullScreenDialogContent {
    void onDialogCreated(FullScreenDialogController dialogController);

    boolean onConfirmClick(FullScreenDialogController dialogController);

    boolean onDiscardClick(FullScreenDialogController dialogController);
}
