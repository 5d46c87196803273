/*
 * Decides whether an area's name is printed in screenshots by combining an optional parent decider
 * with a per-layer property read from the model environment; mark circles are never drawn.
 */
package de.alrevio.peppergis.simplebasearea.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererPrintTypeDecider;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import org.ralsarix.util.StringUtil;

public class AreaScreenShotAreaLayerPrintTypeDecider implements
		AreaLayerRendererPrintTypeDecider<AreaObjectModel> {

	private AreaLayerRendererPrintTypeDecider parent;

	public AreaScreenShotAreaLayerPrintTypeDecider(
			AreaLayerRendererPrintTypeDecider parent) {
		this.parent = parent;
	}

	/**
	 * A missing parent counts as yes. When the parent says yes and the object has a layer, the
	 * property print.area.screenshot.layer.<display name>.printTitle decides: if it is absent the
	 * name is printed, otherwise StringUtil.isTrue judges it. A null object or null layer keeps
	 * the parent's answer.
	 */
	@Override
	public boolean printName(AreaObjectModel areaObjectModel) {
		boolean parentValue = this.parent == null
				|| this.parent.printName(areaObjectModel);
		if (parentValue && areaObjectModel != null) {
			AreaLayerModel areaLayerModel = areaObjectModel.getAreaLayer();
			if (areaLayerModel != null) {
				String layerName = areaLayerModel.getDisplayname();
				String printNameString = ModelEnviroment.getProperties()
						.getProperty(
								"print.area.screenshot.layer." + layerName
										+ ".printTitle");
				return printNameString == null
						|| StringUtil.isTrue(printNameString);
			}
		}
		return parentValue;
	}

	@Override
	public boolean drawMarkCircle(AreaObjectModel areaObjectModel) {
		return false;
	}

}
