/*
 * Edits one price-history entry of a subscription product in a Swing form: valid-from date, price,
 * minimum duration with unit, premium, and which product entities are assigned. The constructor
 * builds the controls from the given model, or from defaults when it is null, and splits all
 * fetched product entities into an assigned list and an available list. Arrow buttons move
 * entities between the two list models, and clicking the date field opens a calendar dialog that
 * rejects days before today. Nothing is written back until adaptValuesToModel copies the edited
 * values into a caller-supplied model.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CalendarSelectionDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.dto.subscription.PremiumSearchDto;
import de.alrevio.peppergis.dto.subscription.ProductEntitySearchDto;
import de.alrevio.peppergis.type.CalendarUnit;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class ProductHistoryPane extends JPanel{

	private static final long serialVersionUID = 1L;
	private ModelEnviroment modelEnvironment;
	private JFormattedTextField price;
	private JFormattedTextField validFrom;
	private JSpinner minDurationSpinner;
	private EnumComboBox<CalendarUnit> unitBox;
	/**
	 * Assigned entities; shown under the assigned label and read by adaptValuesToModel to build
	 * the relations.
	 */
	private JList<SubscriptionProductEntityModel> trueList;
	private DefaultListModel<SubscriptionProductEntityModel> trueListModel;
	/**
	 * Entities not yet assigned; shown under the available label.
	 */
	private JList<SubscriptionProductEntityModel> falseList;
	private DefaultListModel<SubscriptionProductEntityModel> falseListModel;
	private AbstractModelComboBox<PremiumModel> premium;
	private SubscriptionProductHistoryModel model;

	/**
	 * The model may be null, which yields an empty form dated today; the environment is needed at
	 * once because buildLayout fetches premiums and entities through it.
	 */
	public ProductHistoryPane(SubscriptionProductHistoryModel model, ModelEnviroment modelEnvironment) {
		super(null);
		this.model=model;
		this.modelEnvironment = modelEnvironment;
		buildLayout(model);
	}
	
	/**
	 * Creates every control, fills it from the model, wires the move buttons and lays out five
	 * columns: labels, inputs, assigned list, move buttons, available list.
	 */
	private void buildLayout(SubscriptionProductHistoryModel model) {
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		MessageResolver res = ModelEnviroment.getMessageResolver();
		NumberFormatter currencyFormatter = new NumberFormatter(NumberFormat.getCurrencyInstance());
		// The factory uses the currency format for default and display but a plain decimal format
		// while editing, so the user can type a number without the currency symbol.
		price= new JFormattedTextField(new DefaultFormatterFactory(currencyFormatter, currencyFormatter, new NumberFormatter(new DecimalFormat())));
		validFrom=new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
		// Falls back to the start of today for a new entry, so the field never starts empty.
		validFrom.setValue(model==null?TimeUtil.getStartOfDay(new Date()):model.getValidFrom());
		validFrom.addMouseListener(new ValidityDateMouseAdapter(validFrom));
		// The default number model starts at 0 with no bounds, so an unset minimum duration is
		// stored as 0 rather than null.
		minDurationSpinner=new JSpinner(new SpinnerNumberModel());
		unitBox=new EnumComboBox<CalendarUnit>(CalendarUnit.class, true);
		premium = new AbstractModelComboBox<PremiumModel>(modelEnvironment.getAllCaller().getSubscriptionCaller()
				.fetchPremiums(new PremiumSearchDto()),true) {
			
			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(PremiumModel t) {
				return t.getName();
			}
		};
		// Collects the entities already related to the model; null means nothing is preassigned.
		Set<SubscriptionProductEntityModel> set;
		if(model!=null){
			Integer minDuration = model.getMinDuration();
			if(minDuration!=null)
			minDurationSpinner.setValue(minDuration.intValue());
			unitBox.setSelectedValue(model.getDurationUnit());
			premium.setSelectedValue(model.getPremium());
			Integer modelPrice = model.getPrice();
			// The stored price is in cents and is shown in currency units, e.g. 1250 displays as
			// 12.5.
			if(modelPrice!=null)
			this.price.setValue(modelPrice.intValue()/100.);
			set=new HashSet<SubscriptionProductEntityModel>();
			for (SubscriptionProductEntityRelationModel rel : model.iterableProductEntityRelations()) {
				set.add(rel.getProductEntity());
			}
		}else
		set = null;
		
		trueList=new JList<SubscriptionProductEntityModel>(trueListModel=new DefaultListModel<SubscriptionProductEntityModel>());
		falseList=new JList<SubscriptionProductEntityModel>(falseListModel=new DefaultListModel<SubscriptionProductEntityModel>());
		trueList.setCellRenderer(new ProductEntityCellRenderer());
		falseList.setCellRenderer(new ProductEntityCellRenderer());
		// Every fetched entity lands in exactly one list; membership uses the set's equality, so a
		// fetched entity counts as assigned only if it equals one from the model's relations.
		for (SubscriptionProductEntityModel entity : modelEnvironment.getAllCaller().getSubscriptionCaller()
				.fetchProductEntities(new ProductEntitySearchDto())) {
			if (set != null && set.contains(entity))
				trueListModel.addElement(entity);
			else
				falseListModel.addElement(entity);
		}
		
		JLabel validFromLabel=new JLabel(res.resolveMessage("messages.default.validFrom"));
		JLabel priceLabel=new JLabel(res.resolveMessage("messages.default.price"));
		JLabel minDurationLabel=new JLabel(res.resolveMessage("messages.default.minimumDuration"));
		JLabel premiumLabel=new JLabel(res.resolveMessage("messages.product.premium"));
		JLabel availableLabel=new JLabel(res.resolveMessage("messages.product.productEntities.available"));
		JLabel assignedLabel=new JLabel(res.resolveMessage("messages.product.productEntities.assigned"));
		JScrollPane trueScroll=new JScrollPane(trueList);
		JScrollPane falseScroll=new JScrollPane(falseList);
		
		JButton leftall=new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/left-double.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		leftall.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Walks backwards so removing by index never shifts the unvisited entries; as each
				// removed element is appended, available [A, B, C] arrives in assigned as C, B, A.
				for(int t=falseListModel.size()-1;t>=0;t--)
					trueListModel.addElement(falseListModel.remove(t));
			}
		});
		
		JButton leftone=new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/left-arrow.png")).getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		leftone.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The selection list is a separate copy, so removing elements from the model
				// inside the loop does not disturb the iteration.
				for(SubscriptionProductEntityModel model:falseList.getSelectedValuesList()){
					trueListModel.addElement(model);
					falseListModel.removeElement(model);
				}
			}
		});
		JButton rightall=new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/right-double.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		rightall.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same backward removal as the move-all-left action, in the opposite direction.
				for(int t=trueListModel.size()-1;t>=0;t--)
					falseListModel.addElement(trueListModel.remove(t));
			}
		});
		JButton rightone=new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/right-arrow.png")).getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		rightone.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for(SubscriptionProductEntityModel model:trueList.getSelectedValuesList()){
					falseListModel.addElement(model);
					trueListModel.removeElement(model);
				}
			}
		});
		// Passed as minimum, preferred and maximum so the vertical group keeps these fields at
		// their natural height instead of stretching them.
		int pref=GroupLayout.PREFERRED_SIZE;
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup().addComponent(validFromLabel).addComponent(priceLabel).addComponent(minDurationLabel).addComponent(premiumLabel))
				.addGroup(layout.createParallelGroup().addComponent(validFrom).addComponent(price)
				.addGroup(layout.createSequentialGroup().addComponent(minDurationSpinner).addComponent(unitBox)).addComponent(premium))
				.addGroup(layout.createParallelGroup().addComponent(assignedLabel).addComponent(trueScroll))
				.addGroup(layout.createParallelGroup().addComponent(rightall).addComponent(rightone).addComponent(leftone).addComponent(leftall))
				.addGroup(layout.createParallelGroup().addComponent(availableLabel).addComponent(falseScroll)));
		// The form rows and the list area sit side by side vertically, centred on each other; the
		// four move buttons stack between the two scroll panes.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup().addComponent(validFromLabel).addComponent(validFrom,pref,pref,pref))
				.addGroup(layout.createParallelGroup().addComponent(priceLabel).addComponent(price,pref,pref,pref))
				.addGroup(layout.createParallelGroup().addComponent(minDurationLabel).addComponent(minDurationSpinner,pref,pref,pref).addComponent(unitBox,pref,pref,pref))
				.addGroup(layout.createParallelGroup().addComponent(premiumLabel).addComponent(premium,pref,pref,pref)))
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup().addComponent(assignedLabel).addComponent(availableLabel))
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(trueScroll).addGroup(layout.createSequentialGroup().addComponent(rightall).addComponent(rightone).addComponent(leftone).addComponent(leftall)).addComponent(falseScroll))));
		
	}

	/**
	 * Adapts a one-shot Enumeration to the for-each loop; each call to iterator wraps the same
	 * enumeration, so it can be walked only once.
	 */
	private class EnumerationIterable<T> implements Iterable<T>{
		
		private Enumeration<T> enumeration;

		public EnumerationIterable(Enumeration<T> enumeration){
			this.enumeration=enumeration;
		}

		@Override
		public Iterator<T> iterator() {
			return new EnumerationIterator<T>(enumeration);
		}
		
	}
	
	/**
	 * Forwards hasNext and next to the enumeration; remove keeps the interface's default
	 * behaviour.
	 */
	private class EnumerationIterator<E> implements Iterator<E>{

		private Enumeration<E> enumeration;

		public EnumerationIterator(Enumeration<E> enumeration) {
			this.enumeration=enumeration;
		}

		@Override
		public boolean hasNext() {
			return enumeration.hasMoreElements();
		}

		@Override
		public E next() {
			return enumeration.nextElement();
		}
		
	}
	/**
	 * Shows an entity by its name instead of its toString; any other value keeps the default
	 * rendering.
	 */
	private class ProductEntityCellRenderer extends DefaultListCellRenderer{
	
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if(value instanceof SubscriptionProductEntityModel&&comp instanceof JLabel)
				((JLabel)comp).setText(((SubscriptionProductEntityModel)value).getName());
			return comp;
		}
	}
	
	/**
	 * Opens a modal calendar when the date field is clicked, starting at the field's current date
	 * or at today if it is empty.
	 */
	private class ValidityDateMouseAdapter extends MouseAdapter {

	private JFormattedTextField dateField;
	
	public ValidityDateMouseAdapter(JFormattedTextField dateField){
		this.dateField=dateField;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		Date validFromDate = (Date) validFrom.getValue();
		Date now = TimeUtil.getStartOfDay(new Date());
		Date initialDate=validFromDate==null?now:validFromDate;
		// The dialog is parented to the window or internal frame holding this pane, and today's
		// start is passed in as well as the initial date.
		CalendarSelectionDialog calendarSelectionDialog = new CalendarSelectionDialog(initialDate,SwingUtils.findWindowOrInternalFrameParent(ProductHistoryPane.this).getParent(),Dialog.ModalityType.APPLICATION_MODAL, now, null) {
			private static final long serialVersionUID = 1L;
			@Override
			protected boolean close() {
				Date currentDay = TimeUtil.getStartOfDay(getCurrentDay());
				boolean dateChecksOut = checkDate(this,currentDay);
				if (dateChecksOut)
					dateField.setValue(currentDay);
				return dateChecksOut;
			}
			
			@Override
			protected Action[] getAdditionalActions() {
				Action[] actions = super.getAdditionalActions();
				Action[] nActions = new Action[actions.length + 1];
				System.arraycopy(actions, 0, nActions, 0, actions.length);
				nActions[actions.length] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
					private static final long serialVersionUID = 5613579071572272874L;

					@Override
					public void actionPerformed(ActionEvent e) {
						// Clearing stores null, which getValidFromDate later reads as today.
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
	 * Rejects any date before the start of today with an error message box and returns false;
	 * today and later days pass.
	 */
	private boolean checkDate(Component parent, Date date) {
		{
			if(date.before(TimeUtil.getStartOfDay(new Date()))){
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noChangesInPastPossible"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
	}
	/**
	 * Returns false without changing anything if the model is null; otherwise it copies every
	 * edited value into the model and returns true. The date is never null here because
	 * getValidFromDate substitutes today.
	 */
	public boolean adaptValuesToModel(SubscriptionProductHistoryModel model) {
		Date enteredDate = getValidFromDate();
		if(model==null||enteredDate==null)
			return false;
		else{
			Date present=TimeUtil.normalize(new Date());
			Object valid = price.getValue();
			// Converts back to cents rounded to the nearest cent, e.g. 12.5 becomes 1250; an empty
			// field stores null.
			model.setPrice(valid==null?null:(int)Math.round(((Number)valid).doubleValue()*100));
			// A date earlier than the normalized current time is replaced by that time, so the
			// stored start is not earlier than it.
			model.setValidFrom(enteredDate.before(present)?present:enteredDate);
			model.setMinDuration((Integer)minDurationSpinner.getValue());
			model.setDurationUnit(unitBox.getSelectedValue());
			// Adds one new relation per assigned entity, linked back to the model, in the assigned
			// list's display order.
			for (SubscriptionProductEntityModel entity : new EnumerationIterable<SubscriptionProductEntityModel>(trueListModel.elements())) {
				SubscriptionProductEntityRelationModel rel = new SubscriptionProductEntityRelationModelImpl();
				rel.setProductHistory(model);
				rel.setProductEntity(entity);
				model.addProductEntityRelation(rel);
			}
			model.setPremium(premium.getSelectedItem());
			return true;
		}
	}

	/**
	 * Reads the field's date, substituting the start of today when it is empty, so callers always
	 * get a non-null date.
	 */
	public Date getValidFromDate() {
		Date date = (Date)validFrom.getValue();
		return date==null?TimeUtil.getStartOfDay(new Date()):date;
	}

}
