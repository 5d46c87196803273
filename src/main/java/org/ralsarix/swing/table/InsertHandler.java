/*
 * Callback contract that receives a collection-backed table model and one selected row for an
 * insert.
 */
package org.ralsarix.swing.table;

import org.ralsarix.model.collections.IterableCollectionModel;

public interface InsertHandler
{
	void handleInsert(IterableCollectionModel<?> tableModel, int selectedRow);
}
