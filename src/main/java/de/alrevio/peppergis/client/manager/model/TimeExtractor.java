/*
 * Supplies the point in time used to place an object.
 */
package de.alrevio.peppergis.client.manager.model;

import java.util.Date;

public interface TimeExtractor<S> {
    public Date getTime(S time);
}
