package de.alrevio.peppergis.client.manager.model;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ModelBucket;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

/**
 * 
 * Abstract Model to withhold objects identified by time and another dimension. You set the time dimension and the
 * second dimension will be added dynamically.
 *
 * It uses a callback for the client of this model, to extract objects from other source.
 * 
 * Note: <U> is the result of prepare and will be passed into callback.
 *
 * If you have more then one time dimension (for example Tour and Drop) you have to instanciate this class twice (each
 * time with the times from drop or tour).
 *
 */
public abstract class AbstractTimeObjectBucketModel<S, T, U> {
    /**
     * Objects are kept per pair of bucket index and second-dimension object. A pair with no entry
     * has never been fetched.
     */
    private TimeExtractor<S> timeExtractor;
    private Map<Tupel<Integer, T>, Set<S>> bucketTimeObjects = new HashMap<>();
    /**
     * Objects added before their bucket was fetched. They are merged into the fetched set later so
     * they are not lost.
     */
    private Map<Tupel<Integer, T>, Set<S>> notLoadedMap = new HashMap<>();
    private TimeDimension timeDimension;
    /**
     * Maps a bucket index to its half-open [start, end) time range, filled on demand.
     */
    private Map<Integer, Tupel<Date, Date>> indexCache = new HashMap<>();
    protected ModelEnviroment modelEnviroment;
    private ModelBucket modelBucket;

    public AbstractTimeObjectBucketModel(TimeExtractor<S> timeExtractor, TimeDimension timeDimension,
            ModelEnviroment modelEnviroment) {
        this.timeExtractor = timeExtractor;
        this.timeDimension = timeDimension;
        this.modelEnviroment = modelEnviroment;
        modelBucket = new ModelBucket(this.modelEnviroment);
    }

    /**
     * You can create a structure needed for retrieve the <Map<T, Collection<S>>, which will be used in callback.
     *
     * @param timeDimenObjects
     * @param from
     * @param to
     * @return anything you need later on
     */
    public U prepare(Collection<T> timeDimenObjects, Date from, Date to) {
        // The default prepares nothing, so callback receives null unless this is overridden.
        return null;
    }

    /**
     * Fetches the objects of a single bucket.
     *
     * @param timeDimenObjects
     * @param from
     * @param to
     * @param prepared         a result of prepare
     * @return map of timeDimenObject and collection of related non time objects
     */
    protected abstract Map<T, Collection<S>> callback(Collection<T> timeDimenObjects, Date from, Date to,
            U prepared);

    public void addObject(T object, S addObject) {
        // Removing first keeps an object whose time changed from staying in its old bucket. An
        // object without a time is only removed, never re-added.
        removeObject(addObject);
        Date extractTime = extractTime(addObject);
        Integer index = getBucketIndex(extractTime, extractTime).getElement1();
        if (index != null) {
            Tupel<Integer, T> key = new Tupel<>(index, object);
            Set<S> tmpSet = bucketTimeObjects.get(key);
            if (tmpSet != null) {
                tmpSet.add(addObject);
            } else {
                Set<S> notloaded = notLoadedMap.get(key);
                if (notloaded == null) {
                    notloaded = new HashSet<>();
                }
                notloaded.add(addObject);
                notLoadedMap.put(key, notloaded);
            }
        }
    }

    /**
     * @param addObject
     * @return null save time of an add object.
     */
    public Date extractTime(S addObject) {
        if (addObject == null) {
            return null;
        } else {
            return timeExtractor.getTime(addObject);
        }
    }

    protected Map<T, Collection<S>> findBuckets(Collection<T> timeDimenObjects, Date from, Date to) {
        Map<T, Collection<S>> result = new HashMap<>();
        Tupel<Integer, Integer> indexTupel = getBucketIndex(from, to);
        if (indexTupel.getElement1() != null) {
            // Over cache prepared param for fetchObjects
            Set<T> tmpList = new HashSet<>();
            for (int index = indexTupel.getElement1(); index <= indexTupel.getElement2(); index++) {
                Set<T> tmpNullTs = getNullTs(timeDimenObjects, result, index);
                tmpList.addAll(tmpNullTs);
            }
            U result2 = prepare(tmpList, from, to);
            for (int index = indexTupel.getElement1(); index <= indexTupel.getElement2(); index++) {
                // getNullTs runs a second time and re-adds loaded sets to the result. The result
                // holds hash sets, so this adds no duplicates.
                Set<T> getNullTs = getNullTs(timeDimenObjects, result, index);
                if (!getNullTs.isEmpty()) {
                    Map<T, Collection<S>> callback = fetchObjects(getNullTs, index, result2);
                    for (T deliverer : getNullTs) {
                        // Only objects the callback returned are cached. Any others stay unloaded
                        // and are asked for again on the next call.
                        if (callback.keySet().contains(deliverer)) {
                            Tupel<Integer, T> key = new Tupel<Integer, T>(index, deliverer);
                            HashSet<S> collection = new HashSet<>(callback.get(deliverer));
                            Set<S> set = notLoadedMap.remove(key);
                            if (set != null) {
                                collection.addAll(set);
                            }
                            bucketTimeObjects.put(key, collection);
                            Collection<S> collections = result.get(deliverer);
                            if (collections == null) {
                                collections = new HashSet<>();
                                result.put(deliverer, collections);
                            }
                            collections.addAll(collection);
                        }
                    }
                }
            }
        }
        return result;
    }

