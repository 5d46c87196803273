/*
 * Base event for changes to the planning panel's marks. The old and new marked area objects are
 * each grouped by their area layer once, when the event is constructed.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.listener;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class AbstractDistributionOrderBasePanelEvent extends EventObject {

	private static final long serialVersionUID = 3182882213662163230L;

	/**
	 * The old marks grouped by layer. Each list keeps the iteration order of the collection passed
	 * in.
	 */
	private Map<AreaLayerModel, Collection<AreaObjectModel>> oldMark;

	private Map<AreaLayerModel, Collection<AreaObjectModel>> newMark;

	public AbstractDistributionOrderBasePanelEvent(Object source, Collection<AreaObjectModel> oldMark,
			Collection<AreaObjectModel> newMark) {
		super(source);
		this.oldMark = mapify(oldMark);
		this.newMark = mapify(newMark);
	}

	/**
	 * Groups the areas by getAreaLayer. For example, a1 and a2 on layer A and b1 on layer B give
	 * {A: [a1, a2], B: [b1]}. An empty input gives an empty map, and a null input fails on
	 * forEach. HashMap accepts a null layer as a key.
	 */
	private Map<AreaLayerModel, Collection<AreaObjectModel>> mapify(Collection<AreaObjectModel> mark) {

		Map<AreaLayerModel, Collection<AreaObjectModel>> map = new HashMap<>();

		mark.forEach(a -> {
			AreaLayerModel layer = a.getAreaLayer();
			// The list for a layer is created the first time that layer appears. Later areas on
			// the same layer are appended to it.
			Collection<AreaObjectModel> col = map.get(layer);
			if (col == null) {
				col = new LinkedList<>();
				map.put(layer, col);
			}
			col.add(a);
		});
		return map;
	}

	public Map<AreaLayerModel, Collection<AreaObjectModel>> getOldMark() {
		return oldMark;
	}

	public Map<AreaLayerModel, Collection<AreaObjectModel>> getNewMark() {
		return newMark;
	}

}
