/*
 * Callback contract for deleting the selected rows of a collection-backed table model.
 */
package org.ralsarix.swing.table;

import org.ralsarix.model.collections.IterableCollectionModel;

public interface DeleteHandler
{
	void handleDelete(IterableCollectionModel<?> tableModel, int[] selectedRows);
}
