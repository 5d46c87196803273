/*
 * Edits a day count and an optional set of area layers for a letter cleaner job. A checkbox beside
 * the layer list turns the list on and off. While the box is cleared, the layer selection is
 * reported as null, so callers can tell no choice apart from a chosen set, even an empty one.
 * setAreaLayerIds turns ids into layer models through the area caller and then takes the same path
 * as setAreaLayers.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special;

import de.alrevio.peppergis.client.gui.area.AreaLayerChooserList;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class DeprecatedLetterCleanerJobSettingsPane extends JPanel {
	
	private static final long serialVersionUID = 2767396466429810119L;

	/**
	 * Holds a non-negative whole number of days: it starts at 0, its minimum is 0 and it has no
	 * maximum.
	 */
	private JSpinner days;
	
	private AreaLayerChooserList areaLayerChooserList;

	private JCheckBox layersEnabled;
	
	private ModelEnviroment modelEnviroment;

	public DeprecatedLetterCleanerJobSettingsPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
		
		
		
	}

	private void buildLayout() {
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.days")));
		days = new JSpinner(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		panel.add(days);
		
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
		// TOP alignment keeps the label level with the first row of the taller layer list.
		label.setVerticalAlignment(JLabel.TOP);
		panel.add(label);
		
		JPanel layerPanel = new JPanel(new BorderLayout());
		
		JPanel checkBoxPanel = new JPanel(new BorderLayout());
		layersEnabled = new JCheckBox();
		layersEnabled.setSelected(false);
		// NORTH keeps the checkbox at the top edge beside the list instead of centring it
		// vertically.
		checkBoxPanel.add(layersEnabled, BorderLayout.NORTH);
		layerPanel.add(checkBoxPanel, BorderLayout.WEST);
		
		areaLayerChooserList = new AreaLayerChooserList(modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values()));
		layerPanel.add(areaLayerChooserList, BorderLayout.CENTER);
		
		panel.add(layerPanel);
		
		
		// Two rows of label and editor: days, then layers.
		SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 5, 5);
		
		add(panel, BorderLayout.NORTH);
		
		// Disabled to match the unchecked box; after this the listener keeps the list's enabled
		// state equal to the checkbox.
		areaLayerChooserList.setEnabled(false);
		layersEnabled.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean b = layersEnabled.isSelected();
				areaLayerChooserList.setEnabled(b);
			}
		});
	}

	public void setDays(int days) {
		this.days.setValue(days);
	}
	
	/**
	 * The cast holds because both the model and setDays store Integer values.
	 */
	public int getDays() {
		return (Integer) days.getValue();
	}
	
	/**
	 * null clears the box, disables the list and empties its selection; any other collection, even
	 * an empty one, checks the box and selects exactly those layers.
	 */
	public void setAreaLayers(Collection<AreaLayerModel> layers) {
		if (layers == null) {
			areaLayerChooserList.setEnabled(false);
			layersEnabled.setSelected(false);
			areaLayerChooserList.setSelectedAreaLayer(Collections.<AreaLayerModel>emptyList());
		} else {
			areaLayerChooserList.setEnabled(true);
			layersEnabled.setSelected(true);
			areaLayerChooserList.setSelectedAreaLayer(layers);
		}
	}
	
	/**
	 * Returns null whenever the box is cleared, even if layers are still selected in the list.
	 */
	public Collection<AreaLayerModel> getAreaLayers() {
		if (layersEnabled.isSelected()) {
			return areaLayerChooserList.getSelectedAreaLayers();
		}
		return null;
	}

	/**
	 * null stays null and so clears the layer choice; any other collection is first resolved into
	 * models.
	 */
	public void setAreaLayerIds(Collection<Long> areaLayers) {
		Collection<AreaLayerModel> layers = null;
		if (areaLayers != null) {
			layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayerForIds(areaLayers);
		}
		setAreaLayers(layers);
	}

}
