/*
 * Listens for item, change, document, action and date events and reacts the same way to every one
 * of them. Each event reads the current value through getValue and passes it to the editable
 * component's adaptValuesToModel. When an UndoManager is set, that call is wrapped in a
 * transaction that is finished on success and rolled back on UpdateFailedException. The failure is
 * then passed to the subclass.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.UndoManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ImmediateChangeListener<T> implements ItemListener, ChangeListener, DocumentListener,
		ActionListener, CalendarGui.DateSelectionListener {

	private EditableSubComponent<T> editableSubComponent;
	/**
	 * While false, every event is ignored.
	 */
	private boolean enabled = true;
	private UndoManager undoManager;

	public ImmediateChangeListener(EditableSubComponent<T> editableSubComponent) {
		this(editableSubComponent, null);
	}

	public ImmediateChangeListener(EditableSubComponent<T> editableSubComponent, UndoManager undoManager) {
		this.editableSubComponent = editableSubComponent;
		this.undoManager = undoManager;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		adapt();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		adapt();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		adapt();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		adapt();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		adapt();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adapt();
	}

	@Override
	public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
		adapt();
	}

	/**
	 * The value to push into the model; returning null skips the update.
	 */
	protected abstract T getValue();

	protected abstract void handleUpdateFailedException(EditableSubComponent.UpdateFailedException ufe);

	private void adapt() {
		if (enabled) {
			try {
				T value = getValue();
				if (value != null) {
					if (undoManager != null) {
						undoManager.startTransaction();
					}
					editableSubComponent.adaptValuesToModel(value);
					if (undoManager != null) {
						// The transaction is finished with an empty name.
						undoManager.finishTransaction("");
					}
				}
			} catch (EditableSubComponent.UpdateFailedException ufe) {
				// A failed update is not taken, so its transaction is rolled back.
				if (undoManager != null) {
					undoManager.rollbackTransaction();
				}
				handleUpdateFailedException(ufe);
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
