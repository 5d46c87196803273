/*
 * Lets the user choose the default renderer for lines from two types, solid and dashed, with solid
 * preselected. The model environment goes straight to the superclass.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.RendererType;

public class LineDefaultRendererChooserPane extends
		AbstractDefaultRendererChooserPane {

	private static final long serialVersionUID = -8565710579345019461L;

	/**
	 * Builds a new array on each call, so a caller that changes it affects no other caller.
	 */
	@Override
	protected RendererType[] getRendererTypes() {
		return (new RendererType[] { RendererType.SOLID_LINE,
				RendererType.DASH_LINE });
	}

	@Override
	protected RendererType getDefaultRendererType() {
		return RendererType.SOLID_LINE;
	}

	public LineDefaultRendererChooserPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}
}
