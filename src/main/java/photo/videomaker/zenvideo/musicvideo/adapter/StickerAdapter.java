/*
 * Wraps each sticker drawable id in a FrameModel so that the frame adapter can show stickers
 * unchanged.
 */
package photo.videomaker.zenvideo.musicvideo.adapter;

import android.content.Context;

import java.util.ArrayList;

import photo.videomaker.zenvideo.musicvideo.model.FrameModel;

/**
 * Shows each sticker drawable of a set through Frameadapter.
 */
public class StickerAdapter extends Frameadapter {

    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        // The conversion is static because an argument to super cannot use the instance.
        super(context, drawables(stickers));
    }

    private static ArrayList<FrameModel> drawables(ArrayList<Integer> stickers) {
        ArrayList<FrameModel> frames = new ArrayList<>();
        for (Integer sticker : stickers) {
            frames.add(new FrameModel(sticker));
        }
        return frames;
    }
}
