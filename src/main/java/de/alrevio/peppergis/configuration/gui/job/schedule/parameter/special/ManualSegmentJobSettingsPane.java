/*
 * Swing panel where the user ticks any mix of three route vehicle types and types a
 * comma-separated list of postcodes, laid out as a two-row label/field grid pinned to the top of a
 * border layout. Callers read and write both inputs through getter and setter pairs. Both getters
 * return null instead of an empty collection when nothing is chosen, and both setters accept null
 * as meaning nothing is chosen.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class ManualSegmentJobSettingsPane extends JPanel{

	private static final long serialVersionUID = -1780625349758628767L;

	private JCheckBox bike;
	private JCheckBox foot;
	private JCheckBox motor;
	private JTextField postcodes;

	public ManualSegmentJobSettingsPane() {
		super(new BorderLayout());

		init();
	}

	/**
	 * Cells are added in row-major order: label, check box row, label, text field. makeCompactGrid
	 * with 2 rows and 2 columns depends on exactly this order and count of four children.
	 */
	private void init() {
		JPanel p = new JPanel(new SpringLayout());
		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.class)));
		JPanel vP = new JPanel();
		vP.add(bike = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.BIKE)));
		vP.add(foot = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.FOOT)));
		vP.add(motor = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(RouteVehicleType.MOTORCAR)));
		p.add(vP);

		p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")));
		p.add(postcodes = new JTextField());

		SpringUtilities.makeCompactGrid(p, 2, 2, 5, 5, 5, 5);
		add(p,BorderLayout.NORTH);
	}

	/**
	 * Adds one enum value for each ticked box. With no box ticked it returns null rather than an
	 * empty set.
	 */
	public Collection<RouteVehicleType> getVehicles() {
		Collection<RouteVehicleType> vs = new HashSet<>();

		if (bike.isSelected())
			vs.add(RouteVehicleType.BIKE);
		if (foot.isSelected())
			vs.add(RouteVehicleType.FOOT);
		if (motor.isSelected())
			vs.add(RouteVehicleType.MOTORCAR);

		return vs.isEmpty() ? null : vs;
	}

	/**
	 * Null is treated as an empty set, so all three boxes are cleared. Any values other than the
	 * three shown are ignored.
	 */
	public void setVehicles(Collection<RouteVehicleType> vehicles) {
		vehicles = vehicles==null? Collections.emptySet(): vehicles;

		bike.setSelected(vehicles.contains(RouteVehicleType.BIKE));
		foot.setSelected(vehicles.contains(RouteVehicleType.FOOT));
		motor.setSelected(vehicles.contains(RouteVehicleType.MOTORCAR));
	}

	/**
	 * Spaces are stripped before splitting on commas, so " 12345, 67890" yields {"12345",
	 * "67890"}, and repeated codes collapse in the hash set. Blank text gives null.
	 */
	public Collection<String> getPostcodes() {
		String s = postcodes.getText();

		return StringUtil.isBlank(s)? null:CollectionUtil.buildHashSet(s.replaceAll(" ", "").split(","));
	}

	/**
	 * Passes "," as the separator to implode, which matches the comma split in getPostcodes. Null
	 * clears the field.
	 */
	public void setPostcodes(Collection<String> postcodes) {
		this.postcodes.setText(postcodes==null? null:StringUtil.implode(postcodes,","));
	}
}
