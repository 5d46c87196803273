package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.staff.DelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.staff.DelivererPayrollModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * DelivererModel holds a deliverer's scalar fields and a set of to-many relations, and only
 * declares them, so every guarantee comes from the implementing class. Most relations share one
 * nine-method shape: count, iterate, iterable, add, remove, clear, is-empty, contains and
 * is-initialized. Many getters return boxed types such as Boolean, Integer, Date or an enum, so
 * they may return null. Unboxing a Boolean or Integer result straight into a primitive then throws
 * NullPointerException. Method names do not follow a single pattern across relations, so look each
 * one up rather than deriving it from a neighbour.
 */
public interface DelivererModel extends Model,CommonDelivererModel
{

    /**
     * Get field Deliverer_Number
     */
    String getDelivererNumber();

    /**
     * Set field Deliverer_Number
     * @param delivererNumber String
     */
    void setDelivererNumber(String delivererNumber);

    /**
     * Get field Last_Name
     */
    String getLastName();

    /**
     * Set field Last_Name
     * @param lastName String - Family name of 
     * deliverer.
     */
    void setLastName(String lastName);

    /**
     * Get field First_Name
     */
    String getFirstName();

    /**
     * Set field First_Name
     * @param firstName String - First name of 
     * deliverer.
     */
    void setFirstName(String firstName);

    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Relation DELIVERER_BRANCH_OF_CUSTOMER is a composition relation which stores
     * its tuple in this table. When this object is made persistent all attached
     * objects in this relation are made persistent, too. Attached objects are
     * removed automatically.
     */
    public int countBranchs();
    /**
     * An Iterator can be walked only once. iterableBranchs returns an Iterable, which is the form
     * a for-each loop accepts.
     */
    public java.util.Iterator<DelivererBranchModel> iterateBranchs();
    public Iterable<DelivererBranchModel> iterableBranchs();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Relation DELIVERER_BRANCH_OF_CUSTOMER is a composition relation which stores
     * its tuple in this table. When this object is made persistent all attached
     * objects in this relation are made persistent, too. Attached objects are
     * removed automatically.
     * @param branch DelivererBranchModel
     */
    public void addBranch(DelivererBranchModel branch);
    /**
     * The branch methods spell the plural as "Branchs". Callers and implementations must match
     * these names exactly as declared.
     */
    public void removeBranch(DelivererBranchModel branch);
    public void clearBranchs();
    public boolean isBranchsEmpty();
    public boolean containsBranch(DelivererBranchModel branch);
    /**
     * isBranchsInitialized is declared separately from isBranchsEmpty. A caller that needs both
     * answers must ask both; one result does not stand in for the other.
     */
    public boolean isBranchsInitialized();
    /**
     * Get relation deliverer_of_account
     */
    AccountModel getAccount();

