/*
 * A modal dialog for viewing and editing area delivery round models, showing one of them at a
 * time. For that model it lists the delivery round assigned to each week day, plus a list of dated
 * replacement rounds that can be added, removed and edited. The constructor collects every model's
 * replacements into replacementMap. getMainComponent builds the week-day buttons and the
 * replacement area, and fillValues fills that area for the model at currentIndex, building each
 * row panel once and caching it. The arrow buttons call next, which moves currentIndex cyclically
 * and rebuilds the content. close sorts and checks the replacements of all models; for a
 * replacement whose round carries no product other than letters, it asks for a substitute area
 * object and moves the matching letters to it.
 */
package de.alrevio.peppergis.client.deliveryRound;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.FilteredListSelectorPane;
import de.alrevio.peppergis.client.gui.common.ValueDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaDeliveryRoundModel;
import de.alrevio.peppergis.client.model.area.AreaDeliveryRoundReplacementModel;
import de.alrevio.peppergis.client.model.area.AreaDeliveryRoundReplacementModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Changes are made directly on the models: replacements are created, deleted and reassigned as the
 * user acts. close reports through its return value whether the replacements pass the checks.
 */
public class AreaDeliveryRoundDialog extends AbstractCommonDialog implements ValueDialog {

	private static final long serialVersionUID = 2576033337420398345L;

	/**
	 * The area rounds the dialog pages through. An empty list would make the get(currentIndex)
	 * calls in getMainComponent and fillValues throw.
	 */
	private List<AreaDeliveryRoundModel> areaDeliveryRounds;

	/**
	 * Index of the displayed area round; next keeps it within 0 to size - 1 by wrapping.
	 */
	private int currentIndex = 0;

	/**
	 * Handed to each replacement's start and end text field; createAndShow always passes true.
	 */
	private boolean editable;

	/**
	 * For each area round, its replacements sorted by start time, each paired with its row panel.
	 * The panel is null until fillValues first builds it.
	 */
	private Map<AreaDeliveryRoundModel, List<Tupel<AreaDeliveryRoundReplacementModel, JPanel>>> replacementMap;

	/**
	 * Created anew by each getMainComponent call, so fillValues always fills the box of the panel
	 * currently shown.
	 */
	private Box replacementBox;

	public AreaDeliveryRoundDialog(List<AreaDeliveryRoundModel> areaDeliveryRounds, boolean editable, ModelEnviroment modelEnviroment, Window parent) {
		// The dialog is application-modal, so setVisible in createAndShow blocks until the dialog
		// is closed.
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.area")/* title */, Dialog.ModalityType.APPLICATION_MODAL);
		this.replacementMap = new HashMap<AreaDeliveryRoundModel, List<Tupel<AreaDeliveryRoundReplacementModel, JPanel>>>();
		this.areaDeliveryRounds = areaDeliveryRounds;

		// Every area round gets a list, even an empty one, so replacementMap.get never returns
		// null for the rounds passed in.
		for (AreaDeliveryRoundModel areaDeliveryRound : areaDeliveryRounds) {
			List<Tupel<AreaDeliveryRoundReplacementModel, JPanel>> replacementList = new ArrayList<Tupel<AreaDeliveryRoundReplacementModel, JPanel>>();
			replacementMap.put(areaDeliveryRound, replacementList);

			// Replacements missing a start or end time are deleted and left out. Every listed
			// entry therefore has both, which sortReplacements and fillValues rely on.
			for (AreaDeliveryRoundReplacementModel replacement : areaDeliveryRound.iterableReplacements()) {
				if (replacement.getStartTime() == null || replacement.getEndTime() == null) {
					replacement.delete();
					continue;
				}
				replacementList.add(new Tupel<AreaDeliveryRoundReplacementModel, JPanel>(replacement, null));
			}
		}
		this.editable = editable;
	}

