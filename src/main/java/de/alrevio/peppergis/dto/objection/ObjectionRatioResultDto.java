/*
 * Serializable result holding five lists: id collections, batch sizes, objection id collections,
 * invalid-sample flags and double values. Only the id list is created on demand; the other four
 * stay null until a setter supplies them.
 */
package de.alrevio.peppergis.dto.objection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ObjectionRatioResultDto implements Serializable {

    private static final long serialVersionUID = -4829310423265273927L;

    private List<Collection<Long>> ids;
    private List<Integer> batchSizes;
    private List<Collection<Long>> objectionIds;
    private List<Boolean> invalidSample;
    private List<Double> doubleValues;

    /**
     * Creates an empty ArrayList on the first call and keeps it, so callers fill it through the
     * returned reference. There is no setter for this list.
     */
    public List<Collection<Long>> getIds() {
        if (ids == null) {
            ids = new ArrayList<Collection<Long>>();
        }
        return ids;
    }

    public List<Integer> getBatchSizes() {
        return batchSizes;
    }

    public void setBatchSizes(final List<Integer> batchSizes) {
        this.batchSizes = batchSizes;
    }

    public List<Collection<Long>> getObjectionIds() {
        return objectionIds;
    }

    public void setObjectionIds(final List<Collection<Long>> objectionIds) {
        this.objectionIds = objectionIds;
    }

    public List<Boolean> getInvalidSample() {
        return invalidSample;
    }

    public void setInvalidSample(final List<Boolean> invalidSample) {
        this.invalidSample = invalidSample;
    }

    public List<Double> getDoubleValues() {
        return doubleValues;
    }

    public void setDoubleValues(final List<Double> doubleValues) {
        this.doubleValues = doubleValues;
    }

}
