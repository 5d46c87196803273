/*
 * Declares a model for a named PDF document that holds its raw bytes, on top of the common Model
 * contract.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

public interface PdfModel extends Model  {

	public abstract String getName();

	public abstract void setName(String name);

	public abstract byte[] getData();

	public abstract void setData(byte[] data);
}
