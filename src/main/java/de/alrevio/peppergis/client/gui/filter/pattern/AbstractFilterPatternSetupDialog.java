/*
 * Lists filter pattern setups in a modal dialog and lets the user add, duplicate, remove and open
 * them, while subclasses supply how setups are fetched, created, duplicated and edited. Every
 * change goes through the undo manager of a private ModelEnviroment. The constructor starts a
 * transaction, OK finishes and stores the transactions, and Cancel rolls them back, in each case
 * closing the environment. The JList holds SetupItem wrappers whose toString gives the setup name,
 * and setEnabled recomputes which buttons are usable from the current selection. A double click or
 * the open button hands the selected setup to showSetupDialog after starting a fresh transaction.
 */
package de.alrevio.peppergis.client.gui.filter.pattern;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The five type parameters are passed unchanged to ModelFilterPatternSetup, so a subclass fixes
 * them once for fetching, creating and duplicating setups.
 */
public abstract class AbstractFilterPatternSetupDialog<T extends Model, S extends Model , U extends Model, V extends Model, X extends Model> extends CommonDialog {

	private static final long serialVersionUID = 5941840198760155315L;
	/**
	 * Created for each dialog in the constructor and closed by either OK or Cancel; it owns the
	 * undo manager that every edit here runs through.
	 */
	private ModelEnviroment modelEnviroment;
	/**
	 * Assigned only in getMainComponent and backed by a DefaultListModel of SetupItem entries; the
	 * casts on its model and selection rely on that.
	 */
	private JList setupList;
	private Action addAction;
	private Action removeAction;
	private Action duplicateAction;
	private Action openAction;

	/**
	 * @param parent
	 * @param title
	 */
	public AbstractFilterPatternSetupDialog(Window parent, String title) {
		// Application-modal, so the application's other windows are blocked until OK or Cancel
		// disposes the dialog.
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = new ModelEnviroment(
				parent,
				PeppergisModuleContext.ALL_ALLOWED);
		// setupList exists only after getMainComponent has run, so fillValues must follow the
		// layout step or the cast of the list model would fail on null.
		buildLayout();
		// The transaction is opened before the list is filled, so everything changed until OK or
		// Cancel belongs to the undo manager's recorded work and can be rolled back.
		this.modelEnviroment.getUndoManager().startTransaction();
		fillValues();
		pack();
		SwingUtils.centerDialog(this, parent);
	}

	/**
	 * Wraps each fetched setup in a SetupItem and appends it in the collection's iteration order;
	 * an empty collection leaves the list empty.
	 */
	private void fillValues() {
		Collection<ModelFilterPatternSetup<T, S , U, V, X>> setups =
		fetchSetups(this.modelEnviroment);
		DefaultListModel dlm = (DefaultListModel) setupList.getModel();
		for (ModelFilterPatternSetup<T, S , U, V, X> modelFilterPatternSetup : setups) {
			dlm.addElement(new SetupItem(modelFilterPatternSetup));
		}
	}

	/**
	 * @param modelEnviroment2
	 * @return
	 */
	protected abstract Collection<ModelFilterPatternSetup<T, S , U, V, X>> fetchSetups(ModelEnviroment modelEnviroment2);

