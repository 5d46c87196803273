/*
 * Creates a new area from the cover handler's current coverage. When the coverage is non-empty,
 * the user picks a target area layer in a yes/no dialog, then enters the names through
 * CreateAreaObjectAction.getNames, and the cover handler builds the area in that layer. A null
 * coverage, an empty coverage, a "No" answer or a cancelled name dialog ends the action without
 * creating anything.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.cover.CoverHandler;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

public class CreateNewAreaFromCoverAction extends AbstractAction {

	private static final long serialVersionUID = -4559573750875603148L;
	private BaseLayerEditorPanel baseLayerEditorPanel;

	public CreateNewAreaFromCoverAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createNewAreaFromCover"));
		this.baseLayerEditorPanel = baseLayerEditorPanel; 
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		CoverHandler coverHandler = baseLayerEditorPanel.getCoverHandler();
		Collection<AreaObjectModel> currentCoverage = coverHandler.getCurrentCoverage();
		// No dialog is shown when nothing is covered.
		if (currentCoverage == null || currentCoverage.isEmpty()){
			return;
		}
		AreaLayerModel areaLayer = getTargetLayer();
		if(areaLayer != null){
			// A null pair means the name dialog was cancelled; otherwise both elements are passed
			// in order to createNewAreaFromCoverage.
			Tupel<String, String> namesDlg = CreateAreaObjectAction.getNames(baseLayerEditorPanel, baseLayerEditorPanel, areaLayer);
			if(namesDlg != null){
				coverHandler.createNewAreaFromCoverage(namesDlg.getElement1(), namesDlg.getElement2(), areaLayer);
			}
		}
		
	}
	
	/**
	 * Offers only area-object and freehand layers and returns the selection only when the user
	 * answers "Yes", otherwise null.
	 */
	private AreaLayerModel getTargetLayer(){
		JPanel panel = new JPanel(new SpringLayout());
		AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(
				baseLayerEditorPanel.getModelEnviroment(), false,
				new AreaObjectGenInfoDiscriminator[] {
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND }, true, false);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaLayer")));
		panel.add(areaLayerComboBox);
		// Lays out the label and combo box as one row of two cells.
		SpringUtilities.makeCompactGrid(panel, 1, 2, 5, 5, 2, 2);
		int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowParent(baseLayerEditorPanel),
				panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createNewAreaFromCover"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return d == JOptionPane.YES_OPTION ? areaLayerComboBox.getSelectedItem() : null;
	}

}
