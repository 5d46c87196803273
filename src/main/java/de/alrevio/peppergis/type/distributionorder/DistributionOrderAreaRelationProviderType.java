package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderAreaRelationProviderType {
	SERVICEPROVIDER, // Regional provider provide the weekly data for one postcode area
	PARTNER; // Partnercompanies are containing several serviceprovider beside postcode areas
}
