/*
 * Puts area object models on the clipboard, with one text line per area as their plain-text form.
 */
package de.alrevio.peppergis.client.model.transfer.area;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.transfer.AbstractModelTransferable;

import java.util.ArrayList;
import java.util.List;

import org.ralsarix.util.StringUtil;

public class AreaObjectModelTransferable extends AbstractModelTransferable<AreaObjectModel> {

	public AreaObjectModelTransferable(AreaObjectModel t) {
		super(AreaObjectModel.class, t);
	}

	public AreaObjectModelTransferable(List<AreaObjectModel> ts) {
		super(AreaObjectModel.class, ts);
	}

	/**
	 * Each line reads layer display name, " - ", shortcut, "/", display name. For example, layer
	 * North, shortcut A1 and name Park give "North - A1/Park". Without a layer, the line starts
	 * with " - ".
	 */
	@Override
	protected String getTextRepresentation(List<AreaObjectModel> models) {
		List<String> areas = new ArrayList<>(models.size());
		models.forEach((AreaObjectModel area) -> {
			AreaLayerModel layer = area.getAreaLayer();
			StringBuilder sb = new StringBuilder();
			if (layer != null)
				sb.append(StringUtil.nullToEmpty(layer.getDisplayname()));
			// StringBuilder writes a null shortcut or display name as "null".
			sb.append(" - ").append(area.getShortcut()).append("/").append(area.getDisplayname());
			areas.add(sb.toString());
		});
		// The lines go to StringUtil.implode with a newline separator, in list order.
		return StringUtil.implode(areas, "\n");
	}

}
