package de.alrevio.peppergis.simplebasearea;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.customer.CustomerFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.customer.CustomerLocationObject;
import de.alrevio.peppergis.client.util.model.letter.LetterLocationObject;
import de.alrevio.peppergis.client.util.model.subscription.SubscriptionLocationObject;
import de.alrevio.peppergis.simplebasearea.action.customer.CustomerShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.letter.LetterShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.action.subscription.SubscriptionShowObjectLayerAction;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.peppergis.simplebasearea.subscription.DefaultSubscriptionAreaObjectProvider;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.time.TimeBasedBucketsFetchCallback;
import de.alrevio.util.geo.model.time.TimeBasedGeoObjectBucketsModel;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;
import de.alrevio.util.swing.blocking.BusyHandler;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Editor panel for a base area layer. It adds toggleable marker layers for subscriptions, letters
 * and customers, each backed by a bucket model that fetches by visible rectangle.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions, ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider, FilterProvider{

	private AreaLayerModel editBaseLayer;

	
	private List<AbstractMarkerNavigatorRenderer> pointMarkerActions;

	private SubscriptionShowObjectLayerAction showSubscriptionAllAction;


	private SubscriptionShowObjectLayerAction showSubscriptionActiveAction;

	private SubscriptionShowObjectLayerAction showSubscriptionInactiveAction;
	
	private LetterShowObjectLayerAction letterShowObjectLayerAction;
	
	private CustomerShowObjectLayerAction customerShowObjectLayerAction;
	
	private CustomerShowObjectLayerAction customerShowMainAction;
	
	private SubscriptionFilterableMarkerRenderer subscriptionForAllRenderer;

	private LetterFilterableMarkerRenderer letterFilterableMarkerRenderer;
	
	private CustomerFilterableMarkerRenderer customerFilterableMarkerRenderer;

	private BusyHandler busyHandler;

	private PausableInternalFrame internalFrame;
	
	/**
	 * Builds the subscription bucket model, filtered by the relation manager's selected date, and
	 * clears it whenever that date changes.
	 */
	private void initializeSubscriptionLayers(final NavigatorPanel navigator){
		// Bucket size is the navigator's reference scale times 5000. Letters use a factor of
		// 10000, and customers use the model's default.
		DefaultGeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint> subscriptionBucketsModel = new DefaultGeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint>(navigator.getCoordinateFactory().getRefScale()*5000, navigator.getCoordinateFactory(), createSubscriptionGeomExtractor());
		subscriptionBucketsModel.setBusyHandler(busyHandler);
		subscriptionBucketsModel.setFetchCallback(new BucketsFetchCallback<SubscriptionLocationObject, ImmutablePoint>() {

			@Override
			public Collection<SubscriptionLocationObject> fetch(Coordinate topLeft, Coordinate bottomRight) {
				//fetch date from date provider
				Date selectedDate = getTemporaryAreaObjectParcelRelationManager().getSelectedDate();
				// With no date selected, the fetch falls back to the current moment, so the layer
				// always queries a concrete date.
				if(selectedDate==null) selectedDate = new Date();
				//fetch
				ImmutablePoint topLeftPoint = ImmutableGeoObjectFactory.createImmutablePoint(topLeft);
				ImmutablePoint bottomRightPoint = ImmutableGeoObjectFactory.createImmutablePoint(bottomRight);
				Collection<SubscriptionModel> subscriptions = getModelEnviroment().getAllCaller().getSubscriptionCaller().fetchSubscriptionsInRectangleForLayer(topLeftPoint, bottomRightPoint,editBaseLayer,selectedDate, false);
				// Enrichment runs before wrapping so that every location object sees the completed
				// models.
				SubscriptionModelUtil.enrichSubscriptions(subscriptions, getModelEnviroment(), true);
				List<SubscriptionLocationObject> objects = new ArrayList<>(subscriptions.size());
				// Each object shares the panel's relation manager, so it reflects the current
				// temporary area assignments.
				subscriptions.forEach(s -> objects.add(new SubscriptionLocationObject(s, getTemporaryAreaObjectParcelRelationManager())));
				return objects;
			}
		});
		
		getTemporaryAreaObjectParcelRelationManager().addTemporaryAreaObjectParcelRelationManagerDateChangedListener(new TemporaryAreaObjectParcelRelationManager.TemporaryAreaObjectParcelRelationManagerDateChangedListener() {
			@Override
			public void dateChanged(BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager.DateChangedEvent e) {
				// Dropping every cached bucket forces the next paint to fetch again with the new
				// date; without it, markers for the old date would stay on screen until their
				// buckets expired.
				subscriptionBucketsModel.clear();
				repaint(10L);
			}
		});
		
		initializeAllSubscriptionLayer(navigator, subscriptionBucketsModel);
	}
	
	/**
	 * Builds the letter layer on a time-based bucket model and binds Ctrl+B.
	 */
	private void initializeLetterLayers(final NavigatorPanel navigator){
		TimeBasedGeoObjectBucketsModel<LetterLocationObject, ImmutablePoint> letterBucketsModel = new TimeBasedGeoObjectBucketsModel<LetterLocationObject, ImmutablePoint>(navigator.getCoordinateFactory().getRefScale()*10000, navigator.getCoordinateFactory(),createLetterGeomExtractor());
		letterBucketsModel.setFetchCallback(new TimeBasedBucketsFetchCallback<LetterLocationObject, ImmutablePoint>() {
			@Override
			public Collection<LetterLocationObject> fetch(Coordinate topLeft, Coordinate bottomRight, Date start, Date end) {
				// Start and end come from the time-based bucket model, so letters are limited to
				// the model's current time window.
				return getModelEnviroment().getAllCaller().getLetterCaller().fetchLetterInRectangelForLayerAndDate(topLeft, bottomRight, start,end, editBaseLayer);
			}
		});

		// A missing property makes getProperty return null and Double.valueOf throw, as does
		// unparsable text; either case falls back to 10.0.
		Double maxuppLetter = null;
		try{
			maxuppLetter = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.letter"));
		}catch(Exception e){
			maxuppLetter = 10.0d;
		}
		this.letterFilterableMarkerRenderer = new LetterFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.LETTERRENDERER.name(), "Briefe markieren", this,  maxuppLetter,letterBucketsModel, editBaseLayer,getModelEnviroment(),getTemporaryAreaObjectParcelRelationManager()){
			private static final long serialVersionUID = -1736158446976963502L;

			// The field is read on each call, so the frame may be assigned after this renderer is
			// built.
			@Override
			protected PausableInternalFrame getInternalFrame() {
				return internalFrame;
			}
		};
		letterFilterableMarkerRenderer.setBusyHandler(busyHandler);
		// The layer starts hidden until its toggle action or keystroke turns it on.
		letterFilterableMarkerRenderer.setActive(false);
		navigator.getToggleActions().addAction(letterFilterableMarkerRenderer);
		pointMarkerActions.add(letterFilterableMarkerRenderer);
		// Letters and customers share sort order 6000, and subscriptions use 7000, which fixes
		// their place in the navigator's renderer order.
		letterFilterableMarkerRenderer.setSortOrder(6000);
		navigator.addRenderer(letterFilterableMarkerRenderer);
		
		// bind actions to keystroke
		this.letterShowObjectLayerAction = new LetterShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.letters"), BaseLayerEditorPanel.this.navigator,letterFilterableMarkerRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));


	}
	
	/**
	 * Builds the customer layer and two actions that show main and attached locations separately.
	 */
	private void initializeCustomerLayers(final NavigatorPanel navigator){
		DefaultGeoObjectBucketsModel<CustomerLocationObject, ImmutablePoint> customerBucketsModel = new DefaultGeoObjectBucketsModel<CustomerLocationObject, ImmutablePoint>(navigator.getCoordinateFactory(), createCustomerGeomExtractor());
		customerBucketsModel.setFetchCallback(new BucketsFetchCallback<CustomerLocationObject, ImmutablePoint>() {
			@Override
			public Collection<CustomerLocationObject> fetch(Coordinate topLeft, Coordinate bottomRight) {
				Collection<CustomerLocationRelationModel> customerLocationRelations = getModelEnviroment().getAllCaller().getBaseCaller().fetchCustomerLocationRelations(topLeft,bottomRight, getEditBaseLayer());
				List<CustomerLocationObject> customerLocationObjects = new ArrayList<>(customerLocationRelations.size());
				customerLocationRelations.forEach(r -> customerLocationObjects.add(new CustomerLocationObject(r)));
				return customerLocationObjects;
			}
		});
		
		// Same fallback as for letters: a missing or unparsable "maxupp.customer" yields 10.0.
		Double maxuppCustomer = null;
		try{
			maxuppCustomer = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.customer"));
		}catch(Exception e){
			maxuppCustomer = 10.0d;
		}
		this.customerFilterableMarkerRenderer = new CustomerFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.CUSTOMERRENDERER.name(), "Kunden markieren", this,  maxuppCustomer,customerBucketsModel, getModelEnviroment(),getTemporaryAreaObjectParcelRelationManager()){
			@Override
			protected boolean isToDrawObject(CustomerLocationObject s) {
				// The actions are read into locals and null is treated as selected, because the
				// renderer exists before both actions are assigned further down and may draw in
				// between.
				CustomerShowObjectLayerAction showAttachedAction = customerShowObjectLayerAction;
				CustomerShowObjectLayerAction showMainAction = customerShowMainAction;
				boolean showAttached = showAttachedAction==null || showAttachedAction.isSelected();
				boolean showMain = showMainAction==null || showMainAction.isSelected();
				// The relation and its customer are taken as non-null here; iterableLocations is
				// expected to include this relation itself.
				CustomerLocationRelationModel rel = s.getModel();
				CustomerModel customer = rel.getCustomer();
				// the location with the lowest customer order is the main location
				int min = Integer.MAX_VALUE;
				for(CustomerLocationRelationModel r : customer.iterableLocations()) {
					if(r.getCustomerOrder()!=null) {
						min = Math.min(min, r.getCustomerOrder());
					}
				}
				boolean isFirst = rel.getCustomerOrder()!=null && rel.getCustomerOrder()==min; 
				return (isFirst && showMain) || (!isFirst && showAttached);
			}

			private static final long serialVersionUID = -1736158446976963502L;
			
			@Override
			protected PausableInternalFrame getInternalFrame() {
				return internalFrame;
			}
		};
		customerFilterableMarkerRenderer.setBusyHandler(busyHandler);
		customerFilterableMarkerRenderer.setActive(false);
		navigator.getToggleActions().addAction(customerFilterableMarkerRenderer);
		pointMarkerActions.add(customerFilterableMarkerRenderer);
		customerFilterableMarkerRenderer.setSortOrder(6000);
		navigator.addRenderer(customerFilterableMarkerRenderer);
		
		// bind actions to keystroke
		{
			// Both customer actions share this set, so the renderer counts as off only once
			// neither action has it on. Example: attached on, main on, attached off leaves one
			// entry, and the off handler returns false.
			Set<CustomerShowObjectLayerAction> crossCut = new HashSet<>();
			this.customerShowObjectLayerAction = new CustomerShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.attached"), BaseLayerEditorPanel.this.navigator,customerFilterableMarkerRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK),BaseLayerEditorPanel.this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void handleRendererCrossCutOn() {
					crossCut.add(this);
				}
				
				@Override
				protected boolean handleRendererCrossCutOff() {
					crossCut.remove(this);
					return crossCut.isEmpty();
				}
			};
			// The main-location action gets no keystroke; only the attached action is bound to
			// Ctrl+K.
			this.customerShowMainAction = new CustomerShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.location") , BaseLayerEditorPanel.this.navigator,customerFilterableMarkerRenderer,null,BaseLayerEditorPanel.this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void handleRendererCrossCutOn() {
					crossCut.add(this);
				}
				
				@Override
				protected boolean handleRendererCrossCutOff() {
					crossCut.remove(this);
					return crossCut.isEmpty();
				}
			};
		}
	}

	/**
	 * The extractor supplies the point by which each customer location is sorted into buckets.
	 */
	private static GeomExtractor<CustomerLocationObject, ImmutablePoint> createCustomerGeomExtractor() {
		return new GeomExtractor<CustomerLocationObject, ImmutablePoint>() {
			@Override
			public ImmutablePoint getGeom(CustomerLocationObject object) {
				return object.getImmutablePoint();
			}
		};
	}


	/**
	 * The extractor supplies the point by which each letter is sorted into buckets.
	 */
	private static GeomExtractor<LetterLocationObject, ImmutablePoint> createLetterGeomExtractor() {
		return new GeomExtractor<LetterLocationObject, ImmutablePoint>() {
			@Override
			public ImmutablePoint getGeom(LetterLocationObject object) {
					return object.getImmutablePoint();
			}
		};
	}
	
	/**
	 * Creates the subscription renderer and three modes (all, inactive, active) on F12, Ctrl+F12
	 * and Alt+F12, all sharing one renderer.
	 */
	private void initializeAllSubscriptionLayer(final NavigatorPanel navigator,
			GeoObjectBucketsModel<SubscriptionLocationObject, ImmutablePoint> subscriptionBucketsModel) {
	

		// Same fallback as for letters: a missing or unparsable "maxupp.subscription" yields 10.0.
		Double maxuppSubscription = null;
		try{
			maxuppSubscription = Double.valueOf(ModelEnviroment.getProperties().getProperty("maxupp.subscription"));
		}catch(Exception e){
			maxuppSubscription = 10.0d;
		}
		// Info box descriptors are fetched once here, and later changes are not seen by this
		// renderer.
		List<SubscriptionAttributeValueDescriptorModel> descs = getModelEnviroment().getAllCaller().getSubscriptionCaller().fetchInfoBoxSubscriptionAttributeValueDescriptors();
		this.subscriptionForAllRenderer = new SubscriptionFilterableMarkerRenderer(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.SUBSCRIPTIONRENDERER.name(), "Abonnenten markieren", this,  maxuppSubscription,subscriptionBucketsModel, editBaseLayer,getModelEnviroment(),new DefaultSubscriptionAreaObjectProvider(getTemporaryAreaObjectParcelRelationManager()),descs){
			private static final long serialVersionUID = 740307629168061670L;
			@Override
			protected PausableInternalFrame getInternalFrame() {
				return internalFrame;
			}
		};
		subscriptionForAllRenderer.setBusyHandler(busyHandler);
		subscriptionForAllRenderer.setActive(false);
		navigator.getToggleActions().addAction(subscriptionForAllRenderer);
		pointMarkerActions.add(subscriptionForAllRenderer);
		subscriptionForAllRenderer.setSortOrder(7000);
		navigator.addRenderer(subscriptionForAllRenderer);
		

		
		// bind actions to keystroke
		this.showSubscriptionAllAction = new SubscriptionShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"), BaseLayerEditorPanel.this.navigator,subscriptionForAllRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), SubscriptionFilterableMarkerRenderer.Mode.ALL);
		this.showSubscriptionInactiveAction = new SubscriptionShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions.inactive"), BaseLayerEditorPanel.this.navigator,subscriptionForAllRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.CTRL_DOWN_MASK), SubscriptionFilterableMarkerRenderer.Mode.INACTIVE);
		this.showSubscriptionActiveAction  = new SubscriptionShowObjectLayerAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions.active"), BaseLayerEditorPanel.this.navigator,subscriptionForAllRenderer,KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.ALT_DOWN_MASK), SubscriptionFilterableMarkerRenderer.Mode.ACTIVE);
		// Each of the three modes is handed the other two, so every action knows its siblings on
		// the shared renderer.
		this.showSubscriptionAllAction.setActions(Arrays.asList(this.showSubscriptionInactiveAction, this.showSubscriptionActiveAction));
		this.showSubscriptionInactiveAction.setActions(Arrays.asList(this.showSubscriptionAllAction, this.showSubscriptionActiveAction));
		this.showSubscriptionActiveAction.setActions(Arrays.asList(this.showSubscriptionAllAction, this.showSubscriptionInactiveAction));
		
	}


}
