/*
 * Declares the read and write contract for a deliverer record: scalar personal and contact fields
 * with paired getters and setters, and repeated sub-records exposed read-only through iterables.
 * The collections are typed with ? extends wildcards, so callers can iterate implementation
 * subtypes but cannot add elements through them. No adder or remover for any collection is
 * declared here.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.Salutation;

import java.util.Date;

/**
 * Deliverer master data: number, names, contacts, plus collections of start-time-based entries
 * (branches, locations, status, pay and schedule). The branch, location and working period in force
 * at a date are derived from those entries by DelivererModelUtil.
 */
public interface CommonDelivererModel extends Model{

	String getDelivererNumber();
	Date getBirthday();
	void setDelivererNumber(String value);
	void setBirthday(Date value);
	String getPhoneNumber();
	String getMobileNumber();
	String getEmail();

	void setPhoneNumber(String value);
	void setMobileNumber(String value);
	void setEmail(String value);

	/**
	 * Reward, max salary, night surcharge, working times, branches, vehicles and holiday settings
	 * each pair a count with an iterable, so a size check needs no iteration; the collections from
	 * status windows onward offer only the iterable.
	 */
	int countReward();
	Iterable<? extends CommonDelivererRewardModel> iterableReward();

	int countMaxSalary();
	Iterable<? extends CommonDelivererMaxSalaryModel> iterableMaxSalary();

	int countNightSurcharge();
	Iterable<? extends CommonDelivererNightSurchargeModel> iterableNightSurcharge();

	int countWorkingTimes();
	Iterable<? extends CommonDelivererWorkingTimesModel> iterableWorkingTimes();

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
	/**
	 * The logo is exchanged as a raw byte array, and the interface fixes no image format.
	 */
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

	/**
	 * Employment has only a getter, so it is read through the deliverer but cannot be replaced
	 * through this interface.
	 */
	CommonDelivererEmploymentModel getEmployment();

	int countBranchs();
	Iterable<? extends CommonDelivererBranchModel> iterableBranchs();

	int countVehicles();
	Iterable<? extends CommonDelivererVehicleModel> iterableVehicles();

	int countHolidaySettings();
	Iterable<? extends CommonDelivererHolidaySettingsModel> iterableHolidaySettings();

	Iterable<? extends CommonDelivererStatusTimeWindowModel> iterableStatusTimeWindows();

	Iterable<? extends CommonDelivererDocumentModel> iterableDocuments();
	/**
	 * Documents alone carry an initialization flag; check it before relying on iterableDocuments,
	 * since the interface says nothing of what iteration yields when the flag is false.
	 */
	boolean isDocumentsInitialized();

	Iterable<? extends CommonDelivererRelativeCommunicationModel> iterableDelivererRelativeCommunications();

	Iterable<? extends CommonDelivererLocationModel> iterableLocations();

	Iterable<? extends CommonDelivererMaxValueSetModel> iterableMaxValueSets();

	Iterable<? extends CommonDelivererHistoryModel> iterableDelivererHistories();

	Iterable<? extends CommonDelivererPayrollModel> iterablePayrolls();

}
