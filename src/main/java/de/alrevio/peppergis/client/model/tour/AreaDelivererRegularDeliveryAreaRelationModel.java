/*
 * Declares the client model that ties an area deliverer to an area object for regular delivery. It
 * carries a start and end time, a flag for each weekday, deliverer information, creator and
 * finisher users with their history change types, a parcel, init and finish times and a terminate
 * flag, all as getter and setter pairs on top of Model.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface AreaDelivererRegularDeliveryAreaRelationModel extends            Model            {

	AreaDelivererModel getAreaDeliverer();

	void setAreaDeliverer(AreaDelivererModel areaDeliverer);

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

	Date getStartTime();

	void setStartTime(Date startTime);

	Date getEndTime();

	void setEndTime(Date endTime);

	/**
	 * The weekday flags are Boolean rather than boolean, so each can be null as well as true or
	 * false; the same holds for getTerminateFix.
	 */
	Boolean getMonday();

	void setMonday(Boolean monday);

	Boolean getTuesday();

	void setTuesday(Boolean tuesday);

	Boolean getWednesday();

	void setWednesday(Boolean wednesday);

	Boolean getThursday();

	void setThursday(Boolean thursday);

	Boolean getFriday();

	void setFriday(Boolean friday);

	Boolean getSaturday();

	void setSaturday(Boolean saturday);

	Boolean getSunday();

	void setSunday(Boolean sunday);

	String getDelivererInformation();

	void setDelivererInformation(String delivererInformation);

	UserModel getCreator();

	void setCreator(UserModel creator);

	HistoryChangeType getCreationHistoryChangeType();

	void setCreationHistoryChangeType(HistoryChangeType creationHistoryChangeType);

	ParcelModel getParcel();

	void setParcel(ParcelModel parcel);

	UserModel getFinisher();

	void setFinisher(UserModel finisher);

	HistoryChangeType getFinishHistoryChangeType();

	void setFinishHistoryChangeType(HistoryChangeType finishHistoryChangeType);

	Date getInitTime();

	void setInitTime(Date initTime);

	Date getFinishTime();

	void setFinishTime(Date finishTime);

	Boolean getTerminateFix();

	void setTerminateFix(Boolean terminateFix);

}
