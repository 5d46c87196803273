/*
 * Pairs a component with a check box on its left that switches it on and off. Ticking the box
 * enables the component and unticking disables it. The widget starts unticked, so the component
 * starts disabled.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class EnablingWidget<T extends Component> extends JPanel {

	private static final long serialVersionUID = -7662687441286756362L;

	private JCheckBox checkBox;

	private T t;

	public EnablingWidget(T t) {
		this(t, true);
	}

	/**
	 * With center false the component is placed at the east edge, where it keeps its preferred
	 * width instead of filling the remaining space.
	 */
	public EnablingWidget(T t, boolean center) {
		super(new BorderLayout());
		this.t = t;
		buildLayout(center);
	}

	private void buildLayout(boolean center) {
		checkBox = new JCheckBox();
		add(checkBox, BorderLayout.WEST);
		add(t, center ? BorderLayout.CENTER : BorderLayout.EAST);
		setSelected(false);
		checkBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				t.setEnabled(isSelected());
			}
		});
	}

	public void setSelected(boolean b) {
		checkBox.setSelected(b);
		t.setEnabled(b);
	}

	public T getComponent() {
		return t;
	}

	public boolean isSelected() {
		return checkBox.isSelected();
	}

	/**
	 * Enables or disables both the box and the component without regard to the tick, so
	 * setEnabled(true) on an unticked widget still enables the component.
	 */
	public void setEnabled(boolean enabled) {
		checkBox.setEnabled(enabled);
		t.setEnabled(enabled);
	}

	public void addActionListener(ActionListener l) {
		checkBox.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		checkBox.removeActionListener(l);
	}
}
