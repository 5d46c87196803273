/*
 * Grows the union of a set of polygons so that narrow gaps between neighbouring polygons are
 * filled, while each original outline and hole is kept. perform transforms the inputs to
 * GeoDecimal100Factory, widens each one by distance metres with rectangles along every edge and
 * fans at every vertex, and intersects the widened shapes pairwise. Each overlap is clipped to the
 * union of the originals, replaced by its convex hull, and merged into that union. Holes of the
 * merged shape lying in at most one original are filled, original holes are cut out again, the
 * originals are unioned back in, and the outcome is transformed to resultFactory. perform
 * reassigns the input field and the later steps read it, so they depend on that order.
 */
package de.alrevio.util.algorithm.smooth;

import de.alrevio.util.algorithm.selfintersection.PolygonSelfIntersectionKiller;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs as an Algorithm: the constructor stores the arguments, perform computes the smoothed shape,
 * and getResult hands it out afterwards.
 */
public class PolygonSmoother extends Algorithm {

  private static final Logger LOGGER = LoggerFactory.getLogger(PolygonSmoother.class);

  /**
   * Polygons to smooth; null elements are skipped. perform replaces this field with the
   * transformed non-null elements, and stretchPolygons, dropCutHoles and restoreHoles read that
   * replacement.
   */
  private Collection<ImmutablePolygonKind> input;
  /**
   * Widening in metres: getNormalPoint and getMiddleOuterPoints scale offset vectors so that
   * GeoUtils.getDistanceInMeter reports this length.
   */
  private double distance;
  private ImmutablePolygonKind result;
  /**
   * Coordinate system the result is transformed into at the very end.
   */
  private CoordinateFactory resultFactory;

  public PolygonSmoother(Collection<ImmutablePolygonKind> input, double distance,
      CoordinateFactory resultFactory) {
    this.input = input;
    this.distance = distance;
    this.resultFactory = resultFactory;
  }

  /**
   * Works in GeoDecimal100Factory coordinates throughout, and the result is
   * transformed to resultFactory. If the widened polygons do not intersect, result is the plain
   * union of the inputs, and union errors then propagate. With no usable input, result stays null.
   */
  @Override
  protected void perform() throws AlgorithmException {
    // Only non-null inputs are kept, each transformed so that all geometry operations and
    // metre-based offsets run in one coordinate system.
    List<ImmutablePolygonKind> validInput = new ArrayList<>(input.size());
    for (ImmutablePolygonKind i : input) {
      if (i != null) {
        validInput.add((ImmutablePolygonKind) i.getTransformed(GeoDecimal100Factory.INSTANCE));
      }
    }
    // Must happen before stretching, because the later steps read this field rather than a
    // parameter.
    input = validInput;

    LOGGER.info("Stretching polygons");
    List<ImmutablePolygonKind> stretched = stretchPolygons();

    if (!stretched.isEmpty()) {
      LOGGER.info("Calculating intersections");
      Collection<ImmutablePolygonKind> intersections = calculateIntersections(stretched);
      LOGGER.info(intersections.size() + " intersections found");
      // With no overlap between any two widened polygons there is nothing to fill, so result stays
      // null and the plain union below is used.
      if (!intersections.isEmpty()) {

        LOGGER.info("Cutting horns");
        // Element1 is the union of the originals with the overlap hulls added; element2 is the
        // plain union of the originals.
        Tupel<ImmutablePolygonKind, ImmutablePolygonKind> newPolygons =
            cutHorns(input, intersections);

        LOGGER.info("Dropping cut holes");
        // Holes are filled before original holes are restored; in the reverse order the restored
        // holes, which no original contains, would be filled again.
        ImmutablePolygonKind newPolygon = dropCutHoles(newPolygons.getElement2(), newPolygons.getElement1());

        LOGGER.info("Restoring holes");
        newPolygon = restoreHoles(newPolygon);

        result = (ImmutablePolygonKind) newPolygon.getTransformed(resultFactory);

      }
    }

    if (result == null) {
      // Reached when stretching yielded nothing or no two widened polygons overlap.
      result = union(input, false);
      if (result != null) {
        result = (ImmutablePolygonKind) result.getTransformed(resultFactory);
      }
    }

    LOGGER.info("Done");
  }

