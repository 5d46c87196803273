/*
 * Carries the parameters for a tour built from subscription area objects. It adds three filter
 * collections (subscription statuses, subscription delivery types and letter delivery types) to
 * the routing settings inherited from AreaTourParameter. The short constructors fill in defaults
 * and delegate down a chain to the longer ones. The longer ones hand the routing settings to the
 * superclass and store the collections by reference. setValue copies the collections into a given
 * instance as new sets.
 */
package de.alrevio.peppergis.tour;

import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.SubscriptionStatus;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class SubscriptionParameter extends AreaTourParameter {

	private static final long serialVersionUID = -5099529526368027598L;

	private Collection<SubscriptionStatus> subscriptionStatuses;
	private Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes;
	private Collection<LetterDeliveryType> letterDeliveryTypes;

	public SubscriptionParameter() { }
	
	public SubscriptionParameter(RoutingType routingType, Date date,
			Collection<SubscriptionStatus> subscriptionStatuses,
			Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes,
			Collection<LetterDeliveryType> letterDeliveryTypes) {

		// The tour type is fixed to SUBSCRIPTION objects with the DEFAULT calculation, so this
		// constructor cannot set the routing details.
		super(new AreaTourType(AreaObjectType.SUBSCRIPTION, AreaCalculationType.DEFAULT), routingType, date);
		setDate(date);
		this.subscriptionStatuses = subscriptionStatuses;
		this.subscriptionDeliveryTypes = subscriptionDeliveryTypes;
		this.letterDeliveryTypes = letterDeliveryTypes;
	}
	
	public SubscriptionParameter(AreaTourType areaTourType, RouteVehicleType routeVehicleType, RouteType routeType,
			RoutingType routingType, boolean poi, boolean startPickPoint, boolean endPickPoint, boolean save, RouteBackType back,
			Date date,
			Collection<SubscriptionStatus> subscriptionStatuses,
			Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes,
			Collection<LetterDeliveryType> letterDeliveryTypes) {
		// The boolean poi becomes PoiSelection.PRIORITY when true and PoiSelection.NONE when
		// false.
		super(areaTourType, routeVehicleType, routeType, routingType, poi ? PoiSelection.PRIORITY : PoiSelection.NONE, startPickPoint, endPickPoint, save, back, date);
		setDate(date);
		this.subscriptionStatuses = subscriptionStatuses;
		this.subscriptionDeliveryTypes = subscriptionDeliveryTypes;
		this.letterDeliveryTypes = letterDeliveryTypes;
	}
	
	public SubscriptionParameter(AreaTourType areaTourType, RouteVehicleType routeVehicleType, RouteType routeType,
			RoutingType routingType, boolean poi, boolean startPickPoint, boolean endPickPoint, boolean save, RouteBackType back,
			Boolean difficultyLevelDescriptor, Boolean parcelLocationDescriptor, Date date,
			Collection<SubscriptionStatus> subscriptionStatuses,
			Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes,
			Collection<LetterDeliveryType> letterDeliveryTypes) {
		// Same as the constructor above, but it also passes the two nullable Boolean descriptor
		// flags to the superclass.
		super(areaTourType, routeVehicleType, routeType, routingType, poi ? PoiSelection.PRIORITY : PoiSelection.NONE, startPickPoint, endPickPoint, save, back,
				difficultyLevelDescriptor, parcelLocationDescriptor, date);
		setDate(date);
		this.subscriptionStatuses = subscriptionStatuses;
		this.subscriptionDeliveryTypes = subscriptionDeliveryTypes;
		this.letterDeliveryTypes = letterDeliveryTypes;
	}
	
	public SubscriptionParameter(AreaTourType areaTourType,
			boolean poi, boolean startPickPoint, boolean endPickPoint, RouteBackType back, Date date,
			Collection<SubscriptionStatus> subscriptionStatuses,
			Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes,
			Collection<LetterDeliveryType> letterDeliveryTypes) {

		// Fills in defaults: FOOT vehicle, SHORTEST route, no routing type and save set to true.
		this(areaTourType, RouteVehicleType.FOOT, RouteType.SHORTEST, null, poi, startPickPoint,
				endPickPoint, true, back, date, subscriptionStatuses, subscriptionDeliveryTypes, letterDeliveryTypes);
	}

	public SubscriptionParameter(AreaTourType areaTourType, Date date,
			Collection<SubscriptionStatus> subscriptionStatuses,
			Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes,
			Collection<LetterDeliveryType> letterDeliveryTypes) {

		// Delegation chain: poi, start and end pick points set to true, RouteBackType.NONE, then
		// FOOT, SHORTEST, a null routing type and save set to true.
		this(areaTourType, true, true, true, RouteBackType.NONE, date, subscriptionStatuses, subscriptionDeliveryTypes, letterDeliveryTypes);
	}

	public SubscriptionParameter(AreaTourType areaTourType, Boolean poi, Boolean startPickPoint, Boolean endPickPoint,
			RoutingType routingType, Boolean save, RouteBackType back,
			Date date,
			Collection<SubscriptionStatus> subscriptionStatuses,
			Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes,
			Collection<LetterDeliveryType> letterDeliveryTypes) {

		// Unboxing throws NullPointerException if poi, startPickPoint or endPickPoint is null. The
		// routing type and save flag are applied afterwards, replacing the null and true set by
		// the chain.
		this(areaTourType, poi.booleanValue(), startPickPoint.booleanValue(), endPickPoint.booleanValue(), back, date, subscriptionStatuses, subscriptionDeliveryTypes, letterDeliveryTypes);
		super.setRoutingType(routingType);
		super.setSave(save);
	}

	public Collection<SubscriptionStatus> getSubscriptionStatuses() {
		return subscriptionStatuses;
	}

	public void setSubscriptionStatuses(Collection<SubscriptionStatus> subscriptionStatuses) {
		this.subscriptionStatuses = subscriptionStatuses;
	}

	public Collection<SubscriptionDeliveryType> getSubscriptionDeliveryTypes() {
		return subscriptionDeliveryTypes;
	}

	public void setSubscriptionDeliveryTypes(Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes) {
		this.subscriptionDeliveryTypes = subscriptionDeliveryTypes;
	}

	public void setLetterDeliveryTypes(Collection<LetterDeliveryType> letterDeliveryTypes) {
		this.letterDeliveryTypes = letterDeliveryTypes;
	}

	public Collection<LetterDeliveryType> getLetterDeliveryTypes() {
		return letterDeliveryTypes;
	}

	@Override
	public void setValue(AreaTourParameter clone) {
		super.setValue(clone);
		((SubscriptionParameter)clone).subscriptionStatuses = (this.subscriptionStatuses == null)?null:new HashSet<SubscriptionStatus>(this.subscriptionStatuses);
		((SubscriptionParameter)clone).subscriptionDeliveryTypes = (this.subscriptionDeliveryTypes == null)?null:new HashSet<SubscriptionDeliveryType>(this.subscriptionDeliveryTypes);
		((SubscriptionParameter)clone).letterDeliveryTypes = (this.letterDeliveryTypes == null)?null:new HashSet<LetterDeliveryType>(this.letterDeliveryTypes);
	}

}
