/*
 * Customer types, plus a conversion of a set of them into the per-type flag DTO used by customer
 * search.
 */
package de.alrevio.peppergis.type;

import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;

import java.util.EnumSet;

public enum CustomerType {

	CONSIGNEE,
	PRINCIPAL,
	SERVICE_PROVICER,
	PARTNER,
	AGENCY,
	ADVANCE_PAYMENT,
	WEBPORTAL_USER,
	AREA_DELIVERER_SERVICE_PROVIDER,LOGISTICAN,VIP,POTENTIAL;

	public static Market2CustomerSearchDto.CustomerTypeDto getCustomerTypeDto(
			EnumSet<CustomerType> set) {
		// Arguments follow the DTO constructor order, not the enum order: PRINCIPAL comes first
		// and CONSIGNEE fourth. Keep this order whenever a type is added.
		return new Market2CustomerSearchDto.CustomerTypeDto(
				falseToNull(set.contains(PRINCIPAL)),
				falseToNull(set.contains(SERVICE_PROVICER)),
				falseToNull(set.contains(PARTNER)),
				falseToNull(set.contains(CONSIGNEE)), 
				falseToNull(set.contains(AGENCY)),
				falseToNull(set.contains(ADVANCE_PAYMENT)), 
				falseToNull(set.contains(WEBPORTAL_USER)),
				falseToNull(set.contains(AREA_DELIVERER_SERVICE_PROVIDER)),
				falseToNull(set.contains(LOGISTICAN)),
				falseToNull(set.contains(VIP)), 
				falseToNull(set.contains(POTENTIAL)));
	}

	/**
	 * Present types become TRUE and absent types become null, never FALSE.
	 */
	private static Boolean falseToNull(boolean b) {
		return b ? b : null;
	}

}