  /**
   * If the entire polygon is close to another polygon, so that the polygon is build of stretched
   * polygons only, all interior rings will be without any counterpart on the smoothed side. So we
   * will need to remove these interior rings from the result.
   */
  private ImmutablePolygonKind dropCutHoles(ImmutablePolygonKind bigOrig,
      ImmutablePolygonKind smooth) {
    // Gathers every interior ring of the smoothed shape, whether it is a single polygon or a
    // multipolygon.
    List<ImmutableLineString> holes = new LinkedList<>();
    if (smooth instanceof ImmutablePolygon) {
      ImmutablePolygon p = (ImmutablePolygon) smooth;
      holes.addAll(p.getHoles());
    } else if (smooth instanceof ImmutableMultiPolygon) {
      ImmutableMultiPolygon pm = (ImmutableMultiPolygon) smooth;
      for (ImmutablePolygon part : pm.getParts()) {
        holes.addAll(part.getHoles());
      }
    }
    List<ImmutablePolygonKind> toAdd = new LinkedList<>();
    // The smoothed shape is the first union element, so each hole polygon added after it fills the
    // matching gap.
    toAdd.add(smooth);
    for (ImmutableLineString hole : holes) {
      try {
        ImmutablePolygon p = ImmutableGeoObjectFactory.createImmutablePolygonByLineStrings(hole);
        // count original polygons that touch, intersect and contain the hole
        int count = 0;
        for (ImmutablePolygonKind o : input) {
          if (o.touches(p) && o.intersects(p) && o.contains(p)) {
            count++;
            // Only zero, one or more matters, so counting stops at two.
            if (count > 1) {
              break;
            }
          }
        }
        // if the hole only cuts one single orig, add it...
        // this does not exactly remove all holes which are cut from the original, but only the holes
        // which result from smoothing too much
        if (count <= 1) {
          // Example: a hole inside no original gives count 0 and is filled; a hole contained by
          // two originals gives count 2 and stays open.
          toAdd.add(p);
        }
      } catch (IllegalPointCountException e) {
        // A ring that cannot form a polygon is left as a hole in the result.
        LOGGER.warn("Could not create hole polygon");
      }
    }

    // Failing unions are skipped, so a hole whose union fails also stays open.
    return union(toAdd, true);

  }

  /**
   * Cuts all intersections with the original geometry (if not empty) This will make holes appear if
   * the orig is completely inside a stretched
   */
  private Tupel<ImmutablePolygonKind, ImmutablePolygonKind> cutHorns(
      Collection<ImmutablePolygonKind> origs, Collection<ImmutablePolygonKind> intersections) {

    // create a union out of all original polygons
    LOGGER.info("Creating big original union");
    // Errors are not ignored here, so a failing union of the originals aborts perform.
    ImmutablePolygonKind bigOrig = union(origs, false);

    // calculate the overlaps between the original unions and the intersections of the stretched
    // polygons
    List<ImmutablePolygonKind> cuts = new LinkedList<>();
    int count = 0;
    for (ImmutablePolygonKind intersection : intersections) {
      // The counter is only used for progress logging.
      LOGGER.info("Calculating overlap for intersection " + count + "/" + intersections.size());
      // Multipolygon overlaps are split into parts so each part gets its own hull; overlap types
      // other than these two add nothing.
      if (intersection instanceof ImmutablePolygon) {
        ImmutablePolygonKind cut = cutHornsSub2(bigOrig, intersection);
        if (cut != null) {
          cuts.add(cut);
        }
      } else if (intersection instanceof ImmutableMultiPolygon) {
        ImmutableMultiPolygon multi = (ImmutableMultiPolygon) intersection;
        for (ImmutablePolygon part : multi.getParts()) {
          ImmutablePolygonKind cut = cutHornsSub2(bigOrig, part);
          if (cut != null) {
            cuts.add(cut);
          }
        }
      }
      count++;
    }
    LOGGER.info(cuts.size() + " cuts found");

    // add them to the original union
    List<ImmutablePolygonKind> all = new ArrayList<>(cuts.size() + 1);
    // The original union goes first, so it is the base that each hull is merged into; hull unions
    // that fail are skipped.
    all.add(bigOrig);
    all.addAll(cuts);
    return new Tupel<>(union(all, true), bigOrig);
  }

