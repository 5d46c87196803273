package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * Deliverer master data: number, name, contacts, branch, locations, working period, plus
 * collections of start-time-based pay and schedule entries.
 */
public interface CommonDelivererModel extends Model{

	String getDelivererNumber();
	String getName();
	Date getBirthday();
	BranchModel getBranch();
	PoiModel getPoi();
	void setDelivererNumber(String value);
	void setName(String value);
	void setBranch(BranchModel value);
	void setPoi(PoiModel poi);
	void setBirthday(Date value);
	/**
	 * Staff location is held apart from the main location and is set on its own.
	 */
	PoiModel getStaffPoi();
	void setStaffPoi(PoiModel value);
	
	String getPhoneNumber();
	String getMobileNumber();
	String getEmail();

	void setPhoneNumber(String value);
	void setMobileNumber(String value);
	void setEmail(String value);

	/**
	 * Accounts can only be iterated and added, since no count or remove is declared.
	 */
	Iterable<AccountModel> iterableMobileAccounts();
	void addMobileAccount(AccountModel accountModel);

	/**
	 * Each count method below has a matching read-only iterable, and no add method is declared for
	 * these entries.
	 */
	int countReward();
	Iterable<? extends CommonDelivererRewardModel> iterableReward();

	int countMaxSalary();
	Iterable<? extends CommonDelivererMaxSalaryModel> iterableMaxSalary();

	int countSurcharge();
	Iterable<? extends CommonDelivererSurchargeModel> iterableSurcharge();

	int countNightSurcharge();
	Iterable<? extends CommonDelivererNightSurchargeModel> iterableNightSurcharge();

	int countWorkingTimes();
	Iterable<? extends CommonDelivererWorkingTimesModel> iterableWorkingTimes();

	/**
	 * Working period bounds, set separately from the start times of individual entries.
	 */
	Date getStartWorkingDate();
	Date getEndWorkingDate();
	void setStartWorkingDate(Date startWorkingDate);
	void setEndWorkingDate(Date endWorkingDate);

	String getLastName();
	void setLastName(String lastName);
	String getFirstName();
	void setFirstName(String firstName);
	String getBirthName();
	void setBirthName(String birthName);
	Salutation getSalutation();
	void setSalutation(Salutation salutation);
	AcademicTitle getAcademicTitle();
	void setAcademicTitle(AcademicTitle academicTitle);
	String getExternalNumber();
	void setExternalNumber(String externalNumber);
	String getNotes();
	void setNotes(String notes);
	byte[] getLogo();
	void setLogo(byte[] logo);
	AccountModel getAccount();
	void setAccount(AccountModel account);
	DelivererSource getSource();
	void setSource(DelivererSource source);
	Date getApplicantConfirmed();
	void setApplicantConfirmed(Date applicantConfirmed);
	Date getReleasedFromWorkDate();
	void setReleasedFromWorkDate(Date releasedFromWorkDate);

	CommonDelivererEmploymentModel getEmployment();

	int countBranchs();
	Iterable<? extends CommonDelivererBranchModel> iterableBranchs();

	int countVehicles();
	Iterable<? extends CommonDelivererVehicleModel> iterableVehicles();

	int countHolidaySettings();
	Iterable<? extends CommonDelivererHolidaySettingsModel> iterableHolidaySettings();

	Iterable<? extends CommonDelivererStatusTimeWindowModel> iterableStatusTimeWindows();

	Iterable<? extends CommonDelivererDocumentModel> iterableDocuments();
	boolean isDocumentsInitialized();

	Iterable<? extends CommonDelivererRelativeCommunicationModel> iterableDelivererRelativeCommunications();

	Iterable<? extends CommonDelivererLocationModel> iterableLocations();

	Iterable<? extends CommonDelivererMaxValueSetModel> iterableMaxValueSets();

	Iterable<? extends CommonDelivererHistoryModel> iterableDelivererHistories();

	Iterable<? extends CommonDelivererPayrollModel> iterablePayrolls();

}
