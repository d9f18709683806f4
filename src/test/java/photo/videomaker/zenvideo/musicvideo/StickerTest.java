/*
 * Tests stickers on the editor preview. A sticker chosen from a set is added as the last child of
 * fram_layout. Its children 0 and 2 act as controls, and child 1 holds the image. Touching a
 * sticker selects and drags it, tapping the preview deselects all, and child 2 deletes the
 * sticker.
 */
package photo.videomaker.zenvideo.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import photo.videomaker.zenvideo.musicvideo.stickerview.StickerImageView;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest extends AppTest {

    /**
     * Opens the sticker panel, chooses a set and taps a cell of GVSticker_1, the grid used for
     * every set. It returns the newest child of the preview.
     */
    static StickerImageView addSticker(View root, int set, int position) {
        click(root, R.id.imgSticker);
        click(root, set);
        GridView grid = (GridView) root.findViewById(R.id.GVSticker_1);
        grid.performItemClick(null, position, position);
        ViewGroup preview = (ViewGroup) root.findViewById(R.id.fram_layout);
        return (StickerImageView) preview.getChildAt(preview.getChildCount() - 1);
    }

    static boolean controlsShown(StickerImageView sticker) {
        // Controls count as shown only when children 0 and 2 are both visible.
        return child(sticker, 0).getVisibility() == View.VISIBLE && child(sticker, 2).getVisibility() == View.VISIBLE;
    }

    /**
     * Coordinates are relative to the view. Down and up are at (10, 10), with one move per pair of
     * values: touch(v, 40, 60) moves to (40, 60), and touch(v) is a tap.
     */
    static void touch(View view, float... moves) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 0; i < moves.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, moves[i], moves[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aTappedStickerOfTheChosenSetLiesOnThePreview() throws Exception {
        View root = editor(pictures(Color.WHITE)).get().getWindow().getDecorView();
        StickerImageView sticker = addSticker(root, R.id.iv_sticker3, 1);

        // Picking a sticker closes the panel, and the new sticker starts selected.
        assertEquals(View.GONE, root.findViewById(R.id.llAllSticker).getVisibility());
        assertTrue(controlsShown(sticker));
        android.graphics.Bitmap image = ((BitmapDrawable) ((ImageView) child(sticker, 1)).getDrawable()).getBitmap();
        // Set 3, cell 1 must show exactly 0xFF4CAF50 at its centre, with no colour tolerance.
        assertEquals(0xFF4CAF50, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
    }

    @Test
    public void stickerControlsHideMoveShowAndDelete() throws Exception {
        View root = editor(pictures(Color.WHITE)).get().getWindow().getDecorView();
        StickerImageView first = addSticker(root, R.id.iv_sticker3, 1);
        StickerImageView last = addSticker(root, R.id.iv_sticker1, 0);
        // Adding a second sticker must deselect the first.
        assertTrue(!controlsShown(first) && controlsShown(last));

        float x = first.getX();
        touch(first, 40, 60);
        // A move of 30 px right from the touch-down point must change the sticker's x.
        assertNotEquals(x, first.getX(), 0.1);

        click(root, R.id.fram_layout);
        // Tapping the preview hides every sticker's controls.
        assertTrue(!controlsShown(first) && !controlsShown(last));

        touch(first);
        // Tapping a sticker selects it alone.
        assertTrue(controlsShown(first) && !controlsShown(last));

        child(first, 2).performClick();
        ViewGroup preview = (ViewGroup) root.findViewById(R.id.fram_layout);
        // Deleting the first sticker leaves only the second one in the preview.
        assertEquals(1, preview.getChildCount());
        assertEquals(last, preview.getChildAt(0));
    }
}
