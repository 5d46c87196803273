/*
 * Dialog for editing the full set of branches, with a list of every branch on the left and one
 * editor pane on the right. When the selection changes, the editor's values are first written back
 * to the branch being edited, and if that fails the selection jumps back to that branch. Add,
 * duplicate and delete work on the list model, and new entries get unique names. OK writes the
 * editor once more, checks every listed branch, then closes the undo transaction and stores it,
 * keeping the dialog open when validation fails.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.UserRole;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class BranchConfigrationDialog extends AbstractBranchDialog {

	private static final long serialVersionUID = -8216184542683790240L;

	/**
	 * Resolved once when the class loads; used as the base name that getNewName makes unique.
	 */
	private static final String DEFAULT_NEW_NAME = ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.newBranchName");

	private JList branchList;
	private DefaultListModel branchListModel;

	private AddAction addAction = new AddAction();
	private DeleteAction deleteAction = new DeleteAction();
	private DuplicateAction duplicateAction = new DuplicateAction();

	private AbstractBranchPane editPane;

	public BranchConfigrationDialog(Component parent,
	    final ModelEnviroment modelEnviroment) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.configuration") , modelEnviroment);
		// fillData runs last because it writes into branchListModel, which is only created by
		// createBranchListPanel.
		buildLayout();
		pack();
		center();
		fillData();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 2282804022148846503L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The editor is written back first so the check covers the values just typed; if
				// either step fails the dialog stays open.
				if (!editPane.adaptValuesToModel() || !checkValidity()) {
					return;
				}
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// The transaction is finished before it is stored; on a ValidateException the undo
				// manager handles it and the dialog stays open.
				undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.configuration"));
				try {
					undoManager.storeTransactions();
					dispose();
				} catch (ValidateException ex) {
					undoManager.handleValidateException(ex);
				}
			}
		};
	}

	/**
	 * Gathers every list entry, including new and duplicated ones, into one set, which is passed
	 * as both arguments of the inherited check.
	 */
	private boolean checkValidity() {
		Set<BranchModel> branchs = new HashSet<BranchModel>();
		Enumeration elements = this.branchListModel.elements();
		while (elements.hasMoreElements()) {
			branchs.add((BranchModel) elements.nextElement());
		}
		return super.checkValidity(branchs, branchs);
	}

	@Override
	protected Component getMainComponent() {
		JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The list panel has to be built first because createCommonEditPanel adds its selection
		// listener to branchList.
		panel.setLeftComponent(createBranchListPanel());
		panel.setRightComponent(createCommonEditPanel());
		return panel;
	}

	private Component createCommonEditPanel() {
		// checkName rejects blank names and any name already used by another list entry, showing
		// an error dialog in each case.
		editPane = new AbstractBranchPane(null, true, modelEnviroment, true) {
			private static final long serialVersionUID = 1365868056726044943L;

			@Override
			protected boolean checkName(String name, BranchModel current) {
				if (StringUtil.isBlank(name)) {
					JOptionPane.showMessageDialog(BranchConfigrationDialog.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.error.branch.branchNameEmpty"),
					    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				@SuppressWarnings("unchecked")
                ListModel<BranchModel> model = branchList.getModel();
				for (int i = 0; i < model.getSize(); i++) {
					BranchModel branch = model.getElementAt(i);
					// Compared by identity so the branch being edited does not clash with its own
					// unchanged name.
					if (branch == current) {
						continue;
					}
					// EqualsBuilder compares the names without throwing on null, and two null
					// names count as equal.
					if (new EqualsBuilder().append(name, branch.getName())
					    .isEquals()) {
						JOptionPane.showMessageDialog(BranchConfigrationDialog.this,
								ModelEnviroment.getMessageResolver().resolveMessage("messages.error.branch.branchNameMultiple"),
						    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				return true;
			}
		};
		// Disabled until a branch is selected.
		editPane.setEnabled(false);
		branchList.addListSelectionListener(new ListSelectionListener() {

			// Lets the listener be muted while it resets the selection itself.
			private boolean active = true;

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!active) {
					return;
				}
				final AbstractBranchPane p = editPane;
				// Writes the editor's values into the branch it currently shows before another
				// branch is loaded.
				if (p.adaptValuesToModel()) {
					BranchModel selectedValue = (BranchModel) branchList.getSelectedValue();
					if (selectedValue == null) {
						p.setBranch(null);
						p.setEnabled(false);
						return;
					} else {
						// The editor is reloaded only for a different branch, and the dialog is
						// packed again because the editor's size may change.
						if ((p.getBranch() == null) || (!p.getBranch().equals(selectedValue))) {
							p.setBranch(selectedValue);
							pack();
							p.setEnabled(true);
						}
					}
				} else {
					// the edited values are invalid, so go back to the branch being edited
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Muted during the reset so the programmatic selection does not start
							// another write-back and check.
							setActive(false);
							branchList.setSelectedValue(p.getBranch(), false);
							setActive(true);
						}
					});
				}
			}

			public void setActive(boolean active) {
				this.active = active;
			}
		});
		return editPane;
	}

	private JPanel createBranchListPanel() {
		JPanel listPanel = new JPanel(new BorderLayout());
		branchListModel = new DefaultListModel();
		branchList = new JList(branchListModel);
		branchList.setCellRenderer(new AbstractListCellRenderer<BranchModel>() {
			@Override
			protected String getStringFromValue(BranchModel object) {
				return BranchModelUtil.getString(object);
			}

		});
		JScrollPane scroll = new JScrollPane(branchList);
		listPanel.add(scroll, BorderLayout.CENTER);

		// Single selection matches the editor, which shows one branch at a time.
		branchList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel listButtonPanel = new JPanel(new FlowLayout());
		JButton addButton = new JButton(addAction);
		listButtonPanel.add(addButton);
		listButtonPanel.add(new JButton(duplicateAction));
		JButton deleteButton = new JButton(deleteAction);
		listButtonPanel.add(deleteButton);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(listButtonPanel, BorderLayout.EAST);

		listPanel.add(buttonPanel, BorderLayout.SOUTH);
		listPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.parameter")));
		return listPanel;

	}

	/**
	 * Replaces the list contents with all branches fetched from the tour caller.
	 */
	private void fillData() {
		List<BranchModel> branchs = modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs();
		branchListModel.clear();
		for (BranchModel branch : branchs) {
			branchListModel.addElement(branch);
		}
	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = 5190280323463698480L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			// Enabled only for admins or users with the AREA_ADMIN or DISPONENT_SUPER role,
			// checked once when the action is created.
			setEnabled(ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.AREA_ADMIN, UserRole.DISPONENT_SUPER));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The size before the add is the index of the new entry. Selecting it fires the
			// listener, which saves the old branch and loads the new one.
			int size = branchListModel.getSize();
			BranchModelImpl newBranch = new BranchModelImpl();
			newBranch.setName(getNewName(DEFAULT_NEW_NAME));
			branchListModel.addElement(newBranch);
			branchList.setSelectedIndex(size);
		}
	}

	private class DuplicateAction extends AbstractAction {

		private static final long serialVersionUID = -3918991601184104211L;

		public DuplicateAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.AREA_ADMIN, UserRole.DISPONENT_SUPER));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Copies the branch currently loaded in the editor; the copy gets the original name
			// plus a suffix, such as "North" becoming "North_1".
			BranchModel branch = editPane.getBranch();
			if (branch != null) {
				int size = branchListModel.getSize();
				BranchModel newBranch = BranchModelUtil.clone(branch);
				newBranch.setName(getNewName(branch.getName()));
				branchListModel.addElement(newBranch);
				branchList.setSelectedIndex(size);
			}
		}
	}

	private class DeleteAction extends AbstractAction {

		private static final long serialVersionUID = 1731420024283578996L;

		public DeleteAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.AREA_ADMIN, UserRole.DISPONENT_SUPER));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BranchModel branch = editPane.getBranch();
			if (branch != null) {

				// Two branches cannot be deleted: one named "Hauptstandort" of type
				// REGULAR_TOUR_DELIVERER, and one named "Zusteller-Hauptstandort" of type
				// AREA_TOUR_DELIVERER. A null name counts as no match.
				boolean mainBranch = StringUtil.getNotNull(branch.getName()).equals("Hauptstandort");
				mainBranch &= branch.getBranchType() != null && branch.getBranchType() == BranchType.REGULAR_TOUR_DELIVERER;
				boolean areaMainBranch = StringUtil.getNotNull(branch.getName()).equals("Zusteller-Hauptstandort");
				areaMainBranch &= branch.getBranchType() != null && branch.getBranchType() == BranchType.AREA_TOUR_DELIVERER;

				if (mainBranch || areaMainBranch) {
					JOptionPane.showMessageDialog(BranchConfigrationDialog.this, ModelEnviroment.getMessageResolver().resolveMessage("errors.deliverer.delMainBranch"));
				} else {
					BranchDeletionDialog.createAndShow(branch, modelEnviroment, BranchConfigrationDialog.this, false);
					// The list entry is removed and the editor cleared only if the branch reports
					// itself deleted after the deletion dialog call.
					if (branch.isDeleted()) {
						branchListModel.removeElement(branch);
						editPane.setBranch(null);
					}
				}

			}
		}
	}

	/**
	 * Rescans the whole list after each clash, and each new candidate is the default name with a
	 * growing suffix. For example, with "New" and "New_1" present, "New" clashes, then "New_1"
	 * clashes, and "New_2" is returned.
	 */
	private String getNewName(String defaultName) {
		String newName = defaultName;
		int suffixCount = 1;
		int size = branchListModel.getSize();
		boolean found;
		do {
			found = true;
			for (int i = 0; i < size; i++) {
				BranchModel element = (BranchModel) branchListModel.getElementAt(i);
				if (element.getName().equals(newName)) {
					newName = defaultName + "_" + suffixCount++;
					found = false;
					break;
				}
			}
		} while (!found);
		return newName;
	}

}
