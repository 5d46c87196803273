/*
 * Loads the history area tours of a set of deliverers for a time range and groups the wrapped wage
 * results per deliverer, so the base bucket model can cache and serve them. callback turns the
 * deliverer models into DTO proxies and runs one search through the wage caller. It then gives
 * each requested deliverer its own set of matches, resolving each tour's area and its duration fix
 * flag before wrapping the tour. findObjects asks the base class for one deliverer's bucket and
 * filters it again by deletion flag and exact time range. The product weight parameter is read
 * once in the constructor and passed into every result built later.
 */
package de.alrevio.peppergis.areamanager.model;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.AbstractTimeObjectBucketModel;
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
import de.alrevio.util.swing.blocking.BusyHandler;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AreaDelivererHistoryTourBucketModel extends AbstractTimeObjectBucketModel<HistoryAreaTourModelWageResult, AreaDelivererModel> {

    private ModelEnviroment modelEnviroment;

    private ProductWeightParameter productWeightParameter;

    public AreaDelivererHistoryTourBucketModel(ModelEnviroment modelEnviroment,
            int dayDimension, BusyHandler busyHandler) {
        // The time extractor comes from a static factory because no instance member can be used
        // before the super call.
        super(createTimeExtractor(), dayDimension, busyHandler);
        this.modelEnviroment = modelEnviroment;
        // This value is fetched once here, so every result built by findHistories shares it.
        this.productWeightParameter = this.modelEnviroment.getAllCaller().getWageCaller().getProductWeightParameter();
    }

    /**
     * Tells the base class which date each result belongs to: the date of the wrapped history
     * model.
     */
    private static TimeExtractor<HistoryAreaTourModelWageResult> createTimeExtractor() {
        return new TimeExtractor<HistoryAreaTourModelWageResult>() {

            @Override
            public Date getTime(HistoryAreaTourModelWageResult tour) {
                return tour.getModel().getDate();
            }

        };
    }

    @Override
    protected Map<AreaDelivererModel, Collection<HistoryAreaTourModelWageResult>> callback(Collection<AreaDelivererModel> ts, Date startTime, Date endTime) {
        WageCaller wageCaller = this.modelEnviroment.getAllCaller().getWageCaller();

        // A HashSet collapses deliverers whose proxies are equal into one search entry.
        Collection<AreaDelivererDto> delivererDtos = new HashSet<AreaDelivererDto>();
        CollectionUtil.transform(ts, delivererDtos, new Transformer<AreaDelivererModel, AreaDelivererDto>() {

            @Override
            public AreaDelivererDto transform(AreaDelivererModel t) {
                // The cast requires createProxy to return an AreaDelivererDto; any other type
                // fails with a ClassCastException.
                return (AreaDelivererDto) t.createProxy();
            }
        });
        // Only the time range and the deliverer set are filled in; the first two criteria are
        // passed as null.
        HistoryAreaTourSearchDto searchDto = new HistoryAreaTourSearchDto(null, null, startTime, endTime, delivererDtos);
        Collection<HistoryAreaTourModel> histories = wageCaller.searchHistoryAreaTours(searchDto);

        Map<AreaDelivererModel, Collection<HistoryAreaTourModelWageResult>> map = new HashMap<AreaDelivererModel, Collection<HistoryAreaTourModelWageResult>>();
        // Every requested deliverer gets an entry, even if no tour matches, and the get-before-put
        // keeps a deliverer listed twice from overwriting its set.
        for (AreaDelivererModel t : ts) {
            Collection<HistoryAreaTourModelWageResult> value = map.get(t);
            if (value == null) {
                value = new HashSet<HistoryAreaTourModelWageResult>();
                map.put(t, value);
            }
            value.addAll(findHistories(histories, t));
        }
        return map;
    }

    /**
     * Scans the whole search result once for each deliverer, so the cost grows with deliverers
     * times tours, and each match makes two area caller requests.
     */
    private Collection<HistoryAreaTourModelWageResult> findHistories(Collection<HistoryAreaTourModel> histories, AreaDelivererModel t) {
        Collection<HistoryAreaTourModelWageResult> found = new HashSet<HistoryAreaTourModelWageResult>();

        AreaCaller ac = this.modelEnviroment.getAllCaller().getAreaCaller();

        for (HistoryAreaTourModel history : histories) {
            // Tours without a deliverer are skipped and never reach any bucket.
            if (history.getDeliverer() != null && history.getDeliverer().equals(t)) {
                Collection<AreaLayerModel> als = ac.getAreaLayer(history.getLayerName());
                // When several layers share the name, only the first one returned is used; when
                // none does, a null layer is passed on.
                AreaLayerModel al = als.isEmpty() ? null : als.iterator().next();
                AreaObjectModel area = ac.fetchAreaObject(al, history.getShortcut());
                // The flag returned by fixDuration is stored in the wage result together with the
                // tour.
                boolean b = AreaObjectModelUtil.fixDuration(area, this.modelEnviroment);
                found.add(new HistoryAreaTourModelWageResult(history, b, this.productWeightParameter, modelEnviroment.getAllCaller().getTourCaller()));
            }
        }

        return found;
    }

    /**
     * Returns the non-deleted history results of the deliverer whose date lies
     * within [startTime, endTime).
     */
    public Collection<HistoryAreaTourModelWageResult> findObjects(AreaDelivererModel deliverer, Date startTime, Date endTime) {
        Map<AreaDelivererModel, Collection<HistoryAreaTourModelWageResult>> bucketMap = super.findBuckets(CollectionUtil.buildHashSet(deliverer), startTime, endTime);
        Collection<HistoryAreaTourModelWageResult> found = new HashSet<HistoryAreaTourModelWageResult>();
        for (HistoryAreaTourModelWageResult result : bucketMap.get(deliverer)) {
            HistoryAreaTourModel history = result.getModel();
            Date date = history.getDate();
            // The range is half-open. For example, with start 08:00 and end 09:00, a tour dated
            // 08:00 is kept, one dated 09:00 is dropped, and one with no date is dropped as well.
            if (!history.isDeleted() && date != null && (date.equals(startTime) || date.after(startTime)) && date.before(endTime)) {
                found.add(result);
            }
        }
        return found;
    }

}
