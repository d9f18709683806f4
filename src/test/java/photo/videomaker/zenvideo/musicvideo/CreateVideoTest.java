/*
 * Drives the editor's forward button from start to finish and checks the results on disk with the
 * machine's own ffmpeg and ffprobe. A success must leave one video of the expected length, no
 * frame JPEGs and a started gallery. A failed write must close the progress and start nothing. A
 * saved music piece must be heard from the point where the seek bar stands.
 */
package photo.videomaker.zenvideo.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import photo.videomaker.zenvideo.musicvideo.RingtoneCutter.FileSaveDialog;
import photo.videomaker.zenvideo.musicvideo.model.Utils;

public class CreateVideoTest extends AppTest {

    /**
     * Where Utils.SaveImage writes frames and where the video is written; both lie under RootPath,
     * which the base class makes external storage.
     */
    static final File IMAGES = new File(Utils.RootPath, Utils.AppFolder + "/" + Utils.ImageFolder);
    static final File VIDEOS = new File(Utils.RootPath, Utils.AppFolder + "/" + Utils.VideoFolder);

    static File[] frames() {
        // listFiles returns null when the folder does not exist, and that counts here as no frames
        // left.
        File[] frames = IMAGES.listFiles((dir, name) -> name.endsWith(".jpg"));
        return frames == null ? new File[0] : frames;
    }

    /** The frame of the video at that second. */
    static Bitmap frameAt(File video, int second) throws Exception {
        File png = new File(video.getParent(), "frame" + second + ".png");
        // Putting -ss before -i seeks the input. One frame is written as a PNG next to the video,
        // decoded, and then deleted.
        run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(second), "-i", video.getPath(), "-frames:v", "1", png.getPath());
        Bitmap frame = BitmapFactory.decodeFile(png.getPath());
        png.delete();
        return frame;
    }

    /** 0, 1 or 2: which of red, green and blue is strongest. */
    static int strongest(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // Ties go to the earlier channel, so pure yellow gives 0.
        return r >= g && r >= b ? 0 : g >= b ? 1 : 2;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forwardEncodesThePicturesUnderFrameAndFilterThenOpensTheGallery() throws Exception {
        VideoMakerActivity editor = editor(pictures(COLORS)).get();
        View root = editor.getWindow().getDecorView();
        click(root, R.id.imgTheme);
        child(child(root.findViewById(R.id.GVFrame), 0), 3).performClick();
        click(root, R.id.imgFilter);
        child(child(root.findViewById(R.id.GVFilter), 0), 1).performClick();
        click(root, R.id.forward);

        waitFor(120, () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File[] videos = VIDEOS.listFiles();
        assertEquals(1, videos.length);
        assertEquals(8.0, seconds(videos[0]), 0.3);
        assertEquals(0, frames().length);

        // Only odd seconds are sampled: 1 and 3 expect red, 5 expects green and 7 expects blue.
        int[] expected = {0, 0, 0, 0, 1, 1, 2, 2};
        for (int second = 1; second < 8; second += 2) {
            Bitmap frame = frameAt(videos[0], second);
            // Pixel (320, 320) samples the picture, and pixel (8, 320) near the left edge must be
            // mostly green.
            assertEquals("picture at " + second + " s", expected[second], strongest(frame.getPixel(320, 320)));
            int edge = frame.getPixel(8, 320);
            assertTrue("frame at " + second + " s", Color.green(edge) > 120 && Color.red(edge) < 120 && Color.blue(edge) < 120);
        }
    }

    @Test
    public void whenFfmpegFailsNoGalleryOpensAndTheProgressCloses() throws Exception {
        // A file where the video folder should be: ffmpeg cannot write the video.
        VIDEOS.getParentFile().mkdirs();
        // Because VIDEOS is a plain file, Utils.createDir's mkdirs cannot turn it into a folder.
        VIDEOS.createNewFile();
        final VideoMakerActivity editor = editor(pictures(COLORS)).get();
        click(editor.getWindow().getDecorView(), R.id.forward);

        waitFor(60, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // The progress dialog is left out, so the wait ends only after another dialog has been
            // shown and closed.
            return latest != null && latest != editor.pDialog && !latest.isShowing();
        });
        assertNull(shadowOf(editor).getNextStartedActivity());
        // The frames must be removed even when encoding fails.
        assertEquals(0, frames().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVideoWithASavedPieceOfMusicHasItsSound() throws Exception {
        MusicTest.CLIP.getParentFile().mkdirs();
        // Writes a real 3 s sine tone at the piece's path so ffmpeg has audio to put into the
        // video.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=3", MusicTest.CLIP.getPath());
        // Robolectric's MediaPlayer shadow does not read the file, so it is told the clip lasts
        // 3000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(MusicTest.CLIP.getPath())), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Sets both values the way the cutter leaves them after a save, so the editor opens with
        // this piece.
        FileSaveDialog.nameAudio = "clip";
        VideoMakerActivity.musicuri = MusicTest.CLIP.getPath();
        VideoMakerActivity editor = editor(pictures(Color.RED)).get();
        ((SeekBar) editor.findViewById(R.id.seekAudio)).setProgress(1000);
        click(editor.getWindow().getDecorView(), R.id.forward);

        waitFor(120, () -> shadowOf(editor).peekNextStartedActivity() != null);
        // The music starts where the seek bar stands: 2 s of the 3 s piece are heard.
        assertEquals(2.0, Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=duration", "-of", "csv=p=0", VIDEOS.listFiles()[0].getPath()).trim()), 0.2);
    }
}
