/*
 * Undoes smoothing of a distribution order by rebuilding its geometry as the plain union of all
 * areas linked to the order. The union generator gets empty first and third lists, the linked
 * areas as its middle list and the panel's temporary area-parcel relation manager; only the
 * polygon half of its result is used. The smoothing distance is then cleared to null, and the
 * renderer's cached polygon is dropped so the old smoothed outline is not reused.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.areagenerator.DefaultUnionAreaGenerator;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderRemoveSmoothAction extends AbstractAction {

	private static final long serialVersionUID = 2476589633271895104L;
	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;
	
	public DistributionOrderRemoveSmoothAction(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.areas.removeSmoothings"));
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DistributionOrderModel model = distributionOrderBaseLayerEditorPanel.getModel();
		// The list is sized from the relation count, and each relation adds its area, so an area
		// linked twice appears twice.
		List<AreaObjectModel> areas = new ArrayList<AreaObjectModel>(model.countDistributionOrderAreaRelations());
		model.iterableDistributionOrderAreaRelations().forEach(r -> areas.add(r.getArea()));
		Tupel<Set<AreaObjectModel>, ImmutablePolygonKind> tupel = DefaultUnionAreaGenerator.INSTANCE.generateArea(Collections.<AreaObjectModel>emptyList(), areas, Collections.<AreaObjectModel>emptyList(), distributionOrderBaseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());
		// The geometry is replaced before the distance is cleared and the cache dropped, so the
		// renderer only rebuilds once the model holds the unsmoothed polygon.
		model.setGeom(tupel.getElement2());
		model.setSmoothPolygonDistance(null);
		distributionOrderBaseLayerEditorPanel.getDistributionOrderBaseLayerAreaLayerRenderer().clearCachedPolygon();
	}

}
