/*
 * Configures an abstract area-tour calculation pane by giving each overridden setting a fixed
 * answer. It offers three calculation ways and two area calculation types. It enables the delivery
 * round, configurable targets, the setting, fixing and cost tabs. It disables PDF and
 * export-format choice and is neither limited to wage layers nor applied to all areas. The
 * constructor hands the model environment and the tuple of area layer and area objects straight to
 * the base class.
 */
package de.alrevio.peppergis.areamanager.gui.calculation;

import de.alrevio.peppergis.client.gui.areatour.AbstractAreaTourCalculationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;

import java.util.Collection;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AreaTourCalculationPane extends AbstractAreaTourCalculationPane {

	private static final long serialVersionUID = 5528637115876650451L;

	public AreaTourCalculationPane(ModelEnviroment modelEnviroment, Tupel<AreaLayerModel, Collection<AreaObjectModel>> layer) {
		super(modelEnviroment, layer);
	}

	@Override
	protected CalculationWay[] getSelectableCalculationWays() {
		// A new array is built on every call, so a caller may change the returned array without
		// affecting later calls.
		return new CalculationWay[] { CalculationWay.OPTIMIZE, CalculationWay.SAVED_ORDER, CalculationWay.PARCEL_ORDER };
	}


	@Override
	protected boolean isPdfSelectable() {
		return false;
	}
	
	@Override
	protected boolean isDeliveryRoundSelectable() {
		return true;
	}
	@Override
	protected boolean areTargetsConfigurable() {
		return true;
	}

	@Override
	protected boolean isExportFormatForced() {
		return false;
	}

	@Override
	protected boolean isExportFormatSelectable() {
		return false;
	}

	@Override
	protected boolean isWithSettingTab() {
		return true;
	}

	@Override
	protected boolean isWithFixing() {
		return true;
	}

	@Override
	protected AreaCalculationType[] getAllowedAreaCalculationTypes(){
		return new AreaCalculationType[] { AreaCalculationType.DEFAULT, AreaCalculationType.SIDE };
	}

	@Override
	protected boolean isWithCostTab() {
		return true;
	}
	@Override
	protected boolean isWageLayersOnly(){
		return false;
	}

	@Override
	protected boolean isForAllAreas() {
		return false;
	}
}
