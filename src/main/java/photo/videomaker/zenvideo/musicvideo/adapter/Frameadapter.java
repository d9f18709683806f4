/*
 * Adapter that shows a list of FrameModel entries as images decoded from their drawable resource
 * ids, each framed by a rounded rectangle outline. Every getView call builds a new rounded
 * drawable and applies it to both the row container and the image. On Lollipop and later it also
 * clips the image to that outline, so the picture's corners are rounded too.
 */
package photo.videomaker.zenvideo.musicvideo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import photo.videomaker.zenvideo.musicvideo.R;
import photo.videomaker.zenvideo.musicvideo.model.FrameModel;

public class Frameadapter extends BaseAdapter

{
    /**
     * Scratch holder for the resource id of the row being bound; it is overwritten on each getView
     * call.
     */
    private int resource;
    private LayoutInflater inflater;
    Context context;
        ArrayList<FrameModel> frames;

    public Frameadapter(Context context, ArrayList<FrameModel> drawables)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        frames = drawables;
    }

    public int getCount() { return frames.size(); }
    public Object getItem(int i) { return frames.get(i); }
    public long getItemId(int i) { return i; }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            //inflate the layout
            view = inflater.inflate(R.layout.theme_item, null);
        }
        ImageView img_theme = (ImageView) view.findViewById(R.id.img_theme);
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);

        // One drawable instance is the background of both views, so changing it later alters both.
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);

        float cornerRadius = 50f;
        shapeDrawable.setCornerRadius(cornerRadius);
        shapeDrawable.setStroke(10, context.getResources().getColor(R.color.colorPrimary) );
        linear.setBackground(shapeDrawable);
        img_theme.setBackground(shapeDrawable);

        try
        {
            // Clipping follows the background's outline, here the 50 px rounded rectangle. Where
            // the method is absent, the call throws NoSuchMethodError and the catch takes over.
            img_theme.setClipToOutline(true);
        }
        catch (NoSuchMethodError e)
        {
            // fallback for pre-lollipop devices.
            float fallbackCornerRadius = 70f;
            shapeDrawable.setCornerRadius(fallbackCornerRadius);
        }

        resource = frames.get(position).getFrmId();

        // The resource is decoded into a full bitmap on every bind, including for recycled rows.
        img_theme.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resource));

        return view;
    }

}
