package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintObject;

/**
 * Print settings for one print object and key. The Boolean and Integer wrapper types allow each
 * value to be null.
 */
public interface PrintContentModel extends Model {

	/**
	 * @return PrintObject
	 */
	PrintObject getPrintObject();

	/**
	 * @param PrintObject
	 *            printObject
	 */
	void setPrintObject(PrintObject printObject);

	/**
	 * @return PrintContentKey
	 */
	PrintContentKey getKey();

	/**
	 * @param PrintContentKey
	 *            key
	 */
	void setKey(PrintContentKey key);

	/**
	 * @return Boolean
	 */
	Boolean getCanPrint();

	/**
	 * @param Boolean
	 *            canPrint
	 */
	void setCanPrint(Boolean canPrint);

	/**
	 * @return Integer
	 */
	Integer getPrintSortOrder();

	/**
	 * @param Integer
	 *            printSortOrder
	 */
	void setPrintSortOrder(Integer printSortOrder);

	/**
	 * @return Integer
	 */
	Integer getPrintLength();

	/**
	 * @param Integer
	 *            printLength
	 */
	void setPrintLength(Integer printLength);

}
