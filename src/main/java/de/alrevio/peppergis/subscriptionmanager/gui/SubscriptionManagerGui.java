/*
 * Shows subscriptions found by a filtered search in a result table, and shows the selected one in
 * detail tabs (common data, contacts, addresses, weekdays, objections, one tab per subscription
 * attribute group) and in history, attribute-history and cost views. Edits made there are written
 * back to the model. Choosing a subscription runs setSelectionFocus, which first empties every
 * pane through clearPanes and then fills them. Placeholder tabs are replaced by index through
 * tabMap. Each pane's change listener recomputes canSave to enable the save button. Saving runs
 * checkCloseConditions, then adaptValuesToModel, then storeTransactions on the environment's undo
 * manager. A modal dialog creates new or duplicated subscriptions inside its own undo transaction.
 */
package de.alrevio.peppergis.subscriptionmanager.gui;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.customer.CustomerContactListPane;
import de.alrevio.peppergis.client.gui.customer.CustomerLocationListPane;
import de.alrevio.peppergis.client.gui.customer.CustomerLocationPane;
import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGui;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.AbstractAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.objection.AbstractFetchingAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.search.subscription.SubscriptionManagerTableModel;
import de.alrevio.peppergis.client.gui.subscription.AbstractSubscriptionSearchPane;
import de.alrevio.peppergis.client.gui.subscription.BasicSubscriptionPane;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionAttributeValuePane;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionManagerFilterButton;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionTimeDataPane;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionCostModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionCostModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModelImpl;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.subscriptionmanager.components.NewSubscriptionPane;
import de.alrevio.peppergis.subscriptionmanager.components.SubscriptionAttributeCoursePane;
import de.alrevio.peppergis.subscriptionmanager.components.SubscriptionCostPane;
import de.alrevio.peppergis.subscriptionmanager.components.SubscriptionCoursePane2;
import de.alrevio.peppergis.subscriptionmanager.components.SubscriptionHistoryPane;
import de.alrevio.peppergis.subscriptionmanager.components.SubscriptionManagerAttributeValuePane;
import de.alrevio.peppergis.subscriptionmanager.components.timedata.AbstractAddBreakTimeAction;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Search pane specialised for subscriptions. The search, result table, date picker and filter
 * buttons come from the parent class. This class adds the detail tabs, the save and
 * new-subscription buttons, the weekday column styling and the handling of application messages.
 */
public class SubscriptionManagerGui extends AbstractSubscriptionSearchPane {

	private static final long serialVersionUID = -3171471866360676220L;

	/**
	 * Row holding the backward and forward buttons. It is built by createSelectionPane and placed
	 * between the button row and the filter text.
	 */
	private JPanel selectionPane;

	/**
	 * Its enabled state is set only through setSaveButtonEnabled, mostly with the result of
	 * canSave.
	 */
	private JButton saveButton;

	/**
	 * Detail tabs. The weekday, objection and attribute-group tabs hold empty placeholder panels
	 * until a subscription is selected.
	 */
	private JTabbedPane subscriptionDetailsPane;
	private BasicSubscriptionPane basicSubscriptionPane;
	
	/**
	 * One pane per subscription attribute group. The list is created empty in the constructor and
	 * filled on the first selection with a subscription. Later selections only refill these panes.
	 */
	private List<SubscriptionAttributeValuePane> subscriptionAttributeValuePanes;
	/**
	 * Last reported uncommitted-change flag of each attribute pane. canSave ORs all of these flags
	 * together.
	 */
	private Map<SubscriptionAttributeValuePane, Boolean> attributeChangeMap;
	private CustomerLocationListPane addressPane;
	private CustomerContactListPane contactPane;
	/**
	 * Stays null until the first subscription is selected. A new instance is built on each
	 * selection, so canSave and adaptValuesToModel check it for null.
	 */
	private SubscriptionTimeDataPane subscriptionTimeDataPane;
	private SubscriptionCoursePane2 coursePane;
	private SubscriptionAttributeCoursePane attributeCoursePane;
	private SubscriptionCostPane costPane;

	private JScrollPane subscriptionDetailsScrollPane;

	// tab indices of the detail tabs, keyed by pane class or attribute group
	private Map<Object, Integer> tabMap;
	/**
	 * Attribute groups of type SUBSCRIPTION, in the order returned by the caller. Comparing its
	 * size with subscriptionAttributeValuePanes tells whether the attribute panes still have to be
	 * built.
	 */
	private Set<AttributeGroupModel> attributeGroupSet;

	/**
	 * Replaced on every selection by the action behind the "+ break time" button.
	 */
	private Action addBreakTimeAction;
	/**
	 * Read by the time data pane's isEditable override. insertSubscription sets it to true;
	 * save(element) and actionBeforeClose set it back to false.
	 */
	private boolean timeDataEditable = false;

	private SubscriptionHistoryPane historyPane;

