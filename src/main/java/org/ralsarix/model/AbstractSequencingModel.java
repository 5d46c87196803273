package org.ralsarix.model;

/**
 * AbstractSequencingModel keeps track of the update sequence and is also a ValueChangeListener that marks
 * the model dirty on every value change.
 */
public abstract class AbstractSequencingModel extends AbstractCacheableModel implements SequencingModel, ValueChangeListener {
    
    /**
     * Starts at 0 until set.
     */
    private long updateSequence;
    protected boolean onlyDeferred = false;

    
    @Override
    public Long getUpdateSequence() {
        return updateSequence;
    }

    @Override
    public void setUpdateSequence(long seq) {
        updateSequence = seq;
    }
    
    @Override
    public void setOnlyDeferred(boolean deferred) {
        this.onlyDeferred = deferred;
    }

    /**
     * Any event, whatever its type, marks this model dirty.
     */
    @Override
    public void valueChanged(ValueChangeEvent e) {
        setDirty(true);
    }
}
