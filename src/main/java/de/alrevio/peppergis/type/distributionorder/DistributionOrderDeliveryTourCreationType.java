package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderDeliveryTourCreationType {
	DEFAULT, // use the waybill package sequence field to create tours
	ATTRIBUTE; // expect to have tours already created.
}
