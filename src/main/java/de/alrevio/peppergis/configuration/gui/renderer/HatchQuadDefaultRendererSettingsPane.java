/*
 * Edits a hatch quad area renderer's two alphas, two colors and quad size through lazily created
 * editors. The base class drives all four switch methods over every
 * HatchQuadAreaRenderer.Parameters value, so each switch needs a case for every constant.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer;

import java.awt.Color;
import java.awt.Component;

public class HatchQuadDefaultRendererSettingsPane extends AbstractDefaultRendererSettingsPane
{
	private static final long serialVersionUID = -7499007125207081511L;

	/**
	 * Assigned during the base constructor's layout pass, so these fields must stay without
	 * initializers.
	 */
	private IntegerValueEditor alpha1;
	private IntegerValueEditor alpha2;
	private ColorValueEditor color1;
	private ColorValueEditor color2;
	private IntegerValueEditor quadSize;
	
	/**
	 * Builds each editor on first use. The base layout makes that first request, so setValue and
	 * getValue can assume the editors exist.
	 */
	protected Component getComponentForParameter(Enum<?> e)
	{
		HatchQuadAreaRenderer.Parameters parameter = (HatchQuadAreaRenderer.Parameters)e;
		switch (parameter)
			{
			case ALPHA_1:
				// Alpha editors take a start value of 0 and a range of 0..100.
				if (alpha1 == null)
					alpha1 = new IntegerValueEditor(0, 0, 100);
				return alpha1;
			case ALPHA_2:
				if (alpha2 == null)
					alpha2 = new IntegerValueEditor(0, 0, 100);
				return alpha2;
			case COLOR_1:
				if (color1 == null)
					color1 = new ColorValueEditor(Color.BLACK);
				return color1;
			case COLOR_2:
				if (color2 == null)
					color2 = new ColorValueEditor(Color.BLACK);
				return color2;
			case QUAD_SIZE:
				if (quadSize == null)
					quadSize = new IntegerValueEditor(0);
				return quadSize;
			default:
				throw new RuntimeException();
			}
	}
	
	protected String getDefaultParameterValue(Enum<?> e)
	{
		HatchQuadAreaRenderer.Parameters parameter = (HatchQuadAreaRenderer.Parameters)e;
		switch (parameter)
			{
			case ALPHA_1:
				return "0";
			case ALPHA_2:
				return "0";
			case COLOR_1:
				return PaintUtil.getColorString(Color.BLACK, false);
			case COLOR_2:
				return PaintUtil.getColorString(Color.BLACK, false);
			// A quad size of "0" matches the editor's start value of 0.
			case QUAD_SIZE:
				return "0";
			default:
				throw new RuntimeException();
			}
	}
	
	protected Enum<?>[] getParameters()
	{
		return HatchQuadAreaRenderer.Parameters.values();
	}
	
	/**
	 * A value that the editor cannot parse is handled by setSerializedValue. This method only
	 * routes the string to the right editor.
	 */
	protected void setValue(Enum<?> e, String value)
	{
		HatchQuadAreaRenderer.Parameters parameter = (HatchQuadAreaRenderer.Parameters)e;
		switch (parameter)
			{
			case ALPHA_1:
				alpha1.setSerializedValue(value);
				break;
			case ALPHA_2:
				alpha2.setSerializedValue(value);
				break;
			case COLOR_1:
				color1.setSerializedValue(value);
				break;
			case COLOR_2:
				color2.setSerializedValue(value);
				break;
			case QUAD_SIZE:
				quadSize.setSerializedValue(value);
				break;
			default:
				throw new RuntimeException();
			}
	}
	
	protected String getValue(Enum<?> e)
	{
		HatchQuadAreaRenderer.Parameters parameter = (HatchQuadAreaRenderer.Parameters)e;
		switch (parameter)
			{
			case ALPHA_1:
				return alpha1.getSerializedValue();
			case ALPHA_2:
				return alpha2.getSerializedValue();
			case COLOR_1:
				return color1.getSerializedValue();
			case COLOR_2:
				return color2.getSerializedValue();
			case QUAD_SIZE:
				return quadSize.getSerializedValue();
			default:
				throw new RuntimeException();
			}
	}
}
