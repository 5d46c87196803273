/*
 * Edits a dash line renderer's color and width through two lazily created editors. Values move to
 * and from properties as serialized strings.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.DashLineRenderer;

import java.awt.Color;
import java.awt.Component;

public class DashLineDefaultRendererSettingsPane extends AbstractDefaultRendererSettingsPane
{
	private static final long serialVersionUID = -4561076910568309043L;

	private ColorValueEditor colorValueEditor;
	/**
	 * Like colorValueEditor, this field is assigned during the base constructor, so it must keep
	 * no initializer.
	 */
	private IntegerValueEditor width;
	
	/**
	 * Creates each editor on first request. The base layout pass makes that request before any
	 * value is set.
	 */
	protected Component getComponentForParameter(Enum<?> e)
	{
		final DashLineRenderer.Parameters parameter = (DashLineRenderer.Parameters)e;
		switch (parameter)
			{
			case COLOR:
				if (colorValueEditor == null)
					colorValueEditor = new ColorValueEditor (Color.BLACK);
				return colorValueEditor;
			case WIDTH:
				if (width == null)
					width = new IntegerValueEditor(0);
				return width;
			default:
				throw new RuntimeException();
			}
	}
	
	protected String getDefaultParameterValue(Enum<?> e)
	{
		final DashLineRenderer.Parameters parameter = (DashLineRenderer.Parameters)e;
		switch (parameter)
			{
			case COLOR:
				return PaintUtil.getColorString(Color.BLACK, false);
			case WIDTH:
				return "0";
			default:
				throw new RuntimeException();
			}
	}
	
	protected Enum<?>[] getParameters()
	{
		return DashLineRenderer.Parameters.values();
	}
	
	/**
	 * Any parameter outside COLOR and WIDTH throws. Adding a DashLineRenderer parameter requires a
	 * case here and in each sibling switch.
	 */
	protected void setValue(Enum<?> e, String value)
	{
		final DashLineRenderer.Parameters parameter = (DashLineRenderer.Parameters)e;
		switch (parameter)
			{
			case COLOR:
				colorValueEditor.setSerializedValue(value);
				break;
			case WIDTH:
				width.setSerializedValue(value);
				break;
			default:
				throw new RuntimeException();
			}
	}
	
	protected String getValue(Enum<?> e)
	{
		final DashLineRenderer.Parameters parameter = (DashLineRenderer.Parameters)e;
		switch (parameter)
			{
			case COLOR:
				return colorValueEditor.getSerializedValue();
			case WIDTH:
				return width.getSerializedValue();
			default:
				throw new RuntimeException();
			}
	}
}
