package de.alrevio.peppergis.simplebasearea;

import de.alrevio.peppergis.client.action.ChooseAreaObjectOnMapAction;
import de.alrevio.peppergis.client.gui.AbstractAreaLayerEditorPanel;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.customer.CustomerFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.filter.area.AreaFilterPatternSetupRendererSelektor;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AbstractLegendPane;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.CustomerFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.LetterFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.ParcelFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.PoiFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.legend.SubscriptionFilterPatternLegendDialog;
import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.poi.PoiFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.filter.quick.disjunctclass.DisjunctClassFilterSetSelektor;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.peppergis.simplebasearea.action.sourcearea.SourceAreaMarkerActionNavigatorRenderer;
import de.alrevio.peppergis.simplebasearea.gui.legend.BaseAreaAreaFilterPatternLegendDialog;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerMenuProvider;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;
import de.alrevio.util.swing.SwingUtils;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.swing.event.InternalFrameListener;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Editor panel for one base area layer. It keeps one area legend dialog per area layer and at most
 * one legend dialog for each point marker kind (subscription, letter, customer, POI, parcel). A
 * dialog is created on demand and dropped again when its window is closed.
 */
public class BaseLayerEditorPanel extends AbstractAreaLayerEditorPanel implements BaseLayerEditorActions, ExternalBaseLayerMethods, InternalFrameListener, BaseLayerMenuProvider, FilterProvider {

	/**
	 * The layer being edited. The filter setters compare incoming layers with it by id, so it must
	 * be set before any of them is called.
	 */
	private AreaLayerModel editBaseLayer;

	private AreaLayerRenderer editBaseLayerRenderer;

	private ChooseAreaObjectOnMapAction chooseAreaObjectOnMapAction;

	/**
	 * May be null; the filter setters check for that before looking up a layer's marker navigator.
	 */
	private Map<AreaLayerModel, SourceAreaMarkerActionNavigatorRenderer> areaObjectMarkers;

	private SubscriptionFilterableMarkerRenderer subscriptionForAllRenderer;

	private LetterFilterableMarkerRenderer letterFilterableMarkerRenderer;
	
	private CustomerFilterableMarkerRenderer customerFilterableMarkerRenderer;
	
	private PoiFilterableMarkerRenderer poiRenderer;

	/**
	 * Keyed by layer model, so lookups depend on AreaLayerModel's equals and hashCode. Nothing in
	 * this class removes entries, so a layer's area legend dialog is reused for the panel's
	 * lifetime.
	 */
	private Map<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog> areaFilterPatternLegendDialogs = new HashMap<AreaLayerModel, BaseAreaAreaFilterPatternLegendDialog>();

	@Override
	public void setDisjunctClassFilterSet(
			DisjunctClassFilterSetModel disjunctClassFilterSetModel,
			AreaLayerModel areaLayerModel) {
		// The edited layer is matched by id, not by reference, so a different model instance of
		// the same layer still counts as the edited layer.
		if (editBaseLayer.getId().equals(areaLayerModel.getId())) {
			DisjunctClassFilterSetSelektor disjunctClassFilterSetSelektor = editBaseLayerRenderer.setDisjunctClassFilterSetModel(disjunctClassFilterSetModel, getModelEnviroment());
			// For the edited layer the selector replaces the checker of the choose-on-map action,
			// so only the latest filter set decides what can be picked.
			chooseAreaObjectOnMapAction.setRendererChecker(disjunctClassFilterSetSelektor);
		} else {
			// Other layers are only affected if they are currently shown. A layer missing from
			// showLayerActions gets no renderer change, but its legend is still created and shown
			// below.
			Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions.get(areaLayerModel);
			if (tripel != null) {
				// Element 2 of the triple is the layer's renderer. The returned selector is what
				// the marker navigator needs to honour the same filter.
				DisjunctClassFilterSetSelektor disjunctClassFilterSetSelektor = tripel.getElement2().setDisjunctClassFilterSetModel(disjunctClassFilterSetModel, getModelEnviroment());
				if (areaObjectMarkers != null) {
					ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> objectMarkerNavigatorRenderer = areaObjectMarkers.get(areaLayerModel);
					if (objectMarkerNavigatorRenderer != null) {
						// Here the selector is added to the navigator's checkers rather than
						// replacing them.
						objectMarkerNavigatorRenderer.addRendererChecker(disjunctClassFilterSetSelektor);
					}
				}
			}
		}
		
		// The legend is shown for every layer, including a hidden one whose renderer was not
		// touched above.
		AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = createIfNullAreaFilterPatternLegendDialog(areaLayerModel);
		areaFilterPatternLegendDialog.setDisjunctClassFilterSet(disjunctClassFilterSetModel, AbstractLegendPane.SymbolType.AREA, getModelEnviroment());
		areaFilterPatternLegendDialog.setVisible(true);
	}

