/*
 * Marks undo entries that act on temporary area-parcel relations.
 */
package de.alrevio.peppergis.simplebasearea.areaparcelrel;

import de.alrevio.peppergis.client.model.CustomUndoEditable;

public interface TemporaryAreaObjectParcelRelationUndoEditable extends CustomUndoEditable {
}
