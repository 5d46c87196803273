/*
 * A Swing panel that shows and edits one SubscriptionModel: its number, area layer and area
 * object, free-text information and a SubscriptionAttributeValuePane for attribute values.
 * setSubscription fills the widgets from a model and remembers it as the selected one.
 * adaptValuesToModel later writes the number, information and attribute values back into that same
 * object, so it only has an effect after setSubscription was given a model. The area selection is
 * displayed but is not written back.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.AreaObjectComboBox;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionAttributeValuePane;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class CustomerSubscriptionPane extends JPanel {

	private static final long serialVersionUID = 3003688557619488118L;

	private JTextField subscriptionNumber;
	
	private AreaLayerComboBox areaLayer;
	private AreaObjectComboBox areaObject;

	private SubscriptionAttributeValuePane subscriptionAttributeValuePane;
	private JTextArea information;

	private ModelEnviroment modelEnviroment;

	/**
	 * Holds the subscription last passed to setSubscription, possibly null; adaptValuesToModel
	 * writes straight into this object.
	 */
	private SubscriptionModel selected;
	
	private DateProvider dateProvider;
	
	
	public CustomerSubscriptionPane(ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
		buildLayout();
	}
	
	private void buildLayout() {
		JPanel panel = new JPanel(new SpringLayout());

		{
			// Top
			{
				
				JPanel sPanel = new JPanel(new SpringLayout());
				
				WidthUnifier widthUnifier1 = new WidthUnifier(); 
				WidthUnifier widthUnifier2 = new WidthUnifier(); 
				
				JLabel label;
				{
					label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptionNumber"));
					sPanel.add(label);
					widthUnifier1.add(label);
					subscriptionNumber = new JTextField(20);
					// Read-only in every state; setEnabled leaves it alone.
					subscriptionNumber.setEditable(false);
					sPanel.add(subscriptionNumber);
					widthUnifier2.add(subscriptionNumber);

				}
				{
					label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
					sPanel.add(label);
					widthUnifier1.add(label);

					sPanel.add(areaLayer = new AreaLayerComboBox(modelEnviroment, true, AreaObjectGenInfoDiscriminator.values()));
					widthUnifier2.add(areaLayer);
				}
				{
					label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"));
					sPanel.add(label);
					widthUnifier1.add(label);

					sPanel.add(areaObject = new AreaObjectComboBox(true));
					// The area combo starts disabled. A listener that areaObject creates from
					// areaLayer is attached, so changes to the layer reach the area combo.
					areaObject.setEnabled(false);
					areaLayer.addActionListener(areaObject.createLayerChangeListener(areaLayer));
					widthUnifier2.add(areaObject);
				}

				widthUnifier1.unifyWidth();
				widthUnifier2.unifyWidth();

				// Six components fill the 3 x 2 grid row by row in add order.
				SpringUtilities.makeCompactGrid(sPanel,
						3, 2,
						2, 2, // initX, initY
						2, 2); // xPad, yPad

				panel.add(sPanel);
			}
			{
				JPanel sPanel = new JPanel(new BorderLayout());
				JPanel lPanel = new JPanel(new BorderLayout());
				JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
				lPanel.add(label, BorderLayout.NORTH);
				sPanel.add(lPanel, BorderLayout.WEST);
				
				information = new JTextArea(5, 30);
				sPanel.add(new JScrollPane(information), BorderLayout.CENTER);
				panel.add(sPanel);
			}
			// Built once from all attribute value descriptors that the subscription caller returns
			// at construction time.
			subscriptionAttributeValuePane = new SubscriptionAttributeValuePane(
					modelEnviroment.getAllCaller().getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors(),
					2, 
					modelEnviroment, true, dateProvider);
			panel.add(subscriptionAttributeValuePane);
		}
		// Three rows in one column, in add order: the top grid, the information area and the
		// attribute pane.
		SpringUtilities.makeCompactGrid(panel,
				3, 1, 
				5, 5,
				2, 2);
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * null resets the combos to index 0 and empties the text and attribute values; otherwise
	 * values are copied in, with null strings shown as empty text.
	 */
	public void setSubscription(SubscriptionModel subscriptionModel) {
		this.selected = subscriptionModel;
		if(subscriptionModel == null) {
			subscriptionNumber.setText("");
			areaLayer.setSelectedIndex(0);
			areaObject.setSelectedIndex(0);
			information.setText("");
			subscriptionAttributeValuePane.clearValues();
		} else {
			subscriptionNumber.setText(StringUtil.nullToEmpty(subscriptionModel.getSubscriptionNumber()));
			
			// The area object is resolved for the current moment (new Date()) using a temporary
			// parcel relation manager; the two false flags are passed through as given.
			AreaObjectModel sAreaObject = SubscriptionModelUtil.getAreaObject(subscriptionModel, new Date(), 
					new TemporaryAreaObjectParcelRelationManager(modelEnviroment),
					false, false);
			if(sAreaObject == null) {
				areaLayer.setSelectedIndex(0);
				areaObject.setSelectedIndex(0);
			} else {
				// The layer is selected first. A changed JComboBox selection fires its action
				// listeners, so the layer listener has run before the object is selected.
				areaLayer.setSelectedItem(sAreaObject.getAreaLayer());
				areaObject.setSelectedItem(sAreaObject);
			}

			information.setText(StringUtil.nullToEmpty(subscriptionModel.getInformation()));

			// The attribute pane is cleared before fillValues, so filling starts from an empty
			// pane.
			subscriptionAttributeValuePane.clearValues();
			subscriptionAttributeValuePane.fillValues(subscriptionModel);
		}
	}
	
	/**
	 * Does nothing when no subscription is selected. Obligatory attributes are not enforced
	 * (IGNORE). The number and information are written before the attributes, so they stay set
	 * even if the attribute update fails.
	 */
	public void adaptValuesToModel() {
		if(selected != null) {
			selected.setSubscriptionNumber(subscriptionNumber.getText());
			selected.setInformation(information.getText());
			try {
				subscriptionAttributeValuePane.adaptValuesToModel(selected, AbstractAttributeValuePane.ObligatoryType.IGNORE);
			} catch(EditableSubComponent.UpdateFailedException e) {
				// failures are ignored here
			}
		}
	}
	
	/**
	 * The information area is switched with setEditable rather than being disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		areaLayer.setEnabled(enabled);
		areaObject.setEnabled(enabled);
		information.setEditable(enabled);
		subscriptionAttributeValuePane.setEnabled(enabled);
	}

}
