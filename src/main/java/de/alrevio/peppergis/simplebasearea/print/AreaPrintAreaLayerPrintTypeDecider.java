/*
 * Answers the renderer's print questions with fixed values: the name is printed exactly when the
 * constructor flag was true, and a mark circle is never drawn.
 */
package de.alrevio.peppergis.simplebasearea.print;

import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererPrintTypeDecider;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

public class AreaPrintAreaLayerPrintTypeDecider implements
		AreaLayerRendererPrintTypeDecider<AreaObjectModel> {

	private boolean print;

	public AreaPrintAreaLayerPrintTypeDecider(boolean print) {
		this.print = print;
	}

	@Override
	public boolean printName(AreaObjectModel areaObjectModel) {
		return this.print;
	}

	@Override
	public boolean drawMarkCircle(AreaObjectModel areaObjectModel) {
		return false;
	}

}
