/*
 * Builds a collapsible section: a title row with a +/- button that adds itself to a parent
 * container, plus children that are each wrapped in a left-aligned panel and added to that same
 * parent, whose visibility the button toggles.
 */
package de.alrevio.peppergis.client.gui.common.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DropDownPane extends JPanel {

	private static final long serialVersionUID = -1169160620014540871L;

	private Collection<Component> children = new HashSet<>();
	private boolean visible;
	private JComponent parent;

	public DropDownPane(String titleKey, boolean visible, JComponent parent) {
		super(new BorderLayout());
		this.visible = visible;
		this.parent = parent;
		super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(titleKey)), BorderLayout.CENTER);
		super.add(new JButton(new AbstractAction(visible ? "-" : "+") {

			private static final long serialVersionUID = 7500666005598137442L;

			@Override
			public void actionPerformed(ActionEvent e) {
				boolean expand;
				// The button's label holds the state: clicking "+" shows all children and switches
				// the label to "-", and clicking "-" hides them.
				if (super.getValue(Action.NAME).equals("+")) {
					expand = true;
					super.putValue(Action.NAME, "-");
				} else {
					expand = false;
					super.putValue(Action.NAME, "+");
				}
				children.forEach(o -> o.setVisible(expand));
			}
		}), BorderLayout.EAST);
		this.parent.add(this);
	}

	/**
	 * Each wrapper starts with the visibility passed to the constructor and is added to the parent
	 * after whatever was added before it.
	 */
	public void addChild(Component c) {
		final JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(c);
		children.add(p);
		p.setVisible(visible);
		parent.add(p);
	}
}
