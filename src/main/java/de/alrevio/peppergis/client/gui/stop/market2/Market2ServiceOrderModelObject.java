/*
 * Pairs a service order with a stop, compares and hashes by both fields, and tells whether two
 * pairs belong to the same order chain.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.StopModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Market2ServiceOrderModelObject {

	private ServiceOrderModel serviceOrder;
	private StopModel stop;

	public Market2ServiceOrderModelObject(ServiceOrderModel serviceOrder, StopModel stop) {
		super();
		this.serviceOrder = serviceOrder;
		this.stop = stop;
	}

	/**
	 * Two pairs match when their root orders are equal, the root being the order's origin or the
	 * order itself if it has none; e.g. order A and a follow-up B whose origin is A both resolve
	 * to A and match. A null service order on either side gives false.
	 */
	public boolean checkChain(Market2ServiceOrderModelObject object) {
		if(serviceOrder == null || object.serviceOrder == null) {
			return false;
		}
		ServiceOrderModel o1 = serviceOrder.getOrigin();
		o1 = o1 == null ? serviceOrder : o1;
		ServiceOrderModel o2 = object.serviceOrder.getOrigin();
		o2 = o2 == null ? object.serviceOrder : o2;
		return o1.equals(o2);
	}
	
	public ServiceOrderModel getServiceOrder() {
		return serviceOrder;
	}

	public StopModel getStop() {
		return stop;
	}

	
	

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Market2ServiceOrderModelObject) {
			Market2ServiceOrderModelObject o = (Market2ServiceOrderModelObject) obj;
			return new EqualsBuilder().append(serviceOrder, o.serviceOrder).append(stop, o.stop).isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(serviceOrder).append(stop).toHashCode();
	}


	
	
}