	/**
	 * Builds the widgets, the tab structure and the layout. It then calls initTable before clear,
	 * because clear fires a structure change on the table model. addSaveListener is called last.
	 */
	public SubscriptionManagerGui(ModelEnviroment modelEnvironment, JRootPane rootPane) {
		super(modelEnvironment, null, rootPane, true);

		this.tabMap = new LinkedHashMap<Object, Integer>();
		this.attributeChangeMap = new HashMap<SubscriptionAttributeValuePane, Boolean>();
		this.attributeGroupSet = new LinkedHashSet<AttributeGroupModel>();
		// The save date starts empty, so no time data is written until a save date has been
		// chosen.
		this.setSaveDate(null);

		this.saveButton = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"));
		this.saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubscriptionManagerGui.this.save();
			}
		});

		JButton backwardButton = createBackwardButton();
		JButton forwardButton = createForwardButton();

		JButton newSubscriptionButton = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.new"));
		newSubscriptionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Passing null means the dialog creates a fresh subscription instead of a
				// duplicate.
				openNewSubscriptionDialog(null);
			}
		});
		
		JPanel filterButtonPane = createFilterButtonPane();

		subscriptionDetailsPane = new JTabbedPane();

		// The common tab overrides two hooks: the date shown is the search's fetch date, and a
		// changed address selection also counts as a change of this pane.
		subscriptionDetailsPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.common"),
				basicSubscriptionPane = new BasicSubscriptionPane(null, SubscriptionManagerGui.this.getModelEnvironment()) {

					private static final long serialVersionUID = 1L;

					@Override
					protected Date getDateToShow() {
						return SubscriptionManagerGui.this.getFetchDate();
					}

					@Override
					protected boolean hasOtherChanges(SubscriptionModel model) {
						return SubscriptionManagerGui.this.customerLocationHasChanged(model);
					}

				});
		basicSubscriptionPane.setEnabled(true);
		basicSubscriptionPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				SubscriptionManagerGui.this.setSaveButtonEnabled(SubscriptionManagerGui.this.canSave());
			}
		});

		// Placeholders that reserve the weekday and objection tabs. Their indices go into tabMap
		// below, and setSelectionFocus swaps in the real panes with setComponentAt.
		final JPanel timeDataPanePlaceHolder = new JPanel();
		final JPanel objectionListPanePlaceHolder = new JPanel();

		subscriptionDetailsPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerContacts"),
				contactPane = new CustomerContactListPane(getModelEnvironment(), false, false, false) {

					private static final long serialVersionUID = 4030075412886140188L;

					@Override
					protected boolean isWithTransactions() {
						return false;
					}

				});
		contactPane.setEditable(false);
		contactPane.addSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The guard skips the save check while nothing is selected, for example while
				// clearPanes empties the lists.
				if (SubscriptionManagerGui.this.getSelectionFocus() != null) {
					SubscriptionManagerGui.this.setSaveButtonEnabled(SubscriptionManagerGui.this.canSave());
				}
			}
		});
		subscriptionDetailsPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.address"),
				addressPane = new CustomerLocationListPane(getModelEnvironment(), false, false, false));
		addressPane.setEditable(false);
		addressPane.addSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (SubscriptionManagerGui.this.getSelectionFocus() != null) {
					SubscriptionManagerGui.this.setSaveButtonEnabled(SubscriptionManagerGui.this.canSave());
				}
			}
		});
		// On a right click, or on the platform's popup trigger, an edit menu opens for the parcel
		// of the selected location. No menu appears when nothing is selected or the location has
		// no parcel.
		addressPane.getList().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
					CustomerLocationRelationModel selectedValue = SubscriptionManagerGui.this.addressPane.getList().getSelectedValue();
					final ParcelModel parcel = selectedValue == null ? null : selectedValue.getParcel();
					if (parcel != null) {
						// The click position is copied into finals so the popup opens where the
						// user clicked.
						final int x = e.getX();
						final int y = e.getY();
						JPopupMenu popupMenu = new JPopupMenu();
						String edit = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit");
						popupMenu.add(new AbstractAction(edit) {
							private static final long serialVersionUID = 1L;

							@Override
							public void actionPerformed(ActionEvent e) {
								DataManagerAccess.showModel(ModelEnviroment.getDesktopClientApplication(), parcel);
							}
						});
						popupMenu.show(SubscriptionManagerGui.this.addressPane.getList(), x, y);
					}
				}
			}
		});
		subscriptionDetailsPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.weekdays"),
				timeDataPanePlaceHolder);

		subscriptionDetailsPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"),
				objectionListPanePlaceHolder);

		// The tab indices are recorded right after the tabs are added. Lookups later use
		// tabMap.get, so the indices must stay stable; inserting a tab before these would shift
		// them.
		this.tabMap.put(CustomerContactListPane.class, subscriptionDetailsPane.indexOfComponent(contactPane));
		this.tabMap.put(CustomerLocationPane.class, subscriptionDetailsPane.indexOfComponent(addressPane));
		this.tabMap.put(SubscriptionTimeDataPane.class, subscriptionDetailsPane.indexOfComponent(timeDataPanePlaceHolder));
		this.tabMap.put(AbstractAttachedObjectionsPane.class, subscriptionDetailsPane.indexOfComponent(objectionListPanePlaceHolder));

		{
			// Adds one placeholder tab per SUBSCRIPTION attribute group and remembers the group's
			// index and membership. With zero groups, no attribute tabs or panes exist.
			final Collection<AttributeGroupModel> groups = getModelEnvironment().getAllCaller().getBaseCaller()
					.getAttributeGroupForType(AttributeGroupType.SUBSCRIPTION);
			// The list is sized for the groups but left empty. It is filled lazily in
			// setSelectionFocus.
			this.subscriptionAttributeValuePanes = new ArrayList<SubscriptionAttributeValuePane>(groups.size());
			for (AttributeGroupModel group : groups) {
				JPanel attributeGroupPanePlaceHolder = new JPanel();
				subscriptionDetailsPane.add(group.getName(), attributeGroupPanePlaceHolder);
				this.tabMap.put(group, subscriptionDetailsPane.indexOfComponent(attributeGroupPanePlaceHolder));
				this.attributeGroupSet.add(group);
			}
		}

		this.subscriptionDetailsScrollPane = new JScrollPane(subscriptionDetailsPane);

		
		// History area with two sub-tabs: the general history and the break-time course.
		JTabbedPane hp = new JTabbedPane();
		hp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common"), new JScrollPane(this.historyPane = new SubscriptionHistoryPane(this)));
		hp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.breakTime"), new JScrollPane(this.coursePane = new SubscriptionCoursePane2()));

		final JScrollPane attributeCourseScrollPane = new JScrollPane(this.attributeCoursePane = new SubscriptionAttributeCoursePane(
				getModelEnvironment()));

		final JScrollPane costScrollPane = new JScrollPane(this.costPane = new SubscriptionCostPane(this));
		// Top-level display order: result list, details, history, attribute history and cost.
		// insertSubscription switches to the details tab by its component.
		getDataDisplayPane().add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.list"), getResultTablePane());
		getDataDisplayPane().add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.details"), this.subscriptionDetailsScrollPane);
		getDataDisplayPane().add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history"), hp);

		// The title of the attribute-history tab joins the two resolved messages with a space.
		String s = ModelEnviroment.getMessageResolver().resolveMessages(
				CollectionUtil.buildArrayList("messages.default.attributes", "messages.default.history"), " ");
		getDataDisplayPane().add(s, attributeCourseScrollPane);
		getDataDisplayPane().add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cost"), costScrollPane);

		this.selectionPane = createSelectionPane(backwardButton, forwardButton);

		{
			int pref = GroupLayout.PREFERRED_SIZE;
			int max = Integer.MAX_VALUE;

			// The filter text pane may grow no wider than the data pane's preferred width. After
			// that, the data pane's preferred width drops to its minimum width while its preferred
			// height is kept, so the layout stretches it through its max bound.
			Dimension size = getDataDisplayPane().getPreferredSize();
			Dimension maxSize = getFilterDisplayTextPane().getMaximumSize();
			maxSize.setSize(size.width, maxSize.height);
			getFilterDisplayTextPane().setMaximumSize(maxSize);
			size.setSize(getDataDisplayPane().getMinimumSize().width, size.height);
			getDataDisplayPane().setPreferredSize(size);
			
			GroupLayout gLayout = new GroupLayout(this);
			this.setLayout(gLayout);
			gLayout.setAutoCreateContainerGaps(true);
			// Top row: layer combo, date picker and filter buttons on the left. A gap that can
			// grow to Integer.MAX_VALUE pushes apply, clear, new and save to the right. Below it,
			// the selection row, the filter text and the data pane span the full width.
			gLayout.setHorizontalGroup(gLayout
					.createParallelGroup()
					.addGroup(
							gLayout.createSequentialGroup().addComponent(getLayerComboBox(), pref, pref, pref).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(getDatePicker(), pref, pref, pref).addComponent(filterButtonPane, 0, pref, pref)
									.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, pref, max).addComponent(getApplyButton(), pref, pref, pref)
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(getClearButton(), pref, pref, pref).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
									.addComponent(newSubscriptionButton, pref, pref, pref).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.saveButton, pref, pref, pref)
							).addComponent(this.selectionPane).addComponent(getFilterDisplayTextPane(), 0, pref, max).addComponent(getDataDisplayPane(), 0, pref, max));
			// Vertically, the buttons of the top row are centred together, followed by the
			// selection row, the filter text and the data pane, which takes the remaining height.
			gLayout.setVerticalGroup(gLayout
					.createSequentialGroup()
					.addGroup(
							gLayout.createParallelGroup(GroupLayout.Alignment.CENTER, true)
									.addGroup(gLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(getLayerComboBox(), pref, pref, pref).addComponent(getDatePicker(), pref, pref, pref))
									.addComponent(filterButtonPane, pref, pref, pref).addComponent(getApplyButton(), pref, pref, pref).addComponent(getClearButton(), pref, pref, pref).addComponent(newSubscriptionButton, pref, pref, pref)
									.addComponent(this.saveButton, pref, pref, pref)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(this.selectionPane, pref, pref, pref).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(getFilterDisplayTextPane(), pref, pref, pref)
					.addComponent(getDataDisplayPane()));
			
			// The apply and clear buttons are kept at the same width.
			gLayout.linkSize(SwingConstants.HORIZONTAL, getClearButton(),getApplyButton());
		}

		initTable();
		clear();
		addSaveListener();

	}

	@Override
	protected void clear() {
		// Index -1 deselects the combo entry without removing the entries.
		this.getSelectionComboBox().setSelectedIndex(-1);
		getResult().clear();
		
		getFilterDisplayTextPane().setText("<table border=\"0\" width=\"100%\"> <tr> <td align=\"left\"> "+" </td> <td align=\"right\"> "+" </div> </tr> </table>");
		
		getFilterDisplayTextPane().setBackground(getDefaultTextPaneBackground());
		getApplyButton().setForeground(getDefaultForeground());
		clearCommonElements();
		clearPanes();
		((SubscriptionManagerTableModel<?>) getTableModel()).fireTableStructureChanged();
		setApplyButtonEnabled();
		setSaveButtonEnabled();
		setUserColumnSettings();
	}

	/**
	 * Writes the pending edits of the currently selected subscription by passing it to the
	 * one-argument overload.
	 */
	public void adaptValuesToModel() {

		adaptValuesToModel(this.getSelectionFocus());

	}

	@Override
	protected void adaptValuesToModel(SubscriptionModel model, Object params) {

		Tupel<Date, Boolean> tupel = null;

		if (this.basicSubscriptionPane.hasChanges()) {
			tupel = askParametersForSave();
			if (tupel != null) {
				// The first element is used as the date and the second as the flag, passed in that
				// order to the basic pane.
				this.basicSubscriptionPane.adaptValuesToModel(tupel.getElement1(), tupel.getElement2());
			}
		}
		// Time data is written only when the pane exists, has changes relative to the fetch date,
		// and getSaveDate(true) yields a date. That same date is then read back with
		// getSaveDate().
		if (this.subscriptionTimeDataPane != null && this.subscriptionTimeDataPane.hasChanges(getFetchDate())&&getSaveDate(true)!=null) {
			this.subscriptionTimeDataPane.adaptValuesToModel(getSaveDate());
		}
		if (this.subscriptionAttributeValuePanes != null) {
			for (final SubscriptionAttributeValuePane subscriptionAttributeValuePane : this.subscriptionAttributeValuePanes) {
				try {
					// IGNORE is passed as the obligatory-field mode when writing the attributes.
					subscriptionAttributeValuePane.adaptValuesToModel(model, AbstractAttributeValuePane.ObligatoryType.IGNORE);
				} catch (AbstractAttributeValuePane.AttributeUpdateFailedException e) {
					// The group's values are not written; the user is told which values were refused.
					JOptionPane.showMessageDialog(this, e.getErrorMessages().stream().map(t -> ModelEnviroment.getMessageResolver().resolveMessage(t.getElement1(), t.getElement2())).collect(Collectors.joining("\n")),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				}
				// After each group, an aborted state ends the loop, so the remaining groups are
				// not written.
				if (isAborted()) {
					break;
				}
			}
		}
	}

	@Override
	protected String getAdaptionTransactionMessage(SubscriptionModel model) {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.attributesChanged", model.getSubscriptionNumber());
	}

	@Override
	public void setSelectionFocus(SubscriptionModel model) {
		clearPanes();
		if (model != null) {

			this.basicSubscriptionPane.setSubscriptionModel(model);

			// Time data valid at the fetch date. It may be null, and then no contact or address is
			// preselected.
			final SubscriptionTimeDataModel subscriptionTimeDataForDate = SubscriptionModelUtil.getSubscriptionTimeDataForDate(model, this.getFetchDate(),false,false);

			Map<WeekDay, List<SubscriptionTimeDataModel>> timeDataWeekDayMapDesc = SubscriptionModelUtil.getTimeDataWeekDayMapDesc(model, this.getFetchDate(),false,false);

			// LinkedHashSets keep the first-seen order and drop duplicates. A customer shared by
			// several weekdays therefore contributes each contact and location once.
			final LinkedHashSet<CustomerContactModel> contacts = new LinkedHashSet<CustomerContactModel>();
			final LinkedHashSet<CustomerLocationRelationModel> locations = new LinkedHashSet<CustomerLocationRelationModel>();

			// collect contacts and locations of the customers of the current time data per weekday
			for (List<SubscriptionTimeDataModel> list : timeDataWeekDayMapDesc.values()) {
				if (list != null && !list.isEmpty()) {
					// Only the first entry of each weekday's list is read. Empty lists and entries
					// without a customer location are skipped.
					SubscriptionTimeDataModel timeData = list.get(0);
					if (timeData != null && timeData.getCustomerLocation() != null) {
						for (CustomerContactModel contact : timeData.getCustomerLocation().getCustomer().iterableCustomerContacts()) {
							contacts.add(contact);
						}
						for (CustomerLocationRelationModel location : timeData.getCustomerLocation().getCustomer().iterableLocations()) {

							locations.add(location);
						}

					}
				}
			}

			JPanel timeDataWrapperPanel = new JPanel(null);
			GroupLayout layout = new GroupLayout(timeDataWrapperPanel);
			timeDataWrapperPanel.setLayout(layout);
			// The "+ break time" action asks for the current selection when it runs. After an
			// insert, it refreshes the course pane so the new break shows up there too.
			JButton addBreakTime = new JButton(addBreakTimeAction = new AbstractAddBreakTimeAction(this, getModelEnvironment(), (new StringBuilder().append("+ ").append(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.breakTime"))).toString()) {

				private static final long serialVersionUID = -291571306942226790L;

				@Override
				protected SubscriptionModel getSubscription() {
					return SubscriptionManagerGui.this.getSelectionFocus();
				}

				@Override
				protected void doAfterInsert() {
					SubscriptionCoursePane2 lCoursePane = SubscriptionManagerGui.this.coursePane;
					if (lCoursePane != null) {
						lCoursePane.setValue(SubscriptionManagerGui.this.getSelectionFocus());
					}
				}
			});
			// A new time data pane is built for each selection and fetch date. Editability and
			// deletion of future values are read from this GUI when the pane asks, not copied when
			// it is built.
			JScrollPane timeDataScrollPane = new JScrollPane(this.subscriptionTimeDataPane = new SubscriptionTimeDataPane(model, this.getFetchDate(), this.modelEnvironment) {

				private static final long serialVersionUID = 1L;

				@Override
				protected boolean futureValuesShallGetDeleted() {
					return SubscriptionManagerGui.this.getDeleteFuture();
				}

				@Override
				protected boolean isEditable() {
					return SubscriptionManagerGui.this.isTimeDataEditable();
				};
			});

			layout.setAutoCreateContainerGaps(true);
			layout.setAutoCreateGaps(true);
			// The break-time button sits right-aligned above the time data, pushed over by a
			// flexible gap with an upper bound of 0x7fffffff.
			layout.setHorizontalGroup(layout.createParallelGroup().addGroup(
					layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, 0x7fffffff).addComponent(addBreakTime)).addComponent(timeDataScrollPane));
			layout.setVerticalGroup(layout.createSequentialGroup().addComponent(addBreakTime).addComponent(timeDataScrollPane));

			// Replaces the weekday placeholder with the wrapper. clearPanes puts an empty panel
			// back on the next selection.
			this.subscriptionDetailsPane.setComponentAt(this.tabMap.get(SubscriptionTimeDataPane.class), timeDataWrapperPanel);
			this.subscriptionTimeDataPane.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					SubscriptionManagerGui.this.setSaveButtonEnabled(SubscriptionManagerGui.this.canSave());
				}
			});

			// A new objection pane for this subscription replaces the objections tab.
			this.subscriptionDetailsPane.setComponentAt(this.tabMap.get(AbstractAttachedObjectionsPane.class), getObjectionListPane(model));

			// attribute panes are created lazily on the first selection
			if (this.subscriptionAttributeValuePanes.size() != this.attributeGroupSet.size()) {
				for (AttributeGroupModel group : this.attributeGroupSet) {

					SubscriptionAttributeValuePane subscriptionAttributeValuePane = new SubscriptionManagerAttributeValuePane(model, Collections.singleton(group), getModelEnvironment(),
							new DateProvider() {
								@Override
								public Date getDate() {
									return TimeUtil.getEndOfDay(SubscriptionManagerGui.this.getFetchDate());
								}
							}, new DateProvider() {

								@Override
								public Date getDate() {
									return SubscriptionManagerGui.this.getSaveDate(true);
								}

							}) {

						private static final long serialVersionUID = 1L;

						@Override
						protected boolean futureValuesShallGetDeleted() {
							return SubscriptionManagerGui.this.getDeleteFuture();
						}

						@Override
						protected boolean addListeners() {
							return true;
						}

						@Override
						protected SubscriptionModel getT() {
							return SubscriptionManagerGui.this.getSelectionFocus();
						}

						@Override
						protected void handleUncommittedChanges() {
							SubscriptionManagerGui.this.attributeChangeMap.put(this, this.hasUncommittedChanges());
							SubscriptionManagerGui.this.setSaveButtonEnabled(SubscriptionManagerGui.this.canSave());
						}
					};
					subscriptionAttributeValuePane.clearValues();
					subscriptionAttributeValuePane.fillValues(model);
					this.subscriptionAttributeValuePanes.add(subscriptionAttributeValuePane);
					JPanel panel = new JPanel(new BorderLayout());
					panel.add(subscriptionAttributeValuePane, BorderLayout.NORTH);
					this.subscriptionDetailsPane.setComponentAt(this.tabMap.get(group), new JScrollPane(panel));
				}
			} else {
				for (SubscriptionAttributeValuePane subscriptionAttributeValuePane : this.subscriptionAttributeValuePanes) {
					subscriptionAttributeValuePane.clearValues();
					subscriptionAttributeValuePane.fillValues(model);
				}
			}

			this.historyPane.setValue(model);
			this.coursePane.setValue(model);
			this.attributeCoursePane.setModel(model);
			this.costPane.setModel(model);

			// Filling and preselecting the contact and address lists is deferred to a later event
			// on the Swing thread, after the current event has finished.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					contactPane.setElements(contacts);
					addressPane.setElements(locations);
					contactPane.setSelectedValue(subscriptionTimeDataForDate == null ? null : subscriptionTimeDataForDate.getCustomerContact());
					addressPane.setSelectedValue(subscriptionTimeDataForDate == null ? null : subscriptionTimeDataForDate.getCustomerLocation());
				}
			});
		}
	}

	/**
	 * Builds an objection list filtered by the subscription's id. New objections created from it
	 * are of type SUBSCRIPTION, use the date returned by getDate(), and are tied to whatever
	 * subscription is selected when the action runs.
	 */
	private JPanel getObjectionListPane(final SubscriptionModel model) {
		return new AbstractFetchingAttachedObjectionsPane(false, SubscriptionManagerGui.this.getModelEnvironment()) {

			private static final long serialVersionUID = 1L;

			@Override
			protected ModelEnviroment getModelEnvironment() {
				return SubscriptionManagerGui.this.getModelEnvironment();
			};

			@Override
			protected ObjectionSearchDto getDto() {
				ObjectionSearchDto dto = new ObjectionSearchDto();
				dto.setSubscriptionId(model.getId());
				return dto;
			}

			@Override
			protected AbstractObjectionAction getNewObjectionAction() {
				return new AbstractObjectionAction(null, false) {
					private static final long serialVersionUID = 1L;

					@Override
					protected ObjectionClientDto getDto() {
						ObjectionClientDto dto = new ObjectionClientDto(null);
						dto.setType(ObjectionType.SUBSCRIPTION);
						SubscriptionModel subscription = SubscriptionManagerGui.this.getSelectionFocus();
						if (subscription != null) {
							dto.setTypeSpecificIds(Collections.singleton(subscription.getId()));
						}
						dto.setDate(SubscriptionManagerGui.this.getDate());
						return dto;
					};

				};
			}

			@Override
			protected boolean isNewObjectionAllowed() {
				boolean b = false;
				if (model != null) {
					UserInformation.IdSet layerIdSet = ModelEnviroment.getUserInformation().getContextAreaLayerIds(
							new PeppergisModuleContext(Collections.singleton(PeppergisModule.OBJECTIONS)), true);
					b = true;
					if (!layerIdSet.isAll()) {
						final Set<Long> layerIds = Collections.singleton(model.getAreaLayer().getId());
						b = layerIds.stream().filter(id -> layerIdSet.contains(id)).findAny().isPresent();
					}
				}
				return b;
			}
		};
	}

	/**
	 * True only when a contact is selected, time data exists for the fetch date, and the selected
	 * contact differs from that time data's contact. A null model gives false.
	 */
	private boolean customerContactLocationHasChanged(SubscriptionModel model) {
		if (model == null) {
			return false;
		} else {
			final SubscriptionTimeDataModel subscriptionTimeDataForDate = SubscriptionModelUtil.getSubscriptionTimeDataForDate(model, this.getFetchDate(),false,false);
			return this.contactPane.getSelectedElement() != null && subscriptionTimeDataForDate != null
					&& !this.contactPane.getSelectedElement().equals(subscriptionTimeDataForDate.getCustomerContact());
		}
	}

	/**
	 * Same test as for the contact, but for the selected address against the time data's customer
	 * location. The common tab also uses it through hasOtherChanges.
	 */
	private boolean customerLocationHasChanged(SubscriptionModel model) {
		if (model == null) {
			return false;
		} else {
			final SubscriptionTimeDataModel subscriptionTimeDataForDate = SubscriptionModelUtil.getSubscriptionTimeDataForDate(model, this.getFetchDate(),false,false);
			return this.addressPane.getSelectedElement() != null && subscriptionTimeDataForDate != null
					&& !this.addressPane.getSelectedElement().equals(subscriptionTimeDataForDate.getCustomerLocation());
		}
	}

	@Override
	protected void clearPanes() {
		this.basicSubscriptionPane.setSubscriptionModel(null);
		this.contactPane.setElements(Collections.<CustomerContactModel> emptyList());
		this.addressPane.setElements(Collections.<CustomerLocationRelationModel> emptyList());
		this.subscriptionDetailsPane.setComponentAt(this.tabMap.get(SubscriptionTimeDataPane.class), new JPanel());

		this.subscriptionDetailsPane.setComponentAt(this.tabMap.get(AbstractAttachedObjectionsPane.class), new JPanel());
		for (SubscriptionAttributeValuePane subscriptionAttributeValuePane : this.subscriptionAttributeValuePanes) {
			subscriptionAttributeValuePane.clearValues();
		}

		this.historyPane.clear();
		this.coursePane.clear();
		this.attributeCoursePane.clear();
		this.costPane.clear();
	}

	@Override
	public void applyToTable() {
		final FontMetrics fm = getTable().getFontMetrics(getTable().getFont());
		// The indices of this array follow Calendar's day-of-week constants, so j can be compared
		// directly with DAY_OF_WEEK.
		final String[] shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
		int max = 0;
		for (int w = 0; w < shortWeekdays.length; w++) {
			max = Math.max(max, fm.stringWidth(shortWeekdays[w]));
		}
		max += 2;
		Calendar cal = Calendar.getInstance();
		cal.setTime(getFetchDate());
		final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		for (int i = 0; i < getTable().getColumnCount(); i++) {
			for (int j = 0; j < shortWeekdays.length; j++) {
				// Columns are matched to weekdays by their header text.
				if (getTable().getColumnName(i).equals(shortWeekdays[j])) {

					TableColumn column = getTable().getColumnModel().getColumn(i);
					column.setPreferredWidth(max);

					// highlight the header of the fetch date's weekday
					if (j == dayOfWeek) {
						column.setHeaderRenderer(new TableCellRenderer() {

							@Override
							public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
								Component comp = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

								comp.setBackground(comp.getBackground().darker());

								return comp;
							}
						});
					}
					// After a column has matched, the inner scan for it stops once j has reached
					// the fetch date's weekday.
					if (j >= dayOfWeek) {
						break;
					}

				}
			}
		}
	}

	/**
	 * Shows exactly the given subscription ids. The fetch date is set to the picker's date, the
	 * previous result is cleared, a search by ids runs, and the address, date and id fields are
	 * selected as result columns. When exactly one subscription comes back, its row is selected.
	 */
	protected void fetchDataForIds(Collection<Long> ids) {
		setFetchDate(getDate());
		getSelectionComboBox().setSelectedIndex(-1);
		getResult().clear();
		SubscriptionSearchDto dto = new SubscriptionSearchDto();
		dto.setIds(ids);
		SubscriptionSearchResultDto<SubscriptionModel> resultDto = getModelEnvironment().getAllCaller().getSubscriptionSearchCaller().searchSubscriptions(dto, false, false);
		selectAllFields(SubscriptionManagerFilters.ADDRESS,
				SubscriptionManagerFilters.DATE, SubscriptionManagerFilters.ID);
		processResult(resultDto);
		if (getResult().size() == 1) {
			getTable().getSelectionModel().addSelectionInterval(0, 0);
		}
	}

	@Override
	protected String getSaveQuestion() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.question.saveAtWichDate");
	}

	@Override
	protected AbstractManagerGui<SubscriptionModel, SubscriptionManagerTableModel<SubscriptionManagerFilterButton<?, ?, ?>>, SubscriptionAttributeValueDescriptorModel>.DatePickerParameters getDatePickerParameters() {

		// Both picker dates are the second element of TimeUtil's day tuple for the current time.
		Date d = TimeUtil.getDayTupel(new Date(), false).getElement2();
		return new DatePickerParameters(d, d, null);
	}

	@Override
	public void consumeApplicationMessage(ApplicationMessage<?> message) {
		switch (message.getMessage()) {

		case REFRESH_MODELS:
			applyToTable();
			// The payload is cast without a check to a map from model class to ids.
			Map<Class<? extends Model>, Collection<Long>> map = (Map<Class<? extends Model>, Collection<Long>>) message.getPayload();
			if (map.get(ParcelModel.class) != null) {
				for (Long id : map.get(ParcelModel.class)) {
					getModelEnvironment().getModelCache().refreshRek(ParcelModel.class, id);
				}
				addressPane.refreshPoint();
			}
			break;
		case OPEN_IN_SUBSCRIPTIONMANAGER:
			// The payload is cast without a check to the collection of subscription ids.
			Collection<Long> ids = (Collection<Long>) message.getPayload();
			fetchDataForIds(ids);
			break;
		default:
			break;

		}
	}

	/**
	 * @param origin origin subscription if not null, duplicate this...
	 */
	private void openNewSubscriptionDialog(SubscriptionModel origin) {
		// The new subscription is built inside its own transaction. OK either stores and closes,
		// or rolls back and starts over; Cancel rolls back. The modal dialog blocks this call
		// until it is disposed.
		SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().joinTransaction();
		SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().startTransaction();

		final NewSubscriptionPane newSubscriptionPane = new NewSubscriptionPane(origin, this);
		CommonDialog dialog = new CommonDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.new"), Dialog.ModalityType.APPLICATION_MODAL) {
			private static final long serialVersionUID = 1L;

			@Override
			protected Action getOkAction() {
				return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {

						// A subscription is built only when the pane returns a location/contact
						// pair. A missing pair or a null result leads to the rollback branch.
						Tupel<CustomerLocationRelationModel, CustomerContactModel> cTupel = newSubscriptionPane.getLocAndCon();
						SubscriptionModel newSub = null;
						if (cTupel != null) {
							newSub = newSubscriptionPane.adaptValuesToNewModel(cTupel.getElement1(), cTupel.getElement2());
						}
						if (newSub != null) {

							// The transaction is finished before storing, so storeTransactions
							// includes the new subscription.
							SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().finishTransaction("New Sub");
							try {
								SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().storeTransactions();
							} catch (ValidateException e1) {
								e1.printStackTrace();
								// The refused subscription is taken back and a new transaction is
								// started, as when no subscription could be built, so the dialog
								// stays open for another attempt and Cancel leaves nothing pending.
								SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().handleValidateException(e1);
								SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().undo();
								SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().startTransaction();
								return;
							}
							SubscriptionManagerGui.this.insertSubscription(newSub);
							dispose();
						} else {
							// Nothing was built, so the work is rolled back and a fresh
							// transaction is started. The dialog stays open for another try.
							SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().rollbackTransaction();
							SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().startTransaction();
						}
					}
				};
			}

			@Override
			protected Action getCancelAction() {
				return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Discards the pending transaction before closing.
						SubscriptionManagerGui.this.getModelEnvironment().getUndoManager().rollbackTransaction();
						dispose();
					}
				};
			}

			@Override
			protected Component getMainComponent() {
				return newSubscriptionPane;
			}
		};
		dialog.buildLayout();
		// The dialog is laid out at a preferred size of 1200 by 800 pixels before it is shown.
		dialog.setPreferredSize(new Dimension(1200, 800));
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * Adds the subscription to the result and to the selection combo, selects it, and switches to
	 * the details tab. Time data is then made editable so the weekdays of the new subscription can
	 * be entered.
	 */
	private void insertSubscription(SubscriptionModel subscription) {

		addSubsciptions(CollectionUtil.buildHashSet(subscription));
		getSelectionComboBox().addItem(subscription);
		getSelectionComboBox().setSelectedItem(subscription);
		getDataDisplayPane().setSelectedComponent(subscriptionDetailsScrollPane);

		setTimeDataEditable(true);
	}

	/**
	 * Writes pending edits for the current selection and locks the time data again.
	 */
	public void actionBeforeClose() {
		adaptValuesToModel();
		setTimeDataEditable(false);
	}

	@Override
	protected void tidyUpInternal() {
		clear();
	}

	/**
	 * After a successful save, the transactions are stored. The histories are then reattached and
	 * an update event for HISTORYS is fired, so views of the history show the new entries. A
	 * validation failure is shown to the user and time data editing returns to its previous state.
	 */
	public void save() {
		// The editable flag is read before save(s), because save(s) sets it to false; if storing
		// fails, the flag is restored.
		SubscriptionModel s = getSelectionFocus();
		boolean timeDataWasEditable = isTimeDataEditable();
		// Nothing is stored when the close conditions fail.
		if (save(s)) {
			try {
				getModelEnvironment().getUndoManager().storeTransactions();
				// The histories are reattached before the HISTORYS update event is fired, so
				// listeners read the stored entries.
				SubscriptionModelImpl.attachHistorys(CollectionUtil.buildHashSet(s), true);
				s.fireModelValueChangeEvent(ValueChangeEvent.createUpdateModelValueChangeEvent(s, SubscriptionModelImpl.SubscriptionModelEnum.HISTORYS, s.iterableHistorys(), null));

			} catch (ValidateException e) {
				e.printStackTrace();
				setTimeDataEditable(timeDataWasEditable);
				getModelEnvironment().getUndoManager().handleValidateException(e);
			}
		}
	}

	@Override
	public boolean save(SubscriptionModel element) {

		boolean b = checkCloseConditions(element);

		if (b) {
			adaptValuesToModel(element);
			setTimeDataEditable(false);
		}
		return b;

	}

	@Override
	protected void setSaveButtonEnabled(boolean enabled) {
		this.saveButton.setEnabled(enabled);
	}

	@Override
	protected boolean canSave() {
		boolean changed = this.basicSubscriptionPane.hasChanges()
				|| (this.subscriptionTimeDataPane != null && this.subscriptionTimeDataPane.hasChanges(this.getFetchDate()))
				|| customerContactLocationHasChanged(getSelectionFocus()) || customerLocationHasChanged(getSelectionFocus());
		// One true flag in the map is enough to enable saving.
		for (Boolean b : this.attributeChangeMap.values()) {
			changed |= b;
		}
		return super.canSave() || changed;
	}

	public boolean isTimeDataEditable() {
		return timeDataEditable;
	}

	public void setTimeDataEditable(boolean timeDataEditable) {
		this.timeDataEditable = timeDataEditable;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setColumns(List<? extends Enum<?>> enums, List<SubscriptionAttributeValueDescriptorModel> attributes, List<String> special) {

		Map<Object, ? extends AbstractFilterButton<?, ?, ?>> mapFilterButtons = ((SubscriptionManagerTableModel) getTableModel()).getMapFilterButtons();
		Set<? extends Map.Entry<Object, ? extends AbstractFilterButton<?, ?, ?>>> entrySet = mapFilterButtons.entrySet();

		Iterator<? extends Map.Entry<Object, ? extends AbstractFilterButton<?, ?, ?>>> iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry<Object, ? extends AbstractFilterButton<?, ?, ?>> next = iter.next();
			AbstractFilterButton<?, ?, ?> value = next.getValue();
			Set fieldsToShowInResult = value.getBody().getFieldsToShowInResult();
			fieldsToShowInResult.clear();
		}

		iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry<Object, ? extends AbstractFilterButton<?, ?, ?>> next = iter.next();
			AbstractFilterButton<?, ?, ?> value = next.getValue();
			Set fieldsToShowInResult = value.getBody().getFieldsToShowInResult();
			Object[] keys = value.getBody().getAllFields();

			for (Enum<?> e : enums) {
				// Membership in getAllFields uses ArrayUtils.contains, which compares with equals.
				if (ArrayUtils.contains(keys, e)) {
					fieldsToShowInResult.add(e);

				}
			}
			for (SubscriptionAttributeValueDescriptorModel e : attributes) {
				if (ArrayUtils.contains(keys, e)) {
					fieldsToShowInResult.add(e);

				}
			}
			for (String e : special) {

				if (ArrayUtils.contains(keys, e)) {
					fieldsToShowInResult.add(e);

				}
			}
		}
	}

	@Override
	protected Collection<SubscriptionAttributeValueDescriptorModel> getAttributeDescriptors() {
		return getModelEnvironment().getAllCaller().getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Collection<Class<? extends Enum<?>>> getColumnClasses() {
		return Arrays.asList(SubscriptionManagerFilters.AddressFields.class,
				SubscriptionManagerFilters.AreaFields.class, SubscriptionManagerFilters.DateFields.class, SubscriptionManagerFilters.DetailsFields.class, SubscriptionManagerFilters.IDFields.class);
	}

	@Override
	protected void fireTableClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3 && getSelectionComboBox().getSelectedObjects().length == 1) {
			JPopupMenu pm = new JPopupMenu();
			pm.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate")) {
				private static final long serialVersionUID = 4429180895785986228L;

				@Override
				public void actionPerformed(ActionEvent e) {

					openNewSubscriptionDialog((SubscriptionModel) getSelectionComboBox().getSelectedObjects()[0]);

				}
			});
			pm.show(getTable(), e.getX(), e.getY());
		}
	}

	private boolean isChanged(SubscriptionModel duplicated, SubscriptionModel origin) {

		EqualsBuilder eb = new EqualsBuilder().append(duplicated.getAreaLayer(), origin.getAreaLayer());
		eb.append(duplicated.getCustomer(), origin.getCustomer());
		eb.append(duplicated.getStartDate(), origin.getStartDate());
		eb.append(duplicated.getEndDate(), origin.getEndDate());
		eb.append(duplicated.getEndDateSetAt(), origin.getEndDateSetAt());
		eb.append(duplicated.getNextPossibleEndDate(), origin.getNextPossibleEndDate());
		eb.append(duplicated.getInformation(), origin.getInformation());
		
		boolean result = !eb.isEquals();
		
		for (SubscriptionCostModel d : duplicated.iterableCosts()) {
			boolean b = false;
			for (SubscriptionCostModel o : origin.iterableCosts()) {
				b = b || checkCost(d, o);
			}
			result = result || !b;
		}
		for (SubscriptionAttributeValueModel d : duplicated.iterableSubscriptionAttributeValues()) {
			boolean b = false;
			for (SubscriptionAttributeValueModel o : origin.iterableSubscriptionAttributeValues()) {
				b = b || checkAttribute(d, o);
			}
			result = result || !b;
		}
		for (SubscriptionProductCourseModel d : duplicated.iterableSubscriptionProductCourse()) {
			boolean b = false;
			for (SubscriptionProductCourseModel o : origin.iterableSubscriptionProductCourse()) {
				b = b || checkCourse(d, o);
			}
			result = result || !b;
		}
		for (SubscriptionTimeDataModel d : duplicated.iterableSubscriptionTimeData()) {
			boolean b = false;
			for (SubscriptionTimeDataModel o : origin.iterableSubscriptionTimeData()) {
				b = b || checkTimeData(d, o);
			}
			result = result || !b;
		}
		
		if (!result) {
			JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage("subscription.duplicated.noChange"), "", JOptionPane.WARNING_MESSAGE);
		}
		
		return result;
	}
	private boolean checkCost(SubscriptionCostModel duplicated,
			SubscriptionCostModel origin) {
		final EqualsBuilder eb = new EqualsBuilder().append(duplicated.getCost(),
				origin.getCost());
		eb.append(duplicated.getCostDate(),
				origin.getCostDate());
		return eb.isEquals();
	}
	private boolean checkAttribute(SubscriptionAttributeValueModel duplicated,
			SubscriptionAttributeValueModel origin) {
		final EqualsBuilder eb = new EqualsBuilder().append(duplicated.getBooleanValue(),
				origin.getBooleanValue());
		eb.append(duplicated.getDateDelete(),
				origin.getDateDelete());
		eb.append(duplicated.getFloatValue(),
				origin.getFloatValue());
		eb.append(duplicated.getImageValue(),
				origin.getImageValue());
		eb.append(duplicated.getIntegerValue(),
				origin.getIntegerValue());
		eb.append(duplicated.getLongValue(),
				origin.getLongValue());
		eb.append(duplicated.getMultipleListChoiceValues(),
				origin.getMultipleListChoiceValues());
		eb.append(duplicated.getPdfValue(),
				origin.getPdfValue());
		eb.append(duplicated.getSelectedMultipleListChoiceValues(),
				origin.getSelectedMultipleListChoiceValues());
		eb.append(duplicated.getStaticChoiceValue(),
				origin.getStaticChoiceValue());
		eb.append(duplicated.getStringValue(),
				origin.getStringValue());
		eb.append(duplicated.getTextValue(),
				origin.getTextValue());
		eb.append(duplicated.getValidFrom(),
				origin.getValidFrom());

		return eb.isEquals();
	}
	private boolean checkCourse(SubscriptionProductCourseModel duplicated,
			SubscriptionProductCourseModel origin) {
		final EqualsBuilder eb = new EqualsBuilder().append(duplicated.getValidFrom(),
				origin.getValidFrom());
		eb.append(duplicated.getProduct(),
				origin.getProduct());
		return eb.isEquals();
	}
	private boolean checkTimeData(SubscriptionTimeDataModel duplicated,
			SubscriptionTimeDataModel origin) {
		final EqualsBuilder eb = new EqualsBuilder().append(duplicated.getActive(),
				origin.getActive());
		eb.append(duplicated.getCustomerContact(),
				origin.getCustomerContact());
		eb.append(duplicated.getCustomerLocation(),
				origin.getCustomerLocation());
		eb.append(duplicated.getDelivered(),
				origin.getDelivered());
		eb.append(duplicated.getDeliveryType(),
				origin.getDeliveryType());
		eb.append(duplicated.getMonday(),
				origin.getMonday());
		eb.append(duplicated.getTuesday(),
				origin.getTuesday());
		eb.append(duplicated.getWednesday(),
				origin.getWednesday());
		eb.append(duplicated.getThursday(),
				origin.getThursday());
		eb.append(duplicated.getFriday(),
				origin.getFriday());
		eb.append(duplicated.getSaturday(),
				origin.getSaturday());
		eb.append(duplicated.getSunday(),
				origin.getSunday());
		eb.append(duplicated.getInformation(),
				origin.getInformation());
		eb.append(duplicated.getValidFrom(),
				origin.getValidFrom());
		return eb.isEquals();
	}
	
	
	private void duplicateSubscription(SubscriptionModel origin) {
		final UndoManager um = getModelEnvironment().getUndoManager();
		um.startTransaction();
		
		SubscriptionModel duplicated = new SubscriptionModelImpl();
		duplicated.setAreaLayer(origin.getAreaLayer());
		duplicated.setCustomer(origin.getCustomer());
		duplicated.setStartDate(origin.getStartDate());
		duplicated.setEndDate(origin.getEndDate());
		duplicated.setEndDateSetAt(origin.getEndDateSetAt());
		duplicated.setNextPossibleEndDate(origin.getNextPossibleEndDate());
		duplicated.setInformation(origin.getInformation());
		origin.iterableCosts().forEach(o -> duplicateCost(o, duplicated));
		origin.iterableSubscriptionAttributeValues().forEach(o -> duplicateAttribute(o, duplicated));
		origin.iterableSubscriptionProductCourse().forEach(o -> duplicateCourse(o, duplicated));
		origin.iterableSubscriptionTimeData().forEach(o -> duplicateTimeData(o, duplicated));

		um.finishTransaction("duplicated subsciption - " + origin.getSubscriptionNumber() + " -> " + duplicated.getSubscriptionNumber());

		insertSubscription(duplicated);

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				setSaveButtonEnabled(true);
			}
		});
	}
	
	private void duplicateCost(SubscriptionCostModel cost, SubscriptionModel subscription) {
		final SubscriptionCostModel d = new SubscriptionCostModelImpl();
		d.setCost(cost.getCost());
		d.setCostDate(cost.getCostDate());
		d.setSubscription(subscription);
	}

	private void duplicateAttribute(SubscriptionAttributeValueModel attribute, SubscriptionModel subscription) {
		final SubscriptionAttributeValueModel d = new SubscriptionAttributeValueModelImpl();
		d.setBooleanValue(attribute.getBooleanValue());
		d.setDateDelete(attribute.getDateDelete());
		d.setFloatValue(attribute.getFloatValue());
		d.setImageValue(attribute.getImageValue());
		d.setIntegerValue(attribute.getIntegerValue());
		d.setLongValue(attribute.getLongValue());
		d.setMultipleListChoiceValues(attribute.getMultipleListChoiceValues());
		d.setPdfValue(attribute.getPdfValue());
		d.setSelectedMultipleListChoiceValues(attribute.getSelectedMultipleListChoiceValues());
		d.setStaticChoiceValue(attribute.getStaticChoiceValue());
		d.setStringValue(attribute.getStringValue());
		d.setTextValue(attribute.getTextValue());
		d.setUserCreate(ModelEnviroment.getUserInformation().getUserModel());
		d.setValidFrom(attribute.getValidFrom());
		d.setSubscription(subscription);
	}
	
	private void duplicateCourse(SubscriptionProductCourseModel course, SubscriptionModel subscription) {
		final SubscriptionProductCourseModel d = new SubscriptionProductCourseModelImpl();
		d.setValidFrom(course.getValidFrom());
		d.setProduct(course.getProduct());
		d.setSubscription(subscription);
	}
	
	private void duplicateTimeData(SubscriptionTimeDataModel timeData, SubscriptionModel subscription) {
		final SubscriptionTimeDataModel d = new SubscriptionTimeDataModelImpl();
		d.setActive(timeData.getActive());
		d.setCustomerContact(timeData.getCustomerContact());
		d.setCustomerLocation(timeData.getCustomerLocation());
		d.setDelivered(timeData.getDelivered());
		d.setDeliveryType(timeData.getDeliveryType());
		d.setMonday(timeData.getMonday());
		d.setTuesday(timeData.getTuesday());
		d.setWednesday(timeData.getWednesday());
		d.setThursday(timeData.getThursday());
		d.setFriday(timeData.getFriday());
		d.setSaturday(timeData.getSaturday());
		d.setSunday(timeData.getSunday());
		d.setInformation(timeData.getInformation());
		d.setUserCreate(ModelEnviroment.getUserInformation().getUserModel());
		d.setValidFrom(timeData.getValidFrom());
		d.setSubscription(subscription);
	}

	@Override
	public void afterClosing() {
		super.afterClosing();
		clear();
	}

}
