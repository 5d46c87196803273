/*
 * Builds a Swing form for an offer's extension data and copies values between that form and an
 * OfferExtension1Model. getComponent must run first: it creates every input component and stores
 * it in the fields that adaptOfferModel, setOfferValues, the checks and the package-private
 * getters then read. Each further call replaces those fields with fresh, default-filled
 * components. adaptOfferModel writes the form into the model and asks the offer caller, reached
 * through the ModelEnviroment, for a weight class built from the chosen delivery type, price type
 * and weight. setOfferValues loads a model back into the form and recovers both combo selections
 * from that weight class.
 */
package de.alrevio.peppergis.offer.gui.extension.esslinger;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.MediaComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.offer.DeliveryType1Model;
import de.alrevio.peppergis.client.model.offer.MediaModel;
import de.alrevio.peppergis.client.model.offer.OfferExtension1Model;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.model.offer.OfferWeightExtension1Model;
import de.alrevio.peppergis.client.model.offer.PriceType1Model;
import de.alrevio.peppergis.offer.gui.PriceTypeComboBox;
import de.alrevio.peppergis.offer.gui.extension.ExtensionPane;
import de.alrevio.peppergis.type.OfferType;
import de.alrevio.util.format.SpecialNumberFormat;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.util.StringUtil;

public class EsslingerExtensionPane1 implements ExtensionPane {

	/** Default technical information */
	private static final String DEFAULT_TECHNICAL_INFORMATION = "Höchstmaß 320 x 250 mm\nMindestmaß 148 x 105 mm\nEinzelblätter 100-g-Papier oder gefalzt\n\nBei evtl. auftretenden Verarbeitungsschwierigkeiten hat die Fertigstellung Vorrang gegenüber den Sonderwerbeformen.\nDer Verlag verteilt die Prospekte mit geschäftsüblicher Sorgfalt, wobei bis zu 3 % Fehlzustellung oder Verlust als verkehrsüblich gelten.";

	/**
	 * Weight input; getWeight reads its value as a Number, and it is one of the four values both
	 * checks require.
	 */
	private JFormattedTextField weight;

	private JSpinner discount1;

	private JCheckBox discountAE;

	private JSpinner printRunCount;

	private JFormattedTextField distributionTime;

	private JFormattedTextField fixedPrice;

	private PriceTypeComboBox priceType;

	private MediaComboBox media;

	private EsslingerDeliveryType1ComboBox deliveryType;

	private JTextField textBrick1;

	private JTextField textBrick2;

	private EnumComboBox<OfferType> offerType;

	private JTextArea salutationText;

	private JTextArea technicalInformation;

	private JTextArea postScriptum;

