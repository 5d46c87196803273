/*
 * Serializable read-only access to a prefix, a suffix and a digit count.
 */
package de.alrevio.peppergis.dto;

import java.io.Serializable;

public interface NumberGeneratorOptions extends Serializable {
	public String getPrefix();
	public String getSuffix();
	public int getDigitCount();
}
