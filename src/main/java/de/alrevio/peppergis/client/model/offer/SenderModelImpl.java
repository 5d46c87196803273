/*
 * Holds a sender's address as six string properties in a client-side model that can start out as a
 * proxy. While isProxy() reports true, each getter calls commonCaller.fetchModel(this) and then
 * returns its field. Each public setter goes through a private overload that compares the old and
 * new values, marks the model dirty, wraps the assignment in a ChangeSet start/finish pair named
 * after the property, and fires a value-changed event. updateByDto fills the fields from a
 * SenderFullDto, while createDto and createProxy build DTOs in the other direction.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.SenderFullDto;
import de.alrevio.peppergis.dto.offer.SenderProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SenderModelImpl extends
		AbstractModel<SenderFullDto, SenderProxyDto> implements
		SenderModel {

	private String name;
	private String street;
	private String housenumber;
	private String housenumberExtension;
	private String postcode;
	private String city;
	
	/**
	 * Each constant names one property. getPropertyName returns the string passed to
	 * ChangeSet.startChange, which matches the field name, and the constant itself is passed to
	 * fireValueChanged. A new property therefore needs its own constant here.
	 */
	public static enum SenderModelEnum {
		NAME("name"),
		STREET("street"),
		HOUSENUMBER("housenumber"),
		HOUSENUMBER_EXTENSION("housenumberExtension"),
		POSTCODE("postcode"),
		CITY("city"),
		;


		private String propertyName;

		private SenderModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once finishes a ChangeSet change for this object with a null property name. The
	 * id-taking constructor below does not do this and leaves its setup to AbstractModel.
	 */
	public SenderModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public SenderModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * When isProxy() is true the fetch runs before the field is read, so every getter call on a
	 * proxy goes through commonCaller. The other five getters follow the same pattern.
	 */
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	/**
	 * Public setters always pass true, so every edit made through them is tracked.
	 */
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Reading the old value through getName may trigger a fetch on a proxy. EqualsBuilder compares
	 * without failing on null: null against null counts as equal and returns early with no dirty
	 * flag, change or event, while null against "Main" goes on. With setDirty false, only the
	 * field and the event change. The other private setters work the same way.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The change is opened before the field is written and finished after it, so the
			// assignment falls inside the change named after the property.
			ChangeSet.startChange(this, SenderModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the assignment and outside the ChangeSet pair, with the new value first and
		// the old value second.
		fireValueChanged(SenderModelEnum.NAME, name, oldName);
	}

	public String getStreet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return street;
	}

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
			ChangeSet.startChange(this, SenderModelEnum.STREET.getPropertyName());
		}
		this.street = street;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SenderModelEnum.STREET, street, oldStreet);
	}

	public String getHousenumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return housenumber;
	}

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
			ChangeSet.startChange(this, SenderModelEnum.HOUSENUMBER.getPropertyName());
		}
		this.housenumber = housenumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SenderModelEnum.HOUSENUMBER, housenumber, oldHousenumber);
	}

	public String getHousenumberExtension() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return housenumberExtension;
	}

	public void setHousenumberExtension(String housenumberExtension) {
		setHousenumberExtension(housenumberExtension, true);
	}

	private void setHousenumberExtension(String housenumberExtension, boolean setDirty) {
		String oldHousenumberExtension = getHousenumberExtension();
		if (new EqualsBuilder().append(oldHousenumberExtension, housenumberExtension).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SenderModelEnum.HOUSENUMBER_EXTENSION.getPropertyName());
		}
		this.housenumberExtension = housenumberExtension;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SenderModelEnum.HOUSENUMBER_EXTENSION, housenumberExtension, oldHousenumberExtension);
	}

	public String getPostcode() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return postcode;
	}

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
			ChangeSet.startChange(this, SenderModelEnum.POSTCODE.getPropertyName());
		}
		this.postcode = postcode;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SenderModelEnum.POSTCODE, postcode, oldPostcode);
	}

	public String getCity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return city;
	}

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
			ChangeSet.startChange(this, SenderModelEnum.CITY.getPropertyName());
		}
		this.city = city;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SenderModelEnum.CITY, city, oldCity);
	}

	/**
	 * Copies all six values straight into the fields without using the setters, so there is no
	 * fetch, no dirty flag, no ChangeSet entry and no event. A null DTO throws
	 * NullPointerException on the first read.
	 */
	protected void updateByDto(SenderFullDto senderDto) {
		name = senderDto.getName();
		street = senderDto.getStreet();
		housenumber = senderDto.getHousenumber();
		housenumberExtension = senderDto.getHousenumberExtension();
		postcode = senderDto.getPostcode();
		city = senderDto.getCity();
	}

	/**
	 * No field of this model refers to another model, so there is nothing to update.
	 */
	@Override
	protected void updateMasterRelationsByDto(SenderFullDto senderDto) {

	}

	/**
	 * Performs no check, so it never throws StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(SenderFullDto senderDto) throws StaleStateException {

	}

	/**
	 * An unsaved model (id null) is identified by getTempUUID and a saved one by id and
	 * getVersion; for example, id 42 gives new SenderFullDto(42, getVersion()). Values are read
	 * through the getters, so a proxy is fetched before copying.
	 */
	public SenderFullDto createDto() {
		Long id = getId();
		SenderFullDto senderDto;
		if (id == null) {
			senderDto = new SenderFullDto(getTempUUID());
		} else {
			senderDto = new SenderFullDto(id, getVersion());
		}
		senderDto.setName(getName());
		senderDto.setStreet(getStreet());
		senderDto.setHousenumber(getHousenumber());
		senderDto.setHousenumberExtension(getHousenumberExtension());
		senderDto.setPostcode(getPostcode());
		senderDto.setCity(getCity());
		return senderDto;
	}

	/**
	 * Makes the same identity choice as createDto but copies no property values and calls no
	 * getter, so a proxy is not fetched.
	 */
	public SenderProxyDto createProxy() {
		Long id = getId();
		SenderProxyDto senderDto;
		if (id == null) {
			senderDto = new SenderProxyDto(getTempUUID());
		} else {
			senderDto = new SenderProxyDto(id, getVersion());
		}
		return senderDto;
	}
}
