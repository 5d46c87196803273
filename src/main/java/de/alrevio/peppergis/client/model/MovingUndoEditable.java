/*
 * Undo step that combines the change-set undo of its superclass with extra custom undo steps and
 * with notification of listeners. undo first reverts the change sets, then undoes the custom steps
 * in reverse order, and last notifies every listener with an event holding the undo name and the
 * changes. redo applies the change sets, then the custom steps in their given order, then notifies
 * listeners through redone.
 */
package de.alrevio.peppergis.client.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.undo.CannotUndoException;

import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.cache.ChangeSetUndoEditable;

public class MovingUndoEditable extends ChangeSetUndoEditable {

    private Collection<UndoManagerListener> listeners;
    /**
     * May be null, which means there are no custom steps.
     */
    private List<? extends CustomUndoEditable> customUndoEditables;

    public MovingUndoEditable(String name, List<ChangeSet> changes, Collection<UndoManagerListener> listeners,
            List<? extends CustomUndoEditable> customUndoEditables) {
        super(name, changes);
        this.listeners = listeners;
        this.customUndoEditables = customUndoEditables;
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        if (customUndoEditables != null) {
            // The list is copied before reversing so the caller's list keeps its order. The last
            // step is undone first, for example A, B, C is undone as C, B, A.
            List<CustomUndoEditable> rev = new ArrayList<>(customUndoEditables);
            Collections.reverse(rev);
            for (CustomUndoEditable customUndoEditable : rev) {
                customUndoEditable.undo();
            }
        }
        // Listeners hear of the undo only after every step finished; an exception from any step
        // skips the notification.
        fireUndoEvent();
    }

    @Override
    public void redo() throws CannotUndoException {
        super.redo();
        if (customUndoEditables != null) {
            for (CustomUndoEditable customUndoEditable : customUndoEditables) {
                customUndoEditable.redo();
            }
        }
        fireRedoEvent();
    }

    protected void fireUndoEvent() {
        UndoManagerEvent event = new UndoManagerEvent(this, getUndoPresentationName(), getChanges());
        // The listener collection is not checked for null, unlike the custom steps.
        for (UndoManagerListener undoManagerListener : listeners) {
            undoManagerListener.undone(event);
        }
    }

    protected void fireRedoEvent() {
        UndoManagerEvent event = new UndoManagerEvent(this, getRedoPresentationName(), getChanges());
        for (UndoManagerListener undoManagerListener : listeners) {
            undoManagerListener.redone(event);
        }
    }

}
