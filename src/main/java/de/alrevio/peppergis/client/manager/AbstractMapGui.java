/*
 * Base for map panels built on a navigator panel. It keeps the map's center coordinate, the shared
 * model environment and an optional stack renderer handler. Subclasses call its helpers to refresh
 * parcel renderers, switch stop symbols, and build a route planner tab or a postcode layer
 * renderer. Parcel refresh reads the visible boundary from the navigator panel, falls back to a
 * square around the stored coordinate, and pushes parcels fetched through the tour caller into
 * each active parcel renderer. navigatorPanel is never assigned at this level, so it must be set
 * before these helpers run or they throw NullPointerException.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
import de.alrevio.peppergis.client.gui.parcel.ParcelLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.stop.StopFilterLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.route.PointsRoutePane;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractMapGui<M> extends AbstractRoutingGui<M> {

  private static final long  serialVersionUID = 2781320948324011950L;

  /**
   * Public mutable threshold: updateParcelAndSubscription returns at once while the navigator
   * panel's getUpp() is above it, so with the default 1 parcels load only at an upp of 1 or less.
   */
  public static double       MAXUPPFORPARCEL  = 1d;

  protected NavigatorPanel   navigatorPanel;
  protected ModelEnviroment  modelEnviroment;
  /**
   * Held in the form Wgs84Factory produces (see setCoordinate) and used as the center of the
   * fallback boundary in getDefaultBoundary.
   */
  protected Coordinate       coordinate;
  /**
   * Cache filled lazily by getPostcodeAreaLayer; once set, the property lookup and the selection
   * dialog are no longer run.
   */
  private AreaLayerModel  postcodeLayer;
  
  /**
   * Null when the two-argument constructor is used; changeStopSymbol and setStopSymbolWithStock
   * then throw NullPointerException.
   */
  protected StackRendererHandler stackHandler;

  public AbstractMapGui(LayoutManager layout, ModelEnviroment modelEnviroment) {
    this(layout,modelEnviroment,null);
  }
  
  public AbstractMapGui(LayoutManager layout, ModelEnviroment modelEnviroment, StackRendererHandler stackHandler) {
    super(layout);
    this.modelEnviroment = modelEnviroment;
    this.stackHandler = stackHandler;
  }

  public abstract Component getPane();

  public abstract void setAreaRectangles(Set<Coordinate> rectangles);

  /**
   * Always null at this level, so callers must cope with a null filter.
   */
  public FilterEntity getCurrentFilter() {
    return null;
  }

  @Override
  public List<NavigatorRenderer> getRenderer() {
    return navigatorPanel.getRenderers();
  }

  /**
   * Converts the stored coordinate into OpenStreetmap view coordinates and moves 200 along each
   * axis, giving a 400 by 400 square. For example, center (1000, 5000) gives top-left (800, 5200)
   * and bottom-right (1200, 4800). coordinate must be non-null.
   */
  protected Tupel<ImmutablePoint, ImmutablePoint> getDefaultBoundary() {
    Coordinate centerCoordinate = OpenStreetmapViewFactory.INSTANCE.createCoordinate(coordinate);
    Coordinate topLeftCoordinate = OpenStreetmapViewFactory.INSTANCE.createCoordinate(centerCoordinate.getX() - 200d, centerCoordinate.getY() + 200d);
    Coordinate bottomRightCoordinate = OpenStreetmapViewFactory.INSTANCE.createCoordinate(centerCoordinate.getX() + 200d, centerCoordinate.getY() - 200d);
    ImmutablePoint topLeft = ImmutableGeoObjectFactory.createImmutablePoint(topLeftCoordinate);
    ImmutablePoint bottomRight = ImmutableGeoObjectFactory.createImmutablePoint(bottomRightCoordinate);
    return new Tupel<ImmutablePoint, ImmutablePoint>(topLeft, bottomRight);
  }

  public NavigatorPanel getNavigatorPanel() {
    return navigatorPanel;
  }

  public Coordinate getCoordinate() {
    return coordinate;
  }

  public void setCoordinate(Coordinate coordinate) {
    // Converted on the way in, so getCoordinate returns the Wgs84Factory form whatever projection
    // the caller used.
    this.coordinate = Wgs84Factory.INSTANCE.createCoordinate(coordinate);
  }

  public void updateParcelAndSubscription() {
    // skip if uppLevel is to high
    if (navigatorPanel.getUpp() > MAXUPPFORPARCEL) {
      return;
    }

    // A null boundary from the panel is replaced by the square around the stored coordinate, so
    // the fetch always gets two corners.
    Tupel<ImmutablePoint, ImmutablePoint> boundary = GeoUtils.getBoundaryOfNavigatorPanel(navigatorPanel);
    if (boundary == null) {
      boundary = getDefaultBoundary();
    }

    TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();

    // set parcels
    List<NavigatorRenderer> renderers = navigatorPanel.getRenderers();
    // Each active parcel renderer gets its own fetch for the same boundary. Inactive ones keep
    // their old parcels.
    for (NavigatorRenderer renderer : renderers) {
      if (renderer instanceof ParcelLayerRenderer) {
        if (renderer.isActive()) {
          List<ParcelModel> parcels = tourCaller.fetchParcels(boundary.getElement1(), boundary.getElement2(), false);
          ((ParcelLayerRenderer) renderer).setParcels(parcels);
        }
      }
    }

    // Repaints even when no parcel renderer exists or none was active.
    navigatorPanel.repaint();
  }

  public ModelEnviroment getModelEnviroment() {
    return modelEnviroment;
  }

  public AreaLayerModel getCurrentLayer() {
    return null;
  }

  protected JPanel createRoutePlannerPane(final JTabbedPane tabbedPane) {
    final PointsRoutePane pane = new PointsRoutePane(getNavigatorPanel(), getModelEnviroment());
    tabbedPane.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Compares against the pane's parent, so the route pane is active only while the tab
        // holding its container is selected.
        if (tabbedPane.getSelectedComponent() == pane.getParent()) {
          pane.setActive(true);
        } else {
          pane.setActive(false);
        }
      }
    });
    return ClientSwingUtil.createPanelForComponent(pane, " "); //$NON-NLS-1$
  }

  public void changeStopSymbol() {
    // The handler and every StopFilterLayerRenderer are each told to change their stock mode, then
    // the map repaints once.
    stackHandler.changeWithStock();
    List<NavigatorRenderer> renderers = navigatorPanel.getRenderers();
    for (NavigatorRenderer renderer : renderers) {
      if (renderer instanceof StopFilterLayerRenderer) {
        ((StopFilterLayerRenderer) renderer).changeIsWithStock();
      }
    }
    navigatorPanel.repaint();
  }

  public void setStopSymbolWithStock(boolean withStock) {
    // Only the handler is updated here; the stop filter renderers are left as they are.
    stackHandler.setWithStack(withStock);
    navigatorPanel.repaint();
  }

  public StackRendererHandler getStackHandler() {
    return stackHandler;
  }
  
  protected AreaLayerRenderer createPostcodeLayerReneder() {
    // Postcode objects go into a bucket model built on the navigator's coordinate factory. Its
    // callback below is asked for the objects inside a rectangle given by two corners.
    DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> pcBucket = new DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(100000d,
        getNavigatorPanel().getCoordinateFactory(), createAreaGeomExtractor());
    pcBucket.setFetchCallback(new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {
      @Override
      public Collection<AreaObjectModel> fetch(Coordinate topLeft, Coordinate bottomRight) {

        Collection<AreaObjectModel> areaObjects = Collections.emptySet();
        // With no postcode layer found or chosen, the callback returns an empty set and makes no
        // server call. getPostcodeAreaLayer may open a modal dialog from inside this fetch.
        if (getPostcodeAreaLayer() == null) {
          // skip
        } else {
          AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();
          areaObjects = areaCaller.fetchAreaObjects(getPostcodeAreaLayer(), topLeft, bottomRight);
        }
        return areaObjects;
      }
    });
    // The attribute value descriptors are fetched once, here, when the renderer is built.
    AreaLayerRenderer postcodeLayerRenderer = AreaLayerRenderer.createDefaultAreaLayerRenderer("Renderer for Postcodes", pcBucket, createAreaGeomExtractor(), //$NON-NLS-1$
        "postcode", getModelEnviroment(), null, true, navigatorPanel, DateProvider.NOW_DATE_PROVIDER, //$NON-NLS-1$
        getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors());
    // Resolving the layer at this point can already show the selection dialog. If the user
    // cancels, null is passed as the allowed layer.
    postcodeLayerRenderer.addAllowedAreaLayer(getPostcodeAreaLayer());
    return postcodeLayerRenderer;
  }
  
  private AreaLayerModel getPostcodeAreaLayer() {
    AreaObjectGenInfoDiscriminator[] discriminators = { AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE };
    // Looks for a layer of the unmodifiable generated type whose display name equals the property
    // value exactly; the first match wins.
    if (postcodeLayer == null) {
      String defaultLayerName = ModelEnviroment.getProperties().getProperty("postcodeAreaLayer");
      AreaCaller areaCaller = getModelEnviroment().getAllCaller().getAreaCaller();
      Collection<AreaLayerModel> postcodeLayers = areaCaller.getAreaLayersForType(discriminators);
      if (defaultLayerName != null) {
        for (AreaLayerModel areaLayer : postcodeLayers) {
          if (areaLayer.getDisplayname().equals(defaultLayerName)) {
            postcodeLayer = areaLayer;
            break;
          }
        }
      }
    }

    // Asks the user only when at least one candidate layer exists, preselecting the first one.
    // Cancel leaves the cache null, so the next call asks again.
    if (postcodeLayer == null) {
      AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(getModelEnviroment(), false, discriminators);
      if (areaLayerComboBox.getModel().getSize() > 0) {
        areaLayerComboBox.setSelectedIndex(0);
        int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this, ModelEnviroment.getDesktopClientApplication()), areaLayerComboBox,
            "Bitte PLZ-Layer auswählen: ", JOptionPane.OK_CANCEL_OPTION);
        switch (answer) {
        case JOptionPane.OK_OPTION:
          postcodeLayer = areaLayerComboBox.getSelectedItem();
          break;
        default:
          break;
        }
      }
    }
    return postcodeLayer;
  }

  private PolygonGeomExtractor<AreaObjectModel> createAreaGeomExtractor() {
    // Returns each area object's own geometry; overlap reduction is always off and its setter is
    // ignored.
    return new PolygonGeomExtractor<AreaObjectModel>() {

      @Override
      public void setReduceOverlappings(boolean reduceOverlappings) {
        //Nothing to do
      }
      
      @Override
      public boolean isReduceOverlappings() {
        return false;
      }

      @Override
      public ImmutablePolygonKind getGeom(AreaObjectModel areaObject) {
        return areaObject.getGeom();
      }
    };
  }
  
}
