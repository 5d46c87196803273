package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Client model of a deliverer's maximum salary, valid from startTime. Methods marked Override are
 * also declared in CommonDelivererMaxSalaryModel. The deliverer accessors are declared only here
 * because they use the client DelivererModel type.
 */
public interface DelivererMaxSalaryModel extends Model , CommonDelivererMaxSalaryModel {

	/**
	 * Returns the value
	 *
	 * @return the value
	 */
	@Override
	Double getValue();

	/**
	 * Sets the value
	 *
	 * @param value
	 *            the value to set
	 */
	@Override
	void setValue(Double value);

	/**
	 * Returns the startTime
	 *
	 * @return the startTime
	 */
	@Override
	Date getStartTime();

	/**
	 * Sets the startTime
	 *
	 * @param startTime
	 *            the startTime to set
	 */
	@Override
	void setStartTime(Date startTime);

	/**
	 * Returns the deliverer
	 *
	 * @return the deliverer
	 */
	DelivererModel getDeliverer();

	/**
	 * Sets the deliverer
	 *
	 * @param deliverer
	 *            the deliverer to set
	 */
	void setDeliverer(DelivererModel deliverer);

	/**
	 * Returns the editor
	 *
	 * @return the editor
	 */
	@Override
	UserModel getEditor();

	/**
	 * Sets the editor
	 *
	 * @param editor
	 *            the editor to set
	 */
	@Override
	void setEditor(UserModel editor);

	/**
	 * Returns the historyChangeType
	 *
	 * @return the historyChangeType
	 */
	@Override
	HistoryChangeType getHistoryChangeType();

	/**
	 * Sets the historyChangeType
	 *
	 * @param historyChangeType
	 *            the historyChangeType to set
	 */
	@Override
	void setHistoryChangeType(HistoryChangeType historyChangeType);

}