    /**
     * Set create link in a state tuple as at 0..1 Tuple 1 -> 0..n. 
     * 
     * Export user data to mobile devices and download GPS performance tables.
     * @param account AccountModel
     */
    void setAccount(AccountModel account);

    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Number the Vehicle.
     * 
     * Relation DELIVERER_VEHICLE_OF_CUSTOMER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     */
    public int countVehicles();
    /**
     * The vehicle relation has the same shape as branches: count, Iterator and Iterable access,
     * then the mutators and queries below.
     */
    public java.util.Iterator<VehicleModel> iterateVehicles();
    public Iterable<VehicleModel> iterableVehicles();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Number the Vehicle.
     * 
     * Relation DELIVERER_VEHICLE_OF_CUSTOMER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     * @param vehicle VehicleModel
     */
    public void addVehicle(VehicleModel vehicle);
    /**
     * removeVehicle, clearVehicles and containsVehicle all take or affect VehicleModel elements of
     * this deliverer's vehicle relation only.
     */
    public void removeVehicle(VehicleModel vehicle);
    public void clearVehicles();
    public boolean isVehiclesEmpty();
    public boolean containsVehicle(VehicleModel vehicle);
    public boolean isVehiclesInitialized();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Relation DELIVERER_STATUS_TIME_WINDOW_OF_DELIVERER is a composition relation
     * which stores its tuple in this table. When this object is made persistent
     * all attached objects in this relation are made persistent, too. Attached
     * objects are removed automatically.
     */
    public int countStatusTimeWindows();
    /**
     * Status time windows are DelivererStatusTimeWindowModel elements. This is a different type
     * from DelivererStatusObjectModel, which is handled by the status-object methods further down,
     * so the two relations must not be mixed.
     */
    public java.util.Iterator<DelivererStatusTimeWindowModel> iterateStatusTimeWindows();
    public Iterable<DelivererStatusTimeWindowModel> iterableStatusTimeWindows();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Relation DELIVERER_STATUS_TIME_WINDOW_OF_DELIVERER is a composition relation
     * which stores its tuple in this table. When this object is made persistent
     * all attached objects in this relation are made persistent, too. Attached
     * objects are removed automatically.
     * @param statusTimeWindow DelivererStatusTimeWindowModel
     */
    public void addStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow);
    /**
     * The singular addStatusTimeWindow and removeStatusTimeWindow pair with plural names for
     * count, clear and the queries.
     */
    public void removeStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow);
    public void clearStatusTimeWindows();
    public boolean isStatusTimeWindowsEmpty();
    public boolean containsStatusTimeWindow(DelivererStatusTimeWindowModel statusTimeWindow);
    public boolean isStatusTimeWindowsInitialized();
    /**
     * Get field Birthday
     */
    Date getBirthday();

    /**
     * Set field Birthday
     * @param birthday Date - The date of birth.
     */
    void setBirthday(Date birthday);

    /**
     * Get field Phone_Number
     */
    String getPhoneNumber();

    /**
     * Set field Phone_Number
     * @param phoneNumber String - The telephone number of deliverer.
     */
    void setPhoneNumber(String phoneNumber);

    /**
     * Get field Mobile_Number
     */
    String getMobileNumber();

    /**
     * Set field Mobile_Number
     * @param mobileNumber String - The mobile number of deliverer.
     */
    void setMobileNumber(String mobileNumber);

    /**
     * Get field EMail
     */
    String getEmail();

    /**
     * Set field EMail
     * @param eMail String - The email of deliverer.
     */
    void setEmail(String eMail);

    /**
     * Get relation deliverer_of_employment
     */
    DelivererEmploymentModel getEmployment();

    /**
     * Set create link in a state tuple as at 0..1 Tuple 1 -> 0..n. 
     * 
     * The employee payments.
     * @param employment DelivererEmploymentModel
     */
    void setEmployment(DelivererEmploymentModel employment);

    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * All information about deliverer rewards.
     * 
     * Relation DELIVERER_REWARD_OF_DELIVERER is a composition relation which stores
     * its tuple in this table. When this object is made persistent all attached
     * objects in this relation are made persistent, too. Attached objects are
     * removed automatically.
     */
    public int countReward();
    /**
     * In the reward relation, count, iterate, iterable, clear, is-empty and is-initialized use the
     * singular "Reward". Add, remove and contains insert an "A" instead, as in addAReward. Night
     * surcharges, max salaries and deliverer status objects follow the same pattern.
     */
    public java.util.Iterator<DelivererRewardModel> iterateReward();
    public Iterable<DelivererRewardModel> iterableReward();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * All information about deliverer rewards.
     * 
     * Relation DELIVERER_REWARD_OF_DELIVERER is a composition relation which stores
     * its tuple in this table. When this object is made persistent all attached
     * objects in this relation are made persistent, too. Attached objects are
     * removed automatically.
     * @param reward DelivererRewardModel
     */
    public void addAReward(DelivererRewardModel reward);
    /**
     * These remove and contains methods take DelivererRewardModel. Field worker rewards are a
     * separate relation with their own element type.
     */
    public void removeAReward(DelivererRewardModel reward);
    public void clearReward();
    public boolean isRewardEmpty();
    public boolean containsAReward(DelivererRewardModel reward);
    public boolean isRewardInitialized();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * All information about available deliverer night allowance.
     * 
     * Relation DELIVERER_NIGHT_SURCHARGE_OF_DELIVERER is a composition relation
     * which stores its tuple in this table. When this object is made persistent
     * all attached objects in this relation are made persistent, too. Attached
     * objects are removed automatically.
     */
    public int countNightSurcharge();
    /**
     * Each DelivererNightSurchargeModel element also exposes setDeliverer. The link can therefore
     * be touched from both sides: addANightSurcharge here, and setDeliverer on the surcharge.
     */
    public java.util.Iterator<DelivererNightSurchargeModel> iterateNightSurcharge();
    public Iterable<DelivererNightSurchargeModel> iterableNightSurcharge();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * All information about available deliverer night allowance.
     * 
     * Relation DELIVERER_NIGHT_SURCHARGE_OF_DELIVERER is a composition relation
     * which stores its tuple in this table. When this object is made persistent
     * all attached objects in this relation are made persistent, too. Attached
     * objects are removed automatically.
     * @param nightSurcharge DelivererNightSurchargeModel
     */
    public void addANightSurcharge(DelivererNightSurchargeModel nightSurcharge);
    /**
     * Like the reward methods, these use the "A" infix and a singular plural form, as in
     * removeANightSurcharge and clearNightSurcharge.
     */
    public void removeANightSurcharge(DelivererNightSurchargeModel nightSurcharge);
    public void clearNightSurcharge();
    public boolean isNightSurchargeEmpty();
    public boolean containsANightSurcharge(DelivererNightSurchargeModel nightSurcharge);
    public boolean isNightSurchargeInitialized();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Session max account balance.
     * 
     * Relation DELIVERER_MAX_SALARY_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     */
    public int countMaxSalary();
    /**
     * Max salaries and max value sets carry the same description text but hold different element
     * types, DelivererMaxSalaryModel and DelivererMaxValueSetModel. They are two separate
     * relations with separate methods.
     */
    public java.util.Iterator<DelivererMaxSalaryModel> iterateMaxSalary();
    public Iterable<DelivererMaxSalaryModel> iterableMaxSalary();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Session max account balance.
     * 
     * Relation DELIVERER_MAX_SALARY_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     * @param maxSalary DelivererMaxSalaryModel
     */
    public void addAMaxSalary(DelivererMaxSalaryModel maxSalary);
    /**
     * These methods use the "A" infix (addAMaxSalary, removeAMaxSalary) and the singular form
     * "MaxSalary" for clear and the queries.
     */
    public void removeAMaxSalary(DelivererMaxSalaryModel maxSalary);
    public void clearMaxSalary();
    public boolean isMaxSalaryEmpty();
    public boolean containsAMaxSalary(DelivererMaxSalaryModel maxSalary);
    public boolean isMaxSalaryInitialized();
    /**
     * Get field Block_Mobile_Data
     */
    Boolean getBlockMobileData();

    /**
     * Set field Block_Mobile_Data
     * @param blockMobileData Boolean - In some locations (abroad) mobile data traffic is blocked by default. 
     * You can allow your deliverers to disable this, so that they can work with mobile
     * data in these areas too.
     */
    void setBlockMobileData(Boolean blockMobileData);

    /**
     * Get field Mobile_Pause_Time
     */
    Integer getMobilePauseTime();

    /**
     * Set field Mobile_Pause_Time
     * @param mobilePauseTime Integer - Mobile devices go to sleep after no user interaction, so 
     * the GPS is turned off too. If a deliverer is in a location without mobile connection
     * he doesn't have to use the "go to sleep" feature. You can allow to disable it for 
     * a given time span.
     */
    void setMobilePauseTime(Integer mobilePauseTime);

    /**
     * Get field GPS_Deactivation_Code
     */
    String getGpsDeactivationCode();

    /**
     * Set field GPS_Deactivation_Code
     * @param gpsDeactivationCode String - To turn off the GPS tracking utility on mobile device a code can be
     * defined. Last three digits on phone number should be correct a code must be entered
     * on the mobile device. After this, GPS tracking will be deactivated 
     * for a defined time span.
     * 
     * After deactivation mobile GPS tracking will be reactivated only if deactivation was set on mobile device side by
     * GPS Deactivation Code. The following Pause Time is the time in
     * seconds until mobile GPS tracking will be reactivated after a deactivation by the deliverer.
     */
    void setGpsDeactivationCode(String gpsDeactivationCode);

    /**
     * Get field Logo
     */
    byte[] getLogo();

    /**
     * Set field Logo
     * @param logo byte[] - The logo from deliverer or customer.
     */
    void setLogo(byte[] logo);

    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * They contain the working times of the deliverer and calculations.
     * 
     * Relation DELIVERER_WORKING_TIMES_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     */
    public int countWorkingTimes();
    /**
     * Count, iterate and clear use the plural "WorkingTimes", while add, remove and contains use
     * the singular "WorkingTime". The element type is DelivererWorkingTimesModel throughout.
     */
    public java.util.Iterator<DelivererWorkingTimesModel> iterateWorkingTimes();
    public Iterable<DelivererWorkingTimesModel> iterableWorkingTimes();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * They contain the working times of the deliverer and calculations.
     * 
     * Relation DELIVERER_WORKING_TIMES_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     * @param workingTime DelivererWorkingTimesModel
     */
    public void addWorkingTime(DelivererWorkingTimesModel workingTime);
    /**
     * removeWorkingTime and containsWorkingTime take the same DelivererWorkingTimesModel type that
     * addWorkingTime accepts.
     */
    public void removeWorkingTime(DelivererWorkingTimesModel workingTime);
    public void clearWorkingTimes();
    public boolean isWorkingTimesEmpty();
    public boolean containsWorkingTime(DelivererWorkingTimesModel workingTime);
    public boolean isWorkingTimesInitialized();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Specification of weekdays and holidays and create here the deliverer vacations
     * and classify them.
     * 
     * Relation DELIVERER_HOLIDAY_SETTINGS_OF_DELIVERER is a composition relation
     * which stores its tuple in this table. When this object is made persistent
     * all attached objects in this relation are made persistent, too. Attached
     * objects are removed automatically.
     */
    public int countHolidaySettings();
    /**
     * Holiday settings use the plural "HolidaySettings" for count, iterate and clear, and the
     * singular "HolidaySetting" for add, remove and contains.
     */
    public java.util.Iterator<DelivererHolidaySettingsModel> iterateHolidaySettings();
    public Iterable<DelivererHolidaySettingsModel> iterableHolidaySettings();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Specification of weekdays and holidays and create here the deliverer vacations
     * and classify them.
     * 
     * Relation DELIVERER_HOLIDAY_SETTINGS_OF_DELIVERER is a composition relation
     * which stores its tuple in this table. When this object is made persistent
     * all attached objects in this relation are made persistent, too. Attached
     * objects are removed automatically.
     * @param holidaySetting DelivererHolidaySettingsModel
     */
    public void addHolidaySetting(DelivererHolidaySettingsModel holidaySetting);
    public void removeHolidaySetting(DelivererHolidaySettingsModel holidaySetting);
    public void clearHolidaySettings();
    public boolean isHolidaySettingsEmpty();
    public boolean containsHolidaySetting(DelivererHolidaySettingsModel holidaySetting);
    public boolean isHolidaySettingsInitialized();
    /**
     * The attribute value methods repeat the full "DelivererAttributeValue" prefix in every name.
     * Unlike the described relations above, nothing here declares them a composition, so do not
     * assume they are persisted or removed together with the deliverer.
     */
    public int countDelivererAttributeValues();
    public java.util.Iterator<DelivererAttributeValueModel> iterateDelivererAttributeValues();
    public Iterable<DelivererAttributeValueModel> iterableDelivererAttributeValues();
    public void addDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue);
    public void removeDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue);
    public void clearDelivererAttributeValues();
    public boolean isDelivererAttributeValuesEmpty();
    public boolean containsDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue);
    public boolean isDelivererAttributeValuesInitialized();
    /**
     * Get field External_Number
     */
    String getExternalNumber();

    /**
     * Set field External_Number
     * @param externalNumber String
     */
    void setExternalNumber(String externalNumber);

    /**
     * Get field Salutation
     */
    Salutation getSalutation();

    /**
     * Set field Salutation
     * @param salutation Salutation - Method to address the deliverer.
     */
    void setSalutation(Salutation salutation);

    /**
     * Get field Academic_Title
     */
    AcademicTitle getAcademicTitle();

    /**
     * Set field Academic_Title
     * @param academicTitle AcademicTitle
     */
    void setAcademicTitle(AcademicTitle academicTitle);

    /**
     * The document methods have the plain nine-method shape over DelivererDocumentModel. As with
     * attribute values, nothing here declares a composition, so persistence and removal along with
     * the deliverer are not given.
     */
    public int countDocuments();
    public java.util.Iterator<DelivererDocumentModel> iterateDocuments();
    public Iterable<DelivererDocumentModel> iterableDocuments();
    public void addDocument(DelivererDocumentModel document);
    public void removeDocument(DelivererDocumentModel document);
    public void clearDocuments();
    public boolean isDocumentsEmpty();
    public boolean containsDocument(DelivererDocumentModel document);
    public boolean isDocumentsInitialized();
    /**
     * The loan object methods are named after the relation element,
     * DelivererLoanObjectRelationModel, not after a loan object type. They add and remove link
     * entries of that type.
     */
    public int countDelivererLoanObjectRelations();
    public java.util.Iterator<DelivererLoanObjectRelationModel> iterateDelivererLoanObjectRelations();
    public Iterable<DelivererLoanObjectRelationModel> iterableDelivererLoanObjectRelations();
    public void addDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation);
    public void removeDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation);
    public void clearDelivererLoanObjectRelations();
    public boolean isDelivererLoanObjectRelationsEmpty();
    public boolean containsDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation);
    public boolean isDelivererLoanObjectRelationsInitialized();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Here the status of the deliverer can be queried at a specific time.
     * 
     * Relation DELIVERER_STATUS_OBJECT_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     */
    public int countDelivererStatusObject();
    /**
     * Deliverer status objects follow the reward naming pattern: the singular
     * "DelivererStatusObject" for count and queries, and the "A" infix for add, remove and
     * contains.
     */
    public java.util.Iterator<DelivererStatusObjectModel> iterateDelivererStatusObject();
    public Iterable<DelivererStatusObjectModel> iterableDelivererStatusObject();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Here the status of the deliverer can be queried at a specific time.
     * 
     * Relation DELIVERER_STATUS_OBJECT_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     * @param delivererStatusObject DelivererStatusObjectModel
     */
    public void addADelivererStatusObject(DelivererStatusObjectModel delivererStatusObject);
    /**
     * removeADelivererStatusObject and containsADelivererStatusObject take
     * DelivererStatusObjectModel, not the status time window type used earlier.
     */
    public void removeADelivererStatusObject(DelivererStatusObjectModel delivererStatusObject);
    public void clearDelivererStatusObject();
    public boolean isDelivererStatusObjectEmpty();
    public boolean containsADelivererStatusObject(DelivererStatusObjectModel delivererStatusObject);
    public boolean isDelivererStatusObjectInitialized();
    /**
     * For relative communications, the description sits on the add method rather than on count.
     * The same composition text applies to the whole relation.
     */
    public int countDelivererRelativeCommunications();
    public java.util.Iterator<DelivererRelativeCommunicationModel> iterateDelivererRelativeCommunications();
    public Iterable<DelivererRelativeCommunicationModel> iterableDelivererRelativeCommunications();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Communicate with the closest relatives.
     * 
     * Relation DELIVERER_RELATIVE_COMMUNICATION_OF_DELIVERER is a composition
     * relation which stores its tuple in this table. When this object is made
     * persistent all attached objects in this relation are made persistent, too.
     * Attached objects are removed automatically.
     * @param delivererRelativeCommunication DelivererRelativeCommunicationModel
     */
    public void addDelivererRelativeCommunication(DelivererRelativeCommunicationModel delivererRelativeCommunication);
    /**
     * These follow the regular plural and singular pattern: "DelivererRelativeCommunications" for
     * count and clear, and the singular form for add, remove and contains.
     */
    public void removeDelivererRelativeCommunication(DelivererRelativeCommunicationModel delivererRelativeCommunication);
    public void clearDelivererRelativeCommunications();
    public boolean isDelivererRelativeCommunicationsEmpty();
    public boolean containsDelivererRelativeCommunication(DelivererRelativeCommunicationModel delivererRelativeCommunication);
    public boolean isDelivererRelativeCommunicationsInitialized();
    /**
     * Get field Birth_Name
     */
    String getBirthName();

    /**
     * Set field Birth_Name
     * @param birthName String - The birth name of the deliverer.
     */
    void setBirthName(String birthName);

    /**
     * Get relation LOGISTICAN_OF_DELIVERER
     */
    CustomerModel getLogistican();

    /**
     * Set create link in a state tuple as at 0..1 Tuple 1 -> 0..n. 
     * @param logistican CustomerModel
     */
    void setLogistican(CustomerModel logistican);

    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * History for the deliverer's locations
     * 
     * Relation DELIVERER_LOCATION_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     */
    public int countLocations();
    /**
     * Location history elements are DelivererLocationModel. The relation uses the regular
     * "Locations" and "Location" naming.
     */
    public java.util.Iterator<DelivererLocationModel> iterateLocations();
    public Iterable<DelivererLocationModel> iterableLocations();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * History for the deliverer's locations
     * 
     * Relation DELIVERER_LOCATION_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     * @param location DelivererLocationModel
     */
    public void addLocation(DelivererLocationModel location);
    /**
     * removeLocation and containsLocation work on single DelivererLocationModel entries of this
     * deliverer's history relation.
     */
    public void removeLocation(DelivererLocationModel location);
    public void clearLocations();
    public boolean isLocationsEmpty();
    public boolean containsLocation(DelivererLocationModel location);
    public boolean isLocationsInitialized();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Session max account balance.
     * 
     * Relation DELIVERER_MAX_VALUE_SET_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     */
    public int countMaxValueSets();
    /**
     * Max value sets use the regular plural naming, with no "A" infix, although their description
     * matches the max salary relation above.
     */
    public java.util.Iterator<DelivererMaxValueSetModel> iterateMaxValueSets();
    public Iterable<DelivererMaxValueSetModel> iterableMaxValueSets();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Session max account balance.
     * 
     * Relation DELIVERER_MAX_VALUE_SET_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     * @param maxValueSet DelivererMaxValueSetModel
     */
    public void addMaxValueSet(DelivererMaxValueSetModel maxValueSet);
    public void removeMaxValueSet(DelivererMaxValueSetModel maxValueSet);
    public void clearMaxValueSets();
    public boolean isMaxValueSetsEmpty();
    public boolean containsMaxValueSet(DelivererMaxValueSetModel maxValueSet);
    public boolean isMaxValueSetsInitialized();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Relation DELIVERER_HISTORIE_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     */
    public int countDelivererHistories();
    /**
     * The element type is DelivererHistoryModel. Count, iterate, iterable, clear and the queries
     * say "DelivererHistories", while add, remove and contains say "DelivererHistorie". Use the
     * declared spelling.
     */
    public java.util.Iterator<DelivererHistoryModel> iterateDelivererHistories();
    public Iterable<DelivererHistoryModel> iterableDelivererHistories();
    /**
     * Create link in a state tuple as at 1 Tuple 1 -> 0..n. 
     * 
     * Relation DELIVERER_HISTORIE_OF_DELIVERER is a composition relation which
     * stores its tuple in this table. When this object is made persistent all
     * attached objects in this relation are made persistent, too. Attached objects
     * are removed automatically.
     * @param delivererHistory DelivererHistoryModel
     */
    public void addDelivererHistorie(DelivererHistoryModel delivererHistory);
    /**
     * removeDelivererHistorie and containsDelivererHistorie take DelivererHistoryModel, the same
     * type that addDelivererHistorie accepts.
     */
    public void removeDelivererHistorie(DelivererHistoryModel delivererHistory);
    public void clearDelivererHistories();
    public boolean isDelivererHistoriesEmpty();
    public boolean containsDelivererHistorie(DelivererHistoryModel delivererHistory);
    public boolean isDelivererHistoriesInitialized();
    /**
     * Get field ApplicantNumber
     */
    String getApplicantNumber();

    /**
     * Set field ApplicantNumber
     * @param applicantNumber String
     */
    void setApplicantNumber(String applicantNumber);

    /**
     * Get field ApplicantHash
     */
    String getApplicantHash();

    /**
     * Set field ApplicantHash
     * @param applicantHash String
     */
    void setApplicantHash(String applicantHash);

    /**
     * Get field ApplicantSalt
     */
    String getApplicantSalt();

    /**
     * Set field ApplicantSalt
     * @param applicantSalt String
     */
    void setApplicantSalt(String applicantSalt);

    /**
     * Get field ApplicantConfirmed
     */
    Date getApplicantConfirmed();

    /**
     * Set field ApplicantConfirmed
     * @param applicantConfirmed Date
     */
    void setApplicantConfirmed(Date applicantConfirmed);

    /**
     * Get field ApplicantDescription
     */
    String getApplicantDescription();

    /**
     * Set field ApplicantDescription
     * @param applicantDescription String
     */
    void setApplicantDescription(String applicantDescription);

    /**
     * Feedbacks are DelivererApplicantFeedbackModel elements from the staff package. They sit next
     * to the Applicant fields declared above.
     */
    public int countFeedbacks();
    public java.util.Iterator<DelivererApplicantFeedbackModel> iterateFeedbacks();
    public Iterable<DelivererApplicantFeedbackModel> iterableFeedbacks();
    public void addFeedback(DelivererApplicantFeedbackModel feedback);
    public void removeFeedback(DelivererApplicantFeedbackModel feedback);
    public void clearFeedbacks();
    public boolean isFeedbacksEmpty();
    public boolean containsFeedback(DelivererApplicantFeedbackModel feedback);
    public boolean isFeedbacksInitialized();
    /**
     * Get field Source
     */
    DelivererSource getSource();

    /**
     * Set field Source
     * @param source DelivererSource
     */
    void setSource(DelivererSource source);

    /**
     * Get field ReleasedFromWorkDate
     */
    Date getReleasedFromWorkDate();

    /**
     * Set field ReleasedFromWorkDate
     * @param releasedFromWorkDate Date
     */
    void setReleasedFromWorkDate(Date releasedFromWorkDate);

    /**
     * Get field FieldWorker
     */
    Boolean getFieldWorker();

    /**
     * Set field FieldWorker
     * @param fieldWorker Boolean
     */
    void setFieldWorker(Boolean fieldWorker);

    /**
     * Field worker rewards use DelivererFieldWorkerRewardModel, a different element type from the
     * DelivererRewardModel relation, with its own regular names.
     */
    public int countFieldWorkerRewards();
    public java.util.Iterator<DelivererFieldWorkerRewardModel> iterateFieldWorkerRewards();
    public Iterable<DelivererFieldWorkerRewardModel> iterableFieldWorkerRewards();
    public void addFieldWorkerReward(DelivererFieldWorkerRewardModel fieldWorkerReward);
    public void removeFieldWorkerReward(DelivererFieldWorkerRewardModel fieldWorkerReward);
    public void clearFieldWorkerRewards();
    public boolean isFieldWorkerRewardsEmpty();
    public boolean containsFieldWorkerReward(DelivererFieldWorkerRewardModel fieldWorkerReward);
    public boolean isFieldWorkerRewardsInitialized();
    /**
     * Equipment requests are EquipmentRequestModel elements from the message package. The type
     * name carries no "Deliverer" prefix.
     */
    public int countEquipmentRequests();
    public java.util.Iterator<EquipmentRequestModel> iterateEquipmentRequests();
    public Iterable<EquipmentRequestModel> iterableEquipmentRequests();
    public void addEquipmentRequest(EquipmentRequestModel equipmentRequest);
    public void removeEquipmentRequest(EquipmentRequestModel equipmentRequest);
    public void clearEquipmentRequests();
    public boolean isEquipmentRequestsEmpty();
    public boolean containsEquipmentRequest(EquipmentRequestModel equipmentRequest);
    public boolean isEquipmentRequestsInitialized();
    /**
     * Remain fetching requests are RemainFetchingRequestModel elements, also from the message
     * package, with the regular nine-method shape.
     */
    public int countRemainFetchingRequests();
    public java.util.Iterator<RemainFetchingRequestModel> iterateRemainFetchingRequests();
    public Iterable<RemainFetchingRequestModel> iterableRemainFetchingRequests();
    public void addRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest);
    public void removeRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest);
    public void clearRemainFetchingRequests();
    public boolean isRemainFetchingRequestsEmpty();
    public boolean containsRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest);
    public boolean isRemainFetchingRequestsInitialized();
    /**
     * Payrolls are DelivererPayrollModel elements from the staff package. Nothing here declares
     * them a composition.
     */
    public int countPayrolls();
    public java.util.Iterator<DelivererPayrollModel> iteratePayrolls();
    public Iterable<DelivererPayrollModel> iterablePayrolls();
    public void addPayroll(DelivererPayrollModel payroll);
    public void removePayroll(DelivererPayrollModel payroll);
    public void clearPayrolls();
    public boolean isPayrollsEmpty();
    public boolean containsPayroll(DelivererPayrollModel payroll);
    public boolean isPayrollsInitialized();
    /**
     * Get field Notes
     */
    String getNotes();

    /**
     * Set field Notes
     * @param notes String - Notes depending on the deliverer.
     */
    void setNotes(String notes);

}
