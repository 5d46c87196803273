/*
 * Modal dialog that collects a regular delivery relation for an area deliverer: a validity period,
 * the weekdays, the areas picked in a map pane, and an optional parcel with free-text deliverer
 * information. getMainComponent builds all the components, and a deferred runnable from the
 * constructor then fills them from an existing relation and calls refreshWeekDays. refreshWeekDays
 * narrows the weekday boxes and the end date to what AreaDelivererAreaRelUtil allows for the start
 * date. Listeners on the start and end pickers keep the shared start and end fields in step with
 * each other. close() succeeds only when at least one area and one weekday are chosen, and the
 * protected getters expose the results.
 */
package de.alrevio.peppergis.client.deliverer.areadeliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractAllLocationChooserDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class RegularAreaChooseDialog extends AbstractCommonDialog {

  private static final long serialVersionUID = 3347304753633878090L;

  /**
   * Valid-from date, kept in step with startDp and read by refreshWeekDays and by the end-date
   * listeners.
   */
  protected Date start;

  /**
   * Null while no end date is active; otherwise kept in step with endDp.
   */
  protected Date end;

  /**
   * Filled in getMainComponent with one check box per WeekDay; being an EnumMap it iterates in
   * enum order.
   */
  protected Map<WeekDay, JCheckBox> weekdayMap = new EnumMap<WeekDay, JCheckBox>(WeekDay.class);

  private RegularAreaRelAreaChooserPane areaPane;

  private AreaDelivererModel areaDeliverer;

  private JCheckBox endActive;

  private CalendarDatePicker endDp;

  private CalendarDatePicker startDp;

  private JTextField parcelField;

  private ParcelModel parcel;

  private JTextArea information;

  /**
   * Set while refreshWeekDays runs so that a nested call does nothing until the current one has
   * finished.
   */
  private boolean refreshLock = false;

  private DateProvider dateProvider;

  private AreaObjectModel refArea;

  public RegularAreaChooseDialog(
      ModelEnviroment modelEnviroment,
      Component parent,
      final AreaDelivererRegularDeliveryAreaRelationModel refRel,
      AreaDelivererModel areaDeliverer,
      DateProvider dateProvider) {
    super(modelEnviroment, parent, ModelEnviroment.getMessageResolver()
        .resolveMessage("messages.area.chooseAreaOnMap"), Dialog.ModalityType.APPLICATION_MODAL, true, false);
    this.areaDeliverer = areaDeliverer;
    this.dateProvider = dateProvider;
    // Only the area of the relation passed in is kept; a null relation leaves the dialog without a
    // preselected area.
    refArea = refRel == null ? null : refRel.getAreaObject();

    // Runs later on the event thread and relies on areaPane, weekdayMap, parcelField, information
    // and endActive already having been created by getMainComponent.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        if (refRel != null) {
          areaPane.setSelectedAreas(refArea == null ? Collections.<AreaObjectModel> emptyList() : Collections
              .singletonList(refArea));
          // A null weekday flag in the relation counts as unselected.
          weekdayMap.get(WeekDay.MONDAY).setSelected(PrimitiveUtil.nullToFalse(refRel.getMonday()));
          weekdayMap.get(WeekDay.TUESDAY).setSelected(PrimitiveUtil.nullToFalse(refRel.getTuesday()));
          weekdayMap.get(WeekDay.WEDNESDAY).setSelected(PrimitiveUtil.nullToFalse(refRel.getWednesday()));
          weekdayMap.get(WeekDay.THURSDAY).setSelected(PrimitiveUtil.nullToFalse(refRel.getThursday()));
          weekdayMap.get(WeekDay.FRIDAY).setSelected(PrimitiveUtil.nullToFalse(refRel.getFriday()));
          weekdayMap.get(WeekDay.SATURDAY).setSelected(PrimitiveUtil.nullToFalse(refRel.getSaturday()));
          weekdayMap.get(WeekDay.SUNDAY).setSelected(PrimitiveUtil.nullToFalse(refRel.getSunday()));
          parcel = refRel.getParcel();
          // The information text is only loaded and made editable when a parcel exists, matching
          // getInformation, which ignores the text without a parcel.
          if (parcel != null) {
            parcelField.setText(ParcelModelUtil.getAddress(parcel));
            String information = refRel.getDelivererInformation();
            RegularAreaChooseDialog.this.information.setText(StringUtil.nullToEmpty(information));
            RegularAreaChooseDialog.this.information.setEditable(true);
          }
        }
        // Runs after the restore, so weekdays that the start date does not allow are disabled and
        // unchecked again even if the relation had them set.
        refreshWeekDays();
        endActive.requestFocus();

      }
    });
  }

  @Override
  protected Component getMainComponent() {
    // The pane is created before the pickers, so while startDp is still null its date provider
    // falls back to one day after now.
    areaPane = new RegularAreaRelAreaChooserPane(areaDeliverer, new DateProvider() {

      @Override
      public Date getDate() {
        return startDp == null ? TimeUtil.add(new Date(), Calendar.DAY_OF_YEAR, 1) : startDp.getValue();
      }
    }, getModelEnviroment());
    JPanel sP2 = new JPanel(new SpringLayout());
    sP2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));
    // The start date defaults to one day after the current time.
    start = TimeUtil.add(new Date(), Calendar.DAY_OF_YEAR, 1);
    startDp = new CalendarDatePicker(start, start, null);
    sP2.add(startDp);

    endActive = new JCheckBox();
    sP2.add(endActive);
    sP2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validTill")));
    // The end picker starts empty and stays disabled until endActive is checked.
    endDp = new CalendarDatePicker(null, start, null);
    endDp.setEditable(false);
    SwingUtils.setEnable(endDp, false);
    sP2.add(endDp);
    // On a new start date the weekdays are re-evaluated; if an active end now lies before start,
    // the end field is set to start and the picker to the following day.
    startDp.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

      @Override
      public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
        start = startDp.getValue();
        refreshWeekDays();
        if (end != null && end.before(start)) {
          endDp.setValue(TimeUtil.add(end = start, Calendar.DATE, 1));
        }
      }
    });
    // When the end is active and moved before start, start becomes the day before end and the area
    // pane is refreshed, since its date provider reads startDp.
    endDp.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

      @Override
      public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
        if (endActive.isSelected()) {
          end = endDp.getValue();
          if (end.before(start)) {
            startDp.setValue(start = TimeUtil.add(end, Calendar.DATE, -1));
            areaPane.refresh();
          }
        }
        else {
          end = null;
        }
      }
    });

    // Checking the box sets end to one day after start, unchecking clears it, and the picker's
    // editability follows the box.
    endActive.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (endActive.isSelected()) {
          endDp.setValue(end = TimeUtil.add(start, Calendar.DATE, 1));
        }
        else {
          end = null;
        }
        endDp.setEditable(endActive.isSelected());
        SwingUtils.setEnable(endDp, endActive.isSelected());

      }
    });
    // One row with as many columns as components, so label, pickers and check box sit side by
    // side.
    SpringUtilities.makeCompactGrid(sP2, 1, sP2.getComponentCount(), 5, 5, 5, 5);

    JPanel sP3 = new JPanel(new SpringLayout());
    // One box per weekday, all unchecked at first; refreshWeekDays decides which of them are
    // enabled.
    for (WeekDay wd : WeekDay.values()) {
      JCheckBox cb = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(wd));
      weekdayMap.put(wd, cb);
      cb.setSelected(false);
      sP3.add(cb);
    }
    SpringUtilities.makeCompactGrid(sP3, 1, sP3.getComponentCount(), 5, 5, 5, 5);

    JPanel sP4 = new JPanel(new SpringLayout());
    sP4.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.address")));
    parcelField = new JTextField(30);
    parcelField.setEditable(false);
    sP4.add(parcelField);
    sP4.add(new JButton(new SetParcelAction()));
    SpringUtilities.makeCompactGrid(sP4, 1, sP4.getComponentCount(), 5, 5, 5, 5);

    JPanel sP5 = new JPanel(new SpringLayout());
    sP5.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.areaDeliverer.info")));
    information = new JTextArea();
    information.setRows(3);
    information.setEditable(false);
    sP5.add(new JScrollPane(information));
    // A single column, so the label sits above the scrollable text area.
    SpringUtilities.makeCompactGrid(sP5, sP5.getComponentCount(), 1, 5, 5, 5, 5);

    JPanel main = new JPanel(new SpringLayout());
    main.add(sP2);
    main.add(sP3);
    main.add(sP4);
    main.add(sP5);
    main.add(areaPane);
    SpringUtilities.makeCompactGrid(main, main.getComponentCount(), 1, 5, 5, 5, 5);
    // A second start listener that only refreshes the area pane so that it picks up the new date.
    startDp.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
      @Override
      public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
        areaPane.refresh();
      }
    });
    return main;
  }

  @Override
  protected boolean close() {
    // With no area selected the result is false without looking at the weekdays; otherwise it
    // becomes true as soon as one weekday box is checked.
    boolean result = !getSelectedAreas().isEmpty();
    if (result) {
      result = false;
      for (JCheckBox b : weekdayMap.values()) {
        if (b.isSelected()) {
          result = true;
          break;
        }
      }
    }
    if (!result) {
      ErrorMessagesDialog.createAndShow(ModelEnviroment.getMessageResolver().resolveMessage(
          "messages.warn.fillInComplete"), this);
    }
    return result;
  }

  /**
   * Copies the state of every box into a new map, so unchecked weekdays appear with false rather
   * than being left out.
   */
  protected Map<WeekDay, Boolean> getWeekDays() {
    Map<WeekDay, Boolean> result = new EnumMap<WeekDay, Boolean>(WeekDay.class);
    weekdayMap.forEach((w, c) -> {
      result.put(w, c.isSelected());
    });
    return result;
  }

  /**
   * Returns only the ids of the areas selected in the pane.
   */
  protected Collection<Long> getSelectedAreas() {
    return areaPane.getSelectedAreas().stream().map(a -> a.getId()).collect(Collectors.toList());
  }

  protected ParcelModel getParcel() {
    return parcel;
  }

  protected String getInformation() {
    // Yields an empty string without a parcel, even if the text area still holds text.
    return parcel == null ? "" : information.getText();
  }

  /**
   * Asks AreaDelivererAreaRelUtil for an upper end date and the allowed weekdays for the start
   * date. A null answer allows no weekday and leaves newEnd equal to start, which pins the end to
   * the start date.
   */
  private void refreshWeekDays() {
    if (!refreshLock) {
      refreshLock = true;
      Tupel<Date, Set<WeekDay>> tupel = AreaDelivererAreaRelUtil.getAllowedDefaultSetting(areaDeliverer, start);
      Date newEnd = start;
      Set<WeekDay> allowedWds = Collections.emptySet();
      if (tupel != null) {
        newEnd = tupel.getElement1();
        allowedWds = tupel.getElement2();
      }
      for (WeekDay wd : WeekDay.values()) {
        boolean allowed = allowedWds.contains(wd);
        JCheckBox box = weekdayMap.get(wd);
        box.setEnabled(allowed);
        if (!allowed) {
          box.setSelected(false);
        }
      }
      // A null upper bound leaves the end optional, so the user controls it through endActive.
      if (newEnd == null) {
        endActive.setEnabled(true);
        endDp.setUpper(null);
        boolean active = endActive.isSelected();
        endDp.setEditable(active);
        endDp.setEnabled(active);
      }
      else {
        // With an upper bound the end becomes mandatory: the box is forced checked and locked, and
        // the picker is capped at newEnd.
        endActive.setEnabled(false);
        endActive.setSelected(true);
        endDp.setEditable(true);
        endDp.setEnabled(true);
        endDp.setUpper(newEnd);
        // clamp the end date to the allowed upper bound
        if (end == null || !TimeUtil.isSameDay(newEnd, end) && end.after(newEnd)) {
          // An end on the same calendar day as newEnd is kept even if its time is later; a missing
          // end or one on a later day is replaced by newEnd.
          end = newEnd;
          endDp.setSelectedItem(newEnd);
        }

      }
      refreshLock = false;
    }
  }

  @SuppressWarnings("unused")
  private void refreshAreas() {
  }

  /**
   * Backs the "..." button: it opens a location chooser preset with the current parcel and writes
   * the chosen parcel back into this dialog.
   */
  private class SetParcelAction extends AbstractAction {
    private static final long serialVersionUID = -7781735561490364445L;

    public SetParcelAction() {
      super("...");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      AbstractAllLocationChooserDialog dialog = new AbstractAllLocationChooserDialog(SwingUtils.findWindowOrInternalFrameParent(RegularAreaChooseDialog.this),
          ModelEnviroment.getMessageResolver().resolveMessage("address.address"),
          RegularAreaChooseDialog.this.getModelEnviroment(), parcel) {

        private static final long serialVersionUID = -1144436155818891074L;

        // A double click closes the chooser and then applies the clicked parcel as if it had been
        // confirmed.
        @Override
        protected void mouseDoubleClicked(ParcelModel parcel) {
          dispose();
          doOk(parcel);
        }

        @Override
        protected void doOk(ParcelModel parcelModel) {
          // A null parcel clears the address and the information text and locks the text area; a
          // chosen parcel keeps any text already entered.
          RegularAreaChooseDialog.this.parcel = parcelModel;
          parcelField.setText(parcelModel == null ? "" : ParcelModelUtil.getAddress(parcelModel));
          information.setEditable(parcelModel != null);
          if (parcelModel == null) {
            information.setText("");
          }
        }
      };
      dialog.setVisible(true);
    }
  }

}
