package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.wage.AppearanceCalendarSelectionDialog;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractSwingWorkAction;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;

/** Diese Klasse ist eine Hilfsklasse für Actions die Objekte und Datumswerte erwarten.
 * 
 * @param <T> Der Rückgabetyp der Action
 *
 */
public abstract class AbstractObjectDateBasedAction<T> extends AbstractAction {

	/**Default serial version id.
	 */
	private static final long serialVersionUID = 8100017261657552421L;

	/** Die Parentcomponente, zum öffnen einer Input-Dialogbox
	 */
	private Component parent;

	
	/** Das ModelEnviroment zum Referenzieren der Manager und
	 *  um den UndoManager beim Aufruf an die Methode execute zu reichen.
	 */
	private ModelEnviroment modelEnviroment;
	
	/** Der ObjectDescriptor.
	 * 
	 */
	private Holder<AreaAttributeValueDescriptorModel> objectDescriptor;

	/** Der Konstruktor der Klasse AbstractObjectDateBasedAction.
	 * 
	 * @param name Der Anzuzeigende name der Aktion.
	 * @param parent Die Parentcomponente die Information über die Parent der Dialobox liefert.
	 * @param modelEnviroment Das ModelEnviroment zum Referenzieren der Manager und
	 *  um den UndoManager beim Aufruf an die Methode execute zu reichen.
	 */
	public AbstractObjectDateBasedAction(String name, Component parent,
			ModelEnviroment modelEnviroment) {
		// The parent is also used to locate the window for the confirmation and the result
		// dialogs.
		super(name);
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		boolean execute = true;
		// Pending edits must be stored before the action runs. If the user declines, nothing else
		// happens and the calendar dialog is never opened.
		if (modelEnviroment.getUndoManager().hasCurrentTransactionChanges() || modelEnviroment.getUndoManager().canUndo()) {
            int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), 
   		    		ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pendingChangesNecessaryToProceed"),
   		    		ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                     JOptionPane.YES_NO_OPTION,
                     JOptionPane.QUESTION_MESSAGE);
   	        if (answer == JOptionPane.YES_OPTION) {
   	        	try {
					// A validation failure while storing is rethrown unchecked, so the dialog is
					// not opened in that case either.
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException ex) {
					throw new RuntimeException(ex);
				}
   	        } else {
   	        	execute = false;
   	        }
        }
		
		if (execute) {
	
			final AreaLayerModel areaLayer = getAreaLayer();

			final Date now = new Date();
	
			// The tripel elements are null when no object box is offered; the code below checks
			// for that before using them.
			Tripel<JCheckBox, JComboBox<AreaStaticChoiceAttributeValueModel>, Component> tripel = createObjectBox();
			Component boxComponent = tripel.getElement3();
			final JCheckBox objectActive = tripel.getElement1();
			final JComboBox<AreaStaticChoiceAttributeValueModel> objectComboBox = tripel.getElement2();

			// Caches whether a calendar day is selectable, keyed by the day only, so repeated
			// checks for the same day do not scan every area again. It lives for one opening of
			// the dialog, so data changed while the dialog is open is not reflected.
			final Map<Tripel<Integer, Integer, Integer>,
					  Boolean> validCache = new HashMap<>();
	
			AppearanceCalendarSelectionDialog appearanceCalendarSelectionDialog = new AppearanceCalendarSelectionDialog(now, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), parent, Dialog.ModalityType.APPLICATION_MODAL, getLower(), null) {
	
				private static final long serialVersionUID = -8881750498123522010L;
	
				@Override
				protected boolean isValid(Date date) {
					// The time of day is dropped here, so two dates on the same day share one
					// cache entry.
					Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(date);
					Boolean valid = validCache.get(key);
					if (valid == null) {
						valid = false;
						// A day is valid only if the base dialog accepts it and at least one area
						// of the layer has a delivery round on it. An empty layer makes every day
						// invalid. The labelled block leaves both the loop and the condition at
						// the first match.
						loop1: {
							if (super.isValid(date))  {
								for (AreaObjectModel area : areaLayer.iterableAreaObjects()) {
									if (AreaObjectModelUtil.hasDeliveryRound(area, date)) {
										valid  = true;
										break loop1;
									}
								}
							}
						}
						validCache.put(key, valid);
					}
					return valid;
				}
	
				@Override
				protected Component getMainComponent() {
	
					Component main =  super.getMainComponent();
							
			        // Keeps the object list in step with the selected day.
			        addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			        			
			        	@Override
			        	public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
							refreshObjects(getCurrentDay(), objectComboBox, objectActive);
			        	}
			        });
			        return expandMainComponent(main, boxComponent);
				}
	
				@Override
				protected Action getOkAction() {
	
					String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
					AbstractSwingWorkAction<Void, T> abstractSwingWorkAction = new AbstractSwingWorkAction<Void, T>(s, AbstractObjectDateBasedAction.this.parent, true, false) {
	
						private static final long serialVersionUID = 1627584376837415150L;
	
							@Override
							protected T  actionPerformedInternal(
									ActionEvent e, Void t, BusyDialog busyDialog) {
										
									// The calendar dialog is closed before the work runs.
									dispose();
	
									AreaStaticChoiceAttributeValueModel object = null;
									// An object is passed only when the object box exists and its
									// check box is ticked; otherwise execute receives null.
									if (objectActive != null && objectComboBox != null) {
										if (objectActive.isSelected())  {
											object = (AreaStaticChoiceAttributeValueModel) objectComboBox.getSelectedItem();
										}
									}
									Date date = getCurrentDay();
									return AbstractObjectDateBasedAction.this.execute(areaLayer, date, object, parent, AbstractObjectDateBasedAction.this.modelEnviroment);
							}
							protected void doAfter(final ActionEvent e, final T  v) {
								AbstractObjectDateBasedAction.this.doAfter(v, parent, AbstractObjectDateBasedAction.this.modelEnviroment);
							};
						};
						return abstractSwingWorkAction;
					}
			};
	
			// Fills the list for the starting day before the dialog is shown, because the listener
			// reacts only to later day changes.
			refreshObjects(now, objectComboBox, objectActive);
			appearanceCalendarSelectionDialog.setVisible(true);
		}
	}

	/** Gibt das Datum zurück an dem das Kalendardatum beginnen soll.
	 *  Man kann diese Methode überschreiben um dies zu ändern.
	 *  
	 * @return das Datum zurück an dem das Kalendardatum beginnen soll.
	 */
	protected Date getLower() {
		// The default lower bound is the current moment. A subclass may return null for no bound.
		return new Date();
	}


	/** Wird nach der Ausführung der Aktion aufgerufen.
	 * 
	 * @param result Das Ergebnis der ausgeführten Aktion.
	 * @param parent Die Parentcomponente die Information über die Parent der Dialobox liefert.
	 * @param modelEnviroment Das Modelenviroment.
	 */
	protected abstract void doAfter(T result, Component parent,	ModelEnviroment modelEnviroment);

	/** Führt die Aktion aus.
	 * 
	 * @param areaLayer Die im Kontext ausgewählte Ebene.
	 * @param date Das ausgewählte Datum.
	 * @param object Das ausgewählte Objekt.
	 * @param parent Die Parentcomponente die Information über die Parent der Dialobox liefert.
	 * @param modelEnviroment Das ModelEnviroment zum Referenzieren der Manager und
	 *  um den UndoManager beim Aufruf an die Methode execute zu reichen.
	 * @return Das Ergebnis der ausgeführten Aktion.
	 */
	protected abstract T  execute(AreaLayerModel areaLayer, Date date, AreaStaticChoiceAttributeValueModel object, Component parent,	ModelEnviroment modelEnviroment);

	/** Returns the area layer of the context.
	 * 
	 * @return The area layer of the context.
	 */
	protected abstract AreaLayerModel getAreaLayer();

	/** Returns the expanded main component for the action dialog box.
	 * 
	 * @param main The mainComponent of the parent class.
	 * @param objectComponent The object component.
	 * 
	 * @return the expanded mainComponent.
	 */
	protected abstract Component expandMainComponent(Component main,
			Component objectComponent);

	/** Refresh the objects.
	 * 
	 * @param date The date.
	 * @param objectComboBox The combo box for the objects.
	 * @param checkBox The check box for the object activity.
	 */
	private void refreshObjects(Date date,
			JComboBox<AreaStaticChoiceAttributeValueModel> objectComboBox,
			JCheckBox checkBox) {
		// A null combo box means no object box was created, so there is nothing to refresh.
		if (objectComboBox != null) {
			
			final AreaLayerModel layer = getAreaLayer();

			
			List<AreaStaticChoiceAttributeValueModel> currentObjects;
			if (date != null && layer != null) {
				// The objects are copied into a new list and sorted by sort order; only the copy
				// is sorted.
				currentObjects = new ArrayList<>(modelEnviroment.getAllCaller().getDistributionOrderCaller().getCurrentObjectsForDay(date, layer));
				Collections.sort(currentObjects, new Comparator<AreaStaticChoiceAttributeValueModel>() {

					@Override
					public int compare(AreaStaticChoiceAttributeValueModel o1,
							AreaStaticChoiceAttributeValueModel o2) {
						return new ComparatorBuilder().append(o1.getSortOrder(), o2.getSortOrder()).compare();
					}
					
				});
			} else {
				currentObjects = Collections.emptyList();
			}
			
			
			// The cast holds only because createObjectBox builds the combo box with a
			// DefaultComboBoxModel. An override must keep that.
			@SuppressWarnings("unchecked")
			DefaultComboBoxModel<AreaStaticChoiceAttributeValueModel> model =  (DefaultComboBoxModel<AreaStaticChoiceAttributeValueModel>) objectComboBox.getModel();
			model.removeAllElements();
			currentObjects.forEach(o -> model.addElement(o));
			
			// With no objects for the day the check box is disabled and cleared, so no object can
			// be passed to execute.
			boolean empty = currentObjects.isEmpty();
			
			checkBox.setEnabled(!empty);
			if (empty) {
				checkBox.setSelected(false);
			}
		}
	}

	/** Create the object box.
	 * 
	 * @return The object box.
	 */
	protected Tripel<JCheckBox, JComboBox<AreaStaticChoiceAttributeValueModel>, Component>  createObjectBox() {

		// The descriptor lookup runs once per action instance. If no descriptor has the key, the
		// holder stays empty and the lookup is not repeated.
		if (objectDescriptor == null) {
			Collection<AreaAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();

			objectDescriptor = new Holder<>();
			for (AreaAttributeValueDescriptorModel desc : descriptors) {
				if (new EqualsBuilder().append("AREA_DELIVERER_SERVICE_PROVIDER_OBJECT", desc.getKey()).isEquals()) {
					objectDescriptor.setElement(desc);
					break;
				}
			}

		}
		
		AreaAttributeValueDescriptorModel desc = objectDescriptor.getElement();
		// The object box is offered only for a static choice descriptor that has values.
		if (desc != null && desc.getAttributeValueType() == AttributeValueType.STATIC_CHOICE && !desc.isStaticChoiceValuesEmpty()) {
			JPanel panel = new JPanel(new BorderLayout());
			final JCheckBox box = new JCheckBox();
			panel.add(box, BorderLayout.WEST);
			
			JComboBox<AreaStaticChoiceAttributeValueModel> comboBox = new JComboBox<> (new DefaultComboBoxModel<>());
			// Starts disabled and then follows the check box below.
			comboBox.setEnabled(false);
			@SuppressWarnings("rawtypes")
			final ListCellRenderer renderer = comboBox.getRenderer();
			
			comboBox.setRenderer(new ListCellRenderer<AreaStaticChoiceAttributeValueModel> () {


				@SuppressWarnings("unchecked")
				@Override
				public Component getListCellRendererComponent(
						JList<? extends AreaStaticChoiceAttributeValueModel>  list, AreaStaticChoiceAttributeValueModel  value,
						int index, boolean isSelected, boolean cellHasFocus) {

					// The default renderer is given the name instead of the model, so the name is
					// shown. A null value, as for an empty selection, shows as blank.
					String sValue = value == null ? "" : StringUtil.nullToEmpty(value.getName());
					return renderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
				}

				
			});
			
			panel.add(comboBox, BorderLayout.CENTER);
			
			box.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					comboBox.setEnabled(box.isSelected());					
				}
			});
			
			
			return new Tripel<JCheckBox, JComboBox<AreaStaticChoiceAttributeValueModel>, Component>(box, comboBox, panel);
		}
		
		// Elements left null tell callers that there is no object box.
		return new Tripel<JCheckBox, JComboBox<AreaStaticChoiceAttributeValueModel>, Component>();
	}

}
