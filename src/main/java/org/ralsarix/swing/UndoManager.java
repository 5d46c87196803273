/*
 * Keeps an undo history by feeding each edit event to a standard javax.swing.undo.UndoManager
 * while mirroring the events on its own undo and redo stacks. undo and redo move events between
 * the two stacks in step with the wrapped manager. After each edit, clear, save-action change and
 * action press, setEnabledStates enables and renames the undo, redo, revert and save actions from
 * the wrapped manager's state. A successful save through the wrapped save action discards the
 * whole history.
 */
package org.ralsarix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.model.AbstractSaveModelsAction;
import org.ralsarix.model.SaveModelsAction;

public class UndoManager {

	/**
	 * Supplies canUndo, canRedo and the presentation names; the two stacks only record which
	 * events are currently undoable or redoable.
	 */
	private javax.swing.undo.UndoManager undoManager;
	
	private Action undoAction;
	private Action redoAction;
	private SaveModelsAction saveAction;
	private SaveModelsAction originalSaveAction;
	private Action revertAction;
	
	private Stack<UndoableEditEvent> undoStack;
	private Stack<UndoableEditEvent> redoStack;
	/**
	 * Shared by all instances; each new instance takes the next value as its id, which alone
	 * decides equals and hashCode.
	 */
	private static long idCounter = 0;
	
	private long id = idCounter++;
	
	public UndoManager(SaveModelsAction saveAction) {
		undoStack = new Stack<UndoableEditEvent>();
		redoStack = new Stack<UndoableEditEvent>();
		undoManager = new javax.swing.undo.UndoManager();
		
		undoAction = new AbstractAction("") {
			
			private static final long serialVersionUID = 7791045530948446136L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A failed undo is only printed, and the enabled states and names are refreshed
				// either way.
				try {
					UndoManager.this.undo();
				} catch (CannotUndoException cre) {
					cre.printStackTrace();
				}
				
				UndoManager.this.setEnabledStates();
			}
			
		};
		undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
		
		redoAction = new AbstractAction("") {
			
			private static final long serialVersionUID = -3755552903500791456L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					UndoManager.this.redo();
				} catch (CannotRedoException cre) {
					cre.printStackTrace();
				}
				
