/*
 * Supplies two-column settings hooks for the random area renderer, whose only handled parameter is
 * ALPHA. Its integer editor is created on first request in getComponentForParameter and cached.
 * setValue and getValue read that field directly, so the component must be requested before a
 * value is written or read. The default alpha is "0".
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.renderer.RandomAreaRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Component;

public class RandomAreaDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -896029607039955948L;

	public RandomAreaDefaultRendererSettingsPane(
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		// The unifiers are paired by index, first label and component at index 0 and the second
		// pair at index 1.
		super(2, new WidthUnifier[] { labelWidthUnifier1, labelWidthUnifier2 },
				new WidthUnifier[] { componentWidthUnifier1,
						componentWidthUnifier2 });
	}

	private IntegerValueEditor alpha;

	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		RandomAreaRenderer.Parameters actualParam = (RandomAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA:
			// Created once; every later request returns the same editor and its current value.
			if (alpha == null) {
				alpha = new IntegerValueEditor(0);
			}
			return alpha;
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		// ClassCastException for another enum's constant, NullPointerException from the switch for
		// null.
		RandomAreaRenderer.Parameters actualParam = (RandomAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA:
			return "0";
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected Enum<?>[] getParameters() {
		return RandomAreaRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> parameter, String value) {
		RandomAreaRenderer.Parameters actualParam = (RandomAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA:
			alpha.setSerializedValue(value);
			// Returns rather than breaking, with the same result since the switch is the last
			// statement.
			return;
		// Any constant other than ALPHA raises a message-less RuntimeException.
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		RandomAreaRenderer.Parameters actualParam = (RandomAreaRenderer.Parameters) parameter;
		switch (actualParam) {
		case ALPHA:
			return alpha.getSerializedValue();
		default:
			throw new RuntimeException();
		}
	}
}
