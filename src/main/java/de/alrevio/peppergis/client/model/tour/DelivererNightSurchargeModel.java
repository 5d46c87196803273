package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * This interface declares one night surcharge entry of a deliverer. Value is a Double and the
 * three minute fields are Integer, so any of them may be null, and unboxing one straight into
 * double or int throws NullPointerException. Besides the Deliverer link, each entry holds an
 * Editor UserModel and its own HistoryChangeType.
 */
public interface DelivererNightSurchargeModel extends Model,CommonDelivererNightSurchargeModel
{

    /**
     * Get field Value
     */
    Double getValue();

    /**
     * Set field Value
     * @param value Double - The amount of this night surcharge.
     */
    void setValue(Double value);

    /**
     * Get field Start_Time
     */
    Date getStartTime();

    /**
     * Set field Start_Time
     * @param startTime Date - The date when this night surcharge starts.
     */
    void setStartTime(Date startTime);

    /**
     * Get field Start_Time_Minutes
     */
    Integer getStartTimeMinutes();

    /**
     * Set field Start_Time_Minutes
     * @param startTimeMinutes Integer
     */
    void setStartTimeMinutes(Integer startTimeMinutes);

    /**
     * Get field End_Time_Minutes
     */
    Integer getEndTimeMinutes();

    /**
     * Set field End_Time_Minutes
     * @param endTimeMinutes Integer
     */
    void setEndTimeMinutes(Integer endTimeMinutes);

    /**
     * Get field Min_Minutes
     */
    Integer getMinMinutes();

    /**
     * Set field Min_Minutes
     * @param minMinutes Integer
     */
    void setMinMinutes(Integer minMinutes);

    /**
     * Get relation Deliverer
     */
    DelivererModel getDeliverer();

    /**
     * Set create link in a state tuple as at 0..1 Tuple 1 -> 0..n. 
     * 
     * Nightly surcharge for the drivers.
     * @param deliverer DelivererModel
     */
    void setDeliverer(DelivererModel deliverer);

    /**
     * Get relation Editor
     */
    UserModel getEditor();

    /**
     * Set create link in a state tuple as at 0..1 Tuple 1 -> 0..*. 
     * @param editor UserModel
     */
    void setEditor(UserModel editor);

    /**
     * Get field History_Change_Type
     */
    HistoryChangeType getHistoryChangeType();

    /**
     * Set field History_Change_Type
     * @param historyChangeType HistoryChangeType - The history change type.
     */
    void setHistoryChangeType(HistoryChangeType historyChangeType);

}
