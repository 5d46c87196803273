/*
 * Provides single-column settings hooks for the icon point renderer, where IMAGE_ID is the only
 * handled parameter. The ImageValueEditor is built on the first component request from the
 * ModelEnviroment given to the constructor, and setValue and getValue then read and write its
 * serialized string. The component therefore has to be requested before either value method is
 * called.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.editor.ImageValueEditor;
import de.alrevio.util.geo.swing.renderer.IconPointRenderer;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Component;

public class IconPointDefaultRendererSettingsPane extends
		AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -708401490984375558L;
	private ImageValueEditor imageValueEditor;
	/**
	 * Stored only so the image editor can be given it when that editor is first created.
	 */
	private ModelEnviroment modelEnviroment;

	public IconPointDefaultRendererSettingsPane(
			ModelEnviroment modelEnviroment, WidthUnifier labelWidthUnifier,
			WidthUnifier componentWidthUnifier) {
		// One column, so each unifier array holds a single entry.
		super(1, new WidthUnifier[] { labelWidthUnifier },
				new WidthUnifier[] { componentWidthUnifier });
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		// Passing a constant of another enum raises ClassCastException here; null reaches the
		// switch and raises NullPointerException.
		IconPointRenderer.Parameters actualParam = (IconPointRenderer.Parameters) parameter;
		switch (actualParam) {
		case IMAGE_ID:
			return "";
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		IconPointRenderer.Parameters actualParam = (IconPointRenderer.Parameters) parameter;
		switch (actualParam) {
		case IMAGE_ID:
			// Created on the first request only; later calls return the same editor instance.
			if (imageValueEditor == null) {
				imageValueEditor = new ImageValueEditor(null,
						modelEnviroment);
			}
			return imageValueEditor;
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected Enum<?>[] getParameters() {
		return IconPointRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> parameter, String value) {
		IconPointRenderer.Parameters actualParam = (IconPointRenderer.Parameters) parameter;
		switch (actualParam) {
		case IMAGE_ID:
			imageValueEditor.setSerializedValue(value);
			// Returning here instead of breaking has the same effect, since nothing follows the
			// switch.
			return;
		// Any constant other than IMAGE_ID ends here with a message-less RuntimeException.
		default:
			throw new RuntimeException();
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		IconPointRenderer.Parameters actualParam = (IconPointRenderer.Parameters) parameter;
		switch (actualParam) {
		case IMAGE_ID:
			return imageValueEditor.getSerializedValue();
		default:
			throw new RuntimeException();
		}
	}
}
