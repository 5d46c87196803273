/*
 * Names the optimization algorithms and answers three questions about each. withSide is true only
 * for the four street-side variants. getTimeType maps DEFAULT, DEFAULT_SEGMENT_MIDDLE and
 * CLUSTERING to their time-based counterparts and leaves every other value unchanged, and
 * isTimeType is true only for those three counterparts.
 */
package de.alrevio.logistic.dto;

public enum OptimizationAlgorithmType {
    DEFAULT,
    CHRISTOFIDES,
    DEFAULT_SEGMENT_MIDDLE,
    CLUSTERING,
    NONE,
    DEFAULT_STREET_SIDE,
    CLUSTERING_STREET_SIDE,
    TOURPARTS_SEGMENT_MIDDLE,
    TIME_WINDOW,
    AREA_GROUP_DEFAULT,
    AREA_GROUP_SIDE, 
    AREA_LINK_DEFAULT,
    AREA_LINK_SIDE,
    DEFAULT_TIME,
    SEGMENT_TIME,
    CLUSTERING_TIME;
    
    public boolean withSide(){
        switch(this){
        case DEFAULT:
        case DEFAULT_TIME:
        case CHRISTOFIDES:
        case DEFAULT_SEGMENT_MIDDLE:
        case SEGMENT_TIME:
        case CLUSTERING:
        case CLUSTERING_TIME:
        case TOURPARTS_SEGMENT_MIDDLE:
        case TIME_WINDOW:    
        case AREA_GROUP_DEFAULT:
        case AREA_LINK_DEFAULT:
        case NONE:
            return false;
            
        case CLUSTERING_STREET_SIDE:
        case DEFAULT_STREET_SIDE:
        case AREA_GROUP_SIDE:
        case AREA_LINK_SIDE:
            return true;
        // Unreachable for the constants listed; any constant without a case would count as having
        // no side.
        default:
            return false;
        }
    }
    
    public OptimizationAlgorithmType getTimeType(){
        switch(this){
        case DEFAULT:
            return DEFAULT_TIME;
            
        case DEFAULT_SEGMENT_MIDDLE:
            return SEGMENT_TIME;
            
        case CLUSTERING:
            return CLUSTERING_TIME;
        default:
            // Time types map to themselves, so calling this twice gives the same result as calling
            // it once.
            return this;
        }
    }
    
    public boolean isTimeType(){
        switch(this){
        case DEFAULT_TIME:
        case SEGMENT_TIME:
        case CLUSTERING_TIME:
            return true;
        default:
            return false;
        }
    }
}
