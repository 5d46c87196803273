/*
 * Draws customer locations on the map navigator and handles hover, click, marking and legend
 * filter changes for them. Each full paint first clears the record of drawn points and then hands
 * over to the base class. The nested DummyPointRenderer draws each location either as its image or
 * as a building shape through AreaPointRenderer. It records every shape-drawn point with its
 * margin, and paintSpecialElements uses that record to label stacked markers with a count. The
 * pattern selector installed by setCustomerFilterPatternSetupModel is used by the renderer
 * checker, by the legend callbacks and by the decision to load attribute values before painting.
 */
package de.alrevio.peppergis.client.gui.customer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.listener.DefaultPatternLegendSelectionEvent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.InfoboxHoverOnTopRendering;
import de.alrevio.peppergis.client.gui.renderer.area.AreaPointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.filter.customer.CustomerFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.util.model.customer.CustomerLocationObject;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.renderer.AbstractRenderer;
import de.alrevio.util.geo.swing.renderer.DefaultRendererProperties;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererChecker;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ImageIcon;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.datatypes.Tupel;

public class CustomerFilterableMarkerRenderer
		extends
		AbstractFilterableMarkerNavigatorRenderer<CustomerLocationRelationModel, CustomerLocationObject, ImmutablePoint, RendererProperties, RendererProperties, DefaultRendererProperties, CustomerFilterModel> {

	private static final long							serialVersionUID		= -900631221474032854L;
	/**
	 * Blue marks a customer's main location, which is its location at index 0; it is also the
	 * colour of the infobox and of the overlap count text.
	 */
	private static final Color							REGULAR_COLOR			= Color.BLUE;
	/**
	 * Colour for any location of a customer other than its main one.
	 */
	private static final Color							NON_MAIN_COLOR			= Color.GREEN;
	private AbstractMapEditorPanel						editorPanel;
	/**
	 * Filled during one paint pass by DummyPointRenderer.render with each shape-drawn object, its
	 * point and its margin, and read by paintSpecialElements. The linked map keeps drawing order,
	 * so count labels are drawn in the same order as the markers.
	 */
	private Map<CustomerLocationObject, Tupel<ImmutablePoint, Double>>			drawedCustomersOnMap	= new LinkedHashMap<CustomerLocationObject, Tupel<ImmutablePoint, Double>>();
	/**
	 * Replaced by DummyPointRenderer on every shape draw with the current Graphics2D and upp, and
	 * null until the first such draw. paintSpecialElements only reaches it after an entry has been
	 * recorded, which happens right after this is assigned.
	 */
	private AreaPointRenderer							areaPointRenderer		= null;
	/**
	 * Null means no pattern filtering: the renderer checker lets every object pass, and customer
	 * attribute values are not attached before painting.
	 */
	private CustomerFilterPatternSetupRendererSelektor	customerFilterPatternSetupSelektor;
	private ModelEnviroment								modelEnviroment;
	private DateProvider								dateProvider;

	/**
	 * @param bucketsModel
	 *            Contains the customer location objects
	 */
	public CustomerFilterableMarkerRenderer(String name, String title, AbstractMapEditorPanel editorPanel, Double maxUpp, GeoObjectBucketsModel<CustomerLocationObject, ImmutablePoint> bucketsModel,
			ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		// The point renderer has to be created before this object exists, so its back-reference to
		// this renderer is set right after super returns; DummyPointRenderer.render dereferences
		// it without a null check.
		super(name, title, editorPanel.getNavigatorPanel(), null, null, new DummyPointRenderer(modelEnviroment), maxUpp, bucketsModel, true);
		this.modelEnviroment = modelEnviroment;
		this.editorPanel = editorPanel;
		((DummyPointRenderer) getPointRenderer()).setCustomerRenderer(this);
		this.dateProvider = dateProvider;
		// An object is rendered only if isToDrawObject accepts it (always true here) and, when a
		// selector is set, the selector accepts its relation model.
		addRendererChecker(new RendererChecker<CustomerLocationObject>() {
			@Override
			public boolean isToBeRendered(CustomerLocationObject w) {
				boolean b = isToDrawObject(w);
				b = b && (customerFilterPatternSetupSelektor == null || customerFilterPatternSetupSelektor.isToBeRendered(w.getModel()));
				return b;
			}

			@Override
			public void prepare(Collection<CustomerLocationObject> models) {
				// do nothing
			}
		});
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		// Clearing first stops entries from an earlier pass, for example before a pan, from
		// producing count labels for markers that are no longer drawn.
		drawedCustomersOnMap.clear();
		return super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
	}

	@Override
	protected Collection<OnTopRendering> drawHover(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, Collection<CustomerLocationObject> hovers, double upp) {
		// Converts a 10 pixel margin into map units, for example upp 2.5 gives 25. Only the first
		// hovered object that yields an infobox is shown, so at most one infobox is returned.
		double margin = 10 * upp;
		for (CustomerLocationObject customerLocationObject : hovers) {
			if (customerLocationObject != null) {
				OnTopRendering top = createInfobox(customerLocationObject.getModel(), margin, customerLocationObject.getImmutablePoint(), upp, g2d);
				if (top != null) {
					return Collections.singletonList(top);
				}
			}
		}
		return Collections.emptyList();
	}

	@Override
	protected void paintOnto(double upp, Graphics2D g2d, Collection<CustomerLocationObject> objects) {
		// Collects every customer so that locations and attribute values are attached in one batch
		// call each, instead of per object while drawing; the cast expects CustomerModelImpl
		// instances.
		List<CustomerModelImpl> customers = new ArrayList<CustomerModelImpl>(objects.size());
		objects.forEach(cl -> {
			CustomerModel customer = cl.getModel().getCustomer();
			customers.add((CustomerModelImpl) customer);
		});
		CustomerModelImpl.attachLocations(customers);
		// Attribute values are loaded only when a pattern selector is set.
		if (customerFilterPatternSetupSelektor != null) {
			CustomerModelImpl.attachCustomerAttributeValues(customers);
		}
		super.paintOnto(upp, g2d, objects);
	}

	@Override
	protected void paintSpecialElements(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		// For each drawn object, builds a rectangle around its point, 2 × margin wide and 1.5 ×
		// margin high, and counts the drawn rectangles that fully contain it, itself included. Two
		// customers at the same point with equal margins each count 2, so "2" is drawn at the
		// corner (x + width, y + height); a lone marker counts 1 and gets no label.
		for (CustomerLocationObject customer : drawedCustomersOnMap.keySet()) {
			int count = 0;
			Tupel<ImmutablePoint, Double> tupel = drawedCustomersOnMap.get(customer);
			CoordinateFactory coordinateFactory = getNavigatorPanel().getCoordinateFactory();
			// Points are transformed into the navigator's coordinate system before the rectangles
			// are compared.
			Rectangle2D.Double rectangle = DrawUtil.getRectangle(tupel.getElement1().getTransformed(coordinateFactory).getCoordinate(), tupel.getElement2() * 2, tupel.getElement2() * 1.5);
			for (Tupel<ImmutablePoint, Double> t : drawedCustomersOnMap.values()) {
				Rectangle2D.Double r = DrawUtil.getRectangle(t.getElement1().getTransformed(coordinateFactory).getCoordinate(), t.getElement2() * 2, tupel.getElement2() * 1.5);
				if (r.contains(rectangle)) {
					count++;
				}
			}
			if (count > 1) {
				Coordinate c = coordinateFactory.createCoordinate(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
				RendererNode node = new RendererNode("" + count, c, tupel.getElement2());
				node.setFontground(REGULAR_COLOR);
				areaPointRenderer.drawText(node);
			}
		}
	}

	/**
	 * Returns null when the location has no point, so drawHover moves on to the next hovered
	 * object.
	 */
	private OnTopRendering createInfobox(CustomerLocationRelationModel rel, double margin, ImmutablePoint geom, double upp, Graphics2D g2d) {
		List<String> infoBox = CustomerModelUtil.getInfoBoxString(rel.getCustomer());
		if (geom != null) {
			return new InfoboxHoverOnTopRendering(infoBox, REGULAR_COLOR, margin, g2d, geom.getCoordinateFactory(), geom.getCoordinate());
		}
		return null;
	}

	/**
	 * Clears the renderer cache so that results from the old pattern setup are not reused. A null
	 * model removes pattern filtering, and the repaint is requested within 10 ms.
	 */
	public void setCustomerFilterPatternSetupModel(CustomerFilterPatternSetupModel customerFilterPatternSetupModel, ModelEnviroment modelEnviroment) {
		clearRendererCache();
		customerFilterPatternSetupSelektor = customerFilterPatternSetupModel == null ? null : new CustomerFilterPatternSetupRendererSelektor(customerFilterPatternSetupModel, modelEnviroment, dateProvider);
		getNavigatorPanel().repaint(10L);
	}

	@Override
	protected AbstractFilterPatternSetupRendererSelektor<?, CustomerLocationRelationModel, ?, ?, ?, ?, ?, ?, ?> getFilterPatternSetupRendererSelektor(CustomerLocationObject clm) {
		return customerFilterPatternSetupSelektor;
	}

	/**
	 * Point renderer that draws each customer location. It writes into the owning renderer's
	 * areaPointRenderer and drawedCustomersOnMap, so setCustomerRenderer must be called before the
	 * first render.
	 */
	protected static class DummyPointRenderer extends AbstractRenderer<DefaultRendererProperties, ImmutablePoint, CustomerLocationObject> implements
			PointRenderer<DefaultRendererProperties, CustomerLocationObject> {

		protected CustomerFilterableMarkerRenderer	renderer;
		private ModelEnviroment						modelEnviroment;
		/**
		 * Decoded images keyed by ImageModel, so the image bytes of each model are turned into an
		 * Image once and reused across paints.
		 */
		private Map<ImageModel, Image>				imageCache	= new HashMap<ImageModel, Image>();

		public DummyPointRenderer(ModelEnviroment modelEnviroment) {
			this.modelEnviroment = modelEnviroment;
		}

		@Override
		public DefaultRendererProperties createRendererProperties(CustomerLocationObject u) {
			return new DefaultRendererProperties();
		}

		@Override
		public void render(Graphics2D g2d, CustomerLocationObject object, ImmutablePoint geom, DefaultRendererProperties rendererProperties) {
			CustomerLocationRelationModel rel = object.getModel();
			boolean isMain = isMainRel(rel);
			CustomerModel customer = rel.getCustomer();
			ImageModel image = isMain ? customer.getMainAddressImage() : customer.getOtherAddressImage();
			if (image != null) {
				Image rImage = imageCache.get(image);
				if (rImage == null) {
					ImageIcon imageIcon = new ImageIcon(image.getData());
					rImage = imageIcon.getImage();
					imageCache.put(image, rImage);
				}
				// Undoes the current scale so the image is drawn at its native pixel size at any
				// zoom, centred on the point. For example, with scaleX 0.5, point x 100 and a 20
				// px wide image, x becomes 50 and the left edge 40. Image-drawn objects are not
				// recorded, so they never get count labels.
				AffineTransform transform = g2d.getTransform();
				double scaleX = transform.getScaleX();
				double scaleY = transform.getScaleY();
				g2d.scale(1 / scaleX, 1 / scaleY);
				int width = rImage.getWidth(null) / 2;
				int height = rImage.getHeight(null) / 2;
				double x = geom.getX() * scaleX;
				double y = geom.getY() * scaleY;
				g2d.drawImage(rImage, (int) Math.round(x - width), (int) Math.round(y - height), null);
				g2d.setTransform(transform);
			} else {
				double upp = rendererProperties.getUpp();
				// The margin is 10 × upp^0.8, so markers grow in map units when zoomed out, but
				// shrink on screen. At upp 1 it is 10 units, or 10 px; at upp 32 it is 160 units,
				// or 5 px.
				double margin = 10 * Math.pow(upp, -.2) * upp;
				renderer.areaPointRenderer = new AreaPointRenderer(g2d, upp, geom.getCoordinateFactory(), modelEnviroment);
				Color color = isMain ? REGULAR_COLOR : NON_MAIN_COLOR;
				// Marking overrides the main/other colour.
				if (renderer.getMarkedObjects().contains(object)) {
					color = ObjectMarkerNavigatorRenderer.MARK_COLOR;
				}
				RendererNode node = createRendererNode(object, geom, margin, color);
				renderer.areaPointRenderer.drawBuilding(node, false);
				// Records the point and margin for paintSpecialElements. For the multi-point
				// render, a later point of the same object overwrites this entry.
				renderer.drawedCustomersOnMap.put(object, new Tupel<ImmutablePoint, Double>(geom, margin));
			}
		}

		/**
		 * Identity comparison: the relation is the main one only if it is the very object returned
		 * as the customer's first location.
		 */
		private boolean isMainRel(CustomerLocationRelationModel rel) {
			CustomerModel customer = rel.getCustomer();
			return rel == customer.getLocationAt(0);
		}

		/**
		 * The node has no text. Its frame colour comes from getFrameColor, which subclasses can
		 * override; here it is always black.
		 */
		protected RendererNode createRendererNode(CustomerLocationObject object, ImmutablePoint geom, double margin, Color colorOfAreaObject) {
			String string = null;
			return new RendererNode(string, geom.getCoordinate(), getFrameColor(object.getModel()), colorOfAreaObject, margin);
		}

		protected Color getFrameColor(CustomerLocationRelationModel model) {
			return Color.BLACK;
		}

		@Override
		public Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public Dimension getOptimalPreviewDimension() {
			return new Dimension(10, 10);
		}

		public void setCustomerRenderer(CustomerFilterableMarkerRenderer customerRenderer) {
			this.renderer = customerRenderer;
		}

		@Override
		public void render(Graphics2D g2d, CustomerLocationObject u, Collection<ImmutablePoint> geom, DefaultRendererProperties rendererProperties) {
			for (ImmutablePoint point : geom) {
				render(g2d, u, point, rendererProperties);
			}
		}
	}

	@Override
	protected int getCycles() {
		return 1;
	}

	@Override
	public void showMarked(Collection<CustomerLocationObject> markedObjects) {
		// A null collection is ignored. Otherwise the relation models are sorted by customer
		// number, then by customer order, before the editor panel is updated.
		if (markedObjects == null) {
			return;
		}
		List<CustomerLocationRelationModel> customers = new ArrayList<CustomerLocationRelationModel>(markedObjects.size());
		markedObjects.forEach(lo -> {
			customers.add(lo.getModel());
		});
		Collections.sort(customers, new Comparator<CustomerLocationRelationModel>() {
			@Override
			public int compare(CustomerLocationRelationModel o1, CustomerLocationRelationModel o2) {
				CustomerModel customer1 = o1.getCustomer();
				CustomerModel customer2 = o2.getCustomer();
				return new ComparatorBuilder().append(customer1.getCustomerNumber(), customer2.getCustomerNumber()).append(o1.getCustomerOrder(), o2.getCustomerOrder()).compare();
			}
		});
		editorPanel.updatePanelAfterMark(getRenderObjectType(), customers);
	}

	@Override
	protected void showClicked(Collection<CustomerLocationObject> cs) {
		// The TreeSet orders customers by number, then id, and drops duplicates. A customer
		// clicked at several of its locations therefore appears once, and the dialog opens only if
		// at least one customer was hit.
		Collection<CustomerModel> customerSet = new TreeSet<CustomerModel>(new Comparator<CustomerModel>() {
			@Override
			public int compare(CustomerModel o1, CustomerModel o2) {
				return new ComparatorBuilder().append(o1.getCustomerNumber(), o2.getCustomerNumber()).append(o1.getId(), o2.getId()).compare();
			}

		});
		for (CustomerLocationObject customerLocationObject : cs) {
			customerSet.add(customerLocationObject.getModel().getCustomer());
		}
		if (!customerSet.isEmpty()) {
			List<CustomerModel> customers = new ArrayList<CustomerModel>(customerSet);
			// The dialog is always opened read-only.
			CustomerDialog customerDialog = new CustomerDialog(SwingUtils.findWindowParent(getNavigatorPanel()), customers, editorPanel.getModelEnviroment(),
					CustomerDialog.Type.ALWAYS_UNEDITABLE);
			customerDialog.setVisible(true);
		}
	}

	protected PausableInternalFrame getInternalFrame() {
		return null;
	}

	@Override
	protected boolean isToDrawObject(CustomerLocationObject s) {
		return true;
	}

	@Override
	public RenderObjectType getRenderObjectType() {
		return RenderObjectType.CUSTOMERRENDERER;
	}

	public void removeMarkedCustomers(Collection<CustomerLocationRelationModel> customers) {
		// The HashSet gives fast membership checks. Only location objects that are currently
		// marked and whose relation is among the given ones are unmarked; given relations that are
		// not marked are ignored.
		Set<CustomerLocationRelationModel> set = new HashSet<CustomerLocationRelationModel>(customers);
		Collection<CustomerLocationObject> markedObjects = getMarkedObjects();
		List<CustomerLocationObject> list = new ArrayList<CustomerLocationObject>(customers.size());
		for (CustomerLocationObject customerLocationObject : markedObjects) {
			if (set.contains(customerLocationObject.getModel())) {
				list.add(customerLocationObject);
			}
		}
		removeMarkedObjects(list);
	}

	@Override
	protected Iterable<? extends Model> getChangeListeningModels(CustomerLocationObject s) {
		// Changes to the customer's attribute values are the ones watched for this object.
		return s.getModel().getCustomer().iterableCustomerAttributeValues();
	}

	@Override
	public void defaultSelectionChanged(DefaultPatternLegendSelectionEvent<CustomerFilterModel> event) {
		// After the base class handles the event, the selector, if set, switches showing of the
		// default pattern, and the navigator is repainted within 10 ms.
		super.defaultSelectionChanged(event);
		if (customerFilterPatternSetupSelektor != null)
			customerFilterPatternSetupSelektor.setShowFilterDefault(event.isSelected());
		editorPanel.getNavigatorPanel().repaint(10L);
	}

	@Override
	public void filterSelectionChanged(DefaultPatternLegendSelectionEvent<CustomerFilterModel> event) {
		// After the base class handles the event, the selector, if set, turns the event's filter
		// on or off, and the navigator is repainted within 10 ms.
		super.filterSelectionChanged(event);
		if (customerFilterPatternSetupSelektor != null) {
			customerFilterPatternSetupSelektor.turnFilter(event.getObjectFilter(), event.isSelected());
		}
		editorPanel.getNavigatorPanel().repaint(10L);
	}

	public AreaPointRenderer getAreaPointRenderer() {
		return areaPointRenderer;
	}

	@Override
	protected Collection<CustomerLocationObject> getFilteredObjects(Collection<CustomerLocationObject> ss) {
		// Loads every proxy customer in one fetch, then attaches locations to all customers, so
		// the base filtering sees fully loaded customers.
		Set<CustomerModelImpl> customers = new HashSet<>();
		Set<CustomerModel> customerProxies = new HashSet<>();
		ss.forEach(c -> {
			CustomerModelImpl customer = (CustomerModelImpl) c.getModel().getCustomer();
			customers.add(customer);
			if (customer.isProxy()) {
				customerProxies.add(customer);
			}
		});
		modelEnviroment.getAllCaller().getCommonCaller().fetchModels(customerProxies, false);
		CustomerModelImpl.attachLocations(customers);
		return super.getFilteredObjects(ss);
	}

}
