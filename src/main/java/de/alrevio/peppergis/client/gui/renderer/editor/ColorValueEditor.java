/*
 * Edits a color through a button that opens a color chooser preset to the current color. The
 * chosen color is stored and shown as a 4-pixel line border around the button. The string form
 * comes from PaintUtil, and a string that cannot be parsed leaves the current color unchanged.
 */
package de.alrevio.peppergis.client.gui.renderer.editor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.geo.swing.PaintUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.border.LineBorder;

public class ColorValueEditor extends ValueEditor<Color> {

	private static final long serialVersionUID = -6890610894255672053L;

	private Color color;
	private JButton button;

	public ColorValueEditor(Color value) {
		// The button field is assigned here, before setValue runs at the end of the constructor,
		// because setValue sets the button's border.
		add(button = new JButton(new AbstractAction(
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.default.chooseColor")) {
			private static final long serialVersionUID = -1501022295075315602L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser
						.showDialog(
								ColorValueEditor.this,
								ModelEnviroment
										.getMessageResolver()
										.resolveMessage(
												"messages.default.chooseColor"),
								ColorValueEditor.this.color);
				// JColorChooser.showDialog returns null when the dialog is cancelled, so the
				// previous color is kept.
				if (color != null) {
					setValue(color);
				}
			}

		}), BorderLayout.CENTER);
		setValue(value);
	}

	@Override
	public Color getValue() {
		return color;
	}

	@Override
	public void setValue(Color color) {
		this.color = color;
		button.setBorder(new LineBorder(color, 4));
	}

	@Override
	public String getSerializedValue() {
		return color == null ? null : PaintUtil.getColorString(color, false);
	}

	@Override
	public void setSerializedValue(String value) {
		if (value != null) {
			try {
				setValue(PaintUtil.extractColor(0, value));
			} catch (RuntimeException e) {
				// do nutt
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
