package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.model.Model;

/**
 * Super interface for {@link Model}-based components.
 * 
 * @param <T> {@link Model}-class which this class is for, used for consistency
 */
public interface DataWidget<T extends Model> {
	
	
}
