/*
 * Edits the solid line renderer's color and width. Each editor is created lazily on the first
 * getComponentForParameter call and kept in a field. setValue and getValue then copy serialized
 * strings into and out of those editors, so a parameter's component must be requested before its
 * value is handled. The defaults, black and "0", are the same values the editors start with.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.SolidLineRenderer;

import java.awt.Color;
import java.awt.Component;

public class SolidLineDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -1545892042287522365L;

	/**
	 * Both fields are null until getComponentForParameter builds them.
	 */
	private ColorValueEditor color;

	private IntegerValueEditor width;


	/**
	 * Cases return inside the switch; a constant with no case reaches the throw.
	 */
	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		switch ((SolidLineRenderer.Parameters) parameter) {
		case COLOR:
			if (color == null) {
				color = new ColorValueEditor(Color.BLACK);
			}
			return color;
		case WIDTH:
			if (width == null) {
				width = new IntegerValueEditor(0);
			}
			return width;
		}
		throw (new RuntimeException());
	}

	/**
	 * The color default comes from PaintUtil for black, matching the color editor's starting
	 * color.
	 */
	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		switch ((SolidLineRenderer.Parameters) parameter) {
		case COLOR:
			return PaintUtil.getColorString(Color.BLACK, false);
		case WIDTH:
			return "0";
		}
		throw (new RuntimeException());
	}

	@Override
	protected Enum<?>[] getParameters() {
		return SolidLineRenderer.Parameters.values();
	}

	/**
	 * Writes into the existing editor; any constant other than COLOR or WIDTH throws.
	 */
	@Override
	protected void setValue(Enum<?> parameter, String value) {
		switch ((SolidLineRenderer.Parameters) parameter) {
		case COLOR:
			color.setSerializedValue(value);
			break;
		case WIDTH:
			width.setSerializedValue(value);
			break;
		default:
			throw (new RuntimeException());
		}
	}

	/**
	 * Reads the editor's current serialized value, which can differ from the default once the user
	 * has edited it.
	 */
	@Override
	protected String getValue(Enum<?> parameter) {
		switch ((SolidLineRenderer.Parameters) parameter) {
		case COLOR:
			return color.getSerializedValue();
		case WIDTH:
			return width.getSerializedValue();
		default:
			throw (new RuntimeException());
		}
	}

}
