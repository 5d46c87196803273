/*
 * Records one captured location for an account: a postal address split into text parts, a
 * geographic point, two timestamps and a stop link. The address strings and geoLocation are
 * separate slots; nothing here checks that they describe the same place or fills one from the
 * other. All fields start null and change only through setters.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Date;

/**
 * Full form of a location capturing: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class LocationCapturingFullDto extends AbstractSpecificDto implements LocationCapturingDto {

	private static final long serialVersionUID = -7580129638960026178L;

	private AccountDto account;
	private String country;
	private String postcode;
	private String city;
	private String district;
	private String street;
	/**
	 * A String, so leading zeros and letters pass through unchanged; "007" stays "007" rather than
	 * becoming 7.
	 */
	private String housenumber;
	private String housenumberExtension;
	/**
	 * The point is held as given, with no range check on its coordinates here.
	 */
	private ImmutablePointDto geoLocation;
	/**
	 * Both Dates are mutable and kept by reference, and nothing orders them, so a syncTime earlier
	 * than mobileTime is stored as given.
	 */
	private Date mobileTime;
	private Date syncTime;
	/**
	 * Typed by the StopDto interface; check the concrete class before reading fields beyond that
	 * interface.
	 */
	private StopDto stop;

	public LocationCapturingFullDto(Long id, Long version) {
		super(id, version);
	}

	public LocationCapturingFullDto(Long replaceId) {
		super(replaceId);
	}

	public AccountDto getAccount() {
		return account;
	}

	public void setAccount(AccountDto account) {
		this.account = account;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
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

	public String getHousenumberExtension() {
		return housenumberExtension;
	}

	public void setHousenumberExtension(String housenumberExtension) {
		this.housenumberExtension = housenumberExtension;
	}

	public ImmutablePointDto getGeoLocation() {
		return geoLocation;
	}

	public void setGeoLocation(ImmutablePointDto geoLocation) {
		this.geoLocation = geoLocation;
	}

	public Date getMobileTime() {
		return mobileTime;
	}

	public void setMobileTime(Date mobileTime) {
		this.mobileTime = mobileTime;
	}

	public Date getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(Date syncTime) {
		this.syncTime = syncTime;
	}

	public StopDto getStop() {
		return stop;
	}

	public void setStop(StopDto stop) {
		this.stop = stop;
	}
}
