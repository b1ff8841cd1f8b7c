/*
 * Loads video thumbnails off the main thread. A caller starts this HandlerThread; once its looper
 * is ready, onLooperPrepared creates workerHandler on it. requestBitmap queues a url there as
 * message 100. The worker builds the thumbnail through VideoUtils and posts it as message 101 to
 * the reply handler given to the constructor, which a MessageBitmapHandler can receive.
 */
package app.worker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.util.VideoUtils;

public class BitmapLoaderThread extends HandlerThread {
    private static final String TAG = BitmapLoaderThread.class.getSimpleName();

    private Handler replyHandler;
    private Handler workerHandler;

    public BitmapLoaderThread(Handler handler) {
        super(TAG);
        this.replyHandler = handler;
    }


    /**
     * workerHandler exists only after the thread has started and run onLooperPrepared, so calling
     * this earlier hits a null handler.
     */
    public void requestBitmap(String url) {
        Message msg = new Message();
        msg.obj = url;
        msg.what = 100;
        workerHandler.sendMessage(msg);
    }

    @Override
    protected void onLooperPrepared() {
        workerHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        final String url = msg.obj.toString();
                        try {
                            // Requests run one at a time, in queue order, on this thread.
                            Bitmap bitmap = VideoUtils.getVideoThumbnail(url);
                            Message m = new Message();
                            m.obj = bitmap;
                            m.what = 101;
                            if (null != replyHandler) {
                                replyHandler.sendMessage(m);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        break;

                }
            }
        };
    }
}
