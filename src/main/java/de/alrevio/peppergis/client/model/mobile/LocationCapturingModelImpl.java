/*
 * Client-side model of a captured location: address parts, a geo point, two timestamps, and links
 * to an account and a stop. Every getter first has commonCaller fetch the model while it is still
 * a proxy. Every public setter skips an equal value, marks the model dirty, wraps the field write
 * in a ChangeSet change named by the enum's property name, and then fires a value-changed event.
 * updateByDto fills the fields straight from a full DTO without dirty flags or events. createDto
 * and createProxy build the outgoing DTOs from the getters.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.mobile.LocationCapturingFullDto;
import de.alrevio.peppergis.dto.mobile.LocationCapturingProxyDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Uses the full DTO type for complete state, and the proxy DTO type for references that carry only
 * identity and version.
 */
public class LocationCapturingModelImpl extends
		AbstractModel<LocationCapturingFullDto, LocationCapturingProxyDto>
		implements LocationCapturingModel {

	// property fields
	private AccountModel account;
	/**
	 * Address parts are plain strings compared with EqualsBuilder, so replacing null with null
	 * counts as no change.
	 */
	private String country;
	private String postcode;
	private String city;
	private String district;
	private String street;
	private String housenumber;
	private String housenumberExtension;
	/**
	 * Held here as an ImmutablePoint but exchanged as an ImmutablePointDto; updateByDto and
	 * createDto convert between the two.
	 */
	private ImmutablePoint geoLocation;

	/**
	 * Both timestamps are compared through Date.equals, so a new Date with the same millisecond
	 * value counts as unchanged.
	 */
	private Date mobileTime;
	private Date syncTime;
	// master fields
	private StopModel stop;

	/**
	 * Names each property. getPropertyName gives the string passed to ChangeSet.startChange, and
	 * the constant itself goes to fireValueChanged. The strings match the field names, so keep
	 * them in step when renaming a field.
	 */
	public enum LocationCapturingModelEnum {
		ACCOUNT("account"), COUNTRY("country"), POSTCODE("postcode"), CITY(
				"city"), DISTRICT("district"), STREET("street"), HOUSENUMBER(
				"housenumber"), HOUSENUMBER_EXTENSION("housenumberExtension"), GEO_LOCATION(
				"geoLocation"), MOBILE_TIME("mobileTime"), SYNC_TIME("syncTime"), STOP(
				"stop");

		private String propertyName;

		private LocationCapturingModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Constructor for a model built locally, without an id or a commonCaller.
	 */
	public LocationCapturingModelImpl() {
		// opens and closes an empty change for this new model
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Constructor for a model known by id. Unlike the no-arg constructor it opens no ChangeSet
	 * change. commonCaller is what the getters use to fetch the model while it is a proxy.
	 */
	public LocationCapturingModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AccountModel getAccount() {
		// While the model is a proxy, commonCaller is asked to fetch it before the field is read;
		// every getter in this class starts with this check.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.account;
	}

	@Override
	public void setAccount(AccountModel account) {
		setAccount(account, true);
	}

	/**
	 * Shared body of the account setter. With setDirty false the field still changes and the event
	 * still fires, but no dirty flag or ChangeSet change is recorded.
	 */
	private void setAccount(AccountModel account, boolean setDirty) {
		// Reading through the getter rather than the field means a proxy is fetched before the
		// comparison and before the old value is captured for the event.
		AccountModel oldAccount = getAccount();
		// Accounts are compared by identity, not equals, so only the very same instance returns
		// early.
		if (oldAccount == account) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// startChange and finishChange bracket only the field write, so the ChangeSet records
			// this assignment under the name "account".
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.ACCOUNT.getPropertyName());
		}
		this.account = account;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after finishChange, new value first and old value second; an equal value
		// has already returned above and fires nothing.
		fireValueChanged(LocationCapturingModelEnum.ACCOUNT, account, oldAccount);
	}

	@Override
	public String getCountry() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.country;
	}

	@Override
	public void setCountry(String country) {
		setCountry(country, true);
	}

	private void setCountry(String country, boolean setDirty) {
		String oldCountry = getCountry();
		// EqualsBuilder treats two nulls as equal and otherwise uses equals, so setting "DE" over
		// "DE" returns here with no dirty flag, change or event.
		if (new EqualsBuilder().append(oldCountry, country).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.COUNTRY.getPropertyName());
		}
		this.country = country;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.COUNTRY, country,
				oldCountry);
	}

	@Override
	public String getPostcode() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.postcode;
	}

	@Override
	public void setPostcode(String postcode) {
		setPostcode(postcode, true);
	}

	private void setPostcode(String postcode, boolean setDirty) {
		String oldPostcode = getPostcode();
		if (new EqualsBuilder().append(oldPostcode, postcode).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.POSTCODE.getPropertyName());
		}
		this.postcode = postcode;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.POSTCODE, postcode,
				oldPostcode);
	}

	@Override
	public String getCity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.city;
	}

	@Override
	public void setCity(String city) {
		setCity(city, true);
	}

	private void setCity(String city, boolean setDirty) {
		String oldCity = getCity();
		if (new EqualsBuilder().append(oldCity, city).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.CITY.getPropertyName());
		}
		this.city = city;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.CITY, city, oldCity);
	}

	@Override
	public String getDistrict() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.district;
	}

	@Override
	public void setDistrict(String district) {
		setDistrict(district, true);
	}

	private void setDistrict(String district, boolean setDirty) {
		String oldDistrict = getDistrict();
		if (new EqualsBuilder().append(oldDistrict, district).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.DISTRICT.getPropertyName());
		}
		this.district = district;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.DISTRICT, district,
				oldDistrict);
	}

	@Override
	public String getStreet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.street;
	}

	@Override
	public void setStreet(String street) {
		setStreet(street, true);
	}

	private void setStreet(String street, boolean setDirty) {
		String oldStreet = getStreet();
		if (new EqualsBuilder().append(oldStreet, street).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.STREET.getPropertyName());
		}
		this.street = street;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.STREET, street, oldStreet);
	}

	@Override
	public String getHousenumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.housenumber;
	}

	@Override
	public void setHousenumber(String housenumber) {
		setHousenumber(housenumber, true);
	}

	private void setHousenumber(String housenumber, boolean setDirty) {
		String oldHousenumber = getHousenumber();
		if (new EqualsBuilder().append(oldHousenumber, housenumber).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.HOUSENUMBER.getPropertyName());
		}
		this.housenumber = housenumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.HOUSENUMBER, housenumber,
				oldHousenumber);
	}

	@Override
	public String getHousenumberExtension() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.housenumberExtension;
	}

	@Override
	public void setHousenumberExtension(String housenumberExtension) {
		setHousenumberExtension(housenumberExtension, true);
	}

	private void setHousenumberExtension(String housenumberExtension,
			boolean setDirty) {
		String oldHousenumberExtension = getHousenumberExtension();
		if (new EqualsBuilder().append(oldHousenumberExtension,
				housenumberExtension).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							LocationCapturingModelEnum.HOUSENUMBER_EXTENSION
									.getPropertyName());
		}
		this.housenumberExtension = housenumberExtension;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				LocationCapturingModelEnum.HOUSENUMBER_EXTENSION,
				housenumberExtension, oldHousenumberExtension);
	}

	@Override
	public ImmutablePoint getGeoLocation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.geoLocation;
	}

	@Override
	public void setGeoLocation(ImmutablePoint geoLocation) {
		setGeoLocation(geoLocation, true);
	}

	private void setGeoLocation(ImmutablePoint geoLocation, boolean setDirty) {
		ImmutablePoint oldGeoLocation = getGeoLocation();
		// Points are compared with ImmutablePoint.equals, unlike account and stop, which are
		// compared by identity.
		if (new EqualsBuilder().append(oldGeoLocation, geoLocation).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.GEO_LOCATION.getPropertyName());
		}
		this.geoLocation = geoLocation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.GEO_LOCATION, geoLocation,
				oldGeoLocation);
	}

	@Override
	public Date getMobileTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.mobileTime;
	}

	@Override
	public void setMobileTime(Date mobileTime) {
		setMobileTime(mobileTime, true);
	}

	private void setMobileTime(Date mobileTime, boolean setDirty) {
		Date oldMobileTime = getMobileTime();
		if (new EqualsBuilder().append(oldMobileTime, mobileTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.MOBILE_TIME.getPropertyName());
		}
		this.mobileTime = mobileTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.MOBILE_TIME, mobileTime,
				oldMobileTime);
	}

	@Override
	public Date getSyncTime() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.syncTime;
	}

	@Override
	public void setSyncTime(Date syncTime) {
		setSyncTime(syncTime, true);
	}

	private void setSyncTime(Date syncTime, boolean setDirty) {
		Date oldSyncTime = getSyncTime();
		if (new EqualsBuilder().append(oldSyncTime, syncTime).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.SYNC_TIME.getPropertyName());
		}
		this.syncTime = syncTime;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.SYNC_TIME, syncTime,
				oldSyncTime);
	}

	@Override
	public StopModel getStop() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.stop;
	}

	@Override
	public void setStop(StopModel stop) {
		setStop(stop, true);
	}

	/**
	 * Keeps the link in both directions: besides updating this field, it removes this capturing
	 * from the old stop and adds it to the new one.
	 */
	private void setStop(StopModel stop, boolean setDirty) {
		StopModel oldStop = getStop();
		// The identity check comes before any unlinking, so setting the current stop again neither
		// removes nor re-adds this capturing.
		if (oldStop == stop) {
			return;
		}
		// The old stop is unlinked before the field changes, and the new stop is linked only after
		// the event has fired.
		if (oldStop != null) {
			oldStop.removeLocationCapturing(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					LocationCapturingModelEnum.STOP.getPropertyName());
		}
		this.stop = stop;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LocationCapturingModelEnum.STOP, stop, oldStop);
		if (this.stop != null) {
			this.stop.addLocationCapturing(this);
		}
	}

	/**
	 * Overwrites every field from the DTO without going through the setters, so no dirty flag,
	 * ChangeSet change or value-changed event results.
	 */
	@Override
	protected void updateByDto(LocationCapturingFullDto locationCapturingDto) {
		// Account and stop are resolved to models through the model cache from the DTOs they
		// arrive as, rather than kept as DTOs.
		account = (AccountModel) getModelCache().getModel(
				locationCapturingDto.getAccount());
		country = locationCapturingDto.getCountry();
		postcode = locationCapturingDto.getPostcode();
		city = locationCapturingDto.getCity();
		district = locationCapturingDto.getDistrict();
		street = locationCapturingDto.getStreet();
		housenumber = locationCapturingDto.getHousenumber();
		housenumberExtension = locationCapturingDto.getHousenumberExtension();
		// A null point DTO leaves geoLocation null instead of calling getGeoObject on it.
		ImmutablePointDto geoLocation = locationCapturingDto.getGeoLocation();
		this.geoLocation = geoLocation == null ? null : geoLocation
				.getGeoObject();
		mobileTime = locationCapturingDto.getMobileTime();
		syncTime = locationCapturingDto.getSyncTime();
		stop = (StopModel) getModelCache().getModel(
				locationCapturingDto.getStop());
	}

	/**
	 * Intentionally empty: the stop link is already assigned in updateByDto.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			LocationCapturingFullDto locationCapturingDto) {
	}

	/**
	 * Checks only the related account and stop, not this model's own fields. Each is checked when
	 * its DTO has an id and a model with that id is in the cache.
	 */
	@Override
	protected void checkStaleByDto(LocationCapturingFullDto locationCapturingDto)
			throws StaleStateException {
		AccountDto accountDto = locationCapturingDto.getAccount();
		if (accountDto != null && accountDto.getId() != null) {
			AccountModelImpl accountModel = (AccountModelImpl) getModelCache()
					.getModel(AccountModel.class, accountDto.getId());
			// A related model that is not in the cache is skipped, since there is no local model
			// to check against.
			if (accountModel != null) {
				accountModel.checkStaleState(accountDto);
			}
		}
		StopDto stopDto = locationCapturingDto.getStop();
		if (stopDto != null && stopDto.getId() != null) {
			StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(
					StopModel.class, stopDto.getId());
			if (stopModel != null) {
				stopModel.checkStaleState(stopDto);
			}
		}
	}

	/**
	 * Builds a full DTO from the getters, so a proxy model is fetched before its values are
	 * copied.
	 */
	@Override
	public LocationCapturingFullDto createDto() {
		LocationCapturingFullDto locationCapturingDto;
		Long id = getId();
		// A model without an id is identified by its temp UUID; otherwise the id and version are
		// sent.
		if (id == null) {
			locationCapturingDto = new LocationCapturingFullDto(getTempUUID());
		} else {
			locationCapturingDto = new LocationCapturingFullDto(id,
					getVersion());
		}
		{
			AccountModelImpl account = (AccountModelImpl) getAccount();
			if (account != null) {
				// The account is sent as its proxy DTO rather than a full DTO; a null account
				// leaves the DTO's account unset.
				locationCapturingDto.setAccount(account.createProxy());
			}
		}
		locationCapturingDto.setCountry(getCountry());
		locationCapturingDto.setPostcode(getPostcode());
		locationCapturingDto.setCity(getCity());
		locationCapturingDto.setDistrict(getDistrict());
		locationCapturingDto.setStreet(getStreet());
		locationCapturingDto.setHousenumber(getHousenumber());
		locationCapturingDto.setHousenumberExtension(getHousenumberExtension());
		{
			// The point goes through ImmutablePointDto.create, and updateByDto reverses this with
			// getGeoObject.
			ImmutablePoint geoLocation = getGeoLocation();
			locationCapturingDto.setGeoLocation(ImmutablePointDto
					.create(geoLocation));
		}
		locationCapturingDto.setMobileTime(getMobileTime());
		locationCapturingDto.setSyncTime(getSyncTime());
		{
			StopModelImpl stop = (StopModelImpl) getStop();
			if (stop != null) {
				locationCapturingDto.setStop(stop.createProxy());
			}
		}
		return locationCapturingDto;
	}

	@Override
	public LocationCapturingProxyDto createProxy() {
		LocationCapturingProxyDto locationCapturingDto;
		Long id = getId();
		if (id == null) {
			locationCapturingDto = new LocationCapturingProxyDto(getTempUUID());
		} else {
			locationCapturingDto = new LocationCapturingProxyDto(id,
					getVersion());
		}
		return locationCapturingDto;
	}

}
