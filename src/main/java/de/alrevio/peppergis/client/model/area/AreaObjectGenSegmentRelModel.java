/*
 * Model contract for a relation entity with two references: the AreaObjectGenSegmentModel it
 * belongs to and a SegmentModel.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.SegmentModel;

 @SuppressWarnings("serial")
 public interface

 AreaObjectGenSegmentRelModel extends Model
 {
    AreaObjectGenSegmentModel getGenInfoSegment();
    void setGenInfoSegment(AreaObjectGenSegmentModel m);

    SegmentModel getSegment();
    void setSegment(SegmentModel m);
}
