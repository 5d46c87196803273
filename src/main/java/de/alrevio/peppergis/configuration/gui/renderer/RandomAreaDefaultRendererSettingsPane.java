/*
 * Edits the random area renderer's only parameter, alpha, with an integer editor that starts at 0
 * and matches the default "0". The editor is built on the first getComponentForParameter call and
 * reused afterwards. setValue and getValue work on that editor, so they depend on it having been
 * created first.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.renderer.editor.IntegerValueEditor;
import de.alrevio.util.geo.swing.renderer.RandomAreaRenderer;

import java.awt.Component;

public class RandomAreaDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -896029607039955948L;
	private IntegerValueEditor alpha;

	/**
	 * The throw is reached only by an enum constant with no case. A null parameter throws
	 * NullPointerException at the switch.
	 */
	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		switch ((RandomAreaRenderer.Parameters) parameter) {
		case ALPHA:
			if (alpha == null) {
				alpha = new IntegerValueEditor(0);
			}
			return alpha;
		}
		throw (new RuntimeException());
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		switch ((RandomAreaRenderer.Parameters) parameter) {
		case ALPHA:
			return "0";
		}
		throw (new RuntimeException());
	}

	@Override
	protected Enum<?>[] getParameters() {
		return RandomAreaRenderer.Parameters.values();
	}

	/**
	 * Writes into the lazily built editor, which must exist before this is called.
	 */
	@Override
	protected void setValue(Enum<?> parameter, String value) {
		switch ((RandomAreaRenderer.Parameters) parameter) {
		case ALPHA:
			alpha.setSerializedValue(value);
			break;
		default:
			throw (new RuntimeException());
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		switch ((RandomAreaRenderer.Parameters) parameter) {
		case ALPHA:
			return alpha.getSerializedValue();
		default:
			throw (new RuntimeException());
		}
	}

}
