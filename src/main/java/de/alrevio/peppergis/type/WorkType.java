package de.alrevio.peppergis.type;

/**
 * Constant comments list the fields each operation writes; DELETE marks a subset of ADD's fields
 * as struck, and ACTIVATE and DEACTIVATE both append a reason to ne_memo.
 */
public enum WorkType {
	/** add new parcel name parcels.name + " (Zusatzname " +
	 * uuid_single_request.payload->'parcelAdditionRequest'->>'neuBezeichnungName' +
	 * ")" kgz +  neuBezeichnungZaehler + neuBezeichnungNenner
	 * eiAddress 
	 * eiHouseNumber 
	 * eiHouseNumberAddition 
	 * eiPostalcode 
	 * b2_realty_object 
	 * associateSuborder 
	 * area_name 
	 * ne_memo 
	 * ri_memo 
	 */
	ADD,
	/** 
	 * grundBuchFolge
	 */
	UPDATE,
	/** 
	 * struck parcel name
	 * struck kgz +  neuBezeichnungZaehler + neuBezeichnungNenner
	 * struck eiAddress 
	 * struck eiHouseNumber 
	 * struck eiHouseNumberAddition 
	 * struck eiPostalcode 
	 */
	DELETE,
	/**
	 *  add remove_request->>'reason' to ne_memo
	 */
	ACTIVATE,
	/**
	 *  add remove_request->>'reason' to ne_memo
	 */
	DEACTIVATE
}
