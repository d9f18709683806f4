package photo.videomaker.zenvideo.musicvideo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import photo.videomaker.zenvideo.musicvideo.RingtoneCutter.FileSaveDialog;
import photo.videomaker.zenvideo.musicvideo.model.Utils;
import photo.videomaker.zenvideo.musicvideo.multiselect.ImagePickerActivity;

/**
 * What the tests share: the app's static state reset, pictures on external storage, the editor
 * opened on them, and waiting for work that ends on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void resetApp() {
        // Utils.RootPath is read once for all tests; each test's external storage is that folder
        // again, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Utils.RootPath));
        ImagePickerActivity.mSelectedImages.clear();
        GllobalItem.CountValue = 0;
        VideoMakerActivity.musicuri = null;
        FileSaveDialog.nameAudio = null;
        Utils.deleteDirectory(new File(Utils.RootPath, Utils.AppFolder));
    }

    @After
    public void removeRingtones() {
        new File("/sdcard/media/audio/ringtones/clip.mp3").delete();
    }

    /** Writes one solid 64x64 JPEG per colour (real pictures in NATIVE graphics mode). */
    static File[] pictures(int... colors) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File[] files = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            files[i] = new File(dir, "picture" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        return files;
    }

    /** Picks the files as the picker does and opens the editor on them. */
    static ActivityController<VideoMakerActivity> editor(File... files) {
        for (File file : files) {
            ImagePickerActivity.mSelectedImages.add(Uri.parse(file.getPath()));
        }
        return Robolectric.buildActivity(VideoMakerActivity.class).setup();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static View child(View group, int index) {
        return ((ViewGroup) group).getChildAt(index);
    }

    /** Idles the main looper until the condition holds, for at most the given seconds. */
    static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.call(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs a command of the machine's own and returns its output. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        process.waitFor();
        return out.toString();
    }

    static double seconds(File media) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", media.getPath()).trim());
    }
}
