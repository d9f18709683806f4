/*
 * Builds itself from three children stacked in a FrameLayout: a dashed white outline inset by half
 * the margin, the content inset by the full margin, and a small delete image at the top end. The
 * whole is a 120 dp square centred in its parent. A drag moves the view with setX and setY,
 * computed from raw screen coordinates.
 */
package photo.videomaker.zenvideo.musicvideo.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import photo.videomaker.zenvideo.musicvideo.R;

/**
 * A sticker on the preview: its content inside a border, with a delete control at a corner. A
 * finger drags it about; a touch reports to OnTouchSticker, and a tap without a drag clicks it.
 */
public class StickerView extends FrameLayout {

    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    private final OnTouchSticker onTouchSticker;
    private final View border;
    private final ImageView delete;
    private float offsetX, offsetY;
    private boolean moved;

    protected StickerView(Context context, OnTouchSticker onTouchSticker, View content) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        // With a 12 dp margin the outline sits 6 dp in and the content 12 dp in, which leaves room
        // for the 24 dp delete image at the corner.
        int size = dp(120), margin = dp(12);
        setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));

        GradientDrawable outline = new GradientDrawable();
        // A 2 dp stroke drawn as 6 dp dashes with 4 dp gaps.
        outline.setStroke(dp(2), Color.WHITE, dp(6), dp(4));
        border = new View(context);
        border.setBackground(outline);
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        borderParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        addView(border, borderParams);

        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.setMargins(margin, margin, margin, margin);
        addView(content, contentParams);

        delete = new ImageView(context);
        delete.setImageResource(R.drawable.ic_sticker_delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        addView(delete, new LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE, so hiding the controls leaves the layout and the content's
        // place unchanged.
        int visibility = hidden ? INVISIBLE : VISIBLE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchSticker.onTouchedSticker();
                // The finger's offset from the view's top-left, in screen pixels, keeps the same
                // point of the sticker under the finger while it moves.
                offsetX = event.getRawX() - getX();
                offsetY = event.getRawY() - getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() - offsetX);
                setY(event.getRawY() - offsetY);
                // Any move, however small, marks the gesture as a drag and stops the click.
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this sticker.
        return true;
    }

    private int dp(int value) {
        // Converts to rounded pixels for the screen's density, so 120 dp at density 2.0 is 240 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
