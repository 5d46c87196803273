/*
 * A button whose action opens a color chooser starting from the current color, or black if none is
 * set, and stores the picked color. setColor acts only on a real change: it sets the background
 * through SwingUtils.rekAction and fires a state change for the button's ChangeListeners.
 * Cancelling the dialog keeps the old color.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;

import org.apache.commons.lang.builder.EqualsBuilder;

public class ColorChooserButton extends JButton{
	private static final long serialVersionUID = 7204887717880370996L;
	private Color color;
	
	public ColorChooserButton(Color color) {
		this(color, "");
	}

	public ColorChooserButton(Color color, String title) {
		setAction(new AbstractAction(title) {

			private static final long serialVersionUID = -486021977099581757L;

			@Override
			public void actionPerformed(ActionEvent e) {
				selectColor();				
			}
		});
		
		// With a null color nothing is stored and no event fires.
		if (color != null){
			setColor(color);
		}
	}

	private void selectColor() {
		Color initColor = color == null ? Color.BLACK : color;
		Color sColor = JColorChooser.showDialog(SwingUtils.findWindowOrInternalFrameParent(this),
				getDialogTitle(), initColor);
		
		if (sColor != null)
			setColor(sColor);
	}

	public void setColor(Color color){
		// EqualsBuilder compares null-safely, so setting the same color again, or null twice, does
		// nothing.
		if (! new EqualsBuilder().append(color, this.color).isEquals()) {
			this.color = color;

			SwingUtils.rekAction(this, c -> c.setBackground(color));
			
			fireStateChanged();
		}
	}
	
	public Color getColor(){
		return color;
	}
	
	protected String getDialogTitle(){
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.chooseColor");
	}

	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// The action is enabled as well, so its state stays in step with the button's.
		getAction().setEnabled(b);
	}
}