	/**
	 * Source of the offer caller, which fills the combo boxes in getComponent and determines the
	 * weight class.
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * Only stores the environment; no components exist until getComponent is called.
	 */
	public EsslingerExtensionPane1(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public Component getComponent() {
		// Outer panel: the grid of single-line inputs sits at NORTH and the three text areas fill
		// CENTER.
		javax.swing.JPanel panel = new javax.swing.JPanel(new BorderLayout());

		javax.swing.JPanel subPanel = new javax.swing.JPanel(new SpringLayout());

		// widthUnifier1 collects every label and widthUnifier2 every input, so each unifyWidth
		// call below acts on one kind of column; both run only after all pairs have been added.
		WidthUnifier widthUnifier1 = new WidthUnifier();
		WidthUnifier widthUnifier2 = new WidthUnifier();
		JLabel l;

		l = new javax.swing.JLabel("Gewicht*");
		subPanel.add(l);
		widthUnifier1.add(l);
		weight = new JFormattedTextField(new SpecialNumberFormat(true, null));
		subPanel.add(weight);
		widthUnifier2.add(weight);

		l = new javax.swing.JLabel("Verteilart");
		subPanel.add(l);
		widthUnifier1.add(l);
		// Delivery types are fetched from the offer caller each time the form is built; false is
		// passed as the empty-item flag, unlike the price type box below.
		deliveryType = new EsslingerDeliveryType1ComboBox(
				modelEnviroment.getAllCaller().getOfferCaller()
						.getAllEsslingerDeliveryTypes(), false);
		subPanel.add(deliveryType);
		widthUnifier2.add(deliveryType);

		l = new javax.swing.JLabel("Rabatt1");
		subPanel.add(l);
		widthUnifier1.add(l);
		// Bounded from 0 to 100 in steps of 1; adaptOfferModel reads it as an int.
		discount1 = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(
				0, 0, 100, 1));
		subPanel.add(discount1);
		widthUnifier2.add(discount1);

		l = new javax.swing.JLabel("RabattAE 15%");
		subPanel.add(l);
		widthUnifier1.add(l);
		discountAE = new javax.swing.JCheckBox();
		subPanel.add(discountAE);
		widthUnifier2.add(discountAE);

		l = new javax.swing.JLabel("Summierte Auflage");
		subPanel.add(l);
		widthUnifier1.add(l);
		// Minimum 0 and a null maximum, so the count has no upper bound.
		printRunCount = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
		subPanel.add(printRunCount);
		widthUnifier2.add(printRunCount);

		l = new javax.swing.JLabel("Verteiltermin*");
		subPanel.add(l);
		widthUnifier1.add(l);
		// Parses and shows dates as day.month.four-digit year; adaptOfferModel casts the field's
		// value to Date.
		distributionTime = new javax.swing.JFormattedTextField(
				new java.text.SimpleDateFormat("dd.MM.yyyy"));
		subPanel.add(distributionTime);
		widthUnifier2.add(distributionTime);

		l = new javax.swing.JLabel("Medium*");
		subPanel.add(l);
		widthUnifier1.add(l);
		media = new MediaComboBox(modelEnviroment, true);
		subPanel.add(media);
		widthUnifier2.add(media);

		l = new javax.swing.JLabel("Betreff");
		subPanel.add(l);
		widthUnifier1.add(l);
		textBrick2 = new javax.swing.JTextField(30);
		subPanel.add(textBrick2);
		widthUnifier2.add(textBrick2);

		l = new javax.swing.JLabel("Typ");
		subPanel.add(l);
		widthUnifier1.add(l);
		offerType = new EnumComboBox<OfferType>(OfferType.class, false);
		subPanel.add(offerType);
		widthUnifier2.add(offerType);

		l = new javax.swing.JLabel("Abschlusstext");
		subPanel.add(l);
		widthUnifier1.add(l);
		textBrick1 = new javax.swing.JTextField(30);
		subPanel.add(textBrick1);
		widthUnifier2.add(textBrick1);

		l = new javax.swing.JLabel("Preis-Typ*");
		subPanel.add(l);
		widthUnifier1.add(l);
		priceType = new PriceTypeComboBox(
				modelEnviroment.getAllCaller().getOfferCaller()
						.getAllPriceTypes(), true);
		subPanel.add(priceType);
		widthUnifier2.add(priceType);

		l = new javax.swing.JLabel("Preis");
		subPanel.add(l);
		widthUnifier1.add(l);
		// Price input; adaptOfferModel scales its value by 100 into an Integer, and setOfferValues
		// divides it back.
		fixedPrice = new JFormattedTextField(new SpecialNumberFormat(true, 2));
		subPanel.add(fixedPrice);
		widthUnifier2.add(fixedPrice);

		// Twelve label/input pairs give 24 components, exactly the 6 rows by 4 columns passed to
		// makeCompactGrid, so rows times columns must stay equal to the component count when a
		// pair is added or removed.
		widthUnifier1.unifyWidth();
		widthUnifier2.unifyWidth();

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(subPanel, // panel
				6, 4, // rows, cols
				5, 5, // initX, initY
				10, 5); // xPad, yPad

		panel.add(subPanel, BorderLayout.NORTH);

		// Second grid: three label/scroll-pane pairs match its 3 by 2 layout.
		subPanel = new javax.swing.JPanel(new SpringLayout());

		JLabel label = new JLabel("Grußbaustein");
		// Top alignment keeps each label level with the first line of its 10-row text area.
		label.setVerticalAlignment(SwingConstants.TOP);
		subPanel.add(label);
		salutationText = new JTextArea(10, 30);
		// These prefilled texts are only defaults; setOfferValues overwrites all three with the
		// stored texts.
		salutationText.setText("Mit freundlichen Grüßen");
		subPanel.add(new JScrollPane(salutationText));

		label = new JLabel("Technische Angaben");
		label.setVerticalAlignment(SwingConstants.TOP);
		subPanel.add(label);
		technicalInformation = new JTextArea(10, 30);
		technicalInformation.setText(DEFAULT_TECHNICAL_INFORMATION);
		subPanel.add(new JScrollPane(technicalInformation));

		label = new JLabel("Post scriptum");
		label.setVerticalAlignment(SwingConstants.TOP);
		subPanel.add(label);
		postScriptum = new JTextArea(10, 30);
		postScriptum.setText("Ohne Unterschrift");
		subPanel.add(new JScrollPane(postScriptum));

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(subPanel, // panel
				3, 2, // rows, cols
				5, 5, // initX, initY
				2, 2); // xPad, yPad

		panel.add(subPanel, BorderLayout.CENTER);

		return panel;
	}

	@Override
	public String getTabName() {
		return "Spezial 1";
	}

	public void adaptOfferModel(OfferModel offerModel,
			OfferExtension1Model extension) {

		// Spinner values are handled as Number; a null value is stored as 0, the same as for the
		// print run count below.
		Number number = (Number) discount1.getValue();
		extension.setDiscount1(number == null ? 0 : number.intValue());
		extension.setDiscountAE(discountAE.isSelected());
		extension.setDistributorsTime((Date) distributionTime.getValue());
		extension.setMedia(media.getSelectedMediaModel());
		extension.setOfferType(offerType.getSelectedValue());
		extension.setPostScriptum(postScriptum.getText());
		number = (Number) printRunCount.getValue();
		extension.setPrintRunCount(number == null ? 0 : number.intValue());
		extension.setTechnicalInformation(technicalInformation.getText());
		extension.setTextBrick1(textBrick1.getText());
		extension.setTextBrick2(textBrick2.getText());
		extension.setFinalSalutation(salutationText.getText());

		// The price is stored as an Integer scaled by 100 and rounded, so 12.5 becomes 1250; an
		// empty field stores null.
		Number fixed = (Number) fixedPrice.getValue();
		Integer iFixed = null;
		if (fixed != null) {
			iFixed = Math.round(fixed.floatValue() * 100);
		}
		extension.setFixedPrice(iFixed);
		Double dWeight = getWeight();
		// The weight class is looked up after the plain weight is set, using the current delivery
		// type and price type selections and the same weight; null values are passed on unchanged.
		extension.setWeight(dWeight);

		// Determine Weight
		extension.setOfferWeight(determineOfferWeightClass());
	}

