package de.alrevio.peppergis.client.modules.wrapper;

import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * A deliverer or area deliverer is reached through the branches it was ever assigned to.
 */
public class StaffAccessModel extends EmptyAccessModel<CommonDelivererModel> {

	public StaffAccessModel(CommonDelivererModel t) {
		super(t);
	}

	@Override
	public Collection<Long> getBranchIds() {
		return DelivererModelUtil.getBranchs(t).stream().map(b -> b.getId()).collect(Collectors.toSet());
	}
}
