/*
 * Holds the settings of one object filter on top of FilterEntity's key, legend type and area tour
 * type. These are whether subscriptions are shown, the block descriptors with an
 * inclusion-or-exclusion preference, a date, and the subscription and letter delivery types.
 * ObjectFilterSettingDialog fills these fields from its controls and loads them back into its
 * controls when a stored filter is reopened.
 */
package de.alrevio.peppergis.client.manager.filter;

import de.alrevio.peppergis.client.gui.parcel.BlockDescriptor;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

import java.util.Collection;
import java.util.Date;

public class ObjectFilterEntity extends FilterEntity {
	
	/**
	 * Protected, so instances come only from this package or from subclasses; the field
	 * initializers below still run after super(), even though they are written after the
	 * constructor.
	 */
	protected ObjectFilterEntity(String key, LegendType type, AreaTourType areaTourType) {
		super(key, type, areaTourType);
	}
		
	private boolean showSubscriptions = true;
	/**
	 * The reference fields stay null until set, and each setter keeps the collection passed in
	 * rather than a copy.
	 */
	private Collection<BlockDescriptor> blockDescriptors;
	private boolean preferExclusion;
	
	private Date date;
	private Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes;
	private Collection<LetterDeliveryType> letterDeliveryTypes;
	
	public boolean isShowSubscriptions() {
		return showSubscriptions;
	}

	public void setShowSubscriptions(boolean showSubscriptions) {
		this.showSubscriptions = showSubscriptions;
	}
	
	public Collection<BlockDescriptor> getBlockDescriptors() {
		return blockDescriptors;
	}
	
	public void setBlockDescriptors(Collection<BlockDescriptor> blockDescriptors) {
		this.blockDescriptors = blockDescriptors;
	}
	
	public boolean isPreferExclusion() {
		return preferExclusion;
	}
	
	public void setPreferExclusion(boolean preferExclusion) {
		this.preferExclusion = preferExclusion;
	}
	
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Collection<SubscriptionDeliveryType> getSubscriptionDeliveryTypes() {
		return subscriptionDeliveryTypes;
	}

	public void setSubscriptionDeliveryTypes(
			Collection<SubscriptionDeliveryType> subscriptionDeliveryTypes) {
		this.subscriptionDeliveryTypes = subscriptionDeliveryTypes;
	}

	public Collection<LetterDeliveryType> getLetterDeliveryTypes() {
		return letterDeliveryTypes;
	}

	public void setLetterDeliveryTypes(
			Collection<LetterDeliveryType> letterDeliveryTypes) {
		this.letterDeliveryTypes = letterDeliveryTypes;
	}
	
	
}
