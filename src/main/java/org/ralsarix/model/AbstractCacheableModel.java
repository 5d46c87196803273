package org.ralsarix.model;

/**
 * A model with a numeric id; the id stays null until set.
 */
public abstract class AbstractCacheableModel extends AbstractModel implements CacheableModel {

    private Long id;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }
}
