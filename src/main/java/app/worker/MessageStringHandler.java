/*
 * Receives message 101 from UrlInfoThread and passes its String to the listener; other codes and
 * null payloads are dropped.
 */
package app.worker;

import android.os.Handler;
import android.os.Message;

public class MessageStringHandler extends Handler {

    private StringResultListener listener;

    /**
     * Bound to the creating thread's looper, so the listener runs on that thread.
     */
    public MessageStringHandler(StringResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101: {
                if (null != msg.obj) {
                    String message = (String) msg.obj;
                    if (null != message) {
                        this.listener.onResult(message);
                    }
                }
            }
            break;
        }
    }


    public interface StringResultListener {
        void onResult(String message);
    }
}
