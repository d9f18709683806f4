/*
 * Robolectric tests of the slideshow editor. Each test builds pictures with the inherited helpers,
 * opens the editor on them, clicks tool buttons, and checks the preview, panels and fields. Colour
 * checks read one pixel from an ImageView's bitmap and allow a tolerance per channel. The
 * slideshow test sleeps the test thread and measures wall-clock time, so its bounds depend on real
 * time passing.
 */
package photo.videomaker.zenvideo.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import photo.videomaker.zenvideo.musicvideo.multiselect.ImagePickerActivity;

/**
 * Native graphics makes bitmaps hold real pixel values, which getPixel reads back in the colour
 * checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {

    /** The colour at the centre of what the ImageView shows. */
    static int centre(View root, int id) {
        // The casts require the view to hold a BitmapDrawable; any other drawable throws
        // ClassCastException and fails the test. For a 100x80 bitmap the pixel read is (50, 40).
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Alpha is ignored, and each of red, green and blue must differ by less than 40. For example,
     * 0xFF00FF00 against 0xFF10E820 differs by 16, 23 and 32, so it counts as near.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void opensOnTheFirstPictureAndSwitchesPanels() throws Exception {
        File[] files = pictures(COLORS);
        // files[1] is passed first, so the green check expects the preview to open on the first
        // picture passed rather than on files[0].
        View root = editor(files[1], files[0]).get().getWindow().getDecorView();
        assertTrue(near(Color.GREEN, centre(root, R.id.imgPreview)));

        // The tools and panels arrays pair by index: imgMusic opens llMusicPlayer, and so on
        // through imgSticker and llAllSticker.
        int[] tools = {R.id.imgMusic, R.id.imgTheme, R.id.imgFilter, R.id.imgTime, R.id.imgEdit, R.id.imgSticker};
        int[] panels = {R.id.llMusicPlayer, R.id.llAllFrame, R.id.llAllFilter, R.id.llSlideImage, R.id.lllImagePosition, R.id.llAllSticker};
        for (int tool = 0; tool < tools.length; tool++) {
            click(root, tools[tool]);
            for (int panel = 0; panel < panels.length; panel++) {
                // After each tool click, exactly the panel with the same index must be VISIBLE and
                // all others GONE, so opening a panel must also hide whichever one was open.
                assertEquals(tool == panel ? View.VISIBLE : View.GONE, root.findViewById(panels[panel]).getVisibility());
            }
        }
    }

    @Test
    public void slideshowShowsEachPictureForTheChosenSecondsAndResumesInPlace() throws Exception {
        File[] files = pictures(COLORS);
        final View root = editor(files).get().getWindow().getDecorView();
        click(root, R.id.imgTime);
        // button1 sets slideSecond to 1 (see timePanelSetsTheSecondsPerPicture), so each picture
        // should stay about one second.
        click(root, R.id.button1);

        long start = System.currentTimeMillis();
        click(root, R.id.imgPlay);
        waitFor(3, () -> near(Color.GREEN, centre(root, R.id.imgPreview)));
        long shown = System.currentTimeMillis() - start;
        // The change to the second picture must come between 900 and 1899 ms after play, which
        // allows a one-second slide up to 900 ms of slack.
        assertTrue("changed after " + shown + " ms", shown >= 900 && shown < 1900);

        // The second click pauses. After 1.5 s, more than one slide, the preview must still show
        // the same picture and GllobalItem.CountValue must still be 1.
        click(root, R.id.imgPlay);
        Thread.sleep(1500);
        // The condition is already true, so this only lets waitFor do its own processing once
        // before the checks.
        waitFor(1, () -> true);
        assertTrue(near(Color.GREEN, centre(root, R.id.imgPreview)));
        assertEquals(1, GllobalItem.CountValue);

        click(root, R.id.imgPlay);
        waitFor(3, () -> near(Color.BLUE, centre(root, R.id.imgPreview)));
        // After the last picture, the test expects GllobalItem.CountValue to fall to 0.
        waitFor(3, () -> GllobalItem.CountValue == 0);

        // Paused and played again at once: still one picture a second.
        click(root, R.id.imgPlay);
        click(root, R.id.imgPlay);
        // Play, pause and play in quick succession. A count of 1 after 1.5 s means the slideshow
        // advanced by one picture, not once per play click.
        click(root, R.id.imgPlay);
        Thread.sleep(1500);
        // Runs main-looper tasks that were posted during the sleep, so the count reflects them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, GllobalItem.CountValue);
        waitFor(3, () -> GllobalItem.CountValue == 0);
    }

    @Test
    public void timePanelSetsTheSecondsPerPicture() throws Exception {
        VideoMakerActivity editor = editor(pictures(Color.RED)).get();
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        for (int i = 0; i < buttons.length; i++) {
            click(editor.getWindow().getDecorView(), buttons[i]);
            // Button i sets slideSecond to i + 1; for example, button3 gives 3.
            assertEquals(i + 1, editor.slideSecond);
        }
    }

    @Test
    public void chosenFrameAndFilterLieOverThePreview() throws Exception {
        View root = editor(pictures(Color.WHITE)).get().getWindow().getDecorView();
        click(root, R.id.imgTheme);
        // Taps the item at index 3 under the first child of GVFrame.
        child(child(root.findViewById(R.id.GVFrame), 0), 3).performClick();
        Bitmap frame = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.imgAllFrame)).getDrawable()).getBitmap();
        // The chosen frame has colour near 0xFF43A047 at its corner (2, 2) and a fully transparent
        // centre, so the picture shows through.
        assertTrue(near(0xFF43A047, frame.getPixel(2, 2)));
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));

        click(root, R.id.imgFilter);
        child(child(root.findViewById(R.id.GVFilter), 0), 1).performClick();
        int tint = centre(root, R.id.imgAllFrameColor);
        // The filter tint must be partly transparent, with alpha strictly between 0 and 255, so it
        // colours the preview without hiding it.
        assertTrue(Color.alpha(tint) > 0 && Color.alpha(tint) < 255);
    }

    @Test
    public void navigation() throws Exception {
        VideoMakerActivity editor = editor(pictures(Color.RED)).get();
        View root = editor.getWindow().getDecorView();
        click(root, R.id.back);
        // Back is expected to start the picture picker.
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        click(root, R.id.imgEdit);
        click(root, R.id.goback);
        // goback closes the picture-position panel that imgEdit opened.
        assertEquals(View.GONE, root.findViewById(R.id.lllImagePosition).getVisibility());

        click(root, R.id.addimage);
        // addimage is expected to finish the editor.
        assertTrue(editor.isFinishing());
    }
}
