/*
 * A Swing form for choosing a date and a branch, with a calendar widget on the left and a labelled
 * branch combo box on the right in a one-row, two-column spring grid. The constructor builds
 * everything in one pass. Callers then read the choice through getDate and getBranch. The combo
 * box offers only branches whose id is among the current user's context branch ids for the module
 * context, and a non-null reference preselects its branch.
 */
package de.alrevio.peppergis.client.deliverer.calculation;

import de.alrevio.peppergis.client.gui.common.BranchComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class AddBranchRelPane extends JPanel {

	private static final long serialVersionUID = 4369037467385987274L;

	private CalendarGui calendarGui;

	private BranchComboBox branch;

	public AddBranchRelPane(CommonDelivererBranchModel ref, Date date,
			Collection<BranchModel> branches, ModelEnviroment modelEnviroment) {
		super(new SpringLayout());
		buildLayout(ref, date, branches, modelEnviroment);
	}

	private void buildLayout(CommonDelivererBranchModel ref, Date date,
			Collection<BranchModel> branches, ModelEnviroment modelEnviroment) {
		// Add Date
		calendarGui = new CalendarGui();
		// The calendar is created with two null arguments, so it shows a value only when a date is
		// passed in.
		Component c = calendarGui.createCalendarGui(null, null);
		if (date != null) {
			calendarGui.setValue(date);
		}
		add(c);

		// add Branch Rel
		BranchModel initBranch = null;
		// A null reference leaves the combo box without a preselected branch.
		if (ref != null) {
			initBranch = ref.getBranch();
		}

		JPanel rightPanel = new JPanel(new BorderLayout());
		// Add Branch rel info
		JPanel innerRightPanel = new JPanel(new SpringLayout());
		innerRightPanel.add(new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.group")));
		// The user's context branch ids are fetched again for every branch in the stream. A branch
		// is kept only if its id is in that collection, so no matches gives an empty combo box.
		List<BranchModel> filtered = branches
				.stream()
				.filter(b -> {
					return ModelEnviroment
							.getUserInformation()
							.getContextBranchIds(
									modelEnviroment.getPeppergisModuleContext(),
									true).contains(b.getId());
				}).collect(Collectors.toList());
		branch = new BranchComboBox(filtered, false);

		if (initBranch != null) {
			branch.setSelectedValue(initBranch);
		}

		innerRightPanel.add(branch);

		// makeCompactGrid needs exactly rows times columns children, here the label and the combo
		// box in one row.
		SpringUtilities.makeCompactGrid(innerRightPanel, 1, 2, 5, 5, 5, 5);
		rightPanel.add(innerRightPanel, BorderLayout.NORTH);
		add(rightPanel);

		// The outer grid's two cells are the calendar component and the right panel, added in that
		// order.
		SpringUtilities.makeCompactGrid(this, 1, 2, 5, 5, 5, 5);
	}

	public Date getDate() {
		return calendarGui.getValue();
	}

	public BranchModel getBranch() {
		return branch.getSelectedItem();
	}
}
