/*
 * Tests the video gallery against two empty mp4 files in the app's video folder. Only the first
 * file gets a duration, through the shadow metadata retriever. The test then uses the first row's
 * buttons in turn: open in a player (with a plain file Uri, then under a strict file-Uri policy,
 * then with no player), share, and delete (cancelled, then confirmed). Deleting the second video
 * empties the list.
 */
package photo.videomaker.zenvideo.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import photo.videomaker.zenvideo.musicvideo.model.Utils;

public class GalleryTest extends AppTest {

    /**
     * Taps a button in the newest dialog, then advances the main looper a second so work the tap
     * posts with a delay up to that long runs before the checks.
     */
    static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void galleryListsOpensSharesAndDeletesVideos() throws Exception {
        // The files are zero bytes, so the only duration either one has is the one given to the
        // shadow retriever below.
        File folder = Utils.createDir(Utils.AppFolder + "/" + Utils.VideoFolder);
        File first = new File(folder, "Video_1.mp4"), second = new File(folder, "Video_2.mp4");
        first.createNewFile();
        second.createNewFile();
        // The data source is a Uri parsed from the file path. "8000" ms is expected to show as
        // "00:08".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(first.getPath())), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");

        VideoGalleryActivity gallery = Robolectric.setupActivity(VideoGalleryActivity.class);
        // Lets the gallery load its list before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list is expected as the first child of the content view.
        ListView list = (ListView) child(gallery.findViewById(android.R.id.content), 0);
        View row = list.getChildAt(0);
        assertEquals("Video_1.mp4", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("00:08", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());

        click(row, R.id.imgIcon);
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // Without a strict VM policy, the player intent carries the plain file path.
        assertEquals(first.getPath(), view.getData().getPath());

        // As on Android 7 and later, where a file Uri may not leave the app: the player gets a
        // content Uri, and with no player at all the user is told.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        click(row, R.id.imgIcon);
        view = shadowOf(gallery).getNextStartedActivity();
        assertEquals("content", view.getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From here on, starting an activity that no installed app resolves throws, so the third
        // tap hits the no-player branch and its toast.
        shadowOf(gallery.getApplication()).checkActivities(true);
        click(row, R.id.imgIcon);
        assertEquals("No app found to play the video..", ShadowToast.getTextOfLatestToast());
        // Restores the lax policy so the death penalty on file-Uri exposure does not carry into
        // later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);

        click(row, R.id.imgShare);
        // Sharing must pass the file's path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first.getPath()));

        click(row, R.id.imgDelete);
        answer(cn.pedant.SweetAlert.R.id.cancel_button);
        // Cancelling the confirm dialog must keep the file.
        assertTrue(first.exists());
        click(row, R.id.imgDelete);
        answer(cn.pedant.SweetAlert.R.id.confirm_button);
        assertFalse(first.exists());
        // The confirmed delete removes the file and its row, leaving one row.
        assertEquals(1, list.getAdapter().getCount());

        click(list.getChildAt(0), R.id.imgDelete);
        answer(cn.pedant.SweetAlert.R.id.confirm_button);
        assertFalse(second.exists());
        // Deleting the last video shows the empty-gallery toast.
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }
}
