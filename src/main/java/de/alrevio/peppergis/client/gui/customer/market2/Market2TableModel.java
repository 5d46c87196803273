/*
 * Defines the table model contract shared by the market2 tables. Rows of type T are set and read
 * by index, enum columns E and attribute columns S are chosen separately, and an optional search
 * object W can be handed in.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

public interface Market2TableModel<T, E extends Enum<E>, S extends Object, W>
		extends TableModel {
	public void setModels(List<T> models);

	T getModel(int row);

	public void setColumns(List<E> columns);

	public List<E> getSelectedColumns();

	List<T> getModels(int[] rows);

	List<T> getModels(Collection<Integer> rows);

	List<T> getModels();

	void sort(int column);

	Comparator<?> getComparator(int column);

	void setAttributeColumns(Collection<S> toShow,
			Collection<S> all);

	public E getColumnType(int column);

	public S getAttributeColumnType(int column);

	List<E> getDefaultColumns();

	List<S> getSelectedAttributeColumns();

	int getColumn(E column);

	int getColumn(S attribute);

	/**
	 * The default does nothing, so models that do not use the search object need not override it.
	 */
	default void setSearchDto(W searchDto) {
	}
}
