/*
 * Implementation of the delivery-information model on AbstractModel, holding eight values and no
 * references to other models. Each property follows the same pattern. Its getter first loads a
 * proxy through commonCaller. Its setter compares the old and new values with EqualsBuilder, marks
 * the model dirty, wraps the assignment in a ChangeSet change named by the enum, and then fires a
 * value-changed event. updateByDto copies DTO values straight into the fields, createDto copies
 * them back out through the getters, and createProxy carries identity only.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.OfferDeliveryInformationFullDto;
import de.alrevio.peppergis.dto.offer.OfferDeliveryInformationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.international.country.Country;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class OfferDeliveryInformationModelImpl extends AbstractModel<OfferDeliveryInformationFullDto, OfferDeliveryInformationProxyDto> implements
OfferDeliveryInformationModel {

	/**
	 * Enum to get the property name of OfferDeliveryInformationModel via Enum.
	 * @see OfferDeliveryInformationModel
	 */
	public static enum OfferDeliveryInformationModelEnum{
		/**
		 * The strings name the properties in ChangeSet entries; the constants themselves go to
		 * fireValueChanged.
		 */
		NAME("name"),
		DELIVERY_STREET("deliveryStreet"),
		DELIVERY_HOUSENUMBER("deliveryHousenumber"),
		DELIVERY_HOUSENUMBER_EXTENSION("deliveryHousenumberExtension"),
		DELIVERY_POSTCODE("deliveryPostcode"),
		DELIVERY_CITY("deliveryCity"),
		DELIVERY_COUNTRY("deliveryCountry"),
		SORT_COLUMN("sortColumn");

		private String propertyName;

		private OfferDeliveryInformationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;

	private String deliveryStreet;

	private String deliveryHousenumber;

	private String deliveryHousenumberExtension;

	private String deliveryPostcode;

	private String deliveryCity;

	private Country deliveryCountry;

	private Integer sortColumn;

	/**
	 * Opening and closing a change with a null property name puts a client-created instance into
	 * ChangeSet before any value is set.
	 */
	public OfferDeliveryInformationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for an instance the server already knows; its values load on first getter call while
	 * isProxy() holds.
	 */
	public OfferDeliveryInformationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// Without fetchModel a proxy would return null here even when the stored record has a
		// name.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		this.setName(name, true);
	}

	/**
	 * The setDirty flag switches off only the dirty mark and the ChangeSet entry; the field write
	 * and the event happen either way.
	 */
	private void setName(String name, boolean setDirty) {
		// Using the getter makes a proxy load before the old value is compared and reported in the
		// event.
		String oldName = this.getName();
		// EqualsBuilder treats two nulls as equal and null against a value as unequal, and
		// otherwise uses equals. So setting "Main" over a different String instance "Main" returns
		// here, while null over "Main" goes on.
		if(new EqualsBuilder().append(oldName, name).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			// The change opens before the write and closes right after it, so ChangeSet sees this
			// property written.
			ChangeSet.startChange(this, OfferDeliveryInformationModelEnum.NAME.getPropertyName());
		}

		this.name = name;

		if(setDirty){
			ChangeSet.finishChange();
		}

		// The event fires after the ChangeSet change is closed, with the new value before the old
		// one.
		fireValueChanged(OfferDeliveryInformationModelEnum.NAME, name, oldName);
	}

	@Override
	public String getDeliveryStreet() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryStreet;
	}

	@Override
	public void setDeliveryStreet(String deliveryStreet) {
		this.setDeliveryStreet(deliveryStreet, true);
	}

	private void setDeliveryStreet(String deliveryStreet, boolean setDirty) {
		// Same load-then-compare step as setName, so an unchanged street fires nothing.
		String oldDeliveryStreet = this.getDeliveryStreet();
		if(new EqualsBuilder().append(oldDeliveryStreet, deliveryStreet).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, OfferDeliveryInformationModelEnum.DELIVERY_STREET.getPropertyName());
		}

		this.deliveryStreet = deliveryStreet;

		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferDeliveryInformationModelEnum.DELIVERY_STREET, deliveryStreet, oldDeliveryStreet);
	}

	@Override
	public String getDeliveryHousenumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryHousenumber;
	}

	@Override
	public void setDeliveryHousenumber(String deliveryHousenumber) {
		this.setDeliveryHousenumber(deliveryHousenumber, true);
	}

	private void setDeliveryHousenumber(String deliveryHousenumber, boolean setDirty) {
		String oldDeliveryHousenumber = this.getDeliveryHousenumber();
		// Comparison is by String value, so "12" replacing another "12" is a no-op.
		if(new EqualsBuilder().append(oldDeliveryHousenumber, deliveryHousenumber).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, OfferDeliveryInformationModelEnum.DELIVERY_HOUSENUMBER.getPropertyName());
		}

		this.deliveryHousenumber = deliveryHousenumber;

		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferDeliveryInformationModelEnum.DELIVERY_HOUSENUMBER, deliveryHousenumber, oldDeliveryHousenumber);
	}

	@Override
	public String getDeliveryHousenumberExtension() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryHousenumberExtension;
	}

	@Override
	public void setDeliveryHousenumberExtension(String deliveryHousenumberExtension) {
		this.setDeliveryHousenumberExtension(deliveryHousenumberExtension, true);
	}

	private void setDeliveryHousenumberExtension(String deliveryHousenumberExtension, boolean setDirty) {
		String oldDeliveryHousenumberExtension = this.getDeliveryHousenumberExtension();
		// A null extension replacing a set one counts as a change and is recorded.
		if(new EqualsBuilder().append(oldDeliveryHousenumberExtension, deliveryHousenumberExtension).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, OfferDeliveryInformationModelEnum.DELIVERY_HOUSENUMBER_EXTENSION.getPropertyName());
		}

		this.deliveryHousenumberExtension = deliveryHousenumberExtension;

		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferDeliveryInformationModelEnum.DELIVERY_HOUSENUMBER_EXTENSION, deliveryHousenumberExtension, oldDeliveryHousenumberExtension);
	}

	@Override
	public String getDeliveryPostcode() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryPostcode;
	}

	@Override
	public void setDeliveryPostcode(String deliveryPostcode) {
		this.setDeliveryPostcode(deliveryPostcode, true);
	}

	private void setDeliveryPostcode(String deliveryPostcode, boolean setDirty) {
		String oldDeliveryPostcode = this.getDeliveryPostcode();
		// Same pattern as setName: the equal-value check, then the dirty mark and ChangeSet entry,
		// then the event.
		if(new EqualsBuilder().append(oldDeliveryPostcode, deliveryPostcode).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, OfferDeliveryInformationModelEnum.DELIVERY_POSTCODE.getPropertyName());
		}

		this.deliveryPostcode = deliveryPostcode;

		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferDeliveryInformationModelEnum.DELIVERY_POSTCODE, deliveryPostcode, oldDeliveryPostcode);
	}

	@Override
	public String getDeliveryCity() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryCity;
	}

	@Override
	public void setDeliveryCity(String deliveryCity) {
		this.setDeliveryCity(deliveryCity, true);
	}

	private void setDeliveryCity(String deliveryCity, boolean setDirty) {
		String oldDeliveryCity = this.getDeliveryCity();
		// Only a value that differs from the loaded one reaches the ChangeSet entry below.
		if(new EqualsBuilder().append(oldDeliveryCity, deliveryCity).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, OfferDeliveryInformationModelEnum.DELIVERY_CITY.getPropertyName());
		}

		this.deliveryCity = deliveryCity;

		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferDeliveryInformationModelEnum.DELIVERY_CITY, deliveryCity, oldDeliveryCity);
	}

	@Override
	public Country getDeliveryCountry() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryCountry;
	}

	@Override
	public void setDeliveryCountry(Country deliveryCountry) {
		this.setDeliveryCountry(deliveryCountry, true);
	}

	private void setDeliveryCountry(Country deliveryCountry, boolean setDirty) {
		Country oldDeliveryCountry = this.getDeliveryCountry();
		// Country values are compared with equals, so an equal Country instance set again is a
		// no-op.
		if(new EqualsBuilder().append(oldDeliveryCountry, deliveryCountry).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, OfferDeliveryInformationModelEnum.DELIVERY_COUNTRY.getPropertyName());
		}

		this.deliveryCountry = deliveryCountry;

		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferDeliveryInformationModelEnum.DELIVERY_COUNTRY, deliveryCountry, oldDeliveryCountry);
	}

	@Override
	public Integer getSortColumn() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortColumn;
	}

	@Override
	public void setSortColumn(Integer sortColumn) {
		this.setSortColumn(sortColumn, true);
	}

	private void setSortColumn(Integer sortColumn, boolean setDirty) {
		Integer oldSortColumn = this.getSortColumn();
		// Integers compare by value, so setting 3 over a stored 3 returns here even if the boxed
		// objects differ.
		if(new EqualsBuilder().append(oldSortColumn, sortColumn).isEquals()){
			return;
		}
		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, OfferDeliveryInformationModelEnum.SORT_COLUMN.getPropertyName());
		}

		this.sortColumn = sortColumn;

		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferDeliveryInformationModelEnum.SORT_COLUMN, sortColumn, oldSortColumn);
	}

	/**
	 * Direct field assignment keeps server loading out of the dirty flag, ChangeSet and event
	 * listeners.
	 */
	@Override
	protected void updateByDto(OfferDeliveryInformationFullDto offerDeliveryInformationDto) {
		this.name = offerDeliveryInformationDto.getName();
		this.deliveryStreet = offerDeliveryInformationDto.getDeliveryStreet();
		this.deliveryHousenumber = offerDeliveryInformationDto.getDeliveryHousenumber();
		this.deliveryHousenumberExtension = offerDeliveryInformationDto.getDeliveryHousenumberExtension();
		this.deliveryPostcode = offerDeliveryInformationDto.getDeliveryPostcode();
		this.deliveryCity = offerDeliveryInformationDto.getDeliveryCity();
		this.deliveryCountry = offerDeliveryInformationDto.getDeliveryCountry();
		this.sortColumn = offerDeliveryInformationDto.getSortColumn();
	}

	@Override
	protected void updateMasterRelationsByDto(OfferDeliveryInformationFullDto offerDeliveryInformationDto) {
		//Nothing to do, we don't have a master relation here
	}

	/**
	 * With no referenced models there is no nested state to check against the DTO.
	 */
	@Override
	protected void checkStaleByDto(OfferDeliveryInformationFullDto offerDeliveryInformationDto) throws StaleStateException {
		//do nothing here
	}

	/**
	 * The DTO is keyed by the id with its version, or by the temporary UUID when the model has no
	 * id yet.
	 */
	@Override
	public OfferDeliveryInformationFullDto createDto() {
		Long id = this.getId();
		OfferDeliveryInformationFullDto offerDeliveryInformationDto;
		//If the id of the model is null, we create the DTO by the temp id.
		if(id == null){
			offerDeliveryInformationDto = new OfferDeliveryInformationFullDto(this.getTempUUID());
		}else{
			offerDeliveryInformationDto = new OfferDeliveryInformationFullDto(id, this.getVersion());
		}

		// These calls go through the getters, so the first one loads a proxy before any value is
		// copied.
		offerDeliveryInformationDto.setName(this.getName());
		offerDeliveryInformationDto.setDeliveryStreet(this.getDeliveryStreet());
		offerDeliveryInformationDto.setDeliveryHousenumber(this.getDeliveryHousenumber());
		offerDeliveryInformationDto.setDeliveryHousenumberExtension(this.getDeliveryHousenumberExtension());
		offerDeliveryInformationDto.setDeliveryPostcode(this.getDeliveryPostcode());
		offerDeliveryInformationDto.setDeliveryCity(this.getDeliveryCity());
		offerDeliveryInformationDto.setDeliveryCountry(this.getDeliveryCountry());
		offerDeliveryInformationDto.setSortColumn(this.getSortColumn());
		return offerDeliveryInformationDto;
	}

	/**
	 * Only identity is sent; none of the eight values are copied into the proxy DTO.
	 */
	@Override
	public OfferDeliveryInformationProxyDto createProxy() {
		Long id = this.getId();
		OfferDeliveryInformationProxyDto offerDeliveryInformationDto;
		//If the id of the model is null, we create the DTO by the temp id.
		if(id == null){
			offerDeliveryInformationDto = new OfferDeliveryInformationProxyDto(this.getTempUUID());
		}else{
			offerDeliveryInformationDto = new OfferDeliveryInformationProxyDto(id, this.getVersion());
		}

		return offerDeliveryInformationDto;
	}
}
