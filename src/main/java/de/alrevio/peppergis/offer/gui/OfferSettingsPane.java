/*
 * Panel for an offer's general settings: the agent, a free-text delivery note and one row per
 * delivery address, each with a checkbox and a quantity field. The rows are built once from all
 * delivery informations the offer caller returns, and three arrays hold the model, the checkbox
 * and the quantity field for each row index. adaptOfferToModel writes the panel into an offer and
 * fillWithValuesFromOffer does the reverse, both matching rows by that shared index.
 */
package de.alrevio.peppergis.offer.gui;

import de.alrevio.peppergis.client.gui.customer.AgentComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.offer.AgentModel;
import de.alrevio.peppergis.client.model.offer.OfferDeliveryInformationModel;
import de.alrevio.peppergis.client.model.offer.OfferDeliveryRelationModel;
import de.alrevio.peppergis.client.model.offer.OfferDeliveryRelationModelImpl;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.util.format.SpecialNumberFormat;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class OfferSettingsPane extends JPanel {

	private static final long serialVersionUID = -3229926447983403659L;

	private AgentComboBox agentComboBox;

	/**
	 * deliveryAddressActive, offerDeliveryInformationModels and deliveryCounts are parallel arrays
	 * of equal length, filled in createDeliveryJPanel; index i in each refers to the same address.
	 */
	private JCheckBox[] deliveryAddressActive;

	private OfferDeliveryInformationModel[] offerDeliveryInformationModels;

	private JFormattedTextField[] deliveryCounts;

	private JTextField deliveryTime;

	private ModelEnviroment modelEnviroment;

	public OfferSettingsPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		JPanel tPanel = new JPanel(new SpringLayout());

		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.agent")));
		agentComboBox = new AgentComboBox(modelEnviroment, true);
		panel.add(agentComboBox);

		panel.add(new JLabel("Anlieferhinweis"));
		deliveryTime = new JTextField(30);
		// Default delivery note for a new offer; fillWithValuesFromOffer replaces it, using empty
		// text when the offer has none.
		deliveryTime.setText("Spätestens 3 Tage vor Verteilung, frühestens 10 Werktage vor Verteilung");
		panel.add(deliveryTime);

		SpringUtilities.makeCompactGrid(panel, 2, 2, // rows, cols
				2, 2, // initX, initY
				2, 2); // xPad, yPad

		tPanel.add(panel);

		tPanel.add(createDeliveryJPanel());

		SpringUtilities.makeCompactGrid(tPanel, 2, 1, // rows, cols
				5, 5, // initX, initY
				2, 2); // xPad, yPad

		add(tPanel, BorderLayout.NORTH);
	}

	private JPanel createDeliveryJPanel() {
		Collection<OfferDeliveryInformationModel> offerDeliveryInformationModels = modelEnviroment.getAllCaller().getOfferCaller()
				.getAllDeliveryInformations();
		// The row count is fixed here; delivery informations added later are not shown by this
		// pane instance.
		int size = offerDeliveryInformationModels.size();
		JPanel panel = new JPanel(new SpringLayout());
		deliveryAddressActive = new JCheckBox[size];
		deliveryCounts = new JFormattedTextField[size];
		this.offerDeliveryInformationModels = new OfferDeliveryInformationModel[size];
		Iterator<OfferDeliveryInformationModel> iter = offerDeliveryInformationModels.iterator();
		for (int i = 0; i < size; i++) {
			OfferDeliveryInformationModel offerDeliveryInformationModel = iter.next();
			// Each address contributes two cells, checkbox and quantity, matching the two-column
			// grid below with one row per address.
			deliveryAddressActive[i] = new JCheckBox(createDeliveryLabel(offerDeliveryInformationModel));
			JPanel p = new JPanel(new BorderLayout());
			p.add(deliveryAddressActive[i], BorderLayout.NORTH);
			panel.add(p);

			this.offerDeliveryInformationModels[i] = offerDeliveryInformationModel;

			deliveryCounts[i] = new JFormattedTextField(new SpecialNumberFormat(true, null));
			p = new JPanel(new BorderLayout());
			p.add(deliveryCounts[i], BorderLayout.CENTER);
			p.add(new JLabel("Menge"), BorderLayout.WEST);
			panel.add(p);
		}
		SpringUtilities.makeCompactGrid(panel, size, 2, // rows, cols
				2, 2, // initX, initY
				2, 2); // xPad, yPad
		return panel;

	}

	/**
	 * Builds a one-line address. For example, name Depot, street Main St, number 5, extension a,
	 * postcode 12345 and city Town give Depot, Main St 5a 12345 Town. The extension follows the
	 * number without a space.
	 */
	protected String createDeliveryLabel(OfferDeliveryInformationModel offerDeliveryInformationModel) {
		String text = offerDeliveryInformationModel.getName()
				+ ", "
				+ offerDeliveryInformationModel.getDeliveryStreet()
				+ " "
				+ offerDeliveryInformationModel.getDeliveryHousenumber()
				+ offerDeliveryInformationModel.getDeliveryHousenumberExtension()
				+ " "
				+ offerDeliveryInformationModel.getDeliveryPostcode()
				+ " "
				+ offerDeliveryInformationModel.getDeliveryCity();
		return text;
	}

	/**
	 * Sets the same quantity in every row, whether or not its checkbox is selected.
	 */
	public void setAllDeliveryCount(Integer value) {
		for (JFormattedTextField d : deliveryCounts) {
			d.setValue(value);
		}
	}

	public void setPrintRunCount(Integer value) {

	}

	/**
	 * Overwrites agent and delivery note, and sets the creation time to now on every call,
	 * including for an existing offer. Delivery relations are replaced: the old ones are deleted,
	 * then one relation is added per checked row. An empty quantity field gives 0, so checking row
	 * 2 without entering a number stores quantity 0 for that address.
	 */
	public void adaptOfferToModel(OfferModel offerModel) {
		offerModel.setAgent(agentComboBox.getSelectedItem());
		offerModel.setCreationTime(new Date());
		offerModel.setDeliveryInformation(deliveryTime.getText());
		for (OfferDeliveryRelationModel offerDeliveryRelationModel : offerModel.iterableOfferDeliveryRelations()) {
			offerDeliveryRelationModel.delete();
		}
		offerModel.clearOfferDeliveryRelations();
		for (int i = 0; i < offerDeliveryInformationModels.length; i++) {
			if (deliveryAddressActive[i].isSelected()) {
				OfferDeliveryRelationModel offerDeliveryRelationModel = new OfferDeliveryRelationModelImpl();
				offerDeliveryRelationModel.setOffer(offerModel);
				offerDeliveryRelationModel.setOfferDeliveryInformation(offerDeliveryInformationModels[i]);
				Number number = (Number) deliveryCounts[i].getValue();
				int value = 0;
				if (number != null) {
					value = number.intValue();
				}
				offerDeliveryRelationModel.setQuantity(value);
				offerModel.addOfferDeliveryRelation(offerDeliveryRelationModel);
			}
		}
	}

	/**
	 * A null agent selects the first combo entry. All rows are first reset to unchecked and empty.
	 * Then each stored relation checks the first row whose delivery information is equal and puts
	 * its quantity there. Relations whose address is not among the loaded rows are ignored.
	 */
	public void fillWithValuesFromOffer(OfferModel offer) {
		AgentModel agent = offer.getAgent();
		if (agent == null) {
			agentComboBox.setSelectedIndex(0);
		} else {
			agentComboBox.setSelectedItem(agent);
		}
		deliveryTime.setText(StringUtil.nullToEmpty(offer.getDeliveryInformation()));

		for (JCheckBox checkBox : deliveryAddressActive) {
			checkBox.setSelected(false);
		}
		for (JFormattedTextField deliveryCount : deliveryCounts) {
			deliveryCount.setValue(null);
		}
		for (OfferDeliveryRelationModel offerDeliveryRelationModel : offer.iterableOfferDeliveryRelations()) {
			for (int i = 0; i < offerDeliveryInformationModels.length; i++) {
				if (offerDeliveryInformationModels[i].equals(offerDeliveryRelationModel.getOfferDeliveryInformation())) {
					deliveryAddressActive[i].setSelected(true);
					deliveryCounts[i].setValue(offerDeliveryRelationModel.getQuantity());
					break;
				}
			}
		}
	}

	/**
	 * Returns the array itself, so subclasses read and change the live quantity fields.
	 */
	protected JFormattedTextField[] getDeliveryCounts() {
		return deliveryCounts;
	}
}
