/*
 * Defines the delivery tour creation action's report header keys and its object options, which are
 * radio buttons. Three buttons share one ButtonGroup: ignore objects (preselected), the one object
 * picked in the combo box, or one tour per object. The selection decides the tour type.
 * createObjectActiveButton must run before createObjectPane, because the pane adds the
 * selectedObject button made there to the group and the layout. expandMainComponent puts the
 * resulting pane under the main dialog content.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

/** Action to create delivery tours.
 *
 */
public abstract class CreateDeliveryToursAction extends AbstractCreateDeliveryToursAction<JRadioButton> {

	private static final long serialVersionUID = -8153996438644366588L;
	private JRadioButton ignoreObjects;
	private JRadioButton selectedObject;
	private JRadioButton forEachObject;

	public CreateDeliveryToursAction(Component parent,
			ModelEnviroment modelEnviroment) {
		// The display name is resolved through the message resolver once, when the action is
		// constructed.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours"), parent, modelEnviroment);
	}

	@Override
	protected String getCompleteHeaderMessageKey() {
		return "messages.tour.action.createDeliveryTours.report.final.created.complete";
	}

	@Override
	protected String getIncompleteHeaderMessageKey() {
		return "messages.tour.action.createDeliveryTours.report.final.created.incomplete";
	}

	@Override
	protected String getNothingFoundHeaderMessageKey() {
		return "messages.tour.action.createDeliveryTours.report.final.created.nothingFound";
	}

	@Override
	protected Component expandMainComponent(Component main,
			Component objectComponent) {
		// With an object component, it sits left-aligned in a south panel under main; when
		// objectComponent is null, main is returned unchanged and the dialog gets no object area.
		if (objectComponent != null) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(main,  BorderLayout.CENTER);
			JPanel southPanel = new JPanel(new BorderLayout());
			southPanel.add(objectComponent, BorderLayout.WEST);
			panel.add(southPanel,  BorderLayout.SOUTH);
			return panel;
			
		} else {
			return main;
		}
	}
	
	@Override
	protected void refreshView() {
		// Do nothing
	}
	
	@Override
	protected CreateDeliveryTourType getCreateDeliveryTourType() {
		// Both ignoreObjects and selectedObject map to LIVE. forEachObject is set only in
		// createObjectPane, so without an object box it stays null and the type is LIVE.
		return forEachObject != null && forEachObject.isSelected() ? CreateDeliveryTourType.LIVE_SINGLE_OBJECTS : CreateDeliveryTourType.LIVE;
	}
	
	@Override
	protected void refreshObjectSelectorIfNoObjects(final JRadioButton checkBox) {
		super.refreshObjectSelectorIfNoObjects(checkBox);
		// After the superclass handling, a selected button is cleared and ignoreObjects is
		// selected instead; this needs ignoreObjects to exist, which holds only after
		// createObjectPane has run.
		if (checkBox.isSelected()) {
			checkBox.setSelected(false);
			ignoreObjects.setSelected(true);
		}
	}
	
	@Override
	protected Component createObjectPane(final JComboBox<AreaStaticChoiceAttributeValueModel> comboBox,
			JRadioButton box) {
		
		ignoreObjects = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.ignoreObjects"));
		ignoreObjects.setSelected(true);
		
		
		forEachObject = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.forEachObjets"));

		
		// One group makes the three options mutually exclusive; selectedObject must already have
		// been set by createObjectActiveButton, or the sub panel below cannot add it.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(ignoreObjects);
		buttonGroup.add(selectedObject);
		buttonGroup.add(forEachObject);
		
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add(ignoreObjects);
		
		JPanel subPanel = new JPanel(new BorderLayout());
		subPanel.add(selectedObject, BorderLayout.WEST);
		subPanel.add(comboBox, BorderLayout.CENTER);
		SwingUtils.enlargePreferredWidth(subPanel,  100.0F);
		panel.add(subPanel);
		
		
		
		panel.add(forEachObject);
		// Three rows by one column, matching the three children added above: ignoreObjects, the
		// row with selectedObject and the combo box, and forEachObject.
		SpringUtilities.makeCompactGrid(panel, 3, 1, 5, 5, 5, 5);
		
		
		// One listener serves all three buttons: the combo box is enabled only while
		// selectedObject is selected, so picking either other option disables it again.
		ActionListener actionListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				comboBox.setEnabled(selectedObject.isSelected());					
				
			}
		};
		
		
		ignoreObjects.addActionListener(actionListener);
		
		forEachObject.addActionListener(actionListener);
		
		selectedObject.addActionListener(actionListener);
		
		return SwingUtils.westify(panel);
	}
	
	@Override
	protected JRadioButton createObjectActiveButton(
			JComboBox<AreaStaticChoiceAttributeValueModel> comboBox) {
		// The button gets no text; in createObjectPane it sits directly to the left of the combo
		// box.
		selectedObject = new JRadioButton();
		return selectedObject;
	}
}
