package de.alrevio.peppergis.client.gui.common.search.addable;

/**
 * Search parameter with a fixed key and display name; subclasses give the search type.
 */
public abstract class AbstractSearchParameter implements SearchParameter {

	private String key;

	private String name;

	public AbstractSearchParameter(String key, String name) {
		this.key = key;
		this.name = name;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getName() {
		return name;
	}
}
