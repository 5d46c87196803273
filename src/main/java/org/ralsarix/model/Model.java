package org.ralsarix.model;

import org.ralsarix.util.cache.TwoLevelCache;

/**
 * A dirty flag plus value-change listeners. In the shown implementations, setDirty notifies no
 * listener.
 */
public interface Model {

	boolean isDirty();

	void setDirty(boolean flag);
	
	void addValueChangeListener(ValueChangeListener listener);

	void removeValueChangeListener(ValueChangeListener listener);

	/**
	 * Creates a clone of this model that can be edited by a gui.
	 */
    Model getEditableClone(TwoLevelCache<Class<? extends Model>, Long, Model> cache);

}
