/*
 * Shows one area object in a modal dialog whose tabs hold its basic fields, its POI relations,
 * optional distribution orders and objections, and one tab per area attribute group. Building the
 * layout opens an undo transaction on the environment's undo manager. Ok writes the attribute
 * panes and display name back and finishes that transaction, while Cancel or closing the window
 * rolls it back. Value-change listeners attached while filling the attribute panes are tracked in
 * one map, so close() can detach them. The dates for POIs, parcels and objections all come from
 * the temporary parcel relation manager passed in.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.attribute.area.AreaAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.AreaPoiRelationPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Implements Pausable so an internal frame can hide it with pause() and show it again with
 * resume() while the area is opened elsewhere.
 */
public class AreaObjectDialog extends JDialog implements Pausable {

	private static final long serialVersionUID = 2434350634564602797L;

	private AreaObjectModel areaObjectModel;

	private ModelEnviroment modelEnviroment;

	/**
	 * One pane per area attribute group, in the order the groups were fetched; created in
	 * buildLayout, so fillValues and setEditable only work after that call.
	 */
	private List<AreaAttributeValuePane> areaAttributeValuePanes;

	private JTextField displayName;

	/**
	 * Supplies the reference date and the area's parcels, and is also handed to the distribution
	 * order pane as its DateProvider.
	 */
	private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

	/**
	 * Width in characters of every text field in the basic tab.
	 */
	private static final int TEXT_INT = 20;

	private AreaPoiRelationPane poiRelationPane;

	private AreaObjectDistributionOrderPane distributionOrderPane;

	/**
	 * True only if the caller allowed editing and the user has AREA_ADMIN access to this area; see
	 * the constructor.
	 */
	private boolean editable;

	/**
	 * If the area can be edited, doesn't say, that the pois are editable! us this property to toggle the poi create ability
	 */
	protected boolean poiEditable;

	private JTextField shortcutText;

	private JTextField parcelsCountText;

	private JTextField subscriptionsCountText;

	/**
	 * Every listener this dialog attached, keyed by the observed object, so close() can remove
	 * them all and fillValues never attaches a second one to the same attribute value.
	 */
	private Map<ValueChangeObservable, ValueChangeListener> valueChangeListeners;

	private PausableInternalFrame internalFrame;

	/**
	 * Stays null unless the user has AREA_ADMIN for this area's layer; when present it is enabled
	 * only once an internal frame is set.
	 */
	private EditAction editAction;

