/*
 * Shows one parcel in a dialog with tabs for its address, one tab for each parcel attribute group,
 * its area relations, an admin-only history and its objections. The OK action writes the address
 * pane and then every attribute pane back into the parcel model, inside undo-manager transactions.
 * After that it disposes the dialog and calls the overridable doOk hook. Listeners added to the
 * parcel and to its attribute values are kept in fields so that close can remove them. A factory
 * builds a variant for new parcels that generates an import key, stores the undo transactions and
 * reports the creation.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.AbstractAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.objection.StaticDataAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.parcel.history.ParcelHistoryPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.NewObjectionHelper;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.StringUtil;

/**
 * Subclasses and the factory change behaviour by overriding doOk, cancel, isExternalEditEnabled,
 * addObjectionPane and pauseForEdit.
 */
public class ParcelDialog extends CommonDialog {
	private static final long serialVersionUID = -5108162019955430934L;
	private ModelEnviroment modelEnviroment;
	/**
	 * Fixed at construction; setEnabled ANDs every request with it, so a dialog built read-only
	 * can never be switched to editable.
	 */
	private boolean basicEnabled;
	private ParcelAddressPane basicParcelPane;
	/**
	 * Created in getMainComponent with one entry per attribute group in tab order; setEnabled and
	 * the OK action iterate it and would fail while it is still null.
	 */
	private List<ParcelAttributeValuePane> parcelAttributeValuePanes;
	private ParcelModel parcelModel;
	private ParcelAreaRelationPane parcelAreaRelationPane;
	private AbstractAttachedObjectionsPane objectionsPane;
	private ObjectionSearchDto objectionSearchDto;
	/**
	 * Passed to basicParcelPane.adaptValuesToModel when OK is pressed.
	 */
	private boolean updateCoordinates;
	/**
	 * Optional; while it is null the edit action skips pausing and resuming.
	 */
	private PausableInternalFrame internalFrame;
	/**
	 * The listener added to parcelModel, kept so close can remove it; it stays null if the main
	 * component was never built.
	 */
	private ValueChangeListener valueChangeListener;
	/**
	 * Maps each attribute value model to the single listener registered on it; it stops a value
	 * from being registered twice and tells close what to unregister.
	 */
	private Map<ValueChangeObservable, ValueChangeListener> valueChangeListeners;
	private DateProvider dateProvider;
	private boolean historyEnabled;
	/**
	 * When true, showing the dialog starts an undo transaction, and OK wraps its model writes in
	 * join/start/finish calls.
	 */
	private boolean startAndFinishTransaction;
	private boolean showAllOtherParcels;
	private StreetModel prefill;
	private boolean parcelAttachedElementsOnly;

	/**
	 * Convenience form with updateCoordinates set to true.
	 */
	public ParcelDialog(final Window parent, final ParcelModel parcelModel, final Dialog.ModalityType modalityType,
			final ModelEnviroment modelEnviroment, final boolean basicEnabled, final DateProvider dateProvider) {
		this(parent, parcelModel, modalityType, modelEnviroment, basicEnabled, true, dateProvider);
	}

	public ParcelDialog(final Window parent, final ParcelModel parcelModel, final Dialog.ModalityType modalityType,
			final ModelEnviroment modelEnviroment, final boolean basicEnabled, final boolean updateCoordinates,
			final DateProvider dateProvider) {
		// Defaults: history shown, transactions managed by the dialog, other parcels not shown, no
		// street prefill, and parcelAttachedElementsOnly copied from basicEnabled.
		this(parent, parcelModel, modalityType, modelEnviroment, basicEnabled, updateCoordinates,
				true, dateProvider, true, false, null, basicEnabled);

	}


