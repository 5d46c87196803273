package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.DelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.staff.DelivererPayrollDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * Full form of DelivererDto, holding the attributes and relations of a deliverer. No setter checks
 * or copies its argument, so whatever reference is passed in is the one kept.
 */
public class DelivererFullDto extends AbstractSpecificDto implements DelivererDto {

  /**
   * Java serialization compares this value on read; changing it makes instances written with the
   * old value fail with InvalidClassException.
   */
  private static final long serialVersionUID = 4244546907797999184L;

  /**
   * delivererNumber, externalNumber and applicantNumber are Strings, so leading zeros and
   * non-digit characters are kept exactly as given.
   */
  private String delivererNumber;
  private String lastName;
  private String firstName;
  /**
   * The bean property name comes from getBranchs and setBranchs, so renaming this field alone does
   * not change the property.
   */
  private DelivererBranchDto[] branchs;
  private AccountDto account;
  private VehicleDto[] vehicles;
  private DelivererStatusTimeWindowDto[] statusTimeWindows;
  /**
   * java.util.Date is mutable and kept by reference, so later changes to the passed object show up
   * here. The same holds for applicantConfirmed and releasedFromWorkDate.
   */
  private Date birthday;
  private String phoneNumber;
  private String mobileNumber;
  private String email;
  private DelivererEmploymentDto employment;
  /**
   * reward, nightSurcharge, maxSalary and delivererStatusObject are arrays despite their singular
   * names. Readers must allow for null as well as for empty.
   */
  private DelivererRewardDto[] reward;
  private DelivererNightSurchargeDto[] nightSurcharge;
  private DelivererMaxSalaryDto[] maxSalary;
  /**
   * Boolean rather than boolean, so an unset value is null, and unboxing it in a condition throws
   * NullPointerException. fieldWorker behaves the same way.
   */
  private Boolean blockMobileData;
  /**
   * No unit or range is enforced here; null, zero or negative values are stored as given.
   */
  private Integer mobilePauseTime;
  private String gpsDeactivationCode;
  /**
   * The caller's array is kept, with no size limit and no copy.
   */
  private byte[] logo;
  private DelivererWorkingTimesDto[] workingTimes;
  private DelivererHolidaySettingsDto[] holidaySettings;
  private DelivererAttributeValueDto[] delivererAttributeValues;
  private String externalNumber;
  private Salutation salutation;
  private AcademicTitle academicTitle;
  private DelivererDocumentDto[] documents;
  private DelivererLoanObjectRelationDto[] delivererLoanObjectRelations;
  private DelivererStatusObjectDto[] delivererStatusObject;
  private DelivererRelativeCommunicationDto[] delivererRelativeCommunications;
  private String birthName;
  private CustomerDto logistican;
  private DelivererLocationDto[] locations;
  private DelivererMaxValueSetDto[] maxValueSets;
  private DelivererHistoryDto[] delivererHistories;
  private String applicantNumber;
  /**
   * Neither applicantHash nor applicantSalt is transient, so Java serialization of this DTO writes
   * both along with every other field.
   */
  private String applicantHash;
  private String applicantSalt;
  private Date applicantConfirmed;
  private String applicantDescription;
  private DelivererApplicantFeedbackDto[] feedbacks;
  private DelivererSource source;
  private Date releasedFromWorkDate;
  private Boolean fieldWorker;
  /**
   * Because the array is typed by the interface, it may hold full or proxy entries, and only the
   * full form carries year, month and the other values.
   */
  private DelivererFieldWorkerRewardDto[] fieldWorkerRewards;
  private EquipmentRequestDto[] equipmentRequests;
  private RemainFetchingRequestDto[] remainFetchingRequests;
  private DelivererPayrollDto[] payrolls;
  private String notes;

  /**
   * Both constructors only pass their arguments to AbstractSpecificDto. Every field here starts as
   * null until its setter is called.
   */
  public DelivererFullDto(Long id, Long version) {
    super(id, version);
  }

  public DelivererFullDto(Long replaceId) {
    super(replaceId);
  }

  public String getDelivererNumber() {
    return delivererNumber;
  }

