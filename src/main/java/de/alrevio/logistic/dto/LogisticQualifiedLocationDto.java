/*
 * Adds a match score to a location and caches the point's x and y after transforming it with
 * Wgs84Factory. compareTo orders by score descending, treating a null score as 0, so sorting a
 * list puts the best match first.
 */
package de.alrevio.logistic.dto;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;

import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.ToStringBuilder;

public class LogisticQualifiedLocationDto extends LogisticLocationDto<Long> implements Comparable<LogisticQualifiedLocationDto> {

	public static final String MATCHING_PROPERTY = "matching";

	private static final long serialVersionUID = -6592183163492391049L;

	private Double matching;
	private String internalId;
	private double x;
	private double y;
	
	public LogisticQualifiedLocationDto() {
		// Uses id 1, so under the inherited id-only equals every instance built this way equals
		// every other and they share one hash code.
		super(1L);
	}

	public LogisticQualifiedLocationDto(Long id, ImmutablePointDto coordinate, ImmutablePointDto accessCoordinate,Country country,
			String postcode, String city, String district, String street, String housenumber, String extension, Double matching) {

		super(id, coordinate, accessCoordinate, country, postcode, city, district, street, housenumber, extension);

		this.matching = matching;

		// x and y are filled only when a point with a geo object is given; otherwise they stay
		// 0.0, and nothing recomputes them if setGeom later changes the point.
		if(coordinate!=null && coordinate.getGeoObject()!=null) {
			
		
		ImmutablePoint ip  = coordinate.getGeoObject().getTransformed(Wgs84Factory.INSTANCE);
		x = ip.getX();
		y =  ip.getY();
		}
	}

	public LogisticQualifiedLocationDto(LogisticLocationDto<Long> logisticLocationDto) {
		super(logisticLocationDto);
		this.setParcelLocation(logisticLocationDto.getParcelLocation());
		// The copy starts with score 0, and x and y stay 0.0 because this path skips the
		// coordinate transformation.
		matching = 0d;
	}


	public void setMatching(Double matching) {
		this.matching = matching;
	}

	public Double getMatching() {
		return matching;
	}

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
	
	protected ToStringBuilder createToStringBuilder() {
		return super.createToStringBuilder()
				.append("matching", getMatching());
	}

	
	
	@Override
	public int compareTo(LogisticQualifiedLocationDto o) {
		Double d1 = getMatching();
		if(d1 == null) d1 = 0d;
		Double d2 = o.getMatching();
		if(d2 == null) d2 = 0d;
		
		// The arguments are reversed to sort descending: with scores 0.9 here and 0.4 in o,
		// 0.4.compareTo(0.9) returns a negative value, so this object sorts first.
		return d2.compareTo(d1);
	}

}
