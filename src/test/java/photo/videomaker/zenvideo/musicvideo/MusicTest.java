/*
 * Tests the music path of the editor. A 20 s tone is generated with ffmpeg and made known to a
 * stub media-store provider and to the shadow metadata retriever. The first test picks it through
 * the editor's add-audio intent, cuts 5–12 s in RingEditActivity, saves the clip, then plays,
 * pauses and removes it in the editor. The second test checks that the cutter refuses an end
 * before the start and a blank name, that the editor asks for storage permission, and that a song
 * left unsaved in the cutter is not used. VideoMakerActivity.musicuri is static, so tests set or
 * clear it directly.
 */
package photo.videomaker.zenvideo.musicvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import photo.videomaker.zenvideo.musicvideo.RingtoneCutter.RingEditActivity;

public class MusicTest extends AppTest {

    /**
     * The file the cutter is expected to write when the name "clip" is saved.
     */
    static final File CLIP = new File("/sdcard/media/audio/ringtones/clip.mp3");

    /** The media store's audio rows: one song, whatever the Uri. */
    public static class AudioStore extends ContentProvider {
        /**
         * Static so song() can set it before the provider is created; until song() runs, the row
         * holds null.
         */
        static String song;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The DATA column holds the file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[]{song});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A 20 s song, known to the media store and to the metadata retriever. */
    static File song() throws Exception {
        // Placed beside CreateVideoTest's video folder; mkdirs lets ffmpeg write there on a fresh
        // run.
        File song = new File(CreateVideoTest.VIDEOS.getParentFile(), "song.mp3");
        song.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH. lavfi generates a 440 Hz sine for 20 s, and -y overwrites a
        // file left by an earlier run.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=20", song.getPath());
        // The shadow retriever does not decode audio, so the 20000 ms duration is registered by
        // path; the cutter shows it as "00:20".
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        AudioStore.song = song.getPath();
        Robolectric.setupContentProvider(AudioStore.class, "media");
        return song;
    }

    /**
     * Seek-bar progress is in milliseconds: start 5000 and end 12000 give the 7 s clip checked
     * later. Save is pressed straight away, so the end-before-start check runs on these values.
     */
    static RingEditActivity cutter(int start, int end) {
        RingEditActivity cutter = Robolectric.setupActivity(RingEditActivity.class);
        ((SeekBar) cutter.findViewById(R.id.seekStart)).setProgress(start);
        ((SeekBar) cutter.findViewById(R.id.seekEnd)).setProgress(end);
        click(cutter.getWindow().getDecorView(), R.id.btnSave);
        return cutter;
    }

    static void save(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtName)).setText(name);
        // Fills the name field of the newest dialog and presses its save button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveAudio).performClick();
    }

    @Test
    public void aPickedSongIsCutSavedPlayedAndRemoved() throws Exception {
        song();
        // With the permission granted, add audio starts the pick instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<VideoMakerActivity> controller = editor(pictures(0xFF808080));
        VideoMakerActivity editor = controller.get();
        View root = editor.getWindow().getDecorView();
        click(root, R.id.imgMusic);
        click(root, R.id.btnAddAudio);

        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The id 7 is arbitrary, because AudioStore answers any Uri with the same song.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
        assertEquals(RingEditActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        final RingEditActivity cutter = cutter(5000, 12000);
        assertEquals("song.mp3", ((TextView) cutter.findViewById(R.id.txtSongName)).getText().toString());
        assertEquals("00:20", ((TextView) cutter.findViewById(R.id.txtSongLength)).getText().toString());
        save("clip");
        // Waits until the cutter finishes itself once saving is done.
        waitFor(30, cutter::isFinishing);
        // The clip must last 7 s, plus or minus 0.3 s.
        assertEquals(7.0, seconds(CLIP), 0.3);

        // Gives the shadow media player a 7000 ms duration and no preparation delay for the clip's
        // data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor, Uri.parse(CLIP.getPath())), new ShadowMediaPlayer.MediaInfo(7000, 0));
        // Pause and resume make the editor pick up the saved clip, show its name and turn the
        // button into Remove.
        controller.pause().resume();
        assertEquals("clip.mp3", ((TextView) root.findViewById(R.id.audiopathtitle)).getText().toString());
        assertEquals("Remove", ((Button) root.findViewById(R.id.btnAddAudio)).getText().toString());

        click(root, R.id.imgPlayAudio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // After 2.1 s of looper time the audio seek bar must reach at least 1000 ms, and the
        // elapsed text "00:02".
        assertTrue(((SeekBar) root.findViewById(R.id.seekAudio)).getProgress() >= 1000);
        assertEquals("00:02", ((TextView) root.findViewById(R.id.txtDuration)).getText().toString());
        click(root, R.id.imgPlayAudio);
        int paused = ((SeekBar) root.findViewById(R.id.seekAudio)).getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second play click pauses, so two more seconds leave the progress unchanged.
        assertEquals(paused, ((SeekBar) root.findViewById(R.id.seekAudio)).getProgress());

        click(root, R.id.btnAddAudio);
        assertEquals("Add Audio", ((Button) root.findViewById(R.id.btnAddAudio)).getText().toString());
        // Remove resets the button and clears the static music path.
        assertNull(VideoMakerActivity.musicuri);
        // Lets the slideshow that play started come to its end.
        Thread.sleep(2100);
    }

    @Test
    public void theCutterRefusesAnEndBeforeTheStartAndAnEmptyNameAndTheEditorAsksForStorageAndDropsASongLeftUnsaved() throws Exception {
        // Setting musicuri directly lets the cutter open on the song without going through the
        // editor.
        VideoMakerActivity.musicuri = song().getPath();
        cutter(12000, 5000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.end_after_start), ShadowToast.getTextOfLatestToast());
        // A refused range must not open the name dialog.
        assertNull(ShadowDialog.getLatestDialog());

        RingEditActivity cutter = cutter(5000, 12000);
        // A name of a single space counts as empty: a toast shows, the cutter stays open and no
        // clip is written.
        save(" ");
        assertEquals(cutter.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        assertFalse(cutter.isFinishing());
        assertFalse(CLIP.exists());

        VideoMakerActivity.musicuri = null;
        VideoMakerActivity editor = editor(pictures(0xFF808080)).get();
        click(editor.getWindow().getDecorView(), R.id.btnAddAudio);
        // With no permission granted yet, add audio requests READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);

        // A song picked and then left in the cutter without saving: the video is made without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears earlier intents so the next one read is the pick.
        shadowOf(editor).clearNextStartedActivities();
        click(editor.getWindow().getDecorView(), R.id.btnAddAudio);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
        // Leaves the cutter with back, without saving.
        Robolectric.setupActivity(RingEditActivity.class).onBackPressed();
        shadowOf(editor).clearNextStartedActivities();
        click(editor.getWindow().getDecorView(), R.id.forward);
        waitFor(60, () -> shadowOf(editor).peekNextStartedActivity() != null);
        // forward makes the video; the test waits up to 60 for any started activity and expects
        // the gallery.
        assertEquals(VideoGalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