  /**
   * finds all intersections between the stretched polygons
   */
  private Collection<ImmutablePolygonKind> calculateIntersections(
      List<ImmutablePolygonKind> stretched) {
    List<ImmutablePolygonKind> intersections = new LinkedList<>();
    // Visits each unordered pair once: iter2 starts just after stretched1, so n widened polygons
    // give n*(n-1)/2 intersections, e.g. 3 polygons give the pairs 0-1, 0-2 and 1-2.
    ListIterator<ImmutablePolygonKind> iter1 = stretched.listIterator();
    int outerCount = 0;
    while (iter1.hasNext()) {
      ImmutablePolygonKind stretched1 = iter1.next();
      ListIterator<ImmutablePolygonKind> iter2 =
          stretched.listIterator(iter1.nextIndex());
      @SuppressWarnings("unused")
      int innerCount = outerCount + 1;

      while (iter2.hasNext()) {
        ImmutablePolygonKind stretched2 = iter2.next();


        ImmutableGeoObject intersection = stretched1.intersection(stretched2);

        ImmutablePolygonKind polygon = null;
        // A collection is merged into one multipolygon from its polygon members; any other result
        // type is dropped.
        if (intersection instanceof ImmutablePolygonKind) {
          polygon = (ImmutablePolygonKind) intersection;
        } else if (intersection instanceof ImmutableGeometryCollection) {
          polygon =
              ((ImmutableGeometryCollection) intersection).unionPolygonsToOneMultiPolygon();
        }
        if (polygon != null) {
          intersections.add(polygon);
        }

        innerCount++;
      }
      outerCount++;
    }
    return intersections;
  }

  /**
   * Cuts every interior ring of the originals out of the smoothed shape, then unions each original
   * back in. Cutting first and adding originals afterwards keeps each original exactly, so a hole
   * stays empty except where another original covers it.
   */
  private ImmutablePolygonKind restoreHoles(ImmutablePolygonKind newPolygon) {
    List<ImmutableLineString> holes = new LinkedList<>();
    for (ImmutablePolygonKind polygon : input) {
      if (polygon instanceof ImmutableMultiPolygon) {
        ImmutableMultiPolygon multi = (ImmutableMultiPolygon) polygon;
        for (ImmutablePolygon part : multi.getParts()) {
          holes.addAll(part.getHoles());
        }
      } else if (polygon instanceof ImmutablePolygon) {
        ImmutablePolygon sPolygon = (ImmutablePolygon) polygon;
        holes.addAll(sPolygon.getHoles());
      }
    }

    ImmutablePolygonKind merged = newPolygon;
    for (ImmutableLineString hole : holes) {
      // cut the holes of the originals out of the smoothed result
      try {
        ImmutablePolygon holePolygon =
            ImmutableGeoObjectFactory.createImmutablePolygonByLineStrings(hole);

        ImmutableGeoObject diff = merged.difference(holePolygon);

        // A difference of another type leaves merged unchanged, so that hole is not cut.
        if (diff instanceof ImmutablePolygonKind) {
          merged = (ImmutablePolygonKind) diff;
        } else if (diff instanceof ImmutableGeometryCollection) {
          merged =
              ((ImmutableGeometryCollection) diff).unionPolygonsToOneMultiPolygon();
        } else {
          LOGGER.warn("Unexpected union result type: " + diff);
        }
      } catch (IllegalPointCountException e) {
        // A ring that cannot form a polygon is skipped and its area stays filled.
        LOGGER.warn("Bad hole");
      }
    }

    for (ImmutablePolygonKind polygon : input) {
      if (polygon == null) {
        continue;
      }
      try {
        // Unioning the originals restores any part of them lost in earlier steps.
        ImmutableGeoObject union = merged.union(polygon);

        if (union instanceof ImmutablePolygonKind) {
          merged = (ImmutablePolygonKind) union;
        } else if (union instanceof ImmutableGeometryCollection) {
          merged =
              ((ImmutableGeometryCollection) union).unionPolygonsToOneMultiPolygon();
        } else {
          LOGGER.warn("Unexpected union result type: " + union);
        }
      } catch (Exception ex) {
        // try to fix self intersections and redo union
        PolygonSelfIntersectionKiller polygonSelfIntersectionKiller =
            new PolygonSelfIntersectionKiller(merged);
        polygonSelfIntersectionKiller.start(false);
        merged = polygonSelfIntersectionKiller.getResult();

        polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(polygon);
        polygonSelfIntersectionKiller.start(false);
        polygon = polygonSelfIntersectionKiller.getResult();

        ImmutableGeoObject union = merged.union(polygon);

        if (union instanceof ImmutablePolygonKind) {
          merged = (ImmutablePolygonKind) union;
        } else if (union instanceof ImmutableGeometryCollection) {
          merged =
              ((ImmutableGeometryCollection) union).unionPolygonsToOneMultiPolygon();
        } else {
          LOGGER.warn("Unexpected union result type: " + union);
        }
      }
    }
    return merged;
  }

