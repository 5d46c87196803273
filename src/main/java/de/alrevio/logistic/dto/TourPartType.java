/*
 * Tells whether a tour part links towards the previous part, the next one, both or neither;
 * LINK_BOTH answers true to both checks and NO_LINK to neither.
 */
package de.alrevio.logistic.dto;

public enum TourPartType {
    
    /**
     * Kette Des Vorgängers wird zu dieser verbunden.
     */
    LINK_PRED,
    LINK_NEXT,
    
    LINK_BOTH,
    NO_LINK;
    
    
    public boolean isLinkPred(){
        switch(this){
        case LINK_BOTH:
        case LINK_PRED:
            return true;
        default:
            return false;
        }
    }
    
    public boolean isLinkNext(){
        switch(this){
        case LINK_BOTH:
        case LINK_NEXT:
            return true;
        default:
            return false;
        }
    }
    
}
