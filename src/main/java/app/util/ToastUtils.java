/*
 * Shows a toast after cancelling the one this helper showed last, so rapid calls replace the
 * message instead of queueing toasts.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    static Toast currentToast;

    public static void showToast(Context context, String message, int toastDuration) {
        if (null != currentToast) {
            currentToast.cancel();
            currentToast = null;
        }
        currentToast = Toast.makeText(context, message, toastDuration);
        currentToast.show();
    }
}
