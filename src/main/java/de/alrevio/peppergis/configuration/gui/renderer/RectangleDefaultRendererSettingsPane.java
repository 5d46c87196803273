/*
 * Edits the rectangle point renderer's color, height, width and alpha. Each editor is built on the
 * first getComponentForParameter call and kept in a field. setValue and getValue read and write
 * those same editors as serialized strings, so each component must be requested first. The
 * defaults match the editors' starting values: black, zero height and width, and alpha 100.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.RectanglePointRenderer;

import java.awt.Color;
import java.awt.Component;

public class RectangleDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = 6628725361553813863L;

	/**
	 * Each editor field stays null until its parameter's component is first requested.
	 */
	private ColorValueEditor color;

	private IntegerValueEditor height;

	private IntegerValueEditor width;

	private IntegerValueEditor alpha;

	/**
	 * Each case creates its editor only when the field is null, so repeated calls return the same
	 * instance. An unmatched constant falls through to the throw.
	 */
	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		switch ((RectanglePointRenderer.Parameters) parameter) {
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
		case WIDTH:
			if (width == null) {
				width = new IntegerValueEditor(0);
			}
			return width;
		case ALPHA:
			if (alpha == null) {
				alpha = new IntegerValueEditor(100, 0, 100);
			}
			return alpha;
		}
		throw (new RuntimeException());
	}

	/**
	 * The defaults are serialized strings. The alpha default "100" equals the alpha editor's
	 * starting value.
	 */
	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		switch ((RectanglePointRenderer.Parameters) parameter) {
		case COLOR:
			return PaintUtil.getColorString(Color.BLACK, false);
		case HEIGHT:
			return "0";
		case WIDTH:
			return "0";
		case ALPHA:
			return "100";
		}
		throw (new RuntimeException());
	}

	@Override
	protected Enum<?>[] getParameters() {
		return RectanglePointRenderer.Parameters.values();
	}

	/**
	 * Needs the editor created by getComponentForParameter; a parameter that was never requested
	 * leaves a null field and throws NullPointerException.
	 */
	@Override
	protected void setValue(Enum<?> parameter, String value) {
		switch ((RectanglePointRenderer.Parameters) parameter) {
		case COLOR:
			color.setSerializedValue(value);
			break;
		case HEIGHT:
			height.setSerializedValue(value);
			break;
		case WIDTH:
			width.setSerializedValue(value);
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
		switch ((RectanglePointRenderer.Parameters) parameter) {
		case COLOR:
			return color.getSerializedValue();
		case HEIGHT:
			return height.getSerializedValue();
		case WIDTH:
			return width.getSerializedValue();
		case ALPHA:
			return alpha.getSerializedValue();
		default:
			throw (new RuntimeException());
		}
	}

}
