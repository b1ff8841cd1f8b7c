/*
 * Wraps a click or item-click listener and forwards a click only when more than 500 ms have passed
 * since the previous click, so a burst of rapid taps runs the action once.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

public class DebouncedClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public DebouncedClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DebouncedClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Starting at 0 lets the first click through, since wall-clock milliseconds are far above 500.
     */
    private long lastClickTime = 0L;

    private boolean isClickAllowed(long currentClickTime) {
        return currentClickTime - lastClickTime > 500L;
    }

    @Override
    public void onClick(View view) {
        long currentClickTime = System.currentTimeMillis();
        if (isClickAllowed(currentClickTime)) {
            clickListener.onClick(view);
        }
        // The time is stored even for a blocked click, so taps at 1000, 1300, 1700 and 2300 ms run
        // only at 1000 and 2300, because each gap is measured from the last tap.
        lastClickTime = currentClickTime;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        long currentClickTime = System.currentTimeMillis();

        if (isClickAllowed(currentClickTime)) {
            itemClickListener.onItemClick(adapterView, view, pos, id);
        }
        lastClickTime = currentClickTime;
    }
}
