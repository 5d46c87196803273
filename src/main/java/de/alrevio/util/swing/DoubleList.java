/*
 * Shows two multi-selection lists side by side, with four buttons between them that move the
 * selected items or all items from one list to the other. Both lists use DefaultListModel, and
 * each change of content, selection or enabled state runs doActionEnablings, so a button is active
 * only when its move would do something. Values are set with setLeftValues and setRightValues and
 * read back as new lists through the getters.
 */
package de.alrevio.util.swing;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DoubleList<T> extends JPanel {
    private static final long serialVersionUID = -2218177746412405296L;
    /**
     * Raw JList; its model is always a DefaultListModel, which the casts below rely on.
     */
    private JList leftList;
    private JList rightList;
    private Action leftToRightAction;
    private Action rightToLeftAction;
    private Action allLeftToRightAction;
    private Action allRightToLeftAction;
    
    /**
     * Tells a MoveAction which list is the source and which is the target.
     */
    private enum Direction {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
    }

    public DoubleList() {
        super(new SpringLayout());
        buildLayout();
    }

    /**
     * Children are added in the order left list, buttons, right list, because makeCompactGrid with
     * one row and three columns places them by add order. All four actions must exist before
     * doActionEnablings runs at the end.
     */
    private void buildLayout() {
        ListSelectionListener listSelectionListener = new DoubleListSelectionListener();
        
        leftList = new JList(new DefaultListModel());
        leftList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        leftList.addListSelectionListener(listSelectionListener);
        add(new JScrollPane(leftList));
        
        JPanel buttonPanel = new JPanel(new SpringLayout());
        // Assigning inside the constructor call stores each action in its field, so
        // doActionEnablings can toggle it.
        buttonPanel.add(new JButton(allLeftToRightAction = new MoveAction(">>", Direction.LEFT_TO_RIGHT, true)));
        buttonPanel.add(new JButton(leftToRightAction = new MoveAction(">", Direction.LEFT_TO_RIGHT, false)));
        buttonPanel.add(new JButton(rightToLeftAction = new MoveAction("<", Direction.RIGHT_TO_LEFT, false)));
        buttonPanel.add(new JButton(allRightToLeftAction = new MoveAction("<<", Direction.RIGHT_TO_LEFT, true)));
        
        SpringUtilities.makeCompactGrid(buttonPanel, 4, 1, 2, 2, 2, 2);
        
        JPanel outerButtonPanel = new JPanel(new SpringLayout());
        // Empty panels above and below put the button column in the middle cell of a three-row
        // grid.
        outerButtonPanel.add(new JPanel());
        outerButtonPanel.add(buttonPanel);
        outerButtonPanel.add(new JPanel());
        SpringUtilities.makeCompactGrid(outerButtonPanel, 3, 1, 2, 2, 2, 2);
                
        add(outerButtonPanel);
        
        rightList = new JList(new DefaultListModel());
        rightList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        rightList.addListSelectionListener(listSelectionListener);        
        add(new JScrollPane(rightList));
        
        SpringUtilities.makeCompactGrid(this, 1, 3, 5, 5, 2, 2);
        
        doActionEnablings();
    }

    /**
     * Moving all items needs a non-empty source, and moving a selection needs a non-empty
     * selection; while the panel is disabled no action is active.
     */
    private void doActionEnablings() {
        boolean enabled = isEnabled();
        DefaultListModel leftDlm = (DefaultListModel) leftList.getModel();
        allLeftToRightAction.setEnabled(enabled && !leftDlm.isEmpty());
        leftToRightAction.setEnabled(enabled && !leftList.isSelectionEmpty());
        
        DefaultListModel rightDlm = (DefaultListModel) rightList.getModel();
        allRightToLeftAction.setEnabled(enabled && !rightDlm.isEmpty());
        rightToLeftAction.setEnabled(enabled && !rightList.isSelectionEmpty());
    }

    /**
     * The lists follow the panel's state, and the actions are recomputed so a disabled panel
     * offers no move.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        leftList.setEnabled(enabled);
        rightList.setEnabled(enabled);
        doActionEnablings();
    }
    
    public void setLeftValues(Collection<T> leftValues) {
        setValues(leftValues, (DefaultListModel)leftList.getModel());
    }
    
    public void setRightValues(Collection<T> rightValues) {
        setValues(rightValues, (DefaultListModel)rightList.getModel());
    }
    
    /**
     * Replaces the previous content, keeping the collection's iteration order.
     */
    private void setValues(Collection<T> values, DefaultListModel model) {
        model.removeAllElements();
        for (T t : values) {
            model.addElement(t);
        }
        doActionEnablings();
    }
    
    public Collection<T> getLeftValues() {
        return getValues((DefaultListModel)leftList.getModel());
    }
    
    public Collection<T> getRightValues() {
        return getValues((DefaultListModel)rightList.getModel());
    }
    
    /**
     * Returns a new ArrayList in display order; the elements are cast unchecked to T.
     */
    private Collection<T> getValues(DefaultListModel model) {
        Enumeration en = model.elements();
        List<T> list = new ArrayList<T>(model.getSize());
        while (en.hasMoreElements()) {
            list.add((T) en.nextElement());
        }
        return list;
    }
    
    private class MoveAction extends AbstractAction {
        private static final long serialVersionUID = 7942446929123465141L;
        private boolean all;
        private Direction direction;
        
        public MoveAction(String name, Direction direction, boolean all) {
            super(name);
            this.direction = direction;
            this.all = all;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            JList fromList=null;
            DefaultListModel from=null;
            DefaultListModel to=null;
            // The switch covers both directions, so from, to and fromList are always set.
            switch (direction) {
            case LEFT_TO_RIGHT:
                from = (DefaultListModel) leftList.getModel();
                fromList = leftList;
                to = (DefaultListModel) rightList.getModel();
                break;
            case RIGHT_TO_LEFT:
                from = (DefaultListModel) rightList.getModel();
                fromList = rightList;
                to = (DefaultListModel) leftList.getModel();
                break;
            }
            
            if (all) {
                Enumeration en = from.elements();
                while (en.hasMoreElements()) {
                    to.addElement(en.nextElement());
                }
                from.removeAllElements();
            } else {
                // The selected values are taken before any removal, because removing items shifts
                // indices and changes the selection. removeElement deletes the first equal
                // element, and moved items are appended at the end of the target list.
                Object[] selectedValues = fromList.getSelectedValues();
                for (Object selected : selectedValues) {
                    from.removeElement(selected);
                    to.addElement(selected);
                }
            }
            doActionEnablings();
        }
    }

    /**
     * Selection changes in either list, including those caused by removals, update the button
     * states.
     */
    private class DoubleListSelectionListener implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            doActionEnablings();
        }
    }
}
