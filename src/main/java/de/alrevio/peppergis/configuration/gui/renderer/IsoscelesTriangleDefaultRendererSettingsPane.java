/*
 * Edits the isosceles triangle point renderer's four parameters (base line length, color, height
 * and alpha), each with its own editor. getComponentForParameter creates each editor on first
 * request and keeps it in a field. setValue and getValue then write or read that editor's
 * serialized string, so they expect the matching component to have been requested first.
 * getDefaultParameterValue supplies the string used when no value is stored, and any parameter
 * outside the four cases ends in a RuntimeException.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.IsoscelesTrianglePointRenderer;

import java.awt.Color;
import java.awt.Component;

public class IsoscelesTriangleDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = 6219304323663701322L;

	/**
	 * Each editor field stays null until getComponentForParameter first asks for its parameter.
	 */
	private IntegerValueEditor baseLineLength;

	private ColorValueEditor color;

	private IntegerValueEditor height;

	private IntegerValueEditor alpha;

	/**
	 * Every case returns from inside the switch, so only an enum constant without a case reaches
	 * the throw at the end. A null parameter fails earlier with NullPointerException from the
	 * switch.
	 */
	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		switch ((IsoscelesTrianglePointRenderer.Parameters) parameter) {
		case BASE_LINE_LENGTH:
			if (baseLineLength == null) {
				baseLineLength = new IntegerValueEditor(0);
			}
			return baseLineLength;
		case COLOR:
			if (color == null) {
				color = new ColorValueEditor(Color.BLACK);
			}
			return color;
		case HEIGHT:
			if (height == null) {
				height = new IntegerValueEditor(0);
			}
			return height;
		case ALPHA:
			if (alpha == null) {
				// Unlike the size editors, which each get a single 0, alpha is built with 100, 0
				// and 100.
				alpha = new IntegerValueEditor(100, 0, 100);
			}
			return alpha;
		}
		throw (new RuntimeException());
	}

	/**
	 * Defaults are in the editors' serialized form. The color default is the PaintUtil string for
	 * black, the same color the color editor starts with.
	 */
	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		switch ((IsoscelesTrianglePointRenderer.Parameters) parameter) {
		case BASE_LINE_LENGTH:
			return "0";
		case COLOR:
			return PaintUtil.getColorString(Color.BLACK, false);
		case HEIGHT:
			return "0";
		case ALPHA:
			return "0";
		}
		throw (new RuntimeException());
	}

	@Override
	protected Enum<?>[] getParameters() {
		return IsoscelesTrianglePointRenderer.Parameters.values();
	}

	/**
	 * Writes into the editor that getComponentForParameter created. If that editor was never
	 * requested, its field is still null and this throws NullPointerException.
	 */
	@Override
	protected void setValue(Enum<?> parameter, String value) {
		switch ((IsoscelesTrianglePointRenderer.Parameters) parameter) {
		case BASE_LINE_LENGTH:
			baseLineLength.setSerializedValue(value);
			break;
		case COLOR:
			color.setSerializedValue(value);
			break;
		case HEIGHT:
			height.setSerializedValue(value);
			break;
		case ALPHA:
			alpha.setSerializedValue(value);
			break;
		default:
			throw (new RuntimeException());
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		switch ((IsoscelesTrianglePointRenderer.Parameters) parameter) {
		case BASE_LINE_LENGTH:
			return baseLineLength.getSerializedValue();
		case COLOR:
			return color.getSerializedValue();
		case HEIGHT:
			return height.getSerializedValue();
		case ALPHA:
			return alpha.getSerializedValue();
		default:
			throw (new RuntimeException());
		}
	}

}
