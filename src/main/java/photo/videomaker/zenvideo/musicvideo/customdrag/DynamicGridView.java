/*
 * Keeps the drag in two fields, editMode and dragPosition, which startEditMode sets and
 * stopEditMode clears when the finger lifts or the gesture is cancelled. While editing, this view
 * consumes every touch, so the grid does no normal scrolling or item clicking. Move events cast
 * the adapter to DynamicGridAdapterInterface, so the adapter must implement it.
 */
package photo.videomaker.zenvideo.musicvideo.customdrag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid whose cells can be dragged: startEditMode picks one up, moving the finger over another
 * cell has the adapter reorder the two, and lifting the finger ends the drag.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener dragListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives INVALID_POSITION over a gap or outside the cells, and that
                // move is ignored.
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
                if (target != INVALID_POSITION && target != dragPosition && adapter.canReorder(target)) {
                    int from = dragPosition;
                    adapter.reorderItems(from, target);
                    // The dragged cell now sits at the target, so later moves swap from there:
                    // dragging from 0 across 1 to 2 swaps 0 with 1, then 1 with 2.
                    dragPosition = target;
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(from, target);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopEditMode();
                break;
        }
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }
}
