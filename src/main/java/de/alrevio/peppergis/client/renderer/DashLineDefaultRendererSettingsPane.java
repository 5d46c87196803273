/*
 * Settings pane for the dash line renderer's colour and width parameters. The editors are created
 * lazily while the base constructor builds the grid, so the fields must stay without initialisers
 * to keep those instances. setValue and getValue convert between the editors and their serialised
 * strings. Each default equals its editor's initial value.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.DashLineRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Color;
import java.awt.Component;

public class DashLineDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -4561076910568309043L;
	private ColorValueEditor colorValueEditor;
	/**
	 * Holds the WIDTH editor.
	 */
	private IntegerValueEditor width;

	/**
	 * Create the panel.
	 */
	public DashLineDefaultRendererSettingsPane(
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		// Two parameters fill exactly one row of two pairs, so no blank padding is added.
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });
	}

	@Override
	protected Component getComponentForParameter(Enum<?> e) {
		DashLineRenderer.Parameters parameter = (DashLineRenderer.Parameters) e;
		switch (parameter) {
		case COLOR:
			if (colorValueEditor == null) {
				colorValueEditor = new ColorValueEditor(Color.BLACK);
			}
			return colorValueEditor;
		case WIDTH:
			if (width == null) {
				// Starts at 0, matching the "0" default for WIDTH.
				width = new IntegerValueEditor(0);
			}
			return width;
		}
		throw new RuntimeException();
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> e) {
		DashLineRenderer.Parameters parameter = (DashLineRenderer.Parameters) e;
		switch (parameter) {
		case COLOR:
			// Serialises black, the same colour the editor is created with.
			return PaintUtil.getColorString(Color.BLACK, false);
		case WIDTH:
			return "0";
		}
		throw new RuntimeException();
	}

	@Override
	protected Enum<?>[] getParameters() {
		return DashLineRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> e, String value) {
		DashLineRenderer.Parameters parameter = (DashLineRenderer.Parameters) e;
		switch (parameter) {
		case COLOR:
			colorValueEditor.setSerializedValue(value);
			break;
		case WIDTH:
			// Called from the base loadValues after layout, so the editor is already present.
			width.setSerializedValue(value);
			break;
		default:
			throw new RuntimeException();
		}

	}

	@Override
	protected String getValue(Enum<?> e) {
		DashLineRenderer.Parameters parameter = (DashLineRenderer.Parameters) e;
		switch (parameter) {
		case COLOR:
			return colorValueEditor.getSerializedValue();
		case WIDTH:
			return width.getSerializedValue();
		}
		// Reached only for a constant that has no case above.
		throw new RuntimeException();
	}

}
