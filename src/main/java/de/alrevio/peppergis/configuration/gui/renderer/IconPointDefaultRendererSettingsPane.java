/*
 * Lets the user edit the icon point renderer's single IMAGE_ID parameter through one image editor
 * that is created lazily. The superclass calls the overridden hooks: getParameters lists the
 * parameters, getComponentForParameter supplies the editor, and setValue and getValue move
 * serialized strings into and out of it. The editor exists only after getComponentForParameter has
 * run, so that call must come before setValue or getValue.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.editor.ImageValueEditor;
import de.alrevio.util.geo.swing.renderer.IconPointRenderer;

import java.awt.Component;

public class IconPointDefaultRendererSettingsPane extends AbstractDefaultRendererSettingsPane {

	private static final long serialVersionUID = -708401490984375558L;

	/**
	 * An empty image id is the default, so nothing is selected until a value is stored. A
	 * parameter from another enum fails at the cast with ClassCastException.
	 */
	@Override
	protected String getDefaultParameterValue(Enum<?> parameter) {
		switch ((IconPointRenderer.Parameters) parameter) {
		case IMAGE_ID:
			return "";
		default:
			throw (new RuntimeException());
		}
	}

	/**
	 * Built on first request and then reused, so every later request returns the same component
	 * that setValue and getValue work on.
	 */
	private ImageValueEditor imageValueEditor;

	@Override
	protected Component getComponentForParameter(Enum<?> parameter) {
		switch ((IconPointRenderer.Parameters) parameter) {
		case IMAGE_ID:
			if (imageValueEditor == null) {
				// Uses the model environment kept by the constructor.
				imageValueEditor = new ImageValueEditor(null, modelEnviroment);
			}
			return imageValueEditor;
		default:
			throw (new RuntimeException());
		}
	}

	@Override
	protected Enum<?>[] getParameters() {
		return IconPointRenderer.Parameters.values();
	}

	@Override
	protected void setValue(Enum<?> parameter, String value) {
		switch ((IconPointRenderer.Parameters) parameter) {
		case IMAGE_ID:
			imageValueEditor.setSerializedValue(value);
			break;
		default:
			throw (new RuntimeException());
		}
	}

	@Override
	protected String getValue(Enum<?> parameter) {
		switch ((IconPointRenderer.Parameters) parameter) {
		case IMAGE_ID:
			return imageValueEditor.getSerializedValue();
		default:
			throw (new RuntimeException());
		}
	}

	/**
	 * Held only to hand to the image editor when it is built.
	 */
	private ModelEnviroment modelEnviroment;

	public IconPointDefaultRendererSettingsPane(ModelEnviroment modelEnviroment) {
		super();
		this.modelEnviroment = modelEnviroment;
	}

}
