/*
 * Holds one imported location on the client: address text fields, a country, a geo point, status
 * and process values, two user references and a set of linked location models. Every getter first
 * calls commonCaller.fetchModel while the instance is still a proxy, so reads see loaded state.
 * Public setters go through private variants that skip unchanged values, mark the model dirty,
 * wrap the assignment in a ChangeSet start/finish pair and then fire a value-changed event. The
 * location set is loaded lazily through fetchChildren, rebuilt from DTOs in
 * updateMasterRelationsByDto and dropped when the model becomes a proxy again. createDto and
 * createProxy build outgoing DTOs keyed by id and version, or by a temporary UUID while unsaved.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.ImportedLocationFullDto;
import de.alrevio.peppergis.dto.base.ImportedLocationProxyDto;
import de.alrevio.peppergis.dto.base.LocationDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.ImportedLocationProcess;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * The two type arguments are the full DTO read by updateByDto and written by createDto, and the
 * identity-only DTO returned by createProxy.
 */
public class ImportedLocationModelImpl extends AbstractModel<ImportedLocationFullDto, ImportedLocationProxyDto> implements ImportedLocationModel
{
	/**
	 * Each constant carries the property name given to ChangeSet.startChange, and the constant
	 * itself is passed to fireValueChanged; LOCATION's name is also the relation key handed to
	 * fetchChildren.
	 */
	public static enum ImportedLocationModelEnum
	{
		INFORMATION("information"),
		COUNTRY("country"),
		CITY("city"),
		DISTRICT("district"),
		POSTCODE("postcode"),
		STREET("street"),
		HOUSENUMBER("housenumber"),
		HOUSENUMBER_EXTENSION("housenumberExtension"),
		GEO_LOCATION("geoLocation"),
		LOCATION("location"),
		STATUS("status"),
		PROCESS("process"),
		EDITOR_USER("editorUser"),
		LOGIN_USER("loginUser"),;

		private String propertyName;

		private ImportedLocationModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}

	/**
	 * Unlike the setters, this passes null rather than a property name to ChangeSet.startChange
	 * and assigns nothing between start and finish.
	 */
	public ImportedLocationModelImpl()
	{
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Instanziiert nur eine (in) Valide Instanz, das bedeutet nicht, das
	 * sie vorhanden sein muss in Wirklichkeit.
	 */
	public ImportedLocationModelImpl(Long id, CommonCaller commonCaller)
	{
		// Sets no field of its own; the values stay null until fetchModel or updateByDto fills
		// them.
		super(id, commonCaller);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private String information;

	/**
	 * While isProxy is true, fetchModel runs before the field is read; every getter in this class
	 * follows the same pattern.
	 */
	public String getInformation()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return information;
	}

	public void setInformation(String information)
	{
		setInformation(information, true);
	}

	/**
	 * The old value is read through the getter, so a proxy is loaded before the comparison;
	 * EqualsBuilder treats two nulls as equal, so setting null over null returns early with no
	 * dirty flag, ChangeSet entry or event.
	 */
	private void setInformation(String information, boolean setDirty)
	{
		String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, information).isEquals())
		{
			return;
		}

