/*
 * Panel with the list of all holiday sets on the left, with Add and Remove buttons, and an edit
 * pane for the selected set on the right. Each selection change first writes the pane's edits back
 * into the previously shown set before the newly selected set is shown. beforeClose writes back
 * once more and checks every name. Add and Remove change the models directly.
 */
package de.alrevio.peppergis.wage.gui.holiday;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.wage.SpecialWageHolidayModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModelImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;

public class HolidaySetOverviewPane extends JPanel {

	private static final long serialVersionUID = -4718270826139839022L;

	private ModelEnviroment modelEnviroment;

	private JList<WageHolidaySetModel> holidaySetList;

	private HolidaySetPane holidaySetPane;

	private Action removeAction;

	public HolidaySetOverviewPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());

		this.modelEnviroment = modelEnviroment;

		buildLayout();

		fillValues();
	}

	private void fillValues() {
		Collection<WageHolidaySetModel> wageHolidaySets = modelEnviroment.getAllCaller().getWageCaller()
				.fetchAllWageHolidaySets();

		// The raw cast relies on buildLayout having installed a DefaultListModel, so buildLayout
		// must run before fillValues.
		DefaultListModel dlm = (DefaultListModel) holidaySetList.getModel();
		for (WageHolidaySetModel wageHolidaySet : wageHolidaySets) {
			dlm.addElement(wageHolidaySet);
		}
	}

	private void buildLayout() {
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		JPanel leftPanel = new JPanel(new BorderLayout());

		holidaySetList = new JList<>(new DefaultListModel<WageHolidaySetModel>());
		holidaySetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The default renderer is kept and still does the drawing; only the value is replaced by
		// the set's name, or by the no-name message when the name is blank.
		ListCellRenderer renderer = holidaySetList.getCellRenderer();
		holidaySetList.setCellRenderer(new ListCellRenderer() {
			@SuppressWarnings("unchecked")
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Object nValue = value;
				if (value instanceof WageHolidaySetModel) {
					WageHolidaySetModel m = (WageHolidaySetModel) value;
					nValue = StringUtil.isBlank(m.getName()) ? ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.error.noName") : m.getName();
				}
				return renderer.getListCellRendererComponent(list, nValue, index, isSelected, cellHasFocus);
			}
		});

		holidaySetList.addListSelectionListener(new HolidaySetListSelectionListener());
		leftPanel.add(new JScrollPane(holidaySetList), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The action is kept in a field so selection changes can enable or disable it. It starts
		// out enabled even with nothing selected, which is why its handler checks the index.
		buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.EAST);
		buttonPanel.add(new JButton(new AddAction()));

		leftPanel.add(buttonPanel, BorderLayout.SOUTH);
		split.setLeftComponent(leftPanel);

		JTabbedPane tabbedPane = new JTabbedPane();

		holidaySetPane = new HolidaySetPane();
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common"), holidaySetPane);
		split.setRightComponent(tabbedPane);

		add(split, BorderLayout.CENTER);
	}

	private class AddAction extends AbstractAction {
		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			WageHolidaySetModel selectedValue = createWageHolidaySetModel();

			DefaultListModel dlm = (DefaultListModel) holidaySetList.getModel();
			// The new set is appended at the end of the list but not selected.
			dlm.addElement(selectedValue);
		}
	}

	private WageHolidaySetModel createWageHolidaySetModel() {
		// New sets count Saturday and Sunday but no other weekday, and turn on only some of the
		// holidays. Each gets the same fixed name, so adding two sets without renaming one makes
		// beforeClose report a duplicate.
		WageHolidaySetModel selectedValue = new WageHolidaySetModelImpl();
		selectedValue.setAllSaintsDay(false);
		selectedValue.setAscensionDay(true);
		selectedValue.setAssumptionDay(false);
		selectedValue.setCorpusChristi(false);
		selectedValue.setEasterMonday(true);
		selectedValue.setFirstChristmasDay(true);
		selectedValue.setFriday(false);
		selectedValue.setGermanUnityDay(true);
		selectedValue.setGoodFriday(true);
		selectedValue.setLaborDay(true);
		selectedValue.setMonday(false);
		selectedValue.setName("Neues Set");
		selectedValue.setNewYear(true);
		selectedValue.setPeacePartyDay(false);
		selectedValue.setPenanceDay(false);
		selectedValue.setReformationDay(false);
		selectedValue.setSaturday(true);
		selectedValue.setSecondChristmasDay(true);
		selectedValue.setSunday(true);
		selectedValue.setThreeHolyKings(false);
		selectedValue.setThursday(false);
		selectedValue.setTuesday(false);
		selectedValue.setWednesday(false);
		selectedValue.setWhitMonday(true);
		return selectedValue;
	}

	private class RemoveAction extends AbstractAction {
		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			int s = holidaySetList.getSelectedIndex();
			// nothing selected
			if (s < 0) {
				return;
			}
			DefaultListModel dlm = (DefaultListModel) holidaySetList.getModel();
			// Special holidays that have a special appearance are only detached from the removed
			// set; all others are deleted along with it.
			WageHolidaySetModel selectedValue = (WageHolidaySetModel) dlm.remove(s);

			for (SpecialWageHolidayModel specialWageHolidayModel : selectedValue.iterableSpecialWageHolidays()) {
				if (specialWageHolidayModel.getSpecialAppearance() != null) {
					specialWageHolidayModel.setWageHolidaySet(null);
				} else {
					specialWageHolidayModel.delete();
				}
			}

			selectedValue.delete();
		}
	}

	private class HolidaySetListSelectionListener implements ListSelectionListener {
		@SuppressWarnings("unchecked")
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Edits are written back before the selection is read, so they land in the previously
			// displayed set and not in the new one.
			holidaySetPane.adaptValuesToModel();
			WageHolidaySetModel selectedValue = holidaySetList.getSelectedValue();
			holidaySetPane.setWageHolidaySetModel(selectedValue);
			removeAction.setEnabled(selectedValue != null);
		}
	}

	public boolean beforeClose() {
		// Writes back the edits of the set currently shown, so its latest name is the one that
		// gets checked.
		holidaySetPane.adaptValuesToModel();

		boolean b = true;
		Collection<String> wpn = new HashSet<>();
		DefaultListModel<WageHolidaySetModel> lm = (DefaultListModel<WageHolidaySetModel>) holidaySetList.getModel();
		for (int i = 0; i < lm.size(); i++) {
			WageHolidaySetModel wp = lm.elementAt(i);
			// Names are trimmed before comparing, so " A" and "A" count as duplicates.
			String name = wp.getName() == null ? null : wp.getName().trim();
			// Checking stops at the first problem. A blank name is reported as missing the first
			// time it occurs, since it is only added to the set once it has passed the blank
			// check.
			if (wpn.contains(name)) {
				JOptionPane.showMessageDialog(this,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.holiday.invalidName", name),
						"", JOptionPane.ERROR_MESSAGE);
				b = false;
				break;
			} else if (StringUtil.isBlank(name)) {
				JOptionPane.showMessageDialog(this,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noName"), "",
						JOptionPane.ERROR_MESSAGE);
				b = false;
				break;
			} else {
				wpn.add(name);
			}
		}

		return b;
	}

	public void refreshAreas() {
		// Reloads the cached area objects; nothing in this panel calls it.
		modelEnviroment.getModelCache().refresh(AreaObjectModel.class);
	}
}
