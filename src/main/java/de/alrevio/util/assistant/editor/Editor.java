/*
 * Contract for an editor that builds a Swing component for a field, names its focus target and
 * BorderLayout position, reports whether it needs a title label, and can be enabled or disabled.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;

import java.awt.Component;

public interface Editor<T, S extends Field<T>> {
    boolean needsTitle();
    Component createComponent(S field);
    Component getFocusableComponent();
    String getBorderLayoutAlign();

    void setEnabled(boolean enabled);
}