  public void setDelivererNumber(String delivererNumber) {
    this.delivererNumber = delivererNumber;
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

  public DelivererBranchDto[] getBranchs() {
    // Returns the stored array itself, so writing into it alters this DTO without the setter being
    // called.
    return branchs;
  }

  public void setBranchs(DelivererBranchDto[] branchs) {
    this.branchs = branchs;
  }

  public AccountDto getAccount() {
    return account;
  }

  public void setAccount(AccountDto account) {
    this.account = account;
  }

  public VehicleDto[] getVehicles() {
    return vehicles;
  }

  public void setVehicles(VehicleDto[] vehicles) {
    this.vehicles = vehicles;
  }

  /**
   * @return the statusTimeWindows
   */
  public DelivererStatusTimeWindowDto[] getStatusTimeWindows() {
    return statusTimeWindows;
  }

  /**
   * @param statusTimeWindows the statusTimeWindows to set
   */
  public void setStatusTimeWindows(DelivererStatusTimeWindowDto[] statusTimeWindows) {
    this.statusTimeWindows = statusTimeWindows;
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

  public DelivererEmploymentDto getEmployment() {
    return employment;
  }

  public void setEmployment(DelivererEmploymentDto employment) {
    this.employment = employment;
  }

  public DelivererRewardDto[] getReward() {
    return reward;
  }

  public void setReward(DelivererRewardDto[] reward) {
    this.reward = reward;
  }

  public DelivererNightSurchargeDto[] getNightSurcharge() {
    return nightSurcharge;
  }

  public void setNightSurcharge(DelivererNightSurchargeDto[] nightSurcharge) {
    this.nightSurcharge = nightSurcharge;
  }
  
  public DelivererMaxSalaryDto[] getMaxSalary() {
    return maxSalary;
  }

  public void setMaxSalary(DelivererMaxSalaryDto[] maxSalary) {
    this.maxSalary = maxSalary;
  }

  public Boolean getBlockMobileData() {
    return blockMobileData;
  }

  public void setBlockMobileData(Boolean blockMobileData) {
    this.blockMobileData = blockMobileData;
  }

  /**
   * @return the mobilePauseTime
   */
  public Integer getMobilePauseTime() {
    return mobilePauseTime;
  }

  /**
   * @param mobilePauseTime the mobilePauseTime to set
   */
  public void setMobilePauseTime(Integer mobilePauseTime) {
    this.mobilePauseTime = mobilePauseTime;
  }

  /**
   * @return the gpsDeactivationCode
   */
  public String getGpsDeactivationCode() {
    return gpsDeactivationCode;
  }

  /**
   * @param gpsDeactivationCode the gpsDeactivationCode to set
   */
  public void setGpsDeactivationCode(String gpsDeactivationCode) {
    this.gpsDeactivationCode = gpsDeactivationCode;
  }

  /**
   * @return the logo
   */
  public byte[] getLogo() {
    // This is the same array that was given to setLogo, not a copy.
    return logo;
  }

  /**
   * @param logo the logo to set
   */
  public void setLogo(byte[] logo) {
    this.logo = logo;
  }
  
  /**
   * @return the workingTimes
   */
  public DelivererWorkingTimesDto[] getWorkingTimes() {
    return workingTimes;
  }

  /**
   * @param workingTimes the workingTimes to set
   */
  public void setWorkingTimes(DelivererWorkingTimesDto[] workingTimes) {
    this.workingTimes = workingTimes;
  }

  /**
   * @return the holidaySettings
   */
  public DelivererHolidaySettingsDto[] getHolidaySettings() {
    return holidaySettings;
  }

  /**
   * @param holidaySettings the holidaySettings to set
   */
  public void setHolidaySettings(DelivererHolidaySettingsDto[] holidaySettings) {
    this.holidaySettings = holidaySettings;
  }

  /**
   * @return the delivererAttributeValues
   */
  public DelivererAttributeValueDto[] getDelivererAttributeValues() {
    return this.delivererAttributeValues;
  }

  /**
   * @param delivererAttributeValues the delivererAttributeValues to set
   */
  public void setDelivererAttributeValues(DelivererAttributeValueDto[] delivererAttributeValues) {
    this.delivererAttributeValues = delivererAttributeValues;
  }

  /**
   * @return the externalNumber
   */
  public String getExternalNumber() {
    return externalNumber;
  }

  /**
   * @param externalNumber the externalNumber to set
   */
  public void setExternalNumber(String externalNumber) {
    this.externalNumber = externalNumber;
  }

  /**
   * @return the salutation
   */
  public Salutation getSalutation() {
    return salutation;
  }

  /**
   * @param salutation the salutation to set
   */
  public void setSalutation(Salutation salutation) {
    this.salutation = salutation;
  }

  /**
   * @return the academicTitle
   */
  public AcademicTitle getAcademicTitle() {
    return academicTitle;
  }

  /**
   * @param academicTitle the academicTitle to set
   */
  public void setAcademicTitle(AcademicTitle academicTitle) {
    this.academicTitle = academicTitle;
  }

  /**
   * @return the documents
   */
  public DelivererDocumentDto[] getDocuments() {
    return documents;
  }

  /**
   * @param documents the documents to set
   */
  public void setDocuments(DelivererDocumentDto[] documents) {
    this.documents = documents;
  }

  /**
   * @return the delivererLoanObjectRelations
   */
  public DelivererLoanObjectRelationDto[] getDelivererLoanObjectRelations() {
    return delivererLoanObjectRelations;
  }

  /**
   * @param delivererLoanObjectRelations the delivererLoanObjectRelations to set
   */
  public void setDelivererLoanObjectRelations(
      DelivererLoanObjectRelationDto[] delivererLoanObjectRelations) {
    this.delivererLoanObjectRelations = delivererLoanObjectRelations;
  }

  /**
   * @return the delivererStatusObject
   */
  public DelivererStatusObjectDto[] getDelivererStatusObject() {
    return delivererStatusObject;
  }

  /**
   * @param delivererStatusObject the delivererStatusObject to set
   */
  public void setDelivererStatusObject(DelivererStatusObjectDto[] delivererStatusObject) {
    this.delivererStatusObject = delivererStatusObject;
  }

  /**
   * @return the delivererRelativeCommunications
   */
  public DelivererRelativeCommunicationDto[] getDelivererRelativeCommunications() {
    return delivererRelativeCommunications;
  }

  /**
   * @param delivererRelativeCommunications the delivererRelativeCommunications to set
   */
  public void setDelivererRelativeCommunications(
      DelivererRelativeCommunicationDto[] delivererRelativeCommunications) {
    this.delivererRelativeCommunications = delivererRelativeCommunications;
  }

  /**
   * @return the birthName
   */
  public String getBirthName() {
    return birthName;
  }

  /**
   * @param birthName the birthName to set
   */
  public void setBirthName(String birthName) {
    this.birthName = birthName;
  }

  /**
   * @return the logistican
   */
  public CustomerDto getLogistican() {
    return logistican;
  }

  /**
   * @param logistican the logistican to set
   */
  public void setLogistican(CustomerDto logistican) {
    this.logistican = logistican;
  }

  /**
   * @return the locations
   */
  public DelivererLocationDto[] getLocations() {
    return locations;
  }

  /**
   * @param locations the locations to set
   */
  public void setLocations(DelivererLocationDto[] locations) {
    this.locations = locations;
  }

  /**
   * @return the maxValueSets
   */
  public DelivererMaxValueSetDto[] getMaxValueSets() {
    return maxValueSets;
  }

  /**
   * @param maxValueSets the maxValueSets to set
   */
  public void setMaxValueSets(DelivererMaxValueSetDto[] maxValueSets) {
    this.maxValueSets = maxValueSets;
  }

  /**
   * @return the delivererHistories
   */
  public DelivererHistoryDto[] getDelivererHistories() {
    return delivererHistories;
  }

  /**
   * @param delivererHistories the delivererHistories to set
   */
  public void setDelivererHistories(DelivererHistoryDto[] delivererHistories) {
    this.delivererHistories = delivererHistories;
  }

  /**
   * @return the applicantNumber
   */
  public String getApplicantNumber() {
    return applicantNumber;
  }

  /**
   * @param applicantNumber the applicantNumber to set
   */
  public void setApplicantNumber(String applicantNumber) {
    this.applicantNumber = applicantNumber;
  }

  /**
   * @return the applicantHash
   */
  public String getApplicantHash() {
    return applicantHash;
  }

  /**
   * @param applicantHash the applicantHash to set
   */
  public void setApplicantHash(String applicantHash) {
    this.applicantHash = applicantHash;
  }

  /**
   * @return the applicantSalt
   */
  public String getApplicantSalt() {
    return applicantSalt;
  }

  /**
   * @param applicantSalt the applicantSalt to set
   */
  public void setApplicantSalt(String applicantSalt) {
    this.applicantSalt = applicantSalt;
  }

  /**
   * @return the applicantConfirmed
   */
  public Date getApplicantConfirmed() {
    return applicantConfirmed;
  }

  /**
   * @param applicantConfirmed the applicantConfirmed to set
   */
  public void setApplicantConfirmed(Date applicantConfirmed) {
    this.applicantConfirmed = applicantConfirmed;
  }

  /**
   * @return the applicantDescription
   */
  public String getApplicantDescription() {
    return applicantDescription;
  }

  /**
   * @param applicantDescription the applicantDescription to set
   */
  public void setApplicantDescription(String applicantDescription) {
    this.applicantDescription = applicantDescription;
  }

  /**
   * @return the feedbacks
   */
  public DelivererApplicantFeedbackDto[] getFeedbacks() {
    return feedbacks;
  }

  /**
   * @param feedbacks the feedbacks to set
   */
  public void setFeedbacks(DelivererApplicantFeedbackDto[] feedbacks) {
    this.feedbacks = feedbacks;
  }

  /**
   * @return the source
   */
  public DelivererSource getSource() {
    return source;
  }

  /**
   * @param source the source to set
   */
  public void setSource(DelivererSource source) {
    this.source = source;
  }

  /**
   * @return the releasedFromWorkDate
   */
  public Date getReleasedFromWorkDate() {
    return releasedFromWorkDate;
  }

  /**
   * @param releasedFromWorkDate the releasedFromWorkDate to set
   */
  public void setReleasedFromWorkDate(Date releasedFromWorkDate) {
    this.releasedFromWorkDate = releasedFromWorkDate;
  }

  /**
   * @return the fieldWorker
   */
  public Boolean getFieldWorker() {
    // May be null when never set; compare it with Boolean.TRUE instead of unboxing it.
    return fieldWorker;
  }

  /**
   * @param fieldWorker the fieldWorker to set
   */
  public void setFieldWorker(Boolean fieldWorker) {
    this.fieldWorker = fieldWorker;
  }

  public DelivererFieldWorkerRewardDto[] getFieldWorkerRewards() {
    return fieldWorkerRewards;
  }

  public void setFieldWorkerRewards(DelivererFieldWorkerRewardDto[] fieldWorkerRewards) {
    this.fieldWorkerRewards = fieldWorkerRewards;
  }

  /**
   * @return the equipmentRequests
   */
  public EquipmentRequestDto[] getEquipmentRequests() {
    return equipmentRequests;
  }

  /**
   * @param equipmentRequests the equipmentRequests to set
   */
  public void setEquipmentRequests(EquipmentRequestDto[] equipmentRequests) {
    this.equipmentRequests = equipmentRequests;
  }
  
  /**
   * @return the remainFetchingRequests
   */
  public RemainFetchingRequestDto[] getRemainFetchingRequests() {
    return remainFetchingRequests;
  }

  /**
   * @param remainFetchingRequests the remainFetchingRequests to set
   */
  public void setRemainFetchingRequests(RemainFetchingRequestDto[] remainFetchingRequests) {
    this.remainFetchingRequests = remainFetchingRequests;
  }

  /**
   * @return the payrolls
   */
  public DelivererPayrollDto[] getPayrolls() {
    return payrolls;
  }

  /**
   * @param payrolls the payrolls to set
   */
  public void setPayrolls(DelivererPayrollDto[] payrolls) {
    this.payrolls = payrolls;
  }

  public String getNotes() {
	return notes;
  }

  public void setNotes(String notes) {
	this.notes = notes;
  }

}
