/*
 * Tests reordering pictures in the editor's DynamicGridView by a long-press drag. The editor's
 * static image_uris and the grid adapter must end in the same order. A second test checks that
 * DynamicAdapter reorders only its own copy of the list it is given.
 */
package photo.videomaker.zenvideo.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.videomaker.zenvideo.musicvideo.adapter.DynamicAdapter;
import photo.videomaker.zenvideo.musicvideo.customdrag.DynamicGridView;

public class ReorderTest extends AppTest {

    /**
     * Copies the adapter's items in position order so they compare as a list.
     */
    static List<Object> items(DynamicGridView grid) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            items.add(grid.getAdapter().getItem(i));
        }
        return items;
    }

    /** Long-presses the cell at from and drags it onto the cell at to. */
    static void drag(DynamicGridView grid, int from, int to) {
        // getChildAt indexes only the cells laid out on screen, so from and to must both be
        // visible.
        View cell = grid.getChildAt(from), target = grid.getChildAt(to);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5, 0));
        // Holding for 2 s of looper time lets the long-press fire, which puts the grid into edit
        // mode before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The drop point is the target cell's centre.
        float x = target.getLeft() + target.getWidth() / 2f, y = target.getTop() + target.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingAPictureOntoAnotherMovesItInTheVideoOrder() throws Exception {
        File[] files = pictures(COLORS);
        Uri a = Uri.parse(files[0].getPath()), b = Uri.parse(files[1].getPath()), c = Uri.parse(files[2].getPath());
        View root = editor(files).get().getWindow().getDecorView();
        click(root, R.id.imgEdit);
        // Lets the position panel lay out its grid before cells are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DynamicGridView grid = (DynamicGridView) root.findViewById(R.id.DGVPosition);

        drag(grid, 0, 2);
        // Dropping cell 0 on cell 2 swaps them: [a, b, c] becomes [c, b, a], not the shifted [b,
        // c, a].
        assertEquals(Arrays.asList(c, b, a), VideoMakerActivity.image_uris);
        assertEquals(Arrays.<Object>asList(c, b, a), items(grid));
        // Releasing the drag leaves edit mode.
        assertFalse(grid.isEditMode());

        drag(grid, 1, 0);
        // From [c, b, a], dropping cell 1 on cell 0 swaps the first two, giving [b, c, a].
        assertEquals(Arrays.asList(b, c, a), VideoMakerActivity.image_uris);
        assertEquals(Arrays.<Object>asList(b, c, a), items(grid));
    }

    @Test
    public void theGridReordersItsOwnCopyAndLeavesTheEditorsListToTheEditor() throws Exception {
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.parse("/a"), Uri.parse("/b"), Uri.parse("/c")));
        DynamicAdapter adapter = new DynamicAdapter(editor(pictures(Color.RED)).get(), uris, 2);
        adapter.reorderItems(0, 2);
        // After reorderItems(0, 2) the caller's list keeps its order.
        assertEquals(Arrays.asList(Uri.parse("/a"), Uri.parse("/b"), Uri.parse("/c")), uris);
        // The adapter's own items show the swap: /c first and /a last.
        assertEquals(Uri.parse("/c"), adapter.getItem(0));
        assertEquals(Uri.parse("/a"), adapter.getItem(2));
    }
}
