/*
 * Supplies two-column settings hooks for the solid line renderer's COLOR and WIDTH parameters.
 * Editors are built once on first request and cached. setValue and getValue act on those cached
 * editors, so the components must be requested first. The default colour is a darkened blue, and
 * the default width is "3".
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.SolidLineRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;

public class SolidLineDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -1545892042287522365L;

	public SolidLineDefaultRendererSettingsPane(
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		// The first label and component unifiers go to index 0 of their arrays, the second pair to
		// index 1.
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		SolidLineRenderer.Parameters actualParam = (SolidLineRenderer.Parameters) parameter;
		switch (actualParam) {
		// Color.darker scales each channel by 0.7 and truncates: blue (0,0,255) becomes (0,0,178),
		// then (0,0,124).
		case COLOR:
			return PaintUtil.getColorString(Color.BLUE
					.darker().darker(), false);
		case WIDTH:
			return "3";
		// Any other constant ends in a RuntimeException with no message.
		default:
			throw new RuntimeException();
		}
	}

	private ColorValueEditor color;
	private IntegerValueEditor width;

	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		SolidLineRenderer.Parameters actualParam = (SolidLineRenderer.Parameters) parameter;
		switch (actualParam) {
		case COLOR:
			// Built on the first request and returned unchanged afterwards.
			if (color == null) {
				color = new ColorValueEditor(Color.BLACK);
			}
			return color;
		case WIDTH:
			if (width == null) {
				width = new IntegerValueEditor(0);
			}
			return width;
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected Enum<?>[] getParameters() {
		return SolidLineRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> parameter, String value) {
		// Writes straight into the cached editors; a component never requested leaves its field
		// null here.
		SolidLineRenderer.Parameters actualParam = (SolidLineRenderer.Parameters) parameter;
		switch (actualParam) {
		case COLOR:
			color.setSerializedValue(value);
			break;
		case WIDTH:
			width.setSerializedValue(value);
			break;
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		// Reads the current serialized string from the editor cached for each constant.
		SolidLineRenderer.Parameters actualParam = (SolidLineRenderer.Parameters) parameter;
		switch (actualParam) {
		case COLOR:
			return color.getSerializedValue();
		case WIDTH:
			return width.getSerializedValue();
		default:
			throw new RuntimeException();
		}
	}
}