	/**
	 * parcelModel must not be null, because the title and the objection search DTO both read from
	 * it. All fields are assigned before buildLayout is called.
	 */
	protected ParcelDialog(final Window parent, final ParcelModel parcelModel, final Dialog.ModalityType modalityType,
			final ModelEnviroment modelEnviroment, final boolean basicEnabled, final boolean updateCoordinates,
			final boolean historyEnabled, final DateProvider dateProvider, boolean startAndFinishTransaction, boolean showAllOtherParcels, StreetModel prefill, boolean parcelAttachedElementsOnly) {
		super(parent, getTitle(parcelModel), modalityType);
		this.modelEnviroment = modelEnviroment;
		this.basicEnabled = basicEnabled;
		this.parcelModel = parcelModel;
		this.updateCoordinates = updateCoordinates;
		valueChangeListener = null;
		this.dateProvider = dateProvider;
		this.historyEnabled = historyEnabled;
		this.startAndFinishTransaction = startAndFinishTransaction;
		this.showAllOtherParcels = showAllOtherParcels;
		this.prefill = prefill;
		this.parcelAttachedElementsOnly = parcelAttachedElementsOnly;
		objectionSearchDto = new ObjectionSearchDto();
		objectionSearchDto.setParcelId(parcelModel.getId());
		valueChangeListeners = new HashMap<ValueChangeObservable, ValueChangeListener>();
		buildLayout();
	}

	/**
	 * Null import keys become empty, and trim removes the separating space when a part is missing.
	 * For example, a null key and the address "Main St 5" give " Main St 5", which is returned as
	 * "Main St 5".
	 */
	private static String getTitle(final ParcelModel parcelModel) {
		final String parcelNumber = parcelModel.getImportKey();
		return (StringUtil.nullToEmpty(parcelNumber) + " " + ParcelModelUtil.getAddress(parcelModel)).trim();
	}
	
	/**
	 * Flags passed: editable, coordinates updated, no history, current date, no dialog-managed
	 * transactions, all other parcels shown, no prefill, parcelAttachedElementsOnly false. The
	 * undo manager is taken once here and shared by the overrides below.
	 */
	public static ParcelDialog createParcelDialogForNewParcels(Window parent, ParcelModel parcel,
			Dialog.ModalityType modalityType, ModelEnviroment modelEnviroment, CallBack<?,?> callback) {
		UndoManager um = modelEnviroment.getUndoManager();
		final ParcelDialog parcelDialog = new ParcelDialog(parent, parcel, modalityType,
				modelEnviroment, true, true, false, DateProvider.NOW_DATE_PROVIDER, false, true, null, false) {
			private static final long serialVersionUID = -6222824529194708125L;

			@Override
			protected void doOk() {
				super.doOk();
				// The import key is generated after the base doOk so that the created message can
				// contain it.
				parcel.setImportKey(modelEnviroment
						.getAllCaller()
						.getStreetNetCaller()
						.generateImportParcelKey(
								parcel.getType()));

				MessageResolver mr = ModelEnviroment.getMessageResolver();
				
				String createdMessage = mr
						.resolveMessage(
								"messages.parcel.parcelCreated",
								parcel.getImportKey());

				// The transaction is finished with the created message as its description and then
				// stored. A ValidateException is rethrown unchecked, so then neither the
				// information box nor the callback runs.
				um.finishTransaction(createdMessage);
				try {
					um.storeTransactions();
					JOptionPane.showMessageDialog(parent, createdMessage, mr.resolveMessage("messages.default.information"), JOptionPane.INFORMATION_MESSAGE);
				} catch (ValidateException e) {
					throw new RuntimeException(e);
				}
			
				if (callback != null) {callback.execute();}
			}
			
			@Override
			protected boolean cancel() {
				// Rolls back only when the base cancel reports success and the current transaction
				// actually holds changes.
				boolean result = super.cancel();
				if (result && um.hasCurrentTransactionChanges()) {
					um.rollbackTransaction();
				}
				return result;
			}

			@Override
			protected boolean isExternalEditEnabled() {
				// No edit button, and parcel change events no longer reload the address pane.
				return false;
			}

			@Override
			protected void addObjectionPane(JTabbedPane tabbedPane) {
			}
			
		};
		return parcelDialog;
	}
	
	@Override
	public void setVisible(final boolean visible) {
		// Packs and centres on every call, including when hiding, so a resumed dialog picks up
		// size changes.
		pack();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		SwingUtils.centerDialog(this, getParent());
		super.setVisible(visible);
		// Starting the transaction after super.setVisible means that for a modal dialog it runs
		// only once the dialog has closed.
		if (startAndFinishTransaction && visible) {
			modelEnviroment.getUndoManager().startTransaction();
		}
	}

