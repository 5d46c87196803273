package de.alrevio.peppergis.dto.search;

import java.io.Serializable;

/**
 * Base of the search units, each over values of type T.
 */
public abstract class AbstractSearchUnitDto<T> implements Serializable {

	private static final long serialVersionUID = 8740865550309845617L;
}
