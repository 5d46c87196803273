package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

/**
 * Search DTO for the entity ProductEntity; carries no id, version or replaceId.
 *
 */
public class ProductEntitySearchDto implements Dto {
    private static final long serialVersionUID = -212612995939906412L;

    /**
     * Every getter here returns null on every call; unboxing or dereferencing the result throws.
     */
    @Override
    public Long getVersion() {
        return null;
    }

    @Override
    public Long getId() {
        return null;
    }

    @Override
    public Long getReplaceId() {
        return null;
    }
}
