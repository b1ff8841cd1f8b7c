/*
 * Stores one ad response with Java serialization in the app-private file VideoDownloadAds.dat and
 * reads it back. Both methods print and swallow I/O errors, so readAds returns null when nothing
 * usable is stored, and saveAds may leave no file.
 */
package ads.cache;

import android.content.Context;

import com.torletor.video.downloader.model.api.ads.ResponseAds;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class AdsStorage {

    static ResponseAds readAds(Context context) {
        ResponseAds obj = null;
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            fis = context.openFileInput("VideoDownloadAds.dat");
            is = new ObjectInputStream(fis);
            // A stored object of another class fails this cast, which is caught, and null is
            // returned.
            obj = (ResponseAds) is.readObject();
        } catch (ClassCastException | IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    static void saveAds(ResponseAds ads, Context context) {

        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            // MODE_PRIVATE without MODE_APPEND replaces earlier content, so the file only ever
            // holds the latest response.
            fos = context.openFileOutput("VideoDownloadAds.dat", Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(ads);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
