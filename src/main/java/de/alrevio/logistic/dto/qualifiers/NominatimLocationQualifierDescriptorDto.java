/*
 * Describes the NOMINATIM qualifier with a single optional URL, which getParameters returns
 * directly. The no-argument constructor leaves the URL null.
 */
package de.alrevio.logistic.dto.qualifiers;

public class NominatimLocationQualifierDescriptorDto extends AbstractLocationQualifierDescriptorDto<String> {
	private static final long serialVersionUID = 8253704413375707978L;
	private String url;

	public NominatimLocationQualifierDescriptorDto() {
		this(null);
	}


	public NominatimLocationQualifierDescriptorDto(String url) {
		super(Qualifiers.NOMINATIM);
		this.url = url;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto#getParameters()
	 */
	public String getParameters() {
		// Returns null when the no-argument constructor was used.
		return url;
	}

	@Override
	public boolean isIdentifyable() {
		return false;
	}

	@Override
	public String getName() {
		return "nominatim";
	}
}
