/*
 * Supplies the per-parameter hooks of AbstractDefaultRendererSettingsPane for the hatch-quad area
 * renderer, covering the five HatchQuadAreaRenderer.Parameters constants handled below.
 * getComponentForParameter builds one editor per parameter on first request and caches it in a
 * field. setValue and getValue then move serialized strings into and out of those cached editors.
 * Because setValue and getValue use the fields without a null check, a parameter's component must
 * be requested before its value is set or read, or a NullPointerException follows.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;

public class HatchQuadDefaultRendererSettingsPane extends AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -7499007125207081511L;

	public HatchQuadDefaultRendererSettingsPane(
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		// Two columns are requested; the arrays put the first label and component unifiers at
		// index 0 and the second pair at index 1.
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		// A constant from another enum fails this cast with ClassCastException; a null parameter
		// passes the cast, but the switch then throws NullPointerException.
		HatchQuadAreaRenderer.Parameters actualParam = (HatchQuadAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA_1:
			return "0";
		case ALPHA_2:
			return "0";
		// Both colour defaults are built from black through the same PaintUtil conversion, so
		// COLOR_1 and COLOR_2 start out equal.
		case COLOR_1:
			return PaintUtil.getColorString(Color.BLACK,
					false);
		case COLOR_2:
			return PaintUtil.getColorString(Color.BLACK,
					false);
		case QUAD_SIZE:
			return "0";
		// Reached by any constant not handled above; the unchecked exception carries no message.
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Each editor stays null until its parameter is first requested, and after that every call
	 * returns the same instance.
	 */
	private IntegerValueEditor alpha1;
	private IntegerValueEditor alpha2;
	private ColorValueEditor color1;
	private ColorValueEditor color2;
	private IntegerValueEditor quadSize;

	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		HatchQuadAreaRenderer.Parameters actualParam = (HatchQuadAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA_1:
			// The null check makes creation happen once, so later calls hand back the editor that
			// already holds the user's value.
			if (alpha1 == null) {
				alpha1 = new IntegerValueEditor(0, 0, 100);
			}
			return alpha1;
		case ALPHA_2:
			if (alpha2 == null) {
				alpha2 = new IntegerValueEditor(0, 0, 100);
			}
			return alpha2;
		case COLOR_1:
			if (color1 == null) {
				color1 = new ColorValueEditor(Color.BLACK);
			}
			return color1;
		case COLOR_2:
			if (color2 == null) {
				color2 = new ColorValueEditor(Color.BLACK);
			}
			return color2;
		case QUAD_SIZE:
			if (quadSize == null) {
				quadSize = new IntegerValueEditor(0);
			}
			return quadSize;
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected Enum<?>[] getParameters() {
		return HatchQuadAreaRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> parameter, String value) {
		HatchQuadAreaRenderer.Parameters actualParam = (HatchQuadAreaRenderer.Parameters) parameter;
		// The cases follow getComponentForParameter one to one, so each call here writes into the
		// editor that method created.
		switch (actualParam) {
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

	@Override
	protected String getValue(Enum<?> parameter) {
		// Returns whatever each editor currently serializes, the counterpart of setValue for the
		// same parameter.
		HatchQuadAreaRenderer.Parameters actualParam = (HatchQuadAreaRenderer.Parameters) parameter;
		switch (actualParam) {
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