	@Override
	protected Action getCancelAction() {
		// Cancel rolls back the current transaction whatever startAndFinishTransaction says, then
		// disposes the dialog.
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -4397484801573284278L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				final UndoManager undoManager = modelEnviroment.getUndoManager();
				undoManager.rollbackTransaction();
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		final JTabbedPane tabbedPane = new JTabbedPane();

		basicParcelPane = new ParcelAddressPane(parcelModel,
				modelEnviroment, basicEnabled,
				parcelAttachedElementsOnly, true, showAllOtherParcels, basicEnabled, prefill) {

			private static final long serialVersionUID = 1L;

			// Repacks the dialog whenever the address pane updates itself, so the window keeps
			// fitting its content.
			@Override
			protected void doAfterUpdate() {
				pack();
				super.doAfterUpdate();
			}

		};
		basicParcelPane.setEnabled(basicEnabled);
		tabbedPane.add(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common"), basicParcelPane);

		// Each group gets its own pane and tab, built from a one-element set.
		final Collection<AttributeGroupModel> groups = modelEnviroment
				.getAllCaller().getBaseCaller()
				.getAttributeGroupForType(AttributeGroupType.PARCEL);

		parcelAttributeValuePanes = new ArrayList<ParcelAttributeValuePane>(groups.size());
		for (final AttributeGroupModel group : groups) {

			final ParcelAttributeValuePane parcelAttributeValuePane = new ParcelAttributeValuePane(
					parcelModel, Collections.singleton(group),
					modelEnviroment, dateProvider);

			//Prüfung nach Änderungen in andere Bereichen:

			ValueChangeListener listener = new ValueChangeListener() {				
				@Override
				public void valueChanged(ValueChangeEvent e) {
					// Clearing before refilling keeps the old values from mixing with the reloaded
					// ones.
					parcelAttributeValuePane.clearValues();
					parcelAttributeValuePane.fillValues(parcelModel);
				}
			};
			
			parcelAttributeValuePane.setEnabled(basicEnabled);
			
			// fillValues both loads the pane and returns its value models. A value that is already
			// in the map keeps its earlier listener, so a value shared by two groups only
			// refreshes the first pane that registered it.
			for (AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> valueModel :
				parcelAttributeValuePane.fillValues(parcelModel)) {
				ParcelAttributeValueModel attributeValue = valueModel.getAttachedObject();
				if (valueChangeListeners.get(attributeValue) == null) {
					attributeValue.addValueChangeListener(listener);
					valueChangeListeners.put(attributeValue, listener);
				}
			}
	
			JPanel panel = new JPanel(new BorderLayout());
			// NORTH keeps the pane at its preferred height inside the scroll pane instead of
			// stretching it.
			panel.add(parcelAttributeValuePane, BorderLayout.NORTH);
			tabbedPane.add(group.getName(), new JScrollPane(panel));
			parcelAttributeValuePanes.add(parcelAttributeValuePane);
		}

		parcelAreaRelationPane = new ParcelAreaRelationPane(parcelModel, modelEnviroment, basicEnabled);

		tabbedPane.add(
		ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcelAreaRelation"), parcelAreaRelationPane);
		// The assignment keeps the listener for removal in close. It copies parcel changes into
		// the address pane only while external editing is enabled.
		parcelModel.addValueChangeListener(valueChangeListener = new ValueChangeListener() {

			public void valueChanged(final ValueChangeEvent e) {
				if (basicParcelPane != null && isExternalEditEnabled()) {
					basicParcelPane.setParcel(parcelModel);
				}
			}
		});
		// The history tab is added only when the constructor flag is set and the current user is
		// an admin.
		if (historyEnabled && ModelEnviroment.getUserInformation().isAdmin()) {
			final JScrollPane historyPane = new JScrollPane(new ParcelHistoryPane(parcelModel, modelEnviroment));
			tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history"),
					historyPane);
		}
		// Added last through an overridable method so that subclasses can drop or replace the
		// objections tab.
		addObjectionPane(tabbedPane);
		return tabbedPane;
	}

	protected void addObjectionPane(JTabbedPane tabbedPane) {
		// The pane starts with a snapshot list of the parcel's current objections, and each
		// callback below reloads it.
		tabbedPane.add(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"),
				objectionsPane = new StaticDataAttachedObjectionsPane(true, 
						CollectionUtil.iterableToList(parcelModel.iterableObjections()), modelEnviroment) {

					private static final long serialVersionUID = -2584604421151617756L;

					@Override
					protected AbstractObjectionAction getNewObjectionAction() {
						// Captured so doAfter can refresh this pane's list from inside the nested
						// action.
						StaticDataAttachedObjectionsPane parent = this;
						if (isCreateObjectionAllowed()) {
							return new AbstractObjectionAction(ParcelDialog.this, true) {
								private static final long serialVersionUID = 1L;

								@Override
								protected ObjectionClientDto getDto() {
									// The DTO's callback shows this dialog again only if its owner
									// window still exists and is visible.
									ObjectionClientDto dto = new ObjectionClientDto(() -> {
										Window parent = getOwner();
										if (parent != null && parent.isVisible()) {
											ParcelDialog.this.setVisible(true);
										}
									});
									
									// A parcel without an id is not yet persisted, so no parcel or
									// parcel ids are attached and the objection is created
									// unlinked.
									if (parcelModel != null && parcelModel.getId() != null) {
										dto.setParcel(parcelModel);
										dto.setParcelIds(Collections.singleton(parcelModel.getId()));
									}
									
									return dto;
								}
								
								@Override
								protected boolean proceedWithCall(ObjectionClientDto dto) {
									// Warns the user and stops the call when the objection cannot
									// be attached.
									boolean canAttach = NewObjectionHelper.canAttach(dto, modelEnviroment);
									
									if (!canAttach) {
										JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(ParcelDialog.this),
												ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noExistingRecord"),
												"", JOptionPane.WARNING_MESSAGE);
									}
									return canAttach;
								}
								
								@Override
								protected void doAfter() {
									super.doAfter();
									// Reloads the parcel's objections, refreshes the list and
									// shows the dialog again after the objection action has run.
									ParcelModelImpl.attachObjections(Collections.singleton(parcelModel), true);
									parent.setObjections(CollectionUtil.iterableToList(parcelModel.iterableObjections()));
									ParcelDialog.this.setVisible(true);
								}
								
								@Override
								protected void doBefore() {
									super.doBefore();
									// Disposes this dialog before the objection action opens its
									// own window; doAfter shows it again.
									dispose();
								}
							};
						} else {
							return null;
						}
					}

					@Override
					protected boolean isOpeningAllowed() {
						// Opening needs both the base check and closeByX. When both pass, this
						// dialog is disposed, and getAfterOpenedConsumer brings it back
						// afterwards.
						boolean b = super.isOpeningAllowed() && closeByX();

						if (b) {
							dispose();
						}

						return b;
					}

					@Override
					protected Runnable getAfterOpenedConsumer() {
						return () -> {
							ParcelModelImpl.attachObjections(Collections.singletonList(parcelModel), true);
							setObjections(CollectionUtil.iterableToList(parcelModel.iterableObjections()));
							ParcelDialog.this.setVisible(true);
						};
					}

					@Override
					protected boolean isNewObjectionAllowed() {
						// Allowed only for a present parcel whose street's postcode is among the
						// user's postcode ids for the objections module, or when those ids cover
						// all postcodes. Example: ids {3, 7} and a street postcode id of 7 give
						// true.
						boolean b = false;
						if (parcelModel != null) {
							UserInformation.IdSet idSet = ModelEnviroment.getUserInformation().getContextPostcodeIds(
									new PeppergisModuleContext(Collections.singleton(PeppergisModule.OBJECTIONS)),
									true);
							b = idSet.isAll() || idSet.contains(parcelModel.getStreet().getPostcodeDistrictRelation().getPostcode().getId());
						}
						return b;
					}

				});
	}

