/*
 * Modal dialog for picking a class colour, its opacity as a percentage, and whether the class is
 * active. The constructor splits the incoming colour into an opaque RGB colour and a separate
 * alpha. The main component turns that alpha into a 0 to 100 spinner value. The OK action turns
 * the percentage back into 0 to 255 and hands colour, alpha and the active flag to the abstract
 * doOk before disposing.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public abstract class ColorMatrixChooserDialog extends CommonDialog {

	private static final long serialVersionUID = -8328288275538651207L;
	private JColorChooser colorChooser;
	private JSpinner alpha;
	private Color color;
	private int alphaValue;
	private JCheckBox activeCheckbox;
	private boolean active;

	public ColorMatrixChooserDialog(final Component parent, final Color color, final boolean active) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.chooseColor"), Dialog.ModalityType.APPLICATION_MODAL);
		// Alpha is dropped here, so the chooser always shows an opaque colour; transparency is
		// edited only through the spinner.
		this.color = new Color(color.getRed(), color.getGreen(), color.getBlue());
		this.alphaValue = color.getAlpha();
		this.active = active;
		// getMainComponent reads color, alphaValue and active, so all three must be set before any
		// layout is built.
		buildLayout();
		pack();
		SwingUtils.center(this, parent);
	}
	
	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 5830197600955354202L;
			@Override
			public void actionPerformed(final ActionEvent e) {
				Integer alphaValue = (Integer)alpha.getValue();
				// Percentage back to 0..255: a spinner value of 50 gives round(0.5 * 255) = 128,
				// and 100 gives 255.
				alphaValue = Math.round(alphaValue / 100.0f * 255);
				// The chooser's colour is passed without alpha; the alpha travels as a separate
				// argument.
				doOk(colorChooser.getColor(), alphaValue, activeCheckbox.isSelected());
				dispose();
			}
		};
	}
	
	protected abstract void doOk(Color color, int alpha, boolean active);

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = 5830197600955354202L;
			@Override
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		final JPanel panel = new JPanel(new BorderLayout());
		colorChooser = new JColorChooser(color);
		panel.add(colorChooser, BorderLayout.CENTER);

		final JPanel lowerPanel = new JPanel(new BorderLayout());
		final JPanel subLowerPanel = new JPanel(new FlowLayout());
		subLowerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.color.alpha")));
		// Overwrites the stored 0..255 alpha with a percentage: 255 becomes round(255 / 256 * 100)
		// = 100, and 128 becomes 50.
		alphaValue = Math.round(alphaValue / 256f * 100);
		// Limits the spinner to 0..100 in steps of 1, starting at the converted percentage.
		alpha = new JSpinner(new SpinnerNumberModel(alphaValue, 0, 100, 1));
		subLowerPanel.add(alpha);
		activeCheckbox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.active"), active);
		subLowerPanel.add(activeCheckbox);
		lowerPanel.add(subLowerPanel, BorderLayout.WEST);
		panel.add(lowerPanel, BorderLayout.SOUTH);
		return panel;
	}

}
