/*
 * Lays out several columns of label and widget pairs in a SpringLayout grid. Each row takes the
 * next pair from every column in turn, and empty labels pad any column that runs out, so every row
 * has two cells per column. Labels are resolved through the message resolver and top-aligned. All
 * labels and all widgets are collected into two separate WidthUnifiers before the grid is
 * compacted.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.util.datatypes.Tupel;

public class LabelWidgetRowPanel extends JPanel {
	private static final long serialVersionUID = -4236377150353044491L;

	/**
	 * 
	 * @param keyComponents
	 *            Liste von Spalten, jede Spalte besteht aus n Labels- Widget-Paare
	 */
	public LabelWidgetRowPanel(List<List<Tupel<String, Component>>> keyComponents) {
		super(new SpringLayout());

		buildLayout(keyComponents);
	}

	private void buildLayout(List<List<Tupel<String, Component>>> keyComponents) {
		int columnCount = keyComponents.size();

		List<Iterator<Tupel<String, Component>>> iterators = new ArrayList<Iterator<Tupel<String, Component>>>(
				columnCount);
		for (List<Tupel<String, Component>> list : keyComponents) {
			iterators.add(list.iterator());
		}

		WidthUnifier labelWidthUnifier = new WidthUnifier();
		WidthUnifier componentWidthUnifier = new WidthUnifier();

		// Rows continue while any column still has pairs.
		while (hasNext(iterators)) {
			for (Iterator<Tupel<String, Component>> iter : iterators) {
				Component comp;
				JLabel label;
				if (iter.hasNext()) {
					Tupel<String, Component> tupel = iter.next();
					String key = tupel.getElement1();
					// A null key gives an empty label, and any other key is resolved to its
					// display text.
					label = key == null ? new JLabel() : new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
							key));
					label.setVerticalAlignment(SwingConstants.TOP);
					comp = tupel.getElement2();
					if (comp == null) {
						comp = new JLabel();
					}
				} else {
					label = new JLabel();
					comp = new JLabel();
				}
				add(label);
				labelWidthUnifier.add(label);

				add(comp);
				componentWidthUnifier.add(comp);

			}
		}
		labelWidthUnifier.unifyWidth();
		componentWidthUnifier.unifyWidth();

		// Each row adds one label per column, so dividing the label count by the column count
		// gives the number of rows. For example, columns of 3 and 1 pairs give 6 labels, so 3 rows
		// of 4 cells.
		SpringUtilities.makeCompactGrid(this, labelWidthUnifier.size() / columnCount, columnCount * 2, 5, 5, 10, 10);
	}

	private boolean hasNext(List<Iterator<Tupel<String, Component>>> iterators) {
		for (Iterator<Tupel<String, Component>> iter : iterators) {
			if (iter.hasNext()) {
				return true;
			}
		}
		return false;
	}
}
