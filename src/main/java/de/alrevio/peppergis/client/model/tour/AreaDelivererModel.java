package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererPayrollModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;
import java.util.Iterator;

/**
 * The model part of class AreaDeliverer.
 */
public interface AreaDelivererModel
	extends
		Model,
		CommonDelivererModel
{
	/**
	 * Redeclared from a super-interface, so code typed against that interface can read the
	 * deliverer number as well.
	 */
	@Override
	String getDelivererNumber();

	/**
	 * Sets the deliverer number. The parameter is named deliverNumber, but this is the setter
	 * paired with getDelivererNumber and overrides the super-interface declaration.
	 */
	@Override
	void setDelivererNumber(String deliverNumber);

	/**
	 * Gets the last name of the deliverer
	 * @return the last name of the deliverer
	 */
	@Override
	String getLastName();

	/**
	 * Sets the last name of the deliverer
	 * @param lastName the last name of the deliverer
	 */
	@Override
	void setLastName(String lastName);

	/**
	 * Gets the first name of the deliverer
	 * @return the first name of the deliverer
	 */
	@Override
	String getFirstName();

	/**
	 * Sets the first name of the deliverer
	 * @param firstName the first name of the deliverer
	 */
	@Override
	void setFirstName(String firstName);

	/**
	 * Returns size of property Branchs
	 *
	 * @return the property's size
	 */
	@Override
	int countBranchs();

	/**
	 * Returns the iterator of property Branchs.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererBranchModel> iterateBranchs();

	/**
	 * Gets the delegation branch
	 * @return the delegation branch
	 */
	@Override
	Iterable<AreaDelivererBranchModel> iterableBranchs();

	/**
	 * Adds a branch.
	 *
	 * @param branch new value.
	 */
	void addBranch( AreaDelivererBranchModel branch);

	/**
	 * Removes a branch.
	 *
	 * @param branch the value to remove.
	 */
	void removeBranch( AreaDelivererBranchModel branch);

	/**
	 * Removes ALL branch.
	 */
	void clearBranchs();

	/**
	 * Tests whether no branch is present.
	 *
	 * @return the empty state
	 */
	boolean isBranchsEmpty();

	/**
	 * Tests whether a branch is present.
	 *
	 * @param branch the value to test.
	 * @return true if present, else false.
	 */
	boolean containsBranch(AreaDelivererBranchModel branch);

	/**
	 * Gets the initilized state of property Branchs.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isBranchsInitialized();

	/**
	 * Returns size of property Vehicles
	 *
	 * @return the property's size
	 */
	@Override
	int countVehicles();

	/**
	 * Returns the iterator of property Vehicles.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererVehicleModel> iterateVehicles();

	/**
	 * Gets all own cars
	 * @return all own cars
	 */
	@Override
	Iterable<AreaDelivererVehicleModel> iterableVehicles();

	/**
	 * Adds a vehicle.
	 *
	 * @param vehicle new value.
	 */
	void addVehicle( AreaDelivererVehicleModel vehicle);

	/**
	 * Removes a vehicle.
	 *
	 * @param vehicle the value to remove.
	 */
	void removeVehicle( AreaDelivererVehicleModel vehicle);

	/**
	 * Removes ALL vehicle.
	 */
	void clearVehicles();

	/**
	 * Tests whether no vehicle is present.
	 *
	 * @return the empty state
	 */
	boolean isVehiclesEmpty();

	/**
	 * Tests whether a vehicle is present.
	 *
	 * @param vehicle the value to test.
	 * @return true if present, else false.
	 */
	boolean containsVehicle(AreaDelivererVehicleModel vehicle);

	/**
	 * Gets the initilized state of property Vehicles.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isVehiclesInitialized();

	/**
	 * Returns size of property StatusTimeWindows
	 *
	 * @return the property's size
	 */
	int countStatusTimeWindows();

	/**
	 * Returns the iterator of property StatusTimeWindows.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererStatusTimeWindowModel> iterateStatusTimeWindows();

	/**
	 * Gets the status time windows of the contractor
	 * @return the status time windows of the contractor
	 */
	@Override
	Iterable<AreaDelivererStatusTimeWindowModel> iterableStatusTimeWindows();

	/**
	 * Adds a statusTimeWindow.
	 *
	 * @param statusTimeWindow new value.
	 */
	void addStatusTimeWindow( AreaDelivererStatusTimeWindowModel statusTimeWindow);

	/**
	 * Removes a statusTimeWindow.
	 *
	 * @param statusTimeWindow the value to remove.
	 */
	void removeStatusTimeWindow( AreaDelivererStatusTimeWindowModel statusTimeWindow);

	/**
	 * Removes ALL statusTimeWindow.
	 */
	void clearStatusTimeWindows();

	/**
	 * Tests whether no statusTimeWindow is present.
	 *
	 * @return the empty state
	 */
	boolean isStatusTimeWindowsEmpty();

	/**
	 * Tests whether a statusTimeWindow is present.
	 *
	 * @param statusTimeWindow the value to test.
	 * @return true if present, else false.
	 */
	boolean containsStatusTimeWindow(AreaDelivererStatusTimeWindowModel statusTimeWindow);

	/**
	 * Gets the initilized state of property StatusTimeWindows.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isStatusTimeWindowsInitialized();

	/**
	 * Gets the birthday as a java.util.Date, which is mutable. Changes meant to stick should go
	 * through setBirthday rather than by altering the returned object in place.
	 */
	@Override
	Date getBirthday();

	/**
	 * Sets the birthday. This overrides the super-interface setter, so any holder of that
	 * interface can change it.
	 */
	@Override
	void setBirthday(Date birthday);

	/**
	 * Gets the phone number as a plain String. No format is fixed by this signature.
	 */
	@Override
	String getPhoneNumber();

	/**
	 * Sets the phone number, declared on a super-interface as well.
	 */
	@Override
	void setPhoneNumber(String phoneNumber);

	/**
	 * Gets the mobile number. It is a separate property from the phone number above, also a plain
	 * String.
	 */
	@Override
	String getMobileNumber();

	/**
	 * Sets the mobile number, declared on a super-interface as well.
	 */
	@Override
	void setMobileNumber(String mobileNumber);

	/**
	 * Gets the email address as a plain String. This signature checks no format.
	 */
	@Override
	String getEmail();

	/**
	 * Sets the email address, declared on a super-interface as well.
	 */
	@Override
	void setEmail(String email);

	@Override
	AreaDelivererEmploymentModel getEmployment();

	/**
	 * Replaces the employment with an AreaDelivererEmploymentModel. The getter is inherited, but
	 * this setter is declared only on this interface, so code that holds only the super-interface
	 * type cannot call it.
	 */
	void setEmployment(AreaDelivererEmploymentModel employment);

	/**
	 * Returns size of property Reward
	 *
	 * @return the property's size
	 */
	@Override
	int countReward();

	/**
	 * Returns the iterator of property Reward.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererRewardModel> iterateReward();

	/**
	 * Gets all reward history of the deliverer
	 * @return all reward history of the deliverer
	 */
	@Override
	Iterable<AreaDelivererRewardModel> iterableReward();

	/**
	 * Adds a reward.
	 *
	 * @param reward new value.
	 */
	void addAReward( AreaDelivererRewardModel reward);

	/**
	 * Removes a reward.
	 *
	 * @param reward the value to remove.
	 */
	void removeAReward( AreaDelivererRewardModel reward);

	/**
	 * Removes ALL reward.
	 */
	void clearReward();

	/**
	 * Tests whether no reward is present.
	 *
	 * @return the empty state
	 */
	boolean isRewardEmpty();

	/**
	 * Tests whether a reward is present.
	 *
	 * @param reward the value to test.
	 * @return true if present, else false.
	 */
	boolean containsAReward(AreaDelivererRewardModel reward);

	/**
	 * Gets the initilized state of property Reward.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isRewardInitialized();

	/**
	 * Returns size of property NightSurcharge
	 *
	 * @return the property's size
	 */
	@Override
	int countNightSurcharge();

	/**
	 * Returns the iterator of property NightSurcharge.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererNightSurchargeModel> iterateNightSurcharge();

	/**
	 * Returns all night surcharges
	 * @return all night surcharges
	 */
	@Override
	Iterable<AreaDelivererNightSurchargeModel> iterableNightSurcharge();

	/**
	 * Adds a nightSurcharge.
	 *
	 * @param nightSurcharge new value.
	 */
	void addANightSurcharge( AreaDelivererNightSurchargeModel nightSurcharge);

	/**
	 * Removes a nightSurcharge.
	 *
	 * @param nightSurcharge the value to remove.
	 */
	void removeANightSurcharge( AreaDelivererNightSurchargeModel nightSurcharge);

	/**
	 * Removes ALL nightSurcharge.
	 */
	void clearNightSurcharge();

	/**
	 * Tests whether no nightSurcharge is present.
	 *
	 * @return the empty state
	 */
	boolean isNightSurchargeEmpty();

	/**
	 * Tests whether a nightSurcharge is present.
	 *
	 * @param nightSurcharge the value to test.
	 * @return true if present, else false.
	 */
	boolean containsANightSurcharge(AreaDelivererNightSurchargeModel nightSurcharge);

	/**
	 * Gets the initilized state of property NightSurcharge.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isNightSurchargeInitialized();

	/**
	 * Returns size of property MaxSalary
	 *
	 * @return the property's size
	 */
	@Override
	int countMaxSalary();

	/**
	 * Returns the iterator of property MaxSalary.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererMaxSalaryModel> iterateMaxSalary();

	/**
	 * Returns all max salaries
	 * @return all max salaries
	 */
	@Override
	Iterable<AreaDelivererMaxSalaryModel> iterableMaxSalary();

	/**
	 * Adds a maxSalary.
	 *
	 * @param maxSalary new value.
	 */
	void addAMaxSalary( AreaDelivererMaxSalaryModel maxSalary);

	/**
	 * Removes a maxSalary.
	 *
	 * @param maxSalary the value to remove.
	 */
	void removeAMaxSalary( AreaDelivererMaxSalaryModel maxSalary);

	/**
	 * Removes ALL maxSalary.
	 */
	void clearMaxSalary();

	/**
	 * Tests whether no maxSalary is present.
	 *
	 * @return the empty state
	 */
	boolean isMaxSalaryEmpty();

	/**
	 * Tests whether a maxSalary is present.
	 *
	 * @param maxSalary the value to test.
	 * @return true if present, else false.
	 */
	boolean containsAMaxSalary(AreaDelivererMaxSalaryModel maxSalary);

	/**
	 * Gets the initilized state of property MaxSalary.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isMaxSalaryInitialized();

	/**
	 * Gets the account, typed as the AccountModel from the mobile package. Both the getter and the
	 * setter override super-interface methods.
	 */
	@Override
	AccountModel getAccount();

	/**
	 * Sets the account. Callers typed against the super-interface can replace it too.
	 */
	@Override
	void setAccount(AccountModel account);

	/**
	 * Returns size of property AreaDelivererLayerRelations
	 *
	 * @return the property's size
	 */
	int countAreaDelivererLayerRelations();

	/**
	 * Returns the iterator of property AreaDelivererLayerRelations.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererLayerRelationModel> iterateAreaDelivererLayerRelations();

	/**
	 * Gets all rights for a layer of the deliverer
	 * @return all rights for a layer of the deliverer
	 */
	Iterable<AreaDelivererLayerRelationModel> iterableAreaDelivererLayerRelations();

	/**
	 * Adds a areaDelivererLayerRelation.
	 *
	 * @param layerRelation new value.
	 */
	void addAreaDelivererLayerRelation( AreaDelivererLayerRelationModel layerRelation);

	/**
	 * Removes a areaDelivererLayerRelation.
	 *
	 * @param layerRelation the value to remove.
	 */
	void removeAreaDelivererLayerRelation( AreaDelivererLayerRelationModel layerRelation);

	/**
	 * Removes ALL areaDelivererLayerRelation.
	 */
	void clearAreaDelivererLayerRelations();

	/**
	 * Tests whether no areaDelivererLayerRelation is present.
	 *
	 * @return the empty state
	 */
	boolean isAreaDelivererLayerRelationsEmpty();

	/**
	 * Tests whether a areaDelivererLayerRelation is present.
	 *
	 * @param layerRelation the value to test.
	 * @return true if present, else false.
	 */
	boolean containsAreaDelivererLayerRelation(AreaDelivererLayerRelationModel layerRelation);

	/**
	 * Gets the initilized state of property AreaDelivererLayerRelations.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isAreaDelivererLayerRelationsInitialized();

	/**
	 * Gets the logo of the deliverer
	 *
	 * @return the logo of the deliverer
	 */
	@Override
	byte[] getLogo();

	/**
	 * Sets the logo for the deliverer
	 *
	 * @param logo the logo for the deliverer
	 */
	@Override
	void setLogo(byte[] logo);

	/**
	 * Returns size of property WorkingTimes
	 *
	 * @return the property's size
	 */
	@Override
	int countWorkingTimes();

	/**
	 * Returns the iterator of property WorkingTimes.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererWorkingTimesModel> iterateWorkingTimes();

	/**
	 * All working time rules of the staff
	 *
	 * @return all working time rules of the staff
	 */
	@Override
	Iterable<AreaDelivererWorkingTimesModel> iterableWorkingTimes();

	/**
	 * Adds a workingTime.
	 *
	 * @param workingTime new value.
	 */
	void addWorkingTime( AreaDelivererWorkingTimesModel workingTime);

	/**
	 * Removes a workingTime.
	 *
	 * @param workingTime the value to remove.
	 */
	void removeWorkingTime( AreaDelivererWorkingTimesModel workingTime);

	/**
	 * Removes ALL workingTime.
	 */
	void clearWorkingTimes();

	/**
	 * Tests whether no workingTime is present.
	 *
	 * @return the empty state
	 */
	boolean isWorkingTimesEmpty();

	/**
	 * Tests whether a workingTime is present.
	 *
	 * @param workingTime the value to test.
	 * @return true if present, else false.
	 */
	boolean containsWorkingTime(AreaDelivererWorkingTimesModel workingTime);

	/**
	 * Gets the initilized state of property WorkingTimes.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isWorkingTimesInitialized();

	/**
	 * Returns size of property HolidaySettings
	 *
	 * @return the property's size
	 */
	@Override
	int countHolidaySettings();

	/**
	 * Returns the iterator of property HolidaySettings.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererHolidaySettingsModel> iterateHolidaySettings();

	/**
	 * Returns the holiday rules for the staff
	 * @return the holiday rules for the staff
	 */
	@Override
	Iterable<AreaDelivererHolidaySettingsModel> iterableHolidaySettings();

	/**
	 * Adds a holidaySetting.
	 *
	 * @param holidaySetting new value.
	 */
	void addHolidaySetting( AreaDelivererHolidaySettingsModel holidaySetting);

	/**
	 * Removes a holidaySetting.
	 *
	 * @param holidaySetting the value to remove.
	 */
	void removeHolidaySetting( AreaDelivererHolidaySettingsModel holidaySetting);

	/**
	 * Removes ALL holidaySetting.
	 */
	void clearHolidaySettings();

	/**
	 * Tests whether no holidaySetting is present.
	 *
	 * @return the empty state
	 */
	boolean isHolidaySettingsEmpty();

	/**
	 * Tests whether a holidaySetting is present.
	 *
	 * @param holidaySetting the value to test.
	 * @return true if present, else false.
	 */
	boolean containsHolidaySetting(AreaDelivererHolidaySettingsModel holidaySetting);

	/**
	 * Gets the initilized state of property HolidaySettings.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isHolidaySettingsInitialized();

	/**
	 * Returns size of property AreaDelivererAttributeValues
	 *
	 * @return the property's size
	 */
	int countAreaDelivererAttributeValues();

	/**
	 * Returns the iterator of property AreaDelivererAttributeValues.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererAttributeValueModel> iterateAreaDelivererAttributeValues();

	/**
	 * Iterates all attribute value
	 * @return all attribute value
	 */
	Iterable<AreaDelivererAttributeValueModel> iterableAreaDelivererAttributeValues();

	/**
	 * Adds a areaDelivererAttributeValue.
	 *
	 * @param attributeValue new value.
	 */
	void addAreaDelivererAttributeValue( AreaDelivererAttributeValueModel attributeValue);

	/**
	 * Removes a areaDelivererAttributeValue.
	 *
	 * @param attributeValue the value to remove.
	 */
	void removeAreaDelivererAttributeValue( AreaDelivererAttributeValueModel attributeValue);

	/**
	 * Removes ALL areaDelivererAttributeValue.
	 */
	void clearAreaDelivererAttributeValues();

	/**
	 * Tests whether no areaDelivererAttributeValue is present.
	 *
	 * @return the empty state
	 */
	boolean isAreaDelivererAttributeValuesEmpty();

	/**
	 * Tests whether a areaDelivererAttributeValue is present.
	 *
	 * @param attributeValue the value to test.
	 * @return true if present, else false.
	 */
	boolean containsAreaDelivererAttributeValue(AreaDelivererAttributeValueModel attributeValue);

	/**
	 * Gets the initilized state of property AreaDelivererAttributeValues.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isAreaDelivererAttributeValuesInitialized();

	/**
	 * Gets the external number, a String kept apart from the deliverer number and the applicant
	 * number.
	 */
	@Override
	String getExternalNumber();

	/**
	 * Sets the external number, declared on a super-interface as well.
	 */
	@Override
	void setExternalNumber(String externalNumber);

	/**
	 * Gets the salutation, using the shared Salutation type, as the academic title uses
	 * AcademicTitle.
	 */
	@Override
	Salutation getSalutation();

	/**
	 * Sets the salutation, declared on a super-interface as well.
	 */
	@Override
	void setSalutation(Salutation salutation);

	/**
	 * {@inheritDoc}
	 * Academic title
	 *
	 * @return the academic title
	 */
	@Override
	AcademicTitle getAcademicTitle();

	/**
	 * {@inheritDoc}
	 * Sets Academic title
	 *
	 * @param academicTitle Academic title
	 */
	@Override
	void setAcademicTitle(AcademicTitle academicTitle);

	/**
	 * Returns size of property Documents
	 *
	 * @return the property's size
	 */
	int countDocuments();

	/**
	 * Returns the iterator of property Documents.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererDocumentModel> iterateDocuments();

	/**
	 * Iterates all documents of the deliverer
	 * @return all documents of the deliverer
	 */
	@Override
	Iterable<AreaDelivererDocumentModel> iterableDocuments();

	/**
	 * Adds a document.
	 *
	 * @param document new value.
	 */
	void addDocument( AreaDelivererDocumentModel document);

	/**
	 * Removes a document.
	 *
	 * @param document the value to remove.
	 */
	void removeDocument( AreaDelivererDocumentModel document);

	/**
	 * Removes ALL document.
	 */
	void clearDocuments();

	/**
	 * Tests whether no document is present.
	 *
	 * @return the empty state
	 */
	boolean isDocumentsEmpty();

	/**
	 * Tests whether a document is present.
	 *
	 * @param document the value to test.
	 * @return true if present, else false.
	 */
	boolean containsDocument(AreaDelivererDocumentModel document);

	/**
	 * Gets the initilized state of property Documents.
	 *
	 * @return true if initialized, else false.
	 */
	@Override
	boolean isDocumentsInitialized();

	/**
	 * Returns size of property AreaDelivererLoanObjectRelations
	 *
	 * @return the property's size
	 */
	int countAreaDelivererLoanObjectRelations();

	/**
	 * Returns the iterator of property AreaDelivererLoanObjectRelations.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererLoanObjectRelationModel> iterateAreaDelivererLoanObjectRelations();

	/**
	 * Returns all loan objects of the deliverer
	 * @return all loan objects of the deliverer
	 */
	Iterable<AreaDelivererLoanObjectRelationModel> iterableAreaDelivererLoanObjectRelations();

	/**
	 * Adds a areaDelivererLoanObjectRelation.
	 *
	 * @param loanObjectRelation new value.
	 */
	void addAreaDelivererLoanObjectRelation( AreaDelivererLoanObjectRelationModel loanObjectRelation);

	/**
	 * Removes a areaDelivererLoanObjectRelation.
	 *
	 * @param loanObjectRelation the value to remove.
	 */
	void removeAreaDelivererLoanObjectRelation( AreaDelivererLoanObjectRelationModel loanObjectRelation);

	/**
	 * Removes ALL areaDelivererLoanObjectRelation.
	 */
	void clearAreaDelivererLoanObjectRelations();

	/**
	 * Tests whether no areaDelivererLoanObjectRelation is present.
	 *
	 * @return the empty state
	 */
	boolean isAreaDelivererLoanObjectRelationsEmpty();

	/**
	 * Tests whether a areaDelivererLoanObjectRelation is present.
	 *
	 * @param loanObjectRelation the value to test.
	 * @return true if present, else false.
	 */
	boolean containsAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel loanObjectRelation);

	/**
	 * Gets the initilized state of property AreaDelivererLoanObjectRelations.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isAreaDelivererLoanObjectRelationsInitialized();

	/**
	 * Returns size of property AreaDelivererStatusObject
	 *
	 * @return the property's size
	 */
	int countAreaDelivererStatusObject();

	/**
	 * Returns the iterator of property AreaDelivererStatusObject.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererStatusObjectModel> iterateAreaDelivererStatusObject();

	/**
	 * Returns all status objects of the deliverer
	 * @return all status objects of the deliverer
	 */
	Iterable<AreaDelivererStatusObjectModel> iterableAreaDelivererStatusObject();

	/**
	 * Adds a areaDelivererStatusObject.
	 *
	 * @param statusObject new value.
	 */
	void addAAreaDelivererStatusObject( AreaDelivererStatusObjectModel statusObject);

	/**
	 * Removes a areaDelivererStatusObject.
	 *
	 * @param statusObject the value to remove.
	 */
	void removeAAreaDelivererStatusObject( AreaDelivererStatusObjectModel statusObject);

	/**
	 * Removes ALL areaDelivererStatusObject.
	 */
	void clearAreaDelivererStatusObject();

	/**
	 * Tests whether no areaDelivererStatusObject is present.
	 *
	 * @return the empty state
	 */
	boolean isAreaDelivererStatusObjectEmpty();

	/**
	 * Tests whether a areaDelivererStatusObject is present.
	 *
	 * @param statusObject the value to test.
	 * @return true if present, else false.
	 */
	boolean containsAAreaDelivererStatusObject(AreaDelivererStatusObjectModel statusObject);

	/**
	 * Gets the initilized state of property AreaDelivererStatusObject.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isAreaDelivererStatusObjectInitialized();

	/**
	 * Returns size of property RegularDeliveryAreaRelations
	 *
	 * @return the property's size
	 */
	int countRegularDeliveryAreaRelations();

	/**
	 * Returns the iterator of property RegularDeliveryAreaRelations.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererRegularDeliveryAreaRelationModel> iterateRegularDeliveryAreaRelations();

	/**
	 * All touring areas of the staff
	 *
	 * @return all touring areas of the staff
	 */
	Iterable<AreaDelivererRegularDeliveryAreaRelationModel> iterableRegularDeliveryAreaRelations();

	/**
	 * Adds a regularDeliveryAreaRelation.
	 *
	 * @param regularDeliveryAreaRelation new value.
	 */
	void addRegularDeliveryAreaRelation( AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation);

	/**
	 * Removes a regularDeliveryAreaRelation.
	 *
	 * @param regularDeliveryAreaRelation the value to remove.
	 */
	void removeRegularDeliveryAreaRelation( AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation);

	/**
	 * Removes ALL regularDeliveryAreaRelation.
	 */
	void clearRegularDeliveryAreaRelations();

	/**
	 * Tests whether no regularDeliveryAreaRelation is present.
	 *
	 * @return the empty state
	 */
	boolean isRegularDeliveryAreaRelationsEmpty();

	/**
	 * Tests whether a regularDeliveryAreaRelation is present.
	 *
	 * @param regularDeliveryAreaRelation the value to test.
	 * @return true if present, else false.
	 */
	boolean containsRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation);

	/**
	 * Gets the initilized state of property RegularDeliveryAreaRelations.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isRegularDeliveryAreaRelationsInitialized();

	/**
	 * Returns size of property PostcodeFavorites
	 *
	 * @return the property's size
	 */
	int countPostcodeFavorites();

	/**
	 * Returns the iterator of property PostcodeFavorites.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererPostcodeFavoriteModel> iteratePostcodeFavorites();

	/**
	 * Returns all favorite postcodes - shown in app
	 * @return all favorite postcodes - shown in app
	 */
	Iterable<AreaDelivererPostcodeFavoriteModel> iterablePostcodeFavorites();

	/**
	 * Adds a postcodeFavorite.
	 *
	 * @param postcodeFavorite new value.
	 */
	void addPostcodeFavorite( AreaDelivererPostcodeFavoriteModel postcodeFavorite);

	/**
	 * Removes a postcodeFavorite.
	 *
	 * @param postcodeFavorite the value to remove.
	 */
	void removePostcodeFavorite( AreaDelivererPostcodeFavoriteModel postcodeFavorite);

	/**
	 * Removes ALL postcodeFavorite.
	 */
	void clearPostcodeFavorites();

	/**
	 * Tests whether no postcodeFavorite is present.
	 *
	 * @return the empty state
	 */
	boolean isPostcodeFavoritesEmpty();

	/**
	 * Tests whether a postcodeFavorite is present.
	 *
	 * @param postcodeFavorite the value to test.
	 * @return true if present, else false.
	 */
	boolean containsPostcodeFavorite(AreaDelivererPostcodeFavoriteModel postcodeFavorite);

	/**
	 * Gets the initilized state of property PostcodeFavorites.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isPostcodeFavoritesInitialized();

	/**
	 * Returns size of property DelivererRelativeCommunications
	 *
	 * @return the property's size
	 */
	int countDelivererRelativeCommunications();

	/**
	 * Returns the iterator of property DelivererRelativeCommunications.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererRelativeCommunicationModel> iterateDelivererRelativeCommunications();

	/**
	 * Gets all relatives which send messages
	 * @return all relatives which send messages
	 */
	@Override
	Iterable<AreaDelivererRelativeCommunicationModel> iterableDelivererRelativeCommunications();

	/**
	 * Adds a delivererRelativeCommunication.
	 *
	 * @param relativeCommunication new value.
	 */
	void addDelivererRelativeCommunication( AreaDelivererRelativeCommunicationModel relativeCommunication);

	/**
	 * Removes a delivererRelativeCommunication.
	 *
	 * @param relativeCommunication the value to remove.
	 */
	void removeDelivererRelativeCommunication( AreaDelivererRelativeCommunicationModel relativeCommunication);

	/**
	 * Removes ALL delivererRelativeCommunication.
	 */
	void clearDelivererRelativeCommunications();

	/**
	 * Tests whether no delivererRelativeCommunication is present.
	 *
	 * @return the empty state
	 */
	boolean isDelivererRelativeCommunicationsEmpty();

	/**
	 * Tests whether a delivererRelativeCommunication is present.
	 *
	 * @param relativeCommunication the value to test.
	 * @return true if present, else false.
	 */
	boolean containsDelivererRelativeCommunication(AreaDelivererRelativeCommunicationModel relativeCommunication);

	/**
	 * Gets the initilized state of property DelivererRelativeCommunications.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isDelivererRelativeCommunicationsInitialized();

	/**
	 * Gets the birth name, a separate String from the last name above.
	 */
	@Override
	String getBirthName();

	/**
	 * Sets the birth name, declared on a super-interface as well.
	 */
	@Override
	void setBirthName(String birthName);

	CustomerModel getAreaDelivererServiceProvider();

	/**
	 * Sets the service provider as a CustomerModel. This is not part of any super-interface shown
	 * in the declaration.
	 */
	void setAreaDelivererServiceProvider(CustomerModel areaDelivererServiceProvider);

	/**
	 * Returns size of property Locations
	 *
	 * @return the property's size
	 */
	int countLocations();

	/**
	 * Returns the iterator of property Locations.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererLocationModel> iterateLocations();

	/**
	 * Iterates all locations of the deliverer
	 * @return all locations of the deliverer
	 */
	@Override
	Iterable<AreaDelivererLocationModel> iterableLocations();

	/**
	 * Adds a location.
	 *
	 * @param location new value.
	 */
	void addLocation( AreaDelivererLocationModel location);

	/**
	 * Removes a location.
	 *
	 * @param location the value to remove.
	 */
	void removeLocation( AreaDelivererLocationModel location);

	/**
	 * Removes ALL location.
	 */
	void clearLocations();

	/**
	 * Tests whether no location is present.
	 *
	 * @return the empty state
	 */
	boolean isLocationsEmpty();

	/**
	 * Tests whether a location is present.
	 *
	 * @param location the value to test.
	 * @return true if present, else false.
	 */
	boolean containsLocation(AreaDelivererLocationModel location);

	/**
	 * Gets the initilized state of property Locations.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isLocationsInitialized();

	/**
	 * Returns size of property MaxValueSets
	 *
	 * @return the property's size
	 */
	int countMaxValueSets();

	/**
	 * Returns the iterator of property MaxValueSets.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererMaxValueSetModel> iterateMaxValueSets();

	/**
	 * Returns all maxValueSets of the deliverer
	 * @return all maxValueSets of the deliverer
	 */
	@Override
	Iterable<AreaDelivererMaxValueSetModel> iterableMaxValueSets();

	/**
	 * Adds a maxValueSet.
	 *
	 * @param maxValueSet new value.
	 */
	void addMaxValueSet( AreaDelivererMaxValueSetModel maxValueSet);

	/**
	 * Removes a maxValueSet.
	 *
	 * @param maxValueSet the value to remove.
	 */
	void removeMaxValueSet( AreaDelivererMaxValueSetModel maxValueSet);

	/**
	 * Removes ALL maxValueSet.
	 */
	void clearMaxValueSets();

	/**
	 * Tests whether no maxValueSet is present.
	 *
	 * @return the empty state
	 */
	boolean isMaxValueSetsEmpty();

	/**
	 * Tests whether a maxValueSet is present.
	 *
	 * @param maxValueSet the value to test.
	 * @return true if present, else false.
	 */
	boolean containsMaxValueSet(AreaDelivererMaxValueSetModel maxValueSet);

	/**
	 * Gets the initilized state of property MaxValueSets.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isMaxValueSetsInitialized();

	/**
	 * Returns size of property DelivererHistories
	 *
	 * @return the property's size
	 */
	int countDelivererHistories();

	/**
	 * Returns the iterator of property DelivererHistories.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererHistoryModel> iterateDelivererHistories();

	/**
	 * Iterates all histories of the deliverer
	 * @return all histories of the deliverer
	 */
	@Override
	Iterable<AreaDelivererHistoryModel> iterableDelivererHistories();

	/**
	 * Adds a delivererHistorie.
	 *
	 * @param delivererHistory new value.
	 */
	void addDelivererHistorie( AreaDelivererHistoryModel delivererHistory);

	/**
	 * Removes a delivererHistorie.
	 *
	 * @param delivererHistory the value to remove.
	 */
	void removeDelivererHistorie( AreaDelivererHistoryModel delivererHistory);

	/**
	 * Removes ALL delivererHistorie.
	 */
	void clearDelivererHistories();

	/**
	 * Tests whether no delivererHistorie is present.
	 *
	 * @return the empty state
	 */
	boolean isDelivererHistoriesEmpty();

	/**
	 * Tests whether a delivererHistorie is present.
	 *
	 * @param delivererHistory the value to test.
	 * @return true if present, else false.
	 */
	boolean containsDelivererHistorie(AreaDelivererHistoryModel delivererHistory);

	/**
	 * Gets the initilized state of property DelivererHistories.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isDelivererHistoriesInitialized();

	String getApplicantNumber();

	void setApplicantNumber(String applicantNumber);

	/**
	 * Gets the applicant hash, a plain String kept next to the applicant salt. Hash and salt are
	 * read and written through separate methods.
	 */
	String getApplicantHash();

	/**
	 * Sets the applicant hash. Nothing in this signature changes the salt with it;
	 * setApplicantSalt is a separate call.
	 */
	void setApplicantHash(String applicantHash);

	/**
	 * Gets the applicant salt as a plain String.
	 */
	String getApplicantSalt();

	/**
	 * Sets the applicant salt. This is independent of setApplicantHash on this interface.
	 */
	void setApplicantSalt(String applicantSalt);

	/**
	 * Gets the date the applicant was confirmed. Unlike the other applicant fields, this getter
	 * overrides a super-interface method, so code typed against that interface can read it.
	 */
	@Override
	Date getApplicantConfirmed();

	/**
	 * Sets the applicant confirmation date, also declared on a super-interface.
	 */
	@Override
	void setApplicantConfirmed(Date applicantConfirmed);

	/**
	 * Gets the free-text applicant description. It is only available through this interface.
	 */
	String getApplicantDescription();

	/**
	 * Sets the applicant description.
	 */
	void setApplicantDescription(String applicantDescription);

	/**
	 * Returns size of property Feedbacks
	 *
	 * @return the property's size
	 */
	int countFeedbacks();

	/**
	 * Returns the iterator of property Feedbacks.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererApplicantFeedbackModel> iterateFeedbacks();

	/**
	 * Returns feedbacks for the applicant from the branch
	 * @return feedbacks for the applicant from the branch
	 */
	Iterable<AreaDelivererApplicantFeedbackModel> iterableFeedbacks();

	/**
	 * Adds a feedback.
	 *
	 * @param feedback new value.
	 */
	void addFeedback( AreaDelivererApplicantFeedbackModel feedback);

	/**
	 * Removes a feedback.
	 *
	 * @param feedback the value to remove.
	 */
	void removeFeedback( AreaDelivererApplicantFeedbackModel feedback);

	/**
	 * Removes ALL feedback.
	 */
	void clearFeedbacks();

	/**
	 * Tests whether no feedback is present.
	 *
	 * @return the empty state
	 */
	boolean isFeedbacksEmpty();

	/**
	 * Tests whether a feedback is present.
	 *
	 * @param feedback the value to test.
	 * @return true if present, else false.
	 */
	boolean containsFeedback(AreaDelivererApplicantFeedbackModel feedback);

	/**
	 * Gets the initilized state of property Feedbacks.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isFeedbacksInitialized();

	/**
	 * Gets the source of the deliverer as a DelivererSource, declared on a super-interface.
	 */
	@Override
	DelivererSource getSource();

	/**
	 * Sets the deliverer source.
	 */
	@Override
	void setSource(DelivererSource source);

	/**
	 * Gets the date the deliverer was released from work, as a mutable java.util.Date. Changes
	 * should go through the setter.
	 */
	@Override
	Date getReleasedFromWorkDate();

	/**
	 * Sets the released-from-work date, declared on a super-interface as well.
	 */
	@Override
	void setReleasedFromWorkDate(Date releasedFromWorkDate);

	/**
	 * Returns size of property EquipmentRequests
	 *
	 * @return the property's size
	 */
	int countEquipmentRequests();

	/**
	 * Returns the iterator of property EquipmentRequests.
	 *
	 * @return the iterator of property.
	 */
	Iterator<EquipmentRequestModel> iterateEquipmentRequests();

	/**
	 * Returns all equipment requests by the deliverer
	 * @return all equipment requests by the deliverer
	 */
	Iterable<EquipmentRequestModel> iterableEquipmentRequests();

	/**
	 * Adds a equipmentRequest.
	 *
	 * @param equipmentRequest new value.
	 */
	void addEquipmentRequest( EquipmentRequestModel equipmentRequest);

	/**
	 * Removes a equipmentRequest.
	 *
	 * @param equipmentRequest the value to remove.
	 */
	void removeEquipmentRequest( EquipmentRequestModel equipmentRequest);

	/**
	 * Removes ALL equipmentRequest.
	 */
	void clearEquipmentRequests();

	/**
	 * Tests whether no equipmentRequest is present.
	 *
	 * @return the empty state
	 */
	boolean isEquipmentRequestsEmpty();

	/**
	 * Tests whether a equipmentRequest is present.
	 *
	 * @param equipmentRequest the value to test.
	 * @return true if present, else false.
	 */
	boolean containsEquipmentRequest(EquipmentRequestModel equipmentRequest);

	/**
	 * Gets the initilized state of property EquipmentRequests.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isEquipmentRequestsInitialized();

	/**
	 * Returns size of property RemainFetchingRequests
	 *
	 * @return the property's size
	 */
	int countRemainFetchingRequests();

	/**
	 * Returns the iterator of property RemainFetchingRequests.
	 *
	 * @return the iterator of property.
	 */
	Iterator<RemainFetchingRequestModel> iterateRemainFetchingRequests();

	/**
	 * Gets all inputs and requests a return from the deliverer if material needs to be fetched from the deliverer
	 * @return all inputs and requests a return from the deliverer if material needs to be fetched from the deliverer
	 */
	Iterable<RemainFetchingRequestModel> iterableRemainFetchingRequests();

	/**
	 * Adds a remainFetchingRequest.
	 *
	 * @param remainFetchingRequest new value.
	 */
	void addRemainFetchingRequest( RemainFetchingRequestModel remainFetchingRequest);

	/**
	 * Removes a remainFetchingRequest.
	 *
	 * @param remainFetchingRequest the value to remove.
	 */
	void removeRemainFetchingRequest( RemainFetchingRequestModel remainFetchingRequest);

	/**
	 * Removes ALL remainFetchingRequest.
	 */
	void clearRemainFetchingRequests();

	/**
	 * Tests whether no remainFetchingRequest is present.
	 *
	 * @return the empty state
	 */
	boolean isRemainFetchingRequestsEmpty();

	/**
	 * Tests whether a remainFetchingRequest is present.
	 *
	 * @param remainFetchingRequest the value to test.
	 * @return true if present, else false.
	 */
	boolean containsRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest);

	/**
	 * Gets the initilized state of property RemainFetchingRequests.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isRemainFetchingRequestsInitialized();

	/**
	 * Returns size of property Payrolls
	 *
	 * @return the property's size
	 */
	int countPayrolls();

	/**
	 * Returns the iterator of property Payrolls.
	 *
	 * @return the iterator of property.
	 */
	Iterator<AreaDelivererPayrollModel> iteratePayrolls();

	/**
	 * Containes a calendarized list of all changes in the payrolls of the contractor
	 * @return a calendarized list of all changes in the payrolls of the contractor
	 */
	@Override
	Iterable<AreaDelivererPayrollModel> iterablePayrolls();

	/**
	 * Adds a payroll.
	 *
	 * @param payroll new value.
	 */
	void addPayroll( AreaDelivererPayrollModel payroll);

	/**
	 * Removes a payroll.
	 *
	 * @param payroll the value to remove.
	 */
	void removePayroll( AreaDelivererPayrollModel payroll);

	/**
	 * Removes ALL payroll.
	 */
	void clearPayrolls();

	/**
	 * Tests whether no payroll is present.
	 *
	 * @return the empty state
	 */
	boolean isPayrollsEmpty();

	/**
	 * Tests whether a payroll is present.
	 *
	 * @param payroll the value to test.
	 * @return true if present, else false.
	 */
	boolean containsPayroll(AreaDelivererPayrollModel payroll);

	/**
	 * Gets the initilized state of property Payrolls.
	 *
	 * @return true if initialized, else false.
	 */
	boolean isPayrollsInitialized();

	/**
	 * Notes on the staff
	 *
	 * @return Notes on the staff
	 */
	@Override
	String getNotes();

	/**
	 * Sets Notes on the staff
	 *
	 * @param notes Notes on the staff
	 */
	@Override
	void setNotes(String notes);

	int countSurcharge();

	Iterator<AreaDelivererSurchargeModel> iterateSurcharge();

	Iterable<AreaDelivererSurchargeModel> iterableSurcharge();

	void addASurcharge(AreaDelivererSurchargeModel surcharge);

	void removeASurcharge(AreaDelivererSurchargeModel surcharge);

	void clearSurcharge();

	boolean isSurchargeEmpty();

	boolean containsASurcharge(AreaDelivererSurchargeModel surcharge);

	boolean isSurchargeInitialized();

}
