/*
 * Describes the KATASTER_SEARCH qualifier, which carries no settings: getParameters always returns
 * null and the descriptor is not identifiable.
 */
package de.alrevio.logistic.dto.qualifiers;

public class KatasterSearchLocationQualifierDto extends AbstractLocationQualifierDescriptorDto<String> {
	private static final long serialVersionUID = 8253704413375707978L;

	public KatasterSearchLocationQualifierDto() {
		super(Qualifiers.KATASTER_SEARCH);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto#getParameters()
	 */
	public String getParameters() {
		return null;
	}

	@Override
	public boolean isIdentifyable() {
		return false;
	}

	@Override
	public String getName() {
		return "kataster-search";
	}
}
