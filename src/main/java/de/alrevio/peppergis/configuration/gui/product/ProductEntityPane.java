/*
 * Swing split pane for editing product entities, with a list of entities on the left and, on the
 * right, a form for name, token and validity dates plus a table of weekday histories. Selecting a
 * list entry stores it in the shared field model, and refreshPane copies it into the fields. Name
 * edits are written back at once, while token and dates reach the model only through
 * adaptValuesToModel. The history table reads from model on every refresh and rebuilds
 * existingHistories, which the edit and remove buttons use to decide whether they are enabled.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.CalendarSelectionDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityHistoryModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModelImpl;
import de.alrevio.peppergis.dto.subscription.ProductEntitySearchDto;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class ProductEntityPane extends JSplitPane implements ListingPane {

	private static final long serialVersionUID = 1L;
	/**
	 * Flags that tell ValidityDateMouseAdapter and checkDate whether a date belongs to the start
	 * field or the end field.
	 */
	private static final byte startValue = 1;
	private static final byte endValue = 2;

	private ModelEnviroment modelEnvironment;
	/**
	 * Tokens of all loaded entities and of those assigned here; adaptValuesToModel uses it to
	 * reject duplicates and add() uses it to pick an unused default token.
	 */
	private TreeSet<String> tokenSet;

	private JList<SubscriptionProductEntityModel> productEntityList;
	private DefaultListModel<SubscriptionProductEntityModel> productEntityListModel;
	private JTextField name;
	private JTextField token;
	private JFormattedTextField validFrom;
	private JFormattedTextField validTo;
	private JTable weekDayTable;
	private AbstractProductWeekDayTableModel weekDayTableModel;
	/**
	 * Entity currently being edited; null means nothing is selected, and every listener checks for
	 * that before writing.
	 */
	private SubscriptionProductEntityModel model;
	/**
	 * Histories of model keyed by day-normalized validFrom; getModels rebuilds it, so it reflects
	 * only the latest table refresh, and two histories on the same day keep only the later one
	 * put.
	 */
	private TreeMap<Date, SubscriptionProductEntityHistoryModel> existingHistories;

	public ProductEntityPane(ModelEnviroment modelEnvironment) {
		this.modelEnvironment = modelEnvironment;
		this.tokenSet = new TreeSet<String>();
		this.existingHistories = new TreeMap<Date, SubscriptionProductEntityHistoryModel>();
		buildLayout();
	}

	private void buildLayout() {
		JPanel rightPane = new JPanel(null);
		GroupLayout layout = new GroupLayout(rightPane);
		rightPane.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		MessageResolver res = ModelEnviroment.getMessageResolver();

		productEntityList = new JList<SubscriptionProductEntityModel>(productEntityListModel = new DefaultListModel<SubscriptionProductEntityModel>());
		productEntityList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		productEntityList.setCellRenderer(new DefaultListCellRenderer(){

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Blank names are shown as "-" so the entry still has visible text in the list.
				if (value instanceof SubscriptionProductEntityModel && comp instanceof JLabel) {
					String name = ((SubscriptionProductEntityModel)value).getName();
					((JLabel)comp).setText(StringUtil.isBlank(name) ? "-" : name);
				}
				return comp;
			}

		});
		productEntityList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the name is already written back here; token and date fields are copied
				// into an entity only by adaptValuesToModel.
				model = productEntityList.getSelectedValue();
				refreshPane();
			}
		});
		productEntityList.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
		// An empty search DTO loads every entity the caller returns; entities with a null token
		// are not added to tokenSet.
		for (SubscriptionProductEntityModel entity : modelEnvironment.getAllCaller().getSubscriptionCaller().fetchProductEntities(new ProductEntitySearchDto())){
			productEntityListModel.addElement(entity);
			if (entity.getToken() != null) {
				tokenSet.add(entity.getToken());
			}
		}


		name = new JTextField(10);
		// All three callbacks write the name through immediately, storing empty text as null, and
		// repaint the list so the renderer shows the new label; refreshPane's setText also passes
		// through here.
		name.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				if (model != null) {
					model.setName(StringUtil.emptyToNull(name.getText()));
				}
				productEntityList.repaint(10);
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				if (model != null) {
					model.setName(StringUtil.emptyToNull(name.getText()));
				}
				productEntityList.repaint(10);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				if (model != null) {
					model.setName(StringUtil.emptyToNull(name.getText()));
				}
				productEntityList.repaint(10);
			}
		});

		token = new JTextField(10);

		validFrom = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
		validFrom.addMouseListener(new ValidityDateMouseAdapter(validFrom, startValue));
		validFrom.setColumns(7);

		validTo = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
		validTo.addMouseListener(new ValidityDateMouseAdapter(validTo, endValue));
		validTo.setColumns(7);

		weekDayTable = new JTable(weekDayTableModel = new AbstractProductWeekDayTableModel(){
			private static final long serialVersionUID = 1L;

			@Override
			List<SubscriptionProductEntityHistoryModel> getModels() {
				// Cleared first so histories of a previously selected entity do not stay in the
				// map.
				existingHistories.clear();
				if(model == null) {
					return Collections.emptyList();
				}
				// Iteration order does not matter because the TreeMap sorts by date; descendingMap
				// then yields the newest history first.
				for (SubscriptionProductEntityHistoryModel history : model.iterableHistories()) {
					existingHistories.put(TimeUtil.normalize(history.getValidFrom()), history);
				}
				// newest history first
				return new ArrayList<SubscriptionProductEntityHistoryModel>(existingHistories.descendingMap().values());
			}
		});
		weekDayTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final JButton edit = new JButton(res.resolveMessage("messages.default.edit"));
		final JButton remove = new JButton(res.resolveMessage("messages.default.remove"));

		weekDayTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				SubscriptionProductEntityHistoryModel tableSelection = getTableSelection();
				// Edit is allowed when no newer history exists or the next newer one has not
				// started yet; with histories from day 1 and day 10, selecting day 1 enables edit
				// on day 5 but not on day 12.
				edit.setEnabled(tableSelection != null && (existingHistories.higherKey(tableSelection.getValidFrom()) == null || new Date().before(existingHistories.higherKey(tableSelection.getValidFrom()))));
				// Remove is allowed only for histories starting today or later, because normalized
				// today must not be after validFrom.
				remove.setEnabled(tableSelection != null && !TimeUtil.normalize(new Date()).after(tableSelection.getValidFrom()));
			}
		});
		JButton add = new JButton(res.resolveMessage("messages.default.add"));
		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null history opens an empty dialog, so OK creates a new history; the dialog is
				// parented to the container of the enclosing window or internal frame.
				ProductEntityAddHistoryDialog dialog = new ProductEntityAddHistoryDialog(null, null, SwingUtils.findWindowOrInternalFrameParent(ProductEntityPane.this).getParent(),
						res.resolveMessage("messages.default.add"), Dialog.ModalityType.APPLICATION_MODAL);
				dialog.pack();
				dialog.setVisible(true);
			}
		});
		edit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes the selected history so the dialog pane can prefill it; doAfterOkDispose
				// decides whether it is reused or replaced.
				ProductEntityAddHistoryDialog dialog = new ProductEntityAddHistoryDialog(getTableSelection(), null, SwingUtils.findWindowOrInternalFrameParent(ProductEntityPane.this).getParent(),
						res.resolveMessage("messages.default.add"), Dialog.ModalityType.APPLICATION_MODAL);
				dialog.pack();
				dialog.setVisible(true);
			}
		});
		edit.setEnabled(false);

		remove.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SubscriptionProductEntityHistoryModel history = getTableSelection();
				// Detaches the history from the entity, deletes it, then refreshes the table,
				// which recalculates existingHistories.
				if (model != null && history != null) {
					model.removeHistorie(history);
					history.delete();
					weekDayTableModel.fireTableDataChanged();
				}
			}
		});
		remove.setEnabled(false);

		JScrollPane tableScrollPane = new JScrollPane(weekDayTable);

		JLabel nameLabel = new JLabel(res.resolveMessage("messages.default.name"));
		JLabel tokenLabel = new JLabel(res.resolveMessage("messages.default.token"));
		JLabel validFromLabel = new JLabel(res.resolveMessage("messages.default.validFrom"));
		JLabel validToLabel = new JLabel(res.resolveMessage("messages.default.validTill"));

		// Passed as min, preferred and max size so the text fields keep their preferred height and
		// do not stretch vertically.
		int pref = GroupLayout.PREFERRED_SIZE;

		// Labels and fields form two columns followed by an elastic gap; the table spans the full
		// width, and a leading elastic gap pushes the buttons to the right.
		layout.setHorizontalGroup(layout.createParallelGroup().addGroup(
				layout.createSequentialGroup().addGroup(
						layout.createParallelGroup().addComponent(nameLabel).addComponent(tokenLabel).addComponent(validFromLabel).addComponent(validToLabel)
						).addGroup(
								layout.createParallelGroup().addComponent(name).addComponent(token).addComponent(validFrom).addComponent(validTo)
								).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
								).addComponent(
										tableScrollPane
										).addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE).addComponent(remove).addComponent(add).addComponent(edit))
		);

		layout.setVerticalGroup(layout.createSequentialGroup().addGroup(
				layout.createParallelGroup().addComponent(nameLabel).addComponent(name,pref,pref,pref)
				).addGroup(
						layout.createParallelGroup().addComponent(tokenLabel).addComponent(token,pref,pref,pref)
						).addGroup(
								layout.createParallelGroup().addComponent(validFromLabel).addComponent(validFrom,pref,pref,pref)
								).addGroup(
								layout.createParallelGroup().addComponent(validToLabel).addComponent(validTo,pref,pref,pref)
								).addComponent(
										tableScrollPane
								).addGroup(
										layout.createParallelGroup().addComponent(remove).addComponent(add).addComponent(edit))
		);

		setLeftComponent(new JScrollPane(productEntityList));
		setRightComponent(rightPane);
	}

	/**
	 * Shows model in the form or clears every field when it is null; always ends with a table
	 * refresh so the histories match.
	 */
	private void refreshPane() {
		if (model != null) {
			name.setText(model.getName());
			token.setText(model.getToken());
			validFrom.setValue(model.getValidFrom());
			validTo.setValue(model.getValidTo());
		} else {
			name.setText("");
			token.setText("");
			validFrom.setValue(null);
			validTo.setValue(null);
		}
		// Makes the table call getModels again, which also resets existingHistories.
		weekDayTableModel.fireTableDataChanged();
	}

	/**
	 * Returns false when there is no model or the token is taken; in that case nothing is written.
	 * Tokens are compared after trimming and with null read as "", so an old "A1" and entered " A1
	 * " count as unchanged and skip the duplicate check.
	 */
	public boolean adaptValuesToModel() {
		if (model != null) {
			String enteredToken = StringUtil.nullToEmpty(token.getText()).trim();
			String oldToken = StringUtil.nullToEmpty(model.getToken());
			if (!new EqualsBuilder().append(oldToken, enteredToken).isEquals()) {
				if (tokenSet.contains(enteredToken)) {
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(ProductEntityPane.this),
							ModelEnviroment.getMessageResolver().resolveMessage("errors.keyExists", enteredToken), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// The old token is released and the new one reserved, so the entity's own previous
				// token becomes available again.
				model.setToken(enteredToken);
				tokenSet.remove(oldToken);
				tokenSet.add(enteredToken);
			}
			// Name and dates are written only after the token passes the check.
			model.setName(StringUtil.emptyToNull(name.getText()));
			model.setValidFrom((Date)validFrom.getValue());
			model.setValidTo((Date)validTo.getValue());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void add() {
		// The new entity is created before validation; if validation fails it is deleted and model
		// falls back to the list's current selection.
		this.model = new SubscriptionProductEntityModelImpl();
		// With a blank token field a default is generated: "O0", then "O1" and so on until unused,
		// so with O0 and O1 taken the field gets O2.
		if (StringUtil.isBlank(this.token.getText())) {
			int i = 0;
			String prefix = "O";
			String name = prefix + i;
			while(tokenSet.contains(name)) {
				name = prefix + ++i;
			}
			this.token.setText(name);
		}
		// A token already shown in the field is validated like user input, so a token present in
		// tokenSet causes the new entity to be discarded.
		if (adaptValuesToModel()) {
			this.productEntityListModel.addElement(this.model);
		} else {
			this.model.delete();
			this.model = productEntityList.getSelectedValue();
		}
	}

	@Override
	public void remove() {
		// Frees the token, deletes the entity, drops it from the list and clears the form.
		if (model != null) {
			this.tokenSet.remove(model.getToken());
			model.delete();
			productEntityListModel.removeElement(model);
			model = null;
			refreshPane();
		}
	}

	public SubscriptionProductEntityHistoryModel getTableSelection() {
		return getTableSelection(weekDayTable.getSelectionModel());
	}

	/**
	 * Uses the lowest selected row and converts the view index to a model index so a sorted or
	 * filtered table still maps to the right history; no selection gives null.
	 */
	public SubscriptionProductEntityHistoryModel getTableSelection(ListSelectionModel lsm) {
		int firstIndex = lsm.getMinSelectionIndex();
		if (firstIndex >= 0) {
			return weekDayTableModel.getHistoryAt(weekDayTable.convertRowIndexToModel(firstIndex));
		} else {
			return null;
		}
	}

	/**
	 * Modal dialog whose OK path turns the entered start date and weekday values into a history on
	 * model.
	 */
	private class ProductEntityAddHistoryDialog extends AbstractCommonDialog {
		private static final long serialVersionUID = 1L;
		private ProductEntityAddHistoryPane pane;
		private SubscriptionProductEntityHistoryModel history;

		public ProductEntityAddHistoryDialog(SubscriptionProductEntityHistoryModel history, ModelEnviroment modelEnviroment, Component parent, String title, Dialog.ModalityType modalityType) {
			super(modelEnviroment, parent, title, modalityType);
			this.history = history;
		}

		@Override
		protected Component getMainComponent() {
			// The pane is created when the dialog asks for its main component, and
			// doAfterOkDispose later reads it.
			return pane = new ProductEntityAddHistoryPane(history);
		}

		protected void doAfterOkDispose() {
			Date enteredDate = pane.getValidFromDate();
			// Only applies changes when an entity is selected and the pane supplied a start date
			// and a weekday map.
			if (model != null && pane != null && enteredDate != null && pane.getWeekDayMap() != null) {
				Date present = TimeUtil.normalize(new Date());
				// An edited history is reused only if it starts today or later; a history already
				// in effect is left unchanged and a new one is created instead.
				SubscriptionProductEntityHistoryModel history = pane.getModel() != null && !pane.getModel().getValidFrom().before(present) ? pane.getModel() : new SubscriptionProductEntityHistoryModelImpl();
				// Start dates in the past are moved to today, so no history created here starts
				// before the current day.
				history.setValidFrom(enteredDate.before(present) ? present : enteredDate);
				history.setMonday(pane.getWeekDayMap().get(WeekDay.MONDAY));
				history.setTuesday(pane.getWeekDayMap().get(WeekDay.TUESDAY));
				history.setWednesday(pane.getWeekDayMap().get(WeekDay.WEDNESDAY));
				history.setThursday(pane.getWeekDayMap().get(WeekDay.THURSDAY));
				history.setFriday(pane.getWeekDayMap().get(WeekDay.FRIDAY));
				history.setSaturday(pane.getWeekDayMap().get(WeekDay.SATURDAY));
				history.setSunday(pane.getWeekDayMap().get(WeekDay.SUNDAY));
				model.addHistorie(history);
				weekDayTableModel.fireTableDataChanged();
			}
			super.doAfterOkDispose();
		}
	}

	/**
	 * Opens a calendar for one of the two validity fields; type decides whether the chosen day is
	 * snapped to its start or end.
	 */
	private class ValidityDateMouseAdapter extends MouseAdapter {
		private JFormattedTextField dateField;
		private byte type;

		public ValidityDateMouseAdapter(JFormattedTextField dateField, byte type) {
			this.dateField = dateField;
			this.type = type;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			Date initialDate;
			// Always reads the start field: for the end field the calendar opens at the start date
			// if it lies in the future, otherwise at today.
			Date otherValueDate = (Date)validFrom.getValue();
			Date now = new Date();
			if (type == endValue && otherValueDate != null && now.before(otherValueDate)) {
				initialDate = otherValueDate;
			} else {
				initialDate = now;
			}
			CalendarSelectionDialog calendarSelectionDialog = new CalendarSelectionDialog(initialDate, SwingUtils.findWindowOrInternalFrameParent(ProductEntityPane.this), Dialog.ModalityType.APPLICATION_MODAL, now, null) {
				private static final long serialVersionUID = 1L;

				// Snaps the chosen day to start or end of day, validates it against the other
				// field and writes it only when valid; the result is returned so the caller knows
				// whether it passed.
				protected boolean close() {
					Date currentDay = getCurrentDay();
					if (type == startValue) {
						currentDay = TimeUtil.getStartOfDay(currentDay);
					} else if (type == endValue) {
						currentDay = TimeUtil.getEndOfDay(currentDay);
					}
					boolean dateChecksOut = checkDate(this, currentDay, type);
					if (dateChecksOut) {
						dateField.setValue(currentDay);
					}
					return dateChecksOut;
				}

				protected Action[] getAdditionalActions() {
					// Keeps the base actions and appends a clear action at the end.
					Action[] actions = super.getAdditionalActions();
					Action[] nActions = new Action[actions.length+1];
					System.arraycopy(actions, 0, nActions, 0, actions.length);
					nActions[actions.length] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
						private static final long serialVersionUID = 5613579071572272874L;
						@Override
						public void actionPerformed(ActionEvent e) {
							// Clearing skips checkDate, since a null date never conflicts with the
							// other field.
							dateField.setValue(null);
							dispose();
						}
					};
					return nActions;
				}
			};
			calendarSelectionDialog.setVisible(true);
		}
	}

	/**
	 * Rejects an end date before the current start or a start date after the current end; if the
	 * other field is empty, any date passes. With start on day 5, an end on day 3 fails and an end
	 * on day 5 passes.
	 */
	private boolean checkDate(Component parent, Date date, byte type) {
		Date start = (Date)validFrom.getValue();
		Date end = (Date)validTo.getValue();
		if ((type == endValue && start != null && date.before(start)) || (type == startValue && end != null && date.after(end))) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.error.endDateBeforeStartDate"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			return true;
		}
	}

	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}
}
