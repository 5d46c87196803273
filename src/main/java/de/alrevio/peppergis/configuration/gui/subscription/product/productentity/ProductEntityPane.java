/*
 * Abstract edit pane for one product entity, with text fields for name and token, date pickers for
 * validity, and a table of its histories sorted by valid-from. setValue loads a model into the
 * fields and the table, and clear empties both. adaptValuesToModel writes the fields back after
 * checking that the token is unique among getCurrentProductEntities, which subclasses supply. The
 * add and remove actions change the model's histories immediately and then refresh the table
 * through setHistoryData. Their enabled state follows the editable flag, whether a model is
 * loaded, and the table selection.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.productentity;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelDefaultTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.type.SubscriptionProductEntityDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Pane for {@link SubscriptionProductEntityModel}s.
 * 
 *
 */
public abstract class ProductEntityPane extends JPanel implements EditableSubComponent<SubscriptionProductEntityModel> {

	private static final long serialVersionUID = 931461075976476461L;

	
	private JTextField name;
	private JTextField token;
	private CalendarDatePicker validFrom;
	private CalendarDatePicker validTill;
	
	private JTable historyTable;
	
	/**
	 * Starts true; kept so the selection listener and setValue can respect it after setEditable.
	 */
	private boolean editable = true;
	/**
	 * Entity currently shown, or null after clear; the add action and setHistoryData depend on it.
	 */
	private SubscriptionProductEntityModel model;

	private Action addHistoryAction;
	private Action removeHistoryAction;
	
	public ProductEntityPane(){
		super(new BorderLayout());
		buildLayout();
	}


	private void buildLayout(){
		
		JPanel upperPanel = createTopPanel();
		add(upperPanel, BorderLayout.NORTH);
		
		Component centerPanel = createCenterPanel();
		add(centerPanel, BorderLayout.CENTER);
	}
	
	
	
