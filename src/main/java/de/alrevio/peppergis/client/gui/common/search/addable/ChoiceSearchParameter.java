/*
 * Parameter for a fixed set of named choices, keeping both the full list and a replaceable list of
 * the ones currently available.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

import java.util.ArrayList;
import java.util.List;

public class ChoiceSearchParameter<T extends ChoiceSearchParameter.Choice>
		extends AbstractSearchParameter {

	private List<T> choices;

	private List<T> avaiableChoices;

	public ChoiceSearchParameter(String key, String name, List<T> choices) {
		super(key, name);
		this.choices = choices;
		// Available choices start as a separate copy of the full list.
		this.avaiableChoices = new ArrayList<>(this.choices);
	}

	public List<T> getChoices() {
		return choices;
	}

	public List<T> getAvaiableChoices() {
		return avaiableChoices;
	}

	/**
	 * The given list is stored as is, not copied.
	 */
	public void setAvaiableChoices(List<T> avaiableChoices) {
		this.avaiableChoices = avaiableChoices;
	}

	@Override
	public SearchType getSearchType() {
		return SearchType.CHOICE;
	}

	public interface Choice {
		public String getName();

	}
}