	@Override
	protected Component getMainComponent() {
		// Captured by the anonymous actions below, so the + and - buttons act on the round that
		// was shown when this panel was built; next rebuilds the panel to switch rounds.
		final AreaDeliveryRoundModel areaDeliveryRound = areaDeliveryRounds.get(currentIndex);
		// Seven day rows plus the replacement row make the 8-by-2 grid laid out by makeCompactGrid
		// further down.
		JPanel pane = new JPanel(new SpringLayout());
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.monday")));
		pane.add(createDeliveryRoundButton(areaDeliveryRound.getMonday(), WeekDay.MONDAY));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.tuesday")));
		pane.add(createDeliveryRoundButton(areaDeliveryRound.getTuesday(), WeekDay.TUESDAY));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.wednesday")));
		pane.add(createDeliveryRoundButton(areaDeliveryRound.getWednesday(), WeekDay.WEDNESDAY));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.thursday")));
		pane.add(createDeliveryRoundButton(areaDeliveryRound.getThursday(), WeekDay.THURSDAY));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.friday")));
		pane.add(createDeliveryRoundButton(areaDeliveryRound.getFriday(), WeekDay.FRIDAY));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.saturday")));
		pane.add(createDeliveryRoundButton(areaDeliveryRound.getSaturday(), WeekDay.SATURDAY));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.date.sunday")));
		pane.add(createDeliveryRoundButton(areaDeliveryRound.getSunday(), WeekDay.SUNDAY));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.replacement")));

		JPanel buttonPane = new JPanel(new GridLayout(1, 2));
		final JButton remove = new JButton(new AbstractAction() {
			private static final long serialVersionUID = -1185768197035957154L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// fillValues has sorted this list, so the entry removed is the one with the latest
				// start time. Its model is deleted at once, not when the dialog closes.
				List<Tupel<AreaDeliveryRoundReplacementModel, JPanel>> replacementList = replacementMap.get(areaDeliveryRound);
				if (!replacementList.isEmpty()) {
					Tupel<AreaDeliveryRoundReplacementModel, JPanel> last = replacementList.remove(replacementList.size() - 1);
					last.getElement1().delete();
				}

				// The button is disabled only once the list is empty; the add action enables it
				// again.
				if (replacementList.isEmpty()) {
					JButton button = (JButton) e.getSource();
					button.setEnabled(false);
				}
				// Rebuilds the rows so that the removed entry's panel leaves the box.
				fillValues();
			}
		});
		remove.setText("-"); //$NON-NLS-1$
		JButton add = new JButton(new AbstractAction() {
			private static final long serialVersionUID = -8478295816704359500L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A new replacement covers today: its start comes from normalize(now) and its end
				// from getEndOfDay(now). It has no delivery round yet, so close rejects it until a
				// round is chosen.
				AreaDeliveryRoundReplacementModel replacement = new AreaDeliveryRoundReplacementModelImpl();
				Date now = new Date();
				replacement.setAreaDeliveryRound(areaDeliveryRound);
				replacement.setStartTime(TimeUtil.normalize(now));
				replacement.setEndTime(TimeUtil.getEndOfDay(now));

				List<Tupel<AreaDeliveryRoundReplacementModel, JPanel>> replacementList = replacementMap.get(areaDeliveryRound);
				// The panel starts as null so that fillValues builds a row for it.
				replacementList.add(new Tupel<AreaDeliveryRoundReplacementModel, JPanel>(replacement, null));
				// The list holds at least the entry just added, so this test always passes and
				// re-enables remove.
				if (!replacementList.isEmpty()) {
					remove.setEnabled(true);
				}
				fillValues();
			}
		});
		add.setText("+"); //$NON-NLS-1$
		buttonPane.add(add);
		buttonPane.add(remove);

		replacementBox = Box.createVerticalBox();
		JScrollPane replacementScrollPane = new JScrollPane(replacementBox);
		replacementScrollPane.setPreferredSize(new Dimension(500, 300));
		JPanel replacementPane = new JPanel(new BorderLayout());
		replacementPane.add(replacementScrollPane, BorderLayout.NORTH);
		replacementPane.add(buttonPane, BorderLayout.SOUTH);
		pane.add(replacementPane);

		// Arguments are 8 rows, 2 columns, a 5-pixel initial x and y offset, and 5-pixel
		// horizontal and vertical padding.
		SpringUtilities.makeCompactGrid(pane, 8, 2, 5, 5, 5, 5);

		// The paging controls appear only when there is more than one round; next adds them again
		// after each rebuild.
		if (areaDeliveryRounds.size() > 1) {
			this.add(createControlPanel(), BorderLayout.PAGE_START);
		}
		return pane;
	}

	private Component createDeliveryRoundButton(DeliveryRoundRelationModel relation, WeekDay weekDay) {
		// A missing relation, or a relation without a round, gives a blank, disabled button.
		final DeliveryRoundModel deliveryRound = relation == null ? null : relation.getDeliveryRound();
		JButton button = new JButton(deliveryRound == null ? "" : deliveryRound.getName()); //$NON-NLS-1$
		button.setEnabled(deliveryRound != null);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (deliveryRound != null) {
					// Shows the round's DeliveryRoundPane, wrapped in a scroll pane, inside a
					// message dialog owned by this dialog.
					DeliveryRoundPane pane = new DeliveryRoundPane(deliveryRound, false, modelEnviroment);
					JScrollPane scrollPane = new JScrollPane(pane);
					JOptionPane.showMessageDialog(AreaDeliveryRoundDialog.this, scrollPane);
				}
			}
		});
		return button;
	}

	@Override
	public void fillValues() {
		// Sorting first keeps the row order equal to start-time order, including replacements just
		// added with today's date.
		sortReplacements();
		replacementBox.removeAll();
		// Used below to lock rows whose replacement ended before the current day.
		Date currentDay = TimeUtil.getCurrentDay();
		// Fetched on every call, even when every row is already cached and the list goes unused.
		Collection<DeliveryRoundModel> allDeliveryRounds = modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliveryRounds(false);
		// Only the current area round's rows are placed in the box; the other rounds keep their
		// cached panels in their tupels.
		List<Tupel<AreaDeliveryRoundReplacementModel, JPanel>> replacementList = replacementMap.get(areaDeliveryRounds.get(currentIndex));
		for (Tupel<AreaDeliveryRoundReplacementModel, JPanel> tupel : replacementList) {
			final AreaDeliveryRoundReplacementModel replacement = tupel.getElement1();
			// The two text fields are bound to the replacement through this holder and the
			// property names "StartTime" and "EndTime", formatted with FormUtil.DATEFORMAT.
			final Holder<AreaDeliveryRoundReplacementModel> holder = new Holder<AreaDeliveryRoundReplacementModel>(replacement);

			JPanel replacementPane = tupel.getElement2();
			// Each panel is built once and then reused, so field contents survive paging and the
			// redraws after add and remove.
			if (replacementPane == null) {
				replacementPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
				JTextField start = ClientSwingUtil.createParameterTextField(10, null, editable, "StartTime", holder, this, FormUtil.DATEFORMAT); //$NON-NLS-1$
				replacementPane.add(start);
				JTextField end = ClientSwingUtil.createParameterTextField(10, null, editable, "EndTime", holder, this, FormUtil.DATEFORMAT); //$NON-NLS-1$
				replacementPane.add(end);

				final AbstractModelComboBox<DeliveryRoundModel> roundComboBox = new AbstractModelComboBox<DeliveryRoundModel>(allDeliveryRounds, false) {
					private static final long serialVersionUID = 8907348935850761381L;

					@Override
					protected String getStringRepresentation(DeliveryRoundModel t) {
						return t.getName();
					}
				};
				// Preselects the stored round; the listener then writes every later choice
				// straight into the model.
				roundComboBox.setSelectedItem(replacement.getDeliveryRound());
				roundComboBox.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						replacement.setDeliveryRound(roundComboBox.getSelectedItem());
					}
				});
				replacementPane.add(roundComboBox);

				// A fixed 30-pixel height keeps the vertical box from stretching the rows to fill
				// the scroll pane.
				replacementPane.setMinimumSize(new Dimension(10, 30));
				replacementPane.setMaximumSize(new Dimension(10000, 30));

				// A replacement whose end is before the current day has its controls locked.
				if (replacement.getEndTime().before(currentDay)) {
					start.setEnabled(false);
					end.setEditable(false);
					roundComboBox.setEnabled(false);
				}

				// Caches the panel so later calls reuse it instead of building new fields.
				tupel.setElement2(replacementPane);
			}

			replacementBox.add(replacementPane);
		}
		replacementBox.validate();
		super.repaint(10L);
	}

	/**
	 * Orders the replacements of every area round by start time. A null start time would make
	 * compareTo throw.
	 */
	private void sortReplacements() {
		// Sorts the lists of all area rounds, not only the shown one, because close walks all of
		// them in order.
		for (List<Tupel<AreaDeliveryRoundReplacementModel, JPanel>> replacementList : replacementMap.values()) {
		Collections.sort(replacementList, new Comparator<Tupel<AreaDeliveryRoundReplacementModel, JPanel>>() {

			@Override
			public int compare(Tupel<AreaDeliveryRoundReplacementModel, JPanel> o1, Tupel<AreaDeliveryRoundReplacementModel, JPanel> o2) {
				Date d1 = o1.getElement1().getStartTime();
				Date d2 = o2.getElement1().getStartTime();
				// Ascending by start time; equal start times compare as 0 and keep their relative
				// order, since Collections.sort is stable.
				return d1.compareTo(d2);
			}
		});
		}
	}

	@Override
	protected boolean close() {
		// Sorting lets each replacement be checked only against its immediate predecessor.
		sortReplacements();
		Date currentDay = TimeUtil.getCurrentDay();
		String errorKey = null;
		// The replacements of every area round are validated here, not only the shown one.
		for (AreaDeliveryRoundModel areaDeliveryRound : areaDeliveryRounds) {
		// pred starts over for each area round, so replacements of different area rounds are never
		// compared with each other.
		AreaDeliveryRoundReplacementModel pred = null;
		List<Tupel<AreaDeliveryRoundReplacementModel, JPanel>> replacementList = replacementMap.get(areaDeliveryRound);
		for (Tupel<AreaDeliveryRoundReplacementModel, JPanel> tupel : replacementList) {
			AreaDeliveryRoundReplacementModel succ = tupel.getElement1();
			// The checks below use these day-bounded values: normalize on the start and
			// getEndOfDay on the end, not the raw stored times.
			Date succStart = TimeUtil.normalize(succ.getStartTime());
			Date succEnd = TimeUtil.getEndOfDay(succ.getEndTime());
			final DeliveryRoundModel succRound = succ.getDeliveryRound();
			// A missing round, or a start not before the end, gives the time error. The break
			// leaves only the loop over this area round's replacements.
			if (succRound == null || !succStart.before(succEnd)) {
				errorKey = "gui.deliveryRound.replacement.error.time";//$NON-NLS-1$
				break;
			}

			if (pred != null) {
				Date predStart = TimeUtil.normalize(pred.getStartTime());
				Date predEnd = TimeUtil.getEndOfDay(pred.getEndTime());
				// The day-bounded periods of the predecessor and the current replacement are
				// passed to TimeUtil.covers; a true result gives the same time error.
				if (TimeUtil.covers(new Tupel<Date, Date>(predStart, predEnd), new Tupel<Date, Date>(succStart, succEnd))) {
					errorKey = "gui.deliveryRound.replacement.error.time";//$NON-NLS-1$
					break;
				}
			}

			// collect the week days covered by the replacement period
			final Set<WeekDay> weekDaySet = new HashSet<WeekDay>();
			// Steps one day at a time from the start while the date is before the end. For
			// example, a start on a Friday and an end at the end of the following Monday adds
			// FRIDAY, SATURDAY, SUNDAY and MONDAY.
			Date date = succStart;
			while (date.before(succEnd)) {
				weekDaySet.add(WeekDay.valueOf(TimeUtil.getDayOfWeek(date)));
				// Calendar adds one calendar day, so a daylight-saving change does not shift the
				// date the way adding a fixed 24 hours could.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				date = calendar.getTime();
			}

			// True when the area round already has this same round on every covered week day. The
			// error key is set without a break, so the loop goes on with the next replacement.
			if (isSamedDeliveryRound(succRound, weekDaySet, areaDeliveryRound)) {
				errorKey = "gui.deliveryRound.replacement.error.tooMoreRound";//$NON-NLS-1$
			}

			// Reached only while no error has been found, and only for replacements that have not
			// ended before the current day.
			if (errorKey == null && !succ.getEndTime().before(currentDay)) {
				// Stays true also when the round has no delivery products at all.
				boolean isLetter = true;
				for (DeliveryProductModel product : succRound.iterableDeliveryProducts()) {
					if (product.getProduct() != Product.LETTER) {
						isLetter = false;
						break;
					}
				}
				if (isLetter) {
					// Single-selection list of area objects, labelled by shortcut; getNotNull
					// guards against a null object or a null shortcut.
					final FilteredListSelectorPane<AreaObjectModel> selectorPane = new FilteredListSelectorPane<AreaObjectModel>(ListSelectionModel.SINGLE_SELECTION) {
						private static final long serialVersionUID = -4026111073939052141L;

						@Override
						protected String getString(AreaObjectModel t) {
							return StringUtil.getNotNull(t == null ? null : t.getShortcut());
						}
					};

					AreaObjectGenInfoDiscriminator[] ds = {
							AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT,
							AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND
					};

					// The layer choice is limited to these two discriminators; selecting a layer
					// loads its area objects into the list below.
					final AreaLayerComboBox layerComboBox = new AreaLayerComboBox(modelEnviroment, false, ds, false, false);
					layerComboBox.addItemListener(new ItemListener() {

						@Override
						public void itemStateChanged(ItemEvent e) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
								AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
								// Fetched from the area caller again on every layer selection.
								List<AreaObjectModel> areaObjects = areaCaller.fetchAreaObjectsByAreaLayer(layerComboBox.getLayer(), true);
								List<AreaObjectModel> filtered = new ArrayList<AreaObjectModel>();
								for (AreaObjectModel areaObject : areaObjects) {
									// An area object is kept if at least one of its area rounds
									// has the replacement's round on every covered week day. The
									// break adds it only once.
									for (AreaDeliveryRoundModel otherAreaRound : areaObject.iterableAreaDeliveryRounds()) {
										if (otherAreaRound != null) {
											boolean allowed = isSamedDeliveryRound(succRound, weekDaySet, otherAreaRound);
											if (allowed) {
												filtered.add(areaObject);
												break;
											}
										}
									}
								}
								selectorPane.setValues(filtered);
							}
						}
					});
					JPanel inputPanel = new JPanel(new SpringLayout());
					inputPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
					inputPanel.add(layerComboBox);
					inputPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"))); //$NON-NLS-1$
					inputPanel.add(selectorPane);

					// Yes applies the selected area object. No keeps the replacement without
					// moving any letters. Any other result, such as cancel or closing the prompt,
					// aborts the close.
					int d = JOptionPane.showConfirmDialog(this,
							inputPanel,
							ModelEnviroment.getMessageResolver().resolveMessage("gui.input.select.area"),//$NON-NLS-1$
							JOptionPane.YES_NO_CANCEL_OPTION);
					switch (d) {
						case JOptionPane.YES_OPTION:
							List<AreaObjectModel> selectedValues = selectorPane.getSelectedValues(false);
							if (!selectedValues.isEmpty()) {
								// Only the first selected object is used; with nothing selected,
								// Yes acts like No.
								changeAreaObjectOfLetters(succ, selectedValues.iterator().next());
							}
							break;
						case JOptionPane.NO_OPTION:
							break;
						default:
							// This key has length zero and marks a cancel: below, close returns
							// false without showing a message.
							errorKey = ""; //$NON-NLS-1$
					}
				}
			}
			pred = succ;
		}
		}

		// No key was set, so every replacement of every area round passed the checks.
		if (errorKey == null) {
			return true;
		}
		else if (errorKey.length() == 0) {
			return false;
		}
		// Shows the resolved message for the last error key that was set.
		JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(errorKey), "", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		return false;
	}

	/**
	 * Records the new area object on the replacement. Letters on the area round's own area object
	 * whose date TimeUtil.isBetween places within the day-bounded period get the new object and
	 * its layer; all other letters stay where they are.
	 */
	private void changeAreaObjectOfLetters(AreaDeliveryRoundReplacementModel replacement, AreaObjectModel newAreaObject) {
		replacement.setReplacementAreaObject(newAreaObject);
		AreaObjectModel oldAreaObject = replacement.getAreaDeliveryRound().getAreaObject();
		Date start = TimeUtil.normalize(replacement.getStartTime());
		Date end = TimeUtil.getEndOfDay(replacement.getEndTime());
		for (LetterModel letter : oldAreaObject.iterableLetters()) {
			if (TimeUtil.isBetween(letter.getDate(), start, end)) {
				letter.setAreaLayer(newAreaObject.getAreaLayer());
				letter.setAreaObject(newAreaObject);
			}
		}

	}

	/**
	 * Returns true only if, for each week day in the set, the area round's relation for that day
	 * holds exactly this delivery round; an empty set returns true. The break inside a case leaves
	 * only the switch, so the check after the switch ends the loop at the first mismatch.
	 */
	private boolean isSamedDeliveryRound(final DeliveryRoundModel deliveryRound, final Set<WeekDay> weekDaySet, AreaDeliveryRoundModel areaDeliveryRound) {
		boolean allowed = true;
		for (WeekDay weekDay : weekDaySet) {
			switch (weekDay) {
				case MONDAY:
					if (!isDeliveryRound(areaDeliveryRound.getMonday(), deliveryRound)) {
						allowed = false;
						break;
					}
					break;
				case TUESDAY:
					if (!isDeliveryRound(areaDeliveryRound.getTuesday(), deliveryRound)) {
						allowed = false;
						break;
					}
					break;
				case WEDNESDAY:
					if (!isDeliveryRound(areaDeliveryRound.getWednesday(), deliveryRound)) {
						allowed = false;
						break;
					}
					break;
				case THURSDAY:
					if (!isDeliveryRound(areaDeliveryRound.getThursday(), deliveryRound)) {
						allowed = false;
						break;
					}
					break;
				case FRIDAY:
					if (!isDeliveryRound(areaDeliveryRound.getFriday(), deliveryRound)) {
						allowed = false;
						break;
					}
					break;
				case SATURDAY:
					if (!isDeliveryRound(areaDeliveryRound.getSaturday(), deliveryRound)) {
						allowed = false;
						break;
					}
					break;
				case SUNDAY:
					if (!isDeliveryRound(areaDeliveryRound.getSunday(), deliveryRound)) {
						allowed = false;
						break;
					}
					break;
			}
			if (!allowed) {
				break;
			}
		}
		return allowed;
	}

	/**
	 * A relation with no round never matches, and a null deliveryRound argument gives false
	 * through equals.
	 */
	private boolean isDeliveryRound(DeliveryRoundRelationModel relation, DeliveryRoundModel deliveryRound) {
		return relation != null && relation.getDeliveryRound() != null && relation.getDeliveryRound().equals(deliveryRound);
	}

	/**
	 * The index label is fixed when the panel is built, so next builds a fresh panel to update it.
	 */
	private JPanel createControlPanel() {
		JPanel controlPanel = new JPanel(new FlowLayout());
		BasicArrowButton leftButton = new BasicArrowButton(BasicArrowButton.WEST);
		leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		leftButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = -1185768197035957154L;

			@Override
			public void actionPerformed(ActionEvent e) {
				next(-1);
			}
		});
		controlPanel.add(leftButton);

		JLabel indexLabel = new JLabel((currentIndex + 1) + "/" + areaDeliveryRounds.size()); //$NON-NLS-1$
		controlPanel.add(indexLabel);

		BasicArrowButton rightButton = new BasicArrowButton(BasicArrowButton.EAST);
		rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rightButton.setAction(new AbstractAction() {
			private static final long serialVersionUID = -2166465787519311732L;

			@Override
			public void actionPerformed(ActionEvent e) {
				next(1);
			}
		});
		controlPanel.add(rightButton);
		return controlPanel;
	}

	/**
	 * Wraps at both ends. For example, with 3 rounds a step of -1 from 0 gives 2, and a step of +1
	 * from 2 gives 0.
	 */
	private void next(int step) {
		currentIndex += step;
		if (currentIndex < 0) {
			currentIndex = areaDeliveryRounds.size() - 1;
		}
		else if (currentIndex > areaDeliveryRounds.size() - 1) {
			currentIndex = 0;
		}
		// Clears the content pane and rebuilds it through buildLayout for the new index, then pack
		// resizes the window to fit.
		this.getContentPane().removeAll();
		this.buildLayout();
		this.add(createControlPanel(), BorderLayout.PAGE_START);
		this.pack();
	}

	/**
	 * Opens the dialog in editable mode. Because it is modal, this call returns only after the
	 * dialog is closed.
	 */
	public static void createAndShow(List<AreaDeliveryRoundModel> areaDeliveryRounds, ModelEnviroment modelEnviroment, Window parent) {
		AreaDeliveryRoundDialog dialog = new AreaDeliveryRoundDialog(areaDeliveryRounds, true, modelEnviroment, parent);
		dialog.setVisible(true);
	}

}
