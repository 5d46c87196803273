/*
 * Model interface exposing a name string and a byte array, each with getter and setter.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;

public interface HistoryAreaTourPdfModel extends Model {

	public String getName();

	public void setName(String name);
	public byte[] getData();

	public void setData(byte[] data);
}
