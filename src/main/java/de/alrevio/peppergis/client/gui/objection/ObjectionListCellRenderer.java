/*
 * Renders an objection in a list as its display string in black text, built on
 * AbstractListCellRenderer with the original renderer and area provider.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;

import java.awt.Color;
import java.util.Date;

import javax.swing.ListCellRenderer;

public class ObjectionListCellRenderer extends
		AbstractListCellRenderer<ObjectionModel> {

	public ObjectionListCellRenderer(ListCellRenderer origRenderer,
			ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
		super(origRenderer, areaObjectProvider, false);
	}

	@Override
	public String getStringFromValue(ObjectionModel objection, Date date) {
		// The colour is reset on every call, and the date argument is not used.
		colorOfText = Color.BLACK;
		return ObjectionModelUtil.getDisplayString(objection);
	}

}
