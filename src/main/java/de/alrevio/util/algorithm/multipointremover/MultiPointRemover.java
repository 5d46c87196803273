/*
 * Builds a geometry in which every run of equal consecutive points in each line string is reduced
 * to a single point. A dispatcher routes line strings, polygons, multi line strings, multi
 * polygons and geometry collections to type-specific methods that rebuild the geometry bottom-up
 * through ImmutableGeoObjectFactory. Any other type is returned as the same instance. A line
 * string left with fewer than two points becomes null, and null parts are dropped from their
 * containers, so whole parts can vanish. getResult returns null until perform has run.
 */
package de.alrevio.util.algorithm.multipointremover;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;

/**
 * This removes all adjacent mulitpoints in an immutablegeoobject
 */
public class MultiPointRemover<T extends ImmutableGeoObject> extends Algorithm {

	private T immutableGeoObject;
	/**
	 * Also null after perform when the input is itself a line string or polygon that collapses.
	 */
	private T result;

	public MultiPointRemover(T immutableGeoObject) {
		this.immutableGeoObject = immutableGeoObject;
	}

	@Override
	protected void perform() throws AlgorithmException {
		// The cast is unchecked; for the handled types each branch returns the same kind of
		// geometry it received, or null.
		this.result = (T) removeMultiPoints(this.immutableGeoObject);
	}
	
	private ImmutableGeoObject removeMultiPoints(ImmutableGeoObject immutableGeoObject) {
		if (immutableGeoObject instanceof ImmutableLineString) {
			return removeMultiPoints((ImmutableLineString) immutableGeoObject);
		} else if (immutableGeoObject instanceof ImmutablePolygon) {
			return removeMultiPoints((ImmutablePolygon) immutableGeoObject);
		} else if (immutableGeoObject instanceof ImmutableMultiLineString) {
			return removeMultiPoints((ImmutableMultiLineString) immutableGeoObject);
		} else if (immutableGeoObject instanceof ImmutableMultiPolygon) {
			return removeMultiPoints((ImmutableMultiPolygon) immutableGeoObject);
		} else if (immutableGeoObject instanceof ImmutableGeometryCollection) {
			return removeMultiPoints((ImmutableGeometryCollection) immutableGeoObject);
		}
		// Unhandled geometry types are passed back untouched, not rebuilt.
		return immutableGeoObject;

	}

	private ImmutableGeometryCollection removeMultiPoints(ImmutableGeometryCollection immutableGeometryCollection) {
		List<ImmutableGeoObject> parts = immutableGeometryCollection.getParts();
		List<ImmutableGeoObject> nParts = new LinkedList<ImmutableGeoObject>();
		for (ImmutableGeoObject part : parts) {
			// Recursing through the dispatcher handles nested collections and mixed part types;
			// parts that collapse come back null and are skipped.
			ImmutableGeoObject nPart = removeMultiPoints(part);
			if (nPart != null) {
				nParts.add(nPart);
			}
		}
		// A collection whose parts all collapse is still passed to the factory, with an empty part
		// list.
		return ImmutableGeoObjectFactory.createImmutableGeometryCollection(nParts, immutableGeometryCollection.getCoordinateFactory());
	}

	private ImmutableMultiPolygon removeMultiPoints(ImmutableMultiPolygon immutableMultiPolygon) {
		List<ImmutablePolygon> parts = immutableMultiPolygon.getParts();
		List<ImmutablePolygon> nParts = new LinkedList<ImmutablePolygon>();
		for (ImmutablePolygon polygon : parts) {
			ImmutablePolygon nPart = removeMultiPoints(polygon);
			if (nPart != null) {
				nParts.add(nPart);
			}
		}
		return ImmutableGeoObjectFactory.createImmutableMultiPolygonByParts(immutableMultiPolygon.getCoordinateFactory(), nParts);
	}

	private ImmutableMultiLineString removeMultiPoints(ImmutableMultiLineString immutableMultiLinestring) {
		List<ImmutableLineString> parts = immutableMultiLinestring.getParts();
		List<ImmutableLineString> nParts = new LinkedList<ImmutableLineString>();
		for (ImmutableLineString part : parts) {
			ImmutableLineString nPart = removeMultiPoints(part);
			if (nPart != null) {
				nParts.add(nPart);
			}
		}
		return ImmutableGeoObjectFactory.createImmutableMultiLinestring(immutableMultiLinestring.getCoordinateFactory(), nParts);
	}

	private ImmutablePolygon removeMultiPoints(ImmutablePolygon immutablePolygon) {
		// A collapsed shell makes the whole polygon null, while collapsed holes are only dropped.
		ImmutableLineString shell = removeMultiPoints(immutablePolygon.getShell());
		if (shell == null) {
			return null;
		}
		List<ImmutableLineString> nHoles = new LinkedList<ImmutableLineString>();
		for (ImmutableLineString hole : immutablePolygon.getHoles()) {
			ImmutableLineString nHole = removeMultiPoints(hole);
			if (nHole != null) {
				nHoles.add(nHole);
			}
		}
		try {
			return ImmutableGeoObjectFactory.createImmutablePolygonByLineStrings(shell, nHoles);
		} catch (IllegalPointCountException e) {
			// If the factory rejects the cleaned rings' point counts, the polygon counts as
			// collapsed and its parent drops it.
			return null;
		}
	}

	/**
	 * Only neighbours are compared, so e.g. A,A,B,B,A becomes A,B,A; a closing point equal to the
	 * first is kept because it is not adjacent to it.
	 */
	private ImmutableLineString removeMultiPoints(ImmutableLineString lineString) {
		List<ImmutablePoint> points = lineString.getCoordinates();
		Iterator<ImmutablePoint> iterator = points.iterator();
		ImmutablePoint succ;
		// An empty coordinate list gives no first point and falls through to null.
		ImmutablePoint pred = iterator.hasNext() ? iterator.next() : null;
		if (pred != null) {
			List<ImmutablePoint> nPoints = new LinkedList<ImmutablePoint>();
			nPoints.add(pred);
			while (iterator.hasNext()) {
				succ = iterator.next();
				if (succ.equals(pred) == false) {
					nPoints.add(succ);
					// pred only advances on a new point, so a run of any length collapses to its
					// first element.
					pred = succ;
				}
			}
			// Fewer than two remaining points, e.g. A,A,A reduced to A, cannot form a line string,
			// so null is returned.
			if (nPoints.size() >= 2) {
				return ImmutableGeoObjectFactory.createImmutableLineStringByPoints(nPoints);
			}
		}
		return null;
	}

	@Override
	public int preCalcSteps() {
		// Reports no progress steps; no method here calls finishStep.
		return 0;
	}

	@Override
	protected void validateInput() throws InputDataValidationException {
	}

	public T getResult() {
		return this.result;
	}
}
