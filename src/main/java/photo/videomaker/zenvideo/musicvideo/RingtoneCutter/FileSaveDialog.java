package photo.videomaker.zenvideo.musicvideo.RingtoneCutter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.util.Locale;

import photo.videomaker.zenvideo.musicvideo.R;
import photo.videomaker.zenvideo.musicvideo.VideoMakerActivity;

/**
 * Asks the name of the piece, cuts it from the song with FFmpeg into the ringtones folder, and
 * closes the cutter so the editor loads it.
 */
public class FileSaveDialog extends Dialog {

    /**
     * Name of the piece last saved, without ".mp3"; the editor reads and clears it on resume.
     */
    public static String nameAudio;

    static final String FOLDER = "/sdcard/media/audio/ringtones/";

    public FileSaveDialog(final Activity cutter, final String song, final int startMs, final int endMs) {
        super(cutter);
        setTitle(R.string.audio_name);
        setContentView(R.layout.file_save_dialog);
        final EditText edtName = (EditText) findViewById(R.id.edtName);

        findViewById(R.id.btnSaveAudio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = edtName.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(cutter, R.string.enter_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                new File(FOLDER).mkdirs();
                final String piece = FOLDER + name + ".mp3";
                // A stream copy of the part between the two times, without re-encoding.
                String[] command = {"-y", "-ss", seconds(startMs), "-i", song,
                        "-t", seconds(endMs - startMs), "-c", "copy", piece};
                try {
                    FFmpeg.getInstance(cutter).execute(command, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String s) {
                            nameAudio = name;
                            // The video gets the piece, not the whole song.
                            VideoMakerActivity.musicuri = piece;
                            dismiss();
                            cutter.finish();
                        }

                        @Override
                        public void onFailure(String s) {
                            Toast.makeText(cutter, R.string.save_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    Toast.makeText(cutter, R.string.save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static String seconds(int milliseconds) {
        return String.format(Locale.US, "%.3f", milliseconds / 1000.0);
    }
}
