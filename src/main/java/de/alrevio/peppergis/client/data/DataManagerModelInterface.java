/*
 * Implemented by the window to which DataManagerAccess passes the models to show.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.model.Model;

import java.util.Collection;

public interface DataManagerModelInterface {

	public boolean setModels(Collection<? extends Model> models);

}
