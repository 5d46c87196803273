/*
 * Fills in the area-deliverer types for the shared reward pane. Rewards, maximum salaries and
 * night surcharges are read from the deliverer's three iterables. Each new entry is created
 * already linked through setDeliverer, and each entry is deleted by setting its deliverer to null
 * and then calling its own delete. createAddPane hands every initial value unchanged to an
 * anonymous AbstractAddRewardPane subclass. The class stays abstract, so a concrete subclass still
 * has to supply whatever else the base declares.
 */
package de.alrevio.peppergis.client.deliverer.reward;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxSalaryModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererNightSurchargeModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModelImpl;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;

import java.util.Collection;
import java.util.Date;

/**
 * Rewards, maximum salaries and night surcharges of an area deliverer; the birthday for the minimum wage
 * comes from the pane that shows it.
 */
public abstract class AreaDelivererRewardPane extends
		AbstractDelivererRewardPane<AreaDelivererModel, AreaDelivererRewardModel, AreaDelivererMaxSalaryModel, AreaDelivererNightSurchargeModel> {

	private static final long serialVersionUID = -4415872934215603412L;

	public AreaDelivererRewardPane(AreaDelivererModel delivererModel, ModelEnviroment modelEnviroment, boolean editable,
			boolean isNew) {
		super(delivererModel, modelEnviroment, editable, isNew);
	}

	@Override
	protected Iterable<AreaDelivererRewardModel> getRewards(AreaDelivererModel delivererModel) {
		// Rows come straight from the deliverer, with no filtering or copying here.
		return delivererModel.iterableReward();
	}

	@Override
	protected Iterable<AreaDelivererMaxSalaryModel> getMaxSalaries(AreaDelivererModel delivererModel) {
		return delivererModel.iterableMaxSalary();
	}

	@Override
	protected Iterable<AreaDelivererNightSurchargeModel> getNightSurcharges(AreaDelivererModel delivererModel) {
		return delivererModel.iterableNightSurcharge();
	}

	@Override
	protected AreaDelivererRewardModel createReward(AreaDelivererModel delivererModel) {
		// Linked to the deliverer at creation, before any value is entered.
		AreaDelivererRewardModel reward = new AreaDelivererRewardModelImpl();
		reward.setDeliverer(delivererModel);
		return reward;
	}

	@Override
	protected AreaDelivererMaxSalaryModel createMaxSalary(AreaDelivererModel delivererModel) {
		AreaDelivererMaxSalaryModel maxSalary = new AreaDelivererMaxSalaryModelImpl();
		maxSalary.setDeliverer(delivererModel);
		return maxSalary;
	}

	@Override
	protected AreaDelivererNightSurchargeModel createNightSurcharge(AreaDelivererModel delivererModel) {
		AreaDelivererNightSurchargeModel nightSurcharge = new AreaDelivererNightSurchargeModelImpl();
		nightSurcharge.setDeliverer(delivererModel);
		return nightSurcharge;
	}

	/**
	 * There are three delete overloads, one per entry type. Java chooses among them by the
	 * argument's static type, so each kind of entry is unlinked and deleted by its own method.
	 */
	@Override
	protected void delete(AreaDelivererRewardModel reward) {
		// The link to the deliverer is cleared before delete, so a deleted reward no longer points
		// at it.
		reward.setDeliverer(null);
		reward.delete();
	}

	@Override
	protected void delete(AreaDelivererMaxSalaryModel maxSalary) {
		maxSalary.setDeliverer(null);
		maxSalary.delete();
	}

	@Override
	protected void delete(AreaDelivererNightSurchargeModel nightSurcharge) {
		nightSurcharge.setDeliverer(null);
		nightSurcharge.delete();
	}

	/**
	 * Twenty values arrive here and go on in the same order. None of them is checked, defaulted or
	 * converted.
	 */
	@Override
	protected AbstractAddRewardPane<AreaDelivererRewardModel, AreaDelivererMaxSalaryModel, AreaDelivererNightSurchargeModel> createAddPane(
			ModelEnviroment modelEnviroment, Double initHourReward, Double initMonthReward, Double initFlatDayReward,
			Double initFlatMonthReward, Integer initMaxDayWorkingHours, Double initKilometerRewardMotor,
			Double initKilometerRewardBike, Double initMaxSalary, Double initNightSurcharge,
			Integer initNightSurchargeStartTimeMinutes, Integer initNightSurchargeEndTimeMinutes,
			Integer initNightSurchargeMinMinutes, Integer initWeekWorkingHours, Double initRewardProtection,
			Double initRewardProtectionCoefficient, Collection<MinimumWageModel> minimumWages, Date birthDay,
			BranchModel branch, Date refDate) {
		// The argument order must match the constructor exactly. Many neighbours share a type,
		// such as the Double rewards or the Integer minutes of the night surcharge, so a swap
		// would still compile and show wrong values.
		return new AbstractAddRewardPane<AreaDelivererRewardModel, AreaDelivererMaxSalaryModel, AreaDelivererNightSurchargeModel>(
				modelEnviroment, initHourReward, initMonthReward, initFlatDayReward, initFlatMonthReward,
				initMaxDayWorkingHours, initKilometerRewardMotor, initKilometerRewardBike, initMaxSalary,
				initNightSurcharge, initNightSurchargeStartTimeMinutes, initNightSurchargeEndTimeMinutes,
				initNightSurchargeMinMinutes, initWeekWorkingHours, initRewardProtection,
				initRewardProtectionCoefficient, minimumWages, birthDay, branch, refDate) {
			// The anonymous subclass adds nothing but this serial version id.
			private static final long serialVersionUID = 6123459017265342987L;
		};
	}
}
