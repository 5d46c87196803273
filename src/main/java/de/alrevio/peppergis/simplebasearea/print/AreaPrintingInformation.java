/*
 * Print data for a list of area objects that adds a flat attribute table and narrows the
 * attributes flag to cases where attributes exist.
 */
package de.alrevio.peppergis.simplebasearea.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrintingInformation;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPrintingInformation extends PrintingInformation<AreaObjectModel> {

	public AreaPrintingInformation(List<AreaObjectModel> areaObjectModels,
			String image, Format imageFormat) {
		super(areaObjectModels, image, imageFormat);
	}

	/**
	 * Flattens each object's attribute pairs into rows of (shortcut, pair element 1, pair element
	 * 2) in object order. An object whose attributes are null adds no rows, and an object with two
	 * pairs yields two rows sharing its shortcut.
	 */
	@SuppressWarnings("rawtypes")
	public List<Tripel<String, String, String>> getOrderedAttributes() {
		List<Tripel<String, String, String>> list = new LinkedList<>();
		for (AreaObjectModel o : getOs()) {
			List<Tupel<String, String>> attributes = getAttributes(o);
			if (attributes != null) {
				for (Tupel<String, String> tupel : attributes) {
					list.add(new Tripel(o.getShortcut(), tupel.getElement1(), tupel.getElement2()));
				}
			}
		}
		return list;
	}

	/**
	 * Only a true flag is narrowed, becoming the result of hasAtLeastOneAttribute; null and false
	 * pass through unchanged.
	 */
	@Override
	public Boolean getWithAttributes() {
		Boolean b = super.getWithAttributes();
		if (b != null && b) {
			return hasAtLeastOneAttribute();
		}
		return b;
	}
}
