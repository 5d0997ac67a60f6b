/*
 * When the signup dialog is dismissed, copies its title into the host's selectedValue and, if its
 * message is not empty, shows that message in timeText.
 */
package kr.norsavex.peraswipe.home;

import android.content.DialogInterface;

import base.lib.log.LogTags;

import kr.norsavex.peraswipe.common.Logger;

class LockPositionDismissListener implements DialogInterface.OnDismissListener {
    final LockScreenDialog host;

    LockPositionDismissListener(LockScreenDialog host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
        String addressText = host.signupDialog.getMessage();
        host.selectedValue = host.signupDialog.getTitle();
        Logger.logDebug(LogTags.TAG, "lockPosition : " + host.selectedValue);
        // With an empty message, timeText keeps its old text, and putting the literal first means
        // a null message does not throw.
        if (!"".equals(addressText)) {
            host.timeText.setText(addressText);
        }
    }
}
