/*
 * Holds one objection record as a mutable bean. It carries an incident date and an objection date,
 * optional links to a parcel, customer, subscription, letter, stop and distribution order,
 * free-text contact and location strings, an image as raw bytes, and an array of history entries.
 * Each getter returns exactly what its setter last stored, and every field starts null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.StopDto;

import java.util.Date;

public class ObjectionFullDto extends AbstractSpecificDto implements ObjectionDto {

	private static final long serialVersionUID = 6286620990127677104L;

	/**
	 * incidentDate and objectionDate are independent Date objects held by reference; nothing here
	 * orders them or fills one from the other.
	 */
	private Date incidentDate;

	private Date objectionDate;

	private ParcelDto parcel;

	private CustomerDto customer;

	/**
	 * SubscriptionDto has no import here, so it is the dto.base type, not the dto.subscription one
	 * that CustomerFullDto uses.
	 */
	private SubscriptionDto subscription;

	private LetterDto letter;

	private StopDto stop;

	private DistributionOrderDto distributionOrder;

	private String firstName;

	private String lastName;

	private String phone;

	private String mail;

	/**
	 * layerName and areaShortcut are plain Strings, not links to other DTOs; nothing here checks
	 * them against any layer or area.
	 */
	private String layerName;

	private String areaShortcut;

	/**
	 * image holds the caller's byte array itself, so changing its bytes afterwards changes this
	 * record; null means no image.
	 */
	private byte[] image;

	/**
	 * Each ObjectionHistoryFullDto has an objection field, so an entry in this array may point
	 * back here; code that walks both directions must avoid looping.
	 */
	private ObjectionHistoryDto[] histories;

	public ObjectionFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getIncidentDate() {
		return this.incidentDate;
	}

	public void setIncidentDate(Date incidentDate) {
		this.incidentDate = incidentDate;
	}

	public Date getObjectionDate() {
		return this.objectionDate;
	}

	public void setObjectionDate(Date objectionDate) {
		this.objectionDate = objectionDate;
	}

	public ParcelDto getParcel() {
		return this.parcel;
	}

	public void setParcel(ParcelDto parcel) {
		this.parcel = parcel;
	}

	public CustomerDto getCustomer() {
		return this.customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

	public SubscriptionDto getSubscription() {
		return this.subscription;
	}

	public void setSubscription(SubscriptionDto subscription) {
		this.subscription = subscription;
	}

	public LetterDto getLetter() {
		return this.letter;
	}

	public void setLetter(LetterDto letter) {
		this.letter = letter;
	}

	public StopDto getStop() {
		return this.stop;
	}

	public void setStop(StopDto stop) {
		this.stop = stop;
	}

	public DistributionOrderDto getDistributionOrder() {
		return this.distributionOrder;
	}

	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return this.mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getLayerName() {
		return this.layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public String getAreaShortcut() {
		return this.areaShortcut;
	}

	public void setAreaShortcut(String areaShortcut) {
		this.areaShortcut = areaShortcut;
	}

	public byte[] getImage() {
		return this.image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public ObjectionHistoryDto[] getHistories() {
		return this.histories;
	}

	public void setHistories(ObjectionHistoryDto[] histories) {
		this.histories = histories;
	}
}
