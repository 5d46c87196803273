package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.objection.ChartSearchDto;

/**
 * Chart search criteria for the objections to subscriptions. It adds nothing to the common chart
 * criteria.
 */
public class SubscriptionObjectionSearchDto extends ChartSearchDto {

	private static final long serialVersionUID = 620722946773528668L;
}
