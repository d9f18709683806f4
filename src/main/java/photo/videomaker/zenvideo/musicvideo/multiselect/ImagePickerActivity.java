/*
 * Walks the whole external storage tree once in onCreate and collects the paths of files ending in
 * .jpg, .jpeg or .png, in any case, sorted by path. A tap on a grid cell toggles the matching Uri
 * in the shared static selection and redraws the grid so the highlight follows. Next only opens
 * the editor, which reads that same list, and nothing on this screen clears it.
 */
package photo.videomaker.zenvideo.musicvideo.multiselect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import photo.videomaker.zenvideo.musicvideo.R;
import photo.videomaker.zenvideo.musicvideo.VideoMakerActivity;

/**
 * Start screen: the pictures on external storage in a grid. A tap selects or unselects one, and
 * Next opens the editor on the selection.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * The selection, in the order the pictures were tapped, each a plain file path as a Uri. It is
     * one list, changed in place, which the editor keeps as its pictures.
     */
    public static final ArrayList<Uri> mSelectedImages = new ArrayList<>();

    /**
     * Absolute paths of the pictures found; a cell's grid position is its index in this list.
     */
    private final ArrayList<String> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        findPictures(Environment.getExternalStorageDirectory());
        Collections.sort(pictures);

        final PictureAdapter adapter = new PictureAdapter();
        GridView grid = (GridView) findViewById(R.id.gridPictures);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri picture = Uri.parse(pictures.get(position));
                // Uri equality compares the parsed strings, so the same path gives an equal Uri.
                // When remove returns false the picture was not selected, and it is added at the
                // end, which keeps the tap order.
                if (!mSelectedImages.remove(picture)) {
                    mSelectedImages.add(picture);
                }
                // Redraws so that each visible cell's selected background is worked out again.
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the editor needs at least one picture; with none, a hint is shown
                // instead.
                if (mSelectedImages.isEmpty()) {
                    Toast.makeText(ImagePickerActivity.this, R.string.select_picture, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(ImagePickerActivity.this, VideoMakerActivity.class));
                }
            }
        });
    }

    private void findPictures(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for folders that cannot be listed; they are skipped and the scan
        // goes on.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The name is lower-cased so that PHOTO.JPG matches too. Directories are searched
            // whatever their name is.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findPictures(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                pictures.add(file.getAbsolutePath());
            }
        }
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.gridview_item_list, parent, false);
            }
            // contains searches the selection in order for each cell drawn.
            boolean selected = mSelectedImages.contains(Uri.parse(pictures.get(position)));
            // Cells are reused, so the background is set in both cases; otherwise a reused cell
            // could keep an old highlight.
            convertView.setBackgroundResource(selected ? R.color.colorPrimary : android.R.color.transparent);
            ImageView image = (ImageView) convertView.findViewById(R.id.img_grid_item);
            // Glide loads and crops the file away from the main thread, and starting a new load
            // into a reused ImageView replaces the earlier request for it.
            Glide.with(ImagePickerActivity.this).load(pictures.get(position)).centerCrop().into(image);
            return convertView;
        }
    }
}
