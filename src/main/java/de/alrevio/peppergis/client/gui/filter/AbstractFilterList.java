/*
 * A Swing panel that shows a scrollable, single-selection list of filters supplied by a subclass.
 * The constructor builds the list and then fills it from fetchFilters. Because of that, subclass
 * implementations of fetchFilters run before the subclass's own fields are assigned. Every
 * selection change is passed to filterSelected. setSelectedFilter selects the entry whose attached
 * object equals that of a given filter.
 */
package de.alrevio.peppergis.client.gui.filter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractFilterList<T extends Model> extends JPanel {

	private static final long serialVersionUID = -2779949467903434102L;

	/**
	 * Wraps a filter so that the list can show it. The default JList renderer displays toString,
	 * which here is the filter's name.
	 */
	protected class FilterListItem {

		private ModelObjectFilter<T> filterModel;

		public FilterListItem(ModelObjectFilter<T> filterModel) {
			this.filterModel = filterModel;
		}

		public ModelObjectFilter<T> getFilterModel() {
			return filterModel;
		}

		@Override
		public String toString() {
			return getFilterModel().getName();
		}
	}

	private ModelEnviroment modelEnviroment;

	private JList filters;

	public AbstractFilterList(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// Order matters: fillValues reads the list model that buildLayout creates.
		buildLayout();
		fillValues();
	}

	protected void fillValues() {
		Collection<ModelObjectFilter<T>> filterModels = fetchFilters();
		// The cast holds because buildLayout installs a DefaultListModel. Items are appended in
		// the order fetchFilters returns them.
		DefaultListModel dlm = (DefaultListModel) filters.getModel();
		for (ModelObjectFilter<T> filterModel: filterModels) {
			dlm.addElement(new FilterListItem(filterModel));	
		}
	}

	// Register selection listener and pass the selected value to filterSelected
	private void buildLayout() {
		filters = new JList(new DefaultListModel());
		filters.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filters.addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// This is null when the selection was cleared, so filterSelected must accept null.
				ModelObjectFilter<T> filterModel = getSelectedFilter();
				filterSelected(filterModel);
			}
		});
		JScrollPane scroll = new JScrollPane(filters);
		// The horizontal scrollbar always shows, so long filter names can be scrolled to.
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		add(scroll, BorderLayout.CENTER);
	}

	protected abstract void filterSelected(ModelObjectFilter<T> filterModel);
	
	protected abstract Collection<ModelObjectFilter<T>> fetchFilters();

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public ModelObjectFilter<T> getSelectedFilter() {
		// If nothing is selected this returns null instead of failing on the cast.
		FilterListItem filterListItem = (FilterListItem) filters.getSelectedValue();
		return filterListItem == null ? null : filterListItem.getFilterModel();
	}

	public void setSelectedFilter(ObjectFilter<T, AttributeValueFilterModel> filter) {
		// Clearing first means a null filter leaves nothing selected. Clearing also notifies the
		// listener with a null selection.
		filters.clearSelection();
		
		if (filter != null) {
			DefaultListModel dlm = (DefaultListModel) filters.getModel();
			for (int i = 0; i < dlm.getSize(); i++) {
				FilterListItem filterListItem = (FilterListItem) dlm.elementAt(i);
				// Entries match by equals on the attached objects, not by filter identity, and the
				// first match wins.
				if (filter.getAttachedObject().equals(filterListItem.getFilterModel().getAttachedObject()) ) {
				
					filters.setSelectedIndex(i);
					return;
				}	
			}
			// If no entry matches, this throws, and the selection stays cleared.
			throw new RuntimeException();
		}
	}

	protected JList getFilters() {
		return filters;
	}
}
