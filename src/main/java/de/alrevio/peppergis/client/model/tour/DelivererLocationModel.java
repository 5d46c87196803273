package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.PriorityLocation;

import java.util.Date;

/**
 * Client model of a deliverer location. Methods marked Override are also declared in
 * CommonDelivererLocationModel. The deliverer and priorityLocation accessors are declared only
 * here because they use client model or client-side types.
 */
public interface DelivererLocationModel extends Model , CommonDelivererLocationModel {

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
	 * Returns the staffPoi
	 *
	 * @return the staffPoi
	 */
	@Override
	PoiModel getStaffPoi();

	/**
	 * Sets the staffPoi
	 *
	 * @param staffPoi
	 *            the staffPoi to set
	 */
	@Override
	void setStaffPoi(PoiModel staffPoi);

	/**
	 * Returns the poiInformation
	 *
	 * @return the poiInformation
	 */
	@Override
	String getPoiInformation();

	/**
	 * Sets the poiInformation
	 *
	 * @param poiInformation
	 *            the poiInformation to set
	 */
	@Override
	void setPoiInformation(String poiInformation);

	/**
	 * Returns the priorityLocation
	 *
	 * @return the priorityLocation
	 */
	PriorityLocation getPriorityLocation();

	/**
	 * Sets the priorityLocation
	 *
	 * @param priorityLocation
	 *            the priorityLocation to set
	 */
	void setPriorityLocation(PriorityLocation priorityLocation);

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
	 * Declared in the common interface; the override only narrows it to this client model.
	 */
	@Override
	HistoryChangeType getHistoryChangeType();

	@Override
	void setHistoryChangeType(HistoryChangeType historyChangeType);

}