	private boolean isCreateObjectionAllowed() {
		return ModelEnviroment.getUserInformation().hasModule(PeppergisModule.OBJECTIONS, true);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -840373007899274035L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				final UndoManager undoManager = modelEnviroment.getUndoManager();
				// The transaction calls are skipped when startAndFinishTransaction is false,
				// leaving transaction handling to the caller, as the factory variant does.
				if (startAndFinishTransaction) {
					undoManager.joinTransaction();
					undoManager.startTransaction();
				}
				try {
					// A SaveException shows its own message and SaveCancelledException returns
					// silently. Any other exception is reported as invalid coordinates. In every
					// one of these cases the dialog stays open and no transaction is finished.
					basicParcelPane.adaptValuesToModel(updateCoordinates);
				} catch (ParcelAddressPane.SaveException e1) {
					JOptionPane.showMessageDialog(ParcelDialog.this, e1.getMessage(),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				} catch (ParcelAddressPane.SaveCancelledException ce) {
					return;
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(ParcelDialog.this, ModelEnviroment.getMessageResolver()
							.resolveMessage("errors.import.coordsNotValid"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Panes are written in tab order and the first failure stops the loop, so values
				// from earlier panes are already in the model when the error appears.
				for (final ParcelAttributeValuePane parcelAttributeValuePane : parcelAttributeValuePanes) {
					try {
						parcelAttributeValuePane.adaptValuesToModel(parcelModel, AbstractAttributeValuePane.ObligatoryType.IGNORE);
					} catch (EditableSubComponent.UpdateFailedException e1) {
						JOptionPane.showMessageDialog(ParcelDialog.this, e1.getMessage(),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				if (startAndFinishTransaction) {
					undoManager.finishTransaction(ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.parcel.attributesChanged", ParcelModelUtil.getAddress(parcelModel)));
				}
				// Dispose runs before doOk, so overrides of doOk act after the window is gone.
				dispose();
				doOk();
			}

		};
	}

	/**
	 * Hook that runs after a successful OK; it does nothing here.
	 */
	protected void doOk() {

	}

	@Override
	public void setEnabled(boolean b) {
		// The non-short-circuit & gives true only when both b and basicEnabled are true. Both pane
		// fields must already be built.
		b = b & basicEnabled;
		basicParcelPane.setEnabled(b);
		for (final ParcelAttributeValuePane parcelAttributeValuePane : parcelAttributeValuePanes) {
			parcelAttributeValuePane.setEnabled(b);
		}
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// On first opening, every dialog joins and then starts an undo transaction, whatever
		// startAndFinishTransaction says.
		if (e.getID() == WindowEvent.WINDOW_OPENED) {
			UndoManager undoManager = modelEnviroment.getUndoManager();
			undoManager.joinTransaction();
			undoManager.startTransaction();
		}
		super.processWindowEvent(e);
	}

	@Override
	protected Action[] getAdditionalActions() {
		Action[] superActions = super.getAdditionalActions();
		Action[] actions;
		// The edit action is appended after the inherited ones. For example, two inherited actions
		// give an array of three, with edit at index 2.
		if (isExternalEditEnabled() && DataManagerAccess.isModelAllowedToEdit()) {
			actions = new Action[superActions.length + 1];
			System.arraycopy(superActions, 0, actions, 0, superActions.length);
			actions[actions.length - 1] = new AbstractAction(ModelEnviroment
					.getMessageResolver().resolveMessage("messages.default.edit")) {

				private static final long serialVersionUID = 1508001147833279482L;

				public void actionPerformed(ActionEvent e) {
					DesktopClientApplication<? extends InternalFrame> desktopClientApplication = ModelEnviroment.getDesktopClientApplication();
					// The internal frame is paused while the model is shown for editing, then
					// unlocked so it can resume.
					if (internalFrame != null) {
						pauseForEdit(internalFrame);
					}
					DataManagerAccess.showModel(desktopClientApplication,
							parcelModel);
					if (internalFrame != null) {
						internalFrame.unlockResume();
					}
				}

			};
		} else {
			actions = superActions;
		}
		return actions;
	}

	protected void pauseForEdit(PausableInternalFrame pausableInternalFrame) {
		// Pauses the stored internalFrame with this dialog; the edit action checks that frame for
		// null before calling.
		internalFrame.pause(this);
	}

	public void setInternalFrame(PausableInternalFrame internalFrame) {
		this.internalFrame = internalFrame;
	}

	protected boolean isExternalEditEnabled() {
		return true;
	}

	@Override
	public void pause() {
		setVisible(false);
	}

	@Override
	public void resume() {
		// Refreshes the area relations before showing the dialog again, because they may have
		// changed while it was paused.
		parcelAreaRelationPane.refresh();
		setVisible(true);
	}


	@Override
	protected boolean close() {
		// Removes every listener before the base close, so later model changes no longer reload
		// panes of a closed dialog.
		if (valueChangeListener != null) {
			parcelModel.removeValueChangeListener(valueChangeListener);
		}
		for (Map.Entry<ValueChangeObservable, ValueChangeListener> entry : valueChangeListeners.entrySet()) {
			entry.getKey().removeValueChangeListener(entry.getValue());
		}
		return super.close();
	}

}