  /**
   * @return null, if a convex hull around the cut cannot be generated
   */
  private ImmutablePolygonKind cutHornsSub2(ImmutablePolygonKind bigUnion,
      ImmutablePolygonKind polygon) {
    // Clips one overlap of widened polygons to the union of the originals, leaving the parts of
    // the originals that lie close to each other.
    ImmutableGeoObject intersection = bigUnion.intersection(polygon);
    ImmutablePolygonKind intersectionPoly = null;
    if (intersection instanceof ImmutablePolygonKind) {
      intersectionPoly = (ImmutablePolygonKind) intersection;
    } else if (intersection instanceof ImmutableGeometryCollection) {
      intersectionPoly =
          ((ImmutableGeometryCollection) intersection).unionPolygonsToOneMultiPolygon();
    }
    // No polygonal overlap means nothing to fill for this part.
    if (intersectionPoly == null) {
      return null;
    }
    // Only shell coordinates are collected, since holes do not change a convex hull; for a
    // multipolygon the shells of all parts are pooled, so one hull spans them and covers the gap
    // between them.
    List<ImmutablePoint> list = null;
    if (intersectionPoly instanceof ImmutablePolygon) {
      list = ((ImmutablePolygon) intersectionPoly).getShell().getCoordinates();
    } else if (intersectionPoly instanceof ImmutableMultiPolygon) {
      list = new LinkedList<>();
      ImmutableMultiPolygon multi = (ImmutableMultiPolygon) intersectionPoly;
      for (ImmutablePolygon poly : multi.getParts()) {
        list.addAll(poly.getShell().getCoordinates());
      }
    }
    try {
      return GeoUtils.getConvexHull(list);
    } catch (IllegalPointCountException e) {
      // no hull possible, fall through to null
    }

    return null;

  }

