package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;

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
	
}
