/*
 * Colour swatch for one class. It paints a dot grid, fills it with the chosen colour, draws a
 * cross when the class is inactive, and finishes with a black border. Because the dots are drawn
 * before the fill, they show through only when the colour is translucent.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color;

import de.alrevio.util.common.PrimitiveUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class SingleColorPane extends JPanel {

	private static final long serialVersionUID = -7605607700018647873L;

	private Color color;
	private boolean active = true;

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
		final Graphics2D g2 = (Graphics2D) g;
		final Dimension dim = getSize();
		final int width = dim.width;
		final int height = dim.height;

		final Color signColor = getSignColor();
		// The dot grid and the inactive cross share this contrast colour.
		g.setColor(signColor);

		drawDots(g2);

		if (color != null) {
			// The fill covers the dots drawn just before; with a low alpha they remain visible as
			// a transparency pattern.
			setBackground(color);
			g.setColor(color);
			g.fillRect(0, 0, width, height);
		}
		if (!active) {
			// A thick diagonal cross marks an inactive class and is drawn over the fill.
			g2.setStroke(new BasicStroke(7f));
			g.setColor(signColor);
			g.drawLine(0, 0, width, height);
			g.drawLine(0, height, width, 0);
		}

		g2.setStroke(new BasicStroke(2f));
		g.setColor(Color.BLACK);
		g.drawLine(0, 0, width, 0);
		g.drawLine(width, 0, width, height);
		g.drawLine(width, height, 0, height);
		g.drawLine(0, height, 0, 0);
	}

	private void drawDots(final Graphics2D g2) {
		final Dimension dim = getSize();
		final int width = dim.width;
		final int height = dim.height;
		// Dots are 3x3 pixels on a 10-pixel pitch with a 6-pixel margin; a 30-pixel-wide pane gets
		// dots at x = 6 and 16, since 26 is not below 24.
		for (int i = 6; i < width - 6; i += 10) {
			for (int j = 6; j < height - 6; j += 10) {
				g2.fillRect(i, j, 3, 3);
			}
		}
	}

	private Color getSignColor() {
		// White marks are used unless the colour is both very transparent (alpha below 40) and has
		// a channel below 50. In that case black is used, for example with colour (10, 200, 200,
		// 20).
		Color signColor = Color.WHITE;
		if (color != null && color.getAlpha() < 40) {
			final int d = PrimitiveUtil.min(new int[] { color.getRed(), color.getGreen(),
					color.getBlue() });
			if (d < 50) {
				signColor = Color.BLACK;
			}
		}
		return signColor;
	}

	public void setColor(final Color color) {
		this.color = color;
		// Both setters request a repaint within 1 ms so the swatch updates at once.
		repaint(1l);
	}

	public Color getColor() {
		return color;
	}

	public void setActive(final boolean active) {
		this.active = active;
		repaint(1l);
	}

	public boolean isActive() {
		return active;
	}

}
