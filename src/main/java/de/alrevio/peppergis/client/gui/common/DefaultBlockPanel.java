/*
 * Abstract panel that lays out labelled fields as one block: the message keys and components go to
 * SwingUtils.buildBlockPanel, and the first element of its result fills the centre. Subclasses
 * supply the rest of the EditableSubComponent contract, such as setEditable, clear, setValue and
 * adaptValuesToModel.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public abstract class DefaultBlockPanel<T> extends JPanel
		implements
			EditableSubComponent<T> {

	private static final long serialVersionUID = -6447960235841537595L;

	/**
	 * Starts as true, and this class has no code that changes it.
	 */
	private boolean editable = true;

	/**
	 * The shorter constructors all chain to the last one, filling in lastCenter as false,
	 * valignTop as null and new WidthUnifiers where the caller gives none.
	 */
	public DefaultBlockPanel(String[] messageKeys, Component[] components,
			MessageResolver messageResolver, int marginX, int marginY, int padX,
			int padY) {
		this(messageKeys, components, messageResolver, marginX, marginY, padX,
				padY, new WidthUnifier(), new WidthUnifier());
	}

	public DefaultBlockPanel(String[] messageKeys, Component[] components,
			MessageResolver messageResolver, int marginX, int marginY, int padX,
			int padY, boolean lastCenter, boolean valignTop[]) {
		this(messageKeys, components, messageResolver, marginX, marginY, padX,
				padY, lastCenter, new WidthUnifier(), new WidthUnifier(),
				valignTop);
	}

	public DefaultBlockPanel(String[] messageKeys, Component[] components,
			MessageResolver messageResolver, int marginX, int marginY, int padX,
			int padY, WidthUnifier messageWidthUnifier,
			WidthUnifier componentWidthUnifier) {
		this(messageKeys, components, messageResolver, marginX, marginY, padX,
				padY, false, messageWidthUnifier, componentWidthUnifier, null);
	}

	public DefaultBlockPanel(String[] messageKeys, Component[] components,
			MessageResolver messageResolver, int marginX, int marginY, int padX,
			int padY, boolean lastCenter, WidthUnifier messageWidthUnifier,
			WidthUnifier componentWidthUnifier, boolean[] valignTop) {
		super(new BorderLayout());
		// The message keys and components are passed in the same order; their pairing is decided
		// by buildBlockPanel.
		JPanel panel = SwingUtils.buildBlockPanel(messageKeys,
				components, messageResolver, marginX, marginY, padX, padY,
				lastCenter, valignTop).getElement1();
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

}
