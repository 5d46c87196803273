package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

// GENERATOR: DtoInterface
public interface CustomerMailContactDto extends Dto {
}
