/*
 * Draws place labels for cities, towns and villages onto the visible map area, each type limited
 * to its own zoom window. prepare builds a bucketed spatial cache once; its fetch callback loads
 * places for a region through the model environment's street-net caller. paintOnto needs that
 * cache to exist already. It queries the cache for the visible box and turns each allowed point
 * place into a sized label. Cities go before towns, towns before villages, and larger populations
 * go first within each type. A label is drawn only if its estimated box clears every box already
 * drawn, and the returned Paint carries the cache's needs-refresh flag.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.map.PlaceModel;
import de.alrevio.util.common.CacheUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class PlaceNameRenderer extends AbstractNavigatorRenderer
{
   private DefaultGeoObjectBucketsModel<PlaceModel, ImmutablePoint> placeBucketsModel;

   private ModelEnviroment modelEnviroment;

   /**
    * computeZoom clamps its result to the range between minZoom and maxZoom. The per-type windows
    * below then narrow that range further.
    */
   private int maxZoom = 18;

   private int minZoom = 0;

   /**
    * Cities are labelled from zoom 6 through 14 inclusive, so they drop out when the view is
    * zoomed in closer than 14.
    */
   private int maxCityZoom = 14;

   private int minCityZoom = 6;

   private int maxTownZoom = 18;

   private int minTownZoom = 9;

   private int maxVillageZoom = 18;

   /**
    * Villages need zoom 12 or more. The check against maxVillageZoom uses a strict bound, so
    * villages show only up to zoom 17.
    */
   private int minVillageZoom = 12;

   private Font defaultFont;

   public PlaceNameRenderer(ModelEnviroment modelEnviroment, Font defaultFont)
   {
      super("place name renderer");
      this.modelEnviroment = modelEnviroment;
      this.defaultFont = defaultFont;
   }

   @Override
   public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
         double upp)
   {
      // Built on every call because it wraps this call's Graphics2D and scale.
      DefaultPointRenderer pointRenderer = new DefaultPointRenderer(g2d, upp, getCoordinateFactory(), modelEnviroment);

      // findobjects
      Coordinate bottomLeft = getCoordinateFactory().createCoordinate(realBoundaryBottomLeft.getX(),
         realBoundaryBottomLeft.getY());
      Coordinate topRight = getCoordinateFactory().createCoordinate(realBoundaryTopRight.getX(), realBoundaryTopRight.getY());

      // Besides the places, the returned Geometries holds the needs-refresh flag that is passed
      // back at the end.
      Geometries<PlaceModel> geoms = placeBucketsModel.findObjects(bottomLeft, topRight);
      Collection<PlaceModel> places = geoms.getGeometries();

      // sort places by population
      List<Tupel<RendererNode, Integer>> nodes = new ArrayList<Tupel<RendererNode, Integer>>();

      List<Tupel<RendererNode, Integer>> townNodes = new ArrayList<Tupel<RendererNode, Integer>>();
      List<Tupel<RendererNode, Integer>> villageNodes = new ArrayList<Tupel<RendererNode, Integer>>();
      // The zoom is computed once per paint and shared by all three type checks.
      int zoom = computeZoom(upp);

      for (PlaceModel place : places)
      {
         // only draw point-places
         if (place.getPolygon() != null)
         {
            continue;
         }
         // The label is anchored at the place's own point, not at the polygon-centroid fallback
         // the extractor uses for bucketing.
         RendererNode node = new RendererNode(place.getName(), place.getPoint().getCoordinate(), upp);
         node.setFontground(Color.BLACK);
         node.setFontStyle(Font.PLAIN);
         // The base size is 9 unless a default font is set, in which case its name, style and size
         // replace the plain defaults. With size 10 the int casts give city 22, town 20 and
         // village 18; with 9 they give 19, 18 and 16.
         int fontSize = 9;
         if (defaultFont != null)
         {
            node.setFontName(defaultFont.getName());
            node.setFontStyle(defaultFont.getStyle());
            fontSize = defaultFont.getSize();
         }

         // Types other than city, town and village get no label. The population travels with each
         // node so it can be sorted.
         switch (place.getPlaceType())
         {
         case CITY:
            if (zoom <= maxCityZoom && zoom >= minCityZoom)
            {
               node.setFontSize((int) (fontSize * 2.2));
               nodes.add(new Tupel(node, place.getPopulation()));
            }
            break;
         case TOWN:
            if (zoom <= maxTownZoom && zoom >= minTownZoom)
            {
               node.setFontSize(fontSize * 2);
               townNodes.add(new Tupel(node, place.getPopulation()));
            }
            break;
         case VILLAGE:
            if (zoom < maxVillageZoom && zoom >= minVillageZoom)
            {
               node.setFontSize((int) (fontSize * 1.8));
               villageNodes.add(new Tupel(node, place.getPopulation()));
            }
            break;
         default:
            break;
         }
      }

      // Each type is sorted on its own and then appended, so every city comes before every town
      // and village whatever its population. Drawing is first-fit, so earlier labels win any
      // contested space.
      Collections.sort(nodes, new PopulationComparator());
      Collections.sort(townNodes, new PopulationComparator());
      Collections.sort(villageNodes, new PopulationComparator());
      nodes.addAll(townNodes);
      nodes.addAll(villageNodes);

      // Holds the boxes of the labels accepted so far. It grows only when a label is drawn.
      Set<Rectangle2D.Double> drawedRectangles = new HashSet<Rectangle2D.Double>();

      for (Tupel<RendererNode, Integer> tupel : nodes)
      {
         RendererNode node = tupel.getElement1();
         // compute drawing bounds
         Rectangle2D.Double rectangle = getRectangle(node);

         // A label that collides is dropped entirely, both its shape and its text.
         if (!isOverlapped(rectangle, drawedRectangles))
         {
            drawedRectangles.add(rectangle);
            pointRenderer.drawShape(rectangle, node, 0.0);
            pointRenderer.drawText(node, true, false);
         }
      }

      return new NavigatorRenderer.Paint(geoms.isNeedsRefresh());
   }

   /**
    * Estimates the label box from the text length rather than from font metrics, using d = margin
    * × font size. Each character counts as d wide for centring and 0.9·d for the box width.
    * Example: margin 1, size 20 and four characters give d = 20, textX = x − 40, box x = x − 43.5,
    * width 72 and height 30.
    */
   private Rectangle2D.Double getRectangle(RendererNode node)
   {
      double d = node.getMargin() * node.getFontSize();
      Coordinate reformed = getCoordinateFactory().createCoordinate(node.getCoordinate());
      double textX = reformed.getX() - ((node.getText().length() * d) / 2.0);
      double textY = reformed.getY() - d;

      // Rectangle bounds
      Rectangle2D.Double rectangle = new Rectangle2D.Double();
      rectangle.x = textX - node.getMargin() - (d / 8.0);
      rectangle.y = textY - node.getMargin();
      rectangle.width = node.getText().length() * d * 0.9;
      rectangle.height = d * 1.5;
      return rectangle;
   }

   /**
    * Scans every accepted box, so the cost grows with the number of labels already drawn.
    */
   private boolean isOverlapped(Rectangle2D.Double rectangle, Set<Rectangle2D.Double> drawedRectangles)
   {
      for (Rectangle2D.Double r : drawedRectangles)
      {
         // check for containment or intersection
         if (r.contains(rectangle) || r.intersects(rectangle))
         {
            return true;
         }
      }
      return false;
   }

   @Override
   public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp)
   {
      // Built only on the first prepare; later calls reuse it, so the bucket size and callbacks
      // stay fixed for the renderer's life.
      if (placeBucketsModel == null)
      {
         // The bucket size is the cache reference scale times 100000.
         placeBucketsModel = new DefaultGeoObjectBucketsModel<PlaceModel, ImmutablePoint>(CacheUtil.FACTORY.getRefScale()
            * 100000, getCoordinateFactory(), new GeomExtractor<PlaceModel, ImmutablePoint>()
         {

            public ImmutablePoint getGeom(PlaceModel placeModel)
            {
               ImmutablePoint point = placeModel.getPoint();
               // A place without a point falls back to its polygon centroid so it can still be
               // bucketed. A place with neither yields null.
               if (point == null && placeModel.getPolygon() != null)
               {
                  point = placeModel.getPolygon().getCentroid();
               }
               return point;
            }
         });

         placeBucketsModel.setFetchCallback(new BucketsFetchCallback<PlaceModel, ImmutablePoint>()
         {
            public Collection<PlaceModel> fetch(Coordinate topLeft, Coordinate bottomRight)
            {
               return modelEnviroment.getAllCaller().getStreetNetCaller()
                  .fetchPlaces(topLeft, bottomRight);
            }
         });
      }
   }

   /**
    * Orders by population, largest first. A null population counts as −1, so it sorts after even
    * zero: 5000, null, 200 becomes 5000, 200, null.
    */
   private class PopulationComparator implements Comparator<Tupel<RendererNode, Integer>>
   {

      public int compare(Tupel<RendererNode, Integer> first, Tupel<RendererNode, Integer> second)
      {
         Integer population0 = (first.getElement2() == null) ? -1 : first.getElement2();
         Integer population1 = (second.getElement2() == null) ? -1 : second.getElement2();
         return population0.compareTo(population1) * (-1);
      }
   }

   /**
    * The zoom is log2(upp0 / upp), truncated toward zero and clamped to minZoom..maxZoom. Example:
    * upp = upp0/1024 gives 10, where cities and towns show. Halving upp raises the zoom by one,
    * and any upp above upp0 yields 0.
    */
   private int computeZoom(double upp)
   {
      // upp0 is the upp-value for ref-scale at zoom 0
      double upp0 = 140625.0;
      double zoomD = Math.log(upp0 / upp) / Math.log(2);
      int zoom = (int) zoomD;

      zoom = Math.min(Math.max(zoom, minZoom), maxZoom);
      return zoom;
   }

}
