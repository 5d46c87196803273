/*
 * Provides a panel for picking one area object. A layer combo box, built with the two freehand
 * discriminators, sits above a completing text field that looks objects up through the area
 * caller. When the text field makes a selection, the chosen object goes to the subclass through
 * fireAreaSelection. In editable mode a layer change is pushed into the text field; otherwise both
 * controls are locked. setArea and setAreaLayer let callers drive the same two controls from
 * outside.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public abstract class SingleAreaObjectSelector extends JPanel {

    private static final long serialVersionUID = 6649884540898476743L;

    // components -----------------------------------
    private AreaLayerComboBox layerComboBox;
    
    private AreaObjectCompletableTextField areaTextField;
    
    // data -----------------------------------------
    private ModelEnviroment modelEnviroment;
    
    // --------------------------------------------------------------------------------

    public SingleAreaObjectSelector(ModelEnviroment modelEnviroment, boolean editable) {
        super(new BorderLayout());

        // Must be set before initialize, which reads it to build both child components.
        this.modelEnviroment = modelEnviroment;

        initialize(editable);
    }
    
    // --------------------------------------------------------------------------------

    protected abstract void fireAreaSelection(AreaObjectModel areaObject);
    
    // --------------------------------------------------------------------------------

    private void initialize(boolean editable) {
    	// layerComboBox
        AreaObjectGenInfoDiscriminator[] aogids = {
        	AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
        	AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND
        };
        layerComboBox = new AreaLayerComboBox(modelEnviroment, true, aogids, false, false);
        layerComboBox.setBorder(new EmptyBorder(0, 0, 5, 0));
        super.add(layerComboBox, BorderLayout.NORTH);
        
        // areaTextField
        areaTextField = new AreaObjectCompletableTextField(modelEnviroment.getAllCaller().getAreaCaller(), this) {
			private static final long serialVersionUID = 3973985297417277445L;

			@Override
			public void makeSelection() {
				// The base selection runs first, so getSelectedObject already returns the new
				// object when the subclass is notified.
				super.makeSelection();
				SingleAreaObjectSelector.this.fireAreaSelection(getSelectedObject()); 
			}
        };
        // Uses the look-and-feel's default text field font.
        areaTextField.setFont(UIManager.getDefaults().getFont("TextField.font"));
        super.add(areaTextField, BorderLayout.CENTER);

        if (editable) {
        	layerComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// A combo box change fires DESELECTED for the old item and SELECTED for the
					// new one; only the latter updates the text field's layer, so it is applied
					// once per change.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						areaTextField.setAreaLayer(layerComboBox.getLayer());
					}
				}
			});
        } else {
        	// Read-only mode locks both controls and adds no item listener, so layer changes made
        	// through setArea do not reach the text field.
        	layerComboBox.setEnabled(false);
        	areaTextField.setEditable(false);
        }
    }

	// --------------------------------------------------------------------------------
    
    public void setAreaLayer(AreaLayerModel layer) {
    	AreaLayerModel old = layerComboBox.getSelectedItem(); 
    	// The combo box is only touched when the layer differs from the current one or nothing is
    	// selected yet.
    	if (old == null || !old.equals(layer)) {
        	layerComboBox.setSelectedItem(layer);
    	}
    }

    public void setArea(AreaObjectModel area) {
    	if (area == null) {
    		layerComboBox.setSelectedItem(null);
    	} else {
    		// The layer is selected before the object; in editable mode the item listener has
    		// already passed that layer to the text field when setSelectedObject runs.
    		layerComboBox.setSelectedItem(area.getAreaLayer());
    		areaTextField.setSelectedObject(area);
    	}
    }
}
