/*
 * A planning variant of the delivery-tour creation dialog that only reports what would be created,
 * labelled with the dry-run message. It adds two exclusive radio buttons to the inherited main
 * component: skip entries without an address, or stop. It also lets the base class's object
 * selector sit beside them, toggled by a checkbox. The selected button later picks the tour type.
 * expandMainComponent must therefore run before getCreateDeliveryTourType, because it is where the
 * buttons are created.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

public abstract class PlanningCreateDeliveryToursAction
		extends AbstractCreateDeliveryToursAction<JCheckBox> {

	private static final long serialVersionUID = 8698325961377601633L;

	/**
	 * Created in expandMainComponent; read by getCreateDeliveryTourType to choose DRY_SKIP.
	 */
	private JRadioButton skip;

	private JRadioButton breakDown;

	public PlanningCreateDeliveryToursAction(final Component parent,
			final ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.tour.action.createDeliveryTours.dry"), parent,
				modelEnviroment);
	}

	@Override
	protected String getCompleteHeaderMessageKey() {
		return "messages.tour.action.createDeliveryTours.report.planning.created.complete";
	}

	@Override
	protected String getIncompleteHeaderMessageKey() {
		return "messages.tour.action.createDeliveryTours.report.planning.created.incomplete";
	}

	@Override
	protected String getNothingFoundHeaderMessageKey() {
		return "messages.tour.action.createDeliveryTours.report.planning.created.nothingFound";
	}

	@Override
	protected Component expandMainComponent(Component main,
			Component objectBox) {
		// The main component fills the centre and the option buttons go below it, aligned left.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(main, BorderLayout.CENTER);

		JPanel southPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new SpringLayout());
		// Counts grid rows, not columns: each added control becomes one row of a single-column
		// grid, giving 2 rows without an object box and 3 with one.
		int colCount = 0;

		ButtonGroup buttonGroup = new ButtonGroup();
		skip = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage(
						"messages.tour.action.createDeliveryTours.skipWithoutAddress"));
		// Skipping is the default, so getCreateDeliveryTourType returns DRY_SKIP unless the user
		// picks the other button.
		skip.setSelected(true);
		buttonGroup.add(skip);
		buttonPanel.add(skip);
		colCount++;

		breakDown = new JRadioButton(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.cancel"));
		buttonGroup.add(breakDown);
		buttonPanel.add(breakDown);
		colCount++;

		if (objectBox != null) {
			buttonPanel.add(objectBox);
			colCount++;
		}

		// Lays out colCount rows by 1 column with 5-pixel initial offsets and padding, which
		// stacks the controls vertically.
		SpringUtilities.makeCompactGrid(buttonPanel, colCount, 1, 5, 5, 5, 5);

		southPanel.add(buttonPanel, BorderLayout.WEST);

		panel.add(southPanel, BorderLayout.SOUTH);
		return panel;
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected CreateDeliveryTourType getCreateDeliveryTourType() {
		// Any state other than skip selected, including the other button in the group, maps to
		// DRY_BREAK.
		if (skip.isSelected()) {
			return CreateDeliveryTourType.DRY_SKIP;
		}
		return CreateDeliveryTourType.DRY_BREAK;
	}

	@Override
	protected JCheckBox createObjectActiveButton(
			final JComboBox<AreaStaticChoiceAttributeValueModel> comboBox) {
		final JCheckBox box = new JCheckBox();
		box.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enables the combo box only while the checkbox is ticked; this handler does not
				// set the combo's initial state.
				comboBox.setEnabled(box.isSelected());
			}
		});
		return box;
	}

	@Override
	protected Component createObjectPane(
			JComboBox<AreaStaticChoiceAttributeValueModel> comboBox,
			JCheckBox box) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(box, BorderLayout.WEST);
		panel.add(comboBox, BorderLayout.CENTER);
		return panel;
	}
}
