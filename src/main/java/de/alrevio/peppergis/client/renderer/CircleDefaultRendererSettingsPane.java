/*
 * Settings pane for the circle point renderer's colour, radius and alpha parameters, laid out two
 * pairs per row. The editors are created lazily in getComponentForParameter, which the base
 * constructor calls before this constructor body runs. The editor fields therefore have no
 * initialisers, because an initialiser would reset them to null once super returns. setValue and
 * getValue then use those editors directly. Each default string matches the initial value of its
 * editor.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.CirclePointRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;

public class CircleDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -4046003296077631085L;
	private ColorValueEditor colorValueEditor;
	private IntegerValueEditor radiusValueEditor;
	private IntegerValueEditor alphaValueEditor;

	/**
	 * Create the panel.
	 */
	public CircleDefaultRendererSettingsPane(
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		// Two pairs per row with alternating unifiers; three parameters give two rows, the last
		// one padded with a blank pair.
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });

	}

	@Override
	protected Component getComponentForParameter(Enum<?> e) {
		CirclePointRenderer.Parameters parameter = (CirclePointRenderer.Parameters) e;
		switch (parameter) {
		case COLOR:
			// The null check makes the repeated calls from buildLayout and setEnabled return one
			// shared editor.
			if (colorValueEditor == null) {
				colorValueEditor = new ColorValueEditor(Color.BLACK);
			}
			return colorValueEditor;
		case RADIUS:
			if (radiusValueEditor == null) {
				radiusValueEditor = new IntegerValueEditor(0);
			}
			return radiusValueEditor;
		case ALPHA:
			if (alphaValueEditor == null) {
				// Starts at 100, the same as the ALPHA default string below.
				alphaValueEditor = new IntegerValueEditor(100, 0, 100);
			}
			return alphaValueEditor;
		}
		// Reached only for a constant that has no case above.
		throw new RuntimeException();
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> e) {
		CirclePointRenderer.Parameters parameter = (CirclePointRenderer.Parameters) e;
		switch (parameter) {
		case COLOR:
			// Serialises black, matching the colour the editor is created with.
			return PaintUtil.getColorString(Color.BLACK, false);
		case RADIUS:
			return "0";
		case ALPHA:
			return "100";

		}
		throw new RuntimeException();
	}

	@Override
	protected Enum<?>[] getParameters() {
		return CirclePointRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> e, String value) {
		CirclePointRenderer.Parameters parameter = (CirclePointRenderer.Parameters) e;
		switch (parameter) {
		case COLOR:
			// Assumes the editor exists, which holds once the base constructor has laid out every
			// parameter.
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

	@Override
	protected String getValue(Enum<?> e) {
		CirclePointRenderer.Parameters parameter = (CirclePointRenderer.Parameters) e;
		switch (parameter) {
		case COLOR:
			// The returned strings go straight into Properties, so they must not be null.
			return colorValueEditor.getSerializedValue();
		case RADIUS:
			return radiusValueEditor.getSerializedValue();
		case ALPHA:
			return alphaValueEditor.getSerializedValue();

		}
		throw new RuntimeException();
	}
}
