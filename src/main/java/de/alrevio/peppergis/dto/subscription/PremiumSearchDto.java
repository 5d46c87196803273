package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

/**
 * Search DTO for the entity Premium; carries no id, version or replaceId.
 *
 */
public class PremiumSearchDto implements Dto {
    private static final long serialVersionUID = -6474689234999383555L;

    /**
     * All three getters return null on every call; callers must not unbox or dereference them.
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
