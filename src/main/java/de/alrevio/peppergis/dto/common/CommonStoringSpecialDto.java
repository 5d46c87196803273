/*
 * Marker interface with no members, extending Serializable.
 */
package de.alrevio.peppergis.dto.common;

import java.io.Serializable;

public interface CommonStoringSpecialDto extends Serializable {

}