		// With setDirty false the field is still assigned and the event still fires, but the model
		// is not marked dirty and no ChangeSet entry is opened.
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.INFORMATION.getPropertyName());
		}

		// The assignment sits between startChange and finishChange so the change is recorded under
		// this property's name.
		this.information = information;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		// Fired after finishChange, with the new value first and the old value second.
		fireValueChanged(ImportedLocationModelEnum.INFORMATION, information, oldInformation);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private Country country;

	public Country getCountry()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return country;
	}

	public void setCountry(Country country)
	{
		setCountry(country, true);
	}

	/**
	 * Same sequence as setInformation; whether two countries count as equal is decided by
	 * Country.equals through EqualsBuilder.
	 */
	private void setCountry(Country country, boolean setDirty)
	{
		Country oldCountry = getCountry();
		if (new EqualsBuilder().append(oldCountry, country).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.COUNTRY.getPropertyName());
		}

		this.country = country;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.COUNTRY, country, oldCountry);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private String city;

	public String getCity()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return city;
	}

	public void setCity(String city)
	{
		setCity(city, true);
	}

	private void setCity(String city, boolean setDirty)
	{
		String oldCity = getCity();
		if (new EqualsBuilder().append(oldCity, city).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.CITY.getPropertyName());
		}

		this.city = city;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.CITY, city, oldCity);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private String district;

	public String getDistrict()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return district;
	}

	public void setDistrict(String district)
	{
		setDistrict(district, true);
	}

	private void setDistrict(String district, boolean setDirty)
	{
		String oldDistrict = getDistrict();
		if (new EqualsBuilder().append(oldDistrict, district).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.DISTRICT.getPropertyName());
		}

		this.district = district;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.DISTRICT, district, oldDistrict);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private String postcode;

	public String getPostcode()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return postcode;
	}

	public void setPostcode(String postcode)
	{
		setPostcode(postcode, true);
	}

	private void setPostcode(String postcode, boolean setDirty)
	{
		String oldPostcode = getPostcode();
		if (new EqualsBuilder().append(oldPostcode, postcode).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.POSTCODE.getPropertyName());
		}

		this.postcode = postcode;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.POSTCODE, postcode, oldPostcode);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private String street;

	public String getStreet()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return street;
	}

	public void setStreet(String street)
	{
		setStreet(street, true);
	}

	private void setStreet(String street, boolean setDirty)
	{
		String oldStreet = getStreet();
		if (new EqualsBuilder().append(oldStreet, street).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.STREET.getPropertyName());
		}

		this.street = street;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.STREET, street, oldStreet);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private String housenumber;

	public String getHousenumber()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return housenumber;
	}

	public void setHousenumber(String housenumber)
	{
		setHousenumber(housenumber, true);
	}

	private void setHousenumber(String housenumber, boolean setDirty)
	{
		String oldHousenumber = getHousenumber();
		if (new EqualsBuilder().append(oldHousenumber, housenumber).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.HOUSENUMBER.getPropertyName());
		}

		this.housenumber = housenumber;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.HOUSENUMBER, housenumber, oldHousenumber);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private String housenumberExtension;

	public String getHousenumberExtension()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return housenumberExtension;
	}

	public void setHousenumberExtension(String housenumberExtension)
	{
		setHousenumberExtension(housenumberExtension, true);
	}

	private void setHousenumberExtension(String housenumberExtension, boolean setDirty)
	{
		String oldHousenumberExtension = getHousenumberExtension();
		if (new EqualsBuilder().append(oldHousenumberExtension, housenumberExtension).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.HOUSENUMBER_EXTENSION.getPropertyName());
		}

		this.housenumberExtension = housenumberExtension;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.HOUSENUMBER_EXTENSION, housenumberExtension, oldHousenumberExtension);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private ImmutablePoint geoLocation;

	public ImmutablePoint getGeoLocation()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return geoLocation;
	}

	public void setGeoLocation(ImmutablePoint geoLocation)
	{
		setGeoLocation(geoLocation, true);
	}

	private void setGeoLocation(ImmutablePoint geoLocation, boolean setDirty)
	{
		ImmutablePoint oldGeoLocation = getGeoLocation();
		// ImmutablePoint.equals decides here, so a new point with equal content does not mark the
		// model dirty or fire an event.
		if (new EqualsBuilder().append(oldGeoLocation, geoLocation).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.GEO_LOCATION.getPropertyName());
		}

		this.geoLocation = geoLocation;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.GEO_LOCATION, geoLocation, oldGeoLocation);
	}

	/*
	 * 
	 * slave
	 *
	 */

	private Set<LocationModel> location = null;

	/**
	 * On first access the set is created empty and, only when the model has an id, filled from
	 * fetchChildren under the "location" key; an unsaved model therefore starts with an empty set
	 * and no server call. Every location accessor below repeats this block.
	 */
	public int countLocation()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (location == null)
		{
			location = new LinkedHashSet<LocationModel>();
			if (getId() != null)
			{
				Collection locationCollection = commonCaller.fetchChildren(this, ImportedLocationModelEnum.LOCATION.getPropertyName());
				location.addAll(locationCollection);
			}
		}
		return location.size();
	}

	public Iterator<LocationModel> iterateLocation()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (location == null)
		{
			location = new LinkedHashSet<LocationModel>();
			if (getId() != null)
			{
				Collection locationCollection = commonCaller.fetchChildren(this, ImportedLocationModelEnum.LOCATION.getPropertyName());
				location.addAll(locationCollection);
			}
		}
		// Wraps the live set in an ImmutableIterator; the set itself is changed only by
		// addALocation, removeALocation, clearLocation and the DTO update methods.
		return new ImmutableIterator<LocationModel>(location);
	}

	public Iterable<LocationModel> iterableLocation()
	{
		// Calls iterateLocation once, so the Iterable walks the iterator taken at this moment.
		return new IteratorIterable<LocationModel>(iterateLocation());
	}

	public void addALocation(LocationModel aLocation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (location == null)
		{
			location = new LinkedHashSet<LocationModel>();
			if (getId() != null)
			{
				Collection locationCollection = commonCaller.fetchChildren(this, ImportedLocationModelEnum.LOCATION.getPropertyName());
				location.addAll(locationCollection);
			}
		}
		// Adding an element already in the set returns here with no event and no back-reference
		// call; a null argument not yet present is added and reported, only setImportedLocation is
		// skipped for it.
		if (location.contains(aLocation))
		{
			return;
		}
		location.add(aLocation);
		// Unlike the scalar setters, adding neither marks the model dirty nor records a ChangeSet
		// entry; the event passes the added element as new value and null as old.
		fireValueChanged(ImportedLocationModelEnum.LOCATION, aLocation, null);
		if (aLocation != null)
		{
			// The set already holds the element, so if setImportedLocation re-enters addALocation
			// on this model the contains check ends that call.
			aLocation.setImportedLocation(this);
		}
	}

	public void removeALocation(LocationModel aLocation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (location == null)
		{
			location = new LinkedHashSet<LocationModel>();
			if (getId() != null)
			{
				Collection locationCollection = commonCaller.fetchChildren(this, ImportedLocationModelEnum.LOCATION.getPropertyName());
				location.addAll(locationCollection);
			}
		}
		if (!location.contains(aLocation))
		{
			return;
		}
		location.remove(aLocation);
		// Carries the removed element as new value and null as old, the same argument shape as an
		// add, so listeners cannot tell add from remove by the arguments alone.
		fireValueChanged(ImportedLocationModelEnum.LOCATION, aLocation, null);
		if (aLocation != null)
		{
			// Clears the back reference only after the element has left the set, so a re-entrant
			// removeALocation stops at the contains check.
			aLocation.setImportedLocation(null);
		}
	}

	public void clearLocation()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (location == null)
		{
			location = new LinkedHashSet<LocationModel>();
			if (getId() != null)
			{
				Collection locationCollection = commonCaller.fetchChildren(this, ImportedLocationModelEnum.LOCATION.getPropertyName());
				location.addAll(locationCollection);
			}
		}
		// The copy keeps the old elements so their back references can be cleared after the set is
		// emptied; one event with two nulls is fired before those calls.
		ArrayList<LocationModel> oldLocation = new ArrayList<LocationModel>(location);
		location.clear();
		fireValueChanged(ImportedLocationModelEnum.LOCATION, null, null);
		for (LocationModel oldALocation : oldLocation)
		{
			if (oldALocation != null)
			{
				oldALocation.setImportedLocation(null);
			}
		}
	}

	public boolean isLocationEmpty()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (location == null)
		{
			location = new LinkedHashSet<LocationModel>();
			if (getId() != null)
			{
				Collection locationCollection = commonCaller.fetchChildren(this, ImportedLocationModelEnum.LOCATION.getPropertyName());
				location.addAll(locationCollection);
			}
		}
		return location.isEmpty();
	}

	public boolean containsALocation(LocationModel aLocation)
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if (location == null)
		{
			location = new LinkedHashSet<LocationModel>();
			if (getId() != null)
			{
				Collection locationCollection = commonCaller.fetchChildren(this, ImportedLocationModelEnum.LOCATION.getPropertyName());
				location.addAll(locationCollection);
			}
		}
		return location.contains(aLocation);
	}
	/**
	 * Reports whether the set is loaded without triggering fetchModel or fetchChildren; it turns
	 * false again after setProxy(true) or an update whose DTO has no location array.
	 */
	public boolean isLocationInitialized()
	{
		return location != null;
	}

	/*
	 * 
	 * basic
	 *
	 */

	private ImportedLocationStatus status;

	public ImportedLocationStatus getStatus()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return status;
	}

	public void setStatus(ImportedLocationStatus status)
	{
		setStatus(status, true);
	}

	private void setStatus(ImportedLocationStatus status, boolean setDirty)
	{
		ImportedLocationStatus oldStatus = getStatus();
		if (new EqualsBuilder().append(oldStatus, status).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.STATUS.getPropertyName());
		}

		this.status = status;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.STATUS, status, oldStatus);
	}

	/*
	 * 
	 * basic
	 *
	 */

	private ImportedLocationProcess process;

	public ImportedLocationProcess getProcess()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return process;
	}

	public void setProcess(ImportedLocationProcess process)
	{
		setProcess(process, true);
	}

	private void setProcess(ImportedLocationProcess process, boolean setDirty)
	{
		ImportedLocationProcess oldProcess = getProcess();
		if (new EqualsBuilder().append(oldProcess, process).isEquals())
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.PROCESS.getPropertyName());
		}

		this.process = process;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.PROCESS, process, oldProcess);
	}

	/*
	 * 
	 * master
	 *
	 */

	private UserModel editorUser;

	public UserModel getEditorUser()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return editorUser;
	}

	public void setEditorUser(UserModel editorUser)
	{
		setEditorUser(editorUser, true);
	}

	private void setEditorUser(UserModel editorUser, boolean setDirty)
	{
		UserModel oldEditorUser = getEditorUser();
		// Compared by reference rather than equals, so a different UserModel instance for the same
		// user counts as a change and fires an event.
		if (oldEditorUser == editorUser)
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.EDITOR_USER.getPropertyName());
		}

		this.editorUser = editorUser;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.EDITOR_USER, editorUser, oldEditorUser);
	}

	/*
	 * 
	 * master
	 *
	 */

	private UserModel loginUser;

	public UserModel getLoginUser()
	{
		if (isProxy())
		{
			commonCaller.fetchModel(this);
		}
		return loginUser;
	}

	public void setLoginUser(UserModel loginUser)
	{
		setLoginUser(loginUser, true);
	}

	private void setLoginUser(UserModel loginUser, boolean setDirty)
	{
		UserModel oldLoginUser = getLoginUser();
		if (oldLoginUser == loginUser)
		{
			return;
		}

		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(this, ImportedLocationModelEnum.LOGIN_USER.getPropertyName());
		}

		this.loginUser = loginUser;

		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(ImportedLocationModelEnum.LOGIN_USER, loginUser, oldLoginUser);
	}

	/*
	 * 
	 * util
	 *
	 */

	public void setProxy(boolean proxy)
	{
		// Turning back into a proxy discards the loaded location set, so the next location
		// accessor fetches children again.
		super.setProxy(proxy);
		if (proxy)
		{
			location = null;
		}
	}

	/**
	 * Fields are assigned directly, bypassing the setters, so no dirty flag, ChangeSet entry or
	 * event results from this update.
	 */
	protected void updateByDto(ImportedLocationFullDto importedLocationDto)
	{
		information = importedLocationDto.getInformation();
		country = importedLocationDto.getCountry();
		city = importedLocationDto.getCity();
		district = importedLocationDto.getDistrict();
		postcode = importedLocationDto.getPostcode();
		street = importedLocationDto.getStreet();
		housenumber = importedLocationDto.getHousenumber();
		housenumberExtension = importedLocationDto.getHousenumberExtension();

		ImmutablePointDto geoLocation = importedLocationDto.getGeoLocation();
		// The point is unwrapped from its DTO; a missing DTO leaves the field null.
		this.geoLocation = geoLocation==null?null:geoLocation.getGeoObject();

		// When the DTO carries a location array the set is only created or emptied here, filling
		// happens in updateMasterRelationsByDto; when the array is null the current set is left
		// untouched.
		LocationDto[] location = importedLocationDto.getLocation();
		if (location != null)
		{
			if (this.location == null)
			{
				this.location = new LinkedHashSet<LocationModel>();
			}
			else
			{
				this.location.clear();
			}
		}
		status = importedLocationDto.getStatus();
		process = importedLocationDto.getProcess();

		// Both user references are resolved through the model cache rather than built from the
		// DTO.
		editorUser = (UserModel) getModelCache().getModel(importedLocationDto.getEditorUser());
		loginUser = (UserModel) getModelCache().getModel(importedLocationDto.getLoginUser());
	}

	@Override
	protected void updateMasterRelationsByDto(ImportedLocationFullDto importedLocationDto)
	{
		// Unlike updateByDto, a null array resets the set to null, so the next accessor loads it
		// through fetchChildren; a present array rebuilds the set from cached models in DTO order,
		// dropping duplicates.
		LocationDto[] location = importedLocationDto.getLocation();
		if (location != null)
		{
			if (this.location == null)
			{
				this.location = new LinkedHashSet<LocationModel>();
			}
			else
			{
				this.location.clear();
			}
			for (LocationDto aLocationDto : location)
			{
				LocationModel aLocationModel = (LocationModel) getModelCache().getModel(aLocationDto);
				this.location.add(aLocationModel);
			}
		}
		else
		{
			this.location = null;
		}
	}

	/**
	 * Each related DTO is checked against a model already in the cache for the same class and id;
	 * relations with no cached model are skipped, and the first StaleStateException thrown by
	 * checkStaleState stops the check and propagates.
	 */
	@Override
	protected void checkStaleByDto(ImportedLocationFullDto importedLocationDto) throws StaleStateException
	{
		LocationDto[] aLocationDtos = importedLocationDto.getLocation();
		if (aLocationDtos != null)
		{
			//lazy
			for (LocationDto aLocationDto : aLocationDtos)
			{
				LocationModelImpl aLocationModel = (LocationModelImpl) getModelCache().getModel(LocationModel.class, aLocationDto.getId());
				if (aLocationModel != null)
				{
					aLocationModel.checkStaleState(aLocationDto);
				}
			}
		}

		UserDto editorUserDto = importedLocationDto.getEditorUser();
		if (editorUserDto != null)
		{
			// User DTOs without an id have no cached counterpart to compare, so they are skipped.
			if(editorUserDto.getId()!=null)
			{
				UserModelImpl editorUserModel = (UserModelImpl) getModelCache().getModel(UserModel.class, editorUserDto.getId());
				if (editorUserModel != null)
				{
					editorUserModel.checkStaleState(editorUserDto);
				}
			}
		}

		UserDto loginUserDto = importedLocationDto.getLoginUser();
		if (loginUserDto != null)
		{
			if(loginUserDto.getId()!=null)
			{
				UserModelImpl loginUserModel = (UserModelImpl) getModelCache().getModel(UserModel.class, loginUserDto.getId());
				if (loginUserModel != null)
				{
					loginUserModel.checkStaleState(loginUserDto);
				}
			}
		}
	}

	/**
	 * Reads every value through its getter, so a proxy is loaded before the DTO is built; the
	 * location set is not copied into the DTO.
	 */
	public ImportedLocationFullDto createDto()
	{
		ImportedLocationFullDto importedLocationDto;
		{
			Long id = getId();
			if (id == null)
			{
				// An unsaved model has no id or version yet, so the DTO is keyed by the temporary
				// UUID instead.
				importedLocationDto = new ImportedLocationFullDto(getTempUUID());
			}
			else
			{
				importedLocationDto = new ImportedLocationFullDto(id, getVersion());
			}
		}
		importedLocationDto.setInformation(getInformation());
		importedLocationDto.setCountry(getCountry());
		importedLocationDto.setCity(getCity());
		importedLocationDto.setDistrict(getDistrict());
		importedLocationDto.setPostcode(getPostcode());
		importedLocationDto.setStreet(getStreet());
		importedLocationDto.setHousenumber(getHousenumber());
		importedLocationDto.setHousenumberExtension(getHousenumberExtension());

		ImmutablePoint geoLocation = getGeoLocation();
		importedLocationDto.setGeoLocation(ImmutablePointDto.create(geoLocation));

		importedLocationDto.setStatus(getStatus());
		importedLocationDto.setProcess(getProcess());
		{
			UserModelImpl editorUser = (UserModelImpl) getEditorUser();
			if(editorUser!=null)
			{
				// Users are sent as proxy DTOs carrying only their identity, not their full state;
				// a null user leaves the DTO field unset.
				importedLocationDto.setEditorUser(editorUser.createProxy());
			}
		}
		{
			UserModelImpl loginUser = (UserModelImpl) getLoginUser();
			if(loginUser!=null)
			{
				importedLocationDto.setLoginUser(loginUser.createProxy());
			}
		}
		return importedLocationDto;
	}

	/**
	 * Carries identity only: the temporary UUID while unsaved, otherwise id and version, with no
	 * field values.
	 */
	@Override
	public ImportedLocationProxyDto createProxy()
	{
		ImportedLocationProxyDto importedLocationDto;
		{
			Long id = getId();
			if (id == null)
			{
				importedLocationDto = new ImportedLocationProxyDto(getTempUUID());
			}
			else
			{
				importedLocationDto = new ImportedLocationProxyDto(id, getVersion());
			}
		}
		return importedLocationDto;
	}
}
