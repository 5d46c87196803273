package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * Client model of a segment used when an area object is generated from street segments.
 */
public interface AreaObjectGenSegmentModel extends Model {

	int countSegments();

	Iterator<AreaObjectGenSegmentRelModel> iterateSegments();

	Iterable<AreaObjectGenSegmentRelModel> iterableSegments();

	void addSegment(AreaObjectGenSegmentRelModel m);

	void removeSegment(AreaObjectGenSegmentRelModel m);

	void clearSegments();

	boolean isSegmentsEmpty();

	boolean containsSegment(AreaObjectGenSegmentRelModel m);

	boolean isSegmentsInitialized();

	AreaObjectGenInfoModel getGenInfo();

	void setGenInfo(AreaObjectGenInfoModel genInfo);

}
