/*
 * Edits a hatch line area renderer's six parameters: two alphas, two colors, a line width and a
 * direction. Each is held in a lazily created editor. The four switch methods must cover the same
 * enum cases, since the base class sends every HatchLineAreaRenderer.Parameters value through each
 * of them.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.AbstractEnumValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.HatchLineDirectionTypeValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer;

import java.awt.Color;
import java.awt.Component;

public class HatchLineDefaultRendererSettingsPane extends AbstractDefaultRendererSettingsPane
{
	private static final long serialVersionUID = -7499007125207081511L;

	/**
	 * These fields are set while the base constructor runs, so none of them may have an
	 * initializer.
	 */
	private IntegerValueEditor alpha1;
	private IntegerValueEditor alpha2;
	private ColorValueEditor color1;
	private ColorValueEditor color2;
	private IntegerValueEditor width;
	private AbstractEnumValueEditor<HatchLineAreaRenderer.DirectionType> directionType;
	
	/**
	 * The first call for each parameter comes from the base layout and creates the editor. Later
	 * calls reuse it.
	 */
	protected Component getComponentForParameter(final Enum<?> e)
	{
		HatchLineAreaRenderer.Parameters parameter = (HatchLineAreaRenderer.Parameters)e;
		switch (parameter)
			{
			case ALPHA_1:
				// Both alphas are bounded to 0..100 and start at 0, which agrees with the defaults
				// of "0".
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
			case WIDTH:
				if (width == null)
					width = new IntegerValueEditor(0);
				return width;
			case DIRECTION_TYPE:
				// Direction uses a dedicated enum editor, and its value is serialized as a
				// DirectionType name.
				if (directionType == null)
					directionType = new HatchLineDirectionTypeValueEditor();
				return directionType;
			default:
				throw new RuntimeException();
			}
	}
	
	protected String getDefaultParameterValue(final Enum<?> e)
	{
		HatchLineAreaRenderer.Parameters parameter = (HatchLineAreaRenderer.Parameters)e;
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
			case WIDTH:
				return "0";
			case DIRECTION_TYPE:
				// Stored as the enum constant's name, so it must match a DirectionType value for
				// the editor to accept it.
				return HatchLineAreaRenderer.DirectionType.HORIZONTAL.name();
			default:
				throw new RuntimeException();
			}
	}
	
	protected Enum<?>[] getParameters()
	{
		return HatchLineAreaRenderer.Parameters.values();
	}
	
	/**
	 * Every editor field is non-null here because the base constructor created all of them before
	 * any load.
	 */
	protected void setValue(Enum<?> e, String value)
	{
		HatchLineAreaRenderer.Parameters parameter = (HatchLineAreaRenderer.Parameters)e;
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
			case WIDTH:
				width.setSerializedValue(value);
				break;
			case DIRECTION_TYPE:
				directionType.setSerializedValue(value);
				break;
			default:
				throw new RuntimeException();
			}
	}
	
	/**
	 * Returns the serialized strings that addProperties writes under the prefix plus the parameter
	 * name.
	 */
	protected String getValue(Enum<?> e)
	{
		HatchLineAreaRenderer.Parameters parameter = (HatchLineAreaRenderer.Parameters)e;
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
			case WIDTH:
				return width.getSerializedValue();
			case DIRECTION_TYPE:
				return directionType.getSerializedValue();
			default:
				throw new RuntimeException();
			}
	}
}
