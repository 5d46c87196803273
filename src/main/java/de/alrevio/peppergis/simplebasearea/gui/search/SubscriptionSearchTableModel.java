/*
 * Serves a list of SubscriptionModel objects to a JTable as 11 read-only String columns. The first
 * four columns come from the subscription and its customer, and the rest from the address of the
 * parcel assigned to the subscription. That parcel is looked up again on every getValueAt call,
 * using the editor panel's relation-manager date, so address cells reflect that date whenever they
 * are rendered. The model keeps its own listener list, and setSubscriptions replaces the whole
 * list and tells listeners that all data changed.
 */
package de.alrevio.peppergis.simplebasearea.gui.search;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.international.country.Country;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SubscriptionSearchTableModel implements TableModel {

	/**
	 * Headers are resolved once, when the class is initialised, so the message resolver must be
	 * ready before first use. The order must match the getValueAt switch and the column widths set
	 * by SubscriptionSearchPane.
	 */
	private static final String[] COL_HEADERS = {
			ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptionNumber"),
			ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerNumber"),
			ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.firstName"),
			ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.lastName"),
			ModelEnviroment.getMessageResolver().resolveMessage("address.country"),
			ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"),
			ModelEnviroment.getMessageResolver().resolveMessage("address.city"),
			ModelEnviroment.getMessageResolver().resolveMessage("address.district"),
			ModelEnviroment.getMessageResolver().resolveMessage("address.street"),
			ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber"),
			ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt")};

	/**
	 * Replaced by reference in setSubscriptions and never modified here, so the immutable empty
	 * list the pane passes in works.
	 */
	private List<SubscriptionModel> subscriptions = new ArrayList<SubscriptionModel>();

	private List<TableModelListener> tableModelListeners = new LinkedList<TableModelListener>();

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public SubscriptionSearchTableModel(BaseLayerEditorPanel baseLayerEditorPanel) {
		super();
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public int getRowCount() {
		return subscriptions.size();
	}

	@Override
	public int getColumnCount() {
		return COL_HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return COL_HEADERS[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		SubscriptionModel subscriptionModel = subscriptions.get(rowIndex);
		CustomerModel customer = subscriptionModel.getCustomer();
		
		// Parcel and location are computed for every cell, including columns 0 to 3, which do not
		// use them.
		ParcelModel parcel = SubscriptionModelUtil.getParcelForSubscription(subscriptionModel,
				baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().getDate(), false, false);
		
		// A subscription without a parcel gives a null wrapper, and columns 4 to 10 then show
		// empty strings.
		LocationWrapper locationWrapper = (parcel == null) ? null : LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
		
		switch (columnIndex) {
		case 0:
			return subscriptionModel.getSubscriptionNumber();
		case 1:
			// Columns 1 to 3 require the subscription to have a non-null customer.
			return customer.getCustomerNumber();
		case 2:
			return customer.getFirstName();
		case 3:
			return customer.getLastName();
		case 4:
			if(locationWrapper == null){
				return "";
			}else{
				Country country = locationWrapper.getCountry();
				// The country is shown by its vehicle sign; a missing country gives an empty cell.
				return (country == null) ? "" : country.getVehicleSign();	
			}
		case 5:
			return (locationWrapper == null) ? "" : locationWrapper.getPostcode();
		case 6:
			return (locationWrapper == null) ? "" : locationWrapper.getCity();
		case 7:
			return (locationWrapper == null) ? "" : locationWrapper.getDistrict();
		case 8:
			return (locationWrapper == null) ? "" : locationWrapper.getStreet();
		case 9:
			if(locationWrapper == null){
				return "";
			}else{
				String housenumber = locationWrapper.getHousenumber();
				return (housenumber == null) ? "" : housenumber.toString();
			}
		case 10:
			return (locationWrapper == null) ? "" : locationWrapper.getHousenumberExtension();
		default:
			return "";
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		tableModelListeners.add(l);

	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		tableModelListeners.remove(l);
	}

	/**
	 * Listeners are notified in registration order on the calling thread.
	 */
	protected void fireTableModelEvent(TableModelEvent e) {
		for (TableModelListener l : tableModelListeners) {
			l.tableChanged(e);
		}
	}

	public void setSubscriptions(List<SubscriptionModel> subscriptions) {
		this.subscriptions = subscriptions;
		// A TableModelEvent built only from the source means all rows may have changed, so the
		// table rereads its row count and every cell.
		this.fireTableModelEvent(new TableModelEvent(this));

	}

	/**
	 * Throws for an index outside the list, so callers check for a non-negative row first.
	 */
	public SubscriptionModel getSubscriptionAt(int rowIndex) {
		return subscriptions.get(rowIndex);
	}
}
