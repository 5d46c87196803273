/*
 * Supplies two-column settings hooks for the rectangle point renderer, covering colour, height,
 * width and alpha. The default values come as strings from getDefaultParameterValue. One editor
 * per parameter is created on first request and cached in a field. setValue and getValue go
 * through those fields without null checks, so each parameter's component must be requested before
 * its value moves.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.RectanglePointRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;

public class RectangleDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = 6628725361553813863L;

	public RectangleDefaultRendererSettingsPane(WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		// A constant from another enum fails this cast; null gets past it and fails at the switch.
		RectanglePointRenderer.Parameters actualParam = (RectanglePointRenderer.Parameters) parameter;
		switch (actualParam) {
		case COLOR:
			return PaintUtil.getColorString(Color.BLACK,
					false);
		case HEIGHT:
			return "0";
		case WIDTH:
			return "0";
		// Alpha is the only numeric default here that is not "0": it is "100".
		case ALPHA:
			return "100";
		// Reached by any constant not listed above, raising RuntimeException without a message.
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * These editors stay null until getComponentForParameter first builds them, and they are
	 * reused after that.
	 */
	private ColorValueEditor color;
	private IntegerValueEditor height;
	private IntegerValueEditor width;
	private IntegerValueEditor alpha;

	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		RectanglePointRenderer.Parameters actualParam = (RectanglePointRenderer.Parameters) parameter;
		switch (actualParam) {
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
			// As with the other alpha editors, this one takes three constructor arguments, while
			// height and width take one.
			if (alpha == null) {
				alpha = new IntegerValueEditor(100, 0, 100);
			}
			return alpha;
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected Enum<?>[] getParameters() {
		return RectanglePointRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> parameter, String value) {
		RectanglePointRenderer.Parameters actualParam = (RectanglePointRenderer.Parameters) parameter;
		// Each case writes into the editor cached for the same constant by
		// getComponentForParameter.
		switch (actualParam) {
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
			throw new RuntimeException();
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		// Mirrors setValue, reading each cached editor's serialized string.
		RectanglePointRenderer.Parameters actualParam = (RectanglePointRenderer.Parameters) parameter;
		switch (actualParam) {
		case COLOR:
			return color.getSerializedValue();
		case HEIGHT:
			return height.getSerializedValue();
		case WIDTH:
			return width.getSerializedValue();
		case ALPHA:
			return alpha.getSerializedValue();
		default:
			throw new RuntimeException();
		}
	}
}
