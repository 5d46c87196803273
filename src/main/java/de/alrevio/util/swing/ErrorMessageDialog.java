/*
 * Shows resolved error messages, one per line, in a read-only scrolling text area, with one button
 * at the lower right that closes the modal dialog. The title and button text come from the message
 * resolver, defaulting to the keys messages.default.error and messages.default.ok. The window is
 * packed and centered on its owner during construction, and each time it is shown it is resized
 * using the screen and its parent.
 */
package de.alrevio.util.swing;

import de.alrevio.util.message.Message;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class ErrorMessageDialog extends JDialog {
	private static final long serialVersionUID = 3304441161765763509L;

	public ErrorMessageDialog(Window owner,
			MessageResolver messageResolver, 
			ErrorMessages errorMessages,
			Image iconImage) {
		this(owner, 
				messageResolver, 
				errorMessages, 
				new Message("messages.default.error"),
				new Message("messages.default.ok"),
				iconImage);
	}
	
	public ErrorMessageDialog(Window owner,
			MessageResolver messageResolver, 
			ErrorMessages errorMessages,
			Message title,
			Message buttonMessage,
			   Image iconImage) {
		// APPLICATION_MODAL blocks input to the application's other windows, and setVisible(true)
		// does not return until the dialog is closed.
		super(owner, messageResolver.resolveMessage(title), Dialog.ModalityType.APPLICATION_MODAL);
		buildLayout(errorMessages, messageResolver, buttonMessage, iconImage);
		// Packing before centering lets the centering use the final size.
		pack();
		SwingUtils.center(this, owner);
	}
	
	private void buildLayout(ErrorMessages errorMessages, MessageResolver messageResolver, Message buttonMessage, Image iconImage) {
		// A null image leaves the inherited icon in place.
		if (iconImage != null) {
			setIconImage(iconImage);
		}
		getContentPane().setLayout(new BorderLayout());
		JTextArea errors = new JTextArea();
		errors.setEditable(false);
		errors.setText(messageResolver.resolveMessages(errorMessages, "\n"));
		errors.setBorder(new EmptyBorder(5,5,5,5));
		getContentPane().add(new JScrollPane(errors), BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
        JButton button = new JButton(new AbstractAction(messageResolver.resolveMessage(buttonMessage)) {
			private static final long serialVersionUID = 4599709041287379079L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// dispose closes the dialog and releases the caller waiting in setVisible.
				dispose();
			}
        });
        buttonPanel.add(button, BorderLayout.EAST);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void setVisible(boolean b) {
		// Resizing happens only when the dialog is shown, not when it is hidden, and before the
		// super call so the size applies before it appears.
		if (b) {
			SwingUtils.resizeToMaxScreen(this, SwingUtils.findWindowOrInternalFrameParent(getParent()));
		}
		super.setVisible(b);
	}
	
	
}
