/*
 * Supplies history area tours per deliverer for a time range to the generic time-bucketed model.
 * callback turns the requested deliverer models into DTO proxies and runs a single wage-caller
 * search for all of them. It then splits the returned tours per deliverer through findHistories.
 * findHistories resolves each tour's area object, lets AreaObjectModelUtil.fixDuration adjust it
 * for the tour date, and wraps the tour in a wage result. The time extractor places each result in
 * a bucket by its tour's date. The product weight parameter is read once in the constructor and
 * shared by every wage result built afterwards.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.AbstractTimeObjectBucketModel;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AreaDelivererHistoryTourBucketModel extends AbstractTimeObjectBucketModel<HistoryAreaTourModelWageResult, AreaDelivererModel, Object> {

	private ProductWeightParameter productWeightParameter;

	public AreaDelivererHistoryTourBucketModel(ModelEnviroment modelEnviroment, TimeDimension timeDimension) {
		super(createTimeExtractor(), timeDimension, modelEnviroment);
		// Read once here and passed into every HistoryAreaTourModelWageResult created in
		// findHistories.
		productWeightParameter = this.modelEnviroment.getAllCaller().getWageCaller().getProductWeightParameter();
	}

	private static TimeExtractor<HistoryAreaTourModelWageResult> createTimeExtractor() {
		return new TimeExtractor<HistoryAreaTourModelWageResult>() {
			// The bucket time of a result is the date of its underlying history tour.
			public Date getTime(HistoryAreaTourModelWageResult tour) {
				return tour.getModel().getDate();
			}
		};
	}


	@Override
	protected Map<AreaDelivererModel, Collection<HistoryAreaTourModelWageResult>> callback(Collection<AreaDelivererModel> ts, Date startTime, Date endTime, Object o) {
		WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
		
		Collection<AreaDelivererDto> delivererDtos = new HashSet<AreaDelivererDto>();
		// Collected into a HashSet, so equal deliverer DTOs appear only once in the search.
		CollectionUtil.transform(ts, delivererDtos, new Transformer<AreaDelivererModel, AreaDelivererDto>() {
			public AreaDelivererDto transform(AreaDelivererModel t) {
				return (AreaDelivererDto) t.createProxy();
			}
		});
		
		HistoryAreaTourSearchDto searchDto = new HistoryAreaTourSearchDto(null, null, startTime, endTime, delivererDtos, null);
		
		Map<String, Object> paras = new HashMap<String, Object>();
		
		paras.put("load", AbstractCaller.LOAD_WAGE);
		
		Collection<HistoryAreaTourModel> histories = wageCaller.searchHistoryAreaTours(searchDto, paras);
		
		Map<AreaDelivererModel, Collection<HistoryAreaTourModelWageResult>> map = new HashMap<AreaDelivererModel, Collection<HistoryAreaTourModelWageResult>>();
		for (AreaDelivererModel t: ts) {
			Collection<HistoryAreaTourModelWageResult> value = map.get(t);

			// Equal deliverers in ts share one entry, and the set absorbs the duplicate results.
			if (value == null) {
				value = new HashSet<HistoryAreaTourModelWageResult>();
				map.put(t, value);
			}
			
			value.addAll(findHistories(histories, t));
		}
		return map;
	}

	/**
	 * Scans the whole history list for each deliverer, so the work grows with deliverers times
	 * tours. Tours without a deliverer are skipped.
	 */
	private Collection<HistoryAreaTourModelWageResult> findHistories(Collection<HistoryAreaTourModel> histories, AreaDelivererModel t) {
		Collection<HistoryAreaTourModelWageResult> found = new HashSet<HistoryAreaTourModelWageResult>();
		AreaCaller ac = modelEnviroment.getAllCaller().getAreaCaller();
		
		for (HistoryAreaTourModel history: histories) {
			if (history.getDeliverer() != null && history.getDeliverer().equals(t)) {
				// When several layers share the name only the first is used; when none exists, a
				// null layer is passed to fetchAreaObject.
				Collection<AreaLayerModel> als = ac.getAreaLayer(history.getLayerName());
				AreaLayerModel al = als.isEmpty() ? null : als.iterator().next();
				AreaObjectModel area = ac.fetchAreaObject(al, history.getShortcut());
				
				// The flag returned by fixDuration for this area and date is handed to the wage
				// result.
				boolean b = AreaObjectModelUtil.fixDuration(area, history.getDate(), modelEnviroment);
				found.add(new HistoryAreaTourModelWageResult(history, b, productWeightParameter, modelEnviroment.getAllCaller().getTourCaller()));
			}
		}
		return found;
	}
}
