/*
 * Declares the client model of an objection: dates, references to parcel, customer, subscription,
 * letter, stop and distribution order, contact and area strings, an image as raw bytes, and an
 * ordered collection of history entries. ObjectionHistoryModelImpl.setObjection relies on
 * addHistorie and removeHistorie to keep that collection in step with each entry's objection
 * reference.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;

import java.util.Date;
import java.util.Iterator;

public interface ObjectionModel extends Model {



	public Date getIncidentDate();

	public void setIncidentDate(final Date incidentDate);

	public Date getObjectionDate();

	public void setObjectionDate(final Date objectionDate);

	public ParcelModel getParcel();

	public void setParcel(final ParcelModel parcel);

	public CustomerModel getCustomer();

	public void setCustomer(final CustomerModel customer);

	public SubscriptionModel getSubscription();

	public void setSubscription(final SubscriptionModel subscription);

	public LetterModel getLetter();

	public void setLetter(final LetterModel letter);

	public StopModel getStop();

	public void setStop(final StopModel stop);

	public DistributionOrderModel getDistributionOrder();

	public void setDistributionOrder(final DistributionOrderModel distributionOrder);

	public String getFirstName();

	public void setFirstName(final String firstName);

	public String getLastName();

	public void setLastName(final String lastName);

	public String getPhone();

	public void setPhone(final String phone);

	public String getMail();

	public void setMail(final String mail);

	public String getLayerName();

	public void setLayerName(final String layerName);

	public String getAreaShortcut();

	public void setAreaShortcut(final String areaShortcut);

	public byte[] getImage();

	public void setImage(final byte[] image);

	/*************************************************
	 * Histories-related methods
	 *************************************************/
	public int countHistories();

	/**
	 * iterateHistories hands out an Iterator, while iterableHistories returns an Iterable that can
	 * be used directly in a for-each loop.
	 */
	public Iterator<ObjectionHistoryModel> iterateHistories();

	public Iterable<ObjectionHistoryModel> iterableHistories();

	/**
	 * Called by ObjectionHistoryModelImpl.setObjection on the new objection after the entry's
	 * reference has changed and its change event has fired.
	 */
	public void addHistorie(final ObjectionHistoryModel historie);

	/**
	 * Called by ObjectionHistoryModelImpl.setObjection on the previous objection before the
	 * entry's reference changes.
	 */
	public void removeHistorie(final ObjectionHistoryModel historie);

	/**
	 * Index-based access addresses the histories as an ordered sequence, the same order
	 * indexOfHistorie reports positions in.
	 */
	public ObjectionHistoryModel getHistorieAt(final int index);

	public void insertHistorie(final ObjectionHistoryModel historie, final int index);

	public void removeHistorieAt(final int index);

	public void setHistorieAt(final ObjectionHistoryModel historie, final int index);

	public void clearHistories();

	public boolean isHistoriesEmpty();

	public boolean containsHistorie(final ObjectionHistoryModel historie);

	public int indexOfHistorie(final ObjectionHistoryModel historie);

	public boolean isHistoriesInitialized();

}
