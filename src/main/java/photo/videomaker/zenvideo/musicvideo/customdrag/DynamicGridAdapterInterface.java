/*
 * Contract for drag-reorderable grid adapters: per-position movability, moving an item, and column
 * count.
 */
package photo.videomaker.zenvideo.musicvideo.customdrag;

public interface DynamicGridAdapterInterface {
	public abstract boolean canReorder(int position);
	public abstract void reorderItems(int originalPosition, int newPosition);
	public abstract int getColumnCount();
}
