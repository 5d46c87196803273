/*
 * A DataFlavor whose representation class is the model class itself, named by its simple name,
 * which also keeps that class for later checks.
 */
package de.alrevio.peppergis.client.model.transfer;

import de.alrevio.peppergis.client.model.Model;

import java.awt.datatransfer.DataFlavor;

public class ModelDataFlavor<T extends Model> extends DataFlavor {

	private Class<T> clazz;

	public ModelDataFlavor(Class<T> clazz) {
		super(clazz,clazz.getSimpleName());
		this.clazz=clazz;
	}

	public Class<T> getClazz() {
		return clazz;
	}

}
