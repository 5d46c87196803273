/*
 * Undo entry for a temporarily deleted area. Undoing fires an UNDELETE value change on the area
 * object, so that object's listeners can react to the restoration.
 */
package de.alrevio.peppergis.simplebasearea.areaparcelrel;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import org.ralsarix.model.ValueChangeEvent;

public class TemporaryAreaDeletionAreaObjectParcelRelationUndoEditable
		implements TemporaryAreaObjectParcelRelationUndoEditable {

	private AreaObjectModel areaObject;

	/* package */TemporaryAreaDeletionAreaObjectParcelRelationUndoEditable(
			AreaObjectModel area) {
		areaObject = area;
	}

	@Override
	public void undo() {
		areaObject.fireModelValueChangeEvent(new ValueChangeEvent(areaObject,
				ValueChangeEvent.Type.UNDELETE, null, null, null));
	}

	@Override
	public void redo() {
	}
}
