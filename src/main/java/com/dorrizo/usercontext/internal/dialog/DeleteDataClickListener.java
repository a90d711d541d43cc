/*
 * Asks the user to confirm before deleting. Each click builds and shows a new AlertDialog on the
 * settings view's activity, and only its "Ok" button calls OptInDialogView.deleteData.
 */
package com.dorrizo.usercontext.internal.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

final class DeleteDataClickListener implements View.OnClickListener {

    final OptInDialogView privacySettingsView;

    DeleteDataClickListener(final OptInDialogView settingsView) {
        this.privacySettingsView = settingsView;
    }

    @Override
    public void onClick(final View v) {
        final AlertDialog.Builder confirmDeletionDialog = new AlertDialog.Builder(privacySettingsView.activity);
        confirmDeletionDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OptInDialogView.deleteData(privacySettingsView);
            }
        });
        // With a null listener, Cancel only closes the dialog and nothing is deleted.
        confirmDeletionDialog.setNegativeButton("Cancel", null);
        confirmDeletionDialog.setMessage("By choosing \"delete my data\" we will delete all data that has been collected about you and disable the service.");
        confirmDeletionDialog.show();
    }
}
