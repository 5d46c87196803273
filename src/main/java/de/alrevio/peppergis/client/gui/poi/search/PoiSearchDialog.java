/*
 * Wraps a PoiSearchPane in an application-modal dialog so the user can search points of interest
 * and confirm one. The constructor chain fills in defaults and stores every setting before
 * buildLayout and pack run. getMainComponent builds the pane from those fields and is the only
 * place that sets poiSearchPane, which the OK and search actions both read. OK closes the dialog
 * only once a row is selected, storing that POI for getSelectedPoiModel; cancel closes without
 * storing anything.
 */
package de.alrevio.peppergis.client.gui.poi.search;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.PoiSearchType;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class PoiSearchDialog extends CommonDialog {
	private static final long serialVersionUID = 8078594433991023109L;

	private ModelEnviroment modelEnviroment;

	private PoiSearchType[] poiTypes;

	private boolean showPoiType;

	private boolean poiTypesWithEmpty;

	protected PoiSearchPane poiSearchPane;

	/**
	 * Set only by the OK action, just before the dialog is disposed; stays null when the dialog is
	 * closed through cancel.
	 */
	protected PoiModel selectedPoiModel;

	private DateProvider dateProvider;

	private boolean allowWildcard;

	private AreaLayerModel areaLayer;

	/**
	 * Defaults poiTypesWithEmpty to true, leaves wildcards off and passes no area layer.
	 */
	public PoiSearchDialog(Window parent, String title, ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, boolean showPoiType, DateProvider dateProvider) {
		this(parent, title, modelEnviroment, poiTypes, showPoiType, true, dateProvider);
	}

	/**
	 * Passes no area layer; wildcards stay off.
	 */
	public PoiSearchDialog(Window parent, String title, ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, boolean showPoiType, boolean poiTypesWithEmpty,
			DateProvider dateProvider) {
		this(parent, title, modelEnviroment, poiTypes, showPoiType, poiTypesWithEmpty, dateProvider, null);
	}

	/**
	 * Defaults poiTypesWithEmpty to true and leaves wildcards off.
	 */
	public PoiSearchDialog(Window parent, String title, ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, boolean showPoiType, DateProvider dateProvider, AreaLayerModel areaLayer) {
		this(parent, title, modelEnviroment, poiTypes, showPoiType, true, dateProvider, areaLayer);
	}

	/**
	 * For the base layer editor. The editor's relations that are not stored yet take no part: the
	 * search runs on the server.
	 */
	public PoiSearchDialog(Window parent, String title, ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, boolean showPoiType, TemporaryAreaObjectParcelRelationManager relations,
			AreaLayerModel areaLayer) {
		// Always passes DateProvider.NOW_DATE_PROVIDER, keeps poiTypesWithEmpty true and leaves
		// wildcards off.
		this(parent, title, modelEnviroment, poiTypes, showPoiType, true, DateProvider.NOW_DATE_PROVIDER, areaLayer);
	}

	public PoiSearchDialog(Window parent, String title, ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, boolean showPoiType, boolean poiTypesWithEmpty,
			DateProvider dateProvider, AreaLayerModel areaLayer) {
		// Wildcards are off on this path.
		this(parent, title, modelEnviroment, poiTypes, showPoiType, poiTypesWithEmpty, false, dateProvider, areaLayer);
	}

	/**
	 * With an area layer, the area shortcut is looked up in that layer; allowWildcard lets the
	 * search take wildcards in the texts.
	 */
	public PoiSearchDialog(Window parent, String title, ModelEnviroment modelEnviroment,
			PoiSearchType[] poiTypes, boolean showPoiType, boolean poiTypesWithEmpty, boolean allowWildcard,
			DateProvider dateProvider, AreaLayerModel areaLayer) {
		// Application-modal: as usual in Swing, setVisible(true) on this dialog blocks the caller
		// until dispose, after which getSelectedPoiModel can be read.
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.poiTypes = poiTypes;
		this.showPoiType = showPoiType;
		this.poiTypesWithEmpty = poiTypesWithEmpty;
		this.allowWildcard = allowWildcard;
		this.dateProvider = dateProvider;
		this.areaLayer = areaLayer;

		buildLayout();
		// Sizes the dialog to its laid-out content; getMinHeight later scales the height that
		// results.
		pack();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(modelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.ok")) {
			private static final long serialVersionUID = -4338928664667771854L;

			@Override
			public void actionPerformed(ActionEvent e) {
				PoiModel poi = poiSearchPane.getSelectedPoi();

				// With no selection the action warns and returns without disposing, so the dialog
				// stays open and selectedPoiModel keeps its earlier value.
				if (poi == null) {
					JOptionPane.showMessageDialog(PoiSearchDialog.this, modelEnviroment
							.getMessageResolver().resolveMessage("messages.poi.search.noPoiSelected"),
							modelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.warning"), JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					selectedPoiModel = poi;
				}
				// The hook runs after selectedPoiModel is set and before dispose, so a subclass
				// can read the chosen POI while the dialog is still open.
				doAfterOk();
				dispose();
			}
		};
	}

	/**
	 * Empty by default; called from the OK action only after a POI has been stored.
	 */
	protected void doAfterOk() {
		// Override here
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(modelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.cancel")) {

			private static final long serialVersionUID = -4338928664667771854L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes without touching selectedPoiModel, so a caller sees null unless an
				// earlier OK stored a POI.
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		// The only assignment of poiSearchPane; the OK and search actions dereference it, so they
		// work only after this has run.
		return poiSearchPane = new PoiSearchPane(modelEnviroment, poiTypes, showPoiType,
				poiTypesWithEmpty, allowWildcard, dateProvider, areaLayer);
	}

	@Override
	protected Action[] getAdditionalActions() {
		// Keeps the inherited actions in their order and appends the search action last; for
		// example two inherited actions give an array of three, with search at index 2.
		Action[] actions = super.getAdditionalActions();
		Action[] newActions = new Action[actions.length + 1];
		System.arraycopy(actions, 0, newActions, 0, actions.length);

		newActions[actions.length] = new AbstractAction(modelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.search")) {
			private static final long serialVersionUID = -4338928664667771854L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same search that the pane runs when its parameter pane fires an action.
				poiSearchPane.search();
			}
		};
		
		return newActions;
	}

	public PoiSearchPane getPoiSearchPane() {
		return poiSearchPane;
	}

	public PoiModel getSelectedPoiModel() {
		return selectedPoiModel;
	}
	
	@Override
	protected Integer getMinHeight() {
		// The minimum height is 1.7 times the current height, rounded; a dialog 400 pixels high
		// gives Math.round(680.0f) = 680.
		float height = getSize().height;
		return Math.round(height * 1.7f);
	}
}
