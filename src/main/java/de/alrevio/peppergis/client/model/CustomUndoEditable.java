package de.alrevio.peppergis.client.model;

/**
 * A model can implement this interface if it needs to react to undo/redo.
 *
 */
public interface CustomUndoEditable {

	/**
	 * Called on the implementing model when an undo affects it.
	 */
	public void undo();

	public void redo();

}
