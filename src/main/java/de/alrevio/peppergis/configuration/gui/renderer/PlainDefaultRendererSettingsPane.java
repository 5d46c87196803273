/*
 * Edits the plain area renderer's alpha and color parameters. Each editor is created lazily by
 * getComponentForParameter and kept in a field. setValue and getValue exchange serialized strings
 * with that same editor, so a parameter's component must be requested before its value is set or
 * read. The defaults are "0" for alpha and the serialized string for black for color, which match
 * the editors' starting values.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;

import java.awt.Color;
import java.awt.Component;

public class PlainDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = 1886394658695937642L;
	/**
	 * Both fields are null until getComponentForParameter first builds them.
	 */
	private IntegerValueEditor alpha;
	private ColorValueEditor color;

	/**
	 * Cases return inside the switch, so the throw after it is reached only by a constant with no
	 * case here.
	 */
	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		switch ((PlainAreaRenderer.Parameters) parameter) {
		case ALPHA:
			if (alpha == null) {
				alpha = new IntegerValueEditor(0);
			}
			return alpha;
		case COLOR:
			if (color == null) {
				color = new ColorValueEditor(Color.BLACK);
			}
			return color;
		}
		throw (new RuntimeException());
	}

	/**
	 * The defaults match the editors' starting values: 0 and black.
	 */
	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		switch ((PlainAreaRenderer.Parameters) parameter) {
		case ALPHA:
			return "0";
		case COLOR:
			return PaintUtil.getColorString(Color.BLACK, false);
		}
		throw (new RuntimeException());
	}

	@Override
	protected Enum<?>[] getParameters() {
		return PlainAreaRenderer.Parameters.values();
	}

	/**
	 * Relies on the editor already existing. Any constant other than ALPHA or COLOR throws.
	 */
	@Override
	protected void setValue(Enum<?> parameter, String value) {
		switch ((PlainAreaRenderer.Parameters) parameter) {
		case ALPHA:
			alpha.setSerializedValue(value);
			break;
		case COLOR:
			color.setSerializedValue(value);
			break;
		default:
			throw (new RuntimeException());
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		switch ((PlainAreaRenderer.Parameters) parameter) {
		case ALPHA:
			return alpha.getSerializedValue();
		case COLOR:
			return color.getSerializedValue();
		default:
			throw (new RuntimeException());
		}
	}

}
