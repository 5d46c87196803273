/*
 * Table model for the area planning view, with five ident columns (area layer, area shortcut, area
 * name, delivery round and products) followed by the base class's date column. Column titles are
 * resolved from the message resolver on each call. The products column shows product names sorted
 * and joined with commas.
 */
package de.alrevio.peppergis.client.deliverer.planning;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tripel;

public class AreaDelivererPlanningTableModel
		extends
			AbstractDelivererPlanningTableModel<Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>>> {

	@Override
	protected List<String> getIdentColumnNames() {
		// The order must match the switch in getIdentValue: name i here is case i there.
		return Arrays.asList(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.layer"), ModelEnviroment
				.getMessageResolver().resolveMessage("messages.area.shortcut"),
				ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.area.name"),
				ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.areaadministration.deliveryround"),
				ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.products"));
	}

	@Override
	protected String getDateColumnName() {
		return ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.delivery.appearanceDate");
	}

	@Override
	protected String getIdentValue(
			Tripel<AreaObjectModel, DeliveryRoundModel, Collection<DistributionOrderProductModel>> t,
			int columnIndex) {
		AreaObjectModel area = t.getElement1();
		// A row without an area shows empty text in all five ident columns.
		if (area == null) {
			return "";
		}
		switch (columnIndex) {
			case 0 :
				return area.getAreaLayer().getDisplayname();
			case 1 :
				return area.getShortcut();
			case 2 :
				return area.getDisplayname();
			case 3 :
				// A delivery round is expected whenever an area is present.
				return t.getElement2().getName();
			case 4 :
				return getProductString(t.getElement3());
			default :
				return null;
		}
	}

	private String getProductString(
			Collection<DistributionOrderProductModel> products) {
		// Names are sorted in String natural order, which is case-sensitive, so the cell text does
		// not depend on collection order; "Flyer" and "Catalog" give "Catalog, Flyer", and an
		// empty collection yields an empty string.
		return products.stream().map(p -> p.getName()).sorted()
				.collect(Collectors.joining(", "));
	}
}
