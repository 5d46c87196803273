/*
 * Base for one filter row: holds the parameter it was made for and a checkbox, labelled with the
 * parameter's name, that decides whether the row counts in a search. Subclasses supply the editor
 * component, the current value and how to react to a fresh copy of the parameter.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;

public abstract class AbstractSearchComponent<T> {
	private JCheckBox checked;
	private SearchParameter searchParameter;

	public AbstractSearchComponent(SearchParameter searchParameter) {
		this.searchParameter = searchParameter;
		this.checked = new JCheckBox(searchParameter.getName(), true);
	}

	public JCheckBox getChecked() {
		return checked;
	}

	public SearchParameter getSearchParameter() {
		return searchParameter;
	}

	public boolean isChecked() {
		return checked.isSelected();
	}

	protected abstract Component createSearchComponent();

	public abstract T getParameter();

	protected abstract void update(SearchParameter searchParameter);

	/**
	 * Applies only the first parameter whose key matches this row's and ignores the rest.
	 */
	public void update(Collection<SearchParameter> searchParameters) {
		for (SearchParameter s : searchParameters) {
			if (s.getKey().equals(searchParameter.getKey())) {
				update(s);
				break;
			}
		}
	}

}
