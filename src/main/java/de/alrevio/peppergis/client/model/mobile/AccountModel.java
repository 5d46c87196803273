/*
 * Contract for an account with a login, password fields and links to a deliverer and an area
 * deliverer. It also exposes two child collections, account hits and geo trackings, each with the
 * same set of count, iterate, add, remove, clear and query methods.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;

import java.util.Iterator;

public interface AccountModel extends Model
{

	public String getLogin();
	public void setLogin(String login);

	public String getMd5Password();
	public void setMd5Password(String md5Password);

	public String getPasswordTemp();
	public void setPasswordTemp(String passwordTemp);

	public DelivererModel getDeliverer();
	public void setDeliverer(DelivererModel deliverer);

	public AreaDelivererModel getAreaDeliverer();
	public void setAreaDeliverer(AreaDelivererModel areaDeliverer);

	public int countAccountHits();
	public Iterator<AccountHitModel> iterateAccountHits();
	public Iterable<AccountHitModel> iterableAccountHits();
	/**
	 * AccountHitModelImpl.setAccount calls removeAccountHit on the old account before assigning
	 * and addAccountHit on the new one afterwards, so this collection follows each hit's own
	 * account reference.
	 */
	public void addAccountHit(AccountHitModel accountHit);
	public void removeAccountHit(AccountHitModel accountHit);
	public void clearAccountHits();
	public boolean isAccountHitsEmpty();
	public boolean containsAccountHit(AccountHitModel accountHit);
	public boolean isAccountHitsInitialized();

	public int countGeoTrackings();
	public Iterator<GeoTrackingModel> iterateGeoTrackings();
	public Iterable<GeoTrackingModel> iterableGeoTrackings();
	public void addGeoTracking(GeoTrackingModel geoTracking);
	public void removeGeoTracking(GeoTrackingModel geoTracking);
	public void clearGeoTrackings();
	public boolean isGeoTrackingsEmpty();
	public boolean containsGeoTracking(GeoTrackingModel geoTracking);
	public boolean isGeoTrackingsInitialized();

}
