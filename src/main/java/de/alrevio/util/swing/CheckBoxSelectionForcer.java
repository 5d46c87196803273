/*
 * Keeps at least a minimum number of registered check boxes selected by reselecting the clicked
 * box whenever a user action leaves fewer selected than the minimum. One shared listener is
 * attached to each added box, and the default minimum is one.
 */
package de.alrevio.util.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;

public class CheckBoxSelectionForcer {
    private List<JCheckBox> checkboxes = new LinkedList<JCheckBox>();
    private int count;
    private CheckBoxSelectionForcerActionListener listener = new CheckBoxSelectionForcerActionListener();
    
    public CheckBoxSelectionForcer() {
        this(1);
    }
    
    public CheckBoxSelectionForcer(int count) {
        this.count = count;
    }
    
    public void addBox(JCheckBox box) {
        checkboxes.add(box);
        box.addActionListener(listener);
    }
    
    private class CheckBoxSelectionForcerActionListener implements ActionListener {
        
        @Override
        public void actionPerformed(ActionEvent e) {
            int currentCount = 0;
            for (JCheckBox box : checkboxes) {
                if (box.isSelected()) {
                    currentCount++;
                }
            }
            // Only the box that fired is reselected. Example: count 1, one box ticked, the user
            // unticks it, so 0 < 1 and it is ticked again. setSelected calls made by code fire no
            // action event and are not checked.
            if (currentCount < count) {
                JCheckBox source = (JCheckBox)e.getSource();
                source.setSelected(true);
            }
        }
    }
}
