/*
 * Adds a Swing action that, after the user has stored any pending undoable changes, opens a modal
 * calendar dialog extended with an area layer chooser, weekday selection and start/end dates, then
 * runs the server's overtakePlanningTours job with those choices. The calendar subclass enables
 * only days on which some area object of the chosen layer has a delivery round, and keeps the
 * start date and weekday selection in step with the selected day through refreshSettings. The job
 * runs through an asynchronous progress dialog that passes a token between its start and result
 * calls. Its result then leads to a success note, to a warning that can rerun the job with force,
 * or to an error panel.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.WeekdayPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.wage.AppearanceCalendarSelectionDialog;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.tour.OvertakeDeliveryTourResultDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SpringLayout;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The form controls are fields because expandMainComponent creates them while the dialog builds
 * itself. isValid, startAsynchronous and refreshSettings read them later, so they stay null until
 * the dialog's main component has been requested.
 */
public class OvertakePlanningAction extends AbstractAction {
	
	private static final long serialVersionUID = -8336739389809653530L;
	
	private ModelEnviroment modelEnviroment;
	private Component parent;
	private AreaLayerComboBox areaLayerComboBox;
	private WeekdayPane weekdayPane;
	private CalendarDatePicker startDate;
	private CalendarDatePicker endDate;
	private JCheckBox endDateActive;
	/**
	 * Holds the calendar dialog so that refreshSettings and the layer listener can reach it after
	 * actionPerformed has created it.
	 */
	private AppearanceCalendarSelectionDialog dialog;
	
