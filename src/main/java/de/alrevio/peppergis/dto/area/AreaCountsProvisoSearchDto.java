package de.alrevio.peppergis.dto.area;

import java.io.Serializable;

/**
 * Criteria for the area proviso counts. The client sets none of its own yet, so it carries no
 * values.
 */
public class AreaCountsProvisoSearchDto implements Serializable {

	private static final long serialVersionUID = -6209963148491791511L;
}
