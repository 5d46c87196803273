/*
 * Marker type for the keys of the PrintProperties maps. It extends Serializable so those maps can
 * be serialized.
 */
package de.alrevio.peppergis.print;

import java.io.Serializable;

public interface PrintPropertyKey extends Serializable {
}
