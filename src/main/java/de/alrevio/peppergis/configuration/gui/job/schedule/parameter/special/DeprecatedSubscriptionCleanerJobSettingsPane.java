/*
 * Edits a day count and an optional set of area layers for a subscription cleaner job. A checkbox
 * next to the layer list turns the list on and off. While the box is unchecked, the selected
 * layers are reported as null, which keeps no choice apart from a chosen set that happens to be
 * empty. setAreaLayerIds resolves ids into layer models through the area caller before it applies
 * them with setAreaLayers.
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

public class DeprecatedSubscriptionCleanerJobSettingsPane extends JPanel {
	
	private static final long serialVersionUID = 2767396466429810119L;

	/**
	 * Counts whole days and cannot go below 0: it starts at 0 and has no upper bound.
	 */
	private JSpinner days;
	
	private AreaLayerChooserList areaLayerChooserList;

	private JCheckBox layersEnabled;
	
	private ModelEnviroment modelEnviroment;

	public DeprecatedSubscriptionCleanerJobSettingsPane(ModelEnviroment modelEnviroment) {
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
		// Aligned to the top so the label lines up with the first entry of the taller layer list.
		label.setVerticalAlignment(JLabel.TOP);
		panel.add(label);
		
		JPanel layerPanel = new JPanel(new BorderLayout());
		
		JPanel checkBoxPanel = new JPanel(new BorderLayout());
		layersEnabled = new JCheckBox();
		layersEnabled.setSelected(false);
		// NORTH pins the checkbox to the top beside the list rather than the vertical middle.
		checkBoxPanel.add(layersEnabled, BorderLayout.NORTH);
		layerPanel.add(checkBoxPanel, BorderLayout.WEST);
		
		areaLayerChooserList = new AreaLayerChooserList(modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values()));
		layerPanel.add(areaLayerChooserList, BorderLayout.CENTER);
		
		panel.add(layerPanel);
		
		
		// The grid is two rows of label and editor, the days spinner first and the layer block
		// second.
		SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 5, 5);
		
		add(panel, BorderLayout.NORTH);
		
		// Starts disabled like the unchecked box; from then on the listener ties the list's
		// enabled state to the checkbox.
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
	
	public int getDays() {
		// The cast works because the model and setDays only ever hold Integer values.
		return (Integer) days.getValue();
	}
	
	/**
	 * On null the box is cleared, the list disabled and its selection emptied; a non-null
	 * collection, empty or not, checks the box and selects exactly those layers.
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
	 * null comes back whenever the box is unchecked, whatever is still selected in the list.
	 */
	public Collection<AreaLayerModel> getAreaLayers() {
		if (layersEnabled.isSelected()) {
			return areaLayerChooserList.getSelectedAreaLayers();
		}
		return null;
	}

	/**
	 * A null id collection is passed on as null and clears the choice; otherwise the ids are
	 * turned into models first.
	 */
	public void setAreaLayerIds(Collection<Long> areaLayers) {
		Collection<AreaLayerModel> layers = null;
		if (areaLayers != null) {
			layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayerForIds(areaLayers);
		}
		setAreaLayers(layers);
	}

}
