/*
 * Declares a model with a name and raw byte data, each readable and settable.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

public interface ImageModel
    extends Model
{
    public String getName();

    public void setName(String name);

    public byte[] getData();

    public void setData(byte[] data);
}
