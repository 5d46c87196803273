/*
 * Dialog that edits one branch through an anonymous AbstractBranchPane with no additional
 * components and, on OK, writes the pane's values to the branch and finishes the undo transaction.
 * The constructor stores the branch and date provider, then builds the layout, packs, centres and
 * shows the dialog. Branch names are accepted only when non-blank and unique among fetched and
 * cached branches.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.BranchModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class BranchDialog extends AbstractBranchDialog {

	private static final long serialVersionUID = -3185375132358513609L;

	private BranchModel branch;
	
	private AbstractBranchPane editPane;
	
	private DateProvider dateProvider;
	

	public BranchDialog(final BranchModel branch,
			final ModelEnviroment modelEnviroment, final Component parent, DateProvider dateProvider) {
		this(branch, modelEnviroment, parent, dateProvider, true);
	}
	
	/**
	 * The branch must not be null, since its name is read for the title.
	 */
	public BranchDialog(final BranchModel branch,
			final ModelEnviroment modelEnviroment, final Component parent, DateProvider dateProvider, boolean editable) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.branch")
				+ " - " + branch.getName(), modelEnviroment, editable);
		this.branch = branch;
		this.dateProvider = dateProvider;
		buildLayout();
		pack();
		center();
		setVisible(true);
	}

	

	@Override
	protected Action getOkAction() {
		AbstractAction okAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.ok")) {

			private static final long serialVersionUID = 2282804022148846503L;

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Rejected values stop here, leaving the dialog open and the transaction
				// unfinished.
				if (!editPane.adaptValuesToModel()) {
					return;
				}
				
				UndoManager undoManager = modelEnviroment
						.getUndoManager();
				
				undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.branch.configuration"));
				
				dispose();
			}

		};
		// Read-only dialogs return null instead of the OK action.
		return editable ? okAction : null;
	}


	@Override
	protected Component getMainComponent() {

		editPane = new AbstractBranchPane(branch, editable, modelEnviroment, false, dateProvider) {

			private static final long serialVersionUID = 3271351778413442599L;

			// Rejects a blank name with an error dialog, then any name equal to another branch's;
			// the set merges fetched branches with those in the model cache so cached changes
			// count too, and the identity check skips the branch being edited.
			@Override
			protected boolean checkName(String name, BranchModel current) {
				if (StringUtil.isBlank(name)) {					
					JOptionPane.showMessageDialog(BranchDialog.this, ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.error.branch.branchNameEmpty"), ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				Set<BranchModel> branchs = new HashSet<>(modelEnviroment
						.getAllCaller().getTourCaller().fetchAllBranchs());
				Collection<BranchModel> dirtyModels = modelEnviroment.getModelCache().getCachedModels(BranchModel.class);
				branchs.addAll(dirtyModels);

				for (BranchModel branch : branchs) {
					if (branch != current
							&& new EqualsBuilder().append(name, branch.getName()).isEquals()) {
						JOptionPane.showMessageDialog(BranchDialog.this, ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.error.branch.branchNameMultiple"),
								ModelEnviroment.getMessageResolver().resolveMessage(
										"messages.default.error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				
				return true;				

			}

			// The generic dialog has no additional rows, so these hooks do nothing and the list is
			// empty.
			@Override
			protected void fillAdditionalValues(BranchModel branch) {
			}

			@Override
			protected void clearAdditionals() {
			}

			@Override
			protected void adaptAdditionalValuesToModel(BranchModel branch) {
			}

			@Override
			protected List<Tupel<String, Component>> getAdditionalTopComponents(boolean editable) {
				return Collections.emptyList();
			}

		};
		return editPane;
	}

}
