/*
 * Declares no members of its own; it only extends Dto to name a distinct type.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface LetterDto extends Dto {

}
