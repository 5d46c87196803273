package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererFactorModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Client side model interface for DelivererFactor
 */
public interface DelivererFactorModel extends Model, CommonDelivererFactorModel
{
    /** Start of attribute StreetFactor */
	@Override
	public Double getStreetFactor();

	@Override
	public void setStreetFactor(Double streetFactor);
    /** End of attribute StreetFactor */

    /** Start of attribute MissionFactor */
	@Override
	public Double getMissionFactor();

	@Override
	public void setMissionFactor(Double missionFactor);
    /** End of attribute MissionFactor */

    /** Start of attribute DelivererEmployment */
	public DelivererEmploymentModel getDelivererEmployment();

	/**
	 * DelivererEmploymentModelImpl sets this to the employment in addFactor and to null in
	 * removeFactor and clearFactors. attachFactors reads getDelivererEmployment to place each
	 * fetched factor and casts the result to DelivererEmploymentModelImpl, so the getter must
	 * return that type or null.
	 */
	public void setDelivererEmployment(DelivererEmploymentModel delivererEmployment);
    /** End of attribute DelivererEmployment */

    /** Start of attribute Editor */
	@Override
	public UserModel getEditor();

	@Override
	public void setEditor(UserModel editor);
    /** End of attribute Editor */

    /** Start of attribute HistoryChangeType */
	@Override
	public HistoryChangeType getHistoryChangeType();

	@Override
	public void setHistoryChangeType(HistoryChangeType historyChangeType);
    /** End of attribute HistoryChangeType */

    /** Start of attribute StartTime */
	@Override
	public Date getStartTime();

	@Override
	public void setStartTime(Date startTime);
    /** End of attribute StartTime */

    /** Start of attribute EndTime */
	@Override
	public Date getEndTime();

	@Override
	public void setEndTime(Date endTime);
    /** End of attribute EndTime */
}
