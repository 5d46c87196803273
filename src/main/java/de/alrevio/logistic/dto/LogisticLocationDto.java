/*
 * Models an address together with geometry: a point, one or two access points, the address parts,
 * and several segment ids that tie the location to a route network per travel mode. Identity is
 * the id alone: equals and hashCode ignore all address data, while isSameAddress compares the
 * address fields one by one, so two objects can be different locations with the same address. The
 * country falls back to GERMANY when unset and the line string is created lazily. Subclasses
 * override createToStringBuilder to add their own fields to toString.
 */
package de.alrevio.logistic.dto;

import de.alrevio.logistic.searchevaluation.SearchEvaluationAddressWrapper;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.ToStringBuilder;

public class LogisticLocationDto<T extends Serializable> extends AbstractLogisticDto<T> implements SearchEvaluationAddressWrapper {

	private static final long serialVersionUID = -6922040243007952853L;

	private ImmutablePointDto geom;
	private ImmutablePointDto accesGeom;
	private ImmutablePointDto otherAccessGeom;
	private Country country;
	private String postcode;
	private String city;
	private String district;
	private String street;
	private String housenumber;
	private String extension;
	private ImmutableLineStringDto lineString;
	private String tempId;
	/**
	 * Segment ids are plain state here: set by callers and carried over by clone, but not by the
	 * copy constructor.
	 */
	private Long routeSegmentId;
	private Long otherRouteSegmentId;
	/**
	 * Defaults to false; nothing in this class reads it except the getter and clone.
	 */
	private boolean ignoreEmpty = false;
	private Double parcelLocation;
	private Long motorSegmentId;
	private Long footSegmentId;
	private Long bikeSegmentId;
	private ParcelType type;
	/**
	 * Defaults to false, and clone does not copy it, so every clone starts with false.
	 */
	private boolean geomWanted = false;
	
	/**
	 * Leaves every address field null; getCountry still answers GERMANY.
	 */
	public LogisticLocationDto(T id) {
		super(id);
	}

	/**
	 * The Integer house number is stored as its decimal text, for example 12 becomes "12"; a null
	 * number is stored as an empty string, not null.
	 */
	public LogisticLocationDto(T id, ImmutablePointDto geom, ImmutablePointDto accessGeom,Country country,
			String postcode, String city, String district, String street, Integer housenumber, String extension) {
		super(id);
		this.geom = geom;
		this.accesGeom = accessGeom;
		this.country = country;
		this.postcode = postcode;
		this.city = city;
		this.district = district;
		this.street = street;
		this.housenumber = housenumber ==null?"":housenumber.toString();
		this.extension = extension;
	}
	
	/**
	 * Stores the house number as given, including null.
	 */
	public LogisticLocationDto(T id, ImmutablePointDto geom, ImmutablePointDto accessGeom,Country country,
			String postcode, String city, String district, String street, String housenumber, String extension) {
		super(id);
		this.geom = geom;
		this.accesGeom = accessGeom;
		this.country = country;
		this.postcode = postcode;
		this.city = city;
		this.district = district;
		this.street = street;
		this.housenumber = housenumber;
		this.extension = extension;
	}
	
	/**
	 * Copies id, points, country and address strings through the String constructor; segment ids,
	 * line string, temp id, type, flags and parcel location are not copied here. The country goes
	 * through getCountry, so an unset country arrives in the copy as GERMANY.
	 */
	public LogisticLocationDto(LogisticLocationDto<T> logisticLocationDto) {
		this(logisticLocationDto.getId(),logisticLocationDto.getGeom(),logisticLocationDto.getAccessGeom(),logisticLocationDto.getCountry()==null?null:logisticLocationDto.getCountry(),logisticLocationDto.getPostcode(),
				logisticLocationDto.getCity(),logisticLocationDto.getDistrict(),logisticLocationDto.getStreet(),logisticLocationDto.getHousenumber(),logisticLocationDto.getExtension());

	}
	
	
	/**
	 * enthält die Addresse PLZ, Ort und Strasse?
	 * @return
	 */
	public boolean hasStreet() {
		// Any blank postcode, city or street makes the result false; the house number is not
		// checked, so an address with postcode, city and street but no number still counts.
		boolean anyBlank = StringUtil.isBlank(postcode); 

		anyBlank |=StringUtil.isBlank(city); 

		anyBlank |=StringUtil.isBlank(street); 

		return !anyBlank;
	}

	public ImmutablePointDto getGeom() {
		return geom;
	}

	public void setGeom(ImmutablePointDto geom) {
		this.geom = geom;
	}

	public Country getCountry() {
		// Never returns null, which also means isSameAddress and toString see GERMANY for an unset
		// country.
		return country==null?Country.GERMANY:country;
	}


