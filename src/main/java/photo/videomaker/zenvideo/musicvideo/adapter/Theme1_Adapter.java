/*
 * Keeps only each Model's thumbnail id, wrapped in a FrameModel, so that the frame adapter can
 * show the entries.
 */
package photo.videomaker.zenvideo.musicvideo.adapter;

import android.content.Context;

import java.util.ArrayList;

import photo.videomaker.zenvideo.musicvideo.model.FrameModel;

/**
 * Shows the thumbnail of each frame or colour filter entry through Frameadapter.
 */
public class Theme1_Adapter extends Frameadapter {

    public Theme1_Adapter(Context context, ArrayList<Model> models) {
        super(context, thumbnails(models));
    }

    private static ArrayList<FrameModel> thumbnails(ArrayList<Model> models) {
        ArrayList<FrameModel> frames = new ArrayList<>();
        // Order is kept, so a click at position n means the nth model.
        for (Model model : models) {
            frames.add(new FrameModel(model.getThumbId()));
        }
        return frames;
    }
}
