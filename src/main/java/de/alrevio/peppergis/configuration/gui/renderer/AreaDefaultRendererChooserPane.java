/*
 * Offers the renderer types suited to areas in the default renderer chooser, with PLAIN as the
 * fallback.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.RendererType;

public class AreaDefaultRendererChooserPane extends AbstractDefaultRendererChooserPane
{
	private static final long serialVersionUID = 4451262494680511384L;

	public AreaDefaultRendererChooserPane(final ModelEnviroment modelEnviroment)
	{
		super(modelEnviroment);
	}
	
	@Override
	protected RendererType[] getRendererTypes()
	{
		// A fresh array on each call. The base class reads it once to build the combo box and
		// panes, and again on each load to validate the stored type.
		return new RendererType[]{RendererType.PLAIN, RendererType.HATCH_QUAD, RendererType.HATCH_LINE, RendererType.RANDOM_AREA};
	}
	
	@Override
	protected RendererType getDefaultRendererType()
	{
		return RendererType.PLAIN;
	}
}
