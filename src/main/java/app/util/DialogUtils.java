package app.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * Shows an alert with the given title and message. The OK handler does nothing beyond the
     * default dismissal.
     */
    public static void showAlertDialog(Context context, String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.k(title);
        builder.g(msg);

        builder.i(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.e(android.R.drawable.ic_dialog_alert);
        builder.l();
    }

}
