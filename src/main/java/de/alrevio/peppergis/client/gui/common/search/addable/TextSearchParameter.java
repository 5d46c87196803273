/*
 * Parameter for a free-text filter; it always reports TEXT, so the pane builds a
 * TextSearchComponent for it.
 */
package de.alrevio.peppergis.client.gui.common.search.addable;

public class TextSearchParameter extends AbstractSearchParameter {

	public TextSearchParameter(String key, String name) {
		super(key, name);
	}

	@Override
	public SearchType getSearchType() {
		return SearchType.TEXT;
	}

}
