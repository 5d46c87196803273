/*
 * Contract for a factor of a deliverer employment: street and mission factors, a start and end
 * time, an editor and a history change type. All of these come from CommonDelivererFactorModel;
 * the link to the owning AreaDelivererEmploymentModel is the one part added here.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererFactorModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * area deliverer factor model interface.
 * 
 */
public interface AreaDelivererFactorModel extends Model, CommonDelivererFactorModel {

    @Override
    Double getStreetFactor();

    @Override
    void setStreetFactor(Double streetFactor);

    @Override
    Double getMissionFactor();

    @Override
    void setMissionFactor(Double missionFactor);

	AreaDelivererEmploymentModel getDelivererEmployment();

	void setDelivererEmployment(AreaDelivererEmploymentModel delivererEmployment);

    @Override
    UserModel getEditor();

    @Override
    void setEditor(UserModel editor);

    @Override
    HistoryChangeType getHistoryChangeType();
    
	@Override
	void setHistoryChangeType(HistoryChangeType historyChangeType);

    @Override
	Date getStartTime();

    @Override
	void setStartTime(Date startTime);

	@Override
	Date getEndTime();
	
	@Override
	void setEndTime(Date endTime);
}
