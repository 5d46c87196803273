/*
 * Builds the form for entering a new dated history entry of a subscription product: the valid-from
 * day, price, minimum duration, retention increase, cancellation period, premium and the assigned
 * product entities. The constructor reads the product's existing histories and blocks their
 * valid-from days in the calendar. It then prefills the fields from the history with the latest
 * valid-from date. Listeners on the duration and cancellation unit boxes retune the spinner
 * limits, and four arrow buttons move entities between the assigned and available lists. A caller
 * is expected to run checkValidity and, when it returns null, read the entered values through the
 * getters.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.product;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.type.CalendarUnit;
import de.alrevio.util.comparator.ComparatorUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.ralsarix.util.datatypes.Tripel;

public class ProductHistoryPane extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Upper bounds for the cancellation spinner, one for each unit its listener handles. The
	 * retention spinner only ever offers months, so it has a single bound.
	 */
	private static final int MAX_CANCELLATION_WEEKS = 13;
	private static final int MAX_CANCELLATION_MONTHS = 3;
	private static final int MAX_RETENTION_MONTHS = 12;
	
	/**
	 * Maxima of the minimum-duration spinner for each duration unit. The unit box listener swaps
	 * them in. The spinner starts with the year limit because YEAR is the preselected unit.
	 */
	private static final int LIMIT_MIN_DAYS = 732;
	private static final int LIMIT_MIN_WEEKS = 104;
	private static final int LIMIT_MIN_MONTHS = 24;
	private static final int LIMIT_MIN_YEARS = 2;
	

	/**
	 * Money field prefilled with the newest history's Integer price. getPrice casts its value back
	 * to Integer. Its value is null while nothing has been set or entered.
	 */
	private JFormattedTextField price;
	/**
	 * Chosen valid-from day. It starts as the day after the newest history, never earlier than
	 * now, and is replaced by the normalized calendar selection on each change.
	 */
	private Date date;
	
	private JSpinner minDurationSpinner;
	private JSpinner cancellationPeriodSpinner;
	private JSpinner retentionSpinner;
	private EnumComboBox<CalendarUnit> unitBox;
	private EnumComboBox<CalendarUnit> cancellationUnitBox;
	private EnumComboBox<CalendarUnit> retentionUnitBox;
	/**
	 * Assigned entities. getProductEntities returns them, and checkValidity requires at least one.
	 */
	private JList<SubscriptionProductEntityModel> trueList;
	private DefaultListModel<SubscriptionProductEntityModel> trueListModel;

	/**
	 * Entities of the product that are not assigned to the new history.
	 */
	private JList<SubscriptionProductEntityModel> falseList;
	private DefaultListModel<SubscriptionProductEntityModel> falseListModel;
	private AbstractModelComboBox<PremiumModel> premium;
	/**
	 * Day tripels of every existing history's valid-from date. The calendar is given them as
	 * unselectable, and checkValidity rejects a date that falls on one, so the pane does not
	 * accept a second history starting on the same day.
	 */
	private Set<Tripel<Integer, Integer, Integer>> unallowedDates;
	
	/**
	 * Everything is built in buildLayout, where the null layout passed to super is replaced by a
	 * GroupLayout.
	 */
	public ProductHistoryPane(SubscriptionProductModel model, List<PremiumModel> premiums, List<SubscriptionProductEntityModel> productEntities, final ModelEnviroment modelEnviroment) {
		super(null);
		buildLayout(model, premiums, productEntities, modelEnviroment);
	}
	
	private void buildLayout(SubscriptionProductModel model, List<PremiumModel> premiums, List<SubscriptionProductEntityModel> productEntities, final ModelEnviroment modelEnviroment) {
		// One pass both collects the blocked days and keeps the history with the latest
		// valid-from. Because before() is strict, among histories sharing the latest date the
		// first one iterated is kept.
		unallowedDates = new HashSet<Tripel<Integer, Integer, Integer>>();
		SubscriptionProductHistoryModel newestHistory = null;
		for (SubscriptionProductHistoryModel history: model.iterableHistories()) {
			unallowedDates.add(TimeUtil.getDateTripel(history.getValidFrom()));
			if (
					newestHistory == null 
					|| newestHistory.getValidFrom().before(history.getValidFrom())
			) newestHistory = history; 
		}
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
		MessageResolver res = ModelEnviroment.getMessageResolver();
		price = new JFormattedTextField(new DefaultIntegerMoneyFormat(modelEnviroment));
		// minDate is the current moment and serves as the calendar's lower bound.
		Date minDate = new Date();
		Date currentDate;
		if (null == newestHistory) {
			currentDate = minDate;
		} else {
			// Default start is one day after the newest history, raised to now if that day is
			// already past. E.g. a newest history valid from ten days ago yields now, while one
			// valid from tomorrow yields the day after tomorrow.
			currentDate = TimeUtil.add(newestHistory.getValidFrom(), Calendar.DAY_OF_YEAR, 1);
			currentDate = ComparatorUtil.max(minDate, currentDate);
		}
		final CalendarGui calendarGui = new CalendarGui();
		// The calendar gets minDate as lower bound, null as upper bound and the blocked days. Its
		// listener writes each selection, normalized by TimeUtil, into date, which the getter and
		// checkValidity read.
		JPanel validFrom = calendarGui.createCalendarGui(true, minDate, null, unallowedDates, new CalendarGui.DateSelectionListener() {
			
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				ProductHistoryPane.this.date = TimeUtil.normalize(calendarGui.getCurrentDate());
			}
		});
		validFrom.setBorder(BorderFactory.createEtchedBorder());
		// Assigned after the calendar is built, so if the calendar reports a selection while being
		// created, this line overrides it and date starts at the computed default.
		date = currentDate;
		int min = 0;
		int value = 0;
		int stepSize = 1;
		// All three spinners start at 0 with step 1. The minimum-duration maximum starts at the
		// year limit to match the preselected YEAR unit.
		final SpinnerNumberModel minDurationModel = new SpinnerNumberModel( value, min, LIMIT_MIN_YEARS, stepSize );
		final SpinnerNumberModel cancellationModel = new SpinnerNumberModel( value, min, MAX_CANCELLATION_MONTHS, stepSize );
		final SpinnerNumberModel retentionModel = new SpinnerNumberModel( value, min, MAX_RETENTION_MONTHS, stepSize );
		minDurationSpinner = new JSpinner(minDurationModel);
		cancellationPeriodSpinner = new JSpinner(cancellationModel);
		retentionSpinner = new JSpinner(retentionModel);
		unitBox = new EnumComboBox<CalendarUnit>(CalendarUnit.class, false);
		// Cancellation offers the CalendarUnit constants from WEEK through MONTH in declaration
		// order, and retention offers only MONTH, so the retention box needs no listener.
		cancellationUnitBox = new EnumComboBox<CalendarUnit>(CalendarUnit.class, false, EnumSet.range(CalendarUnit.WEEK, CalendarUnit.MONTH));		
		retentionUnitBox = new EnumComboBox<CalendarUnit>(CalendarUnit.class, false, EnumSet.of(CalendarUnit.MONTH));		
		unitBox.setSelectedValue(CalendarUnit.YEAR);
		cancellationUnitBox.setSelectedValue(CalendarUnit.MONTH);
		retentionUnitBox.setSelectedValue(CalendarUnit.MONTH);
		// On each newly selected duration unit, sets the spinner maximum for that unit and clamps
		// the current value to it. E.g. 20 with MONTH, switched to YEAR, leaves max 2 and value 2,
		// and switching back to MONTH keeps 2. A unit outside the four cases leaves the model
		// unchanged.
		unitBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only the SELECTED half of a change is handled; the DESELECTED event for the old
				// item is ignored.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Integer val = (Integer) minDurationModel.getValue();
					switch(
						ProductHistoryPane.this.unitBox.getSelectedValue()
					) {
						case DAY:
							minDurationModel.setMaximum(LIMIT_MIN_DAYS);
							minDurationModel.setValue(Math.min(val, LIMIT_MIN_DAYS));
							break;
						case MONTH:
							minDurationModel.setMaximum(LIMIT_MIN_MONTHS);
							minDurationModel.setValue(Math.min(val, LIMIT_MIN_MONTHS));
							break;
						case WEEK:
							minDurationModel.setMaximum(LIMIT_MIN_WEEKS);
							minDurationModel.setValue(Math.min(val, LIMIT_MIN_WEEKS));
							break;
						case YEAR:
							minDurationModel.setMaximum(LIMIT_MIN_YEARS);
							minDurationModel.setValue(Math.min(val, LIMIT_MIN_YEARS));
							break;
						default:
							break;
					}
				}
			}
		});
		// Same clamping for the cancellation period. E.g. 10 weeks switched to MONTH becomes 3,
		// and 2 months switched to WEEK stays 2 under a maximum of 13. Other units fall to default
		// and leave the model as it is.
		cancellationUnitBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Integer val = (Integer) cancellationModel.getValue();
					switch(
						ProductHistoryPane.this.cancellationUnitBox.getSelectedValue()
					) {
	
						case MONTH:
							cancellationModel.setMaximum(MAX_CANCELLATION_MONTHS);
							cancellationModel.setValue(Math.min(val, MAX_CANCELLATION_MONTHS));
							break;
						case WEEK:
							cancellationModel.setMaximum(MAX_CANCELLATION_WEEKS);
							cancellationModel.setValue(Math.min(val, MAX_CANCELLATION_WEEKS));
							break;
						default:
							break;
					}
				}
			}
		});
		// Premium box built over the given list; entries display as key, dash, name.
		premium = new AbstractModelComboBox<PremiumModel>(premiums, true) {
			private static final long serialVersionUID = 1L;
			@Override
			protected String getStringRepresentation(PremiumModel t) {
				return t.getKey() + " - " + t.getName();
			}
		};
		// The assignment inside each constructor call also stores the list model in a field, so
		// the buttons and getters edit and read it directly.
		trueList = new JList<SubscriptionProductEntityModel>(trueListModel = new DefaultListModel<SubscriptionProductEntityModel>());
		falseList = new JList<SubscriptionProductEntityModel>(falseListModel = new DefaultListModel<SubscriptionProductEntityModel>());
		trueList.setCellRenderer(new ProductEntityCellRenderer());
		falseList.setCellRenderer(new ProductEntityCellRenderer());
		// Entities linked to the newest history. The set stays empty when there is no history, so
		// every entity then starts as available.
		Set<SubscriptionProductEntityModel> set = new HashSet<SubscriptionProductEntityModel>();
		if (newestHistory != null) {
			Integer minDuration = newestHistory == null ? 1 : newestHistory.getMinDuration();
			minDurationSpinner.setValue(minDuration);
			// From here on, values and units are copied only when non-null, so a missing one keeps
			// the default chosen above: 0, the YEAR or MONTH unit, or an empty price.
			Integer cancellationPeriod = newestHistory.getCancellationPeriod();
			if (cancellationPeriod != null) {
				cancellationPeriodSpinner.setValue(cancellationPeriod);
			}
			Integer retention = newestHistory.getRetention();
			if (retention != null) {
				retentionSpinner.setValue(retention);
			}
			CalendarUnit durationUnit = newestHistory.getDurationUnit();
			if (durationUnit != null) {
				unitBox.setSelectedValue(durationUnit);
			}
			CalendarUnit cancellationPeriodUnit = newestHistory.getCancellationPeriodUnit();
			if (cancellationPeriodUnit != null) {
				cancellationUnitBox.setSelectedValue(cancellationPeriodUnit);
			}
			CalendarUnit retentionUnit = newestHistory.getRetentionUnit();
			if (retentionUnit != null) {
				retentionUnitBox.setSelectedValue(retentionUnit);
			}
			premium.setSelectedValue(newestHistory.getPremium());
			Integer modelPrice = newestHistory.getPrice();
			if (modelPrice != null) {
				price.setValue(modelPrice);
			}
			// Collects the entity of every relation. The split below relies on equals and hashCode
			// of SubscriptionProductEntityModel, since set.contains uses them.
			for (SubscriptionProductEntityRelationModel rel: newestHistory.iterableProductEntityRelations()) {
				set.add(rel.getProductEntity());
			}
		}
		// Splits the product's entities in their given order: linked ones go to the assigned list
		// and all others to the available list.
		for (SubscriptionProductEntityModel entity: productEntities) {
			if (set.contains(entity)) {
				trueListModel.addElement(entity);
			} else {
				falseListModel.addElement(entity);
			}
		}
		JLabel validFromLabel = new JLabel(res.resolveMessage("messages.default.validFrom"));
		JLabel priceLabel = new JLabel(res.resolveMessage("messages.default.price"));
		JLabel minDurationLabel = new JLabel(res.resolveMessage("messages.default.minimumDuration"));
		JLabel premiumLabel = new JLabel(res.resolveMessage("messages.product.premium"));
		JLabel availableLabel = new JLabel(res.resolveMessage("messages.product.productEntities.available"));
		JLabel assignedLabel = new JLabel(res.resolveMessage("messages.product.productEntities.assigned"));
		JLabel cancellationLabel = new JLabel(res.resolveMessage("messages.product.cancellationPeriod"));
		JLabel retentionLabel = new JLabel(res.resolveMessage("messages.product.retentionIncrease"));
	
		JScrollPane trueScroll = new JScrollPane(trueList);
		JScrollPane falseScroll = new JScrollPane(falseList);
		
		// Icons are loaded as classpath resources through DayPane's class and scaled to 20 pixels
		// for the move-all buttons and 16 for the single-move ones.
		JButton leftAll = new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/left-double.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		leftAll.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Moves every available entity to assigned, removing from the end so the remaining
				// indices stay valid. The moved entities are appended in reverse, e.g. available
				// [A, B, C] appends C, B, A.
				for (int i = falseListModel.size() - 1; i >= 0; i--) {
					trueListModel.addElement(falseListModel.remove(i));
				}
			}
		});
		JButton leftOne = new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/left-arrow.png")).getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		leftOne.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Iterates the selection list JList builds before any change, so removing each
				// moved entity from the model does not disturb the loop. Moved entities go to the
				// end of the assigned list.
				for (SubscriptionProductEntityModel model: falseList.getSelectedValuesList()) {
					
					trueListModel.addElement(model);
					falseListModel.removeElement(model);
				}
			}
		});
		JButton rightAll = new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/right-double.png")).getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		rightAll.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Mirror of the move-all-left action: empties the assigned list into the available
				// one, again working from the end.
				for (int i = trueListModel.size() - 1; i >= 0; i--) {
					falseListModel.addElement(trueListModel.remove(i));
				}
			}
		});
		JButton rightOne = new JButton(new ImageIcon(new ImageIcon(DayPane.class.getResource("/images/icons/right-arrow.png")).getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		rightOne.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Mirror of the single-move-left action for the entities selected in the assigned
				// list.
				for (SubscriptionProductEntityModel model: trueList.getSelectedValuesList()) {
					falseListModel.addElement(model);
					trueListModel.removeElement(model);
				}
			}
		});

		// pref is passed as minimum, preferred and maximum size in the vertical group, pinning
		// those components to their preferred height.
		int pref = GroupLayout.PREFERRED_SIZE;
		// Both list scroll panes are registered here, and unifyWidth runs at the end of this
		// method after both layout groups are set.
		WidthUnifier widthUnifier = new WidthUnifier();
		widthUnifier.add(falseScroll);
		widthUnifier.add(trueScroll);
        // Horizontally the layout has four parts: the form column with the calendar above and the
        // labels beside their inputs, then the assigned list, the arrow button column and the
        // available list.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGroup(
                        layout.createParallelGroup()
                                .addComponent(validFromLabel)
                                .addComponent(validFrom)
                                .addGroup(
                                		layout.createSequentialGroup()
                                    .addGroup(
	                                    	layout.createParallelGroup()
	                                    		.addComponent(priceLabel)
	                                    		.addComponent(minDurationLabel)
	                                    		.addComponent(premiumLabel)
                                    			.addComponent(retentionLabel)
                                            	.addComponent(cancellationLabel)                                    		
	                                )
                                    .addGroup(
                                    		layout.createParallelGroup()
	                                    		.addComponent(price)
	                                    		.addGroup(
                                            		layout.createSequentialGroup()
                                                    			.addComponent(minDurationSpinner)
                                                    			.addComponent(unitBox)
                                            	)
                                            	.addGroup(
                                            		layout.createSequentialGroup()
                                                			.addComponent(retentionSpinner)
                                                			.addComponent(retentionUnitBox)
                                            	)
                                            	.addGroup(
                                            		layout.createSequentialGroup()
                                                			.addComponent(cancellationPeriodSpinner)
                                                			.addComponent(cancellationUnitBox)
                                            	)
	                                    		.addComponent(premium)
	                                )
                        )
                        
                )
                .addGroup(
                		layout.createParallelGroup()
							.addComponent(assignedLabel)
                        	.addComponent(trueScroll)
                )
                .addGroup(
                		layout.createParallelGroup()
                			.addComponent(rightAll)
                			.addComponent(rightOne)
                			.addComponent(leftOne)
                			.addComponent(leftAll)
                )
                .addGroup(
                		layout.createParallelGroup()
							.addComponent(availableLabel)
                        	.addComponent(falseScroll)
                )
		);
        // Vertically the form stack and the list block sit side by side, centred. Each form row
        // aligns its label with its input, and the arrow buttons stack centred between the two
        // lists.
        layout.setVerticalGroup(
        		layout.createParallelGroup(Alignment.CENTER)
        		.addGroup(
        				layout.createSequentialGroup()
	                        .addComponent(validFromLabel)
	                        .addComponent(validFrom, pref, pref, pref)
	                        .addGroup(
	                    		layout.createParallelGroup()
		                    		.addComponent(priceLabel)
		                    		.addComponent(price, pref, pref, pref)
                        	)
        				    .addGroup(
	                            	layout.createParallelGroup(Alignment.CENTER)
	                                		.addComponent(minDurationLabel)
	                                		.addComponent(minDurationSpinner, pref, pref, pref)
	                                		.addComponent(unitBox, pref, pref, pref)
                        	)
        					.addGroup(
	                            	layout.createParallelGroup(Alignment.CENTER)
	                                		.addComponent(retentionLabel)
	                                		.addComponent(retentionSpinner, pref, pref, pref)
	                                		.addComponent(retentionUnitBox, pref, pref, pref)
                        	)
        					.addGroup(
	                            	layout.createParallelGroup(Alignment.CENTER)
	                                		.addComponent(cancellationLabel)
	                                		.addComponent(cancellationPeriodSpinner, pref, pref, pref)
	                                		.addComponent(cancellationUnitBox, pref, pref, pref)
                        	)
        					.addGroup(
                        		layout.createParallelGroup()
                            		.addComponent(premiumLabel)
                            		.addComponent(premium, pref, pref, pref)
	                        )
                       )
                       .addGroup(
                    		layout.createSequentialGroup()
                    			.addGroup(
                					layout.createParallelGroup()
                    					.addComponent(assignedLabel)
                    					.addComponent(availableLabel)
        					)
        					.addGroup(
        						layout.createParallelGroup(Alignment.CENTER)
        							.addComponent(trueScroll)
        							.addGroup(
        									layout.createSequentialGroup()
				                    			.addComponent(rightAll)
				                    			.addComponent(rightOne)
				                    			.addComponent(leftOne)
				                    			.addComponent(leftAll)
        							)
        							.addComponent(falseScroll)
        					)
                       	)

        );
        widthUnifier.unifyWidth();
	}
	
	/**
	 * Renders each entity as token, dash, name; any other value keeps the default label text.
	 */
	private class ProductEntityCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;
		
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof SubscriptionProductEntityModel && comp instanceof JLabel) {
				SubscriptionProductEntityModel entity = (SubscriptionProductEntityModel) value;
				((JLabel) comp).setText(entity.getToken() + " - " + entity.getName());
			}
			return comp;
		}
	}
	
	/**
	 * Falls back to the start of today when no date is held.
	 */
	public Date getValidFromDate() {
		return date == null ? TimeUtil.getStartOfDay(new Date()) : date;
	}
	/**
	 * These getters read the live controls, so they reflect the state at call time. checkValidity
	 * rejects null units, null spinner values and an empty assigned list.
	 */
	public Integer getMinDuration() {
		return (Integer) minDurationSpinner.getValue();
	}
	public CalendarUnit getUnit() {
		return unitBox.getSelectedValue();
	}
	public Integer getRetention() {
		return (Integer) retentionSpinner.getValue();
	}
	public CalendarUnit getRetentionUnit() {
		return retentionUnitBox.getSelectedValue();
	}
	public Integer getCancellationPeriod() {
		return (Integer) cancellationPeriodSpinner.getValue();
	}
	public CalendarUnit getCancellationUnit() {
		return cancellationUnitBox.getSelectedValue();
	}
	public PremiumModel getPremium() {
		return premium.getSelectedItem();
	}
	/**
	 * Copies the assigned list, in display order, into a new list, so later moves in the pane do
	 * not alter what was returned.
	 */
	public Collection<SubscriptionProductEntityModel> getProductEntities(){
		int size = trueListModel.getSize();
		List<SubscriptionProductEntityModel> result = new ArrayList<SubscriptionProductEntityModel>( size );
		for( int i = 0; i < size; i++ ) {
			result.add(trueListModel.getElementAt( i ));
		}
		return result;
	}
	public Integer getPrice() {
		return (Integer) price.getValue();
	}
	
	/**
	 * Returns null when the input passes, otherwise a localized message. The date check comes
	 * first, so a null or blocked day is reported even when other fields are also missing. Apart
	 * from non-null units and spinner values, the check requires at least one assigned entity;
	 * price and premium are not checked here.
	 */
	public String checkValidity() {
		String message = null;
		if (date == null
			|| unallowedDates.contains(TimeUtil.getDateTripel(date))) {
			message = 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date") 
				+ " " 
				+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.invalid");
		} else if (
			unitBox.getSelectedValue() == null
			|| minDurationSpinner.getValue() == null
			|| trueList.getModel().getSize() <= 0
			|| retentionUnitBox.getSelectedValue() == null
			|| retentionSpinner.getValue() == null
			|| cancellationUnitBox.getSelectedValue() == null
			|| cancellationPeriodSpinner.getValue() == null
			
		) {
			message =
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inputIncomplete");
		}
		
		return message;
	}
}
