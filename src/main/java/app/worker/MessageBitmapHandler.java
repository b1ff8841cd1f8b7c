/*
 * Receives message 101 from BitmapLoaderThread and hands its Bitmap to the listener; other codes
 * and null payloads are ignored.
 */
package app.worker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class MessageBitmapHandler extends Handler {

    private BitmapResultListener listener;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so the
     * listener runs on that thread, e.g. the main thread.
     */
    public MessageBitmapHandler(BitmapResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101: {
                if (null != msg.obj) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (null != bitmap) {
                        this.listener.onResult(bitmap);
                    }
                }
            }
            break;
        }
    }


    public interface BitmapResultListener {
        void onResult(Bitmap bitmap);
    }
}