	public AreaObjectDialog(Window parent, AreaObjectModel areaObjectModel, ModelEnviroment modelEnviroment,
			TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, boolean editable, boolean poiEditable) {
		super(parent, AreaObjectModelUtil.getShortcutAndDisplayname(areaObjectModel), Dialog.ModalityType.APPLICATION_MODAL);
		try {
			// An IOException while reading the icon is rethrown unchecked, which aborts
			// construction of the dialog.
			this.setIconImage(ImageIO.read(AreaObjectDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		this.modelEnviroment = modelEnviroment;
		this.areaObjectModel = areaObjectModel;
		this.temporaryAreaObjectParcelRelationManager = temporaryAreaObjectParcelRelationManager;
		valueChangeListeners = new HashMap<>();
		// The caller's flag is narrowed by module access, so passing true does not by itself make
		// the dialog editable.
		this.editable = editable && DefaultModuleAccess.accessible(this.areaObjectModel,
				PeppergisModule.AREA_ADMIN, true);
		if (isEditingAllowed(areaObjectModel)) {
			editAction = new EditAction();
			editAction.setEnabled(false);
		}

		// POI creation needs both flags; the POI tab's edit button is shown only when this is
		// false and the area has an id.
		this.poiEditable = editable && poiEditable;
		// Order matters: buildLayout creates the fields and panes that fillValues and setEditable
		// use, and setEditable runs last so it overrides the per-field editability buildLayout
		// set.
		buildLayout();
		fillValues();
		setEditable(this.editable);
		// Stored in the map so close() later calls removeValueChangeListener on the area model
		// with this listener.
		valueChangeListeners.put(areaObjectModel, new ValueChangeListener() {

			@Override
			public void valueChanged(ValueChangeEvent e) {
				AreaObjectDialog.this.reload();
			}
		});

		// Packing before centering lets the position be computed from the final size.
		pack();
		SwingUtils.centerDialog(this, parent);

	}
	
	/**
	 * True if the area's layer id is among the layers the user holds with the AREA_ADMIN module;
	 * this only decides whether the edit button exists.
	 */
	private boolean isEditingAllowed(AreaObjectModel areaObjectModel) {
		UserInformation userInformation = ModelEnviroment.getUserInformation();
		return userInformation.getAreaLayerIds(Collections.singleton(PeppergisModule.AREA_ADMIN), true)
				.contains(areaObjectModel.getAreaLayer().getId());
	}

	/**
	 * Applies the dialog-wide flag to the display name, every attribute pane and, when present,
	 * the distribution order pane; the shortcut and count fields stay read-only in every case.
	 */
	private void setEditable(boolean editable) {
		displayName.setEditable(editable);
		for (AreaAttributeValuePane areaAttributeValuePane : areaAttributeValuePanes) {
			areaAttributeValuePane.setEnabled(editable);
		}
		if (distributionOrderPane != null) {
			distributionOrderPane.setEditable(editable);
		}
	}

	/**
	 * Refreshes the basic fields from the model and the relation manager, then refills the
	 * attribute panes; fillValues skips values that already have a listener, so repeated reloads
	 * attach none twice.
	 */
	public void reload() {
		displayName.setText(StringUtil.nullToEmpty(areaObjectModel.getDisplayname()));
		parcelsCountText.setText(StringUtil.nullToEmpty(getParcelCount()));
		subscriptionsCountText.setText(StringUtil.nullToEmpty(getSubscriptionCount()));

		fillValues();
		
	}

	/**
	 * Fills each attribute pane from the area model and attaches a listener to every attribute
	 * value the pane returns, so a later change to that value clears and refills just that pane.
	 */
	private void fillValues() {
		for (final AreaAttributeValuePane areaAttributeValuePane : areaAttributeValuePanes) {
			// wird hier erstellt, um referenz auf den areaattributevaluepane lokal zu haben
			ValueChangeListener listener = new ValueChangeListener() {

				@Override
				public void valueChanged(ValueChangeEvent e) {
					areaAttributeValuePane.clearValues();
					areaAttributeValuePane.fillValues(areaObjectModel);
				}
			};

			// fillValues both populates the pane and returns the value models it shows; a value
			// already in the map keeps its earlier listener and the new one is not attached to it.
			for (AttributeValueModel<AreaAttributeValueModel, AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> valueModel : areaAttributeValuePane.fillValues(areaObjectModel)) {
				AreaAttributeValueModel attributeValue = valueModel.getAttachedObject();
				if (valueChangeListeners.get(attributeValue) == null) {
					attributeValue.addValueChangeListener(listener);
					valueChangeListeners.put(attributeValue, listener);
				}
			}
		}
		// The distribution order pane exists only with the DISTRIBUTION_ORDER module, so it may be
		// null here.
		if (distributionOrderPane != null) {
			distributionOrderPane.setValue(areaObjectModel);
		}
	}

	private void buildLayout() {
		final UndoManager undoManager = modelEnviroment.getUndoManager();
		// Started before any pane is built, so every edit made in the dialog belongs to one
		// transaction that Ok finishes and Cancel or window closing rolls back.
		undoManager.startTransaction();

		getContentPane().setLayout(new BorderLayout());
		JTabbedPane tabbedPane = new JTabbedPane();

		if (areaObjectModel != null) {

			JPanel areaBasicPane = new JPanel(new BorderLayout());

			// einzelne felder
			JPanel internalAreaPane = new JPanel(new SpringLayout());

			JLabel shortcutLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut"));
			internalAreaPane.add(shortcutLabel);
			shortcutText = new JTextField(TEXT_INT);
			shortcutText.setText(StringUtil.nullToEmpty(areaObjectModel.getShortcut()));
			shortcutText.setEditable(false);
			internalAreaPane.add(shortcutText);

			JLabel displayNameLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.displayName"));
			internalAreaPane.add(displayNameLabel);
			displayName = new JTextField(TEXT_INT);

			displayName.setText(StringUtil.nullToEmpty(areaObjectModel.getDisplayname()));
			// The display name starts editable only if the area's layer is among the user's
			// context layers for the current module context; setEditable later replaces this.
			boolean displayNameEditable = ModelEnviroment.getUserInformation()
					.getContextAreaLayerIds(modelEnviroment.getPeppergisModuleContext(), true)
					.contains(areaObjectModel.getAreaLayer().getId());
			displayName.setEditable(displayNameEditable);
			internalAreaPane.add(displayName);

			JLabel parcelsCountLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
			internalAreaPane.add(parcelsCountLabel);
			parcelsCountText = new JTextField(TEXT_INT);
			parcelsCountText.setText(StringUtil.nullToEmpty(getParcelCount()));
			parcelsCountText.setEditable(false);
			internalAreaPane.add(parcelsCountText);

			JLabel subscriptionsCountLabel = new JLabel(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"));
			internalAreaPane.add(subscriptionsCountLabel);
			subscriptionsCountText = new JTextField(TEXT_INT);
			Integer count = getSubscriptionCount();
			subscriptionsCountText.setText(StringUtil.nullToEmpty(count));
			subscriptionsCountText.setEditable(false);
			internalAreaPane.add(subscriptionsCountText);

			// 4 rows by 2 columns: one label and field pair each for shortcut, display name,
			// parcel count and subscription count.
			SpringUtilities.makeCompactGrid(internalAreaPane, 4, 2, 2, 5, 2, 2);

			areaBasicPane.add(internalAreaPane, BorderLayout.NORTH);

			tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"), areaBasicPane);

			poiRelationPane = new AreaPoiRelationPane(areaObjectModel, modelEnviroment, editable, false) {

				private static final long serialVersionUID = 7470008475864837590L;

				@Override
				protected boolean showEditButton(AreaObjectModel areaObjectModel) {
					// The POI tab's edit button appears only when POI creation is off in this
					// dialog and the area has an id.
					return !poiEditable && areaObjectModel != null && areaObjectModel.getId() != null;
				}
			};
			// The date comes from the relation manager, so POIs use the same reference date as the
			// parcels.
			poiRelationPane.setDate(getDate());
			tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.unloadingPoint"), poiRelationPane);

			if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.DISTRIBUTION_ORDER, false)) {
				// The relation manager serves as the pane's DateProvider.
				distributionOrderPane = new AreaObjectDistributionOrderPane(modelEnviroment, temporaryAreaObjectParcelRelationManager);
				tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrders"),
						distributionOrderPane);
			}

		}

		// Defaults to 20 rows per column and is replaced by the attributes.area.dialog.rowsPerCol
		// property when it parses as an int; a missing or non-numeric property keeps 20.
		int rowsPerCol = 20;
		try {
			rowsPerCol = Integer.parseInt(ModelEnviroment.getProperties().getProperty("attributes.area.dialog.rowsPerCol"));
		} catch (Exception ex) {
			// do nothing
		}

		Collection<AttributeGroupModel> groups = modelEnviroment.getAllCaller().getBaseCaller()
				.getAttributeGroupForType(AttributeGroupType.AREA);
		areaAttributeValuePanes = new ArrayList<AreaAttributeValuePane>(groups.size());
		for (AttributeGroupModel group : groups) {
			JPanel attributePane = new JPanel(new BorderLayout());

			// Shadows the editable field: each attribute pane starts with layer-based editability,
			// which setEditable later overrides.
			boolean editable = ModelEnviroment.getUserInformation()
					.getContextAreaLayerIds(modelEnviroment.getPeppergisModuleContext(), true)
					.contains(areaObjectModel.getAreaLayer().getId());

			// Each pane gets exactly one group, giving one scrollable tab per group.
			AreaAttributeValuePane areaAttributeValuePane = new AreaAttributeValuePane(areaObjectModel, Collections.singleton(group),
					rowsPerCol, modelEnviroment, editable, temporaryAreaObjectParcelRelationManager);
			attributePane.add(areaAttributeValuePane, BorderLayout.NORTH);
			tabbedPane.add(group.getName(), new JScrollPane(attributePane));

			areaAttributeValuePanes.add(areaAttributeValuePane);
		}

		// The objection tab is added only when a subclass returns true from isShowObjectionData.
		if (isShowObjectionData()) {
			tabbedPane.add(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"),
					createObjectionPane());
		}

		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancel = new JButton(new AbstractAction("Abbrechen") {
			private static final long serialVersionUID = -6788888052501724380L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Rolling back before closing discards every model edit made in the dialog.
				undoManager.rollbackTransaction();
				close();
				dispose();
			}
		});

		JButton ok = new JButton(new AbstractAction("Ok") {
			private static final long serialVersionUID = -8894721739597074504L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Panes are written back in order; the first attribute pane that throws stops the
				// loop, so later panes are not written.
				poiRelationPane.adaptValue();

				for (AreaAttributeValuePane areaAttributeValuePane : areaAttributeValuePanes) {
					try {
						areaAttributeValuePane.adaptValuesToModel(areaObjectModel,
								AbstractAttributeValuePane.ObligatoryType.DENY);
					} catch (EditableSubComponent.UpdateFailedException e1) {
						// The dialog and its transaction stay open, so the user can correct the value.
						JOptionPane.showMessageDialog(AreaObjectDialog.this, e1.getMessage(),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				String key = "messages.area.attributes.changed";
				// The display name is written only after every attribute pane succeeded, and it
				// belongs to the transaction finished next, whose label names the area's shortcut.
				areaObjectModel.setDisplayname(displayName.getText());
				undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage(key, areaObjectModel.getShortcut()));
				close();
				dispose();
			}

		});

		// Present only for AREA_ADMIN users, and added first so it sits left of Ok and Cancel.
		if (editAction != null) {
			buttonPanel.add(new JButton(editAction), BorderLayout.CENTER);
		}

		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Builds the objection tab with two figures: the number of objections for this area at the
	 * manager's date, and the share of the area's parcels that have at least one objection.
	 */
	private Component createObjectionPane() {
		JPanel panel = new JPanel(new BorderLayout());

		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier componentUnifier = new WidthUnifier();

		JPanel subPanel = new JPanel(new SpringLayout());
		JLabel label;
		JTextField tf;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections")
				+ " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.absolute"));
		labelUnifier.add(label);
		subPanel.add(label);

		// An area with a null id is not searched, so both figures fall back to zero.
		List<ObjectionModel> filteredObjections = Collections.emptyList();
		Long areaId = areaObjectModel.getId();
		if (areaId != null) {
			ObjectionSearchDto objectionSearchDto = new ObjectionSearchDto();
			objectionSearchDto.setAreaIds(Collections.singletonList(areaId));
			objectionSearchDto.setDate(temporaryAreaObjectParcelRelationManager.getDate());
			filteredObjections = new ArrayList<>(modelEnviroment.getAllCaller().getBaseCaller().fetchObjections(objectionSearchDto));
		}

		int aCount = filteredObjections.size();
		tf = new JTextField(FormUtil.intToString1000Dots(aCount));
		tf.setHorizontalAlignment(SwingConstants.RIGHT);
		tf.setEditable(false);
		componentUnifier.add(tf);
		subPanel.add(tf);

		// quota berechnen
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.quota"));
		labelUnifier.add(label);
		subPanel.add(label);
		float parcelCount = temporaryAreaObjectParcelRelationManager.getParcelsForAreaObjects(Collections.singletonList(areaObjectModel))
				.get(areaObjectModel).size();
		// Counts distinct parcels, so several objections on one parcel count once; objections
		// without a parcel are ignored.
		float pCount = filteredObjections.stream()
				.map(o -> o.getParcel())
				.filter(p -> p != null)
				.distinct()
				.count();
		// Percentage of parcels with objections: 3 such parcels out of 40 gives 3 / 0.4 = 7.5; an
		// area with no parcels shows 0 instead of dividing by zero.
		float percentage = parcelCount == 0.0f ? 0 : pCount / (parcelCount / 100.0f);
		tf = new JTextField(FormUtil.formatFloat(percentage, 1));
		tf.setHorizontalAlignment(SwingConstants.RIGHT);
		tf.setEditable(false);
		componentUnifier.add(tf);
		subPanel.add(tf);

		labelUnifier.unifyWidth();
		componentUnifier.unifyWidth();
		// One row of four cells: count label, count, quota label, quota.
		PeppergisGuiConstants.makeCompactGrid(subPanel, 1, 4);

		panel.add(subPanel, BorderLayout.NORTH);
		return panel;
	}

