/*
 * Tests the picture picker over three pictures. Tapping grid cells toggles their selection, and
 * Next either opens the editor with the selected Uris in tap order or, when nothing is selected,
 * stays and shows a toast.
 */
package photo.videomaker.zenvideo.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import photo.videomaker.zenvideo.musicvideo.multiselect.ImagePickerActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest extends AppTest {

    @Test
    public void pickedPicturesOpenTheEditor() throws Exception {
        File[] files = pictures(COLORS);
        ImagePickerActivity picker = Robolectric.setupActivity(ImagePickerActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.gridPictures);
        // All three pictures made by pictures(COLORS) must be listed.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Tapping cell 1 twice deselects it, so the selection ends as cells 2 and 0, in that
        // order.
        grid.performItemClick(null, 1, 1);
        click(picker.getWindow().getDecorView(), R.id.btnNext);

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), next.getComponent().getClassName());
        // The static list holds Uris parsed from file paths, in tap order rather than grid order.
        assertEquals(Arrays.asList(Uri.parse(files[2].getPath()), Uri.parse(files[0].getPath())),
                ImagePickerActivity.mSelectedImages);
    }

    @Test
    public void nextWithNothingPickedTellsAndStays() throws Exception {
        pictures(COLORS);
        ImagePickerActivity picker = Robolectric.setupActivity(ImagePickerActivity.class);
        click(picker.getWindow().getDecorView(), R.id.btnNext);

        // With nothing selected, no activity starts.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(picker.getString(R.string.select_picture), ShadowToast.getTextOfLatestToast());
    }
}
