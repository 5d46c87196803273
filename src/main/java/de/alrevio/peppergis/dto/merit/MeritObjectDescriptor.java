/*
 * Describes a merit object by its day, given as a triple of integers, and by a special id.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;

import org.ralsarix.util.datatypes.Tripel;

public interface MeritObjectDescriptor extends Serializable {
	public Tripel<Integer, Integer, Integer> getDay();
	public Integer getSpecialId();
}
