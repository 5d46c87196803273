/*
 * Merit block panel for area-based blocks. It titles the object as an area and builds the display
 * name from the descriptor's area, layer and delivery round, plus the area object's display name
 * when the area caller can find it.
 */
package de.alrevio.peppergis.client.deliverer.history.reward.single;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.dto.merit.AreaDescriptor;
import de.alrevio.peppergis.dto.merit.MeritBlockDto;
import de.alrevio.peppergis.dto.merit.MeritContinuationType;

import java.util.Collection;

import org.ralsarix.util.StringUtil;

public class AreaTourMeritBlockPane extends AbstractMeritBlockPane<AreaDescriptor> {

	private static final long serialVersionUID = -593308901230688424L;

	public AreaTourMeritBlockPane(AreaDescriptor t, MeritBlockDto block,
			MeritContinuationType continuationType,
			ModelEnviroment modelEnviroment) {
		super(t, block, continuationType, modelEnviroment);
	}

	@Override
	protected String getObjectTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area");
	}

	@Override
	protected String getObjectName(AreaDescriptor t, ModelEnviroment modelEnviroment) {
		String layer = StringUtil.nullToEmpty(t.getLayer());
		String area = StringUtil.nullToEmpty(t.getArea());
		String areaName = null;
		String deliveryRound = StringUtil.nullToEmpty(t.getDeliveryRound());
		// A null layer is passed as an empty string. Only the first returned layer is used to look
		// up the area object.
		Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(layer);
		if (!layers.isEmpty()) {
			AreaLayerModel layerModel = layers.iterator().next();
			AreaObjectModel areaObject = modelEnviroment.getAllCaller().getAreaCaller().fetchAreaObject(layerModel, area);
			if (areaObject != null) {
				areaName = StringUtil.nullToEmpty(areaObject.getDisplayname());
			}
		}
		// Example: area "12", display name "North", layer "L1" and round "A" give "12 - North (L1,
		// A)". With no layer or no area object found, the result is "12 (L1, A)".
		return area + " " +(areaName == null ? "" : "- " + areaName + " ") + "(" + layer + ", " + deliveryRound + ")";
	}
	
}
