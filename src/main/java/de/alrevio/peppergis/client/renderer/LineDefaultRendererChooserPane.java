/*
 * Defines which renderer types the line chooser offers, solid and dashed lines, and picks solid as
 * the default, handing all construction arguments straight to AbstractDefaultRendererChooserPane.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.swing.WidthUnifier;

public class LineDefaultRendererChooserPane extends
		AbstractDefaultRendererChooserPane {

	private static final long serialVersionUID = -8565710579345019461L;

	public LineDefaultRendererChooserPane(ModelEnviroment modelEnv, WidthUnifier labelWidthUnifier1, WidthUnifier componentWidthUnifier1, WidthUnifier labelWidthUnifier2, WidthUnifier componentWidthUnifier2) {
		super(modelEnv, labelWidthUnifier1, componentWidthUnifier1, labelWidthUnifier2, componentWidthUnifier2);
	}

	@Override
	protected RendererType[] getRendererTypes() {
		// A new array is built on each call, listing SOLID_LINE first and DASH_LINE second.
		return new RendererType[] { RendererType.SOLID_LINE,
				RendererType.DASH_LINE };
	}

	@Override
	protected RendererType getDefaultRendererType() {
		// Matches the first entry of getRendererTypes.
		return RendererType.SOLID_LINE;
	}
}
