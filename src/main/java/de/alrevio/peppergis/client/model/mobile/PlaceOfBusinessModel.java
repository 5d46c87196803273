/*
 * Declares a number and a name, each with a getter and a setter, on top of Model.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;

public interface PlaceOfBusinessModel extends Model {

	String getNumber();

	void setNumber(String number);

	String getName();

	void setName(String name);

}
