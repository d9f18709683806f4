package photo.videomaker.zenvideo.musicvideo.stickerview;

import android.content.Context;
import android.widget.ImageView;

/**
 * A sticker that shows a drawable. It is a container, not an ImageView itself.
 */
public class StickerImageView extends StickerView {

    private final ImageView image;

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        this(context, onTouchSticker, new ImageView(context));
    }

    private StickerImageView(Context context, OnTouchSticker onTouchSticker, ImageView image) {
        super(context, onTouchSticker, image);
        this.image = image;
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }
}
