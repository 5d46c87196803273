/*
 * Renders points of interest as text: either the short information, which includes the address, or
 * only the name, chosen once by the constructor flag.
 */
package de.alrevio.peppergis.tourmanager.gui.base;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.PoiModelUtil;

import java.util.Date;

public class PoiModelListCellRenderer extends AbstractListCellRenderer<PoiModel> {

	private boolean withAddress;
	
	public PoiModelListCellRenderer(boolean withAddress) {
		this.withAddress = withAddress;
	}
	
	/**
	 * The date argument plays no part; only the flag decides which PoiModelUtil text is returned.
	 */
	@Override
	public String getStringFromValue(PoiModel object, Date date) {
		String s = "";
		if (withAddress) s = PoiModelUtil.getShortInformation(object);
		else s = PoiModelUtil.getName(object);
		return s;
	}

}
