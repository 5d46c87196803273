/*
 * Splits a list of appearance calendars from an editor for the selected one. Selecting an entry
 * loads it into the editor, and getSelected reports that editor content back to the dialog. Add,
 * delete and duplicate change the list model, and getAppearanceCalendars returns its current
 * contents for validation. Added and duplicated entries get a name not yet in the list and are
 * selected at once, so the editor follows them.
 */
package de.alrevio.peppergis.wage.gui.appearanceCalendar;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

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

public class AppearanceCalendarConfigrationPane extends JSplitPane {
	private static final long serialVersionUID = 4131951975131996579L;

	/**
	 * Base name for added entries, resolved once when the class is loaded.
	 */
	private static final String DEFAULT_NEW_NAME = ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.profil.newName");

	private JList<AppearanceCalendarObject> list;

	private DefaultListModel<AppearanceCalendarObject> listModel;

	private AppearanceCalendarPane editPane;

	private AddAction addAction;

	private DeleteAction deleteAction;

	private DuplicateAction duplicateAction;

	public AppearanceCalendarConfigrationPane(List<AppearanceCalendarObject> acs, ModelEnviroment modelEnviroment) {
		super(JSplitPane.HORIZONTAL_SPLIT);

		// createListPane creates listModel and list, so it has to run before the loop and the
		// listener below use them.
		super.setLeftComponent(createListPane(acs));

		editPane = new AppearanceCalendarPane(null, modelEnviroment, true);
		super.setRightComponent(editPane);

		for (AppearanceCalendarObject ac : acs) {
			listModel.addElement(ac);
		}

		// Clearing the selection empties and disables the editor. Choosing a different calendar
		// first opens an undo transaction and then loads it. Reselecting the calendar already
		// shown does nothing.
		list.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				AppearanceCalendarObject selectedValue = list.getSelectedValue();
				if (selectedValue == null) {
					editPane.setAppearanceCalendar(null);
					editPane.setEnabled(false);
				} else if (!selectedValue.equals(editPane.getAppearanceCalendar())) {
					modelEnviroment.getUndoManager().startTransaction();
					editPane.setAppearanceCalendar(selectedValue);
					editPane.setEnabled(true);
				}
			}
		});
	}

	private JPanel createListPane(List<AppearanceCalendarObject> acs) {
		JPanel listPanel = new JPanel(new BorderLayout());

		listModel = new DefaultListModel<>();
		list = new JList<>(listModel);
		list.setCellRenderer(new AbstractListCellRenderer<AppearanceCalendarObject>() {
			@Override
			protected String getStringFromValue(AppearanceCalendarObject object, Date date) {
				return object.getName();
			}
		});
		JScrollPane scroll = new JScrollPane(list);
		listPanel.add(scroll, BorderLayout.CENTER);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel listButtonPanel = new JPanel(new FlowLayout());
		addAction = new AddAction();
		listButtonPanel.add(new JButton(addAction));
		deleteAction = new DeleteAction();
		listButtonPanel.add(new JButton(deleteAction));
		duplicateAction = new DuplicateAction();
		listButtonPanel.add(new JButton(duplicateAction));

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(listButtonPanel, BorderLayout.EAST);
		listPanel.add(buttonPanel, BorderLayout.SOUTH);
		listPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.appearanceCalendar.profil")));
		return listPanel;
	}

	/**
	 * Checks the candidate against every name in the list. On a clash it tries defaultName_1, then
	 * _2 and so on, restarting the scan each time until no entry matches. For example, with
	 * "Profile" and "Profile_1" present it returns "Profile_2".
	 */
	private String getNewName(String defaultName) {
		String newName = defaultName;
		int suffixCount = 1;
		int size = listModel.getSize();
		boolean found;
		do {
			found = true;
			for (int i = 0; i < size; i++) {
				AppearanceCalendarObject element = listModel.getElementAt(i);
				if (element.getName().equals(newName)) {
					newName = defaultName + "_" + suffixCount;
					++suffixCount;
					found = false;
					break;
				}
			}
		} while (!found);

		return newName;
	}

	/**
	 * Returns a new list of the model's elements in list order.
	 */
	public List<AppearanceCalendarObject> getAppearanceCalendars() {
		return Collections.list(listModel.elements());
	}

	/**
	 * Reports the calendar loaded in the editor, not the list's selection.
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
			// The size before adding is the index where the new entry lands. Selecting it fires
			// the selection listener, which loads the entry into the editor.
			int size = listModel.getSize();

			AppearanceCalendarObject ac = new AppearanceCalendarObject(null);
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
			AppearanceCalendarObject ac = editPane.getAppearanceCalendar();
			if (ac != null) {
				// delete() is called on the object before it leaves the list. The editor is then
				// emptied, so it no longer holds the removed entry.
				ac.delete();
				listModel.removeElement(ac);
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

				// The copy is named after the original. Since the original is still listed,
				// "Profile" becomes "Profile_1" if that name is free. The copy is then appended
				// and selected like an added entry.
				AppearanceCalendarObject newAc = ac.clone();
				newAc.setName(getNewName(ac.getName()));
				listModel.addElement(newAc);

				list.setSelectedIndex(size);
			}
		}
	}
}
