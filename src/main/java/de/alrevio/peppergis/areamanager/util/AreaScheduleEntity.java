/*
 * Gathers, for one area and date, the area's delivery round relations, its tour schedules and wage
 * results computed from tour histories, and pairs them per relation. The constructor resolves the
 * relations once and builds a wage result for each history up front. getAllElements matches
 * schedules by delivery round and histories by round name on every call, returning a new map each
 * time.
 */
package de.alrevio.peppergis.areamanager.util;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public class AreaScheduleEntity {

    private AreaObjectModel area;
    private Date date;
    /**
     * Holds at most one relation per delivery round and no null entries, as set up by the
     * constructor.
     */
    private Collection<DeliveryRoundRelationModel> roundRels;
    private Collection<AreaTourScheduleModel> schedules;
    /**
     * Built once in the constructor, with one entry per history model; a null model becomes a null
     * entry.
     */
    private Collection<HistoryAreaTourModelWageResult> historyResult;

    public AreaScheduleEntity(AreaObjectModel area, Date date, boolean fixDuration, Collection<AreaTourScheduleModel> schedules,
            Collection<HistoryAreaTourModel> historys, ModelEnviroment modelEnviroment) {
        this.area = area;
        this.date = date;
        // The map groups relations by delivery round. Only the first relation of each round is
        // kept, and a round with a null or empty list contributes null. That null is removed after
        // collecting.
        Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> drrMap = AreaObjectModelUtil.getRoundRelations(area,
                date, true);
        roundRels = drrMap.keySet().stream().map(e -> {
            DeliveryRoundRelationModel drr = null;
            if (drrMap.get(e) != null && !drrMap.get(e).isEmpty()) {
                drr = drrMap.get(e).get(0);
            }
            return drr;
        }).collect(Collectors.toSet());
        roundRels.remove(null);
        // Null inputs become empty sets, so the schedule and history loops never iterate a null
        // collection.
        this.schedules = schedules == null ? Collections.emptySet() : schedules;
        historys = historys == null ? Collections.emptySet() : historys;
        historyResult = new HashSet<HistoryAreaTourModelWageResult>(historys.size());
        CollectionUtil.transform(historys, historyResult,
                new Transformer<HistoryAreaTourModel, HistoryAreaTourModelWageResult>() {

                    @Override
                    public HistoryAreaTourModelWageResult transform(HistoryAreaTourModel t) {
                        // The callers are fetched for each history; fixDuration, the weight
                        // parameter and the tour caller go into every wage result.
                        TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
                        ProductWeightParameter pwp = modelEnviroment.getAllCaller().getWageCaller()
                                .getProductWeightParameter();
                        return t == null ? null
                                : new HistoryAreaTourModelWageResult(t, fixDuration, pwp, tourCaller);
                    }
                });
    }

    public AreaObjectModel getArea() {
        return area;
    }

    public Collection<AreaTourScheduleModel> getModel() {
        return schedules;
    }

    public Collection<HistoryAreaTourModelWageResult> getHistoryResult() {
        return historyResult;
    }

    /**
     * Returns for each delivery round relation of the area the newest matching
     * schedule and a matching history result.
     * 
     * @return map of round relation to schedule and history result
     */
    public Map<DeliveryRoundRelationModel, Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> getAllElements() {
        Map<DeliveryRoundRelationModel, Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> map = new HashMap<>();
        for (DeliveryRoundRelationModel rel : getRoundRels()) {
            DeliveryRoundModel round = rel.getDeliveryRound();
            // Relations without a delivery round or without a parameter get no entry in the map.
            if (round == null || rel.getParameter() == null) {
                continue;
            }

            // find schedule
            AreaTourScheduleModel foundSchedule = null;
            for (AreaTourScheduleModel schedule : schedules) {
                // Schedules whose round relation has no parameter are ignored. Among the rest for
                // the same round, a strictly later creation date replaces the current pick, so on
                // equal dates the one iterated first stays.
                if (schedule.getDeliveryRound().getParameter() == null) {
                    continue;
                }
                if (round.equals(schedule.getDeliveryRound().getDeliveryRound())) {
                    if (foundSchedule == null
                            || foundSchedule.getCreationDate().before(schedule.getCreationDate())) {
                        foundSchedule = schedule;
                    }
                }
            }

            // find history
            HistoryAreaTourModelWageResult foundHistory = null;
            for (HistoryAreaTourModelWageResult result : historyResult) {
                String deliveryRound = result.getModel().getDeliveryRound();
                // Histories match when the round's name equals the history's round string. The
                // first match stays unless its length is null, in which case a later match
                // replaces it.
                if (round.getName().equals(deliveryRound)) {
                    if (foundHistory == null || foundHistory.getModel().getLength() == null) {
                        foundHistory = result;
                    }
                }
            }

            // Either part of the pair may be null when nothing matched.
            map.put(rel, new Tupel<>(foundSchedule, foundHistory));
        }
        return map;
    }

    public Date getDate() {
        return date;
    }

    public Collection<DeliveryRoundRelationModel> getRoundRels() {
        return roundRels == null ? Collections.<DeliveryRoundRelationModel> emptySet() : roundRels;
    }
}
