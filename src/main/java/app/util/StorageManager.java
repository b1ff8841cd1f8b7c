/*
 * Creates and lists the app's download folders on shared storage. init must run first: it records
 * in the static externalStorageAvailable flag whether the storage root is mounted, readable and
 * writable, then creates the app folder and four platform subfolders. getBaseDirectory places the
 * app folder under the storage root when that flag is set, and under the public Downloads folder
 * otherwise. getCategoryDirectory and listDownloadedFiles build on that path, so both depend on
 * init having run.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import app.model.SocialPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageManager {

    static StorageManager instance;
    /**
     * Static and shared by every caller; it stays false until init runs, which sends
     * getBaseDirectory to the Downloads path.
     */
    static boolean externalStorageAvailable;

    StorageManager() {

    }

    private void createAppDirectory() {
        File rootDir = new File(getBaseDirectory());
        if (!rootDir.exists()) {
            // mkdir creates only the last path element and its result is ignored;
            // createCategoryDirectories relies on this folder already existing.
            rootDir.mkdir();
        }
    }

    private void createCategoryDirectories(String rootPath) {
        File facebookDir = new File(rootPath + File.separator + SocialPlatform.Facebook);
        if (!facebookDir.exists()) {
            facebookDir.mkdir();
        }
        File instagramDir = new File(rootPath + File.separator + SocialPlatform.Instagram);
        if (!instagramDir.exists()) {
            instagramDir.mkdir();
        }
        File twitterDir = new File(rootPath + File.separator + SocialPlatform.Twitter);
        if (!twitterDir.exists()) {
            twitterDir.mkdir();
        }
        File vimeoDir = new File(rootPath + File.separator + SocialPlatform.Vimeo);
        if (!vimeoDir.exists()) {
            vimeoDir.mkdir();
        }

    }


    /**
     * The context argument is not used; later calls return the instance made by the first call.
     */
    public static StorageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite() && Environment.getExternalStorageDirectory().canRead()) {
            return true;
        }
        return false;
    }


    public void init() {
        // Set before any folders are made, because getBaseDirectory reads this flag to pick the
        // root.
        externalStorageAvailable = isExternalStorageWritable();
        createAppDirectory();
        createCategoryDirectories(getBaseDirectory());
    }

    public boolean deleteFile(File file) {
        if (file.exists() && file.isFile()) {
            // Returns false for a missing path or a directory, and otherwise the result of
            // File.delete.
            return file.delete();
        }
        return false;
    }


    public List<File> listDownloadedFiles(Context context, SocialPlatform socialPlatform) {

        List<File> fileList = new ArrayList<>();
        try {
            File filePlatform = new File(StorageManager.getInstance(context).getCategoryDirectory(socialPlatform));
            if (filePlatform.exists()) {
                try {
                    // listFiles returns null when the path cannot be listed; the length check then
                    // throws NullPointerException, which is caught below and turned into a null
                    // result.
                    File[] files = filePlatform.listFiles();
                    if (files.length > 0) {
                        for (File f : files) {
                            // Only regular files ending in lowercase .mp4, .jpg or .mp3 are kept,
                            // e.g. clip.MP4 is skipped.
                            if (f.isFile() && (f.getName().endsWith(".mp4") || f.getName().endsWith(".jpg") || f.getName().endsWith(".mp3"))) {
                                fileList.add(f);
                            }
                        }
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                // A null result means the folder is missing or could not be read, while an empty
                // list means it exists but holds no matching files.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileList;
    }


    public String getBaseDirectory() {

        // With the flag set, the path is the storage root plus /AppSocialVideoDownloader; without
        // it, the Downloads folder plus /AppSocialVideoDownloader.
        String baseDirPath = externalStorageAvailable ?
                Environment.getExternalStorageDirectory().getPath() + File.separator + "AppSocialVideoDownloader" :
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "AppSocialVideoDownloader";

        return baseDirPath;
    }

    public String getCategoryDirectory(SocialPlatform socialPlatform) {

        String baseDirPath = getBaseDirectory();
        // Appends the platform's toString as the last folder name, matching the names
        // createCategoryDirectories creates.
        return baseDirPath + File.separator + socialPlatform.toString();
    }

}
