/*
 * Launches the app as a user would see it at start, rather than as a test. It copies the regular
 * files of the -Dpictures folder into external Pictures, starts the manifest's launcher activity
 * and lets it run about two seconds. It then draws the screen into a bitmap, writes it to
 * target/start.png and prints a summary.
 */
package photo.videomaker.zenvideo.musicvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The app's start in its host (not one of the tests: run it by name, see the README). Copies the
 * pictures of the folder given as -Dpictures onto external storage, launches the manifest's
 * launcher activity and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The folder defaults to the working directory. listFiles returns null when the path is
        // not a directory, and the loop then copies nothing.
        File[] pictures = new File(System.getProperty("pictures", ".")).listFiles();
        File storage = new File(Environment.getExternalStorageDirectory(), "Pictures");
        storage.mkdirs();
        for (File picture : pictures == null ? new File[0] : pictures) {
            if (picture.isFile()) {
                // Files.copy throws if the target already exists, so a name repeated in the
                // Pictures folder fails the run.
                Files.copy(picture.toPath(), new File(storage, picture.getName()).toPath());
            }
        }

        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        // Takes the launcher's class name from the manifest's launch intent and fails if it is not
        // an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Forty rounds of 50 ms of real sleep, each followed by running the main looper, give
        // background work about 2 s to post its results.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out screen size; a zero width or height makes createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The count covers everything in the Pictures folder, including files that were there
        // before the copy.
        System.out.println("Started " + launcher.getName() + " with " + storage.list().length + " pictures; screen saved as target/start.png");
    }
}
