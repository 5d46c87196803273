/*
 * Holds, without setters, the source, an edit name and the ChangeSet list passed to the undo and
 * redo callbacks; the list is kept exactly as the constructor receives it, without copying.
 */
package de.alrevio.peppergis.client.model;

import java.util.List;

import org.ralsarix.util.cache.ChangeSet;

public class UndoManagerEvent {

    private List<ChangeSet> changes;
    private Object source;

    private String name;


    public UndoManagerEvent(Object source, String name, List<ChangeSet> changes) {
        this.changes = changes;
        this.source = source;
        this.name = name;
    }

    public List<ChangeSet> getChanges() {
        return changes;
    }

    public Object getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

}
