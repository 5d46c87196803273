package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelSetModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelSetModelImpl;
import de.alrevio.peppergis.client.model.area.ParcelSortOrderModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.AreaTourModelUtil;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.LetterModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Implements Pausable so a surrounding PausableInternalFrame can hide this dialog while a customer
 * editor is open, then show and refresh it again.
 */
public class DeleteParcelDialog extends JDialog implements Pausable {
	private static final long serialVersionUID = -4837787071677233092L;
	/**
	 * One shared button paints every edit cell. It is built when the class loads, so the message
	 * resolver must already be usable at that point.
	 */
	private static final JButton button = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));
	
	/**
	 * Columns 0 and 1 hold the type and info texts. These two constants must match the switch
	 * cases in the table model.
	 */
	private static final int COLUMN_TODO = 2;
	private static final int COLUMN_EDIT = 3;
	
	
	private ParcelModel parcel;
	private ModelEnviroment modelEnviroment;
	private ErrorMessages errorMessages;
	/**
	 * When true, the constructor opens an undo transaction and deactivate finishes and stores it
	 * before the server job starts.
	 */
	private boolean withTransaction;
	/**
	 * Set only by the Cancel button, so callers can tell Cancel apart from Skip through isAborted.
	 */
	private boolean aborted;
	private AbstractAction deleteAction;
	/**
	 * Starts as the parcel being inactivated. After a search picks a different parcel, it becomes
	 * the start value of the next search.
	 */
	private ParcelModel replacementParcel;
	/**
	 * Stays null when the parent's internal frame is not pausable. openCustomer then skips
	 * pausing, and openParcel uses the desktop application as the search parent.
	 */
	private PausableInternalFrame pausableInternalFrame;
	
	/**
	 * Attached models that still block inactivation. deleteAction is enabled only while this set
	 * is empty.
	 */
	private Set<Model> toDos;
	private DeleteParcelTableModel tableModel;
	/**
	 * Last customer opened from the table. While it is non-null, showing the dialog refreshes that
	 * customer first.
	 */
	private CustomerModel customer;
	/**
	 * The first relation seen per customer, kept by putIfAbsent. handleSubscriptions compares it
	 * with that customer's lowest-order location.
	 */
	private Map<CustomerModel, CustomerLocationRelationModel> oldRels;
	/**
	 * Created only in loadAttached, so getDate needs that loading to have finished.
	 */
	private CalendarDatePicker datePicker;


	public DeleteParcelDialog(ParcelModel parcel, ModelEnviroment modelEnviroment, Component parent, ErrorMessages errorMessages) {
		// Delegates with withTransaction set to true, so edits made while this dialog is open form
		// one undoable transaction.
		this(parcel, modelEnviroment, parent, errorMessages, true);
	}
	
	
	public DeleteParcelDialog(ParcelModel parcel, ModelEnviroment modelEnviroment, Component parent, ErrorMessages errorMessages, boolean withTransaction) {
		// Uses the window from the pair returned for the parent as the dialog owner.
		super(SwingUtils.findWindowAndInternalFrameParent(parent).getElement1());
		this.parcel = parcel;
		// Starting with the parcel itself makes the first parcel search open on the parcel being
		// inactivated.
		this.replacementParcel = parcel;
		this.modelEnviroment = modelEnviroment;
		this.errorMessages = errorMessages;
		this.withTransaction = withTransaction;
		this.aborted = false;
		this.toDos = new HashSet<Model>();
		this.oldRels = new HashMap<>();
		
		JInternalFrame internalFrame = SwingUtils.findInternalFrameParent(parent);
		if (internalFrame instanceof PausableInternalFrame) {
			this.pausableInternalFrame = (PausableInternalFrame) internalFrame;
		}
		// Runs last because the loading thread it starts reads the fields set above.
		initialize();
	}

	
	private void initialize() {
		// This transaction stays open while the user edits attached models and is closed in
		// deactivate.
		if (withTransaction) {
			modelEnviroment.getUndoManager().startTransaction();
		}
		
		try {
			// The icon is read from the classpath. An IOException is rethrown unchecked, so a
			// failed read aborts construction.
			setIconImage(ImageIO.read(DeleteParcelDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		super.getContentPane().setLayout(new BorderLayout());
		
		Label label = new Label(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.related"));
		label.setBounds(new Rectangle(50, 30));
		
		super.getContentPane().add(label, BorderLayout.NORTH);
		
		// Placeholder in the centre slot. loadAttached removes it and puts the table there once
		// the server data has arrived.
		final Label waitLabel = new Label(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"));
		super.getContentPane().add(waitLabel, BorderLayout.CENTER);

		// The attached models are loaded off the calling thread, so construction returns before
		// the server call finishes. The current time becomes the table's date for subscription
		// texts.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
					loadAttached(waitLabel, new Date());
			}
		});
		t.start();
		
		super.setTitle(ParcelModelUtil.getDisplayString(parcel));
		// The dialog is modal for the whole application and left hidden here. The caller shows it,
		// and the setVisible override resizes it.
		super.setModalityType(ModalityType.APPLICATION_MODAL);
		super.pack();
		super.setVisible(false);
	}


	/**
	 * Works out the default inactivation date, fetches and filters the attached models, sorts them
	 * by kind, and replaces the wait label with the table, the date picker and the buttons.
	 */
	private void loadAttached(Label waitLabel, Date date) {
		Date tomorrow = TimeUtil.add(TimeUtil.normalize(new Date()), Calendar.DAY_OF_YEAR, 1);
		Date earliest = ParcelModelUtil.getEarliestInactivationDate(parcel);
		// Never earlier than tomorrow. If tomorrow is day D and the earliest allowed date is D+4,
		// the picker starts at D+4. If the earliest is D-2 or null, it starts at D.
		Date dateInactivate = (earliest == null || earliest.before(tomorrow)) ? tomorrow : earliest;
		datePicker = new CalendarDatePicker(dateInactivate, dateInactivate, null);
		
		StreetNetCaller streetnetCaller = modelEnviroment.getAllCaller().getStreetNetCaller();
		List<Model> attachedList = new ArrayList<Model>();
		// The server is asked for one parcel id only, wrapped in a one-element set.
		Collection<Model> attached1 = streetnetCaller.getParcelAttached(CollectionUtil.buildHashSet(parcel.getId()));
		for (Model m : attached1) {
			// The contains check drops duplicates by equals. checkConditions drops letters and
			// stops whose arrival lies in the past.
			if (!attachedList.contains(m) && checkConditions(m)) {
				attachedList.add(m);
			}
		}
		
		// Rows are grouped by simple class name, ignoring case. Collections.sort is stable, so the
		// server's order is kept inside each group.
		Collections.sort(attachedList, new Comparator<Model>() {
			@Override
			public int compare(Model o1, Model o2) {
				String class1 = o1.getClass().getSimpleName();
				String class2 = o2.getClass().getSimpleName();
				return class1.compareToIgnoreCase(class2);
			}
		});
		tableModel = new DeleteParcelTableModel(attachedList, date);
		tableModel.updateToDo();
		// Every table event recomputes the blocking set and toggles the inactivate action. This
		// includes the events fired after a customer refresh or a parcel replacement.
		tableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				tableModel.updateToDo();
				getDeleteAction().setEnabled(toDos.isEmpty());
			}
		});
		
		JTable attachedTable = new JTable(tableModel);
		// Runs the server inactivation with the picked date first, then broadcasts the refresh,
		// then closes the dialog.
		deleteAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactivate")) {
			private static final long serialVersionUID = 3365184946501094113L;

			@Override
			public void actionPerformed(ActionEvent e) {
				deactivate(datePicker.getValue());
				after();
				DeleteParcelDialog.super.dispose();
			}
		};
		deleteAction.setEnabled(toDos.isEmpty());
		
		
		attachedTable.setCellSelectionEnabled(false);
		attachedTable.setRowHeight(30);
		attachedTable.setRowMargin(2);
		// One handler both paints and edits cells whose column class is JButton, which
		// getColumnClass returns only for the edit column.
		ButtonCellHandler handler = new ButtonCellHandler();
		attachedTable.setDefaultEditor(JButton.class, handler);
		attachedTable.setDefaultRenderer(JButton.class, handler);
		MultiLineHeaderRenderer hr = new MultiLineHeaderRenderer();

		
		Enumeration<TableColumn> columns = attachedTable.getColumnModel().getColumns();
		
		// Preferred widths in column order. The array has exactly four entries to match
		// getColumnCount, so a new column needs a new entry here.
		int[] columnWidth = new int[] {30, 200, 50, 30};
		int i = 0;
		while(columns.hasMoreElements()) {
			TableColumn tableColumn = columns.nextElement();
			tableColumn.setHeaderRenderer(hr);
			tableColumn.setPreferredWidth(columnWidth[i]);
			i++;
		}
		
		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane.add(new JButton(deleteAction));
		// Skip closes the dialog without inactivating and leaves aborted false.
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.skip")) {
			private static final long serialVersionUID = 1504821113367456634L;

			@Override
			public void actionPerformed(ActionEvent e) {
				DeleteParcelDialog.super.dispose();
			}
		}));
		// Cancel also closes without inactivating, but sets aborted so the caller can react
		// differently than to Skip.
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.cancel")) {
			private static final long serialVersionUID = 1504821113367456634L;

			@Override
			public void actionPerformed(ActionEvent e) {
				DeleteParcelDialog.this.setAborted(true);

				DeleteParcelDialog.super.dispose();
			}
		}));
		
		super.getContentPane().remove(waitLabel);
		super.getContentPane().add(new JScrollPane(attachedTable), BorderLayout.CENTER);
		JPanel bottomPane = new JPanel(null);
		// The null layout passed to the panel is replaced at once by this GroupLayout, which needs
		// the panel in its constructor.
		GroupLayout layout = new GroupLayout(bottomPane);
        bottomPane.setLayout(layout);

        JLabel inactivateAt = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactivate.at"));
		// Create a parallel group for the horizontal axis
        
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        int pref = GroupLayout.PREFERRED_SIZE;
        // Flexible gaps on both sides centre the label and the picker. The picker is fixed at its
        // preferred size, and the button row sits below across the full width.
        layout.setHorizontalGroup(layout.createParallelGroup()
        	.addGroup(layout.createSequentialGroup()
        		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
        		.addComponent(inactivateAt)
        		.addComponent(datePicker, pref, pref, pref)
        		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
        	)
        	.addComponent(buttonPane)
        );
        
        // The label and picker share one vertically centred row, with the buttons underneath.
        layout.setVerticalGroup(layout.createSequentialGroup()
    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
	        	.addComponent(inactivateAt)
    			.addComponent(datePicker)
    		)
    		.addComponent(buttonPane)
        );
		
		super.getContentPane().add(bottomPane, BorderLayout.SOUTH);
		
		// Packs again because the table and bottom panel replaced the small wait label.
		super.pack();
		super.setEnabled(true);
	}


	/**
	 * Keeps a model unless it is a letter or a stop whose estimated arrival is before the
	 * normalized current date. For example, a stop with no arrival time is kept, while a stop due
	 * yesterday is dropped.
	 */
	private boolean checkConditions(Model m) {
		boolean isPastStop;
		if (m instanceof StopModel) {
			StopModel stop = (StopModel) m;
			isPastStop = stop.getEstimatedTimeOfArrival() != null && stop.getEstimatedTimeOfArrival().before(TimeUtil.normalize(new Date()));
		} else {
			isPastStop = false;
		}
		
		return !isPastStop && !(m instanceof LetterModel);
	}

	
	/**
	 * Returns a boxed Boolean to match the Boolean class of the to-do column, so the table shows a
	 * checkbox.
	 */
	private Boolean isToDo(Model m) {
		return toDos.contains(m);
	}

	
	/**
	 * A customer relation blocks only while its order equals the lowest non-null order among that
	 * customer's locations. With orders 2, 5 and null, the relation with 2 is added and the other
	 * two are removed. Integer and int are compared by value here. If all orders are null, the
	 * minimum stays at MAX_VALUE and the relation is removed. Any other model is removed only when
	 * it points at a different parcel. It keeps blocking when it still points at this parcel or
	 * getParcel returns null for it.
	 */
	private void checkToDo(Model m) {
		if (m instanceof CustomerLocationRelationModel) {
			CustomerLocationRelationModel rel = (CustomerLocationRelationModel) m;
			int min = Integer.MAX_VALUE;
			for (CustomerLocationRelationModel r : rel.getCustomer().iterableLocations()) {
			    if (r.getCustomerOrder() != null) {
			        min = Math.min(min, r.getCustomerOrder());
			    }
	        }
			if (rel.getCustomerOrder() != null && rel.getCustomerOrder() == min) {
				toDos.add(rel);
			} else {
				toDos.remove(rel);
			}
		} else {
			// This local shadows the field, so this.parcel is the parcel being inactivated.
			ParcelModel parcel = getParcel(m);
			if (parcel != null && !parcel.equals(this.parcel)) {
				toDos.remove(m);
			} else {
				toDos.add(m);
			}
		}
	}


	/**
	 * Builds the info column text. Types without a branch, or with an empty one, give an empty
	 * string.
	 */
	private String getInfo(Model m, Date date) {
		String info = "";
		
		if (m instanceof CustomerLocationRelationModel) {
			CustomerLocationRelationModel cast = (CustomerLocationRelationModel) m;
			info = cast.getCustomer().getCustomerNumber() + " " + CustomerModelUtil.getName(cast.getCustomer());
		} else if (m instanceof PoiModel) {
			PoiModel cast = (PoiModel) m;
			info = cast.getPoiNumber();
		} else if (m instanceof StopModel) {
			StopModel cast = (StopModel) m;
			info = StopModelUtil.getDisplayString(cast);
		} else if (m instanceof AgencyModel) {
			AgencyModel cast = (AgencyModel) m;
			info = cast.getAgencyNumber();
		} else if (m instanceof LetterModel) {
			LetterModel cast = (LetterModel) m;
			info = LetterModelUtil.getDisplayString(cast);
		} else if (m instanceof SubscriptionModel) {
			SubscriptionModel cast = (SubscriptionModel) m;
			// Uses the table's date, which is the time loading started.
			info = SubscriptionModelUtil.getDisplayString(cast, date, false, false);
		} else if (m instanceof RecurringStopModel) {
			RecurringStopModel recStop = (RecurringStopModel) m;
			info = recStop.getName() + " " + recStop.getInformation();
		} else if (m instanceof AreaPoiRelationModel) {
			AreaPoiRelationModel model = (AreaPoiRelationModel) m;
			
		} 
		return info;
	}


	/**
	 * Resolves the type label for each model class, or an empty string for any other class.
	 */
	private String getType(Model m) {
		String type = "";
		
		if (m instanceof CustomerLocationRelationModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.parcelRelation");
		} else if (m instanceof PoiModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("messages.poi");
		} else if (m instanceof StopModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop");
		} else if (m instanceof AgencyModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("messages.agency.agency");
		} else if (m instanceof LetterModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.common");
		} else if (m instanceof BranchModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.branch");
		} else if (m instanceof SubscriptionModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscription");
		} else if (m instanceof RecurringStopModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.recurringStop");
		} else if (m instanceof AreaPoiRelationModel) {
			type = ModelEnviroment.getMessageResolver().resolveMessage("gui.areaPoiRelation");
		}
		return type;
	}


	/**
	 * Returns null for classes without a branch. checkToDo treats such models as still blocking,
	 * since they never point elsewhere.
	 */
	private ParcelModel getParcel(Model m) {
		if (m instanceof CustomerLocationRelationModel) {
			CustomerLocationRelationModel rel = (CustomerLocationRelationModel) m;
			return rel.getParcel();
		} else if (m instanceof PoiModel) {
			PoiModel poi = (PoiModel) m;
			return poi.getParcel();
		} else if (m instanceof StopModel) {
			StopModel stop = (StopModel) m;
			return stop.getParcel();
		} else if (m instanceof AgencyModel) {
			AgencyModel agency = (AgencyModel) m;
			return agency.getParcel();
		} else if (m instanceof LetterModel) {
			LetterModel letter = (LetterModel) m;
			return letter.getParcel();
		} else if (m instanceof RecurringStopModel) {
			RecurringStopModel recStop = (RecurringStopModel) m;
			return recStop.getParcel();
		} else if (m instanceof AreaPoiRelationModel) {
			AreaPoiRelationModel aPoi = (AreaPoiRelationModel) m;
			return aPoi.getParcel();
		}
		return null;
	}


	/**
	 * Mirrors getParcel. For other classes nothing changes, and such a row cannot be cleared
	 * through a parcel search.
	 */
	private void setParcel(Model m, ParcelModel parcel) {
		if (m instanceof CustomerLocationRelationModel) {
			CustomerLocationRelationModel rel = (CustomerLocationRelationModel) m;
			rel.setParcel(parcel);
		} else if (m instanceof PoiModel) {
			PoiModel poi = (PoiModel) m;
			poi.setParcel(parcel);
		} else if (m instanceof StopModel) {
			StopModel stop = (StopModel) m;
			stop.setParcel(parcel);
		} else if (m instanceof AgencyModel) {
			AgencyModel agency = (AgencyModel) m;
			agency.setParcel(parcel);
		} else if (m instanceof LetterModel) {
			LetterModel letter = (LetterModel) m;
			letter.setParcel(parcel);
		} else if (m instanceof RecurringStopModel) {
			RecurringStopModel recStop = (RecurringStopModel) m;
			recStop.setParcel(parcel);
		} else if (m instanceof AreaPoiRelationModel) {
			AreaPoiRelationModel aPoi = (AreaPoiRelationModel) m;
			aPoi.setParcel(parcel);
		}
	}


	/**
	 * With a transaction, the user's edits are finished and stored before the server job starts,
	 * so the job sees the re-pointed models. A ValidateException from storing is rethrown
	 * unchecked.
	 */
	private void deactivate(Date date) {
		if (withTransaction) { 
			modelEnviroment.getUndoManager().finishTransaction("Save Prerequisites");
			try {
				modelEnviroment.getUndoManager().storeTransactions();
			} catch (ValidateException e) {
				throw new RuntimeException(e);
			}
		}
		
		// Created empty here and handed to the server call as it is.
		HashMap<Long, Long> oldRelIdMap = new HashMap<Long, Long>();
		
		// The asynchronous dialog starts the job, which returns a result token, and then fetches
		// the result with that token.
		AbstractAsynchronousDialog<Boolean> asynchronousDialog = new AbstractAsynchronousDialog<Boolean>(ModelEnviroment.getDesktopClientApplication(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactivate"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, false, modelEnviroment, false) {

			private static final long serialVersionUID = 1L;


			@Override
			protected AsynchronousDto<Boolean> getAsynchronousDto(String resultToken) {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().getCutAreaLayerIntoMicrocellsResult(resultToken);
			}

			@Override
			protected String startAsynchronous() {
				// Sends the parcel id, the chosen date, the map and the id of the logged-in user.
				return modelEnviroment.getAllCaller().getAsynchronousCaller().alterParcelToInactive(DeleteParcelDialog.this.parcel.getId(), date, oldRelIdMap, ModelEnviroment.getUserInformation().getUserModel().getId());
			}
		};

		try {
			// Any exception from running the dialog is rethrown unchecked.
			asynchronousDialog.run();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * For each customer opened from the table, finds the current lowest-order location. If it
	 * differs from the relation recorded when the customer was opened, the subscription time data
	 * move from the old relation to it, effective from the picked date.
	 */
	private void handleSubscriptions() {
		for (Map.Entry<CustomerModel, CustomerLocationRelationModel> entry : oldRels.entrySet()) {
			CustomerModel customer = entry.getKey();
            CustomerLocationRelationModel oldRel = entry.getValue();
            // sort by customer order
            TreeSet<CustomerLocationRelationModel> set = new TreeSet<>(new Comparator<CustomerLocationRelationModel>() {
				@Override
				public int compare(CustomerLocationRelationModel o1, CustomerLocationRelationModel o2) {
					return o1.getCustomerOrder().compareTo(o2.getCustomerOrder());
				}
            });
        	for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
        		set.add(rel);
        	}
        	
        	if (!set.isEmpty() && !oldRel.equals(set.first())) {
        		// The time data are copied into a list first, so the update loop does not walk the
        		// relation's own collection while entries are moved.
        		ArrayList<SubscriptionTimeDataModel> toUpdate = new ArrayList<SubscriptionTimeDataModel>();
        		for (SubscriptionTimeDataModel tdm : oldRel.iterableSubscriptionTimeData()) {
        			toUpdate.add(tdm);
                }
        		for (SubscriptionTimeDataModel tdm : toUpdate) {
        			SubscriptionModelUtil.updateCustomerLocation(tdm, this.getDate(), set.first());
                }
        	}
        }
	}


	/**
	 * Collects every area the parcel belongs to now or in a future relation set. For each one it
	 * takes the latest future set valid by the end of the given day. If that set holds the parcel
	 * and starts on the same day, the parcel's entry is removed and deleted. Otherwise a new set
	 * dated on the day is built, copying every other entry. Without such a set, or if the set
	 * lacks the parcel, a new set copies the current relations of all areas in the layer except
	 * those of this parcel.
	 */
	public void createFutureRelations(Date date) {
		HashSet<AreaObjectModel> areas = new HashSet<>();
		UserModel user = ModelEnviroment.getUserInformation().getUserModel();
		
		for (AreaObjectParcelRelModel areaObjectParcelRelModel : parcel
				.iterableAreaObjectParcelRel()) {
			
			areas.add(areaObjectParcelRelModel.getAreaObject());
		}
		
		for (FutureAreaObjectParcelRelModel futureRel : parcel.iterableFutureAreaObjectParcelRel()) {
			areas.add(futureRel.getAreaObject());
		}
		
		for (AreaObjectModel area : areas) {
			// Passing the end of the day means a set activated later on the same day still counts
			// as the latest one.
			FutureAreaObjectParcelRelSetModel latestFutureRelSet = AreaObjectModelUtil.getLatestFutureRelSet(area, TimeUtil.getEndOfDay(date));
			FutureAreaObjectParcelRelModel futureRel = null;
			if (latestFutureRelSet != null) {
				for (FutureAreaObjectParcelRelModel rel : latestFutureRelSet.iterableFutureAreaObjectParcelRels()) {
					if (parcel.equals(rel.getParcel())) {
						futureRel = rel;
						break;
					}
				}
			}
			
			if (latestFutureRelSet != null && futureRel != null) {
				if (TimeUtil.isSameDay(latestFutureRelSet.getActivationDate(), date)) {
					latestFutureRelSet.removeFutureAreaObjectParcelRel(futureRel);
					latestFutureRelSet.setLoginUser(user);
					futureRel.delete();
				} else {
					FutureAreaObjectParcelRelSetModel newRelSet = new FutureAreaObjectParcelRelSetModelImpl();
					newRelSet.setActivationDate(date);
					newRelSet.setLoginUser(user);
					newRelSet.setAreaLayer(latestFutureRelSet.getAreaLayer());

					for (FutureAreaObjectParcelRelModel rel : latestFutureRelSet.iterableFutureAreaObjectParcelRels()) {
						if (!rel.equals(futureRel)) {
							FutureAreaObjectParcelRelModel newRel = new FutureAreaObjectParcelRelModelImpl();
							newRel.setAreaObject(rel.getAreaObject());
							newRel.setParcel(rel.getParcel());
							newRelSet.addFutureAreaObjectParcelRel(newRel);
						}
					}
				}
			} else  {
				FutureAreaObjectParcelRelSetModel newRelSet = new FutureAreaObjectParcelRelSetModelImpl();
				AreaLayerModel areaLayer = area.getAreaLayer();
				newRelSet.setActivationDate(date);
				newRelSet.setLoginUser(user);
				newRelSet.setAreaLayer(areaLayer);
				for (AreaObjectModel areaForFuture : areaLayer.iterableAreaObjects()) {
					for (AreaObjectParcelRelModel aoParcelRel : areaForFuture.iterableAreaObjectParcelRel()) {
						if (!parcel.equals(aoParcelRel.getParcel())) {
							FutureAreaObjectParcelRelModel newRel = new FutureAreaObjectParcelRelModelImpl();
							newRel.setAreaObject(aoParcelRel.getAreaObject());
							newRel.setParcel(aoParcelRel.getParcel());
							newRelSet.addFutureAreaObjectParcelRel(newRel);
						}
					}
				}
			}
		}
	}

	
	/**
	 * Older local deletion, done inside one transaction. Attached models are handled first, then
	 * the parcel's area relations with their sort orders, its attribute values and any tours with
	 * stops on it. Finally the parcel is deleted, or turned virtual if any attached model was only
	 * updated.
	 */
	@Deprecated
	private void delete(Collection<Model> deleted, Collection<Model> updated,
	        List<Model> attachedList) {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		if (withTransaction) {
			undoManager.startTransaction();
		}
		
		boolean canDelete = handleAttacheds(deleted, updated, attachedList);
		
		for (AreaObjectParcelRelModel areaObjectParcelRelModel : parcel.iterableAreaObjectParcelRel()) {
			// Sort orders are deleted before the area relation that owns them.
			for (ParcelSortOrderModel order : areaObjectParcelRelModel.iterableSortOrders()) {
				order.delete();
			}
			areaObjectParcelRelModel.delete();
		}
		
		for (ParcelAttributeValueModel parcelAttributeValueModel : parcel.iterableParcelAttributeValues()) {
			parcelAttributeValueModel.delete();
		}
		
		// A HashSet means a tour with several stops on this parcel is deleted only once.
		Collection<AreaTourModel> toDeletes = new HashSet<AreaTourModel>();
        Collection<AreaStopModel> areaStopModels = modelEnviroment.getAllCaller().getTourCaller().fetchAreaStop(parcel, null, null, null);
		for (AreaStopModel areaStopModel : areaStopModels) {
			toDeletes.add(areaStopModel.getAreaTourPart().getAreaTour());
        }
		AreaTourModelUtil.deleteAreaTours(toDeletes, modelEnviroment);
		
		if (canDelete) {
			// The street link is cleared before the parcel is deleted.
			parcel.setStreet(null);
			parcel.delete();
		} else {
			parcel.setType(ParcelType.VIRTUAL);
		}
		if (withTransaction) {
			// The undo label uses the parcel's import key, or a question mark when the parcel has
			// none.
			undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.deleted", parcel.getImportKey() == null ? "?" : parcel.getImportKey()));
		}
	}


	/**
	 * Deletes each attached model found in the deleted collection, with type-specific handling.
	 * Returns false if any model is in updated but not in deleted. A model in both collections is
	 * deleted, because the deleted check runs first.
	 */
	private boolean handleAttacheds(Collection<Model> deleted,
	        Collection<Model> updated, List<Model> attachedList) {
	    boolean b = true;
		for (Model m : attachedList) {
			if (deleted.contains(m)) {
				if (m instanceof PoiModel) {
					PoiModel poi = (PoiModel) m;
					// A POI that cannot be deleted is reported through errorMessages, and the loop
					// carries on.
					if (!PoiModelUtil.deletePoi(poi, modelEnviroment, false)) {
						errorMessages.addErrorMessage("messages.poi.attached", poi.getPoiNumber());
					}
				} else if (m instanceof LetterModel) {
					LetterModel letter = (LetterModel) m;
					LetterModelUtil.deleteLetter(letter, modelEnviroment);
				} else if (m instanceof SubscriptionModel) {
					SubscriptionModel sub = (SubscriptionModel) m;
					SubscriptionModelUtil.deleteSubscription(sub, modelEnviroment);
				} else if (m instanceof StopModel) {
					StopModel stop = (StopModel) m;
					StopModelUtil.deleteStop(stop, modelEnviroment);
				} else if (m instanceof CustomerModel) {
					CustomerModel customer = (CustomerModel) m;
					// Each location relation is detached from both its parcel and its customer
					// before it is deleted.
					for (CustomerLocationRelationModel customerLocationRelationModel :
									customer.iterableLocations()) {
						customerLocationRelationModel.setParcel(null);
						customerLocationRelationModel.setCustomer(null);
						customerLocationRelationModel.delete();
					}
					
					// Subscriptions are gathered first and removed afterwards, so the customer's
					// subscription collection is not changed while it is being iterated.
					LinkedList<SubscriptionModel> subscriptionsToDelete = new LinkedList<SubscriptionModel>();
					
					for (SubscriptionModel subscription : customer
							.iterableSubscriptions()) {
						if (deleted.contains(subscription)) {
							subscriptionsToDelete.add(subscription);
						}
					}
					
					for (SubscriptionModel subscription : subscriptionsToDelete) {
						customer.removeSubscription(subscription);						
					}
				} else {
					m.delete();
				}
			} else if (updated.contains(m)) {
				b = false;
			}
		}
		return b;
	}
	
	
	/**
	 * True only after the Cancel button was pressed.
	 */
	public boolean isAborted() {
		return aborted;
	}

	
	public void setAborted(boolean cancel) {
		this.aborted = cancel;
	}

	
	public AbstractAction getDeleteAction() {
		return deleteAction;
	}


	/**
	 * Returns the picked inactivation date and needs loadAttached to have created the picker.
	 */
	public Date getDate() {
	    return datePicker.getValue();
    }


	/**
	 * Broadcasts a model refresh whose payload maps ParcelModel to this parcel's id, so open views
	 * reload it. Nothing is sent when the parcel or its id is null.
	 */
	public void after() {
		Long parcelId = parcel == null ? null : parcel.getId();
		if (parcelId != null) {
			ApplicationMessage<Map<Class<? extends Model>, Collection<Long>>> applicationMessage = new ApplicationMessage<Map<Class<? extends Model>, Collection<Long>>>(ApplicationMessage.Message.REFRESH_MODELS); 
				applicationMessage.setPayload(Collections.<Class<? extends Model>, Collection<Long>> singletonMap(ParcelModel.class,
						Collections.singleton(parcelId)));
			ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(applicationMessage);
		}
	}
	
	
    @Override
	public void setVisible(boolean b) {
		if (b) {
			SwingUtils.resizeToMaxScreen(this,
					SwingUtils.findWindowOrInternalFrameParent(getParent()));
			
			if (customer != null) {
				update();

			}
		}
		super.setVisible(b);
	}
	
	
	@Override
	public void pause() {
		setVisible(false);
	}

	@Override
	public void resume() {
		// Shows the dialog again and then refreshes the opened customer and the table.
		setVisible(true);
		
		update();
	}


	/**
	 * Reloads the opened customer from the model cache, recomputes the blocking set and redraws
	 * every row. The data-changed event also runs the listener, which updates the inactivate
	 * action.
	 */
	private void update() {
		modelEnviroment.getModelCache().refreshRek(customer, true, true);
		tableModel.updateToDo();
		tableModel.fireTableDataChanged();
	}


	/**
	 * Four columns: type label, info text, a to-do checkbox and an edit button. Each row is one
	 * attached model, and cell values come from the dialog's helper methods.
	 */
	private class DeleteParcelTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private List<Model> attachedList;
		private Date date;


		public DeleteParcelTableModel(List<Model> attachedList, Date date) {
			this.attachedList = attachedList;
			this.date = date;
		}
		

		@Override
		public int getRowCount() {
			return attachedList.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Model m = attachedList.get(rowIndex);
			
			switch(columnIndex) {
			case 0:
				return getType(m);
			case 1:
				return getInfo(m, this.date);
			case COLUMN_TODO:
				checkToDo(m);
				return isToDo(m);
			case COLUMN_EDIT:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit");
			default:
				return null;
			}
		}
		
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the edit column is editable, so clicking it activates the editor's button.
			return columnIndex == COLUMN_EDIT;
		}
		
		@Override
		public String getColumnName(int column) {
			switch(column) {
			case 0:
				// The leading blank line gives the headers two lines for the multi-line header
				// renderer. The edit column's header stays empty.
				return " \n" +
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type");
			case 1:
				return " \n" +
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information");
			case COLUMN_TODO:
				return " \n" + ModelEnviroment.getMessageResolver().resolveMessage("address.mainaddress");
			case COLUMN_EDIT:
				return "";
			default:
				return super.getColumnName(column);
			}
		}
		

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == COLUMN_TODO) {
				return Boolean.class;
			} else if (columnIndex == COLUMN_EDIT) {
				return JButton.class;
			}
			return super.getColumnClass(columnIndex);
		}
		
		public void updateToDo() {
			for (Model model : attachedList) {
				checkToDo(model);
            }
		}
		
		public Model getModelAt(int row) {
			return attachedList.get(row);
		}
	}
	
	
	/**
	 * Customer relations open the customer editor. Any other model opens a parcel search. The
	 * relation check must come first because a relation is also a Model.
	 */
	private class EditAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private Object value;

		public EditAction(Object value) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));
			this.value = value;
		}
		
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if (value instanceof CustomerLocationRelationModel) {
				openCustomer((CustomerLocationRelationModel) value);
			} else if (value instanceof Model) {
				openParcel((Model) value);
			}
		}
	}

	
	/**
	 * Records the first relation seen for the customer and remembers the customer for later
	 * refreshes. It hands this dialog to the pausable frame, asks the application to open the
	 * customer with its id, and then allows the frame to resume.
	 */
	private void openCustomer(CustomerLocationRelationModel value) {
		CustomerLocationRelationModel rel = value;
		
		CustomerModel customer = rel.getCustomer();
		oldRels.putIfAbsent(customer, rel);
		this.customer = customer;
		Long id = customer.getId();
		Tripel<List<Long>, Long, String> tripel = new Tripel<List<Long>, Long, String>(Collections.singletonList(id),
				id,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses"));
		if (pausableInternalFrame != null) {
			pausableInternalFrame.pause(this);
		}
		ApplicationMessage<Tripel<List<Long>, Long, String>> message = new ApplicationMessage<Tripel<List<Long>,Long,String>>(ApplicationMessage.Message.OPEN_CUSTOMER, tripel);
		ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(message);
		if (pausableInternalFrame != null) {
			pausableInternalFrame.unlockResume();
		}
	}


	/**
	 * The search starts at the last replacement. A result is accepted only if it is non-null and
	 * differs from the parcel being inactivated. The model is then re-pointed, and the table event
	 * makes checkToDo remove it from the blocking set.
	 */
	private void openParcel(Model value) {
		Component parent =  pausableInternalFrame == null ? ModelEnviroment.getDesktopClientApplication()
				: (InternalFrame) pausableInternalFrame;
		Holder<ParcelModel> holder = ParcelSearchDialog.show(replacementParcel, modelEnviroment, parent, true, true, false);
		if (holder != null && holder.getElement() != null && !holder.getElement().equals(parcel)) {
			replacementParcel = holder.getElement();
			setParcel(value, replacementParcel);
			tableModel.fireTableDataChanged();
		}
	}


	/**
	 * Painting reuses the one static button. Editing creates a fresh button bound to the row's
	 * model, converting the view row to a model row first. The editor value is null, and the table
	 * model has no setValueAt override, so nothing is written back.
	 */
	private class ButtonCellHandler extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
		private static final long serialVersionUID = 1L;
		@Override
		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			return new JButton(new EditAction(tableModel.getModelAt(table.convertRowIndexToModel(row))));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			return button;
		}
	}
}
