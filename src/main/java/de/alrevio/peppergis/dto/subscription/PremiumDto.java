package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.Dto;

/**
 * Interface of the {@link Dto} classes for the entity Premium.
 *
 */
public interface PremiumDto extends Dto {
}
