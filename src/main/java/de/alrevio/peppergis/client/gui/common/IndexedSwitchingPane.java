/*
 * Shows one of several components at a time, switched by left and right arrow buttons. A single
 * component is placed directly with no controls. For two or more, a CardLayout holds the
 * components under the names "0" to "n-1", and the shared indexHolder tracks the visible card.
 * Stepping wraps around at both ends and updates a "current/total" label that counts from 1.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.util.datatypes.Holder;

public class IndexedSwitchingPane extends JPanel {

	private static final long serialVersionUID = 223740205943193691L;
	private List<? extends Component> components;
	private Holder<Integer> indexHolder;

	public IndexedSwitchingPane(List<? extends Component> components) {
		super(new BorderLayout());
		this.components = components;
		switch (components.size()) {
		case 0:
			// An empty list is refused.
			throw new RuntimeException();
		case 1:
			add(components.get(0), BorderLayout.CENTER);
			break;
		default:
			buildMultiLayout();
			break;
		}
	}

	private void buildMultiLayout() {
		CardLayout cardLayout = new CardLayout();
		JPanel centerPanel = new JPanel(cardLayout);

		int i = 0;
		for (Component component : components) {
			centerPanel.add(component, Integer.toString(i));
			i++;
		}
		cardLayout.show(centerPanel, "0");
		add(centerPanel, BorderLayout.CENTER);
		// Created only for two or more components; getCurrentIndex relies on it staying null
		// otherwise.
		indexHolder = new Holder<Integer>(0);
		JLabel indexLabel = new JLabel("1/" + components.size());

		JPanel controlPanel = new JPanel(new FlowLayout());

		BasicArrowButton left = new BasicArrowButton(BasicArrowButton.WEST);
		left.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		left.setAction(new AbstractAction() {

			private static final long serialVersionUID = -8946496325538682806L;

			@Override
			public void actionPerformed(ActionEvent e) {
				switchIndex(centerPanel, cardLayout, indexLabel, -1);
			}
		});
		controlPanel.add(left);
		controlPanel.add(indexLabel);

		BasicArrowButton right = new BasicArrowButton(BasicArrowButton.EAST);
		right.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		right.setAction(new AbstractAction() {

			private static final long serialVersionUID = -8946496325538682806L;

			@Override
			public void actionPerformed(ActionEvent e) {
				switchIndex(centerPanel, cardLayout, indexLabel, 1);
			}
		});
		controlPanel.add(right);

		add(controlPanel, BorderLayout.NORTH);
	}

	private void switchIndex(JPanel centerPanel, CardLayout cardLayout, JLabel indexLabel, int inc) {
		int current = indexHolder.getElement();
		current += inc;
		// Java's % keeps the sign, so stepping back from 0 with 3 components gives -1, which is
		// corrected to 2 and labelled "3/3"; stepping forward from 2 gives 3 % 3 = 0.
		current = current % components.size();
		if (current < 0) {
			current = components.size() + current;
		}
		indexHolder.setElement(current);
		indexLabel.setText((current + 1) + "/" + components.size());
		cardLayout.show(centerPanel, Integer.toString(current));
	}

	public int getCurrentIndex() {
		// a single component is shown without switching controls
		if (indexHolder == null) {
			return 0;
		}
		return indexHolder.getElement();
	}

}
