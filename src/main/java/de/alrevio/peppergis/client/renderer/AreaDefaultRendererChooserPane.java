/*
 * Limits the chooser to four area renderers and falls back to the plain one.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.swing.WidthUnifier;

/**
 * This Pane is used to choose the Renderer and Parameters as global default
 * 
 */
public class AreaDefaultRendererChooserPane extends
		AbstractDefaultRendererChooserPane {

	private static final long serialVersionUID = 4451262494680511384L;

	
	/**
	 * Create the panel.
	 */
	public AreaDefaultRendererChooserPane(ModelEnviroment modelEnviroment,
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		super(modelEnviroment, labelWidthUnifier1, componentWidthUnifier1,
				labelWidthUnifier2, componentWidthUnifier2);

	}



	@Override
	protected RendererType[] getRendererTypes() {
		// This array's order is the combo order and the order in which the cards are created.
		return new RendererType[] {RendererType.PLAIN,RendererType.HATCH_QUAD,RendererType.HATCH_LINE,RendererType.RANDOM_AREA };
	}

	@Override
	protected RendererType getDefaultRendererType() {
		// Used whenever the stored type is missing, unparsable or not among the four offered here.
		return RendererType.PLAIN;
	}

}
