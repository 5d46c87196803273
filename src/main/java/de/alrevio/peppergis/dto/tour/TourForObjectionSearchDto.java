package de.alrevio.peppergis.dto.tour;

import java.io.Serializable;

/**
 * Criteria of a search for the tours an objection may concern, handed to the server as they are.
 * No caller sets a criterion yet, so it carries none.
 */
public class TourForObjectionSearchDto implements Serializable {

	private static final long serialVersionUID = -1005412844115117379L;
}
