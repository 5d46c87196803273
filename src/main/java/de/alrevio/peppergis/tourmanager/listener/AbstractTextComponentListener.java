/*
 * Gives a text component shared editing behaviour. Gaining focus makes it editable, turns it white
 * and calls focusGainedAction. Losing focus or an action event restores the look-and-feel
 * "TextField.color" background and calls validateAndStoreInput, where subclasses read and keep the
 * text.
 */
package de.alrevio.peppergis.tourmanager.listener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public abstract class AbstractTextComponentListener extends MouseAdapter
		implements ActionListener, FocusListener {

	/**
	 * Public and shared with subclasses, which read and overwrite its text.
	 */
	public JTextComponent textComponent;

	public AbstractTextComponentListener(JTextComponent textComponent) {
		this.textComponent = textComponent;
	}

	public void focusGained(FocusEvent e) {
		textComponent.setEditable(true);
		this.textComponent.setBackground(Color.WHITE);
		this.focusGainedAction();
	}

	public void focusLost(FocusEvent e) {
		textComponent.setBackground(UIManager.getDefaults().getColor(
				"TextField.color"));
		this.validateAndStoreInput();
	}

	public void actionPerformed(ActionEvent e) {
		textComponent.setBackground(UIManager.getDefaults().getColor(
				"TextField.color"));
		this.validateAndStoreInput();
	}

	public abstract void validateAndStoreInput();
	
	public abstract void focusGainedAction();

}
