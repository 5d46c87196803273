/*
 * Declares the client-side model contract for an objection on top of Model. It has date, medium
 * and type properties, references to parcel, customer, subscription, letter, stop, distribution
 * order, deliverer, tour history, area layer and area object models, contact strings, image bytes,
 * an audio link and an opt-in flag. It also owns a collection of ObjectionHistoryModel entries.
 * ObjectionHistoryModelImpl.setObjection keeps that collection in step through addHistorie and
 * removeHistorie.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionType;

import java.util.Date;
import java.util.Iterator;

public interface ObjectionModel extends Model {

    Date getIncidentDate();

    void setIncidentDate(Date incidentDate);

    Date getObjectionDate();

    void setObjectionDate(Date objectionDate);

    Medium getMedium();

    void setMedium(Medium medium);

    ObjectionType getType();

    void setType(ObjectionType type);

    ParcelModel getParcel();

    void setParcel(ParcelModel parcel);

    CustomerModel getCustomer();

    void setCustomer(CustomerModel customer);

    SubscriptionModel getSubscription();

    void setSubscription(SubscriptionModel subscription);

    LetterModel getLetter();

    void setLetter(LetterModel letter);

    StopModel getStop();

    void setStop(StopModel stop);

    DistributionOrderModel getDistributionOrder();

    void setDistributionOrder(DistributionOrderModel distributionOrder);

    AreaDelivererModel getAreaDeliverer();

    void setAreaDeliverer(AreaDelivererModel areaDeliverer);

    HistoryAreaTourModel getHistoryAreaTour();

    void setHistoryAreaTour(HistoryAreaTourModel historyAreaTour);

    AreaLayerModel getAreaLayer();

    void setAreaLayer(AreaLayerModel areaLayer);

    AreaObjectModel getAreaObject();

    void setAreaObject(AreaObjectModel areaObject);

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    String getCompanyName();

    void setCompanyName(String companyName);

    String getPhone();

    void setPhone(String phone);

    String getMail();

    void setMail(String mail);

    byte[] getImage();

    void setImage(byte[] image);

    String getVrmId();

    void setVrmId(String vrmId);

    /**
     * The histories collection is reached only through these count, iterate, add, remove, clear
     * and query methods, never as a collection object.
     */
    int countHistories();

    Iterator<ObjectionHistoryModel> iterateHistories();

    Iterable<ObjectionHistoryModel> iterableHistories();

    /**
     * ObjectionHistoryModelImpl.setObjection calls this only after assigning its own objection
     * field, so the passed history already returns this objection from getObjection().
     */
    void addHistorie(ObjectionHistoryModel history);

    /**
     * ObjectionHistoryModelImpl.setObjection calls this on the previous objection before it
     * switches the reference.
     */
    void removeHistorie(ObjectionHistoryModel history);

    void clearHistories();

    boolean isHistoriesEmpty();

    boolean containsHistorie(ObjectionHistoryModel history);

    boolean isHistoriesInitialized();

    String getAudioLink();

    void setAudioLink(String audioLink);

    Boolean getOptIn();

    void setOptIn(Boolean optIn);
}
