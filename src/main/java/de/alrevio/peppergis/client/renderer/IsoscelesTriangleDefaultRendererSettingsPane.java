/*
 * Supplies the two-column settings hooks for the isosceles triangle point renderer, covering base
 * line length, colour, height and alpha. Defaults come back as strings from
 * getDefaultParameterValue. The editors are created one per parameter on first request in
 * getComponentForParameter and kept in fields. setValue and getValue use those fields directly, so
 * each parameter's component must be requested before its value is written or read.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.IsoscelesTrianglePointRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;

public class IsoscelesTriangleDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = 6219304323663701322L;

	public IsoscelesTriangleDefaultRendererSettingsPane(
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		// The first label and component unifiers are placed at index 0 and the second pair at
		// index 1 of their arrays.
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		// ClassCastException for a constant from another enum; NullPointerException from the
		// switch for null.
		IsoscelesTrianglePointRenderer.Parameters actualParam = (IsoscelesTrianglePointRenderer.Parameters) parameter;
		switch (actualParam) {
		// The three numeric parameters share the default "0", and only the colour default goes
		// through PaintUtil.
		case BASE_LINE_LENGTH:
			return "0";
		case COLOR:
			return PaintUtil.getColorString(Color.BLACK,
					false);
		case HEIGHT:
			return "0";
		case ALPHA:
			return "0";
		// Any constant not handled above lands here and raises RuntimeException without a message.
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Lazily created editors, one per parameter, stay null until getComponentForParameter first
	 * asks for them.
	 */
	private IntegerValueEditor baseLineLength;
	private ColorValueEditor color;
	private IntegerValueEditor height;
	private IntegerValueEditor alpha;

	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		IsoscelesTrianglePointRenderer.Parameters actualParam = (IsoscelesTrianglePointRenderer.Parameters) parameter;
		switch (actualParam) {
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
			// Unlike the three single-argument integer editors, alpha gets a three-argument
			// constructor.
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
		return IsoscelesTrianglePointRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> parameter, String value) {
		IsoscelesTrianglePointRenderer.Parameters actualParam = (IsoscelesTrianglePointRenderer.Parameters) parameter;
		// Each case writes into the editor cached by getComponentForParameter for the same
		// constant.
		switch (actualParam) {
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
			throw new RuntimeException();
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		// Reads the current serialized string of each cached editor; the cases mirror setValue.
		IsoscelesTrianglePointRenderer.Parameters actualParam = (IsoscelesTrianglePointRenderer.Parameters) parameter;
		switch (actualParam) {
		case BASE_LINE_LENGTH:
			return baseLineLength.getSerializedValue();
		case COLOR:
			return color.getSerializedValue();
		case HEIGHT:
			return height.getSerializedValue();
		case ALPHA:
			return alpha.getSerializedValue();
		default:
			throw new RuntimeException();
		}
	}
}
