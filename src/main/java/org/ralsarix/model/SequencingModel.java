package org.ralsarix.model;

/**
 * A SequencingModel keeps track of the update sequence.
 * 
 */
public interface SequencingModel extends Model {
    
    /**
     * Boxed. AbstractSequencingModel returns 0 before any set.
     */
    Long getUpdateSequence();
    void setUpdateSequence(long seq);
}
