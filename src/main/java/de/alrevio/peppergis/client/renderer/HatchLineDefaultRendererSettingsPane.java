/*
 * Settings pane for the hatch line area renderer: two alphas, two colours, a line width and a
 * direction. Six parameters in two pairs per row give three full rows without padding. The
 * odd-indexed parameters go to the first column unifiers and the even-indexed ones to the second.
 * The editors are created lazily during the base constructor's layout, so the fields keep no
 * initialisers. setValue and getValue then work on those instances. Each default string equals the
 * initial state of its editor.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.AbstractEnumValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.HatchLineDirectionTypeValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;

public class HatchLineDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -7499007125207081511L;

	/**
	 * Editors for the two alphas follow, both created with 0 as their first argument.
	 */
	private IntegerValueEditor alpha1;
	private IntegerValueEditor alpha2;
	private ColorValueEditor color1;
	private ColorValueEditor color2;
	private IntegerValueEditor width;
	/**
	 * Editor for the direction constant; typed by the base editor class, created here as the
	 * hatch-line-specific subclass.
	 */
	private AbstractEnumValueEditor<HatchLineAreaRenderer.DirectionType> directionType;

	/**
	 * Create the panel.
	 */
	public HatchLineDefaultRendererSettingsPane(
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });

	}

	@Override
	protected Component getComponentForParameter(Enum<?> e) {
		HatchLineAreaRenderer.Parameters parameter = (HatchLineAreaRenderer.Parameters) e;
		switch (parameter) {
		case ALPHA_1:
			if (alpha1 == null) {
				// The 0 first argument matches the "0" default returned for ALPHA_1.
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
		case WIDTH:
			if (width == null) {
				width = new IntegerValueEditor(0);
			}
			return width;
		case DIRECTION_TYPE:
			if (directionType == null) {
				// Has no argument for an initial value; its stored form follows from loadValues
				// feeding it the default below.
				directionType = new HatchLineDirectionTypeValueEditor();
			}
			return directionType;

		}
		// Reached only for a constant that has no case above.
		throw new RuntimeException();
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> e) {
		HatchLineAreaRenderer.Parameters parameter = (HatchLineAreaRenderer.Parameters) e;
		switch (parameter) {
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
			// The direction is stored as the constant's name, so a missing key yields
			// "HORIZONTAL".
			return HatchLineAreaRenderer.DirectionType.HORIZONTAL.name();

		}
		throw new RuntimeException();
	}

	@Override
	protected Enum<?>[] getParameters() {
		return HatchLineAreaRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> e, String value) {
		HatchLineAreaRenderer.Parameters parameter = (HatchLineAreaRenderer.Parameters) e;
		switch (parameter) {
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
			// Receives either the stored string or the HORIZONTAL name from
			// getDefaultParameterValue.
			directionType.setSerializedValue(value);
			break;
		default:
			throw new RuntimeException();
		}

	}

	@Override
	protected String getValue(Enum<?> e) {
		HatchLineAreaRenderer.Parameters parameter = (HatchLineAreaRenderer.Parameters) e;
		switch (parameter) {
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
			// The result is written under prefix + "DIRECTION_TYPE" by the base addProperties.
			return directionType.getSerializedValue();
		}
		throw new RuntimeException();
	}

}