    private Set<T> getNullTs(Collection<T> timeDimenObjects, Map<T, Collection<S>> result, int index) {
        Set<T> getNullTs = new HashSet<>();
        for (T object : timeDimenObjects) {
            Tupel<Integer, T> key = new Tupel<>(index, object);
            Set<S> set = bucketTimeObjects.get(key);
            if (set == null) {
                getNullTs.add(object);
            } else {
                Collection<S> collection = result.get(object);
                if (collection == null) {
                    collection = new HashSet<>();
                    result.put(object, collection);
                }
                collection.addAll(set);
            }
        }
        return getNullTs;
    }

    /**
     * @param from
     * @param to
     * @return start index and end index, if both is not null it is save to use both indexes for buckets
     */
    private Tupel<Integer, Integer> getBucketIndex(Date from, Date to) {
        Tupel<Integer, Integer> tupel = new Tupel<Integer, Integer>(null, null);
        // A missing date or a reversed range gives null indexes, so callers skip any lookup. The
        // bounds are inclusive.
        if (from != null && to != null && (!to.before(from))) {
            tupel.setElement1(getBucketIndex(from));
            tupel.setElement2(getBucketIndex(to));
        }
        return tupel;
    }

    private int getBucketIndex(Date from) {
        int foundIndex = -1;
        for (Integer index : indexCache.keySet()) {
            Tupel<Date, Date> datTupel = indexCache.get(index);
            if (!from.before(datTupel.getElement1())
                    && datTupel.getElement2().after(from)) {
                foundIndex = index;
                break;
            }
        }
        // Steps from the origin one bucket at a time, backward for times before it. With unit DATE
        // and amount 7, bucket 0 covers origin to origin plus 7 days, so a time 10 days after the
        // origin gets index 1 and a time 3 days before it index -1.
        if (foundIndex < 0) {
            int unit = timeDimension.getUnit();
            int amount = timeDimension.getAmount();
            Date origin = timeDimension.getOrigin();
            Calendar calStart = Calendar.getInstance();
            calStart.setTime(origin);
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTime(origin);
            calEnd.add(unit, amount);

            foundIndex = 0;
            while (from.before(calStart.getTime())) {
                foundIndex--;
                calStart.add(unit, -amount);
                calEnd.add(unit, -amount);
            }
            while (from.before(calStart.getTime()) || !calEnd.getTime().after(from)) {
                foundIndex++;
                calStart.add(unit, amount);
                calEnd.add(unit, amount);
            }
            indexCache.put(foundIndex, new Tupel<Date, Date>(calStart.getTime(), calEnd.getTime()));
            return foundIndex;
        } else {
            return foundIndex;
        }
    }

    private Map<T, Collection<S>> fetchObjects(Collection<T> timeDimenObjects, Integer index, U prepared) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(timeDimension.getOrigin());
        // Jumps straight to the bucket start instead of stepping, giving the same range as in
        // indexCache.
        calStart.add(timeDimension.getUnit(), index * timeDimension.getAmount());
        Date from = calStart.getTime();
        calStart.add(timeDimension.getUnit(), timeDimension.getAmount());
        Date to = calStart.getTime();

        return callback(timeDimenObjects, from, to, prepared);
    }

    /**
     * @param updated
     * @return true if the collection was changed
     */
    public boolean removeObject(S updated) {
        // Fetched buckets and objects still waiting in notLoadedMap are searched.
        boolean result = false;
        for (Set<S> colections : bucketTimeObjects.values()) {
            boolean remove = colections.remove(updated);
            result |= remove;
        }
        for (Set<S> colections : notLoadedMap.values()) {
            boolean remove = colections.remove(updated);
            result |= remove;
        }
        return result;
    }

    public Collection<S> getAllObject() {
        Collection<S> result = new HashSet<>();
        for (Set<S> colections : bucketTimeObjects.values()) {
            result.addAll(colections);
        }
        return result;
    }

    public void clear() {
        // Fetched buckets are forgotten and fetched again on next use. Pending objects and the
        // index cache are kept.
        bucketTimeObjects.clear();
    }

    public void clear(T deliverer) {
        if (deliverer == null)
            return;
        // Keys are collected first, because removing while iterating the key set would throw
        // ConcurrentModificationException.
        Collection<Tupel<Integer, T>> del = new HashSet<>();
        bucketTimeObjects.keySet().forEach(o -> {
            if (deliverer.equals(o.getElement2()))
                del.add(o);
        });
        del.forEach(o -> {
            bucketTimeObjects.remove(o);
        });
    }

    public ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    public ModelBucket getModelBucket() {
        return modelBucket;
    }
}
