/*
 * Collects settings for exporting parcels of changed areas: an optional start date, a source
 * layer, a target layer and a set of area objects. The chooser pane in the centre always follows
 * the layer picked in the source combo box. The constructor passes it the first selection, and a
 * listener passes every later one. A checkbox controls the date, so the date getter gives null
 * when the box is not ticked.
 */
package de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ExportParcelOfChangedAreasSettingsPane extends JPanel {
	private static final long serialVersionUID = 1943537542558486740L;

	/**
	 * When cleared, the date picker is disabled and getDate ignores its value.
	 */
	private JCheckBox useDate;
	
	private CalendarDatePicker datePicker;
	
	private AreaLayerComboBox areaLayerComboBox;
	
	private AreaLayerComboBox targetAreaLayerComboBox;
	
	private DefaultAreaObjectChooserPane areaObjectChooserPane;
	
	private ModelEnviroment modelEnviroment;

	public ExportParcelOfChangedAreasSettingsPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
		// The listener added in buildLayout reacts only to later changes, so the layer selected at
		// construction is given to the chooser pane here. Without this step, the pane would not
		// show that layer's objects until the user changed the selection.
		AreaLayerModel layer = areaLayerComboBox.getSelectedItem();
		areaObjectChooserPane.setAreaLayerModel(layer);
	}

	private void buildLayout() {
		JPanel head = new JPanel(new SpringLayout());

		head.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("message.export.parcel.changesSince")));
		
		JPanel datePane = new JPanel(new BorderLayout());
		
		useDate = new JCheckBox();
		datePane.add(useDate, BorderLayout.WEST);

		datePicker = new CalendarDatePicker();
		// Disabled to match the useDate box, which starts unchecked.
		datePicker.setEnabled(false);
		datePane.add(datePicker, BorderLayout.EAST);
		
		head.add(datePane);
		
		head.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		areaLayerComboBox = new AreaLayerComboBox(modelEnviroment, false, AreaObjectGenInfoDiscriminator.values());
		head.add(areaLayerComboBox);

		head.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("message.export.parcel.targetLayer")));
		targetAreaLayerComboBox = new AreaLayerComboBox(modelEnviroment, true, AreaObjectGenInfoDiscriminator.values());
		head.add(targetAreaLayerComboBox);
		
		
		// Three rows of label and editor: date, source layer, target layer.
		SpringUtilities.makeCompactGrid(head, 3, 2, 5, 5, 2, 2);

		add(head, BorderLayout.NORTH);
		
		areaObjectChooserPane = new DefaultAreaObjectChooserPane(modelEnviroment);
		// At CENTER the chooser takes whatever space the 500 by 400 pane has left, while the
		// header keeps its preferred height.
		add(areaObjectChooserPane, BorderLayout.CENTER);
		
		areaLayerComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AreaLayerModel areaLayer = areaLayerComboBox.getSelectedItem();
				areaObjectChooserPane.setAreaLayerModel(areaLayer);
			}
		});
		useDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				datePicker.setEnabled(useDate.isSelected());
			}
		});

		setPreferredSize(new Dimension(500, 400));
		setMinimumSize(new Dimension(500, 400));
	}
	
	public Date getDate() {
		// The picker's value is returned only while the box is ticked; otherwise the result is
		// null, even if a date was picked earlier.
		return useDate.isSelected() ? datePicker.getValue() : null;
	}
	
	public Collection<Long> getAreas() {
		return areaObjectChooserPane.getSelectedAreaObjects();
	}
	
	public boolean isShowAllSelected() {
		return areaObjectChooserPane.isShowAllSelected();
	}
	
	public AreaLayerModel getLayer() {
		return areaLayerComboBox.getLayer();
	}

	public AreaLayerModel getTargetLayer() {
		return targetAreaLayerComboBox.getLayer();
	}

	/**
	 * null unticks the box and disables the picker without clearing it, so the old date stays in
	 * the picker but getDate no longer reports it.
	 */
	public void setDate(Date date) {
		if (date == null) {
			useDate.setSelected(false);
			datePicker.setEnabled(false);
		} else {
			useDate.setSelected(true);
			datePicker.setEnabled(true);
			datePicker.setSelectedItem(date);
		}
	}
	
	/**
	 * null selects show-all; otherwise show-all is turned off first and then the given ids are
	 * selected.
	 */
	public void setAreas(Collection<Long> areaObjectIds) {
		if (areaObjectIds == null) {
			areaObjectChooserPane.setShowAllSelected(true);
		} else {
			areaObjectChooserPane.setShowAllSelected(false);
			areaObjectChooserPane.setSelectionIds(areaObjectIds);
		}
	}
	
	public void setLayer(AreaLayerModel areaLayerModel) {
		areaLayerComboBox.setSelectedItem(areaLayerModel);
	}

	public void setTargetLayer(AreaLayerModel targetAreaLayer) {
		targetAreaLayerComboBox.setSelectedItem(targetAreaLayer);
	}
}
