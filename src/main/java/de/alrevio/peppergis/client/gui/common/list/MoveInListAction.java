/*
 * Moves the selected element of a JList one step up or down, or straight to the top or bottom, as
 * a Swing action with an arrow icon that matches its direction. The move removes the element from
 * the list's DefaultListModel, inserts it at the target index and selects it there. Whether the
 * action is enabled depends on a flag set by the caller, the list size and the selected index.
 * That state is computed at construction and again on each selection change, through the listener
 * registered on the list.
 */
package de.alrevio.peppergis.client.gui.common.list;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MoveInListAction extends AbstractAction {
    
    private static final long serialVersionUID = -384774528960133886L;

    // *************************************************************************
    // TYPES
    //
    public static enum MoveInListType {
            UP, DOWN, HIGHEST, LOWEST
    }

    // *************************************************************************
    // VARIABLES
    //
    private MoveInListType moveInListType;

    private JList list;

    /**
     * The caller's last setEnabled value; the action is enabled only when this holds and the
     * selection permits the move.
     */
    private boolean globalEnabled = true;

    // *************************************************************************
    // CONSTRUCTORS
    //
    /**
      * 
      * @param moveInListType
      * @param list
      */
    public MoveInListAction(MoveInListType moveInListType, JList list) {
        this("", moveInListType, list);
    }

    /**
      * 
      * @param name
      * @param moveInListType
      * @param list
      */
    public MoveInListAction(String name, MoveInListType moveInListType, JList list) {
        super(name, getIcon(moveInListType));

        this.moveInListType = moveInListType;
        this.list = list;

        this.list.addListSelectionListener(new EnablingListSelectionListener());

        // No selection event fires for the initial state, so it is computed here, after list and
        // type are set.
        setEnablings();
    }

    private static Icon getIcon(MoveInListType moveInListType) {
        try {
            switch (moveInListType) {
                case DOWN:
                    return new ImageIcon(
                            ImageIO.read(MoveInListAction.class.getResourceAsStream("/images/icons/southarrow.png")));
                case UP:
                    return new ImageIcon(
                            ImageIO.read(MoveInListAction.class.getResourceAsStream("/images/icons/northarrow.png")));
                case HIGHEST:
                    return new ImageIcon(ImageIO.read(
                            MoveInListAction.class.getResourceAsStream("/images/icons/doublenortharrow.png")));
                case LOWEST:
                    return new ImageIcon(ImageIO.read(
                            MoveInListAction.class.getResourceAsStream("/images/icons/doublesoutharrow.png")));
                default:
                    return null;
            }
        }
        catch (IOException e) {
            // A failed image read is rethrown unchecked, so constructing the action fails.
            throw new RuntimeException(e);
        }
    }

    // *************************************************************************
    // METHODEN: EVENTS
    //
    @Override
    public void actionPerformed(ActionEvent e) {
        int i = list.getSelectedIndex();
        if (i >= 0) {
            Object o = list.getSelectedValue();
            // Any model other than DefaultListModel fails this cast.
            DefaultListModel dlm = (DefaultListModel) list.getModel();
            // Removing first shifts later elements down, so the target indices below refer to the
            // shortened list. Example with [a, b, c] and b selected (i = 1): DOWN leaves [a, c] of
            // size 2, inserts at min(2, 2) = 2 and gives [a, c, b].
            dlm.removeElementAt(i);
            Integer newIndex = null;
            switch (moveInListType) {
                case DOWN:
                    newIndex = Math.min(i + 1, dlm.getSize());
                    dlm.insertElementAt(o, newIndex);
                    break;
                case UP:
                    newIndex = Math.max(i - 1, 0);
                    dlm.insertElementAt(o, newIndex);
                    break;
                case HIGHEST:
                    dlm.insertElementAt(o, 0);
                    newIndex = 0;
                    break;
                case LOWEST:
                    // The size after removal equals the index that the appended element receives.
                    newIndex = dlm.getSize();
                    dlm.addElement(o);
                    break;
            }
            // Selecting the moved element fires the selection listener, which updates the enabled
            // state for its new position.
            if (newIndex != null)
                list.setSelectedIndex(newIndex);
        }
    }

    // *************************************************************************
    // METHODEN
    //
    @Override
    public void setEnabled(boolean b) {
        globalEnabled = b;
        setEnablings();
    }

    private void setEnablings() {
        boolean b = false;
        if (globalEnabled) {
            int size = list.getModel().getSize();
            if (size > 1) {
                int i = list.getSelectedIndex();
                switch (moveInListType) {
                    case DOWN:
                    case LOWEST:
                        // With no selection the index is -1, which makes DOWN and LOWEST enabled
                        // and UP and HIGHEST disabled; actionPerformed itself ignores an index
                        // below 0.
                        b = i < size - 1;
                        break;
                    case UP:
                    case HIGHEST:
                        b = i > 0;
                        break;
                }
            }
        }
        // Calls the AbstractAction version directly, because the overridden setEnabled would
        // overwrite globalEnabled.
        super.setEnabled(b);
    }

    // *************************************************************************
    // KLASSEN: Listener
    //
    private class EnablingListSelectionListener implements ListSelectionListener {

        @Override
        public void valueChanged(ListSelectionEvent e) {
            setEnablings();
        }
    }
}
