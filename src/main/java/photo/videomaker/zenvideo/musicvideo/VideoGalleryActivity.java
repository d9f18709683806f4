/*
 * Collects the absolute paths of the .mp4 files in the app's video folder, sorts them by path, and
 * shows them through VideoGallary_Adapter in a ListView built in code instead of from a layout.
 */
package photo.videomaker.zenvideo.musicvideo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import photo.videomaker.zenvideo.musicvideo.adapter.VideoGallary_Adapter;
import photo.videomaker.zenvideo.musicvideo.model.Utils;

/**
 * Lists the videos the app has made.
 */
public class VideoGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> videos = new ArrayList<>();
        File[] files = Utils.createDir(Utils.AppFolder + "/" + Utils.VideoFolder).listFiles();
        // listFiles returns null when the folder cannot be listed, and then the list stays empty.
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(videos);

        ListView list = new ListView(this);
        list.setAdapter(new VideoGallary_Adapter(this, videos));
        setContentView(list);
    }
}
