/*
 * Describes HIBERNATE_SEARCH qualifier settings as four accuracy values for postcode, city,
 * district and street. getParameters returns them as a quadruple in that order. The no-argument
 * constructor leaves all four null.
 */
package de.alrevio.logistic.dto.qualifiers;

import org.ralsarix.util.datatypes.Quad;

public class HibernateSearchLocationQualifierDescriptorDto extends AbstractLocationQualifierDescriptorDto<Quad<Float, Float, Float, Float>> {
	private static final long serialVersionUID = -5258320862519305275L;

	private Float postcodeAccuracy, cityAccuracy, districtAccuracy, streetAccuracy;
	
	public HibernateSearchLocationQualifierDescriptorDto(Float postcodeAccuracy, Float cityAccuracy, Float districtAccuracy, Float streetAccuracy) {
		super(Qualifiers.HIBERNATE_SEARCH);
		this.postcodeAccuracy = postcodeAccuracy;
		this.cityAccuracy = cityAccuracy;
		this.districtAccuracy = districtAccuracy;
		this.streetAccuracy = streetAccuracy;
	}
	
	public HibernateSearchLocationQualifierDescriptorDto() {
		this(null, null, null, null);
	}

	
	@Override
	public Quad<Float, Float, Float, Float> getParameters() {
		// A new quadruple is built on each call, so changing it does not change this descriptor's
		// fields.
		return new Quad<Float,Float,Float,Float>(postcodeAccuracy, cityAccuracy, districtAccuracy, streetAccuracy);
	}


	@Override
	public boolean isIdentifyable() {
		// Unlike the GOOGLE, NOMINATIM and KATASTER_SEARCH descriptors, this one reports true.
		return true;
	}


	@Override
	public String getName() {
		return "hibernate-search";
	}
}
