/*
 * Fills in the plain-deliverer types for the shared reward pane. The three lists come from the
 * deliverer's iterables. New rewards, maximum salaries and night surcharges are created linked to
 * it through setDeliverer, and each is deleted by unlinking it first and then calling its delete.
 * createAddPane passes its twenty initial values unchanged to an anonymous AbstractAddRewardPane
 * subclass. The class is abstract, so a concrete subclass must provide the rest the base declares.
 */
package de.alrevio.peppergis.client.deliverer.reward;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxSalaryModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.tour.DelivererNightSurchargeModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModelImpl;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;

import java.util.Collection;
import java.util.Date;

/**
 * Rewards, maximum salaries and night surcharges of a deliverer; the birthday for the minimum wage
 * comes from the pane that shows it.
 */
public abstract class DelivererRewardPane extends
		AbstractDelivererRewardPane<DelivererModel, DelivererRewardModel, DelivererMaxSalaryModel, DelivererNightSurchargeModel> {

	private static final long serialVersionUID = 2749018334561726330L;

	public DelivererRewardPane(DelivererModel delivererModel, ModelEnviroment modelEnviroment, boolean editable,
			boolean isNew) {
		super(delivererModel, modelEnviroment, editable, isNew);
	}

	@Override
	protected Iterable<DelivererRewardModel> getRewards(DelivererModel delivererModel) {
		// Taken directly from the deliverer; this pane keeps no list of its own.
		return delivererModel.iterableReward();
	}

	@Override
	protected Iterable<DelivererMaxSalaryModel> getMaxSalaries(DelivererModel delivererModel) {
		return delivererModel.iterableMaxSalary();
	}

	@Override
	protected Iterable<DelivererNightSurchargeModel> getNightSurcharges(DelivererModel delivererModel) {
		return delivererModel.iterableNightSurcharge();
	}

	@Override
	protected DelivererRewardModel createReward(DelivererModel delivererModel) {
		// The new reward is linked to the deliverer right away, before the user enters anything.
		DelivererRewardModel reward = new DelivererRewardModelImpl();
		reward.setDeliverer(delivererModel);
		return reward;
	}

	@Override
	protected DelivererMaxSalaryModel createMaxSalary(DelivererModel delivererModel) {
		DelivererMaxSalaryModel maxSalary = new DelivererMaxSalaryModelImpl();
		maxSalary.setDeliverer(delivererModel);
		return maxSalary;
	}

	@Override
	protected DelivererNightSurchargeModel createNightSurcharge(DelivererModel delivererModel) {
		DelivererNightSurchargeModel nightSurcharge = new DelivererNightSurchargeModelImpl();
		nightSurcharge.setDeliverer(delivererModel);
		return nightSurcharge;
	}

	/**
	 * One delete overload per entry type. The compiler picks by static type, so each overload
	 * handles exactly its own kind of entry.
	 */
	@Override
	protected void delete(DelivererRewardModel reward) {
		// Unlinking comes first, so the deleted reward no longer refers to the deliverer.
		reward.setDeliverer(null);
		reward.delete();
	}

	@Override
	protected void delete(DelivererMaxSalaryModel maxSalary) {
		maxSalary.setDeliverer(null);
		maxSalary.delete();
	}

	@Override
	protected void delete(DelivererNightSurchargeModel nightSurcharge) {
		nightSurcharge.setDeliverer(null);
		nightSurcharge.delete();
	}

	/**
	 * Every parameter is passed on in order, without checks or defaults.
	 */
	@Override
	protected AbstractAddRewardPane<DelivererRewardModel, DelivererMaxSalaryModel, DelivererNightSurchargeModel> createAddPane(
			ModelEnviroment modelEnviroment, Double initHourReward, Double initMonthReward, Double initFlatDayReward,
			Double initFlatMonthReward, Integer initMaxDayWorkingHours, Double initKilometerRewardMotor,
			Double initKilometerRewardBike, Double initMaxSalary, Double initNightSurcharge,
			Integer initNightSurchargeStartTimeMinutes, Integer initNightSurchargeEndTimeMinutes,
			Integer initNightSurchargeMinMinutes, Integer initWeekWorkingHours, Double initRewardProtection,
			Double initRewardProtectionCoefficient, Collection<MinimumWageModel> minimumWages, Date birthDay,
			BranchModel branch, Date refDate) {
		// Positional constructor call: adjacent Double and Integer parameters of the same type
		// would still compile if swapped, so the order here must follow the constructor.
		return new AbstractAddRewardPane<DelivererRewardModel, DelivererMaxSalaryModel, DelivererNightSurchargeModel>(
				modelEnviroment, initHourReward, initMonthReward, initFlatDayReward, initFlatMonthReward,
				initMaxDayWorkingHours, initKilometerRewardMotor, initKilometerRewardBike, initMaxSalary,
				initNightSurcharge, initNightSurchargeStartTimeMinutes, initNightSurchargeEndTimeMinutes,
				initNightSurchargeMinMinutes, initWeekWorkingHours, initRewardProtection,
				initRewardProtectionCoefficient, minimumWages, birthDay, branch, refDate) {
			// The empty anonymous subclass only declares this serial version id.
			private static final long serialVersionUID = -7093316622180476155L;
		};
	}
}
