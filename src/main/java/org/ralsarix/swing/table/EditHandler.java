/*
 * Callback contract for editing one selected row of a collection-backed table model.
 */
package org.ralsarix.swing.table;

import org.ralsarix.model.collections.IterableCollectionModel;

public interface EditHandler
{
	void handleEdit(IterableCollectionModel<?> tableModel, int selectedRow);
}
