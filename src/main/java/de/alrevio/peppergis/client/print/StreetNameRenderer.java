/*
 * Draws street-name labels for the visible map area, but only from zoom 14 through 18. prepare
 * builds, once, a bucketed cache of road segments located by their geometry centroid and fetched
 * through the street-net caller. paintOnto needs that cache to exist. It queries the visible box,
 * attaches attributes, derives each segment's name and keeps one segment per name. It then places
 * a label at that segment's centroid when the label's estimated box does not collide with an
 * earlier one. Outside the zoom window nothing is queried and an empty Paint is returned.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.map.SegmentAttributeModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.SegmentModelImpl;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class StreetNameRenderer extends AbstractNavigatorRenderer
{
   private static String[] ATTRIBUTE_TAGS = new String[]
   {
           "name",
           "ref",
           "addr:street",
           "reg_name",
           "loc_name"
   };
   private static boolean[] ATTRIBUTE_DECODE = new boolean[]
   {
           true,
           false,
           false,
           false,
           false
   };
   
   private DefaultGeoObjectBucketsModel<SegmentModel, ImmutablePoint> segmentBucketsModel;

   private ModelEnviroment modelEnviroment;

   /**
    * computeZoom clamps its result to the range between minZoom and maxZoom.
    */
   private int maxZoom = 18;

   private int minZoom = 0;

   private int maxSegmentZoom = 18;

   /**
    * Street names appear from zoom 14 through 18 inclusive.
    */
   private int minSegmentZoom = 14;

   private Font defaultFont;

   public StreetNameRenderer(ModelEnviroment modelEnviroment, Font defaultFont)
   {
      super("street name renderer");
      this.modelEnviroment = modelEnviroment;
      this.defaultFont = defaultFont;
   }

   @Override
   public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
         double upp)
   {
      // findobjects
      Coordinate bottomLeft = getCoordinateFactory().createCoordinate(realBoundaryBottomLeft.getX(),
         realBoundaryBottomLeft.getY());
      Coordinate topRight = getCoordinateFactory().createCoordinate(realBoundaryTopRight.getX(), realBoundaryTopRight.getY());

      // The zoom is checked before the cache is touched, so lower zooms cause no segment lookups
      // at all.
      int zoom = computeZoom(upp);
      if (zoom <= maxSegmentZoom && zoom >= minSegmentZoom)
      {
         List<Tupel<RendererNode, Integer>> nodes = new ArrayList<Tupel<RendererNode, Integer>>();
         Geometries<SegmentModel> segmentGeoms = segmentBucketsModel.findObjects(bottomLeft, topRight);
         Collection<SegmentModel> segments = segmentGeoms.getGeometries();

         // getName reads the segment attributes, so they must be attached before the naming pass.
         SegmentModelImpl.attachAttributes(segments);

         // one segment per name, preferring the higher segment type

         Map<String, SegmentModel> nameMap = new HashMap<String, SegmentModel>();
         for (SegmentModel segment : segments)
         {
            String name = getName(segment);

            if (name != null)
            {
               if (nameMap.keySet().contains(name))
               {
                  SegmentModel oldSegment = nameMap.get(name);
                  // When two segments share a name, the one whose type compares greater replaces
                  // the stored one. On a tie the first one seen is kept.
                  if (oldSegment.getSegmentType().compare(segment.getSegmentType()) < 0)
                  {
                     nameMap.put(name, segment);
                  }
               }
               else
               {
                  nameMap.put(name, segment);
               }
            }
         }

         // HashMap iteration order decides which label is tried first. Precedence between
         // colliding street names therefore follows neither segment type nor position.
         for (SegmentModel segment : nameMap.values())
         {
            String name = getName(segment);
            // The label sits on the geometry centroid of the single segment kept for that name.
            RendererNode node = new RendererNode(name, segment.getGeom().getCentroid().getCoordinate(), upp);
            node.setFontground(Color.BLACK);
            node.setFontStyle(Font.PLAIN);
            // Size 12 applies only without a default font; otherwise that font's size replaces it
            // completely.
            int fontSize = 12;
            node.setFontSize(fontSize);
            if (defaultFont != null)
            {
               node.setFontName(defaultFont.getName());
               node.setFontStyle(defaultFont.getStyle());
               node.setFontSize(defaultFont.getSize());
            }

            // The integer slot is always 0, and street labels are not sorted.
            nodes.add(new Tupel(node, 0));
         }

         DefaultPointRenderer pointRenderer = new DefaultPointRenderer(g2d, upp, getCoordinateFactory(), modelEnviroment);

         Set<Rectangle2D.Double> drawedRectangles = new HashSet<Rectangle2D.Double>();

         for (Tupel<RendererNode, Integer> tupel : nodes)
         {
            RendererNode node = tupel.getElement1();
            // compute drawing bounds
            Rectangle2D.Double rectangle = getRectangle(node);

            // Placement is greedy first-fit: a label whose box meets any accepted box is skipped.
            if (!isOverlapped(rectangle, drawedRectangles))
            {
               drawedRectangles.add(rectangle);
               pointRenderer.drawShape(rectangle, node, 0.0);
               pointRenderer.drawText(node, true, false);
            }
         }
         return new NavigatorRenderer.Paint(segmentGeoms.isNeedsRefresh());
      }

      // Outside the zoom window no refresh flag is reported.
      return NavigatorRenderer.Paint.EMPTY;
   }

   /**
    * Returns the URL-decoded value of the "name" attribute, otherwise the raw "ref" value,
    * otherwise null. If a key repeats, the last one seen wins. Example: with no name and ref "A7"
    * the result is "A7"; when both are present the name wins.
    */
   private String getName(SegmentModel segment)
   {
      String name = null;
      String ref = null;
      for (SegmentAttributeModel attribute : segment.iterableAttributes())
      {
         for (String s : ATTRIBUTE_TAGS)
         {

         }
         if (attribute.getKey().equals("name"))
         {
            try
            {
               // Decoding as UTF-8 turns %XX escapes and '+' into characters. If decoding throws,
               // for example on a malformed escape, the raw value is kept.
               name = URLDecoder.decode(attribute.getValue(), "UTF-8");
            }
            catch (Exception ex)
            {
               // fallback
               name = attribute.getValue();
            }
         }
         else if (attribute.getKey().equals("ref"))
         {
            ref = attribute.getValue();
         }

      }
      name = name == null ? ref : name;

      return name;
   }

   /**
    * Uses the same length-based estimate as the place labels, with d = margin × font size.
    * Example: margin 1, size 12 and eight characters give d = 12, left edge x − 50.5, width 86.4
    * and height 18.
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
    * Returns true as soon as any accepted box contains or intersects the candidate.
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
      // Built only once. The bucket size is the reference scale times 10000, a tenth of the place
      // cache's.
      if (segmentBucketsModel == null)
      {
         segmentBucketsModel = new DefaultGeoObjectBucketsModel<SegmentModel, ImmutablePoint>(CacheUtil.FACTORY.getRefScale()
            * 10000, getCoordinateFactory(), new GeomExtractor<SegmentModel, ImmutablePoint>()
         {

            public ImmutablePoint getGeom(SegmentModel placeModel)
            {
               // Segments are bucketed by the centroid of their geometry, the same point later
               // used for the label.
               return placeModel.getGeom().getCentroid();
            }
         });

         segmentBucketsModel.setFetchCallback(new BucketsFetchCallback<SegmentModel, ImmutablePoint>()
         {
            public Collection<SegmentModel> fetch(Coordinate topLeft, Coordinate bottomRight)
            {
               // Called by the cache when a region of segments needs loading.
               return modelEnviroment.getAllCaller().getStreetNetCaller()
                  .fetchSegments(topLeft, bottomRight);
            }
         });
      }
   }

   /**
    * The zoom is log2(upp0 / upp), truncated and clamped to minZoom..maxZoom. Example: upp =
    * upp0/16384 gives 14, the first zoom with street names, while upp0/8192 gives 13 and draws
    * nothing.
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
