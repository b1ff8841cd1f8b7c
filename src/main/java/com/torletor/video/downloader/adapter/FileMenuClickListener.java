/*
 * Turns a choice in a file row's popup menu into an ItemActionListener call. "Share" and "Delete"
 * are passed as action names, together with the row position captured when the menu was created.
 * Other menu ids do nothing. It always returns false, so the click is not reported as consumed.
 */
package com.torletor.video.downloader.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.all.video.downloader.downloaderapp.R;

class FileMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final DownloadedFilesAdapter adapter;
    final int position;

    FileMenuClickListener(DownloadedFilesAdapter adapter,
                                  int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share: {
                if(adapter.listener != null)
                    adapter.listener.onItemAction("Share",position);
                break;
            }

            case R.id.menu_delete: {
                if(adapter.listener == null)
                    return false;
                adapter.listener.onItemAction("Delete",position);
                break;
            }
        }
        return false;
    }
}
