/*
 * A String-valued search unit that also carries a match mode, which stays
 * WILDCARD_IF_CONTAINS_ELSE_FUZZY until setTextSearchType is called.
 */
package de.alrevio.peppergis.dto.search;

public class TextSearchUnitDto extends AbstractSearchUnitDto<String> {

	private static final long serialVersionUID = -5328508796300581781L;

	private TextSearchType		textSearchType	= TextSearchType.WILDCARD_IF_CONTAINS_ELSE_FUZZY;

	public void setTextSearchType(TextSearchType textSearchType) {
		this.textSearchType = textSearchType;
	}

	public TextSearchType getTextSearchType() {
		return this.textSearchType;
	}

}
