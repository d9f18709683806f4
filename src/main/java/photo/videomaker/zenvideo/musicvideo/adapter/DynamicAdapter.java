/*
 * Grid adapter that shows each Uri item as a square, center-cropped thumbnail one third of the
 * screen width, so three cells span the display. Items, column count and reordering are handled by
 * BaseDynamicGridAdapter. This class only builds and binds cell views, caching the image view in a
 * ViewHolder stored as the view's tag.
 */
package photo.videomaker.zenvideo.musicvideo.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.videomaker.zenvideo.musicvideo.R;
import photo.videomaker.zenvideo.musicvideo.customdrag.BaseDynamicGridAdapter;

public class DynamicAdapter extends BaseDynamicGridAdapter {
    Context ctx;
    /**
     * Refers to the same list object passed to the constructor; no copy is made here.
     */
    ArrayList<Uri> ditems = new ArrayList<>();
    /**
     * Screen width in pixels. It is refreshed only when a new cell is inflated, so recycled cells
     * keep the size read at the last inflation.
     */
    private int width;

    public DynamicAdapter(Context context, ArrayList<Uri> items, int columnCount) {
        super(context, items, columnCount);
        ditems= items;
        ctx=context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            DisplayMetrics displaymetrics = ctx.getResources().getDisplayMetrics();

            // Must be set before ViewHolder is built, since its constructor sizes the
            // image to width / 3; a 1080 px wide screen gives 360 px cells.
            width = displaymetrics.widthPixels;
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.gridview_item_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // override makes Glide load and crop to the cell size. For example, a 720 px wide screen
        // gives 240 by 240 px images. The launcher icon shows until loading finishes.
        Glide.with(ctx)
                .load(getItem(position).toString())
                .override(width / 3, width / 3)
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.img_grid_item);
        return convertView;
    }

    private class ViewHolder {
        private ImageView img_grid_item;
        private ViewHolder(View view) {

            img_grid_item = (ImageView) view.findViewById(R.id.img_grid_item);
            img_grid_item.setLayoutParams(new LinearLayout.LayoutParams(width / 3, width / 3));

        }


    }
}
