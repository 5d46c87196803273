/*
 * Deliverer absence statuses; list() returns only ILLNESS and VACATION, leaving out RETRAINING.
 */
package de.alrevio.peppergis.type;

import de.alrevio.util.collection.CollectionUtil;

import java.util.List;

public enum DelivererStatus {

	ILLNESS,
	VACATION,
	RETRAINING;
	
	public static List<DelivererStatus> list() {
		return CollectionUtil.buildArrayList(
			ILLNESS, 
			VACATION
			);
	}
}
