/*
 * Uses the base class focus and colour handling unchanged, with both hooks empty, so input is
 * neither validated nor stored.
 */
package de.alrevio.peppergis.tourmanager.listener;

import javax.swing.text.JTextComponent;

public class DefaultTextComponentListener extends AbstractTextComponentListener {

	public DefaultTextComponentListener(JTextComponent textComponent) {
		super(textComponent);
	}

	@Override
	public void validateAndStoreInput() {

	}

	@Override
	public void focusGainedAction() {
	
	}

}
