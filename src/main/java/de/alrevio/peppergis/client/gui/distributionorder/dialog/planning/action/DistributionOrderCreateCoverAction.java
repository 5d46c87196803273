/*
 * Builds a cover for the layer selected in the base layer editor panel. It gathers the layers of
 * the unmodifiable, freehand and real freehand generation types, drops the selected layer and
 * offers the rest sorted by display name. getAreaObjects then asks for a percentage and area
 * objects of the chosen layer. The cover handler computes the cover from these, and filterCover
 * narrows it through the selected layer's buckets model. A non-empty result is marked on the
 * selected layer and centred in the view. A missing layer, no other layer or an empty filtered
 * cover each show a dialog; a cancel or a null cover ends the run silently.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderSourceGeoObjectBucketsModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderCreateCoverAction extends AbstractAction {


	private static final long serialVersionUID = -5590456611126953854L;
	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;

	public DistributionOrderCreateCoverAction(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createCover"));
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AreaLayerModel selectedAreaLayer = distributionOrderBaseLayerEditorPanel.getSelectedAreaLayer();
		if (selectedAreaLayer != null) {
			// Candidate layers of the three listed generation types; the selected layer is removed
			// below so only other layers are offered.
			Collection<AreaLayerModel> layers = distributionOrderBaseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
			List<AreaLayerModel> layerList = new ArrayList<AreaLayerModel>(layers.size());
			layers.forEach((l) -> {
				// EqualsBuilder.append compares the two objects with equals, so a layer equal to
				// the selected one is skipped even when it is a different instance.
				if (!new EqualsBuilder().append(selectedAreaLayer, l).isEquals()) { 
					layerList.add(l);
				}
			});
			// An empty list means no layer of these types exists apart from the selected one, so
			// there is nothing to choose from.
			if (layerList.isEmpty()) {
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(distributionOrderBaseLayerEditorPanel), ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noSuitableLayerAvailable"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			} else {
				// Sorting by display name makes the combo box list the layers in name order.
				Collections.sort(layerList, new Comparator<AreaLayerModel>() {
					@Override
					public int compare(AreaLayerModel o1, AreaLayerModel o2) {
						return new ComparatorBuilder().append(o1.getDisplayname(), o2.getDisplayname()).compare();
					}
				});
				AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(layerList, false);
				int option = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(distributionOrderBaseLayerEditorPanel), areaLayerComboBox, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (option == JOptionPane.OK_OPTION) {
					// Null when the user cancels the second dialog; otherwise element 1 holds the
					// chosen area objects and element 2 the percentage, from 0 to 100.
					Tupel<Collection<AreaObjectModel>,Double> areas = getAreaObjects(areaLayerComboBox.getSelectedItem());
					if (areas != null) {
						// A null result from the cover handler ends the action without any
						// message.
						Collection<AreaObjectModel> cover = distributionOrderBaseLayerEditorPanel.getCoverHandler().findCover(selectedAreaLayer, areas.getElement1(), areas.getElement2());
						if (cover != null) {
							// The filtered cover replaces the raw one; if every object is filtered
							// away, the user gets the warning instead of an empty mark set.
							cover = filterCover(cover, selectedAreaLayer);
							if (cover.isEmpty()) {
								JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(distributionOrderBaseLayerEditorPanel), ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.createCover.noCoveredAreasFound"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
							} else {
								// Marks are set only for the selected layer, and the view is then
								// centred on the same cover objects.
								distributionOrderBaseLayerEditorPanel.setMarkSetOnlyForLayer(selectedAreaLayer,cover);
								distributionOrderBaseLayerEditorPanel.center(cover);
							}
						}
					}
				}
			}
		} else {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(distributionOrderBaseLayerEditorPanel), ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noLayerSelected"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Looks up the show-layer action entry for the selected layer and uses its buckets model, cast
	 * to the distribution order type, to filter the cover; the map must hold an entry for that
	 * layer.
	 */
	private Collection<AreaObjectModel> filterCover(Collection<AreaObjectModel> cover, AreaLayerModel selectedAreaLayer) {
		DistributionOrderSourceGeoObjectBucketsModel bucket = (DistributionOrderSourceGeoObjectBucketsModel) distributionOrderBaseLayerEditorPanel.getShowLayerActions().get(selectedAreaLayer).getElement2().getBucketsModel();
		return bucket.filter(cover);
	}

	/**
	 * Shows an OK/Cancel dialog with a percentage spinner (start 100, range 0 to 100, step 1)
	 * above an area object chooser for the given layer. On OK it resolves the chosen ids to models
	 * through the common caller and returns them with the spinner value; on Cancel it returns
	 * null.
	 */
	private Tupel<Collection<AreaObjectModel>,Double> getAreaObjects(AreaLayerModel selectedItem) {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout());
		JPanel topPanel2 = new JPanel(new FlowLayout());
		topPanel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.percentage")));
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(100.0, 0.0, 100.0, 1.0));
		topPanel2.add(spinner );
		topPanel.add(topPanel2, BorderLayout.WEST);
		panel.add(topPanel, BorderLayout.NORTH);
		DefaultAreaObjectChooserPane areaObjectChooserPane = new DefaultAreaObjectChooserPane(selectedItem, distributionOrderBaseLayerEditorPanel.getModelEnviroment(), false);
		panel.add(areaObjectChooserPane, BorderLayout.CENTER);
		int option = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(distributionOrderBaseLayerEditorPanel), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option == JOptionPane.OK_OPTION) {
			Collection<Long> areaIds = areaObjectChooserPane.getSelectedAreaObjects();
			Collection<AreaObjectModel> areas = distributionOrderBaseLayerEditorPanel.getModelEnviroment().getAllCaller().getCommonCaller().fetchModelsById(AreaObjectModel.class, areaIds);
			// The spinner model was built from double values, so its value is a Double and the
			// cast holds; for example, three steps down from 100 give 97.0.
			Double percentage = (Double) spinner.getValue();
			return new Tupel<Collection<AreaObjectModel>,Double>(areas, percentage);
		} else {
			return null;
		}
	}

}
