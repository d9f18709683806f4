package photo.videomaker.zenvideo.musicvideo.customdrag;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of a DynamicGridView. It keeps its own copy of the items, so reordering the grid leaves
 * the caller's list to the caller.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private final Context context;
    private final ArrayList<Object> items;
    private final int columnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<Object>(items);
        this.columnCount = columnCount;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the two cells, the same change the editor makes to its own list.
     */
    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        Collections.swap(items, originalPosition, newPosition);
        notifyDataSetChanged();
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }
}
