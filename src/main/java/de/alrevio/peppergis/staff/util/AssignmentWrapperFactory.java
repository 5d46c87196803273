/*
 * Turns an area schedule entity into a list of area schedule wrappers, one per non-null delivery
 * round relation in the entity's element map, in the map's key iteration order. Each wrapper
 * shares the entity's area and date, the cost calculator and the found-documents map, and takes
 * its schedule and wage result from the relation's tuple.
 */
package de.alrevio.peppergis.staff.util;

import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class AssignmentWrapperFactory {
	public static final AssignmentWrapperFactory INSTANCE = new AssignmentWrapperFactory();

	public List<AreaScheduleWrapper> createWrappers(AreaScheduleEntity entity,
			CostCalculator costCalculator,
			Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments) {
		List<AreaScheduleWrapper> wrappers = new ArrayList<>();
		Map<DeliveryRoundRelationModel, Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> allElements = entity
				.getAllElements();
		
		
		for (DeliveryRoundRelationModel rel : allElements.keySet()) {
			// Null relation keys produce no wrapper.
			if(rel==null)
				continue;
			Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult> tupel = allElements.get(rel);
			// A relation mapped to a null tuple still gets a wrapper, with both the schedule and
			// the wage result null.
			AreaTourScheduleModel schedule = tupel == null ? null : tupel.getElement1();
			HistoryAreaTourModelWageResult wageResult = tupel == null ? null : tupel.getElement2();
			wrappers.add(new AreaScheduleWrapper(entity.getArea(),
					entity.getDate(), rel, schedule, wageResult,
					costCalculator, alreadyFoundDocuments));
		}
		return wrappers;
	}
}