	@Override
	public void setAreaFilterPatternRendererSetup(
			AreaFilterPatternSetupModel areaFilterPatternSetupModel, 
			AreaLayerModel areaLayerModel, 
			Date date) {
		// Same routing as setDisjunctClassFilterSet: the edited layer is matched by id, and other
		// layers only if they are shown.
		if (editBaseLayer.getId().equals(areaLayerModel.getId())) {
			AreaFilterPatternSetupRendererSelektor areaFilterPatternSetupRendererSelektor = editBaseLayerRenderer.setAreaFilterPatternSetupModel(areaFilterPatternSetupModel, getModelEnviroment(), date);
			chooseAreaObjectOnMapAction.setRendererChecker(areaFilterPatternSetupRendererSelektor);
		} else {
			Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>> tripel = showLayerActions.get(areaLayerModel);
			if (tripel != null) {
				AreaFilterPatternSetupRendererSelektor areaFilterPatternSetupRendererSelektor = tripel.getElement2().setAreaFilterPatternSetupModel(areaFilterPatternSetupModel, getModelEnviroment(), date);
				if (areaObjectMarkers != null) {
					ObjectMarkerNavigatorRenderer<AreaObjectModel, ImmutablePolygonKind> objectMarkerNavigatorRenderer = areaObjectMarkers.get(areaLayerModel);
					if (objectMarkerNavigatorRenderer != null) {
						objectMarkerNavigatorRenderer.addRendererChecker(areaFilterPatternSetupRendererSelektor);
					}
				}
			}
		}
		
		AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = createIfNullAreaFilterPatternLegendDialog(areaLayerModel);
		// A null setup is passed on as null rather than wrapped. Unlike the point-marker setters,
		// the area legend is then still shown instead of being disposed.
		areaFilterPatternLegendDialog.setFilterPatternSetup(areaFilterPatternSetupModel == null ? null : new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel), AbstractLegendPane.SymbolType.AREA, getModelEnviroment());
		areaFilterPatternLegendDialog.setVisible(true);
	}
	
	private BaseLayerEditorPanelMenuBar baseLayerEditorPanelMenuBar;

	private Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions;

	private BaseLayerEditorParcelFilterableMarkerRenderer parcelObjectMarker;

	private PausableInternalFrame internalFrame;

	/**
	 * Built lazily on first use. The legend windowClosing handlers call this, so it may be the
	 * first access.
	 */
	@Override
	public BaseLayerEditorPanelMenuBar getMenuBar() {
		if (baseLayerEditorPanelMenuBar == null) {
			baseLayerEditorPanelMenuBar = createMenuBar();
		}
		return baseLayerEditorPanelMenuBar;
	}

	/**
	 * Overridable factory, so subclasses can supply their own menu bar type.
	 */
	protected BaseLayerEditorPanelMenuBar createMenuBar() {
		return new BaseLayerEditorPanelMenuBar(this);
	}

	public PausableInternalFrame getInternalFrame() {
		return internalFrame;
	}

	public AreaLayerModel getEditBaseLayer() {
		return editBaseLayer;
	}

	/**
	 * The renderer is always updated first, also with null. A null setup then disposes any open
	 * legend, and a non-null one creates or reuses the legend and shows it.
	 */
	public void setSubscriptionFilterPatternRendererSetup(SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetupModel) {
		subscriptionForAllRenderer.setSubscriptionFilterPatternSetupModel(subscriptionFilterPatternSetupModel, getModelEnviroment());
		if (subscriptionFilterPatternSetupModel != null) {
			SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog = createIfNullSubscriptionFilterPatternLegendDialog();
			subscriptionFilterPatternLegendDialog.setFilterPatternSetup(new SubscriptionFilterPatternSetupModelWrapper(subscriptionFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			subscriptionFilterPatternLegendDialog.setVisible(true);
		} else {
			// dispose() does not fire windowClosing, so the field keeps the disposed dialog and
			// the menu bar is not notified. A later non-null setup reuses and reshows that dialog.
			SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog = getSubscriptionFilterPatternLegendDialog();
			if (subscriptionFilterPatternLegendDialog != null) {
				subscriptionFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	/**
	 * Same pattern as the subscription setter, for letter markers.
	 */
	public void setLetterFilterPatternRendererSetup(LetterFilterPatternSetupModel letterFilterPatternSetupModel) {
		letterFilterableMarkerRenderer.setLetterFilterPatternSetupModel(letterFilterPatternSetupModel, getModelEnviroment());
		if (letterFilterPatternSetupModel != null) {
			LetterFilterPatternLegendDialog letterFilterPatternLegendDialog = createIfNullLetterFilterPatternLegendDialog();
			letterFilterPatternLegendDialog.setFilterPatternSetup(new LetterFilterPatternSetupModelWrapper(letterFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			letterFilterPatternLegendDialog.setVisible(true);
		} else {
			LetterFilterPatternLegendDialog letterFilterPatternLegendDialog = getLetterFilterPatternLegendDialog();
			if (letterFilterPatternLegendDialog != null) {
				letterFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	/**
	 * Same pattern as the subscription setter, for POI markers.
	 */
	public void setPoiFilterPatternRendererSetup(PoiFilterPatternSetupModel poiFilterPatternSetupModel) {
		poiRenderer.setPoiFilterPatternSetup(poiFilterPatternSetupModel, getModelEnviroment());
		if (poiFilterPatternSetupModel != null) {
			PoiFilterPatternLegendDialog poiFilterPatternLegendDialog = createIfNullPoiFilterPatternLegendDialog();
			poiFilterPatternLegendDialog.setFilterPatternSetup(poiFilterPatternSetupModel == null ? null : new PoiFilterPatternSetupModelWrapper(poiFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			poiFilterPatternLegendDialog.setVisible(true);
		} else {
			PoiFilterPatternLegendDialog poiFilterPatternLegendDialog = getPoiFilterPatternLegendDialog();
			if (poiFilterPatternLegendDialog != null) {
				poiFilterPatternLegendDialog.dispose();
			}
		}
	} 
	
	/**
	 * Same pattern as the subscription setter, for parcel markers.
	 */
	public void setParcelFilterPatternRendererSetup(ParcelFilterPatternSetupModel parcelFilterPatternSetupModel) {
		parcelObjectMarker.setParcelFilterPatternSetup(parcelFilterPatternSetupModel, getModelEnviroment());
		if (parcelFilterPatternSetupModel != null) {
			ParcelFilterPatternLegendDialog parcelFilterPatternLegendDialog = createIfNullParcelFilterPatternLegendDialog();
			parcelFilterPatternLegendDialog.setFilterPatternSetup(parcelFilterPatternSetupModel == null ? null : new ParcelFilterPatternSetupModelWrapper(parcelFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			parcelFilterPatternLegendDialog.setVisible(true);
		} else {
			ParcelFilterPatternLegendDialog parcelFilterPatternLegendDialog = getParcelFilterPatternLegendDialog();
			if (parcelFilterPatternLegendDialog != null) {
				parcelFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	/**
	 * Same pattern as the subscription setter, for customer markers.
	 */
	public void setCustomerFilterPatternRendererSetup(CustomerFilterPatternSetupModel customerFilterPatternSetupModel) {
		customerFilterableMarkerRenderer.setCustomerFilterPatternSetupModel(customerFilterPatternSetupModel, getModelEnviroment());
		if (customerFilterPatternSetupModel != null) {
			CustomerFilterPatternLegendDialog customerFilterPatternLegendDialog = createIfNullCustomerFilterPatternLegendDialog();
			customerFilterPatternLegendDialog.setFilterPatternSetup(new CustomerFilterPatternSetupModelWrapper(customerFilterPatternSetupModel), AbstractLegendPane.SymbolType.POINT, getModelEnviroment());
			customerFilterPatternLegendDialog.setVisible(true);
		} else {
			CustomerFilterPatternLegendDialog customerFilterPatternLegendDialog = getCustomerFilterPatternLegendDialog();
			if (customerFilterPatternLegendDialog != null) {
				customerFilterPatternLegendDialog.dispose();
			}
		}
	}
	
	@Override
	public AreaFilterPatternLegendDialog getAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel) {
		return areaFilterPatternLegendDialogs.get(areaLayerModel);
	}

	/**
	 * Returns the existing dialog for the layer or creates and registers one. The result is read
	 * back from the map, so it is never null.
	 */
	@Override
	public AreaFilterPatternLegendDialog createIfNullAreaFilterPatternLegendDialog(AreaLayerModel areaLayerModel) {
		BaseAreaAreaFilterPatternLegendDialog areaFilterPatternLegendDialog = areaFilterPatternLegendDialogs.get(areaLayerModel);
		if (areaFilterPatternLegendDialog == null) {
			areaFilterPatternLegendDialog = new BaseAreaAreaFilterPatternLegendDialog(this, this, areaLayerModel);
			areaFilterPatternLegendDialogs.put(areaLayerModel, areaFilterPatternLegendDialog);
		}
		return getAreaFilterPatternLegendDialog(areaLayerModel);
	}

	private SubscriptionFilterPatternLegendDialog subscriptionFilterPatternLegendDialog;

	public SubscriptionFilterPatternLegendDialog getSubscriptionFilterPatternLegendDialog() {
		return subscriptionFilterPatternLegendDialog;
	}

	/**
	 * Lazily creates the subscription legend, titled with the edited layer's display name.
	 * editBaseLayer must therefore be non-null here.
	 */
	public SubscriptionFilterPatternLegendDialog createIfNullSubscriptionFilterPatternLegendDialog() {
		if (subscriptionFilterPatternLegendDialog == null) {
			subscriptionFilterPatternLegendDialog = new SubscriptionFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(), SwingUtils.findInternalFrameParent(this));
			// Selections in the legend go straight to the subscription renderer.
			subscriptionFilterPatternLegendDialog.addPatternLegendSelectionListener(subscriptionForAllRenderer);
			subscriptionFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					// The menu bar is told first so it can update its own state while the dialog
					// is still referenced.
					getMenuBar().subscriptionFilterLegendDialogClosing();
					// Clearing the field makes the next createIfNull call build a fresh dialog
					// instead of returning a closed one.
					BaseLayerEditorPanel.this.subscriptionFilterPatternLegendDialog = null;
				}
			});
		}
		return getSubscriptionFilterPatternLegendDialog();
	}
	
	private LetterFilterPatternLegendDialog letterFilterPatternLegendDialog;

	public LetterFilterPatternLegendDialog getLetterFilterPatternLegendDialog() {
		return letterFilterPatternLegendDialog;
	}
	
	/**
	 * Same lifecycle as the subscription legend, wired to the letter renderer and the menu bar's
	 * letter callback.
	 */
	public LetterFilterPatternLegendDialog createIfNullLetterFilterPatternLegendDialog() {
		if (letterFilterPatternLegendDialog == null) {
			letterFilterPatternLegendDialog = new LetterFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(), SwingUtils.findInternalFrameParent(this));
			letterFilterPatternLegendDialog.addPatternLegendSelectionListener(letterFilterableMarkerRenderer);
			letterFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().letterFilterLegendDialogClosing();
					BaseLayerEditorPanel.this.letterFilterPatternLegendDialog = null;
				}
			});
		}
		return getLetterFilterPatternLegendDialog();
	}
	
	private CustomerFilterPatternLegendDialog customerFilterPatternLegendDialog;

	public CustomerFilterPatternLegendDialog getCustomerFilterPatternLegendDialog() {
		return customerFilterPatternLegendDialog;
	}
	
	/**
	 * Same lifecycle as the subscription legend, wired to the customer renderer and the menu bar's
	 * customer callback.
	 */
	public CustomerFilterPatternLegendDialog createIfNullCustomerFilterPatternLegendDialog() {
		if (customerFilterPatternLegendDialog == null) {
			customerFilterPatternLegendDialog = new CustomerFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(), SwingUtils.findInternalFrameParent(this));
			customerFilterPatternLegendDialog.addPatternLegendSelectionListener(customerFilterableMarkerRenderer);
			customerFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().customerFilterLegendDialogClosing();
					BaseLayerEditorPanel.this.customerFilterPatternLegendDialog = null;
				}
			});
		}
		return getCustomerFilterPatternLegendDialog();
	}
	
	private PoiFilterPatternLegendDialog poiFilterPatternLegendDialog;

	public PoiFilterPatternLegendDialog getPoiFilterPatternLegendDialog() {
		return poiFilterPatternLegendDialog;
	}

	/**
	 * Same close handling as the other point legends, but no pattern legend selection listener is
	 * registered on this dialog.
	 */
	public PoiFilterPatternLegendDialog createIfNullPoiFilterPatternLegendDialog() {
		if (poiFilterPatternLegendDialog == null) {
			poiFilterPatternLegendDialog = new PoiFilterPatternLegendDialog(getParentWindow(), getEditBaseLayer().getDisplayname(), SwingUtils.findInternalFrameParent(this));
			poiFilterPatternLegendDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					super.windowClosing(e);
					getMenuBar().poiFilterLegendDialogClosing();
					BaseLayerEditorPanel.this.poiFilterPatternLegendDialog = null;
				}
			});
		}
		return getPoiFilterPatternLegendDialog();

	}
	
	private ParcelFilterPatternLegendDialog parcelFilterPatternLegendDialog;

}
