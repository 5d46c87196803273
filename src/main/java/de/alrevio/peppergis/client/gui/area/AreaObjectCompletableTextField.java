/*
 * Text field offering the area objects of one layer as completions, drawn with an
 * AreaObjectCellRenderer.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.CompletableJTextField;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Component;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;

public class AreaObjectCompletableTextField extends
		CompletableJTextField<AreaObjectModel> {

	private static final long serialVersionUID = 3024416524127750758L;

	private AreaCaller areaCaller;
	private AreaLayerModel areaLayer;

	public AreaObjectCompletableTextField(AreaCaller areaCaller,
			Component parent) {
		super(new AreaObjectCellRenderer(new DefaultListCellRenderer(), null),
				parent);
		this.areaCaller = areaCaller;
	}

	/**
	 * Only a change of layer clears the text and completions and fetches that layer's areas
	 * through areaCaller; while no layer is set, every call reloads.
	 */
	public void setAreaLayer(AreaLayerModel areaLayer) {
		if (this.areaLayer == null || !this.areaLayer.equals(areaLayer)) {
			this.areaLayer = areaLayer;
			super.clearCompletions();
			super.setText("");

			List<AreaObjectModel> areaObjects = this.areaCaller.fetchAreas(
					CollectionUtil.buildHashSet(areaLayer), null);
			for (AreaObjectModel ao : areaObjects) {
				super.addCompletion(ao);
			}
		}
	}

	/**
	 * No date is supplied to the completion base class.
	 */
	@Override
	protected Date getDate() {
		return null;
	}

}
