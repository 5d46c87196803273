/*
 * Modal dialog for editing a list of filters: the list on the left and a detail pane for the
 * selected filter on the right. All edits run inside one undo transaction started in the
 * constructor; Cancel rolls it back, while OK writes the pane's values, finishes and stores the
 * transaction. A ValidateException during storing opens a new transaction and keeps the dialog
 * open. Subclasses supply new filters, the detail pane and the existing filters; removing a filter
 * deletes its attribute value filter tree recursively.
 */
package de.alrevio.peppergis.client.gui.filter;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractFilterConfigurationDialog<T extends Model, S extends Model, U extends Model>
		extends CommonDialog {

	private static final long serialVersionUID = -3513897345120246840L;
	private AbstractModifiableFilterList<T> areaFilterList;

	private AbstractFilterPane<T, S, U> filterPane;

	private ModelEnviroment modelEnviroment;

	private Window parent;

	private JSplitPane splitPane;

	public AbstractFilterConfigurationDialog(Window parent, String title) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.parent = parent;
		// The dialog's own ModelEnviroment, with all modules allowed, holds the undo manager used
		// for every edit made here.
		modelEnviroment = new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);
		// The transaction must be open before any edit so that Cancel can roll all of them back.
		modelEnviroment.getUndoManager().startTransaction();
		buildLayout();
		pack();
		Dimension dim = getSize();
		Dimension pDim = parent.getSize();
		// Size is capped at 80% of the parent. Example: parent 1000x800 gives a cap of 800x640, so
		// a packed 1200x500 becomes 800x500.
		int maxWidth = (int) (pDim.getWidth() * 0.8);
		int maxHeight = (int) (pDim.getHeight() * 0.8);
		int width = Math.min(dim.width, maxWidth);
		setSize(new Dimension(width, Math.min(dim.height, maxHeight)));
		SwingUtils.centerDialog(this, parent);
		// The divider splits the capped width in half, 400 in that example.
		splitPane.setDividerLocation(width / 2);
		SwingUtils.centerDialog(this, parent);

	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.cancel")) {

			private static final long serialVersionUID = 9222600591913346560L;

			public void actionPerformed(ActionEvent e) {
				// Rolling back discards every edit since the transaction was last started.
				modelEnviroment.getUndoManager().rollbackTransaction();
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		splitPane = new JSplitPane();
		areaFilterList = new AbstractModifiableFilterList<T>(modelEnviroment) {
			private static final long serialVersionUID = -6774472337309851150L;

			@Override
			protected void filterSelected(ModelObjectFilter<T> filterModel) {
				super.filterSelected(filterModel);
				// The pane first writes its pending values into the filter it still shows, then
				// switches to the new one; reversing the order would lose those edits.
				filterPane.adaptValuesToModel();
				filterPane.setFilter(filterModel);
				boolean enabled;
				if (filterModel == null) {
					enabled = false;
				} else {
					Boolean modifiable = filterModel.getModifiable();
					// A null modifiable flag counts as modifiable; the pane is disabled when
					// nothing is selected or the flag is false.
					enabled = (modifiable == null || modifiable);
				}
				filterPane.setEnabled(enabled);
			}

			@Override
			protected ModelObjectFilter<T> createNewFilter() {
				return AbstractFilterConfigurationDialog.this.createNewFilter();
			}

			protected void doAddAction(ModelObjectFilter<T> filterModel) {
			}

			@Override
			protected void doRemoveAction(ModelObjectFilter<T> filterModel) {
				// The pane is cleared before deletion so it no longer holds the deleted filter.
				filterPane.setFilter(null);
				deleteCascading(filterModel);
			}

			@Override
			protected Collection<ModelObjectFilter<T>> fetchFilters() {
				return AbstractFilterConfigurationDialog.this.fetchFilters();
			}
		};
		splitPane.setLeftComponent(areaFilterList);

		filterPane = createFilterPane();
		// Repainting on every name edit shows the typed name in the list at once.
		filterPane.addNameChangedListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				areaFilterList.repaint(1);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				areaFilterList.repaint(1);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				areaFilterList.repaint(1);
			}
		});
		// Disabled until a filter is selected in the list.
		filterPane.setEnabled(false);
		splitPane.setRightComponent(filterPane);

		return splitPane;
	}

	protected abstract ModelObjectFilter<T> createNewFilter();

	protected abstract AbstractFilterPane<T, S, U> createFilterPane();

	/**
	 * List actual filters. These filters are used to fill the filter list.
	 */
	protected abstract Collection<ModelObjectFilter<T>> fetchFilters();

	/**
	 * Hook for subclasses, run after a successful store and dispose.
	 */
	protected void doAfterOkAction() {

	}

	/**
	 * The attribute filter is detached before the attached object is deleted, then its tree is
	 * deleted separately.
	 */
	private void deleteCascading(ModelObjectFilter<T> filterModel) {
		AttributeValueFilterModel attributeValueFilterModel = filterModel.getAttributeValueFilter();
		filterModel.setAttributeValueFilter(null);
		filterModel.getAttachedObject().delete();
		deleteCascading(attributeValueFilterModel);
	}

	/**
	 * Depth first: the simple filter is detached and deleted, each child is handled recursively,
	 * then the child list is cleared and the node deleted; null ends the recursion.
	 */
	private void deleteCascading(AttributeValueFilterModel attributeValueFilterModel) {
		if (attributeValueFilterModel != null) {
			SimpleAttributeValueFilterModel simple = attributeValueFilterModel
					.getSimpleAttriubteValueFilter();
			attributeValueFilterModel.setSimpleAttriubteValueFilter(null);
			if (simple != null) {
				simple.delete();
			}
			for (AttributeValueFilterModel subAttributeValueFilterModel : attributeValueFilterModel
					.iterableChildAttributeValueFilters()) {
				deleteCascading(subAttributeValueFilterModel);
			}
			attributeValueFilterModel.clearChildAttributeValueFilters();
			attributeValueFilterModel.delete();
		}
	}

	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.ok")) {

			private static final long serialVersionUID = -7232675972414494355L;

			public void actionPerformed(ActionEvent e) {
				// Pending pane edits are written first so they belong to the transaction being
				// finished and stored.
				filterPane.adaptValuesToModel();
				modelEnviroment.getUndoManager().finishTransaction("");
				try {

					// dispose runs only after storing succeeds. On a ValidateException a new
					// transaction is opened, the message is shown, and the dialog stays open.
					modelEnviroment.getUndoManager().storeTransactions();
					dispose();
					doAfterOkAction();
				} catch (ValidateException ex) {
					// The new transaction gives further edits, and a later OK or Cancel, a
					// transaction to work on.
					modelEnviroment.getUndoManager().startTransaction();
					modelEnviroment.getUndoManager().handleValidateException(ex);
				}
			}
		};
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected Window getParentWindow() {
		return parent;
	}

}
