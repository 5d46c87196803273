package de.alrevio.util.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out the children of a container with a SpringLayout as a grid of rows and columns, filled
 * row by row. Each column is as wide as its widest child, each row as high as its highest one.
 */
public class SpringUtilities {

	private SpringUtilities() {
	}

	/**
	 * As below, with a gap of 5 pixels around and between the cells.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols) {
		makeCompactGrid(parent, rows, cols, 5, 5, 5, 5);
	}

	/**
	 * The first rows * cols children are placed, row by row; cells past the last child stay empty
	 * (callers such as ObjectionReactionEditPane ask for more cells than they fill). The container
	 * must use a SpringLayout. The grid
	 * starts at (initialX, initialY), with xPad between columns and yPad between rows, and the
	 * container's preferred size ends where the last column and row end.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
			int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		int count = parent.getComponentCount();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows && r * cols + c < count; r++) {
				width = Spring.max(width, layout.getConstraints(parent.getComponent(r * cols + c)).getWidth());
			}
			for (int r = 0; r < rows && r * cols + c < count; r++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
				constraints.setX(x);
				constraints.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols && r * cols + c < count; c++) {
				height = Spring.max(height, layout.getConstraints(parent.getComponent(r * cols + c)).getHeight());
			}
			for (int c = 0; c < cols && r * cols + c < count; c++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(r * cols + c));
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}
}
