/*
 * Wraps a POI model, which may be null, for display and comparison: toString gives its number and
 * name, and equality follows the wrapped model.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiModel;

import org.ralsarix.util.StringUtil;

public class PoiNode {
	private PoiModel poi;

	public PoiNode(PoiModel poi) {
		this.poi = poi;
	}

	@Override
	public String toString() {
		String s;
		// A null POI shows the resolved no-depot label. Otherwise the number is followed by " - "
		// and the name, but the name is added only when it is not blank.
		if (poi == null)
			s = ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.withoutDepot");
		else {
			s = poi.getPoiNumber();
			String name = poi.getName();
			if (!StringUtil.isBlank(name))
				s += " - " + name;
		}
		return StringUtil.getNotNull(s);
	}

	@Override
	public boolean equals(Object obj) {
		boolean b = false;
		if (obj instanceof PoiNode) {
			PoiModel other = ((PoiNode) obj).poi;
			if (poi == null && other == null)
				b = true;
			else if (poi != null && other != null)
				b = poi.equals(other);
		}
		return b;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	public PoiModel getPoi() {
		return poi;
	}
}
