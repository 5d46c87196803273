/*
 * Records one change to a TemporaryAreaObjectParcelRelation so it can be undone and redone. A
 * static factory per kind of change sets the kind and, for updates, the changed property with its
 * old and new value. undo and redo switch on that kind and apply the inverse or the original
 * change directly to the relation. Inserts and undeletes are reversed by deleting, deletes by
 * undeleting, and area or parcel updates by restoring the stored old value.
 */
package de.alrevio.peppergis.simplebasearea.areaparcelrel;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import org.ralsarix.model.ValueChangeEvent;

class TemporaryRelationAreaObjectParcelRelationUndoEditable implements TemporaryAreaObjectParcelRelationUndoEditable {

	private BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;
	private TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation;
	/**
	 * Kind of change; an UPDATE entry also needs property set, and only the update factories set
	 * it.
	 */
	private ValueChangeEvent.Type type;
	/**
	 * Property changed by an UPDATE entry; null for the other kinds.
	 */
	private TemporaryAreaObjectParcelRelation.Property property;
	/**
	 * Values before and after an update: an area model for AREA, a parcel model for PARCEL, a
	 * Boolean for DIRTY.
	 */
	private Object oldValue;
	private Object newValue;

	/**
	 * Used for DELETE, INSERT and UNDELETE entries, which need no property or values.
	 */
	private TemporaryRelationAreaObjectParcelRelationUndoEditable(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation, ValueChangeEvent.Type type) {
		this(temporaryAreaObjectParcelRelationManager, temporaryAreaObjectParcelRelation, type, null, null, null);
	}

	protected TemporaryRelationAreaObjectParcelRelationUndoEditable(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation, ValueChangeEvent.Type type, TemporaryAreaObjectParcelRelation.Property property, Object oldValue, Object newValue) {
		this.temporaryAreaObjectParcelRelationManager = temporaryAreaObjectParcelRelationManager;
		this.temporaryAreaObjectParcelRelation = temporaryAreaObjectParcelRelation;
		this.type = type;
		this.property = property;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	@Override
	public void undo() {
		switch (type) {
			case DELETE:
				temporaryAreaObjectParcelRelation.unDelete();
				break;
			case UPDATE:
				switch (property) {
					case AREA:
						temporaryAreaObjectParcelRelation.setArea((AreaObjectModel) oldValue);
						break;
					case PARCEL:
						temporaryAreaObjectParcelRelation.setParcel((ParcelModel) oldValue);
						break;
					case DIRTY:
						// DIRTY undo clears the flag directly instead of reading oldValue; the
						// dirty factory stores false as the value before and true as the value
						// after.
						temporaryAreaObjectParcelRelation.setDirty(false);
						break;
				}
				break;
			case INSERT:
			case UNDELETE:
				temporaryAreaObjectParcelRelation.delete();
				break;
		}
	}

	@Override
	public void redo() {
		switch (type) {
			case DELETE:
				temporaryAreaObjectParcelRelation.delete();
				break;
			case UPDATE:
				switch (property) {
					case AREA:
						temporaryAreaObjectParcelRelation.setArea((AreaObjectModel) newValue);
						break;
					case PARCEL:
						temporaryAreaObjectParcelRelation.setParcel((ParcelModel) newValue);
						break;
					case DIRTY:
						temporaryAreaObjectParcelRelation.setDirty(true);
						break;
				}
				break;
			case INSERT:
			case UNDELETE:
				temporaryAreaObjectParcelRelation.unDelete();
				break;
		}

	}

	/**
	 * Each factory fixes the kind of change; callers pass the relation the change was made on.
	 */
	static TemporaryRelationAreaObjectParcelRelationUndoEditable createTemporaryAreaObjectParcelRelationUndoEditableForDelete(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation) {
		return new TemporaryRelationAreaObjectParcelRelationUndoEditable(temporaryAreaObjectParcelRelationManager, temporaryAreaObjectParcelRelation, ValueChangeEvent.Type.DELETE);
	}

	static TemporaryRelationAreaObjectParcelRelationUndoEditable createTemporaryAreaObjectParcelRelationUndoEditableForUndelete(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation) {
		return new TemporaryRelationAreaObjectParcelRelationUndoEditable(temporaryAreaObjectParcelRelationManager, temporaryAreaObjectParcelRelation, ValueChangeEvent.Type.UNDELETE);
	}

	static TemporaryRelationAreaObjectParcelRelationUndoEditable createTemporaryAreaObjectParcelRelationUndoEditableForAreaUpdate(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation, AreaObjectModel oldValue, AreaObjectModel newValue) {
		return new TemporaryRelationAreaObjectParcelRelationUndoEditable(temporaryAreaObjectParcelRelationManager, temporaryAreaObjectParcelRelation, ValueChangeEvent.Type.UPDATE, TemporaryAreaObjectParcelRelation.Property.AREA, oldValue, newValue);
	}

	static TemporaryRelationAreaObjectParcelRelationUndoEditable createTemporaryAreaObjectParcelRelationUndoEditableForParcelUpdate(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation, ParcelModel oldValue, ParcelModel newValue) {
		return new TemporaryRelationAreaObjectParcelRelationUndoEditable(temporaryAreaObjectParcelRelationManager, temporaryAreaObjectParcelRelation, ValueChangeEvent.Type.UPDATE, TemporaryAreaObjectParcelRelation.Property.PARCEL, oldValue, newValue);
	}

	static TemporaryRelationAreaObjectParcelRelationUndoEditable createTemporaryAreaObjectParcelRelationUndoEditableForInsert(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation) {
		return new TemporaryRelationAreaObjectParcelRelationUndoEditable(temporaryAreaObjectParcelRelationManager, temporaryAreaObjectParcelRelation, ValueChangeEvent.Type.INSERT);
	}

	/**
	 * The dirty entry records the flag going from false to true.
	 */
	static TemporaryRelationAreaObjectParcelRelationUndoEditable createTemporaryAreaObjectParcelRelationUndoEditableForDirty(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, TemporaryAreaObjectParcelRelation temporaryAreaObjectParcelRelation) {
		return new TemporaryRelationAreaObjectParcelRelationUndoEditable(temporaryAreaObjectParcelRelationManager, temporaryAreaObjectParcelRelation, ValueChangeEvent.Type.UPDATE, TemporaryAreaObjectParcelRelation.Property.DIRTY, false, true);
	}

}
