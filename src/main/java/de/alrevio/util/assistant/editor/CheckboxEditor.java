/*
 * Edits a Boolean field with a single JCheckBox that serves as the outer, focus and value
 * component at once. Each change event writes the selection into the field, and field changes
 * reset the selection.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;

import javax.swing.JCheckBox;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class CheckboxEditor extends AbstractEditor<Boolean, Field<Boolean>, JCheckBox, JCheckBox, JCheckBox> {

    private String checkBoxTitle;

    public CheckboxEditor(String title) {
        this.checkBoxTitle = title;
    }

    @Override
    public boolean needsTitle() {
        // The checkbox shows its own text, so it reports that no separate title label is needed.
        return false;
    }

    @Override
    protected Tripel<JCheckBox, JCheckBox, JCheckBox> createOuterComponent(Field<Boolean> field) {
        JCheckBox checkBox = StringUtil.isBlank(this.checkBoxTitle)?new JCheckBox():new JCheckBox(this.checkBoxTitle);
        Boolean element = field.getValue();
        // A null field value leaves the box unselected.
        if(element!=null)
            checkBox.setSelected(element);

        checkBox.addChangeListener(new EditorChangeListener());
        return new Tripel<>(checkBox, checkBox, checkBox);
    }

    @Override
    protected Boolean getValueFromComponent(JCheckBox checkBox) {
        return checkBox.isSelected();
    }

    @Override
    protected void setValueInComponent(Boolean value, JCheckBox checkBox) {
        // value must not be null here, because unboxing a null Boolean throws
        // NullPointerException.
        checkBox.setSelected(value);
    }
}
