/*
 * Works out the delivery POI relations for a distribution order's area relations, and checks
 * whether adding areas would push a POI over its per-area order limit. For the relations, each
 * area is resolved to a POI through a date-keyed cache, the area relations are grouped by POI and
 * their delivery counts summed. Groups with no POI relations yet get fresh ones; otherwise the
 * stored amounts are shifted to match the new count. Deletes, updates and creates go through
 * Consumers, which the public entry point fills with direct model changes. The limit check uses
 * the same cache lookup and compares counts of active orders plus one against the POI's maximum.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.deliveryproductionlocation;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.poi.DistributionOrderPoiSettings;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Quad;

public class DistributionOrderDeliveryProductionLocationUtil {
    /**
     * Wires the plain model-mutating helpers in as the delete, update and create actions. The Quad
     * elements are unpacked in the same order as the helper parameters.
     */
    public static Map<PoiModel, Collection<DistributionOrderAreaPoiRelationModel>> doDefaultValues2(DistributionOrderModel distributionOrder, ModelBucket modelBucket, DistributionOrderModelUtil.CountCache countCache, DistributionOrderDeliveryLocationPoiCache poiCache){

        return doDefaultValues2(
                distributionOrder,
                modelBucket,
                countCache,
                poiCache,
                DistributionOrderDeliveryProductionLocationUtil::deletePlain,
                qP -> {
                    updateRelPlain(qP.getElement1(), qP.getElement2(), qP.getElement3(), qP.getElement4());
                },
                qP -> {
                    createInitialPoiRelPlain(qP.getElement1(), qP.getElement2(), qP.getElement3(), qP.getElement4());
                });

    }

    /**
     * Returns, for each resolved POI, the POI relations held by its area relations after they have
     * been created or synced.
     */
    private static Map<PoiModel, Collection<DistributionOrderAreaPoiRelationModel>> doDefaultValues2(DistributionOrderModel distributionOrder, ModelBucket modelBucket, DistributionOrderModelUtil.CountCache countCache, DistributionOrderDeliveryLocationPoiCache poiCache, Consumer<DistributionOrderAreaPoiRelationModel> deleter, Consumer<Quad<PoiModel, Integer, DistributionOrderAreaPoiRelationModel, Date>> updater, Consumer<Quad<PoiModel, DistributionOrderAreaRelationModel, Integer, Date>> creator){

        // Despite its name, this groups area relations by their resolved POI; the counts are
        // summed later, per group.
        Map<PoiModel, Collection<DistributionOrderAreaRelationModel>> countMap = new HashMap<>();
        Date date = distributionOrder.getDeliveryDate();
        distributionOrder.iterableDistributionOrderAreaRelations().forEach(rel -> {
            AreaObjectModel areaObj = rel.getArea();
            // Area relations without an area are skipped, so they get no POI relations and add
            // nothing to the result.
            if(areaObj != null){
                // A null holder means a cache miss, while a holder wrapping null is a cached "no
                // POI" answer that is not looked up again.
                Holder<PoiModel> holder = poiCache.get(areaObj, date);
                PoiModel poi;
                if(holder == null){
                    // The lookup can change the cache's default POI, so the previous value is
                    // captured first and put back afterwards, but only when it was non-null.
                    Holder<Holder<PoiModel>> defaultPoiHolder = new Holder<>(poiCache.getDefaultPoi());
                    poi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(areaObj, date, modelBucket);
                    // Even a null result is cached, wrapped in a Holder, so later areas on the
                    // same date skip the lookup.
                    poiCache.put(areaObj, date, new Holder<>(poi));
                    //fix side effect
                    Holder<PoiModel> defaultPoi = defaultPoiHolder.getElement();
                    if(defaultPoi != null){
                        poiCache.setDefaultPoi(defaultPoi.getElement());
                    }
                } else {
                    poi = holder.getElement();
                }

                // Areas that resolve to no POI are left out of the grouping and the result.
                if(poi != null){
                    Collection<DistributionOrderAreaRelationModel> areaRels = countMap.get(poi);
                    if(areaRels == null){
                        areaRels = new LinkedList<>();
                        countMap.put(poi, areaRels);
                    }
                    areaRels.add(rel);
                    countMap.put(poi, areaRels);
                }



            }
        });

        //sync with existing
        Map<PoiModel, Collection<DistributionOrderAreaPoiRelationModel>> map = new HashMap<>();
        countMap.forEach((poi, relCol) -> {

            // Sum of the calculation-use delivery counts of every area in the group, e.g. areas
            // counting 300 and 200 give 500.
            int count = 0;
            for (DistributionOrderAreaRelationModel rel : relCol) {
                AreaObjectModel area = rel.getArea();
                if(area != null){
                    count += DistributionOrderModelUtil.getDeliveryCount(area, distributionOrder.getProduct(), distributionOrder.getDeliveryDate(), distributionOrder.getDistributionOrderCountingType(), new DistributionOrderCountingUseType[]{DistributionOrderCountingUseType.CALCULATION}, modelBucket.getModelEnviroment().getAllCaller().getAreaCaller(), countCache);
                }
            }

            // Pre-filled with an empty list for every type, so the get() below never returns null.
            // An area relation holding two POI relations of one type is listed twice for that
            // type.
            Map<DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaRelationModel>> existing = new EnumMap<>(DistributionOrderDeliveryProductionPoiType.class);
            for (DistributionOrderDeliveryProductionPoiType type : DistributionOrderDeliveryProductionPoiType.values()) {
                existing.put(type, new LinkedList<>());
            }

            relCol.forEach(areaRel -> {
                if(!areaRel.isDistributionOrderAreaPoiRelationsEmpty()){
                    areaRel.iterableDistributionOrderAreaPoiRelations().forEach(poiRel -> {
                        existing.get(poiRel.getType()).add(areaRel);
                    });
                }

            });


            // True only when no area relation in this group has any POI relation yet.
            boolean nothing = true;
            for (Collection<DistributionOrderAreaRelationModel> col : existing.values()) {
                if(!col.isEmpty()){
                    nothing = false;
                    break;
                }
            }
            if(nothing){
                fillInit(poi, relCol, count, date, creator);
            } else {
                //sync
                syncValues(poi, existing, relCol, count, date, deleter, updater, creator);

            }

            //collect the poi relations
            List<DistributionOrderAreaPoiRelationModel> poiRels = new LinkedList<>();
            // Collected after the create or sync step, from whatever each area relation iterates
            // at that point.
            relCol.forEach(areaRel -> {
                areaRel.iterableDistributionOrderAreaPoiRelations().forEach(poiRel -> {
                    poiRels.add(poiRel);
                });
            });
            map.put(poi, poiRels);

        });

        return map;
    }

    /**
     * Reads one amount per type, sums them as the current total and moves the difference to the
     * new count. Example with two types A then B in enum order, amounts 300 and 100: count 500
     * gives diff 100, added to A, so A=400, B=100. Count 250 gives diff -150, taken from the back:
     * B becomes 0 and 50 remains, then A becomes 250.
     */
    private static void syncValues(PoiModel poi, Map<DistributionOrderDeliveryProductionPoiType, Collection<DistributionOrderAreaRelationModel>> existing, Collection<DistributionOrderAreaRelationModel> all, int count, Date date, Consumer<DistributionOrderAreaPoiRelationModel> deleter, Consumer<Quad<PoiModel, Integer, DistributionOrderAreaPoiRelationModel, Date>> updater, Consumer<Quad<PoiModel, DistributionOrderAreaRelationModel, Integer, Date>> creator) {
        Map<DistributionOrderDeliveryProductionPoiType, Integer> countMap = new EnumMap<>(DistributionOrderDeliveryProductionPoiType.class);
        Holder<Integer> total = new Holder<>(0);
        // EnumMap iterates in enum order, so the first type found later is the first declared one.
        existing.forEach( (type, relCol) -> {
            if(!relCol.isEmpty()){
                // Only the first area relation listed for a type is read. Amounts on other area
                // relations of the same type are not added to the total.
                DistributionOrderAreaRelationModel rel = relCol.iterator().next();
                Iterable<DistributionOrderAreaPoiRelationModel> iterable = rel.iterableDistributionOrderAreaPoiRelations();
                for (DistributionOrderAreaPoiRelationModel poiRel : iterable) {
                    if(type == poiRel.getType()){
                        Integer poiAmount = poiRel.getAmount();
                        total.setElement(total.getElement() + poiAmount);
                        countMap.put(type, poiAmount);
                        break;
                    }
                }
            }
        });

        int totalAmount = total.getElement();
        int diff = count - totalAmount;
        DistributionOrderDeliveryProductionPoiType[] typeArray = DistributionOrderDeliveryProductionPoiType.values();
        // A surplus goes entirely to the first declared type that has an amount; types without an
        // amount stay absent.
        if(diff > 0){
            //update first
            for (DistributionOrderDeliveryProductionPoiType type : typeArray) {
                Integer amount = countMap.get(type);
                if(amount != null){
                    countMap.put(type, amount + diff);
                    break;
                }
            }

        } else if(diff < 0){
            diff = Math.abs(diff);
            // A shortfall is taken from the last declared type backwards, clamping each at zero
            // and carrying the rest on. Once diff reaches 0, later types lose nothing.
            for (int i = typeArray.length-1; i >= 0; i--) {
                DistributionOrderDeliveryProductionPoiType type = typeArray[i];
                Integer amount = countMap.get(type);
                if(amount != null){
                    int nAmount = amount - diff;
                    if(nAmount < 0) {
                        diff = Math.abs(nAmount);
                        nAmount = 0;
                    } else {
                        diff = 0;
                    }
                    countMap.put(type, nAmount );
                }
            }
        }

        // The POI relations are attached before updateRel iterates them for each area relation.
        prepareRels(all);

        // Each area relation in the group receives the same per-type amounts from countMap.
        all.forEach(rel -> {

            updateRel(rel, poi, countMap, date, deleter, updater, creator);

        });



    }

    private static void prepareRels(Collection<DistributionOrderAreaRelationModel> all){
        DistributionOrderAreaRelationModelImpl.attachDistributionOrderAreaPoiRelations(all);
        Set<DistributionOrderAreaPoiRelationModel> allPoiRels = new HashSet<>();
        all.forEach(rel -> {
            rel.iterableDistributionOrderAreaPoiRelations().forEach(poiRel -> {
                allPoiRels.add(poiRel);
            });
        });

    }

    /**
     * Aligns one area relation with countMap: it keeps at most one POI relation per type, drops
     * types countMap lacks, and updates or creates the rest.
     */
    private static void updateRel(DistributionOrderAreaRelationModel rel,  PoiModel poi, Map<DistributionOrderDeliveryProductionPoiType, Integer> countMap, Date date, Consumer<DistributionOrderAreaPoiRelationModel> deleter, Consumer<Quad<PoiModel, Integer, DistributionOrderAreaPoiRelationModel, Date>> updater, Consumer<Quad<PoiModel, DistributionOrderAreaRelationModel, Integer, Date>> creator){


        List<DistributionOrderAreaPoiRelationModel> toDelete = new LinkedList<>();
        Map<DistributionOrderDeliveryProductionPoiType, DistributionOrderAreaPoiRelationModel> currentMap = new EnumMap<>(DistributionOrderDeliveryProductionPoiType.class);
        rel.iterableDistributionOrderAreaPoiRelations().forEach(poiRel -> {
            DistributionOrderDeliveryProductionPoiType type = poiRel.getType();
            // The second and later POI relations of a type, in iteration order, are queued for
            // deletion.
            if(currentMap.containsKey(type)){
                //double
                toDelete.add(poiRel);
            } else {
                currentMap.put(type, poiRel);
            }
        });
        DistributionOrderDeliveryProductionPoiType[] typeArray = DistributionOrderDeliveryProductionPoiType.values();
        for (DistributionOrderDeliveryProductionPoiType type : typeArray) {
            Integer amount = countMap.get(type);
            DistributionOrderAreaPoiRelationModel currentRel = currentMap.get(type);

            // A type with no amount in countMap has its relation removed from this area relation.
            if(amount == null){
                if(currentRel != null){
                    toDelete.add(currentRel);
                }
            } else {

                if(currentRel == null){
                    // The type has an amount but this area relation has no POI relation for it
                    // yet, so one is created with that amount.
                    createInitialPoiRel(poi, rel, amount, date, creator);
                } else {
                    updateRel(poi, amount, currentRel, date, updater);
                }
            }
        }

        // Deletion runs only after the iteration over the POI relations above has finished, and
        // after all creates and updates.
        toDelete.forEach(poiRel -> delete(poiRel, deleter));


    }

    /**
     * Passes the relation straight to the injected delete action.
     */
    private static void delete(DistributionOrderAreaPoiRelationModel rel, Consumer<DistributionOrderAreaPoiRelationModel> deleter) {
        deleter.accept(rel);
    }

    /**
     * Packs the arguments as (poi, amount, relation, date) for the injected update action.
     */
    private static void updateRel(PoiModel poi, Integer amount, DistributionOrderAreaPoiRelationModel poiRel, Date date, Consumer<Quad<PoiModel, Integer, DistributionOrderAreaPoiRelationModel, Date>> updater) {

        updater.accept(new Quad<>(poi, amount, poiRel, date));
    }

    /**
     * Packs the arguments as (poi, area relation, amount, date) for the injected create action.
     */
    private static void createInitialPoiRel(PoiModel poi, DistributionOrderAreaRelationModel rel, Integer amount, Date date, Consumer<Quad<PoiModel, DistributionOrderAreaRelationModel, Integer ,Date>> creator){
        creator.accept(new Quad<>(poi, rel, amount, date));
    }

    /**
     * Unlinks the relation from its area relation and its POI before deleting it.
     */
    private static void deletePlain(DistributionOrderAreaPoiRelationModel rel){
        rel.setDistributionOrderAreaRelation(null);
        rel.setPoi(null);
        rel.delete();
    }

    /**
     * The date is not used. Setting the POI moves an existing relation to the newly resolved POI.
     */
    private static void updateRelPlain(PoiModel poi, Integer amount, DistributionOrderAreaPoiRelationModel rel, Date dateIn){
        rel.setPoi(poi);
        rel.setAmount(amount);
    }

    /**
     * Each area relation gets the full group count rather than a share, e.g. two areas totalling
     * 500 each get a relation with amount 500.
     */
    private static void fillInit(PoiModel poi, Collection<DistributionOrderAreaRelationModel> rels, int count, Date date, Consumer<Quad<PoiModel, DistributionOrderAreaRelationModel, Integer, Date>> creator) {
        rels.forEach(rel -> {
            createInitialPoiRel(poi, rel, count, date, creator);
        });
    }

    /**
     * New relations are always of type DELIVERY, linked to the area relation and the POI, with
     * delivery amount and weight left null.
     */
    private static void createInitialPoiRelPlain(PoiModel poi, DistributionOrderAreaRelationModel rel, int count, Date date){
        DistributionOrderAreaPoiRelationModel distributionOrderAreaPoiRelationModel = new DistributionOrderAreaPoiRelationModelImpl();
        distributionOrderAreaPoiRelationModel.setAmount(count);
        distributionOrderAreaPoiRelationModel.setDeliveryAmount(null);
        distributionOrderAreaPoiRelationModel.setDistributionOrderAreaRelation(rel);

        distributionOrderAreaPoiRelationModel.setPoi(poi);
        distributionOrderAreaPoiRelationModel.setType(DistributionOrderDeliveryProductionPoiType.DELIVERY);
        distributionOrderAreaPoiRelationModel.setWeight(null);
    }




    /**
     * No order is given, so null is passed as the order id to the count query.
     */
    public static Map<AreaObjectModel, Boolean> isExceededDistributionOrderCountIfAdded(Collection<AreaObjectModel> areaObjs, Date date, DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket){

        return isExceededDistributionOrderCountIfAdded(areaObjs, null, date, poiCache, modelBucket);

    }

    private static Map<AreaObjectModel, Boolean> isExceededDistributionOrderCountIfAdded(Collection<AreaObjectModel> areaObjs, DistributionOrderModel distributionOrderModel, Date date, DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket){
        // Null or empty input gives an empty map, so no area gets an entry.
        if(areaObjs == null || areaObjs.isEmpty()){
            return Collections.emptyMap();
        }

        // Holds only the areas whose POI exists and sets a maximum; all other areas are reported
        // as not exceeded.
        Map<AreaObjectModel, PoiModel> poiMap = getPoiMapForExceedDistributionOrderCount(
                areaObjs,
                date,
                poiCache,
                modelBucket);

        Map<AreaObjectModel, Integer> countMap;

        //finally count
        if(poiMap.isEmpty()){
            //short cut
            countMap = Collections.emptyMap();
        } else {
            // Counts are requested only for the areas that have a limit.
            Set<AreaObjectModel> objs = poiMap.keySet();
            // Counts orders in every status except the three rejected variants and cancelation. It
            // passes the given order's id, or null when none is given.
            countMap = modelBucket.getModelEnviroment().getAllCaller().getDistributionOrderCaller().getDistributionOrderCountsForArea(
                    objs,
                    date,
                    EnumSet.complementOf(EnumSet.of(DistributionOrderStatus.REJECTED,
                            DistributionOrderStatus.REJECTED_BY_CUSTOMER,
                            DistributionOrderStatus.REJECTED_BY_APPLICATION_OWNER,
                            DistributionOrderStatus.CANCELATION)),
                    distributionOrderModel == null ? null : distributionOrderModel.getId(),
                    true);
        }

        Map<AreaObjectModel, Boolean> result = new HashMap<>();

        // Every input area gets an entry, false unless its limit check fails.
        for (AreaObjectModel area : areaObjs) {
            boolean exceeded = false;
            PoiModel poi = poiMap.get(area);
            if(poi != null){
                //check countable
                DistributionOrderPoiSettings settings = new DistributionOrderPoiSettings(poi.getSpecialData());
                Integer maxDistributionOrdersPerArea = settings.getMaxDistributionOrdersPerArea();

                if(maxDistributionOrdersPerArea != null){

                    // An area missing from the counts is treated as having zero orders.
                    Integer count = countMap.get(area);
                    if(count == null){
                        count = 0;
                    }
                    Integer previousCount = count;
                    // Adds the order about to be added. With a maximum of 3, an existing count of
                    // 3 gives 4 and is exceeded, while 2 gives 3 and is not.
                    count = count + 1;
                    if(count > maxDistributionOrdersPerArea){
                        exceeded = true;
                    }


                }
            }

            result.put(area, exceeded);

        }

        return result;

    }

    /**
     * Uses the same cache lookup, with the default-POI restore, as doDefaultValues2. The result
     * holds only areas whose POI is non-null and whose special-data settings define a maximum
     * orders per area.
     */
    public static Map<AreaObjectModel, PoiModel> getPoiMapForExceedDistributionOrderCount(Collection<AreaObjectModel> areaObjs, Date date, DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket){

        Map<AreaObjectModel, PoiModel> poiMap = new HashMap<>();

        for (AreaObjectModel areaObj : areaObjs) {
            Holder<PoiModel> holder = poiCache.get(areaObj, date);
            PoiModel poi;
            if(holder == null){
                Holder<Holder<PoiModel>> defaultPoiHolder = new Holder<>(poiCache.getDefaultPoi());
                poi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(areaObj, date, modelBucket);
                poiCache.put(areaObj, date, new Holder<>(poi));
                //fix side effect
                Holder<PoiModel> defaultPoi = defaultPoiHolder.getElement();
                if(defaultPoi != null){
                    poiCache.setDefaultPoi(defaultPoi.getElement());
                }
            } else {
                poi = holder.getElement();
            }
            if(poi != null){
                DistributionOrderPoiSettings settings = new DistributionOrderPoiSettings(poi.getSpecialData());
                Integer maxDistributionOrdersPerArea = settings.getMaxDistributionOrdersPerArea();

                if(maxDistributionOrdersPerArea != null) {
                    poiMap.put(areaObj, poi);
                }

            }

        }

        return poiMap;

    }


    /**
     * Takes the date from the order's delivery date, so the order must not be null here.
     */
    public static Map<AreaObjectModel, Boolean> isExceededDistributionOrderCountIfAdded(Collection<AreaObjectModel> areaObjs, DistributionOrderModel distributionOrderModel, DistributionOrderDeliveryLocationPoiCache poiCache, ModelBucket modelBucket){

        return isExceededDistributionOrderCountIfAdded(areaObjs, distributionOrderModel, distributionOrderModel.getDeliveryDate(), poiCache, modelBucket);
    }

}
