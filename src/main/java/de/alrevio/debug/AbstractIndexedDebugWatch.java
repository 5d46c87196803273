/*
 * Base for debug watches that show one labelled slot per index, each filled from getValue when the
 * watch updates. The constructor sizes the component array from the labels, lets createComponents
 * fill it, then lays the components out in a group.
 */
package de.alrevio.debug;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.ralsarix.swing.PanelGroupPlacer;

public abstract class AbstractIndexedDebugWatch extends DebugWatch {

    private static final long serialVersionUID = 8194346478630859969L;
    protected JComponent[] values;

    public AbstractIndexedDebugWatch(String name, Object constructorArg, String... labels) {
        super(name);
        this.values = new JComponent[labels.length];
        // This runs inside the superclass constructor, before any subclass constructor body, so
        // overrides must set up the state they need themselves.
        createComponents(constructorArg, labels);
        PanelGroupPlacer.createGroup(this, values, labels);
    }

    protected void createComponents(Object constructorArg, String... labels) {
        for (int i = 0; i < values.length; i++) {
            values[i] = new JTextField();
        }
    }

    protected abstract String getValue(int id);

    @Override
    protected void updateWatch() {
        int i = 0;
        for (JComponent value : values) {
            // Slots that hold anything other than a text field are left untouched and getValue is
            // not called for them.
            if (value instanceof JTextField) {
                String text = getValue(i);
                ((JTextField) values[i]).setText(text);
            }
            i++;
        }
    }

}