	/**
	 * can be overwritten, to show an tab for the nr of objections
	 */
	protected boolean isShowObjectionData() {
		return false;
	}

	/**
	 * Number of parcels the relation manager assigns to this area; the map lookup result is used
	 * directly, so the manager must return an entry for the area.
	 */
	private Integer getParcelCount() {

		Collection<ParcelModel> parcelModels = temporaryAreaObjectParcelRelationManager
				.getParcelsForAreaObjects(Collections.singletonList(areaObjectModel)).get(areaObjectModel);
		return parcelModels.size();
	}

	private Integer getSubscriptionCount() {
		return SubscriptionModelUtil.getCurrentSubscriptionCount(areaObjectModel, modelEnviroment, true, false, false);
	}

	@Override
	public void setVisible(boolean b) {
		// Resizes only when showing, so hiding leaves the size unchanged; the size limit comes
		// from the window or internal frame enclosing the parent.
		if (b) {
			SwingUtils.resizeToMaxScreen(this, SwingUtils.findWindowOrInternalFrameParent(this.getParent()));
		}
		super.setVisible(b);
	}

	/**
	 * Kann null sein.
	 */
	public AreaPoiRelationPane getPoiRelationPane() {
		return poiRelationPane;
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// closing via the window button rolls back the changes
		boolean b = true;
		// Only WINDOW_CLOSING can be vetoed: if closeByX returns false, the event is swallowed and
		// the window stays open.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			b = closeByX();
		}
		if (b) {
			super.processWindowEvent(e);
		}
	}

	protected boolean closeByX() {
		// Short-circuit: if close() returns false, the rollback is skipped and the window stays
		// open; both methods return true here, so only overrides can veto.
		return close() && cancel();
	}

	/**
	 * Detaches every tracked listener; called by Ok, Cancel and window closing.
	 */
	protected boolean close() {
		for (Map.Entry<ValueChangeObservable, ValueChangeListener> entry : valueChangeListeners.entrySet()) {
			entry.getKey().removeValueChangeListener(entry.getValue());
		}
		return true;
	}

	protected boolean cancel() {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// Rolls back the transaction started in buildLayout.
		undoManager.rollbackTransaction();
		return true;
	}

	@Override
	public void pause() {
		this.setVisible(false);
	}

	@Override
	public void resume() {
		// Refreshes the POI tab from the model at the manager's current date before the dialog
		// reappears.
		poiRelationPane.setModel(areaObjectModel, temporaryAreaObjectParcelRelationManager.getDate());
		this.setVisible(true);
	}

	public PausableInternalFrame getInternalFrame() {
		return internalFrame;
	}

	public void setInternalFrame(PausableInternalFrame internalFrame) {
		this.internalFrame = internalFrame;
		// The edit action pauses the dialog through the internal frame, so it is enabled only
		// while one is set.
		if (editAction != null) {
			editAction.setEnabled(this.internalFrame != null);
		}
	}

	public Date getDate() {
		return temporaryAreaObjectParcelRelationManager.getDate();
	}

	public Long getAreaId() {
		return areaObjectModel.getId();
	}

	/**
	 * Hands this area to area administration: it pauses the dialog via the internal frame,
	 * dispatches an OPEN_IN_AREAADMINISTRATION message carrying the area id and the manager's
	 * date, then unlocks resuming.
	 */
	private class EditAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public EditAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.edit"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			ApplicationMessage<Tupel<Collection<Long>, Date>> applicationMessage = new ApplicationMessage<Tupel<Collection<Long>, Date>>(
					ApplicationMessage.Message.OPEN_IN_AREAADMINISTRATION);
			applicationMessage.setPayload(new Tupel<Collection<Long>, Date>(Collections.singleton(getAreaId()), getDate()));

			getInternalFrame().pause(AreaObjectDialog.this);
			ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(applicationMessage);
			getInternalFrame().unlockResume();
		}

	}
}
