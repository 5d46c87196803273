/*
 * Gives area print-option dialogs a set of constructors that forward every setting to
 * PrintOptionPane, adding no fields or behaviour. The four constructors vary in whether a
 * FontResource and a value of type T are supplied. The two without T pass null for it.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.peppergis.client.gui.common.font.FontResource;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

/**
 * Generic over the value type T that the superclass constructors accept as their last argument.
 */
public abstract class AbstractAreaPrintOptionPane<T> extends PrintOptionPane<T> {

	private static final long serialVersionUID = -1421073481237342085L;

	/**
	 * Variant with a font resource but no T value; null is forwarded in its place.
	 */
	public AbstractAreaPrintOptionPane(final ModelEnviroment modelEnviroment, final boolean specialMessage,
		final boolean objectPrint, final boolean isAreaGen, FontResource fontResource,
		final String propertyPrefix, final boolean showFooterFontSize) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, fontResource, propertyPrefix,
			showFooterFontSize, null);
	}

	/**
	 * Variant with neither font resource nor T value; it uses the superclass constructor that
	 * takes no FontResource.
	 */
	public AbstractAreaPrintOptionPane(final ModelEnviroment modelEnviroment, final boolean specialMessage,
		final boolean objectPrint, final boolean isAreaGen, final String propertyPrefix,
		final boolean showFooterFontSize) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, propertyPrefix,
			showFooterFontSize, null);
	}

	/**
	 * Forwards all arguments unchanged, including the given T value.
	 */
	public AbstractAreaPrintOptionPane(final ModelEnviroment modelEnviroment, final boolean specialMessage,
		final boolean objectPrint, final boolean isAreaGen, FontResource fontResource,
		final String propertyPrefix, final boolean showFooterFontSize, T t) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, fontResource, propertyPrefix,
			showFooterFontSize, t);
	}

	public AbstractAreaPrintOptionPane(final ModelEnviroment modelEnviroment, final boolean specialMessage,
		final boolean objectPrint, final boolean isAreaGen, final String propertyPrefix,
		final boolean showFooterFontSize, T t) {
		super(modelEnviroment, specialMessage, objectPrint, isAreaGen, propertyPrefix,
			showFooterFontSize, t);
	}
}
