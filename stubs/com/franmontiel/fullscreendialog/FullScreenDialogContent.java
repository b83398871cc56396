/*
 * Stand-in for the FullScreenDialog library's com.franmontiel.fullscreendialog.FullScreenDialogContent (the
 * library is not served here): what a fragment shown inside FullScreenDialogFragment answers to.
 */
package com.franmontiel.fullscreendialog;

import android.os.Bundle;

public interface FullScreenDialogContent {
    /**
     * The dialog's confirm button was pressed: the content may put its result into result, which the
     * dialog hands to its OnConfirmListener. Returns false to keep the dialog open.
     */
    boolean onConfirmClick(Bundle result);
}
