package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.util.Iterator;

/**
 * Client model of the relation between an area object and a parcel, with the sort orders of the
 * parcel in that area.
 */
public interface AreaObjectParcelRelModel extends Model {

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

	ParcelModel getParcel();

	void setParcel(ParcelModel parcel);

	int countSortOrders();

	Iterator<ParcelSortOrderModel> iterateSortOrders();

	Iterable<ParcelSortOrderModel> iterableSortOrders();

	void addSortOrder(ParcelSortOrderModel sortOrder);

	void removeSortOrder(ParcelSortOrderModel sortOrder);

	void clearSortOrders();

	boolean isSortOrdersEmpty();

	boolean containsSortOrder(ParcelSortOrderModel sortOrder);

	boolean isSortOrdersInitialized();

}
