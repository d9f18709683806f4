/*
 * List adapter for saved video files given as paths. Each row shows the file name, its duration, a
 * thumbnail, and buttons to share or delete the file. Tapping the thumbnail opens the file in an
 * external player. One MediaMetadataRetriever supplies the durations for all rows. Deleting
 * removes both the file on disk and its entry in the path list, which is the caller's own list
 * object, then rebinds the list and may show an interstitial ad held by GllobalItem.
 */
package photo.videomaker.zenvideo.musicvideo.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import photo.videomaker.zenvideo.musicvideo.GllobalItem;
import photo.videomaker.zenvideo.musicvideo.R;
import photo.videomaker.zenvideo.musicvideo.model.Utils;

public class VideoGallary_Adapter extends BaseAdapter {


    private LayoutInflater inflater = null;
    View vi;
    /**
     * Reused for every row, so each bind replaces its data source before reading the duration.
     */
    MediaMetadataRetriever retriever;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<String> videoPaths = new ArrayList<>();
    int width;
    MediaMetadataRetriever metaRetriever;
    private Activity dactivity;
    private int imageSize;

    /**
     * The clear acts on the field's initial empty list. The assignment that follows makes the
     * adapter read from, and later remove from, the caller's list itself.
     */
    public VideoGallary_Adapter(Activity dAct, ArrayList<String> dUrl) {
        videoPaths.clear();
        dactivity = dAct;
        videoPaths = dUrl;
        inflater = (LayoutInflater) dactivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GllobalItem.admobInterstitialAds(dactivity);

        retriever=new MediaMetadataRetriever();


    }

    public int getCount() {
        return videoPaths.size();
    }

    /**
     * Returns the position itself rather than the path.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;
        DisplayMetrics displaymetrics = dactivity.getResources().getDisplayMetrics();

        // Read on every bind, but applied only to newly inflated rows below.
        width = displaymetrics.widthPixels;
        if (convertView == null) {
            vi = LayoutInflater.from(dactivity).inflate(R.layout.list_videogallary, parent, false);
            holder = new ViewHolder();

            // Rows span the full screen width, with 15 px of padding on every side and a height
            // that follows their content.
            vi.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            vi.setPadding(15, 15, 15, 15);
            // all the findViewById's go here...
            holder.imgIcon= (ImageView) vi.findViewById(R.id.imgIcon);
            holder.imgDelete = (ImageView) vi.findViewById(R.id.imgDelete);
            holder.imgShare = (ImageView) vi.findViewById(R.id.imgShare);
            holder.txtDuration = (TextView) vi.findViewById(R.id.txtDuration);
            holder.txtTitle = (TextView) vi.findViewById(R.id.txtTitle);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }


        // Only the last path segment is shown, so "/sdcard/Movies/clip.mp4" appears as "clip.mp4".
        String name = new File(videoPaths.get(position)).getName();
        holder.txtTitle.setText(name);

        // Duration metadata is in milliseconds. Any failure shows "unknown" instead of a time,
        // whether the source is unreadable or the duration is missing so that Long.parseLong
        // throws.
        try {
            retriever.setDataSource(dactivity,Uri.parse(videoPaths.get(position) ));
            holder.txtDuration.setText(Utils.milliSecondsToTimer(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
        } catch (Exception e) {
            holder.txtDuration.setText("unknown");

        }

        // position is captured when the row is bound. notifyDataSetChanged after a delete rebinds
        // the visible rows, which gives their listeners fresh positions.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               shareVideo("Diversity", videoPaths.get(position));
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SweetAlertDialog deleteDialog = new SweetAlertDialog(dactivity, SweetAlertDialog.WARNING_TYPE);

                deleteDialog
                        .setTitleText("Are you sure to delete?")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new CancelClickListener())
                        .setConfirmClickListener(new ConfirmClickListener())
                        .show();
            }

            class CancelClickListener implements SweetAlertDialog.OnSweetClickListener {
                @Override
                public void onClick(SweetAlertDialog sDialog) {

                    sDialog.cancel();

                }
            }

            class ConfirmClickListener implements SweetAlertDialog.OnSweetClickListener {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The file is deleted only if it exists, but the list entry is removed either
                    // way, so a missing file still drops out of the list.
                    File videoFile = new File(videoPaths.get(position));
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }

                    videoPaths.remove(position);
                    notifyDataSetChanged();

                    // When the last entry is gone, the user gets a toast instead of an empty list
                    // with no message.
                    if (videoPaths.size() == 0) {
                        Toast.makeText(dactivity, "No Video Found..", Toast.LENGTH_LONG).show();
                    }

                    sweetAlertDialog.cancel();


                    // The interstitial is shown only if it has already loaded; otherwise nothing
                    // happens.
                    if (GllobalItem.mInterstitialAd.isLoaded()) {
                        GllobalItem.mInterstitialAd.show();
                    }
                }
            }
        });


        // Glide is given the raw path and crops the image to fill the icon. The placeholder shows
        // until loading ends.
        Glide.with(dactivity)
                .load(videoPaths.get(position))
                .centerCrop()
                .placeholder(R.drawable.icon128)
                .crossFade()
                .into(holder.imgIcon);


        holder.imgIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // This first tries a file Uri. If starting fails (a file Uri may not leave the app
                // on Android 7 and later), it retries with a content Uri from the FileProvider.
                try {


                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(videoPaths.get(position))), "video/*");

                    dactivity.startActivity(intent);
                } catch (Exception e) {

                    // The first attempt also lands here when no app handles the file Uri, since
                    // ActivityNotFoundException is an Exception. The authority must match a
                    // FileProvider declared as the package name plus ".fileprovider". The read
                    // grant lets the chosen player open the content Uri.
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(dactivity, dactivity.getPackageName() + ".fileprovider", new File(videoPaths.get(position))), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        dactivity.startActivity(intent);
                    } catch (ActivityNotFoundException notFound) {
                        Toast.makeText(dactivity, "No app found to play the video..", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        System.gc();
        return vi;
    }


    /**
     * Scans the file first so that the completion callback receives a media Uri for it, then
     * offers that Uri to other apps through a share chooser.
     */
    public void shareVideo(String msg, String rl) {

        MediaScannerConnection.scanFile(dactivity, new String[]{rl}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        dactivity.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    }
                });


    }


    /**
     * Caches the row's five child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txtTitle, txtDuration;

        ImageView imgDelete, imgShare, imgIcon;
    }

}
