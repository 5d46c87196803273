/*
 * Removes self intersections from a polygon or multipolygon, one part at a time. Each part's shell
 * coordinates go through SelfIntersectionKiller with holes ignored, and the cleaned shells are
 * unioned into result. Each hole is cleaned the same way and then subtracted from that running
 * result. Read result through getResult after perform has run.
 */
package de.alrevio.util.algorithm.selfintersection;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.Collections;
import java.util.List;

import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;

public class PolygonSelfIntersectionKiller extends Algorithm {

	private ImmutablePolygonKind immutablePolygon;
	private ImmutablePolygonKind result;

	public PolygonSelfIntersectionKiller(ImmutablePolygonKind immutablePolygonKind) {
		immutablePolygon = immutablePolygonKind;
	} // end constructor

	@Override
	protected void perform() throws AlgorithmException {
		List<ImmutablePolygon> polygons;
		// A single polygon is handled as a one-part list; any other input kind is cast to
		// ImmutableMultiPolygon.
		if (immutablePolygon instanceof ImmutablePolygon) {
			polygons = Collections.singletonList((ImmutablePolygon) immutablePolygon);
		} else {
			ImmutableMultiPolygon immutableMultiPolygon = (ImmutableMultiPolygon) immutablePolygon;
			polygons = immutableMultiPolygon.getParts();
		}
		// This loop variable shadows the field of the same name, so inside the loop it means the
		// current part.
		for (ImmutablePolygon immutablePolygon : polygons) {
			SelfIntersectionKiller selfIntersectionKiller = new SelfIntersectionKiller(Collections.singletonList(immutablePolygon.getShell()
					.getCoordinates()), true);
			selfIntersectionKiller.start(false);
			ImmutablePolygonKind subResult = selfIntersectionKiller.getResult();
			// While result is still null, the sub-result is taken as it is; a null sub-result
			// later leaves result untouched.
			if (result == null) {
				result = subResult;
			} else {
				if (subResult != null) {
					ImmutableGeoObject union = result.union(subResult);
					// A union that comes back as a collection is merged into one multipolygon, so
					// result keeps a polygon kind.
					if (union instanceof ImmutableGeometryCollection) {
						result = ((ImmutableGeometryCollection) union).unionPolygonsToOneMultiPolygon();
					} else {
						result = (ImmutablePolygonKind) union;
					}
				}
			}

			for (ImmutableLineString immutableLineString : immutablePolygon.getHoles()) {
				SelfIntersectionKiller subSelfIntersectionKiller = new SelfIntersectionKiller(
						Collections.singletonList(immutableLineString.getCoordinates()), true);
				subSelfIntersectionKiller.start(false);
				ImmutablePolygonKind hole = subSelfIntersectionKiller.getResult();
				// Holes are subtracted from the running result, which also covers earlier parts;
				// any exception is caught and leaves result as it was.
				try {
					result = (ImmutablePolygonKind) result.difference(hole);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public int preCalcSteps() {
		return 0; // no pre calc steps
	} // end preCalcSteps()

	@Override
	protected void validateInput() throws InputDataValidationException {
		// useless, because there are no constrains on the input
	}

	public ImmutablePolygonKind getResult() {
		return result;
	} // end getResult()
} // end PolygonSelfIntersectionKiller
