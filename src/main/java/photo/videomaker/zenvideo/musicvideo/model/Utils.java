package photo.videomaker.zenvideo.musicvideo.model;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Folders of the app on external storage and the helpers that write and clear them.
 */
public class Utils {

    public static final String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String AppFolder = "PhotoVideoMaker";
    public static final String ImageFolder = "Images";
    public static final String VideoFolder = "Videos";

    /**
     * Writes the frame as image_<index>.jpg in the image folder, the pattern FFmpeg reads, and
     * makes sure the video folder FFmpeg writes into exists.
     */
    public static void SaveImage(Bitmap bitmap, int index) {
        createDir(AppFolder + "/" + VideoFolder);
        File file = new File(createDir(AppFolder + "/" + ImageFolder), "image_" + index + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the folder, given relative to RootPath, with its parents.
     */
    public static File createDir(String path) {
        File dir = new File(RootPath, path);
        dir.mkdirs();
        return dir;
    }

    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        return dir.delete();
    }

    /**
     * 75,400 ms gives "01:15"; an hour or more adds the hours, as in "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