	private Component createCenterPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		
		AbstractModelDefaultTableModel<SubscriptionProductEntityHistoryModel> tableModel = new AbstractModelDefaultTableModel<SubscriptionProductEntityHistoryModel>() {
			@Override
			public int getColumnCount() {
				// One column for valid-from plus one per weekday.
				return 7 + 1;
			}
			
			@Override
			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
				default:
					// Column n shows WeekDay.values()[n-1], while getStringValue maps columns 1 to
					// 7 to the Monday to Sunday getters, so headers and cells match only while
					// WeekDay is declared in that order.
					return ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.values()[columnIndex - 1]);
				}
			};

			@Override
			protected String getStringValue(SubscriptionProductEntityHistoryModel t, int columnIndex) {
				SubscriptionProductEntityDeliveryType productEntityDeliveryType = null;
				switch (columnIndex) {
				case 0:
					// An entry without a date shows an empty cell.
					return FormUtil.dateToString(t.getValidFrom(), FormUtil.DATEFORMAT, "");
				case 1:
					productEntityDeliveryType = t.getMonday();
					break;
				case 2:
					productEntityDeliveryType = t.getTuesday();
					break;
				case 3:
					productEntityDeliveryType = t.getWednesday();
					break;
				case 4:
					productEntityDeliveryType = t.getThursday();
					break;
				case 5:
					productEntityDeliveryType = t.getFriday();
					break;
				case 6:
					productEntityDeliveryType = t.getSaturday();
					break;
				case 7:
					productEntityDeliveryType = t.getSunday();
					break;
				}
				// Columns 1 to 7 resolve that day's delivery type; a null type from the getter is
				// passed to the resolver as it is.
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(productEntityDeliveryType);
			};
		};
		historyTable = new JTable(tableModel);
		historyTable.getTableHeader().setReorderingAllowed(false);
		ListSelectionModel listSelectionModel = historyTable.getSelectionModel();
		// Single selection, so the remove action always targets exactly one row.
		listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panel.add(new JScrollPane(historyTable), BorderLayout.CENTER);
		{
			JPanel buttonPanel = new JPanel(new BorderLayout());
			{
				removeHistoryAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")){

					private static final long serialVersionUID = -7373678812119047008L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// getSelectedRow returns -1 when nothing is selected, and the guard then
						// does nothing.
						int row = historyTable.getSelectedRow();
						if(row >= 0){
							@SuppressWarnings({ "unchecked", "rawtypes" })
							AbstractModelDefaultTableModel<SubscriptionProductEntityHistoryModel> tableModel = ((AbstractModelDefaultTableModel)historyTable.getModel());
							SubscriptionProductEntityHistoryModel h = tableModel.getModelAt(row);
							// The history is detached from the entity before it is deleted, and
							// the table is then rebuilt from the model's remaining histories.
							h.setProductEntity(null);
							h.delete();
							setHistoryData();
						}
					}
				};
				// Stays disabled until a row is selected and the pane is editable.
				removeHistoryAction.setEnabled(false);
				buttonPanel.add(new JButton(removeHistoryAction), BorderLayout.WEST);
			}
			{
				addHistoryAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")){
					private static final long serialVersionUID = 1114338062542825833L;

					@Override
					public void actionPerformed(ActionEvent e) {
						if(model == null){
							return;
						}
						// Writes the pickers into the model before the dialog is built, so its
						// calendar bounds use the current, unsaved validity; this happens even
						// when the dialog is then cancelled.
						setValidity(model);
						AddProductEntityHistoryPane addProductEntityHistoryPane = new AddProductEntityHistoryPane(model);
						int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(ProductEntityPane.this), 
															  addProductEntityHistoryPane, 
															  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"),
															  JOptionPane.YES_NO_OPTION,
															  JOptionPane.QUESTION_MESSAGE);
						// Only YES creates an entry; NO or closing the dialog adds nothing.
						if(d == JOptionPane.YES_OPTION){
							Date date = addProductEntityHistoryPane.getDate();
							Map<WeekDay,SubscriptionProductEntityDeliveryType> pMap = addProductEntityHistoryPane.getProductEntityDeliveryTypeMap();
							SubscriptionProductEntityHistoryModel productEntityHistoryModel = new SubscriptionProductEntityHistoryModelImpl();
							productEntityHistoryModel.setValidFrom(TimeUtil.normalize(date));
							// Links the new entry to the model; setHistoryData then rereads the
							// model's histories.
							productEntityHistoryModel.setProductEntity(model);
							// Copies each weekday's selected delivery type into the matching
							// setter of the new entry.
							pMap.forEach((w,t) -> {
								switch(w){
								case MONDAY:
									productEntityHistoryModel.setMonday(t);
									break;
								case TUESDAY:
									productEntityHistoryModel.setTuesday(t);
									break;
								case WEDNESDAY:
									productEntityHistoryModel.setWednesday(t);
									break;
								case THURSDAY:
									productEntityHistoryModel.setThursday(t);
									break;
								case FRIDAY:
									productEntityHistoryModel.setFriday(t);
									break;
								case SATURDAY:
									productEntityHistoryModel.setSaturday(t);
									break;
								case SUNDAY:
									productEntityHistoryModel.setSunday(t);
									break;
									
								}
							});
							setHistoryData();
						}	
					}
				};
				buttonPanel.add(new JButton(addHistoryAction), BorderLayout.EAST);
			}
			
			
			
			panel.add(buttonPanel, BorderLayout.SOUTH);
		}
		historyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Enabled only while the pane is editable and a row is selected.
				removeHistoryAction.setEnabled(editable && historyTable.getSelectedRow() >= 0);
			}
		});
		return panel;
	}


	private JPanel createTopPanel() {
		name = new JTextField(10);
		token = new JTextField(10);
		validFrom = new CalendarDatePicker();
		validTill = new CalendarDatePicker();
		
		// Label keys and components are paired by position; getElement1 takes the panel from the
		// returned pair.
		return SwingUtils.buildBlockPanel(
				new String[]{"messages.default.name", "messages.default.token", "messages.default.validFrom", "messages.default.validTill"},
				new Component[]{name, token, validFrom, validTill},
				ModelEnviroment.getMessageResolver(), 10, 10, 10, 10).getElement1();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEditable(boolean b) {
		editable = b;
		name.setEditable(b);
		token.setEditable(b);
		validFrom.setEnabled(b);
		validTill.setEnabled(b);
		// Same rule as the selection listener, applied immediately to the current selection.
		removeHistoryAction.setEnabled(b && historyTable.getSelectedRow() >= 0);
		addHistoryAction.setEnabled(b);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear() {
		// With no model, the add action returns early and setHistoryData shows an empty table.
		model = null;
		name.setText("");
		token.setText("");
		validFrom.setValue(null);
		validTill.setValue(null);
		removeHistoryAction.setEnabled(false);
		addHistoryAction.setEnabled(false);
		@SuppressWarnings({ "unchecked", "rawtypes" })
		AbstractModelDefaultTableModel<SubscriptionProductEntityHistoryModel> tableModel = ((AbstractModelDefaultTableModel)historyTable.getModel());
		tableModel.setModels(Collections.emptyList());
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(SubscriptionProductEntityModel t) {
		// A null value is handled as clear.
		if(t == null){
			clear();
		}else{
			model = t;
			name.setText(t.getName());
			token.setText(t.getToken());
			validFrom.setValue(t.getValidFrom());
			validTill.setValue(t.getValidTo());
			// The table is reloaded below, so remove stays disabled until the user selects a row
			// again.
			removeHistoryAction.setEnabled(false);
			addHistoryAction.setEnabled(editable);
			setHistoryData();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void adaptValuesToModel(SubscriptionProductEntityModel t) throws UpdateFailedException {
		// Nothing is written for a null or already deleted entity.
		if(t == null || t.isDeleted()){
			return;
		}
		final Collection<SubscriptionProductEntityModel> currentProductEntities = getCurrentProductEntities();
		
		// The trimmed token is used both for the uniqueness check and as the stored value.
		final String nToken = token.getText().trim();
		
		for(SubscriptionProductEntityModel p : currentProductEntities){
			// Fails when another non-deleted entity has the same token, e.g. saving O1 while a
			// different entity holds O1; the check runs before any setter, so a failure leaves t
			// unchanged.
			if(!p.isDeleted() && !new EqualsBuilder().append(t, p).isEquals() && new EqualsBuilder().append(nToken, p.getToken()).isEquals()){
				throw new EditableSubComponent.UpdateFailedException(ModelEnviroment.getMessageResolver().resolveMessage("messages.error.tokenAlreadyUsed"));
			}
		}
		
		t.setName(name.getText());
		t.setToken(nToken);
		setValidity(t);
	}


	/**
	 * Shared by adaptValuesToModel and the add action.
	 */
	private void setValidity(SubscriptionProductEntityModel t) {
		t.setValidFrom(validFrom.getValue());
		t.setValidTo(validTill.getValue());
	}
	
	/**
	 * Entities checked for token uniqueness; ProductEntityListPane returns its list elements.
	 */
	protected abstract Collection<SubscriptionProductEntityModel> getCurrentProductEntities();


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEditable() {
		return editable;
	}
	
	private void setHistoryData(){
		@SuppressWarnings({ "unchecked", "rawtypes" })
		AbstractModelDefaultTableModel<SubscriptionProductEntityHistoryModel> tableModel = ((AbstractModelDefaultTableModel)historyTable.getModel());
		if(model == null){
			tableModel.setModels(Collections.emptyList());
		}else{
			// Built as a list so it can be sorted by valid-from before it is shown.
			List<SubscriptionProductEntityHistoryModel> histories = CollectionUtil.iterableToList(model.iterableHistories(), model.countHistories());
			ModelUtil.sort(histories, new SubscriptionProductEntityHistoryModelImpl.SubscriptionProductEntityHistoryModelEnum[]{SubscriptionProductEntityHistoryModelImpl.SubscriptionProductEntityHistoryModelEnum.VALID_FROM});
			tableModel.setModels(histories);
		}
	}

}
