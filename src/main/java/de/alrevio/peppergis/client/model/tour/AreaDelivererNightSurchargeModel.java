package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * The model part of class AreaDelivererNightSurcharge.
 */
public interface AreaDelivererNightSurchargeModel
	extends
		Model,
		CommonDelivererNightSurchargeModel
{
	/**
	 * {@inheritDoc}
	 * How higher the salary should be for working in the night {@link AreaDelivererNightSurchargeModel#getStartTime()}
	 *
	 * @return How higher the salary should be for working in the night {@link AreaDelivererNightSurchargeModel#getStartTime()}
	 */
	@Override
	Double getValue();

	/**
	 * {@inheritDoc}
	 * Sets How higher the salary should be for working in the night {@link AreaDelivererNightSurchargeModel#getStartTime()}
	 *
	 * @param value How higher the salary should be for working in the night {@link AreaDelivererNightSurchargeModel#getStartTime()}
	 */
	@Override
	void setValue(Double value);

	/**
	 * {@inheritDoc}
	 * Time to get the night surcharge
	 *
	 * @return Time to get the night surcharge
	 */
	@Override
	Date getStartTime();

	/**
	 * {@inheritDoc}
	 * Sets Time to get the night surcharge
	 *
	 * @param startTime Time to get the night surcharge
	 */
	@Override
	void setStartTime(Date startTime);

	/**
	 * {@inheritDoc}
	 * Time to get the night surcharge in minutes
	 *
	 * @return Time to get the night surcharge in minutes
	 */
	@Override
	Integer getStartTimeMinutes();

	/**
	 * {@inheritDoc}
	 * Sets Time to get the night surcharge in minutes
	 *
	 * @param startTimeMinutes Time to get the night surcharge in minutes
	 */
	@Override
	void setStartTimeMinutes(Integer startTimeMinutes);

	/**
	 * {@inheritDoc}
	 * Time to end the night surcharge in minutes
	 *
	 * @return Time to end the night surcharge in minutes
	 */
	@Override
	Integer getEndTimeMinutes();

	/**
	 * {@inheritDoc}
	 * Sets Time to end the night surcharge in minutes
	 *
	 * @param endTimeMinutes Time to end the night surcharge in minutes
	 */
	@Override
	void setEndTimeMinutes(Integer endTimeMinutes);

	/**
	 * {@inheritDoc}
	 * Minimal minutes in the night to get this surcharge
	 *
	 * @return Minimal minutes in the night to get this surcharge
	 */
	@Override
	Integer getMinMinutes();

	/**
	 * {@inheritDoc}
	 * Sets Minimal minutes in the night to get this surcharge
	 *
	 * @param minMinutes Minimal minutes in the night to get this surcharge
	 */
	@Override
	void setMinMinutes(Integer minMinutes);

	AreaDelivererModel getDeliverer();

	/**
	 * Sets the owning deliverer. The deliverer's NightSurcharge collection is changed through its
	 * own add and remove methods, not through this call.
	 */
	void setDeliverer(AreaDelivererModel deliverer);

	/**
	 * Gets the editor as an admin UserModel. The editor and the history change type below both
	 * override super-interface methods.
	 */
	@Override
	UserModel getEditor();

	@Override
	void setEditor(UserModel editor);

	/**
	 * Gets the kind of history change recorded for this surcharge entry, as a HistoryChangeType.
	 */
	@Override
	HistoryChangeType getHistoryChangeType();

	@Override
	void setHistoryChangeType(HistoryChangeType historyChangeType);

}
