/*
 * Builds the form for adding a wage time difference to a history area tour. Besides the generic
 * add pane, it offers three vehicle-type pickers, a replacement-deliverer picker and a checkbox
 * for adapting the difficulty level. getAdditionals creates these widgets and pairs each with a
 * resolved label, and the constructor then fills the deliverer picker from the environment's area
 * deliverers. createTimeDifferenceInformation wraps the difference and comment handed to it,
 * together with the current selections, in a new information model. The checkbox value is not put
 * into that model; callers read it through adaptDifficultyLevel.
 */
package de.alrevio.peppergis.client.wage.difference;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.difference.AbstractAddDifferenceInformationPane;
import de.alrevio.peppergis.client.difference.AbstractAddTimeDifferencePane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.WageSingleTimeDifferenceModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceInformationModelImpl;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.ralsarix.util.datatypes.Tupel;

public class HistoryAreaTourAddTimeDifferenceInformationWorkTimePane
		extends
		AbstractAddDifferenceInformationPane<WageTimeDifferenceInformationModel, WageTimeDifferenceModel, WageSingleTimeDifferenceModel> {

	private static final long serialVersionUID = 1562888262138408973L;

	/**
	 * The vehicle-type pickers stay null until getAdditionals creates them, and
	 * createTimeDifferenceInformation reads them without null checks.
	 */
	private EnumComboBox<RouteVehicleType> vehicelTypeFromPoi;

	private EnumComboBox<RouteVehicleType> vehicelTypeFromPickPoint;

	private EnumComboBox<RouteVehicleType> vehicelTypeInArea;

	private AbstractModelComboBox<AreaDelivererModel> replacementDeliverer;

	/**
	 * This is created in getAdditionals together with its label, and adaptDifficultyLevel treats a
	 * null field as unchecked.
	 */
	private JCheckBox adaptDifficultyLevel;

	public HistoryAreaTourAddTimeDifferenceInformationWorkTimePane(
			ModelEnviroment modelEnviroment) {
		super();
		// replacementDeliverer is assigned only in getAdditionals, so this code needs that method
		// to have run during super(). The field has no initializer, so a value set there is not
		// reset after super() returns.
		List<AreaDelivererModel> areaDeliverers = modelEnviroment
				.getAreaDeliverers(true);
		replacementDeliverer.setModels(areaDeliverers);
	}

	@Override
	protected AbstractAddTimeDifferencePane<WageTimeDifferenceModel, WageSingleTimeDifferenceModel> createAddDifferencePane() {
		return new HistoryAreaTourAddTimeDifferencePane();
	}

	@Override
	protected List<Tupel<JLabel, Component>> getAdditionals() {
		// The pairs are added in the order label and widget should appear. The capacity of 4 is
		// only a starting size, and the list grows to hold the five pairs.
		List<Tupel<JLabel, Component>> result = new ArrayList<>(4);
		vehicelTypeFromPoi = new EnumComboBox<>(RouteVehicleType.class, true);

		result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment
				.getMessageResolver().resolveMessage(
						"messages.wage.replacement.vehicelTypeFromPoi")),
				vehicelTypeFromPoi));

		vehicelTypeFromPickPoint = new EnumComboBox<>(RouteVehicleType.class,
				true);

		result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment
				.getMessageResolver().resolveMessage(
						"messages.wage.replacement.vehicelTypeFromPickPoint")),
				vehicelTypeFromPickPoint));

		vehicelTypeInArea = new EnumComboBox<>(RouteVehicleType.class, true);

		result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment
				.getMessageResolver().resolveMessage(
						"messages.wage.replacement.vehicelTypeInArea")),
				vehicelTypeInArea));

		// The anonymous subclass only defines how a deliverer is shown, using
		// DelivererModelUtil.getDisplayString.
		replacementDeliverer = new AbstractModelComboBox<AreaDelivererModel>(
				true) {

			private static final long serialVersionUID = -3524815684442177328L;

			@Override
			protected String getStringRepresentation(AreaDelivererModel t) {
				return DelivererModelUtil.getDisplayString(t);
			}

		};
		result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment
				.getMessageResolver().resolveMessage(
						"messages.wage.replacement")), replacementDeliverer));

		// The checkbox is assigned inside the argument list, so the field and the added pair refer
		// to the same component.
		result.add(new Tupel<JLabel, Component>(new JLabel(ModelEnviroment
				.getMessageResolver().resolveMessage(
						"areaTour.difficultyLevel.adapt")), adaptDifficultyLevel = new JCheckBox()));

		return result;
	}

	@Override
	protected WageTimeDifferenceInformationModel createTimeDifferenceInformation(
			String comment, WageTimeDifferenceModel s) {
		WageTimeDifferenceInformationModel wageTimeDifferenceInformationModel = new WageTimeDifferenceInformationModelImpl();
		// The comment is written onto the passed difference itself, so s is changed as well as
		// wrapped.
		s.setComment(comment);

		wageTimeDifferenceInformationModel.setVehicelTypeFromPoi(vehicelTypeFromPoi.getSelectedValue());
		wageTimeDifferenceInformationModel.setVehicelTypeFromPickPoint(vehicelTypeFromPickPoint.getSelectedValue());
		wageTimeDifferenceInformationModel.setVehicelTypeInArea(vehicelTypeInArea.getSelectedValue());
		wageTimeDifferenceInformationModel.setReplacementDeliverer(replacementDeliverer.getSelectedItem());

		// Only the first difference slot is filled here, and the other slots keep whatever the new
		// instance starts with.
		wageTimeDifferenceInformationModel.setWageTimeDifference1(s);
		return wageTimeDifferenceInformationModel;
	}

	public boolean adaptDifficultyLevel() {
		// This returns false when the checkbox was never created, so callers may ask before
		// getAdditionals has run.
		return adaptDifficultyLevel == null ? false : adaptDifficultyLevel
				.isSelected();
	}

}
