/*
 * Marker type with no methods of its own, shared by the mail configuration forms.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.Dto;

public interface MailConfigDto
		extends Dto {
}
