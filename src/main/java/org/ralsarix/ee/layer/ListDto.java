/*
 * A CollectionDto that is also a List: each index-based List method forwards to the wrapped list,
 * and three Boolean functions for set, edit and delete permissions sit beside the inherited append
 * ones. AbstractMappingFactory.transferFunctions copies all five onto a ListModel when such a list
 * is transformed. The one-argument and no-argument constructors set all five functions to
 * BooleanConstantFunction.FALSE.
 */
package org.ralsarix.ee.layer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.ralsarix.util.function.BooleanConstantFunction;
import org.ralsarix.util.function.Function;

public class ListDto<T> extends CollectionDto<T> implements List<T> {

	private static final long serialVersionUID = 1989007387794298980L;
	
	/**
	 * Kept as function objects rather than plain booleans, and handed over to a ListModel as they
	 * are, without being evaluated here.
	 */
	private Function<Boolean> canSet;
	private Function<Boolean> canEdit;
	private Function<Boolean> canDelete;
	
	public ListDto(List<T> delegate, Function<Boolean> canAppendAnonymous, Function<Boolean> canAppendObject, 
			Function<Boolean> canSet, Function<Boolean> canEdit, Function<Boolean> canDelete ) {
		super(delegate, canAppendAnonymous, canAppendObject);
		this.canSet = canSet;
		this.canEdit = canEdit;
		this.canDelete = canDelete;
	}
	
	public ListDto() {
		// Wraps a fresh ArrayList with all five permissions false.
		this(new ArrayList<T>());
	}
	
	public ListDto(List<T> delegate) {
		this(delegate, BooleanConstantFunction.FALSE, BooleanConstantFunction.FALSE, BooleanConstantFunction.FALSE, BooleanConstantFunction.FALSE, BooleanConstantFunction.FALSE);
	}

	public Function<Boolean> getCanSet() {
		return canSet;
	}

	public void setCanSet(Function<Boolean> canSet) {
		this.canSet = canSet;
	}

	public Function<Boolean> getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(Function<Boolean> canEdit) {
		this.canEdit = canEdit;
	}

	public Function<Boolean> getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(Function<Boolean> canDelete) {
		this.canDelete = canDelete;
	}

	/**
	 * Each index-based method casts the inherited delegate to List; the constructors shown only
	 * ever pass it a List.
	 */
	@Override
	public void add(int index, T element) {
		((List<T>)delegate).add(index, element);
	}


	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		return ((List<T>)delegate).addAll(index, c);
	}


	@Override
	public T get(int index) {
		return ((List<T>)delegate).get(index);
	}


	@Override
	public int indexOf(Object o) {
		return ((List<T>)delegate).indexOf(o);
	}


	@Override
	public int lastIndexOf(Object o) {
		return ((List<T>)delegate).lastIndexOf(o);
	}


	@Override
	public ListIterator<T> listIterator() {
		return ((List<T>)delegate).listIterator();
	}


	@Override
	public ListIterator<T> listIterator(int index) {
		return ((List<T>)delegate).listIterator(index);
	}


	@Override
	public T remove(int index) {
		return ((List<T>)delegate).remove(index);
	}


	@Override
	public T set(int index, T element) {
		return ((List<T>)delegate).set(index, element);
	}


	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		// Returns the wrapped list's view itself, not a ListDto, so the sublist carries no
		// permission functions.
		return ((List<T>)delegate).subList(fromIndex, toIndex);
	}

}
