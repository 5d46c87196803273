/*
 * Holds one entry of an area deliverer's personal and contact data: names, birthday, phone
 * numbers, email, salutation, academic title and birth name. With these it keeps a
 * service-provider customer, the deliverer it belongs to, a history change type and the editing
 * user. Each field is a nullable slot filled only through its setter. Nothing is derived or
 * validated, so phone numbers and email are stored as any String, including empty.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * Full form of an area deliverer history: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class AreaDelivererHistoryFullDto extends AbstractSpecificDto implements AreaDelivererHistoryDto {

	private static final long serialVersionUID = -6770786974133392275L;

	private String lastName;
	private String firstName;
	/**
	 * birthday is a mutable Date kept by reference, so later changes to the passed instance show
	 * through getBirthday.
	 */
	private Date birthday;
	private String phoneNumber;
	private String mobileNumber;
	private String email;
	private Salutation salutation;
	private AcademicTitle academicTitle;
	/**
	 * birthName is stored separately from lastName, and no setter copies one into the other.
	 */
	private String birthName;
	private CustomerDto areaDelivererServiceProvider;
	/**
	 * deliverer and areaDelivererServiceProvider are distinct links of different types, and
	 * setting one does not affect the other.
	 */
	private AreaDelivererDto deliverer;
	private HistoryChangeType historyChangeType;
	private UserDto editor;

	/**
	 * Both constructors only hand their arguments to the superclass and leave every field of this
	 * class null.
	 */
	public AreaDelivererHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Salutation getSalutation() {
		return salutation;
	}

	public void setSalutation(Salutation salutation) {
		this.salutation = salutation;
	}

	public AcademicTitle getAcademicTitle() {
		return academicTitle;
	}

	public void setAcademicTitle(AcademicTitle academicTitle) {
		this.academicTitle = academicTitle;
	}

	public String getBirthName() {
		return birthName;
	}

	public void setBirthName(String birthName) {
		this.birthName = birthName;
	}

	public CustomerDto getAreaDelivererServiceProvider() {
		return areaDelivererServiceProvider;
	}

	public void setAreaDelivererServiceProvider(CustomerDto areaDelivererServiceProvider) {
		this.areaDelivererServiceProvider = areaDelivererServiceProvider;
	}

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}

	public UserDto getEditor() {
		return editor;
	}

	public void setEditor(UserDto editor) {
		this.editor = editor;
	}
}
