/*
 * Lets the user pick markers for points of interest, branches, deliverers and area deliverers with
 * the mouse, and opens a details dialog for whatever was double-clicked. Five type toggle actions
 * share one list and one PoiFilterableMarkerRenderer. The first toggle switched on also activates
 * the renderer and this action, and each toggle sets its own per-type flag on the renderer. Hits
 * under the cursor are filtered by that renderer, and its per-type flags decide which dialog a
 * double-click opens. While the action is on, the panel's mouse-wheel panning is detached.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererDialog;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.PoiDialog;
import de.alrevio.peppergis.client.gui.poi.PoiFilterableMarkerRenderer;
import de.alrevio.peppergis.client.manager.branch.BranchDialog;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.model.poi.PoiRendererLocationObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;

/**
 * Subclasses supply getParent and may override beforeShowCommonDeliverer to adjust deliverer and
 * area deliverer dialogs before they appear.
 */
public abstract class ChoosePoiOnMapAction extends
		HoverAndMoveableGeoObjectBucketMouseManipulatorAction<PoiRendererLocationObject, ImmutablePoint, Model> {

	private static final long serialVersionUID = -7253814435817055710L;

	private ModelEnviroment modelEnviroment;

	/**
	 * Shared by every toggle action and by findObjects and mouseClicked; it holds the overall
	 * active state, the per-type flags and the hover set.
	 */
	private PoiFilterableMarkerRenderer poiFilterableMarkerRenderer;

	/**
	 * The five toggle fields are created once by createToggleActions during construction and are
	 * exposed through the getters as ToggleAction.
	 */
	private AbstractTypeToggleAction mainDelivererLocationAction;

	private AbstractTypeToggleAction branchDelivererLocationAction;

	private AbstractTypeToggleAction delivererDelivererLocationAction;

	private AbstractTypeToggleAction areaDelivererDelivererLocationAction;

	private AbstractTypeToggleAction customerAction;

	/**
	 * Passed unchanged to every dialog this action opens.
	 */
	private DateProvider dateProvider;

	/**
	 * The superclass title is resolved from the POI message key. The toggle actions are created at
	 * the end, so the getters return non-null values once construction finishes.
	 */
	public ChoosePoiOnMapAction(
			NavigatorPanel navigatorPanel,
			GeoObjectBucketsModel<PoiRendererLocationObject, ImmutablePoint> bucketsModel,
			ModelEnviroment modelEnviroment,
			boolean moveable,
			PoiFilterableMarkerRenderer poiFilterableMarkerRenderer,
			DateProvider dateProvider) {
		super(
				navigatorPanel,
				2048D,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.pois"),
				bucketsModel,
				modelEnviroment,
				moveable);
		this.poiFilterableMarkerRenderer = poiFilterableMarkerRenderer;
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
		createToggleActions();
	}

	/**
	 * Every toggle receives the same list, which is filled as the toggles are created.
	 * isAlreadyActive walks that list, so all five must be added for the rule that the first
	 * toggle switches the action on to hold.
	 */
	private void createToggleActions() {
		List<AbstractTypeToggleAction> toggleActions = new ArrayList<AbstractTypeToggleAction>(10);
		// Each anonymous subclass differs only in its label, resolved from the matching
		// RenderPoiType, and in which per-type flag of the renderer its setFlag writes.
		this.mainDelivererLocationAction = new AbstractTypeToggleAction(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(PoiFilterableMarkerRenderer.RenderPoiType.MAIN_DELIVERER_LOCATION),
				toggleActions) {
			private static final long serialVersionUID = -2613430859169304796L;

			@Override
			protected void setFlag(PoiFilterableMarkerRenderer poiRenderer, boolean active) {
				poiRenderer.setMainDelivererLocationActive(active);
			}
		};
		toggleActions.add(this.mainDelivererLocationAction);
		this.branchDelivererLocationAction = new AbstractTypeToggleAction(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(PoiFilterableMarkerRenderer.RenderPoiType.BRANCH_DELIVERER_LOCATION),
				toggleActions) {
			private static final long serialVersionUID = -2613430859169304796L;

			@Override
			protected void setFlag(PoiFilterableMarkerRenderer poiRenderer, boolean active) {
				poiRenderer.setBranchDelivererLocationActive(active);
			}
		};
		toggleActions.add(this.branchDelivererLocationAction);
		this.delivererDelivererLocationAction = new AbstractTypeToggleAction(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(PoiFilterableMarkerRenderer.RenderPoiType.DELIVERER_DELIVERER_LOCATION),
				toggleActions) {
			private static final long serialVersionUID = -2613430859169304796L;

			@Override
			protected void setFlag(PoiFilterableMarkerRenderer poiRenderer, boolean active) {
				poiRenderer.setDelivererDelivererLocationActive(active);
			}
		};
		toggleActions.add(this.delivererDelivererLocationAction);
		this.areaDelivererDelivererLocationAction = new AbstractTypeToggleAction(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(PoiFilterableMarkerRenderer.RenderPoiType.AREA_DELIVERER_DELIVERER_LOCATION),
				toggleActions) {
			private static final long serialVersionUID = -2613430859169304796L;

			@Override
			protected void setFlag(PoiFilterableMarkerRenderer poiRenderer, boolean active) {
				poiRenderer.setAreaDelivererDelivererLocationActive(active);
			}
		};
		toggleActions.add(this.areaDelivererDelivererLocationAction);
		this.customerAction = new AbstractTypeToggleAction(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(PoiFilterableMarkerRenderer.RenderPoiType.CUSTOMER),
				toggleActions) {
			private static final long serialVersionUID = -2613430859169304796L;

			@Override
			protected void setFlag(PoiFilterableMarkerRenderer poiRenderer, boolean active) {
				poiRenderer.setCustomerActive(active);
			}
		};
		toggleActions.add(this.customerAction);
	}

	@Override
	protected Cursor getHoverCursor(Collection<PoiRendererLocationObject> objects) {
		return Cursor.getDefaultCursor();
	}

	/**
	 * The hover radius is ten times the panel's getUpp() value, so it changes with that value
	 * rather than staying fixed. mouseClicked uses the same radius to find clicked objects.
	 */
	@Override
	protected double getMindistForHover(int x, int y) {
		return 10D * getNavigatorPanel().getUpp();
	}

	/**
	 * Keeps the superclass's hits but drops any location the renderer reports as not active. For
	 * example, of three hits with one inactive, two are returned, so hover and clicks only see
	 * markers the renderer accepts.
	 */
	@Override
	protected Collection<PoiRendererLocationObject> findObjects(int x, int y, double minDist) {
		Collection<PoiRendererLocationObject> poiLocations = super.findObjects(x, y, minDist);
		List<PoiRendererLocationObject> filtered = new ArrayList<PoiRendererLocationObject>(
				poiLocations.size());
		for (PoiRendererLocationObject poiLocationObject : poiLocations) {
			if (this.poiFilterableMarkerRenderer.isPoiLocationActive(poiLocationObject)) {
				filtered.add(poiLocationObject);
			}
		}
		return filtered;
	}

	/**
	 * Only a left-button click with clickCount above one opens a dialog; single clicks and other
	 * buttons do nothing here.
	 */
	@Override
	protected void mouseClicked(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
		if (mouseButton == MouseButton.BUTTON1 && clickCount > 1) {
			Collection<PoiRendererLocationObject> objects = findObjects(x, y,
					getMindistForHover(x, y));
			if (!objects.isEmpty()) {
				List<PoiModel> pois = new LinkedList<PoiModel>();
				List<BranchModel> branches = new LinkedList<BranchModel>();
				List<DelivererModel> deliverer = new LinkedList<DelivererModel>();
				List<AreaDelivererModel> areaDeliverers = new LinkedList<AreaDelivererModel>();
				// Hits are sorted by the class of their model; a model that is none of the four
				// types is dropped.
				objects.forEach(prl -> {
					Model model = prl.getModel();
					if (model instanceof PoiModel) {
						pois.add((PoiModel) model);
					} else if (model instanceof BranchModel) {
						branches.add((BranchModel) model);
					} else if (model instanceof DelivererModel) {
						deliverer.add((DelivererModel) model);
					} else if (model instanceof AreaDelivererModel) {
						areaDeliverers.add((AreaDelivererModel) model);
					}
				});
				// Only one dialog opens per double-click, chosen in fixed order: branches,
				// deliverers, area deliverers, then POIs, each only when its render type is
				// active. For example, a branch and a POI under the cursor with both types active
				// open the branch dialog only; with the branch type inactive, the POI path is
				// tried.
				if (!branches.isEmpty() && this.poiFilterableMarkerRenderer.isRenderPoiTypeActive(PoiFilterableMarkerRenderer.RenderPoiType.BRANCH_DELIVERER_LOCATION)) {
					showBranchDialog(branches);
				} else if (!deliverer.isEmpty() && this.poiFilterableMarkerRenderer.isRenderPoiTypeActive(PoiFilterableMarkerRenderer.RenderPoiType.DELIVERER_DELIVERER_LOCATION)) {
					showDelivererDialog(deliverer);
				} else if (!areaDeliverers.isEmpty() && this.poiFilterableMarkerRenderer.isRenderPoiTypeActive(PoiFilterableMarkerRenderer.RenderPoiType.AREA_DELIVERER_DELIVERER_LOCATION)) {
					showAreaDialog(areaDeliverers);
				} else if (!pois.isEmpty() && this.poiFilterableMarkerRenderer.isRenderPoiTypeActive(PoiFilterableMarkerRenderer.RenderPoiType.MAIN_DELIVERER_LOCATION)) {
					// The POI path is gated by the MAIN_DELIVERER_LOCATION flag, and showPoiDialog
					// then shows only a POI that isMainPoi accepts.
					showPoiDialog(pois);
				}
			}
		}
	}

	/**
	 * Picks the last POI in the list that isMainPoi accepts and opens a dialog for it alone; if
	 * none qualifies, nothing opens. With [A main, B, C main] the dialog shows C.
	 */
	protected void showPoiDialog(List<PoiModel> pois) {
		PoiModel main = null;
		for (PoiModel p : pois) {
			if (PoiFilterableMarkerRenderer.isMainPoi(p)) {
				main = p;
			}
		}
		if (main != null) {
			PoiDialog poiDialog =
					new PoiDialog(
							SwingUtils.findWindowParent(getNavigatorPanel()),
							Collections.singletonList(main),
							this.modelEnviroment,
							this.dateProvider);
			poiDialog.setVisible(true);
		}
	}

	/**
	 * Uses only the first area deliverer, so the list must not be empty or iterator().next()
	 * throws NoSuchElementException; mouseClicked only passes a non-empty list. Construction is
	 * the only call made here. The override of beforeShow runs the superclass's preparation first,
	 * then beforeShowCommonDeliverer.
	 */
	protected void showAreaDialog(List<AreaDelivererModel> areaDeliverers) {
		new AreaDelivererDialog(
				SwingUtils.findWindowParent(getNavigatorPanel()),
				this.modelEnviroment,
				areaDeliverers.iterator().next(),
				false,
				this.dateProvider,
				true) {

			private static final long serialVersionUID = -5998737781893065000L;

			@Override
			protected void beforeShow() {
				super.beforeShow();
				ChoosePoiOnMapAction.this.beforeShowCommonDeliverer(this);
			}
		};
	}

	/**
	 * Works like showAreaDialog, but for deliverers. Only the first element is used, and
	 * beforeShowCommonDeliverer runs after the dialog's own beforeShow.
	 */
	protected void showDelivererDialog(List<DelivererModel> deliverer) {
		new DelivererDialog(
				SwingUtils.findWindowParent(getNavigatorPanel()),
				this.modelEnviroment,
				deliverer.iterator().next(),
				false,
				false,
				this.dateProvider,
				true) {

			private static final long serialVersionUID = -258517222237686164L;

			@Override
			protected void beforeShow() {
				super.beforeShow();
				ChoosePoiOnMapAction.this.beforeShowCommonDeliverer(this);
			}
		};
	}

	/**
	 * Does nothing here; subclasses override it to adjust either kind of deliverer dialog from
	 * within its beforeShow.
	 */
	protected void beforeShowCommonDeliverer(AbstractDelivererDialog<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> dialog) {

	}

	/**
	 * Like the deliverer variants, this uses only the first branch and needs a non-empty list;
	 * construction is the only call made.
	 */
	protected void showBranchDialog(List<BranchModel> branches) {
		new BranchDialog(
				branches.iterator().next(),
				this.modelEnviroment,
				SwingUtils.findWindowParent(getNavigatorPanel()),
				this.dateProvider,
				false);
	}

	protected abstract Component getParent();

	/**
	 * While the action is on, the panning action receives no wheel events. turnedOff adds it back,
	 * so the two calls must stay paired or the listener could be lost or added twice.
	 */
	@Override
	protected void turnedOn() {
		super.turnedOn();
		NavigatorPanel navigatorPanel = getNavigatorPanel();
		navigatorPanel.removeMouseWheelListener(navigatorPanel.getPanningAction());
		navigatorPanel.repaint();
	}

	@Override
	protected void turnedOff() {
		super.turnedOff();
		NavigatorPanel navigatorPanel = getNavigatorPanel();
		navigatorPanel.addMouseWheelListener(navigatorPanel.getPanningAction());
		getNavigatorPanel().repaint();
	}

	/**
	 * Builds the moved message from number and name joined by " - ". For a model that is not a
	 * PoiModel, or for null fields, the parts are empty; in the first case the argument is just "
	 * - ".
	 */
	@Override
	protected String getMoveTransactionFinishedMessage(Model model) {
		String number = "";
		String name = "";
		if (model instanceof PoiModel) {
			PoiModel poi = (PoiModel) model;
			number = poi.getPoiNumber();
			name = poi.getName();
		}
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.poi.moved",
				StringUtil.nullToEmpty(number) + " - " + StringUtil.nullToEmpty(name));
	}

	/**
	 * @return the mainDelivererLocationAction
	 */
	public ToggleAction getMainDelivererLocationAction() {
		return this.mainDelivererLocationAction;
	}

	/**
	 * @return the branchDelivererLocationAction
	 */
	public ToggleAction getBranchDelivererLocationAction() {
		return this.branchDelivererLocationAction;
	}

	/**
	 * @return the delivererDelivererLocationAction
	 */
	public ToggleAction getDelivererDelivererLocationAction() {
		return this.delivererDelivererLocationAction;
	}

	/**
	 * @return the areaDelivererDelivererLocationAction
	 */
	public ToggleAction getAreaDelivererDelivererLocationAction() {
		return this.areaDelivererDelivererLocationAction;
	}

	/**
	 * @return the customerAction
	 */
	public ToggleAction getCustomerAction() {
		return this.customerAction;
	}

	/**
	 * Hover state is kept in the shared renderer rather than in this action.
	 */
	@Override
	protected void renderHover(Collection<PoiRendererLocationObject> objects) {
		this.poiFilterableMarkerRenderer.setHover(objects);
	}

	/**
	 * @return the modelEnviroment
	 */
	protected ModelEnviroment getModelEnviroment() {
		return this.modelEnviroment;
	}

	/**
	 * A toggle for one marker type. Judged by isAlreadyActive, the first toggle switched on also
	 * switches on the renderer and the outer action, and the last one switched off switches both
	 * off.
	 */
	private abstract class AbstractTypeToggleAction extends AbstractToggleAction {
		private static final long serialVersionUID = -4223138045332583415L;

		private Collection<AbstractTypeToggleAction> others;

		public AbstractTypeToggleAction(String title, Collection<AbstractTypeToggleAction> others) {
			super(title);
			this.others = others;
		}

		/**
		 * Example: with all toggles off, turning on the customer toggle activates the renderer and
		 * the outer action, then sets the customer flag. Turning on the branch toggle afterwards
		 * only sets its flag, since another toggle is already selected.
		 */
		@Override
		public void turnOn() {
			if (!isAlreadyActive()) {
				ChoosePoiOnMapAction.this.poiFilterableMarkerRenderer.setActive(true);
				ChoosePoiOnMapAction.this.turnOn();
			}
			setFlag(ChoosePoiOnMapAction.this.poiFilterableMarkerRenderer, true);
		}

		protected abstract void setFlag(
				PoiFilterableMarkerRenderer poiRenderer,
				boolean active);

		/**
		 * Mirrors turnOn: the renderer and outer action are switched off only when no other toggle
		 * is selected, and this toggle's own flag is cleared in every case.
		 */
		@Override
		public void turnOff() {
			if (!isAlreadyActive()) {
				ChoosePoiOnMapAction.this.poiFilterableMarkerRenderer.setActive(false);
				ChoosePoiOnMapAction.this.turnOff();
			}
			setFlag(ChoosePoiOnMapAction.this.poiFilterableMarkerRenderer, false);
		}

		/**
		 * Skips this toggle itself, so the answer depends only on the other toggles' isSelected
		 * state.
		 */
		private boolean isAlreadyActive() {
			for (AbstractTypeToggleAction action : this.others) {
				if (action != this && action.isSelected()) {
					return true;
				}
			}
			return false;
		}
	}
}