	/**
	 * gib die Aktion für den Cancel-Button zurück
	 * @return
	 */
	@Override
	protected Action getCancelAction() {
		return new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -2295283723586929432L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Undoes the changes recorded by the undo manager, then closes the environment and
				// the dialog.
				modelEnviroment.getUndoManager().rollbackTransaction();
				modelEnviroment.close();
				AbstractFilterPatternSetupDialog.this.dispose();
			}

		};
	}

	/**
	 * gib den inhalt zurück
	 * @return
	 */
	@Override
	protected Component getMainComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		this.setupList = new JList(new DefaultListModel());
		// Single selection keeps getSelectedValue unambiguous for remove, duplicate and open.
		this.setupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Each selection change re-runs setEnabled with the current enabled state, which refreshes
		// the remove and duplicate buttons for the new selection.
		this.setupList.addListSelectionListener(
				new SetupListSelectionListener());
		this.setupList.addMouseListener(
				new SetupListMouseListener());
		panel.add(new JScrollPane(this.setupList), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(new JButton(
				this.removeAction =
					new AbstractAction(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")) {

						private static final long serialVersionUID = -2295283723586929432L;

						@Override
						public void actionPerformed(ActionEvent e) {
							// Remove is enabled only while a modifiable item is selected (see
							// setEnabled), so the selection is not null here; the setup and its
							// dependent objects are deleted before the entry leaves the list.
							modelEnviroment.getUndoManager().startTransaction();
							SetupItem setupItem = (SetupItem) setupList.getSelectedValue();
							deleteCascaded(setupItem);
							DefaultListModel dlm = (DefaultListModel)
							setupList.getModel();
							dlm.removeElement(setupItem);
						}

					}));
		// Remove, duplicate and open start disabled because nothing is selected yet; the selection
		// listener enables them.
		this.removeAction.setEnabled(false);
		buttonPanel.add(new JButton(
				this.addAction =
					new AbstractAction(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")) {

						private static final long serialVersionUID = -7325180118532519870L;

						@Override
						public void actionPerformed(ActionEvent e) {
							// The new setup comes from the subclass and gets the localized default
							// name; here it is only added to the list, and storing happens through
							// the undo manager on OK.
							modelEnviroment.getUndoManager().startTransaction();
							ModelFilterPatternSetup<T, S , U, V, X> modelFilterPatternSetup =
								createNewFilterPatternSetup();
							modelFilterPatternSetup.setName(
									ModelEnviroment.getMessageResolver().resolveMessage(
											"messages.filter.newSetup"));
							DefaultListModel dlm = (DefaultListModel)
									setupList.getModel();
							dlm.addElement(new SetupItem(modelFilterPatternSetup));
						}
					}));
		buttonPanel.add(new JButton(
				this.duplicateAction =
					new AbstractAction(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate")) {

						private static final long serialVersionUID = -1237795203102461733L;

						@Override
						public void actionPerformed(ActionEvent e) {
							modelEnviroment.getUndoManager().startTransaction();
							SetupItem setupItem = (SetupItem) setupList.getSelectedValue();
							DefaultListModel dlm = (DefaultListModel)
							setupList.getModel();
							// Duplication may return null, in which case no list entry is added.
							ModelFilterPatternSetup<T, S , U, V, X> newFilterPatternSetup = duplicateFilterPatternSetup(
									setupItem.getModelFilterPatternSetup());
							if (null != newFilterPatternSetup)
								dlm.addElement(new SetupItem(newFilterPatternSetup));
						}
					}));
		this.duplicateAction.setEnabled(false);
		buttonPanel.add(new JButton(
				this.openAction =
					new AbstractAction(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.open")) {

						private static final long serialVersionUID = -1237795203102461733L;

						@Override
						public void actionPerformed(ActionEvent e) {
							// Does the same as a double click on the list.
							openPatternSetup();
						}
					}));
		this.openAction.setEnabled(false);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * sende ein duplikat des filterpatternsetups
	 * @param modelFilterPatternSetup
	 * @return
	 */
	protected abstract ModelFilterPatternSetup<T, S , U, V, X> duplicateFilterPatternSetup(
			ModelFilterPatternSetup<T, S , U, V, X> modelFilterPatternSetup);

	/**
	 * stelle einen neuen filterSetup Layer zur Verfügung, welche im Inhalt erzeugt wird
	 * @return
	 */
	protected abstract ModelFilterPatternSetup<T, S , U, V, X>
	createNewFilterPatternSetup();

	/**
	 * Gib die Aktion für den OK-Button
	 * zurück.
	 * @return
	 */
	@Override
	protected Action getOkAction() {
		return new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -1237795203102461733L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes the current transaction before all recorded transactions are stored.
				modelEnviroment.getUndoManager().finishTransaction("");
				// A ValidateException from this block is rethrown unchecked; when
				// storeTransactions throws, dispose is never reached, so the dialog stays open.
				try {
					modelEnviroment.getUndoManager().storeTransactions();
					// The dialog is disposed before doAfterOkAction runs, and the environment is
					// closed only afterwards, so the hook can still use it.
					AbstractFilterPatternSetupDialog.this.dispose();
					doAfterOkAction();
					modelEnviroment.close();
				} catch (ValidateException ex) {
					throw new RuntimeException(ex);
				}
			}
		};
	}

	/**
	 * lösche die Setup entitäten kaskadiert
	 * @param setupItem
	 */
	private void deleteCascaded(SetupItem setupItem) {
		// Deletes from the dependents up: layer relations, then every parameter of every relation,
		// then the relations, and last the setup's own attached object, so each owning object is
		// deleted after its dependents.
		Set<SetupLayerRelation<X, AreaLayerModel>> setupLayerRelations =
			setupItem.getModelFilterPatternSetup().getLayerRelations();
		for (SetupLayerRelation<X, AreaLayerModel> relTobeDeleted :
			setupLayerRelations) {
			relTobeDeleted.getAttachedObject().delete();
		}
		List<FilterPatternRelation<S, T, U, V, AttributeValueFilterModel, X, AreaLayerModel>>
			relations =
				setupItem.getModelFilterPatternSetup().getRelations();
		for (FilterPatternRelation<S, T, U, V, AttributeValueFilterModel, X, AreaLayerModel> filterPatternRelation : relations) {
			List<FilterPatternParameter<U, S, T, V, AttributeValueFilterModel, X, AreaLayerModel>>
				parameters = filterPatternRelation.getFilterPatternParameter();
			for (FilterPatternParameter<U, S, T, V, AttributeValueFilterModel, X, AreaLayerModel> parameter : parameters) {
				parameter.getAttachedObject().delete();
			}
		}
		// Relations are deleted in a second pass, only after all their parameters are gone.
		for (FilterPatternRelation<S, T, U, V, AttributeValueFilterModel, X, AreaLayerModel> filterPatternRelation : relations) {
			filterPatternRelation.getAttachedObject().delete();
		}
		setupItem.getModelFilterPatternSetup().getAttachedObject().delete();
	}

	private class SetupListSelectionListener
	implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Re-applies the current enabled state so that only the buttons that depend on the
			// selection change.
			setEnabled(isEnabled());
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.gui.common.CommonDialog#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean b) {
		// Add and open follow the flag directly; remove and duplicate also need a selection.
		super.setEnabled(b);
		this.addAction.setEnabled(b);
		this.openAction.setEnabled(b);
		boolean removeEnabled = b;
		boolean duplicateEnabled = b;
		if (b) {
			SetupItem setupItem = (SetupItem) this.setupList.getSelectedValue();
			removeEnabled = (setupItem != null);
			if (removeEnabled) {
				Boolean modifiable = setupItem.getModelFilterPatternSetup().getModifiable();
				// A null modifiable flag counts as modifiable. For example, a selected setup whose
				// modifiable flag is FALSE leaves remove disabled while duplicate stays enabled.
				removeEnabled = ((modifiable == null) || modifiable);
			}
			duplicateEnabled = (setupItem != null);
		}
		this.removeAction.setEnabled(removeEnabled);
		this.duplicateAction.setEnabled(duplicateEnabled);
	}

	/**
	 * @param modelFilterPatternSetup
	 * @param modelEnviroment
	 */
	protected abstract void showSetupDialog(
			ModelFilterPatternSetup<T, S , U, V, X> modelFilterPatternSetup,
			ModelEnviroment modelEnviroment);

	/**
	 * A click count above one, such as a double click, opens the selected setup.
	 */
	private class SetupListMouseListener
	extends MouseAdapter {

		/*
		 * (non-Javadoc)
		 *
		 * @see
		 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			if (e.getClickCount() > 1) {
				openPatternSetup();
			}
		}
	}

	/**
	 * Wraps a setup as a list entry; JList's default renderer shows toString, so the setup's name
	 * appears in the list.
	 */
	private class SetupItem {

		private ModelFilterPatternSetup<T, S , U, V, X> modelFilterPatternSetup;

		/**
		 * @param modelFilterPatternSetup
		 */
		public SetupItem(ModelFilterPatternSetup<T, S , U, V, X> modelFilterPatternSetup) {
			this.modelFilterPatternSetup = modelFilterPatternSetup;
		}

		/**
		 * @return the modelFilterPatternSetup
		 */
		public ModelFilterPatternSetup<T, S , U, V, X> getModelFilterPatternSetup() {
			return this.modelFilterPatternSetup;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return getModelFilterPatternSetup().getName();
		}

	}

	/**
	 * führe zusätzliche ok Aktion aus
	 */
	protected void doAfterOkAction() {
	}

	/**
	 * öfnet die gewählten patternsetup
	 */
	private void openPatternSetup() {
		// Does nothing without a selection, which matters because setEnabled enables the open
		// action even when nothing is selected.
		SetupItem setupItem = (SetupItem) this.setupList.getSelectedValue();
		if (null != setupItem) {
			// Finishes the pending transaction and opens a new one, so changes made in the setup
			// dialog form a separate transaction.
			this.modelEnviroment.getUndoManager().finishTransaction("");
			this.modelEnviroment.getUndoManager().startTransaction();
			showSetupDialog(setupItem.getModelFilterPatternSetup(), this.modelEnviroment);
		}
	}

}
