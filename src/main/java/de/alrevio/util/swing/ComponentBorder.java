package de.alrevio.util.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;

/**
 * A border that shows a component, e.g. a button, as the label at the top left of the bordered
 * component, above an etched line around it. The label is only painted, so clicks on it reach the
 * listeners added with addLabelMouseListener.
 */
public class ComponentBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private static final int GAP = 2;

	private JComponent label;

	private List<MouseListener> labelMouseListeners = new ArrayList<>();

	private List<Component> listenedComponents = new ArrayList<>();

	public ComponentBorder(JComponent label) {
		this.label = label;
	}

	public void addLabelMouseListener(MouseListener listener) {
		labelMouseListeners.add(listener);
	}

	private Rectangle getLabelBounds(int x, int y) {
		return new Rectangle(x + GAP, y, label.getPreferredSize().width, label.getPreferredSize().height);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		listenTo(c);
		Rectangle bounds = getLabelBounds(x, y);
		int lineY = y + bounds.height / 2;
		g.setColor(c.getBackground().darker());
		g.drawRect(x, lineY, width - 1, height - (lineY - y) - 1);
		label.setSize(bounds.getSize());
		label.doLayout();
		Graphics labelGraphics = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
		try {
			label.paint(labelGraphics);
		} finally {
			labelGraphics.dispose();
		}
	}

	/**
	 * Clicks within the painted label of the component are handed to the label listeners.
	 */
	private void listenTo(Component c) {
		if (listenedComponents.contains(c)) {
			return;
		}
		listenedComponents.add(c);
		c.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (getLabelBounds(0, 0).contains(e.getPoint())) {
					for (MouseListener listener : labelMouseListeners) {
						listener.mouseClicked(e);
					}
				}
			}
		});
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = label.getPreferredSize().height + GAP;
		insets.left = GAP;
		insets.bottom = GAP;
		insets.right = GAP;
		return insets;
	}
}
