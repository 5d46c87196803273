/*
 * Shows the tracking points of tours in a Swing tree inside this scroll pane and keeps a per-tour
 * cache of the trackings loaded so far. loadGeoTracks gathers tours from the map's colored tours,
 * and from the timeline while its job runs. It queries the full history for uncached tours and
 * only recent points for cached ones, merges non-deleted results into trackingMap and
 * areaRectangles, and sorts each list by time. It then rebuilds the tree, re-expanding tour nodes
 * that were expanded before. setValues swaps the query parameters and reloads at once.
 */
package de.alrevio.peppergis.tourmanager.gui.tracking;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.handler.DisablingDoubleClickMouseListener;
import de.alrevio.peppergis.client.manager.legend.TourNode;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.tourmanager.gui.map.GeoTrackingLegendTreeRenderer;
import de.alrevio.peppergis.tourmanager.gui.map.TourMapGui;
import de.alrevio.peppergis.tourmanager.gui.map.legend.GeoTrackingAttribute;
import de.alrevio.peppergis.tourmanager.gui.map.legend.GeoTrackingAttributeNode;
import de.alrevio.peppergis.tourmanager.gui.map.legend.GeoTrackingNode;
import de.alrevio.peppergis.tourmanager.gui.timeline.TourTimeLineGui;
import de.alrevio.peppergis.tourmanager.handler.TourManagerJobManager;
import de.alrevio.peppergis.tourmanager.util.GeoTrackingModelUtil;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.format.FormUtil;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.ralsarix.math.projection.Coordinate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeoTrackingLegendPane extends JScrollPane {

   private static final Logger LOGGER = LoggerFactory.getLogger(GeoTrackingLegendPane.class);

   private static final long serialVersionUID = -1411273252413015193L;

   private TourMapGui tourMapGui;

   private DefaultTreeModel treeModel;

   private JTree tree;

   /**
    * Default type filter holds only GeoTrackingType.GPS until setValues replaces it.
    */
   private Set<GeoTrackingType> geoTrackingTypes = CollectionUtil.buildHashSet(GeoTrackingType.GPS);

   /**
    * 5 * 60 * 1000 = 300000 ms; passed as the interval argument of the update query only, while
    * new tours are queried with 0.
    */
   private long intervallInMillis = 5 * 60 * 1000;

   /**
    * Stored here and only exposed through getUpdateInterval; nothing in this class schedules with
    * it.
    */
   private int updateInterval = 15;

   /**
    * Cache that only grows: entries are added or extended, never removed, so tours that lose their
    * color stay here but are left out of the tree.
    */
   private Map<TourModel, List<GeoTrackingModel>> trackingMap = new HashMap<TourModel, List<GeoTrackingModel>>();

   /**
    * Receives the coordinate of each tracking the first time it enters the cache; created lazily
    * by getAreaRectangles.
    */
   private Set<Coordinate> areaRectangles;

   /**
    * Create the panel.
    */
   public GeoTrackingLegendPane(TourMapGui tourMapGui) {
      this.tourMapGui = tourMapGui;
      // Only the empty tree is built here; no trackings appear until loadGeoTracks or setValues
      // runs.
      buildLayout();
   }

   private void buildLayout() {
      treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage(
               "gui.route.markingWithColor")));
      tree = new JTree(treeModel);
      // The listener array is a snapshot, so removing and re-adding inside the loop does not
      // disturb the iteration; each original listener is wrapped rather than dropped.
      MouseListener[] listeners = tree.getMouseListeners();
      for (MouseListener listener : listeners) {
         tree.removeMouseListener(listener);
         tree.addMouseListener(new DisablingDoubleClickMouseListener(listener));
      }
      tree.setCellRenderer(new GeoTrackingLegendTreeRenderer());
      tree.setScrollsOnExpand(true);
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      setViewportView(tree);

      setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
   }

   /**
    * The type set is stored as passed, not copied, and a full reload follows immediately.
    */
   public void setValues(Set<GeoTrackingType> geoTrackingTypes, long intervallInMillis, int updateInterval) {
      this.geoTrackingTypes = geoTrackingTypes;
      this.intervallInMillis = intervallInMillis;
      this.updateInterval = updateInterval;
      loadGeoTracks();
   }

   public void loadGeoTracks() {

      // With tracking display off, nothing is fetched, but the tree is still rebuilt from the
      // cache below.
      if (tourMapGui.getGeoTrackingRenderer().isShowTracking()) {
         Set<TourModel> tours = new HashSet<TourModel>();
         // Timeline tours count only while the "time line" job runs; the set removes tours that
         // are both on the timeline and colored.
         if (TourManagerJobManager.isJobRunning("time line")) {
            TourTimeLineGui timeLineGui = tourMapGui.getTourManagerCalendarGui().getTimeLineGui();
            CollectionUtil.transform(timeLineGui.getTours(), tours, new Transformer<TourTrackingResult, TourModel>() {
               @Override
               public TourModel transform(TourTrackingResult t) {
                  return t.getTour();
               }
            });
         }
         tours.addAll(tourMapGui.getToursWithColor().keySet());
         // The earliest of the latest times of all tours that already have trackings is used as
         // the start of the update query for all of them.
         Date lastTime = null;
         Set<TourModel> newTours = new HashSet<TourModel>();
         Set<TourModel> updates = new HashSet<TourModel>();
         for (TourModel tour : tours) {
            List<GeoTrackingModel> trackings = getTrackingMap().get(tour);
            // A tour without a cache entry gets its whole history fetched below, not an update.
            if (trackings == null) {
               newTours.add(tour);
               continue;
            }
            Date tourLast = null;
            for (GeoTrackingModel tracking : trackings) {
               Date time = tracking.getTime();
               if (time != null && (tourLast == null || tourLast.before(time))) {
                  tourLast = time;
               }
            }
            // Example: tour A last tracked 10:05, tour B 09:50, so lastTime becomes 09:50 and both
            // are re-queried from there. A's points already cached are then dropped by the
            // contains check. A tour whose trackings all lack times still joins updates but leaves
            // lastTime unchanged.
            if (tourLast != null && (lastTime == null || tourLast.before(lastTime))) {
               lastTime = tourLast;
            }
            updates.add(tour);
         }
         TourCaller tourCaller = tourMapGui.getModelEnviroment().getAllCaller().getTourCaller();
         // New tours are queried with interval 0 and no start time, updated tours with the
         // interval and lastTime; both results end up in one collection.
         Collection<GeoTrackingModel> geoTrackings = tourCaller.getGeoTrackings(null, newTours, geoTrackingTypes, 0l,
                  null);
         geoTrackings.addAll(tourCaller.getGeoTrackings(null, updates, geoTrackingTypes, intervallInMillis, lastTime));
         for (GeoTrackingModel geoTracking : geoTrackings) {
            // Deleted trackings are only skipped; a copy already in the cache stays there.
            if (!geoTracking.isDeleted()) {
               List<GeoTrackingModel> list = trackingMap.get(geoTracking.getTour());
               if (list == null) {
                  list = new ArrayList<GeoTrackingModel>();
                  trackingMap.put(geoTracking.getTour(), list);
               }
               // Duplicates are detected through GeoTrackingModel equality, and only a first-time
               // tracking adds its coordinate.
               if (!list.contains(geoTracking)) {
                  list.add(geoTracking);
                  getAreaRectangles().add(geoTracking.getGeoLocation().getCoordinate());
               }
            }
         }
         for (List<GeoTrackingModel> list : trackingMap.values()) {
            // Every cached list is re-sorted on each load, so appended points take their time
            // position. The tree numbering and the "Last track" log rely on this order.
            Collections.sort(list, new TimeComparator<GeoTrackingModel>(true) {
               @Override
               protected Date getTime(GeoTrackingModel o) {
                  return o.getTime();
               }
            });
            if (!list.isEmpty()) {
               GeoTrackingModel last = list.get(list.size() - 1);
               LOGGER.info("Loading geo tracks - Tour: " + last.getTour().getName() + " Last track: " + last.getTime());
            }
         }
      }
      // Runs even when tracking display is off, so the tree always reflects the current colored
      // tours.
      loadTreeModel();
   }

   private void loadTreeModel() {
      DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
      TreePath rootPath = new TreePath(rootNode);
      // Expansion state must be read before removeAllChildren, because afterwards the old nodes
      // are gone.
      Set<TourModel> expandedTours = getExpandedTours(rootNode);
      rootNode.removeAllChildren();
      Set<TreePath> expandedTreePath = new HashSet<TreePath>(expandedTours.size());
      // Only colored tours become nodes, sorted by name; tours without cached trackings are
      // skipped.
      List<TourModel> list = new ArrayList<TourModel>(tourMapGui.getToursWithColor().keySet());
      Collections.sort(list, new StringComparator<TourModel>(true) {
         @Override
         protected String getString(TourModel o) {
            return o.getName();
         }
      });
      for (TourModel tour : list) {
         List<GeoTrackingModel> trackings = getTrackingMap().get(tour);
         if (trackings == null) {
            continue;
         }
         TourNode tourNode = new TourNode(tour, tourMapGui.getToursWithColor().get(tour), null, null);
         Double duration = GeoTrackingModelUtil.calculateDuration(trackings);
         Double distance = GeoTrackingModelUtil.calculateDistance(trackings);
         // The distance is rounded to a whole number before formatting, e.g. 1234.6 becomes 1235.
         String distanceString = ModelEnviroment.getMessageResolver().getNumberFormat()
                  .format((int) Math.round(distance.doubleValue()));
         DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode("Tracking-Informationen");
         infoNode.add(new GeoTrackingAttributeNode(tour, GeoTrackingAttribute.DURATION, ClientFormUtil
                  .getSecondTimeString(duration), Color.BLACK));
         infoNode.add(new GeoTrackingAttributeNode(tour, GeoTrackingAttribute.DISTANCE, distanceString, Color.BLACK));
         tourNode.add(infoNode);
         // Tracking nodes are numbered from 1 in the time order set by loadGeoTracks.
         int index = 1;
         for (GeoTrackingModel tracking : trackings) {
            GeoTrackingNode trackingNode = new GeoTrackingNode(tracking, index, Color.BLACK);
            tourNode.add(trackingNode);
            index++;
         }
         rootNode.add(tourNode);
         if (expandedTours.contains(tour)) {
            // The path is built on rootPath so it points at the newly created node, which
            // expandPath needs after the reload.
            expandedTreePath.add(rootPath.pathByAddingChild(tourNode));
         }
      }
      // reload collapses the tree, so the saved paths are expanded only afterwards.
      treeModel.reload();
      for (TreePath treePath : expandedTreePath) {
         tree.expandPath(treePath);
      }
   }

   private Set<TourModel> getExpandedTours(DefaultMutableTreeNode rootNode) {
      Set<TourModel> expandedTours = new HashSet<TourModel>();
      // Only direct children of the root are checked; a node counts only if its user object is a
      // TourModel.
      for (int i = 0; i < rootNode.getChildCount(); i++) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
         if (tree.isExpanded(new TreePath(node.getPath()))) {
            Object object = node.getUserObject();
            if (object instanceof TourModel) {
               expandedTours.add((TourModel) object);
            }
         }
      }
      return expandedTours;
   }

   /**
    * Returns the live cache, not a copy; callers' changes affect later loads.
    */
   public Map<TourModel, List<GeoTrackingModel>> getTrackingMap() {
      if (trackingMap == null) {
         trackingMap = new HashMap<TourModel, List<GeoTrackingModel>>();
      }
      return trackingMap;
   }

   /**
    * Returns the live set, which only ever grows here.
    */
   public Set<Coordinate> getAreaRectangles() {
      if (areaRectangles == null) {
         areaRectangles = new HashSet<Coordinate>();
      }
      return areaRectangles;
   }

   public int getUpdateInterval() {
      return updateInterval;
   }

}
