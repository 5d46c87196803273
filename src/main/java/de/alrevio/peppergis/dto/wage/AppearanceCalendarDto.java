/*
 * Declares no members of its own and only extends Dto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.Dto;

public interface AppearanceCalendarDto extends Dto {

}
