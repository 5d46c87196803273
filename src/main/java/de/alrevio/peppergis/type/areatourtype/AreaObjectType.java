package de.alrevio.peppergis.type.areatourtype;

/**
 * <p>
 * <ul>
 * <li>PARCEL: Die Flaeche soll anhand des Volumens ihrer Parcels betrachtet
 * werden</li>
 * <li>PARCEL_WITHOUT_SUBSCRIPTION: Die Flaeche soll anhand des Volumens ihrer
 * Parcels (abzueglich der Abo-Parcels) betrachtet werden</li>
 * 
 * <li>LETTER: Die Flaeche soll anhand des Volumens ihrer Sendungen betrachtet
 * werden, die nicht an Abos zuzustellen sind.</li>
 * 
 * <li>SUBSCRIPTION: Die Flaeche soll anhand des Volumens ihrer Abo-Parcels
 * betrachtet werden</li>
 * 
 * <li>PARCEL_SUBSCRIPTION: Die Flaeche soll anhand der Summe des Volumens
 * ihrer Parcels oder ihrer Abo-Parcels betrachtet werden</li>
 * 
 * <li>PARCEL_SUBSCRIPTION_LETTER: Die Flaeche soll anhand des Volumens ihrer
 * Parcels oder Sendungen oder Abo-Parcels betrachtet werden</li>
 * 
 * <li>PARCEL_WITH_LETTER, SUBSCRIPTION_WITH_LETTER,
 * PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER Wie PARCEL, SUBSCRIPTION,
 * PARCEL_WITHOUT_SUBSCRIPTION, jedoch zusaetzlich werden auch die direkt
 * zustellbaren Sendungen berechnet</li>
 * 
 * </ul>
 * </p>
 */
public enum AreaObjectType {

	/**
	 * Each constant combines parcel, subscription and letter parts as reported by the isFor
	 * methods, which addNewType uses to pick the merged constant.
	 */
	PARCEL,
	SUBSCRIPTION,
	PARCEL_WITHOUT_SUBSCRIPTION,

	LETTER,

	PARCEL_WITH_LETTER,
	SUBSCRIPTION_WITH_LETTER,
	PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER,

	PARCEL_SUBSCRIPTION,
	PARCEL_SUBSCRIPTION_LETTER;

	/**
	 * @return true, wenn die AreaTour-Calculation Abo-Faelle beruecksichtigt
	 */
	public boolean isForSubscription() {
		// PARCEL_WITHOUT_SUBSCRIPTION and its letter variant count as parcel, never as
		// subscription.
		switch (this) {
		case SUBSCRIPTION:
		case SUBSCRIPTION_WITH_LETTER:
		case PARCEL_SUBSCRIPTION:
		case PARCEL_SUBSCRIPTION_LETTER:
			return true;
		default:
			return false;
		}
	}

	/**
	 * @return true, wenn die AreaTour-Calculation Sendungsfaelle beruecksichtigt
	 */
	public boolean isForLetter() {
		switch (this) {
		case SUBSCRIPTION_WITH_LETTER:
		case PARCEL_SUBSCRIPTION_LETTER:
		case PARCEL_WITH_LETTER:
		case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER:
		case LETTER:
			return true;
		default:
			return false;
		}
	}

	/**
	 * @return true, wenn die AreaTour-Calculation Parcelfaelle beruecksichtigt
	 */
	public boolean isForParcel() {
		switch (this) {
		case PARCEL_SUBSCRIPTION:
		case PARCEL_SUBSCRIPTION_LETTER:
		case PARCEL:
		case PARCEL_WITHOUT_SUBSCRIPTION:
		case PARCEL_WITH_LETTER:
		case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Fuehrt diesen Typ mit einem weiteren Typ zusammen. Passt keine
	 * Kombination, bleibt dieser Typ unveraendert.
	 * 
	 * @param newType
	 *            hinzuzufuegender AreaObjectType
	 * @return die sich ergebende AreaObjectType
	 */
	public AreaObjectType addNewType(final AreaObjectType newType) {
		// A null newType throws NullPointerException at the first isFor call.
		AreaObjectType type = this;

		// The later switches test the running result, so each matching block adds its part to the
		// type built so far. Example: SUBSCRIPTION with PARCEL gives
		// PARCEL_SUBSCRIPTION.
		if (newType.isForParcel()) {
			switch (this) {
			case SUBSCRIPTION:
				type = PARCEL_SUBSCRIPTION;
				break;
			case SUBSCRIPTION_WITH_LETTER:
				type = PARCEL_SUBSCRIPTION_LETTER;
				break;
			case LETTER:
				type = PARCEL_WITH_LETTER;
				break;
			default:
				break;
			}
		}

		if (newType.isForSubscription()) {
			switch (type) {
			case PARCEL:
				type = PARCEL_SUBSCRIPTION;
				break;
			case PARCEL_WITH_LETTER:
				type = PARCEL_SUBSCRIPTION_LETTER;
				break;
			// Merging in subscriptions drops the WITHOUT_SUBSCRIPTION restriction:
			// PARCEL_WITHOUT_SUBSCRIPTION becomes PARCEL_SUBSCRIPTION.
			case PARCEL_WITHOUT_SUBSCRIPTION:
				type = PARCEL_SUBSCRIPTION;
				break;
			case PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER:
				type = PARCEL_SUBSCRIPTION_LETTER;
				break;
			case LETTER:
				type = SUBSCRIPTION_WITH_LETTER;
				break;
			default:
				break;
			}			
		}

		// Types that already include the added part, such as PARCEL_SUBSCRIPTION_LETTER, fall to
		// default and stay unchanged.
		if (newType.isForLetter()) {
			switch (type) {
			case PARCEL:
				type = PARCEL_WITH_LETTER;
				break;
			case PARCEL_WITHOUT_SUBSCRIPTION:
				type = PARCEL_WITHOUT_SUBSCRIPTION_WITH_LETTER;
				break;
			case PARCEL_SUBSCRIPTION:
				type = PARCEL_SUBSCRIPTION_LETTER;
				break;
			case SUBSCRIPTION:
				type = SUBSCRIPTION_WITH_LETTER;
				break;
			default:
				break;
			}			
		}
		
		return type;
	}
}
