/*
 * Shows one checkbox for each entry of a flattened string list and ticks those named in a second
 * flattened list. getSelectedString flattens the ticked entries back into one string, keeping
 * their original order. The values and boxes lists are filled together, so entries at the same
 * position belong to each other.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.util.swing.SpringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class MultipleChoiceListPane extends JPanel {
    private static final long serialVersionUID = 7572518783084366295L;
    private List<String> values;
    private List<JCheckBox> boxes;

    public MultipleChoiceListPane(String values, String selectedValues, boolean editable) {
        super(new SpringLayout());
        String[] valueArray = StringUtil.unflatArrayString(values);
        String[] selectedArray = StringUtil.unflatArrayString(selectedValues);
        this.values = new ArrayList<>(valueArray.length);
        boxes = new ArrayList<>(valueArray.length);
        // The set is only used for lookup. If a value appears twice in the list, it still gets two
        // boxes, and both are ticked when it is selected.
        Set<String> selected = new HashSet<>(Arrays.asList(selectedArray));
        for (String value : valueArray) {
            this.values.add(value);
            JCheckBox box = new JCheckBox(value);
            // When the pane is not editable, the boxes are disabled but still show their ticks.
            box.setSelected(selected.contains(value));
            box.setEnabled(editable);
            boxes.add(box);
            add(box);
        }

        // The grid has as many rows as there are values, in a single column.
        SpringUtilities.makeCompactGrid(this, valueArray.length, 1, 5, 5, 2, 2);
    }

    public String getSelectedString() {
        List<String> selectedList = new LinkedList<>();
        Iterator<JCheckBox> boxIterator = boxes.iterator();
        Iterator<String> valueIterator = values.iterator();
        // The two iterators advance in step. This depends on values and boxes having the same
        // length and order, which the constructor guarantees.
        while (boxIterator.hasNext()) {
            JCheckBox box = boxIterator.next();
            String value = valueIterator.next();
            if (box.isSelected()) {
                selectedList.add(value);
            }
        }

        String[] valueArray = new String[selectedList.size()];
        valueArray = selectedList.toArray(valueArray);
        return StringUtil.flatArrayString(valueArray);
    }
}
