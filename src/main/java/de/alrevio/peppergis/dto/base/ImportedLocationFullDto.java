/*
 * Holds an imported address with country, city, district, postcode, street, house number and
 * extension, together with a geographic point, LocationDto references, an ImportedLocationStatus,
 * an ImportedLocationProcess and two UserDto references. All accessors pass values through
 * unchanged. Its fields have the same names and types as ExternalLocationFullDto, but the class
 * implements ImportedLocationDto instead.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.ImportedLocationProcess;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;

/**
 * Full form of an imported location, with the values and relations its client model reads and
 * writes.
 */
public class ImportedLocationFullDto extends AbstractSpecificDto implements ImportedLocationDto {
	private static final long serialVersionUID = -5674199859073862715L;

	/**
	 * Plain string and may be null.
	 */
	private String information;
	private Country country;
	private String city;
	private String district;
	private String postcode;
	private String street;
	private String housenumber;
	/**
	 * Kept apart from housenumber, so an address like 7 b needs both setters.
	 */
	private String housenumberExtension;
	/**
	 * Nothing derives this point from the address fields or the reverse, so the two can describe
	 * different places.
	 */
	private ImmutablePointDto geoLocation;
	/**
	 * Array of LocationDto under a singular name, held by reference with no copy on get or set.
	 */
	private LocationDto[] location;
	/**
	 * Status and process are set independently, so any pairing of the two enum values can be
	 * stored.
	 */
	private ImportedLocationStatus status;
	private ImportedLocationProcess process;
	/**
	 * Editor and login user are separate references that may be equal, different or null.
	 */
	private UserDto editorUser;
	private UserDto loginUser;

	/**
	 * No no-argument constructor exists, so creating one always passes an id and version or a
	 * replaceId to AbstractSpecificDto.
	 */
	public ImportedLocationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ImportedLocationFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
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

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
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

	/**
	 * The same array instance passed to setLocation comes back here.
	 */
	public LocationDto[] getLocation() {
		return location;
	}

	public void setLocation(LocationDto[] location) {
		this.location = location;
	}

	public ImportedLocationStatus getStatus() {
		return status;
	}

	public void setStatus(ImportedLocationStatus status) {
		this.status = status;
	}

	public ImportedLocationProcess getProcess() {
		return process;
	}

	public void setProcess(ImportedLocationProcess process) {
		this.process = process;
	}

	public UserDto getEditorUser() {
		return editorUser;
	}

	public void setEditorUser(UserDto editorUser) {
		this.editorUser = editorUser;
	}

	public UserDto getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(UserDto loginUser) {
		this.loginUser = loginUser;
	}
}