	/**
	 * The label comes from a message key; parent is used later to find the owner window for every
	 * dialog this action opens.
	 */
	public OvertakePlanningAction(Component parent, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours"));
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The job needs a stored model, so any uncommitted or still undoable change must be stored
		// first, and only after the user confirms it.
		if (modelEnviroment.getUndoManager().hasCurrentTransactionChanges() ||
			modelEnviroment.getUndoManager().canUndo()) {
			// An open transaction is closed first so that storeTransactions also covers the
			// changes made in it.
			if (modelEnviroment.getUndoManager().isTransactionOpen()) {
				modelEnviroment.getUndoManager().finishTransaction("");
			}
	        Object question = ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.question");
	        switch (JOptionPane.showConfirmDialog(parent, 
	        		question, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
	            case JOptionPane.OK_OPTION:
	            	try {
	            		modelEnviroment.getUndoManager().storeTransactions();
	            	} catch (ValidateException ex) {
	            		modelEnviroment.getUndoManager().rollbackTransaction();
	            		ex.printStackTrace();
				        throw new RuntimeException(ex);
	            	}
	            	break;
	            // Cancel and closing the confirm dialog both end up here and abort the action
	            // without storing anything.
	            default:
	            	return;
	        }
		}
		Date now = new Date();
		// An anonymous subclass hooks validity, layout, the OK button and date listeners into the
		// application-modal calendar dialog.
		dialog = new AppearanceCalendarSelectionDialog(
				now,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
				parent,
				Dialog.ModalityType.APPLICATION_MODAL,
				now,
				null) {
			
			private static final long serialVersionUID = -8881750498123522010L;
			@Override
			protected boolean isValid(Date date) {
				AreaLayerModel areaLayer = areaLayerComboBox.getSelectedItem();
				if (super.isValid(date)) {
					AreaObjectModelImpl.attachDeliveryRoundRelations(CollectionUtil.iterableToList(areaLayer.iterableAreaObjects()));
					for (AreaObjectModel area : areaLayer.iterableAreaObjects()) {
						if (AreaObjectModelUtil.hasDeliveryRound(area, date)) {
							return true;
						}
					}
				}
				return false;
			}
			@Override
			protected Component getMainComponent() {
				Component main = super.getMainComponent();
				return expandMainComponent(main);
			}
			@Override
			protected Action getOkAction() {
				return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
					private static final long serialVersionUID = 1627584376837415150L;
					@Override
					public void actionPerformed(ActionEvent e) {
						// The calendar is closed before the possibly long job runs, so only the
						// progress dialog and the result messages remain on screen.
						dispose();
						execute(true);
					}
					// Runs the job without force when first is true. A null result means the job
					// failed or was not completed, and nothing more is shown. Missing deliverers
					// or multiple objects always lead to the error panel with no retry. Existing
					// single stops or multiple POIs only produce a question on the first run. For
					// example, a first run returning two single stops and no errors asks the user,
					// and Yes calls execute(false), which passes force=true.
					private void execute(boolean first) {
						OvertakeDeliveryTourResultDto overtakeDeliveryTourResultDto = overtakePlanningTours(getCurrentDay(),!first);
						if (overtakeDeliveryTourResultDto != null) {
							SortedSet<String> toursWithoutDeliverer = overtakeDeliveryTourResultDto.getToursWithoutDeliverer();
							SortedSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>> toursWithMultipleObjects = overtakeDeliveryTourResultDto.getToursWithMultipleObjects();
							if (toursWithoutDeliverer.isEmpty() && toursWithMultipleObjects.isEmpty()) {
								SortedSet<String> existingSingleStops = overtakeDeliveryTourResultDto.getExistingSingleStops();
								SortedSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>> multiplePois = 
										overtakeDeliveryTourResultDto.getToursWithMultiplePois();
								if (first && (!existingSingleStops.isEmpty() || !multiplePois.isEmpty())) {
									int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
											createForceQuestion(existingSingleStops, multiplePois),
											ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), 
											JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
									if (answer == JOptionPane.YES_OPTION) {
										execute(false);
									}
								} else {
									JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), 
											ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.successfull"),
									        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), 
									        JOptionPane.PLAIN_MESSAGE);
								}
							} else {
								Object errorMessage = createErrorMessage(toursWithoutDeliverer, toursWithMultipleObjects);
								JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), 
										errorMessage,
								        ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.error"), 
								        JOptionPane.PLAIN_MESSAGE);
							}
						}
					}
				};
			}
			@Override
			protected List<CalendarGui.DateSelectionListener> getDateSelectionListeners() {
				List<CalendarGui.DateSelectionListener> dateSelectionListeners = super.getDateSelectionListeners();
				List<CalendarGui.DateSelectionListener> listeners = 
						new ArrayList<CalendarGui.DateSelectionListener>(dateSelectionListeners.size() + 1);
				listeners.addAll(dateSelectionListeners);
				listeners.add(new CalendarGui.DateSelectionListener() {
					@Override
					public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
						refreshSettings();
					}
				});
				return listeners;
			}
		};
		// The current day is set and the dialog updated before refreshSettings runs, because
		// refreshSettings reads getCurrentDay.
		dialog.setCurrentDay(new Date());
		dialog.update();
		// The listener reacts only to later day changes, so the settings for the starting day are
		// filled in before the modal dialog is shown.
		refreshSettings();
		// The dialog is modal, so this call blocks until the OK action or closing disposes it.
		dialog.setVisible(true);
	}
	
	/**
	 * Builds a one-column SpringLayout panel for the force question. rowCount must match the
	 * number of components added for makeCompactGrid to work. It counts the header label, two rows
	 * for each non-empty section (label and scroll pane) and the closing label. With both sets
	 * non-empty that gives 1+2+2+1 = 6 rows.
	 */
	private Object createForceQuestion(
			SortedSet<String> existingSingleStops,
			SortedSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>> multiplePois) {
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.warning.deliveryTourWouldNotBeCreated")));
		int rowCount = 1;
		
		if (!existingSingleStops.isEmpty()) {
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.warning.stopsWithoutTourExisting")));
			JTextArea area = new JTextArea(5, 0);
			area.setText(StringUtil.implode(existingSingleStops, "\n"));
			area.setEditable(false);
			area.setCaretPosition(0);
			panel.add(new JScrollPane(area));
			rowCount += 2;
		}
		
		if (!multiplePois.isEmpty()) {
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.warning.toursWithMultiplePois")));
			// The hidden root holds one node per tour (element1). Areas without a POI (element2)
			// are listed under a shared node. Each pair in element3 is grouped by its first value,
			// with the second value as a leaf. For example, pairs (A,x), (A,y) and (B,z) give
			// nodes A[x,y] and B[z].
			DefaultMutableTreeNode root = new DefaultMutableTreeNode();
			multiplePois.forEach(tripel->{
				DefaultMutableTreeNode tourNode = new DefaultMutableTreeNode(tripel.getElement1());
				SortedSet<String> nullObjectAreas = tripel.getElement2();
				if (!nullObjectAreas.isEmpty()) {
					DefaultMutableTreeNode choiceNode = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.warning.noPoi"));
					nullObjectAreas.forEach(area->{
						choiceNode.add(new DefaultMutableTreeNode(area));
					});
					tourNode.add(choiceNode);
				}
				// The map is created anew for each tour, so the same first value in two tours gets
				// a separate node under each tour.
				Map<String, DefaultMutableTreeNode> choiceNodeMap = new HashMap<>();
				tripel.getElement3().forEach(tupel->{
					String choice = tupel.getElement1();
					DefaultMutableTreeNode choiceNode = choiceNodeMap.get(choice);
					if (choiceNode == null) {
						choiceNode = new DefaultMutableTreeNode(choice);
						choiceNodeMap.put(choice, choiceNode);
						tourNode.add(choiceNode);
					}
					choiceNode.add(new DefaultMutableTreeNode(tupel.getElement2()));
				});
				root.add(tourNode);
			});
			DefaultTreeModel treeModel = new DefaultTreeModel(root);
			JTree tree = new JTree(treeModel);
			tree.setRootVisible(false);
			// Expanding a row inserts its children as new rows, and getRowCount is re-read on each
			// pass, so the nested nodes are expanded as well and the tree opens fully.
			for (int i=0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
			panel.add(new JScrollPane(tree));
			rowCount += 2;
		}
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.warning.continueAnyway")));
		rowCount += 1;
		// Lay out the panel.
		PeppergisGuiConstants.makeCompactGrid(panel,
				rowCount, 1); //rows, cols
		return panel;
	}
	
	/**
	 * Uses the same layout as createForceQuestion but has no header or closing label, so rowCount
	 * starts at 0. It is called only when at least one set is non-empty. With only tours without a
	 * deliverer, for example, the grid gets 2 rows.
	 */
	private Object createErrorMessage(SortedSet<String> toursWithoutDeliverer,
			SortedSet<Tripel<String, SortedSet<String>, SortedSet<Tupel<String, String>>>> toursWithMultipleObjects) {
		JPanel panel = new JPanel(new SpringLayout());
		int rowCount = 0;
		
		if (!toursWithoutDeliverer.isEmpty()) {
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.error.toursWithoutDeliverer")));
			JTextArea area = new JTextArea(5, 0);
			area.setText(StringUtil.implode(toursWithoutDeliverer, "\n"));
			area.setEditable(false);
			area.setCaretPosition(0);
			panel.add(new JScrollPane(area));
			rowCount += 2;
		}
		
		if (!toursWithMultipleObjects.isEmpty()) {
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.error.toursWithMultipleObjects")));
			DefaultMutableTreeNode root = new DefaultMutableTreeNode();
			toursWithMultipleObjects.forEach(tripel->{
				DefaultMutableTreeNode tourNode = new DefaultMutableTreeNode(tripel.getElement1());
				SortedSet<String> nullObjectAreas = tripel.getElement2();
				if (!nullObjectAreas.isEmpty()) {
					DefaultMutableTreeNode choiceNode = new DefaultMutableTreeNode(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours.error.noObject"));
					nullObjectAreas.forEach(area->{
						choiceNode.add(new DefaultMutableTreeNode(area));
					});
					tourNode.add(choiceNode);
				}
				Map<String, DefaultMutableTreeNode> choiceNodeMap = new HashMap<>();
				tripel.getElement3().forEach(tupel->{
					String choice = tupel.getElement1();
					DefaultMutableTreeNode choiceNode = choiceNodeMap.get(choice);
					if (choiceNode == null) {
						choiceNode = new DefaultMutableTreeNode(choice);
						choiceNodeMap.put(choice, choiceNode);
						tourNode.add(choiceNode);
					}
					choiceNode.add(new DefaultMutableTreeNode(tupel.getElement2()));
				});
				root.add(tourNode);
			});
			DefaultTreeModel treeModel = new DefaultTreeModel(root);
			JTree tree = new JTree(treeModel);
			tree.setRootVisible(false);
			for (int i=0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
			panel.add(new JScrollPane(tree));
			rowCount += 2;
		}
		// Lay out the panel.
		PeppergisGuiConstants.makeCompactGrid(panel,
				rowCount, 1); //rows, cols
		return panel;
	}

	/**
	 * Creates the form controls, stores them in the fields, and places the calendar under the
	 * start date picker. The layer list is limited to the four generation types below.
	 */
	private Component expandMainComponent(Component main) {
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		
		areaLayerComboBox = new AreaLayerComboBox(
				modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(
						new AreaObjectGenInfoDiscriminator[]{
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND
						}),
						false);
		weekdayPane = new WeekdayPane();
		startDate = new CalendarDatePicker();
		endDate = new CalendarDatePicker();
		endDateActive = new JCheckBox();
		JPanel result = new JPanel(new BorderLayout());
		
		JPanel north = new JPanel(new SpringLayout());
		JLabel n0 = new JLabel(mr.resolveMessage("messages.area.layer"));
		north.add(n0);
		north.add(areaLayerComboBox);
		JLabel n2 = new JLabel(mr.resolveMessageForEnum(WeekDay.class));
		north.add(n2);
		north.add(weekdayPane);
		SpringUtilities.makeCompactGrid(north, 2, 5);
		
		result.add(north, BorderLayout.NORTH);
		
		JPanel center = new JPanel(new SpringLayout());
		JPanel c0 = new JPanel(new BorderLayout());
		JLabel c0n = new JLabel(mr.resolveMessage("messages.default.startDate"));
		c0.add(c0n, BorderLayout.NORTH);
		center.add(c0);
		JPanel c1 = new JPanel(new BorderLayout());
		c1.add(startDate, BorderLayout.NORTH);
		c1.add(main, BorderLayout.CENTER);
		center.add(c1);
		JPanel c2 = new JPanel(new BorderLayout());
		JLabel c2n = new JLabel(mr.resolveMessage("messages.default.endDate"));
		c2.add(c2n, BorderLayout.NORTH);
		center.add(c2);
		JPanel c3 = new JPanel(new BorderLayout());
		JPanel c3c = new JPanel(new FlowLayout());
		c3c.add(endDateActive);
		c3c.add(endDate);
		c3.add(c3c, BorderLayout.NORTH);
		center.add(c3);
		SpringUtilities.makeCompactGrid(center, 4, 5);
		
		result.add(center, BorderLayout.CENTER);
		
		// The three row labels get one shared width so that the north and center grids line up.
		WidthUnifier wu = new WidthUnifier();
		wu.add(n0);
		wu.add(n2);
		wu.add(c0n);
		wu.unifyWidth();
		
		// The start date only mirrors the calendar day through refreshSettings, so it stays
		// disabled. The end date can be edited only while its checkbox is selected.
		startDate.setEnabled(false);
		endDate.setEnabled(false);
		endDateActive.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				endDate.setEnabled(endDateActive.isSelected());
			}
		});
		areaLayerComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Validity of each day depends on the selected layer, so the dialog is repainted
				// to redraw which days can be chosen.
				dialog.repaint(1L);
			}
		});
		
		return result;
	}


	/**
	 * startAsynchronous starts the job and returns a token, which getAsynchronousDto then uses to
	 * fetch the result. The end date is sent only while its checkbox is selected, otherwise null.
	 * Returns null after showing any exception, and also when the second element of run's result
	 * is true.
	 */
	private OvertakeDeliveryTourResultDto overtakePlanningTours(Date date, boolean force) {
		AbstractAsynchronousDialog<OvertakeDeliveryTourResultDto> dialog = 
				new AbstractAsynchronousDialog<OvertakeDeliveryTourResultDto>(
						SwingUtils.findWindowParent(parent),
				        ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours"), 
				        ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.overtakePlanningTours"), 
				        1,
				        false,
				        modelEnviroment) {
			
			private static final long serialVersionUID = 3861041079131589946L;
			@Override
			protected AsynchronousDto<OvertakeDeliveryTourResultDto> getAsynchronousDto(String token) {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().getOvertakePlanningToursResult(token);
			}

			@Override
			protected String startAsynchronous() {
				return modelEnviroment
						.getAllCaller()
						.getAsynchronousCaller()
						.overtakePlanningTours(
								date, 
								areaLayerComboBox.getSelectedItem(),
								endDateActive.isSelected() ? endDate.getSelectedItem() : null,
								weekdayPane.getSelectedWeekDays(),
								force);
			}

		};
		
		Tupel<OvertakeDeliveryTourResultDto, Boolean> result;
		try {
			result = dialog.run();
		} catch (Exception ex) {
			Image imageIcon;
			try {
				// The icon for the exception dialog is loaded from the classpath, and a read
				// failure is rethrown unchecked.
				imageIcon = ImageIO.read(OvertakePlanningAction.class.getResourceAsStream("/images/pepper.png"));
			} catch (IOException ioEx) {
				throw new RuntimeException(ioEx);
			}
			ExceptionMessageDialog exceptionMessageDialog =
					new ExceptionMessageDialog(
							SwingUtils.findWindowParent(parent),
							ex,
							imageIcon);
			exceptionMessageDialog.setVisible(true);
			return null;
		}
		return result.getElement2().booleanValue() ? null : result.getElement1();
	}

	/**
	 * Shows the current day in the start date picker and adds its weekday to the weekday
	 * selection, keeping earlier choices. That weekday is then locked and every other day enabled.
	 * For example, moving from Wednesday to Thursday leaves {Wed, Thu} selected, unlocks Wednesday
	 * and locks Thursday.
	 */
	private void refreshSettings() {
		// select day
		Date currentDay = dialog.getCurrentDay();
		startDate.setSelectedItem(currentDay);
		// select week day
		WeekDay weekDay = WeekDay.getWeekDay(currentDay);
		// The set returned by getSelectedWeekDays is changed here and then written back through
		// setSelectedWeekDays.
		Set<WeekDay> set = weekdayPane.getSelectedWeekDays();
		set.add(weekDay);
		weekdayPane.setSelectedWeekDays(set);
		// enable week day
		Set<WeekDay> enableSet = EnumSet.allOf(WeekDay.class);
		enableSet.remove(weekDay);
		weekdayPane.setEnablings(enableSet);
		
	}

}
