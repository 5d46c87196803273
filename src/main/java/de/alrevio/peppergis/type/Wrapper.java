package de.alrevio.peppergis.type;

/**
 * T is the type of the transient, linked object each call creates.
 */
public interface Wrapper<T> {

	/**
	 * Erzeugt ein transientes Objekt, das intern mit diesem Objekt hier verbunden wird
	 * 
	 * @return transientes, aber verbundenes Objekt
	 */
	public abstract T getAttachedObject();

}
