package org.ralsarix.util.cache;

import java.util.List;
import java.util.ListIterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An undo step made of change sets: undo reverts them from the last to the first, redo applies
 * them again in their order.
 */
public class ChangeSetUndoEditable extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1L;

	private String name;

	private List<ChangeSet> changes;

	public ChangeSetUndoEditable(String name, List<ChangeSet> changes) {
		this.name = name;
		this.changes = changes;
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		ListIterator<ChangeSet> iterator = changes.listIterator(changes.size());
		while (iterator.hasPrevious()) {
			iterator.previous().undo();
		}
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for (ChangeSet changeSet : changes) {
			changeSet.redo();
		}
	}

	@Override
	public String getPresentationName() {
		return name;
	}

	public List<ChangeSet> getChanges() {
		return changes;
	}
}
