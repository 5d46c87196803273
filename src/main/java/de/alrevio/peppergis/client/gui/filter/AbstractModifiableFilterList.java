/*
 * Extends the filter list with remove and add buttons below it. Remove deletes the selected entry
 * and hands its filter to doRemoveAction. Add obtains a filter from createNewFilter, appends it to
 * the list and hands it to doAddAction. The remove action is enabled only when the panel is
 * enabled, an entry is selected, and that filter's modifiable flag is not false. Every selection
 * change re-evaluates this.
 */
package de.alrevio.peppergis.client.gui.filter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public abstract class AbstractModifiableFilterList<T extends Model> extends AbstractFilterList<T> {
	
	private static final long serialVersionUID = -3564261083863786410L;
	
	private Action removeAction;
	private Action addAction;
	
	public AbstractModifiableFilterList(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
		// This private buildLayout does not override the superclass's private one. The superclass
		// builds and fills the list first, and the buttons are added afterwards.
		buildLayout();
	}

	private void buildLayout() {
		JPanel buttonPane = new JPanel(new BorderLayout());
		
		JButton remove = new JButton(removeAction = new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")) {
			
			private static final long serialVersionUID = 1729931115804035100L;

			@Override
			public void actionPerformed(ActionEvent e) {
				JList filters = getFilters();
				// This relies on remove being enabled only while an entry is selected, so
				// filterListItem is not null here.
				FilterListItem filterListItem = (FilterListItem) filters.getSelectedValue();
				DefaultListModel dlm = (DefaultListModel) filters.getModel();
				// The entry leaves the list before the subclass is told.
				dlm.removeElement(filterListItem);
				doRemoveAction(filterListItem.getFilterModel());
			}
		});
		// Starts disabled because nothing is selected yet.
		removeAction.setEnabled(false);
		buttonPane.add(remove, BorderLayout.WEST);

		JButton add = new JButton(addAction = new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")) {
			
			private static final long serialVersionUID = 4790690410918486244L;

			@Override
			public void actionPerformed(ActionEvent e) {
				ModelObjectFilter<T> filterModel = createNewFilter();
				JList filters = getFilters();
				DefaultListModel dlm = (DefaultListModel) filters.getModel();				
				// The new entry is appended at the end and is not selected.
				dlm.addElement(new FilterListItem(filterModel));	
				doAddAction(filterModel);
			}
		});
		buttonPane.add(add, BorderLayout.EAST);
		
		add(buttonPane, BorderLayout.SOUTH);
		
	}
	
	protected abstract void doAddAction(ModelObjectFilter<T> filterModel);
	
	protected abstract void doRemoveAction(ModelObjectFilter<T> filterModel);

	protected abstract ModelObjectFilter<T> createNewFilter();
	
	@Override
	protected void filterSelected(ModelObjectFilter<T> filterModel) {
		setRemoveActionEnabled();
	}
	
	private void setRemoveActionEnabled() {
		// A disabled panel always disables remove, whatever the selection.
		boolean enabled = isEnabled();
		// nur wenn Widget enabled für gewählten Filter setzen
		if (enabled) {
			JList filters = getFilters();
			FilterListItem filterListItem = (FilterListItem) filters.getSelectedValue();
			enabled = filterListItem != null;
			// removeAction nur enablen, wenn der Filter modifiziert werden darf (null gilt als erlaubt)
			if (enabled) {
				ModelObjectFilter<T> filterModel = filterListItem.getFilterModel();
				Boolean modifiable = filterModel.getModifiable();
				// For example, null or TRUE enables remove, and FALSE disables it.
				enabled = modifiable == null || modifiable;
			}
		}
		removeAction.setEnabled(enabled);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// This must run first, because setRemoveActionEnabled reads isEnabled.
		super.setEnabled(enabled);
		setRemoveActionEnabled();
		// Add depends only on the enabled flag, not on the selection.
		addAction.setEnabled(enabled);
	}
}