				UndoManager.this.setEnabledStates();
			}
			
		};
		redoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
		
		// getRevertActionName runs while this constructor executes, so an override cannot rely on
		// its own subclass fields, which are not set yet.
		revertAction = new AbstractAction(getRevertActionName()) {
			
			private static final long serialVersionUID = -7776724353695343606L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Undoes step by step until the wrapped manager has nothing left, then empties the
				// original save action's queue because no edits remain to save.
				while (UndoManager.this.canUndo()) {
					try {
						UndoManager.this.undo();
					} catch (CannotUndoException cre) {
						cre.printStackTrace();
					}
				}
				if (UndoManager.this.saveAction != null) {
					UndoManager.this.originalSaveAction.clear();
				}
				UndoManager.this.setEnabledStates();
			}
			
		};
		revertAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
		
		// Must come after the three actions exist, because setSaveAction ends in setEnabledStates,
		// which dereferences undoAction and redoAction without a null check.
		setSaveAction(saveAction);
	}
	/**
	 * Creates the name shown for the revert action
	 */
	protected String getRevertActionName() {
		return "Revert all";
	}
	
	public synchronized void pushUndoEvent(UndoableEditEvent e) {
		// A new edit invalidates everything undone so far, so the redo stack is dropped just as
		// the wrapped manager drops its redoable edits.
		undoStack.push(e);
		redoStack.clear();
		undoManager.undoableEditHappened(e);
		
		UndoableEdit edit = e.getEdit();
		// Model-backed edits queue their model on the caller's original save action so the next
		// save writes it; other edits are only recorded.
		if (edit instanceof ModelDrivenUndoableEdit && originalSaveAction != null) {
			originalSaveAction.enqueueModel(((ModelDrivenUndoableEdit) edit).getModel());
		}
		
		setEnabledStates();
	}
	
	private void setEnabledStates() {
		boolean canUndo = undoManager.canUndo();
		boolean canRedo = undoManager.canRedo();
		undoAction.setEnabled(canUndo);
		redoAction.setEnabled(canRedo);
		// Save and revert are offered only while something can be undone; a null saveAction is
		// skipped.
		if (saveAction != null) {
			saveAction.setEnabled(canUndo);
		}
		if (revertAction != null) {
			revertAction.setEnabled(canUndo);
		}
		// With nothing to undo the undo action reads "Undo: N/A"; otherwise it carries the wrapped
		// manager's presentation name.
		undoAction.putValue(Action.NAME, getUndoActionName(canUndo));
		redoAction.putValue(Action.NAME, getRedoActionName(canRedo));
	}
	
	/**
	 * Creates the name shown for the undo action 
	 */
	protected String getUndoActionName(boolean canUndo) {
		return "Undo: " + (canUndo ? getUndoPresentationName() : "N/A");
	}
	
	/**
	 * Returns the presentation name of the undo action
	 */
	protected String getUndoPresentationName() {
		return undoManager.getUndoPresentationName();
	}
	
	/**
	 * Returns the name shown for the redo action
	 */
	protected String getRedoActionName(boolean canRedo) {
		return "Redo: " + (canRedo ? getRedoPresentationName() : "N/A");
	}
	
	
	/**
	 * Returns the presentation name of the redo action
	 */
	protected String getRedoPresentationName() {
		return undoManager.getRedoPresentationName();
	}

	public Action getUndoAction() {
		return undoAction;
	}
	
	public Action getRedoAction() {
		return redoAction;
	}
	
	public Action getRevertAction() {
		return revertAction;
	}
	
	public SaveModelsAction getSaveAction() {
		return saveAction;
	}
	
	public void setSaveAction(SaveModelsAction saveAction) {
		if (saveAction != null) {
			originalSaveAction = saveAction;
			if (saveAction instanceof AbstractSaveModelsAction) {
				this.saveAction = new AbstractSaveModelsAction((String) saveAction.getValue(Action.NAME)) {
					
					private static final long serialVersionUID = -3987037815677340130L;

					@Override
					public boolean performSave() {
						// Delegates the save, and only on success clears the delegate's queue and
						// this history; a failed save keeps both, so the edits can still be
						// undone.
						if (((AbstractSaveModelsAction)saveAction).performSave()) {
							((AbstractSaveModelsAction)saveAction).clear();
							UndoManager.this.clear();
							return true;
						}
						return false;
					}
					
				};
			} else {
				this.saveAction = new AbstractSaveModelsAction((String) saveAction.getValue(Action.NAME)) {
					
					private static final long serialVersionUID = -3255620625011069433L;

					@Override
					public boolean performSave() {
						// A plain action reports no result, so the save is taken as done: the
						// queue and history are always cleared, and the event passed is null.
						saveAction.actionPerformed(null);
						saveAction.clear();
						UndoManager.this.clear();
						return true;
					}
				};
			}
			this.saveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		} else {
			this.saveAction = null;
		}
		
		setEnabledStates();
	}
	
	public synchronized void undo() {
		
		// Callers check canUndo first, because on an empty stack pop throws EmptyStackException
		// before the wrapped manager is touched; unlike the action, this does not refresh the
		// enabled states.
		redoStack.push(undoStack.pop());
		undoManager.undo();
	}
	
	protected synchronized void undoWithoutRedo() {
		undoManager.undo();
	}
	
	protected synchronized void redo() {
		undoStack.push(redoStack.pop());
		undoManager.redo();
	}
	
	/**
	 * Returns a new list, oldest event first, so callers can change it without touching the stack.
	 */
	public List<UndoableEditEvent> getCurrentUndoEvents() {
		List<UndoableEditEvent> result = new LinkedList<UndoableEditEvent>();
		result.addAll(undoStack);
		return result;
	}
	
	public boolean canUndo() {
		return undoManager.canUndo();
	}
	
	public boolean canRedo() {
		return undoManager.canRedo();
	}
	
	public boolean canUndoOrRedo() {
		return undoManager.canUndoOrRedo();
	}
	
	public synchronized void clear() {
		undoStack.clear();
		redoStack.clear();
		undoManager.discardAllEdits();
		setEnabledStates();
	}
	
	public void joinTransaction() {
		
	}
	
	public void startTransaction() {
		
	}
	
	public boolean finishTransaction(String name) {
		return false;
	}
	
	public void rollbackTransaction() {
		
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only instances with the same id compare equal, and hashCode hashes that same id to stay
		// consistent with equals.
		if (obj instanceof UndoManager) {
			UndoManager other = (UndoManager) obj;
			return id == other.id;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(id).toHashCode();
	}
}
