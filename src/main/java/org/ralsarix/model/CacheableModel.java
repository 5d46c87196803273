/*
 * Model contract that adds a numeric id and controls for deferred loading.
 */
package org.ralsarix.model;

public interface CacheableModel extends Model {

    Long getId();
    void setId(long id);
    void setOnlyDeferred(boolean deferred);
    void deferLoadedValues();
}
