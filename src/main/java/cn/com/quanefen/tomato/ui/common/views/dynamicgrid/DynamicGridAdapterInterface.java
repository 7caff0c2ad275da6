/*
 * Adapter contract for a drag-reorder grid: column count, reorder check and move.
 */
package cn.com.quanefen.tomato.ui.common.views.dynamicgrid;

public interface DynamicGridAdapterInterface {

	int getColumnCount();

	void reorderItems(int originalPosition, int newPosition);

	boolean canReorder(int pos);
}