  /**
   * Folds the polygons into one by pairwise union from first to last, skipping null elements.
   * Returns null for an empty collection or one holding only nulls. With ignoreErrors a
   * RuntimeException from one step drops that element and keeps the union so far; otherwise it is
   * rethrown.
   */
  private <T extends ImmutablePolygonKind> ImmutablePolygonKind
      union(Collection<T> polygons, boolean ignoreErrors) {
    if (polygons.isEmpty()) {
      return null;
    }
    Iterator<T> iter = polygons.iterator();
    ImmutablePolygonKind bigPolygon = iter.next();
    // Skips leading nulls; if all are null, bigPolygon ends null and the loop below does not run.
    while (bigPolygon == null && iter.hasNext()) {
      bigPolygon = iter.next();
    }
    while (iter.hasNext()) {
      ImmutablePolygonKind next = iter.next();
      if (next != null) {
        try {
          bigPolygon = union(bigPolygon, next);
        } catch (RuntimeException ex) {
          if (!ignoreErrors) {
            throw ex;
          } else {
            LOGGER.warn("Could not union. Ignoring!");
          }
        }
      }
    }
    return bigPolygon;
  }

  /**
   * Unions two polygons, flattening a geometry collection result into one multipolygon. A result
   * of any other type is logged and polygon1 is returned as it stands. If the union throws, both
   * inputs are repaired with PolygonSelfIntersectionKiller and the union is tried once more;
   * exceptions from that retry reach the caller.
   */
  private ImmutablePolygonKind union(ImmutablePolygonKind polygon1,
      ImmutablePolygonKind polygon2) {

    try {
      ImmutableGeoObject unioned = polygon1.union(polygon2);
      if (unioned instanceof ImmutablePolygonKind) {
        polygon1 = (ImmutablePolygonKind) unioned;
      } else if (unioned instanceof ImmutableGeometryCollection) {
        polygon1 =
            ((ImmutableGeometryCollection) unioned).unionPolygonsToOneMultiPolygon();
      } else {
        LOGGER.warn("Unexpected union result type: " + unioned);
      }
    } catch (Exception ex) {
      PolygonSelfIntersectionKiller polygonSelfIntersectionKiller =
          new PolygonSelfIntersectionKiller(polygon1);
      polygonSelfIntersectionKiller.start(false);
      polygon1 = polygonSelfIntersectionKiller.getResult();


      polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(polygon2);
      polygonSelfIntersectionKiller.start(false);
      polygon2 = polygonSelfIntersectionKiller.getResult();

      ImmutableGeoObject unioned = polygon1.union(polygon2);

      if (unioned instanceof ImmutablePolygonKind) {
        polygon1 = (ImmutablePolygonKind) unioned;
      } else if (unioned instanceof ImmutableGeometryCollection) {
        polygon1 =
            ((ImmutableGeometryCollection) unioned).unionPolygonsToOneMultiPolygon();
      } else {
        LOGGER.warn("Unexpected union result type: " + unioned);
      }
    }

    return polygon1;
  }

  /**
   * Widens each non-null input by distance, keeping input order.
   */
  private List<ImmutablePolygonKind> stretchPolygons() {
    List<ImmutablePolygonKind> stretchList = new ArrayList<>(input.size());
    for (ImmutablePolygonKind polygon : input) {
      if (polygon == null) {
        continue;
      }
      ImmutablePolygonKind stretched = stretchBlocks(polygon, distance);
      stretchList.add(stretched);
    }
    return stretchList;
  }

