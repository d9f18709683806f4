/*
 * Reads the song's length once and makes it the maximum of both seek bars, with the end bar set to
 * it, so the piece starts out as the whole song. Both bars share one listener that rewrites the
 * two time labels on every change. Save hands the two progress values, in milliseconds, to the
 * dialog only when the end lies after the start.
 */
package photo.videomaker.zenvideo.musicvideo.RingtoneCutter;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import photo.videomaker.zenvideo.musicvideo.R;
import photo.videomaker.zenvideo.musicvideo.VideoMakerActivity;
import photo.videomaker.zenvideo.musicvideo.model.Utils;

/**
 * The cutter: shows the chosen song (VideoMakerActivity.musicuri) and lets the user choose where
 * the piece to keep starts and ends; Save asks the piece's name in a FileSaveDialog.
 */
public class RingEditActivity extends AppCompatActivity {

    private SeekBar seekStart, seekEnd;
    private TextView txtStart, txtEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_edit);
        final String song = VideoMakerActivity.musicuri;

        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song);
            // The duration metadata is a string of milliseconds. If the source cannot be read or
            // the value is missing, the exception is caught and duration stays 0.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Done in finally so the retriever is released whether or not reading succeeded; a
                // failing release is only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ((TextView) findViewById(R.id.txtSongName)).setText(new File(song).getName());
        ((TextView) findViewById(R.id.txtSongLength)).setText(Utils.milliSecondsToTimer(duration));
        txtStart = (TextView) findViewById(R.id.txtStart);
        txtEnd = (TextView) findViewById(R.id.txtEnd);
        seekStart = (SeekBar) findViewById(R.id.seekStart);
        seekEnd = (SeekBar) findViewById(R.id.seekEnd);

        SeekBar.OnSeekBarChangeListener showTimes = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // Progress is in milliseconds, so a bar at 75,400 reads 01:15. With a duration of 0 both
        // bars are fixed at 0, and Save always refuses because 0 <= 0.
        seekStart.setMax(duration);
        seekEnd.setMax(duration);
        // This is set before the listeners are attached, so no callback runs yet; the explicit
        // showTimes call below fills the labels the first time.
        seekEnd.setProgress(duration);
        seekStart.setOnSeekBarChangeListener(showTimes);
        seekEnd.setOnSeekBarChangeListener(showTimes);
        showTimes();

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Equal times would give an empty piece, so they are refused along with an end
                // before the start.
                if (seekEnd.getProgress() <= seekStart.getProgress()) {
                    Toast.makeText(RingEditActivity.this, R.string.end_after_start, Toast.LENGTH_SHORT).show();
                } else {
                    // The bar values go over as milliseconds: a start of 2,000 and an end of 5,000
                    // give a piece of 3 s.
                    new FileSaveDialog(RingEditActivity.this, song, seekStart.getProgress(), seekEnd.getProgress()).show();
                }
            }
        });
    }

    private void showTimes() {
        txtStart.setText(getString(R.string.start) + " " + Utils.milliSecondsToTimer(seekStart.getProgress()));
        txtEnd.setText(getString(R.string.end) + " " + Utils.milliSecondsToTimer(seekEnd.getProgress()));
    }

    /**
     * Leaving without saving drops the song, as leaving the editor does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VideoMakerActivity.musicuri = null;
    }
}
