/*
 * Lets the user manage a set of appearance calendars. A list sits on the left of a horizontal
 * split, with add, delete and duplicate buttons, and an AppearanceCalendarPane on the right edits
 * whichever entry is selected. The list model holds the working set. Selecting an entry loads it
 * into the edit pane and opens an undo transaction. The buttons change the list model and move the
 * selection, and the selection then drives the edit pane. getAppearanceCalendars returns the list
 * contents, and value-change listeners are passed through to the edit pane.
 */
package de.alrevio.peppergis.client.wage.appearance;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModelImpl;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class AppearanceCalendarConfigrationPane extends JSplitPane {

    private static final long                          serialVersionUID  = 4131951975131996579L;

    /**
     * Resolved once when the class is loaded, so the message resolver must be reachable before
     * this class is first used; getNewName adds a numeric suffix when this name is already taken.
     */
    private static final String                        DEFAULT_NEW_NAME  = ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.profil.newName");

    private JList<AppearanceCalendarObject>            list;

    /**
     * Created in createListPane; it is the only store of the calendars shown, and
     * getAppearanceCalendars reads from it.
     */
    private DefaultListModel<AppearanceCalendarObject> listModel;

    /**
     * Starts with no calendar and disabled; the selection listener swaps its calendar and its
     * enable state.
     */
    private AppearanceCalendarPane                     editPane;

    private AddAction                                  addAction;
    private DeleteAction                               deleteAction;
    private DuplicateAction                            duplicateAction;

    public AppearanceCalendarConfigrationPane(List<AppearanceCalendarObject> acs, ModelEnviroment modelEnviroment) {
        super(JSplitPane.HORIZONTAL_SPLIT);

        // Must run before the loop below, because it creates listModel and list.
        super.setLeftComponent(createListPane(acs));

        editPane = new AppearanceCalendarPane(null, modelEnviroment, true);
        super.setRightComponent(editPane);
        SwingUtils.setEnable(editPane, false);

        // Filled before the selection listener is attached; adding elements selects nothing, so
        // the editor stays empty until the user picks an entry.
        for (AppearanceCalendarObject ac : acs) {
            listModel.addElement(ac);
        }

        list.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(final ListSelectionEvent e) {
                AppearanceCalendarObject selectedValue = list.getSelectedValue();
                // An empty selection, for example after the selected entry is deleted, clears and
                // disables the editor.
                if (selectedValue == null) {
                    editPane.setAppearanceCalendar(null);
                    SwingUtils.setEnable(editPane, false);
                } else if (!selectedValue.equals(editPane.getAppearanceCalendar())) {
                    modelEnviroment.getUndoManager().startTransaction();
                    editPane.setAppearanceCalendar(selectedValue);
                    SwingUtils.setEnable(editPane, true);
                }
            }
        });
    }

    private JPanel createListPane(List<AppearanceCalendarObject> acs) {
        final JPanel listPanel = new JPanel(new BorderLayout());
        listModel = new DefaultListModel<AppearanceCalendarObject>();
        list = new JList<AppearanceCalendarObject>(listModel);
        list.setCellRenderer(new AbstractListCellRenderer<AppearanceCalendarObject>() {

            @Override
            protected String getStringFromValue(final AppearanceCalendarObject object, Date date) {
                // Entries with a blank name are listed under the noName message instead of as an
                // empty row.
                return StringUtil.isBlank(object.getName()) ? ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noName") : object.getName();
            }
        });
        JScrollPane scroll = new JScrollPane(list);
        listPanel.add(scroll, BorderLayout.CENTER);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel listButtonPanel = new JPanel(new FlowLayout());

        addAction = new AddAction();
        JButton button = new JButton(addAction);
        listButtonPanel.add(button);
        deleteAction = new DeleteAction();
        button = new JButton(deleteAction);
        listButtonPanel.add(button);
        duplicateAction = new DuplicateAction();
        button = new JButton(duplicateAction);
        listButtonPanel.add(button);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(listButtonPanel, BorderLayout.EAST);
        listPanel.add(buttonPanel, BorderLayout.SOUTH);
        listPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.profil")));
        return listPanel;
    }

    /**
     * Returns defaultName if no listed calendar carries it, otherwise the first free name among
     * defaultName_1, defaultName_2 and so on; each match restarts the scan over the whole list
     * with the next suffix. Example: with "New" and "New_1" listed, the first pass hits "New" and
     * tries "New_1", the second pass hits that and tries "New_2", and the third pass finds no
     * match and returns "New_2".
     */
    private String getNewName(String defaultName) {
        String name = defaultName;
        int i = 1;
        boolean found;
        int size = listModel.getSize();

        do {
            found = true;
            for (int j = 0; j < size; j++) {
                AppearanceCalendarObject ac = listModel.getElementAt(j);
                if (name.equals(ac.getName())) {
                    found = false;
                    name = defaultName + "_" + i;
                    i++;
                    break;
                }
            }
        } while (!found);
        return name;
    }

    /**
     * Builds a new list from the model's elements in display order, so it includes added and
     * duplicated entries and excludes deleted ones.
     */
    public List<AppearanceCalendarObject> getAppearanceCalendars() {

        return Collections.list(listModel.elements());
    }

    /**
     * Returns the calendar loaded in the edit pane, which follows the list selection through the
     * selection listener.
     */
    public AppearanceCalendarObject getSelected() {
        return editPane.getAppearanceCalendar();
    }

    public void addValueChangeListener(ValueChangeListener valueChangeListener) {
        editPane.addValueChangeListener(valueChangeListener);
    }

    private class AddAction extends AbstractAction {

        private static final long serialVersionUID = 6538799489112198733L;

        public AddAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Read before adding, so it equals the index the new element gets; selecting that
            // index fires the selection listener, which loads the new calendar into the editor.
            int size = listModel.getSize();
            AppearanceCalendarObject ac = new AppearanceCalendarObject(new AppearanceCalendarModelImpl());
            ac.setName(getNewName(DEFAULT_NEW_NAME));

            listModel.addElement(ac);
            list.setSelectedIndex(size);
        }
    }

    private class DeleteAction extends AbstractAction {

        private static final long serialVersionUID = 3841964324827174555L;

        public DeleteAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Acts on the calendar in the editor, so with nothing selected the button does
            // nothing.
            AppearanceCalendarObject ac = editPane.getAppearanceCalendar();
            if (ac != null) {
                ac.delete();
                listModel.removeElement(ac);
                // Removing the selected element also empties the list selection; resetting the
                // editor here leaves it without a calendar either way.
                editPane.setAppearanceCalendar(null);
            }
        }
    }

    private class DuplicateAction extends AbstractAction {

        private static final long serialVersionUID = 7315158073649762255L;

        public DuplicateAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            AppearanceCalendarObject ac = editPane.getAppearanceCalendar();
            if (ac != null) {
                int size = listModel.getSize();
                // The source is still listed, so its own name is always taken and the copy gets a
                // suffix: duplicating "Plan" gives "Plan_1", or "Plan_2" if "Plan_1" exists.
                AppearanceCalendarObject newAc = ac.clone();

                newAc.setName(getNewName(ac.getName()));

                listModel.addElement(newAc);
                // size was read before adding, so this selects the copy and the listener loads it
                // into the editor.
                list.setSelectedIndex(size);
            }
        }
    }
}