	/**
	 * Stores whatever the fuzzy search resolves from the free text; there is no setter that takes
	 * a Country directly.
	 */
	public void setCountry(String country) {
		this.country = CountryUtil.searchCountryFuzzy(country);
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHousenumber() {
		return housenumber;
	}

	public void setHousenumber(String housenumber) {
		this.housenumber = housenumber;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public ImmutablePointDto getAccessGeom() {
		return accesGeom;
	}

	/**
	 * Sets the value returned by getAccessGeom.
	 */
	public void setAccesGeom(ImmutablePointDto accesGeom) {
		this.accesGeom = accesGeom;
	}

	public ImmutablePointDto getOtherAccessGeom() {
		return otherAccessGeom;
	}

	public void setOtherAccessGeom(ImmutablePointDto otherAccessGeom) {
		this.otherAccessGeom = otherAccessGeom;
	}

	/**
	 * @return the lineString
	 */
	public ImmutableLineStringDto getLineString() {
		// On the first read it creates an ImmutableLineStringDto wrapping null, so callers never
		// get null; that same instance is then kept and shared with clones.
		if(lineString == null) lineString = new ImmutableLineStringDto(null);
		return lineString;
	}

	/**
	 * @param lineString
	 *            the lineString to set
	 */
	public void setLineString(ImmutableLineStringDto lineString) {
		this.lineString = lineString;
	}
	
	


	public Double getParcelLocation() {
		return parcelLocation;
	}

	public void setParcelLocation(Double parcelLocation) {
		this.parcelLocation = parcelLocation;
	}

	@Override
	public boolean equals(Object obj) {
		// Only ids are compared, so two locations with different addresses but equal ids are
		// equal, and two with null ids are equal as well, because EqualsBuilder treats two nulls
		// as equal. The instanceof test lets a subclass instance equal a base instance with the
		// same id.
		if (obj instanceof LogisticLocationDto) {
			return new EqualsBuilder().append(getId(), ((LogisticLocationDto<?>)obj).getId()).isEquals();			
		} 

		return false;
	};

	@Override
	public int hashCode() {
		// Built from the id alone, matching equals.
		return new HashCodeBuilder().append(getId()).toHashCode();
	}
	
		protected ToStringBuilder createToStringBuilder() {
			  // Lists id, city, point, country after the GERMANY fallback, district, extension,
			  // house number, postcode and street; access points, segment ids and flags are left
			  // out.
			  return new ToStringBuilder(this)
			  .append("id", getId())
			  .append(", city", getCity())
			  .append(", coordinate", getGeom())
			  .append(", country", getCountry())
			  .append(", district", getDistrict())
			  .append(", extension", getExtension())
			  .append(", housenumber", getHousenumber())
			  .append(", postcode", getPostcode())
			  .append(", street", getStreet());
			  }

				@Override
				public String toString() {
					return createToStringBuilder()
					.toString();
				}
	

	public String getTempId() {
		return tempId;
	}

	public void setTempId(String tempId) {
		this.tempId = tempId;
	}

	/**
	 * überprüft ob die Adressen dasselbe Ziel haben
	 * 
	 * @return
	 */
	public boolean isSameAddress(LogisticLocationDto<T> other) {

		// Compares country, city, postcode, street, house number and extension, passing each
		// string pair through StringUtil.getNotNull before String.equals; ids, points and segment
		// ids are ignored. Because getCountry never returns null, the both-null branch of the
		// country test never applies and the country equality decides.
		if(
				(
						(getCountry()==null && other.getCountry()==null) || 
						(getCountry()!=null && other.getCountry()!=null && getCountry().equals(other.getCountry()))
				)
				&& StringUtil.getNotNull(getCity()).equals(StringUtil.getNotNull(other.getCity()))
				&& StringUtil.getNotNull(getPostcode()).equals(StringUtil.getNotNull(other.getPostcode()))
				&& StringUtil.getNotNull(getStreet()).equals(StringUtil.getNotNull(other.getStreet()))
				&& StringUtil.getNotNull(getHousenumber()).equals(StringUtil.getNotNull(other.getHousenumber()))
				&& StringUtil.getNotNull(getExtension()).equals(StringUtil.getNotNull(other.getExtension())))	{
			return true;
		}
		
		return false;
	}

	public void setRouteSegmentId(Long routeSegmentId) {
		this.routeSegmentId = routeSegmentId;
	}

	public Long getRouteSegmentId() {
		return routeSegmentId;
	}

	public Long getOtherRouteSegmentId() {
		return otherRouteSegmentId;
	}

	public void setOtherRouteSegmentId(Long otherRouteSegmentId) {
		this.otherRouteSegmentId = otherRouteSegmentId;
	}

	public void setIgnoreEmpty(boolean ignoreEmpty) {
		this.ignoreEmpty = ignoreEmpty;
	}

	public boolean isIgnoreEmpty() {
		return ignoreEmpty;
	}

	public Long getMotorSegmentId() {
		return motorSegmentId;
	}

	public void setMotorSegmentId(Long motorSegmentId) {
		this.motorSegmentId = motorSegmentId;
	}

	public Long getFootSegmentId() {
		return footSegmentId;
	}

	public void setFootSegmentId(Long footSegmentId) {
		this.footSegmentId = footSegmentId;
	}

	public Long getBikeSegmentId() {
		return bikeSegmentId;
	}

	public void setBikeSegmentId(Long bikeSegmentId) {
		this.bikeSegmentId = bikeSegmentId;
	}

	public ParcelType getType() {
		return type;
	}

	public void setType(ParcelType type) {
		this.type = type;
	}
	
	public boolean isGeomWanted() {
		return geomWanted;
	}
	
	public void setGeomWanted(boolean geomWanted) {
		this.geomWanted = geomWanted;
	}
	
	@SuppressWarnings("unchecked")
	public LogisticLocationDto<T> clone(T id) {
		LogisticLocationDto<T> clone = new LogisticLocationDto<T>(this);
		// Replaces the id taken over from this object, so the clone equals the original only when
		// the same id is passed.
		clone.setId(id);
		clone.geom = this.geom;
		clone.accesGeom = this.accesGeom;
		clone.lineString = this.lineString;
		clone.tempId = this.tempId;
		clone.routeSegmentId = this.routeSegmentId;
		clone.otherRouteSegmentId = this.otherRouteSegmentId;
		clone.otherAccessGeom = this.otherAccessGeom;
		clone.motorSegmentId = this.motorSegmentId;
		clone.footSegmentId = this.footSegmentId;
		clone.bikeSegmentId = this.bikeSegmentId;
		clone.type = this.type;
		clone.ignoreEmpty = this.ignoreEmpty;
		clone.parcelLocation = this.parcelLocation;

		return clone;
	}

	
	
}
