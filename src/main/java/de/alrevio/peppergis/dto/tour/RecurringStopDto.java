/*
 * Interface that only marks its implementers as Dto types, adding no members.
 */
package de.alrevio.peppergis.dto.tour;

public interface RecurringStopDto
        extends
        de.alrevio.peppergis.dto.Dto {

}
