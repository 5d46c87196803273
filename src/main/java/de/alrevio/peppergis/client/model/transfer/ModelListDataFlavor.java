/*
 * A DataFlavor whose representation class is List, named "List(SimpleName)". Every instance shares
 * List as its representation class, so the stored model class is what tells flavors of different
 * model types apart.
 */
package de.alrevio.peppergis.client.model.transfer;

import de.alrevio.peppergis.client.model.Model;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class ModelListDataFlavor<T extends Model> extends DataFlavor {

	private Class<T> clazz;

	public ModelListDataFlavor(Class<T> clazz) {
		super(List.class,"List(" + clazz.getSimpleName() + ")");
		this.clazz=clazz;
	}

	public Class<T> getClazz() {
		return clazz;
	}

}
