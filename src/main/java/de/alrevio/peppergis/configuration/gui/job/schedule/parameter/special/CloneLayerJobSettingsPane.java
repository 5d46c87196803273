/*
 * Edits the settings of a layer clone job: six checkboxes for the kinds of data to include, a
 * source layer chooser, a text field for the new layer's name and a mode selector. buildLayout,
 * run from the constructor, creates every widget once. Each setter and getter pair then writes or
 * reads exactly one widget, so the pane keeps no separate copy of the values. All labels come from
 * the static message resolver.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.job.user.CloneLayerJobParameters.Mode;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class CloneLayerJobSettingsPane extends JPanel {
	
	private static final long serialVersionUID = 2767396466429810119L;

	private JCheckBox areaParcelRelations;
	
	private JCheckBox areas;
	
	private JCheckBox subscriptions;
	
	private JCheckBox letters;
	
	private JCheckBox stops;
	
	private JCheckBox delivererAreaRelations;
	
	private AreaLayerComboBox areaLayerId;
	
	private JTextField newLayerName;
	
	private EnumComboBox<Mode> mode;
	
	/**
	 * Used only to build the source layer combo box; labels go through the static
	 * ModelEnviroment.getMessageResolver() and not through this instance.
	 */
	private ModelEnviroment modelEnviroment;
	
	public CloneLayerJobSettingsPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		JPanel panel = new JPanel(new SpringLayout());
		
		JPanel checkPanel = new JPanel(new SpringLayout());
		// Counted up as each checkbox is added, so the one-column grid below gets one row per
		// checkbox, six here. A checkbox added without a matching increment would leave the grid's
		// row count short.
		int rowCount = 0;
		checkPanel.add(areaParcelRelations = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcelAreaRelation")), true);
		rowCount++;
		checkPanel.add(areas = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.surface")), true);
		rowCount++;
		checkPanel.add(subscriptions = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions")), true);
		rowCount++;
		checkPanel.add(letters = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.letters")), true);
		rowCount++;
		checkPanel.add(stops = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stops")), true);
		rowCount++;
		checkPanel.add(delivererAreaRelations = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.delivererLayerRelations")), true);
		rowCount++;

		SpringUtilities.makeCompactGrid(checkPanel, rowCount, 1, 0, 0, 2, 2);
		panel.add(checkPanel);
		
		// Pairs each label with its editor in three rows of two columns; the order of the adds
		// decides which label sits beside which field.
		JPanel panel2 = new JPanel(new SpringLayout());
		
		panel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.duplicate.sourceLayer")));
		areaLayerId = new AreaLayerComboBox(modelEnviroment, false, AreaObjectGenInfoDiscriminator.values());
		panel2.add(areaLayerId);
		
		panel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.duplicate.targetLayer")));
		newLayerName = new JTextField(10);
		panel2.add(newLayerName);
		
		panel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(Mode.class)));
		mode = new EnumComboBox<Mode>(Mode.class, false);
		panel2.add(mode);
		
		SpringUtilities.makeCompactGrid(panel2, 3, 2, 0, 0, 2, 2);
		
		panel.add(panel2);

		// Stacks the checkbox block above the label and field block in a single column.
		SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 2, 2);

		// At NORTH the content keeps its preferred height instead of being stretched to fill the
		// pane.
		add(panel, BorderLayout.NORTH);
	}


	public void setAreaParcelRelations(boolean areaParcelRelations) {
		this.areaParcelRelations.setSelected(areaParcelRelations);
	}

	public boolean isAreaParcelRelations() {
		return areaParcelRelations.isSelected();
	}

	public void setAreas(boolean areas) {
		this.areas.setSelected(areas);
	}

	public boolean isAreas() {
		return areas.isSelected();
	}

	public void setSubscriptions(boolean subscriptions) {
		this.subscriptions.setSelected(subscriptions);
	}

	public boolean isSubscriptions() {
		return subscriptions.isSelected();
	}

	public void setLetters(boolean letters) {
		this.letters.setSelected(letters);
	}

	public boolean isLetters() {
		return letters.isSelected();
	}

	public void setStops(boolean stops) {
		this.stops.setSelected(stops);
	}

	public boolean isStops() {
		return stops.isSelected();
	}

	public void setDelivererAreaRelations(boolean delivererAreaRelations) {
		this.delivererAreaRelations.setSelected(delivererAreaRelations);
	}

	public boolean isDelivererAreaRelations() {
		return delivererAreaRelations.isSelected();
	}

	/**
	 * Selects the combo box entry whose id matches; it takes a primitive long, while the getter
	 * returns a Long.
	 */
	public void setAreaLayerId(long areaLayerId) {
		this.areaLayerId.setSelectedItemById(areaLayerId);
	}

	/**
	 * Reads the id of whichever layer the combo box shows at the moment of the call.
	 */
	public Long getAreaLayerId() {
		return areaLayerId.getSelectedItem().getId();
	}

	public void setNewAreaLayerName(String newAreaLayerName) {
		this.newLayerName.setText(newAreaLayerName);
	}

	/**
	 * Returns the text exactly as typed, with no trimming.
	 */
	public String getNewAreaLayerName() {
		return newLayerName.getText();
	}
	
	/**
	 * Passes the enum constant to the combo box; getMode reads the selection back from the same
	 * box.
	 */
	public void setMode(Mode mode) {
		this.mode.setSelectedValue(mode);
	}
	
	public Mode getMode() {
		return mode.getSelectedValue();
	}

}
