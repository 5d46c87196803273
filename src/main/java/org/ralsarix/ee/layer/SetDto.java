/*
 * A CollectionDto that is also a Set, wrapping a set and carrying set, edit and delete permission
 * functions beside the inherited append ones. The shorter constructors wrap a new HashSet or the
 * given set with every function BooleanConstantFunction.FALSE. It is not a ListDto, so
 * AbstractMappingFactory.transferFunctions copies only its append permissions.
 */
package org.ralsarix.ee.layer;

import java.util.HashSet;
import java.util.Set;

import org.ralsarix.util.function.BooleanConstantFunction;
import org.ralsarix.util.function.Function;

public class SetDto<T> extends CollectionDto<T> implements Set<T>{


	private static final long serialVersionUID = 5690164194516107215L;

	/**
	 * AbstractMappingFactory does not read these three functions; only callers using the getters
	 * see them.
	 */
	private Function<Boolean> canSet;
	private Function<Boolean> canEdit;
	private Function<Boolean> canDelete;
	
	public SetDto(Set<T> delegate, Function<Boolean> canAppendAnonymous, Function<Boolean> canAppendObject, 
			Function<Boolean> canSet, Function<Boolean> canEdit, Function<Boolean> canDelete ) {
		super(delegate, canAppendAnonymous, canAppendObject);
		this.canSet = canSet;
		this.canEdit = canEdit;
		this.canDelete = canDelete;
	}
	
	public SetDto() {
		// Wraps a fresh HashSet with all five permissions false.
		this(new HashSet<T>());
	}
	
	public SetDto(Set<T> delegate) {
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
	
}
