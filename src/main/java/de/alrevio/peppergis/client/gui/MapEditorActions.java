/*
 * Declares the actions a map editor exposes: a panning toggle, button and menu search, save,
 * revert, undo and redo.
 */
package de.alrevio.peppergis.client.gui;

import javax.swing.Action;

import org.ralsarix.swing.ToggleAction;

public interface MapEditorActions {
	public ToggleAction getPanningAction();

	public Action getSearchActionButton();

	public Action getSearchActionMenu();

	public Action getSaveAction();

	public Action getRevertAction();

	public Action getUndoAction();

	public Action getRedoAction();
}
