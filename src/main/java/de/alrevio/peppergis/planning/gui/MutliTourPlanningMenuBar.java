/*
 * Adds one "Projekt" menu whose single item fetches the unsorted stops through the tour caller of
 * the given pane's model environment and passes them back to that pane with the flag set to true;
 * the pane is held only for this action.
 */
package de.alrevio.peppergis.planning.gui;

import java.awt.event.ActionEvent;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MutliTourPlanningMenuBar extends JMenuBar {

	private static final long					serialVersionUID	= -6341590694072766268L;
	private MultiTourPlanningMainPane	pane;

	public MutliTourPlanningMenuBar(MultiTourPlanningMainPane pane) {
		this.pane = pane;
		add(createProjectMenu());
	}

	private JMenu createProjectMenu() {
		JMenu project = new JMenu("Projekt");
		JMenuItem addUnsortedStops = new JMenuItem(new AbstractAction("Unsortierte Tourpunkte laden") {

			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The fetched collection is copied into a new list before setStops receives it.
				pane.setStops(pane.getModelEnvironment().getAllCaller().getTourCaller().fetchAllUnsortedStops().stream()
						.collect(Collectors.toList()), true);
			}
		});
		project.add(addUnsortedStops);

		return project;
	}
}
