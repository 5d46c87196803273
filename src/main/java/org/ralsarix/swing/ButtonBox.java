/*
 * Panel that pushes its children to the right by placing an inner horizontal Box on the east side
 * of a BorderLayout and redirecting the add and remove methods into that box.
 */
package org.ralsarix.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ButtonBox extends JPanel {
    private static final long serialVersionUID = -2270979152980616901L;
    private Box box;

    public ButtonBox() {
        super(new BorderLayout());
        // super.add is needed here because this class's own add methods forward to box, which is
        // still unassigned at this point.
        super.add(box = new Box(BoxLayout.X_AXIS), BorderLayout.EAST);
    }

    public ButtonBox(Component c) {
        this();
        add(c);
    }

    public ButtonBox(JComponent c) {
        this();
        add(c);
    }

    @Override
    public Component add(Component comp, int index) {
        return box.add(comp, index);
    }

    public void add(Component comp, Object constraints, int index) {
        box.add(comp, constraints, index);
    }

    public void add(Component comp, Object constraints) {
        box.add(comp, constraints);
    }

    @Override
    public Component add(Component comp) {
        return box.add(comp);
    }

    @Override
    public Component add(String name, Component comp) {
        return box.add(name, comp);
    }

    public void remove(Component comp) {
        box.remove(comp);
    }

    public void remove(int index) {
        box.remove(index);
    }

    public void removeAll() {
        box.removeAll();
    }

    /**
     * getComponents on the panel itself would return only the box, so this returns the box's
     * children instead.
     */
    public Component[] getBoxComponents() {
        return box.getComponents();
    }
}