  /**
   * Multipolygon parts are widened one by one and unioned; a part whose widening returns null is
   * left out, so null comes back only when every part did.
   */
  private ImmutablePolygonKind stretchBlocks(ImmutablePolygonKind polygon, double dist) {

    if (polygon instanceof ImmutableMultiPolygon) {
      ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) polygon;
      ImmutablePolygonKind result = null;
      for (ImmutablePolygon sPolygon : multiPolygon.getParts()) {
        ImmutablePolygonKind stretch = stretchBlockPolygon2(sPolygon, dist);
        if (stretch != null) {
          if (result == null) {
            result = stretch;
          } else {

            try {
              // If merging a widened part fails, the whole unwidened multipolygon is unioned in
              // instead, so that part's area is still covered.
              result = union(result, stretch);
            } catch (Exception ex) {
              // sorry it didn't work. we now try without stretching
              result = union(result, polygon);
            }
          }
        }
      }
      return result;
    } else if (polygon instanceof ImmutablePolygon) {
      ImmutablePolygon sPolygon = (ImmutablePolygon) polygon;
      return stretchBlockPolygon2(sPolygon, dist);
    } else {
      // whatever this is. Since it has no coordinates, we cannot calculate any offset... so we
      // cannot stretch
      return polygon;
    }


  }

  /**
   * Widens one polygon's shell by dist metres: for every vertex it builds a rectangle along each
   * adjacent edge and a fan around the vertex, then unions them all. Interior rings are dropped,
   * so the result is the solid widened outline. Returns null when the final shape cannot be
   * rebuilt from its shells.
   */
  private ImmutablePolygonKind
      stretchBlockPolygon2(ImmutablePolygon polygon, double dist) {

    CoordinateFactory coordinateFactory = polygon.getCoordinateFactory();

    List<ImmutablePoint> points =
        GeoUtils.filterMultiplePoints(polygon.getShell().getCoordinates());
    int size = points.size();
    // A closed ring repeats its first point; dropping it keeps that vertex from being visited
    // twice.
    if (points.get(0).equals(points.get(size - 1))) {

      points.remove(size - 1);
    }
    
    // Appending the first two points closes the loop: ring A,B,C becomes A,B,C,A,B, giving the
    // triples (A,B,C), (B,C,A) and (C,A,B), so each vertex is the middle point p2 exactly once. At
    // least two points must remain here, or get(1) throws.
    points.add(points.get(0));
    points.add(points.get(1));
    ListIterator<ImmutablePoint> iter = points.listIterator();
    ImmutablePoint p1 = iter.next();
    ImmutablePoint p2 = iter.next();
    List<ImmutablePolygonKind> list = new LinkedList<>();
    while (iter.hasNext()) {
      ImmutablePoint p3 = iter.next();

      // lc1 and lc2 lie on either side of p2 at right angles to edge p1-p2, ss1 and ss2 likewise
      // at p1; their hull is a rectangle 2*dist wide around that edge.
      ImmutablePoint lc1 = getNormalPoint(p1, p2, dist, false, coordinateFactory);
      ImmutablePoint lc2 = getNormalPoint(p1, p2, dist, true, coordinateFactory);
      ImmutablePoint ss1 = getNormalPoint(p2, p1, dist, false, coordinateFactory);
      ImmutablePoint ss2 = getNormalPoint(p2, p1, dist, true, coordinateFactory);

      
      // Same for edge p2-p3: rc1 and rc2 at p2, rs1 and rs2 at p3.
      ImmutablePoint rc1 = getNormalPoint(p3, p2, dist, false, coordinateFactory);
      ImmutablePoint rc2 = getNormalPoint(p3, p2, dist, true, coordinateFactory);
      ImmutablePoint rs1 = getNormalPoint(p2, p3, dist, false, coordinateFactory);
      ImmutablePoint rs2 = getNormalPoint(p2, p3, dist, true, coordinateFactory);



      try {
        ImmutablePolygon block1;
        ImmutablePolygon block2;
          block1 = GeoUtils.getConvexHull(Arrays.asList(lc1, lc2, ss1, ss2));
          block2 = GeoUtils.getConvexHull(Arrays.asList(rc1, rc2, rs1, rs2));


        // Each edge gets its rectangle in two consecutive triples, once per end vertex; the final
        // union merges the duplicates.
        ImmutablePolygonKind p = union(block1, block2);

        // The corner fan is built only when neither pair of side points at p2 coincides.
        if (!lc1.equals(rc1) && !lc2.equals(rc2)) {
          // Points on a circle of radius dist around p2, in the direction of each chord sample and
          // its opposite, so the hull rounds the corner between the two rectangles.
          Collection<ImmutablePoint> middleOuterPoint1 =
              getMiddleOuterPoints(lc1, rc1, p2, dist, false, coordinateFactory);
          Collection<ImmutablePoint> middleOuterPoint2 =
              getMiddleOuterPoints(lc1, rc1, p2, dist, true, coordinateFactory);
          Collection<ImmutablePoint> middleOuterPoint3 =
              getMiddleOuterPoints(lc2, rc2, p2, dist, false, coordinateFactory);
          Collection<ImmutablePoint> middleOuterPoint4 =
              getMiddleOuterPoints(lc2, rc2, p2, dist, true, coordinateFactory);


          try {
            List<ImmutablePoint> pointList = new LinkedList<>();
            pointList.add(lc1);
            pointList.add(lc2);
            pointList.add(rc1);
            pointList.add(rc2);
            pointList.addAll(middleOuterPoint1);
            pointList.addAll(middleOuterPoint2);
            pointList.addAll(middleOuterPoint3);
            pointList.addAll(middleOuterPoint4);
            ImmutablePolygon cBlock = GeoUtils.getConvexHull(pointList);
            p = union(p, cBlock);
          } catch (Exception ex) {
            // If the fan hull fails, the plain quadrilateral of the four side points is tried; if
            // that fails too, the corner stays unfilled.
            LOGGER.warn("Could not strech corner. Trying rectangle only");
            try {
              ImmutablePolygon cBlock = GeoUtils.getConvexHull(Arrays.asList(lc1, lc2, rc1, rc2));
              p = union(p, cBlock);
            } catch (Exception ex2) {
              LOGGER.warn("Could not add center block.");
            }
          }


        }

        list.add(p);
        // Slides the window one vertex forward for the next triple.
        p1 = p2;
        p2 = p3;
      } catch (IllegalPointCountException e) {
        // A rectangle hull that fails aborts the whole widening with an unchecked exception.
        throw new RuntimeException(e);
      } catch (NullPointerException e) {
        throw e;
      }
    }
    // Blocks whose union fails are skipped.
    ImmutablePolygonKind resultPolygon = union(list, true);

    try {
      if (resultPolygon instanceof ImmutablePolygon) {
        // The blocks only cover a band along the outline, so their union has the polygon's
        // interior as a hole; rebuilding from the shell fills it.
        resultPolygon = ImmutableGeoObjectFactory
            .createImmutablePolygon(((ImmutablePolygon) resultPolygon).getShell().getCoordinates());
      } else if (resultPolygon instanceof ImmutableMultiPolygon) {
        ImmutableMultiPolygon multi = (ImmutableMultiPolygon) resultPolygon;
        List<ImmutablePolygon> parts = multi.getParts();

        List<ImmutablePolygon> nParts = new ArrayList<>(parts.size());
        for (ImmutablePolygon part : parts) {
          // Same shell-only rebuild for every part, after which the parts are unioned again.
          nParts.add(ImmutableGeoObjectFactory.createImmutablePolygon(part.getShell().getCoordinates()));
        }
        resultPolygon = union(nParts, true);
      }


      return resultPolygon;
    } catch (IllegalPointCountException e) {
      // result cannot be rebuilt, fall through to null
    }
    return null;
  }

  /**
   * Samples the chord o1-o2 every metre and projects each sample radially from centerPoint to
   * distance dist, reversed when minus is set. Example: a 4.6 m chord gives floor(4.6) - 1 = 3
   * samples at 1, 2 and 3 m from o1, while a chord under 2 m gives none. Samples equal to
   * centerPoint are skipped, and coincident o1 and o2 give an empty list.
   */
  private Collection<ImmutablePoint> getMiddleOuterPoints(
      ImmutablePoint o1, ImmutablePoint o2, ImmutablePoint centerPoint, double dist, boolean minus,
      CoordinateFactory coordinateFactory) {
    double rDist = GeoUtils.getDistanceInMeter(o1.getCoordinate(), o2.getCoordinate());

    List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();

    if (rDist > 0) {
      double tx = o2.getX() - o1.getX();
      double ty = o2.getY() - o1.getY();

//    Distanz-Wert für jeden Zwischenpunkt
    double dStep = 1;
    
      long steps = Math.round(Math.floor(rDist / dStep)) - 1;

      for (long l = 0; l < steps; l++) {
        double factor = (l + 1) * dStep / rDist;

        double mx = o1.getX() + tx * factor;
        double my = o1.getY() + ty * factor;

        final double vx1 = (mx - centerPoint.getX());
        final double vy1 = (my - centerPoint.getY());

        if (vx1 != 0 || vy1 != 0) {

          double vx1F = minus ? -vx1 : vx1;
          double vy1F = minus ? -vy1 : vy1;

          Coordinate ref = coordinateFactory.createCoordinate(centerPoint.getX() + vx1F,
              centerPoint.getY() + vy1F);
          double length1 = GeoUtils.getDistanceInMeter(centerPoint.getCoordinate(), ref);

          // When the vector is too short to register as a distance, it is grown tenfold until it
          // does, then scaled linearly so its measured length becomes dist.
          while (length1 == 0) {
            vx1F *= 10;
            vy1F *= 10;
            ref = coordinateFactory.createCoordinate(centerPoint.getX() + vx1F,
                centerPoint.getY() + vy1F);
            length1 = GeoUtils.getDistanceInMeter(centerPoint.getCoordinate(), ref);
          }
          vx1F *= dist / length1;
          vy1F *= dist / length1;

          Coordinate c1 = coordinateFactory.createCoordinate(centerPoint.getX() + vx1F,
              centerPoint.getY() + vy1F);

          ImmutablePoint point = ImmutableGeoObjectFactory.createImmutablePoint(c1);
          points.add(point);
        }

      }
    }
    return points;


  }

  /**
   * Returns the point dist metres from fromPoint at right angles to the direction toward toPoint:
   * along (-vy, vx) when minus is false and (vy, -vx) when true. Example: from (0,0) toward (1,0),
   * minus false gives direction (0,1) and minus true (0,-1). Returns null when both points are
   * equal.
   */
  private ImmutablePoint getNormalPoint(ImmutablePoint toPoint,
      ImmutablePoint fromPoint, double dist, boolean minus, CoordinateFactory coordinateFactory) {
    // Berechnung der verlängerten Punkte, rechter Winkel der Verlängerungen müssen verwendet
    // werden

    double vx1 = (toPoint.getX() - fromPoint.getX());
    double vy1 = (toPoint.getY() - fromPoint.getY());

    // richtungsvektoren müssen rechtwinklig zueinander verwendet werden
    if (vx1 == 0 && vy1 == 0) {
      return null;
    }

    double nx1 = vy1 * (minus ? 1 : -1);
    double ny1 = vx1 * (minus ? -1 : 1);

    Coordinate ref = coordinateFactory.createCoordinate(fromPoint.getX() + nx1,
        fromPoint.getY() + ny1);
    double length1 = GeoUtils.getDistanceInMeter(fromPoint.getCoordinate(), ref);

    // Grows the normal tenfold while its measured length is zero, as in getMiddleOuterPoints.
    while (length1 == 0) {
      nx1 *= 10;
      ny1 *= 10;
      ref = coordinateFactory.createCoordinate(fromPoint.getX() + nx1, fromPoint.getY() + ny1);
      length1 = GeoUtils.getDistanceInMeter(fromPoint.getCoordinate(), ref);
    }
    nx1 *= dist / length1;
    ny1 *= dist / length1;

    Coordinate c1 =
        coordinateFactory.createCoordinate(fromPoint.getX() + nx1, fromPoint.getY() + ny1);

    return ImmutableGeoObjectFactory.createImmutablePoint(c1);
  }



  @Override
  public int preCalcSteps() {
    // Reports a fixed count of one step to the Algorithm base.
    return 1;
  }

  /**
   * Performs no checks; null elements of input are dropped in perform instead.
   */
  @Override
  protected void validateInput() throws InputDataValidationException {}

  /**
   * Null before perform has run, or when perform found no usable input.
   */
  public ImmutablePolygonKind getResult() {
    return result;
  }

}
