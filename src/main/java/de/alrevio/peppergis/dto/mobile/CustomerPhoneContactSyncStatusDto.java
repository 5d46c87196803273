/*
 * Empty Dto subtype implemented by both phone-contact sync status classes.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.Dto;

public interface CustomerPhoneContactSyncStatusDto extends Dto {

}
