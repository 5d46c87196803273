/*
 * Edits a circle renderer's color, radius and alpha. Each is backed by a lazily created editor
 * whose serialized string is what gets loaded and saved.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.CirclePointRenderer;

import java.awt.Color;
import java.awt.Component;

public class CircleDefaultRendererSettingsPane extends AbstractDefaultRendererSettingsPane
{
	private static final long serialVersionUID = -4046003296077631085L;

	/**
	 * These fields have no initializers on purpose. The base constructor fills them via
	 * getComponentForParameter before this class's field initialization runs. An explicit "= null"
	 * would wipe them afterwards.
	 */
	private ColorValueEditor colorValueEditor;
	private IntegerValueEditor radiusValueEditor;
	private IntegerValueEditor alphaValueEditor;
	
	/**
	 * Called first from the base constructor's layout pass, which creates the editor. Later calls,
	 * such as from setEnabled, return the same instance.
	 */
	protected Component getComponentForParameter(Enum<?> e)
	{
		final CirclePointRenderer.Parameters parameter = (CirclePointRenderer.Parameters)e;
		switch (parameter)
			{
			case COLOR:
				if (colorValueEditor == null)
					colorValueEditor = new ColorValueEditor (Color.BLACK);
				return colorValueEditor;
			case RADIUS:
				if (radiusValueEditor == null)
					radiusValueEditor = new IntegerValueEditor(0);
				return radiusValueEditor;
			case ALPHA:
				// Alpha is limited to 0..100 and starts at 100, which matches the default of "100"
				// below.
				if (alphaValueEditor == null)
					alphaValueEditor = new IntegerValueEditor(100, 0, 100);
				return alphaValueEditor;
			default:
				throw new RuntimeException();
			}
	}
	
	protected String getDefaultParameterValue(Enum<?> e)
	{
		final CirclePointRenderer.Parameters parameter = (CirclePointRenderer.Parameters)e;
		switch (parameter)
			{
			case COLOR:
				return PaintUtil.getColorString(Color.BLACK, false);
			case RADIUS:
				return "0";
			case ALPHA:
				return "100";
			default:
				throw new RuntimeException();
			}
	}
	
	protected Enum<?>[] getParameters()
	{
		return CirclePointRenderer.Parameters.values();
	}
	
	/**
	 * Relies on the editors already existing, which the base constructor's layout pass guarantees.
	 */
	protected void setValue(Enum<?> e, String value)
	{
		final CirclePointRenderer.Parameters parameter = (CirclePointRenderer.Parameters)e;
		switch (parameter)
			{
			case COLOR:
				colorValueEditor.setSerializedValue(value);
				break;
			case RADIUS:
				radiusValueEditor.setSerializedValue(value);
				break;
			case ALPHA:
				alphaValueEditor.setSerializedValue(value);
				break;
			default:
				throw new RuntimeException();
			}
	}
	
	protected String getValue(Enum<?> e)
	{
		final CirclePointRenderer.Parameters parameter = (CirclePointRenderer.Parameters)e;
		switch (parameter)
			{
			case COLOR:
				return colorValueEditor.getSerializedValue();
			case RADIUS:
				return radiusValueEditor.getSerializedValue();
			case ALPHA:
				return alphaValueEditor.getSerializedValue();
			default:
				throw new RuntimeException();
			}
	}
}
