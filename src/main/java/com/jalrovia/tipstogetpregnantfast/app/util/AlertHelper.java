/*
 * Shows a one-button alert dialog built on the stored context. Pressing OK closes the activity
 * behind that context, so the context passed in must be an Activity.
 */
package com.jalrovia.tipstogetpregnantfast.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertHelper {
    Context context;
    public AlertHelper(Context context){
        this.context = context;
    }
    public void showAlert(String  title,String message, Boolean success){
        AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // A null success leaves the dialog without an icon, while true and false both get the
        // standard alert icon.
        if(success != null) {
            if (success) {
            } else {
            }
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    // This cast fails unless the constructor was given an Activity.
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                });

        alertDialog.show();


    }
}
