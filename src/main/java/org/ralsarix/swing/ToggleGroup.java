/*
 * Lets only one of its ToggleActions be selected by listening to vetoable changes of their
 * selected state. Selecting another action switches the previous one off. Switching off the
 * selected one is vetoed unless setAllUnselectable(true) was called.
 */
package org.ralsarix.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ToggleGroup implements VetoableChangeListener {

    private List<ToggleAction> actions;

    private ToggleAction selected;

    private boolean allUnselectable = false;

    public ToggleGroup() {
        actions = new ArrayList<>();
    }

    public ToggleGroup(ToggleAction... action) {
        actions = new ArrayList<>(action.length);
        for (ToggleAction toggleAction : action) {
            addAction(toggleAction);
        }
    }

    /**
     * Copies the actions only. Unlike the varargs form, it neither registers itself with them nor
     * records which one is selected.
     */
    public ToggleGroup(Collection<ToggleAction> actions) {
        this.actions = new ArrayList<>(actions);
    }

    /**
     * An action that is already selected when added is switched off if the group has a selection;
     * otherwise it becomes the group's selection.
     */
    public void addAction(ToggleAction action) {
        boolean selected = action.isSelected();
        if (this.selected != null && selected) {
            action.setSelected(false);
        } else if (selected) {
            this.selected = action;
        }
        actions.add(action);
        action.addVetoableChangeListener(this);
    }

    public Collection<ToggleAction> getActions() {
        return Collections.unmodifiableCollection(actions);
    }

    @Override
    public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {

        // The literal is the value of Action.SELECTED_KEY, so other property changes pass
        // unchecked.
        if ("SwingSelectedKey".equals(e.getPropertyName())) {
            Object source = e.getSource();
            if (actions.contains(source)) {
                ToggleAction sourceAction = (ToggleAction) source;
                if (source == selected) {
                    if (!allUnselectable)
                        throw new PropertyVetoException("cannot deselect in group", e);
                    ToggleAction oldAction = selected;
                    // selected is cleared before the old action is switched off. The vetoable
                    // event that call may raise is then not taken as deselecting the group's
                    // selection, so it is not vetoed.
                    selected = null;
                    oldAction.setSelected(false);
                } else {
                    if (selected != null) {
                        ToggleAction oldAction = selected;
                        selected = null;
                        oldAction.setSelected(false);
                    }
                    selected = sourceAction;
                }
            }
        }
    }

    public void setAllUnselectable(boolean allUnselectable) {
        this.allUnselectable = allUnselectable;
    }

}
