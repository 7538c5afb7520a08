// Small replacement for FullScreenDialog (not served): what the content may do with its dialog.
package com.franmontiel.fullscreendialog;

import android.os.Bundle;

/**
 * Closes the dialog, with a result for OnConfirmListener or as discarded.
 */
public interface FullScreenDialogController {
    void confirm(Bundle result);

    void discard();
}
