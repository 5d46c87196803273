/*
 * Holds a mutable link between an area object and a parcel, tracked with deleted and dirty flags.
 * The setters fire an UPDATE event only when the new value differs under EqualsBuilder, then mark
 * the relation dirty. delete and unDelete fire DELETE or UNDELETE and also mark it dirty. Equality
 * and the hash code use only area and parcel, so changing either while the relation sits in a
 * hash-based collection moves its hash.
 */
package de.alrevio.peppergis.simplebasearea.areaparcelrel;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.EmptyValueChangeObservable;
import de.alrevio.util.ValueChangeObservable;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class TemporaryAreaObjectParcelRelation extends
		EmptyValueChangeObservable implements ValueChangeObservable {

	private ParcelModel parcel;

	private AreaObjectModel area;

	/**
	 * These are the property keys attached to UPDATE events so listeners can tell which value
	 * changed.
	 */
	public enum Property {
		AREA, PARCEL, DIRTY
	}

	/**
	 * Listeners are called synchronously in registration order; one added twice is called twice.
	 */
	private List<ValueChangeListener> listeners = new LinkedList<ValueChangeListener>();

	private boolean deleted = false;

	/**
	 * The flag starts false and becomes true on the first change. Only setDirty(false), callable
	 * from within the package, resets it.
	 */
	private boolean dirty;

	TemporaryAreaObjectParcelRelation(AreaObjectModel area, ParcelModel parcel) {
		this.area = area;
		this.parcel = parcel;
	}

	/**
	 * @return the parcel
	 */
	public ParcelModel getParcel() {
		return parcel;
	}

	/**
	 * @param parcel
	 *            the parcel to set
	 */
	public void setParcel(ParcelModel parcel) {
		ParcelModel oldValue = this.parcel;
		// EqualsBuilder tolerates null on either side, so replacing null with null fires nothing
		// and leaves the dirty flag alone.
		boolean equals = new EqualsBuilder().append(oldValue, parcel)
				.isEquals();
		if (!equals) {
			this.parcel = parcel;
			fireValueChanged(new ValueChangeEvent(this,
					ValueChangeEvent.Type.UPDATE, parcel, oldValue,
					Property.PARCEL));
			if(!isDirty()) {
				setDirty(true);
			}
		}
	}

	/**
	 * @return the area
	 */
	public AreaObjectModel getArea() {
		return area;
	}

	/**
	 * @param area
	 *            the area to set
	 */
	public void setArea(AreaObjectModel area) {
		AreaObjectModel oldValue = this.area;
		boolean equals = new EqualsBuilder().append(oldValue, area).isEquals();
		if (!equals) {
			this.area = area;
			fireValueChanged(new ValueChangeEvent(this,
					ValueChangeEvent.Type.UPDATE, area, oldValue, Property.AREA));
			if(!isDirty()) {
				setDirty(true);
			}
		}

	}

	/**
	 * There is no check for an existing deletion, so calling delete twice fires two DELETE events.
	 */
	public void delete() {
		deleted = true;
		fireValueChanged(new ValueChangeEvent(this,
				ValueChangeEvent.Type.DELETE, null, null, null));
		if(!isDirty()) {
			setDirty(true);
		}
	}

	public void unDelete() {
		deleted = false;
		fireValueChanged(new ValueChangeEvent(this,
				ValueChangeEvent.Type.UNDELETE, null, null, null));
		if(!isDirty()) {
			setDirty(true);
		}
	}

	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void addValueChangeListener(ValueChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeValueChangeListener(ValueChangeListener listener) {
		listeners.remove(listener);
	}

	protected void fireValueChanged(ValueChangeEvent e) {
		for (ValueChangeListener listener : listeners) {
			listener.valueChanged(e);
		}
	}

	/**
	 * Neither the deleted nor the dirty flag takes part, so a deleted relation equals a live one
	 * with the same area and parcel.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TemporaryAreaObjectParcelRelation) {
			TemporaryAreaObjectParcelRelation other = (TemporaryAreaObjectParcelRelation) obj;
			return new EqualsBuilder().append(getArea(), other.getArea())
					.append(getParcel(), other.getParcel()).isEquals();
		} else {
			return false;
		}

	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getArea()).append(getParcel()).toHashCode();
	}

	boolean isDirty() {
		return dirty;
	}

	/**
	 * An UPDATE is fired only on a real change, carrying the new and old flag; for example, going
	 * from false to true fires new true and old false.
	 */
	void setDirty(boolean dirty) {
		if(dirty != isDirty()) {
			this.dirty = dirty;
			fireValueChanged(new ValueChangeEvent(this,
				ValueChangeEvent.Type.UPDATE, dirty, !dirty, Property.DIRTY));
		}
	}
}
