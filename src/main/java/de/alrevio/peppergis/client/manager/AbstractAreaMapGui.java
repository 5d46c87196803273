/*
 * Places the results of an area tour export on the map as legend nodes. showOnMap receives, for
 * each tour parameter, the export entries keyed by area object id. It loads every referenced area
 * in one call, then for each pair of area and parameter that has an entry it builds a tour node
 * with a renderer and a vehicle colour. It then hands the node to a subclass hook, either alone or
 * with the areas of its group. The abstract methods are the tree and legend operations that
 * subclasses supply.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaObjectLogisticTourMapNode;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.model.AreaTourExportModelsHolder;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.exporter.AreaTourExportDto;
import de.alrevio.peppergis.tour.AreaTourParameter;

import java.awt.Color;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractAreaMapGui<M> extends AbstractMapGui<M> {
	private static final long serialVersionUID = 4356162773636657220L;

	public AbstractAreaMapGui(LayoutManager layoutMgr, ModelEnviroment enviroment) {
		super(layoutMgr, enviroment);
	}

	
	public abstract <N extends DefaultMutableTreeNode> void addAreaGroupMapNode(List<AreaObjectModel> childs, String groupName, N nodeTypeExtending1);
	public abstract <N extends DefaultMutableTreeNode> void addAreaTourMapNode(AreaObjectModel areaObjectModel, N nodeTypeExtending1);
	public abstract int getAreaSortOrder(AreaObjectModel areaObjectModel);
	public abstract <N extends DefaultMutableTreeNode> List<N> getLogisticTourNodes();
	public abstract <N extends DefaultMutableTreeNode> List<N> getHistoryTourNodes();
	public abstract List<Model> getCurrentlyShownModelsForArea(AreaObjectModel areaObjectModel, AreaObjectTourLegendType areaObjectTourLegendType);
	public abstract JTree getAreaLegendTree();
	public abstract <N extends DefaultMutableTreeNode> void removeAreaTourMapNode(N treeNode);
	public abstract <N extends DefaultMutableTreeNode> Set<N> getChangedLogisticTourNodes();
	
	
	public void showOnMap(Map<AreaTourParameter, Map<Long, AreaTourExportDto>> map) {
		
		AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();
		// Ids are collected across every parameter into a set, so an area used by several
		// parameters is fetched only once.
		Set<Long> areaObjectIds = new HashSet<Long>();
		for (Map<Long, AreaTourExportDto> value : map.values()) {
			areaObjectIds.addAll(value.keySet());
		}
		
		Collection<AreaObjectModel> models = areaCaller.fetchAreaObjectsById(areaObjectIds);
		
		for (AreaObjectModel model : models) {
			
			// Each area is paired with every parameter; a parameter whose map has no entry for
			// this area produces no node.
			for (AreaTourParameter parameter : map.keySet()) {

				Map<Long, AreaTourExportDto> areaObjectMap = map.get(parameter);
				AreaTourExportDto exportDto = areaObjectMap.get(model.getId());
				
				if (exportDto == null) {
					continue;
				}
				
				AreaObjectLogisticTourMapNode tourNode = new AreaObjectLogisticTourMapNode(model, exportDto, parameter, new AreaTourExportModelsHolder(getModelEnviroment(), exportDto, parameter.getDeliveryRoundId()), new CostCalculator(getModelEnviroment()));
				
				AllObjectFilterLayerRenderer renderer = new AllObjectFilterLayerRenderer(true);
				renderer.setWithIndex(true);
				renderer.setNavigatorPanel(getNavigatorPanel());
				// The subclass decides the drawing order for each area through getAreaSortOrder.
				renderer.setSortOrder(getAreaSortOrder(model));
				
				if (parameter.getRouteVehicleTypeInArea() != null) {
					// The vehicle type is mapped to the legend enum by constant name, so
					// AreaObjectTourLegendType needs a constant with the same name, or valueOf
					// throws IllegalArgumentException.
					renderer.setLegendType(AreaObjectTourLegendType.valueOf(parameter.getRouteVehicleTypeInArea().name()));
				}
				renderer.setArea(model, null);
				
				tourNode.setAllObjectFilterLayerRenderer(renderer);
				
				// Black is kept when no vehicle type is set or when the type is not one of the
				// three listed cases.
				Color color = Color.BLACK;
				if (parameter.getRouteVehicleTypeInArea() != null) {
					switch (parameter.getRouteVehicleTypeInArea()) {
					case BIKE:
						color = PeppergisConstants.BIKE_SEGMENT_COLOR;
						break;
					case FOOT:
						color = PeppergisConstants.FOOT_SEGMENT_COLOR;
						break;
					case MOTORCAR:
						color = PeppergisConstants.MOTOR_SEGMENT_COLOR;
						break;
					}
				}
				tourNode.setColor(color);
				
				// With no group members, the area becomes a single tour node, and the loop moves
				// on to the next parameter.
				if (exportDto.getGroup().isEmpty()) {
					addAreaTourMapNode(model, tourNode);
					continue;
				}
				
				List<Long> ids = new ArrayList<Long>();
				for (AreaTourExportDto dto : exportDto.getGroup()) {
					ids.add(dto.getAreaObjectId());
				}
				List<AreaObjectModel> children = new ArrayList<AreaObjectModel>();
				// Group members are fetched in a second call, and the nested loop then puts them
				// back in the order of the export's group. For example, ids [7, 3] give children
				// [area 7, area 3] whatever order the fetch returns; ids that find no area are
				// left out.
				Collection<AreaObjectModel> areaObjects = areaCaller.fetchAreaObjectsById(ids);
				for (Long id : ids) {
					for (AreaObjectModel area : areaObjects) {
						if (area.getId().equals(id)) {
							children.add(area);
							break;
						}
					}
				}
				addAreaGroupMapNode(children, exportDto.getGroupName(), tourNode);
			}
		}
		
		// The GUI is repainted once, after every node has been added.
		repaintGui(true);
	}
	
}