	/**
	 * Returns the weight field's number as a Double, or null when the field holds no value.
	 */
	private Double getWeight() {
		Number weightValue = (Number) weight.getValue();
		Double dWeight = null;
		if (weightValue != null) {
			dWeight = weightValue.doubleValue();
		}
		return dWeight;
	}

	/**
	 * Each call queries the offer caller anew; nothing is cached between calls.
	 */
	private OfferWeightExtension1Model determineOfferWeightClass() {
		return modelEnviroment
				.getAllCaller()
				.getOfferCaller()
				.determineEsslingerWeight(deliveryType.getSelectedItem(),
						priceType.getSelectedItem(), getWeight());
	}

	/**
	 * Package-private accessors hand out the live components and are valid only after getComponent
	 * has run.
	 */
	JCheckBox getDiscountAE() {
		return this.discountAE;
	}

	PriceTypeComboBox getPriceType() {
		return this.priceType;
	}

	JSpinner getPrintRunCount() {
		return this.printRunCount;
	}

	/**
	 * Inverse of adaptOfferModel: loads a model into the form and requires getComponent to have
	 * run.
	 */
	void setOfferValues(OfferExtension1Model offerExtension1Model) {
		weight.setValue(offerExtension1Model.getWeight());
		discount1.setValue(offerExtension1Model.getDiscount1());
		discountAE.setSelected(offerExtension1Model.getDiscountAE());
		printRunCount.setValue(offerExtension1Model.getPrintRunCount());
		distributionTime
				.setValue(offerExtension1Model.getDistributorsTime());
		// Local names here shadow the fields fixedPrice, priceType, deliveryType and media, so the
		// components are reached through this.
		Integer fixedPrice = offerExtension1Model.getFixedPrice();
		// Divides the stored value by 100f, so 1250 is shown as 12.5.
		this.fixedPrice
				.setValue(fixedPrice == null ? null : fixedPrice / 100f);
		OfferWeightExtension1Model offerWeight = offerExtension1Model
				.getOfferWeight();
		PriceType1Model priceType = null;
		DeliveryType1Model deliveryType = null;
		// Price type and delivery type are not read from the extension directly but from its
		// weight class; without a weight class both stay null.
		if (offerWeight != null) {
			priceType = offerWeight.getPriceType();
			deliveryType = offerWeight.getDeliveryType();
		}

		// A missing value selects the first entry of the box instead of clearing the selection,
		// and the same applies to media and delivery type.
		if (priceType == null) {
			this.priceType.setSelectedIndex(0);
		} else {
			this.priceType.setSelectedItem(priceType);
		}

		MediaModel media = offerExtension1Model.getMedia();
		if (media == null) {
			this.media.setSelectedIndex(0);
		} else {
			this.media.setSelectedItem(media);
		}

		if (deliveryType == null) {
			this.deliveryType.setSelectedIndex(0);
		} else {
			this.deliveryType.setSelectedItem(deliveryType);
		}

		textBrick1.setText(StringUtil.nullToEmpty(offerExtension1Model
				.getTextBrick1()));
		textBrick2.setText(StringUtil.nullToEmpty(offerExtension1Model
				.getTextBrick2()));

		// The offer type is set exactly as stored, with no index-0 fallback unlike the boxes
		// above.
		offerType.setSelectedItem(offerExtension1Model.getOfferType());

		salutationText.setText(StringUtil.nullToEmpty(offerExtension1Model
				.getFinalSalutation()));
		technicalInformation.setText(StringUtil
				.nullToEmpty(offerExtension1Model.getTechnicalInformation()));
		postScriptum.setText(StringUtil.nullToEmpty(offerExtension1Model
				.getPostScriptum()));
	}

	OfferType getOfferType() {
		return offerType.getSelectedValue();
	}

	/**
	 * True only when weight, distribution date, price type and medium are all set, which are the
	 * four fields whose labels end with an asterisk.
	 */
	boolean checkForPrint() {
		return weight.getValue() != null && distributionTime.getValue() != null
				&& priceType.getSelectedItem() != null
				&& media.getSelectedMediaModel() != null;
	}

	/**
	 * Checks the same four conditions as checkForPrint.
	 */
	boolean checkForSave() {
		return weight.getValue() != null && distributionTime.getValue() != null
				&& priceType.getSelectedItem() != null
				&& media.getSelectedMediaModel() != null;
	}
}
