package de.alrevio.peppergis.client.model.interfaces.time;

import de.alrevio.peppergis.type.DataSourceType;

import java.util.Date;

/**
 * This interface defines the functionality of a CommonTimeDifferenceModel.
 * 
 */
public interface CommonTimeDifferenceModel {

	/**
	 * Both members are read-only here, and neither has a setter.
	 */
	public Date getSetDate();

	public DataSourceType getDataSource();

}
