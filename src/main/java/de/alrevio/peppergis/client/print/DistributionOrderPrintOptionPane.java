/*
 * Adds the distribution-order controls to an area print options pane: a recurring checkbox, a
 * checkbox for printing the customer location and a combo box choosing the area layout.
 * createSpecialComponent builds and stores these controls, and the getters read their current
 * state. setDistributionOrderModel adjusts the recurring checkbox to the given order. Since the
 * controls are only created in createSpecialComponent, both the getters and
 * setDistributionOrderModel need it to have run first.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.font.FontResource;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.print.DistributionOrderPrinterInformation.AreaLayout;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class DistributionOrderPrintOptionPane extends AbstractAreaPrintOptionPane<Object> {

	private static final long serialVersionUID = 1041923646291248100L;
	
	private JCheckBox printCustomerLocation; 
	private EnumComboBox<DistributionOrderPrinterInformation.AreaLayout> layout;
	private JCheckBox recurring;
	
	public DistributionOrderPrintOptionPane(final ModelEnviroment modelEnviroment) {
		super(modelEnviroment, false, true, false, FontResource.FOP, null, false);
	}

	@Override
	protected boolean isFontChoosable() {
		return false;
	}

	@Override
	protected Component createSpecialComponent(Object canRecurring) {
		JPanel panel = new JPanel(new SpringLayout());

		recurring = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.recurring"));
		panel.add(recurring);

		printCustomerLocation = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.print.printCustomerLocation"));
		panel.add(printCustomerLocation, BorderLayout.WEST);
		
		JPanel panel2 = new JPanel(new SpringLayout());
		panel2.add(new JLabel( ModelEnviroment.getMessageResolver().resolveMessageForEnum(AreaLayout.class )));
		
		layout = new EnumComboBox<>(AreaLayout.class, false);
		panel2.add(layout);
		
		SpringUtilities.makeCompactGrid(panel2, 1, 2, 0, 0, 5, 5);
		panel.add(SwingUtils.westify(panel2));
				
		// Three rows in one column: the recurring checkbox, the customer location checkbox, then
		// the row with the label and the layout combo box.
		SpringUtilities.makeCompactGrid(panel, 3, 1, 5, 5, 5,5);
		
		return SwingUtils.westify(panel);
	}
	
	public boolean isPrintCustomerLocation() {
		return printCustomerLocation.isSelected();
	}

	public AreaLayout getAreaLayout() {
		return layout.getSelectedValue();
	}

	public boolean isRecurring() {
		return recurring.isSelected();
	}

	/**
	 * Without a recurring order the checkbox is disabled and cleared. With one it is only enabled
	 * and keeps its previous selection.
	 */
	public void setDistributionOrderModel(final DistributionOrderModel model) {
		boolean isRecurring = model.getRecurringDistributionOrder() != null;
		recurring.setEnabled(isRecurring);
		if (! isRecurring)
			recurring.setSelected(false);
	}
	
}
