/*
 * Looks up a url's content length off the main thread. After start, onLooperPrepared creates
 * workerHandler on this thread's looper. requestUrlInfo queues the url as message 100. The worker
 * formats the size and posts it as message 101 to the reply handler, which a MessageStringHandler
 * can receive.
 */
package app.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.util.VideoUtils;

import java.net.URL;

public class UrlInfoThread extends HandlerThread {
    private static final String TAG = UrlInfoThread.class.getSimpleName();

    private Handler replyHandler;
    private Handler workerHandler;

    public UrlInfoThread(Handler handler) {
        super(TAG);
        this.replyHandler = handler;
    }


    /**
     * Call this only after the thread has started and its looper is prepared; before that,
     * workerHandler is null.
     */
    public void requestUrlInfo(String url) {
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
                            String contentLength = VideoUtils.formatMegabytes(VideoUtils.getContentLength(new URL(url)));
                            // The size goes on a new line in parentheses, e.g. a formatted size S
                            // becomes a newline, a space, then (S).
                            String message = "\n (" + contentLength + ")";
                            Message m = new Message();
                            m.obj = message;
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
