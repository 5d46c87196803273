/*
 * Declares the client model for one history entry of a customer's location relation. It exposes
 * getter and setter pairs for the customer, the parcel, the valid-from date, the login user, the
 * history change type and the work type.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkType;

import java.util.Date;

/**
 * Standorte generiert
 */
public interface CustomerLocationRelationHistoryModel  extends Model     {

    CustomerModel getCustomer();

    void setCustomer(CustomerModel customer);

    ParcelModel getParcel();

    void setParcel(ParcelModel parcel);

    /** Gültig von */
    Date getValidFrom();

    /** Gültig von */
    void setValidFrom(Date validFrom);

    UserModel getLoginUser();

    void setLoginUser(UserModel loginUser);

    HistoryChangeType getHistoryChangeType();

    void setHistoryChangeType(HistoryChangeType historyChangeType);

    /** Arbeitstyp */
    WorkType getWorkType();

    /** Arbeitstyp */
    void setWorkType(WorkType workType);

}
