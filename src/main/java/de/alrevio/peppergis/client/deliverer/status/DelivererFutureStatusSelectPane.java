/*
 * Shows a deliverer's status entries in a checkable table and checks the user's choice before
 * handing it back. The constructor keeps an unchanged copy of the list in init, and buildLayout
 * fills elements and checked and builds the table. Each checkbox toggle from the table goes
 * through setCheckedValue into the shared checked set. getChecked then compares checked against
 * init: entries left unchecked must not share a day, and at least one EMPLOYED entry must stay
 * unchecked; otherwise it throws UnallowedDeleteException with a message key.
 */
package de.alrevio.peppergis.client.deliverer.status;

import de.alrevio.peppergis.client.gui.common.AbstractCheckableJTable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DelivererFutureStatusSelectPane<A extends CommonDelivererStatusObjectModel> extends JPanel {

  private static final long serialVersionUID = 7529256970177970234L;
  private Set<A> checked;
  private Set<A> init;
  private List<Tupel<A, Boolean>> elements;

  public DelivererFutureStatusSelectPane(List<A> status, Date date) {
    super(new BorderLayout());
    this.init = new HashSet<>(status);
    buildLayout(status, date);
  }

  private void buildLayout(List<A> status, Date date) {
    // A single EMPLOYED entry stays in this set, which locks its checkbox and starts it unchecked;
    // two or more empty the set, so all of them can be toggled.
    Set<A> employed = status.stream().filter(s -> s.getDelivererWorkingStatus() == DelivererWorkingStatus.EMPLOYED).collect(Collectors.toSet());
    if (employed.size() > 1) {
      // more than one employed entry: every employed entry will be allowed to edit
      employed.clear();
    }
    // The row order follows status, which isCheckable relies on when it looks up status.get(row).
    elements = status.stream().map(s -> new Tupel<>(s, TimeUtil.isSameDay(s.getStartTime(), date) && !employed.contains(s))).collect(Collectors.toList());
    // Every entry starts checked except a locked EMPLOYED one.
    checked = new HashSet<>(status);
    checked.removeAll(employed);
    AbstractCheckableJTable<A> table = new AbstractCheckableJTable<A>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove")) {

      private static final long serialVersionUID = 1495986270912698287L;

      @Override
      protected int getObjectColumnCount() {
        return 4;
      }

      @Override
      protected String getObjectColumnName(int col) {
        switch (col) {
        case 0:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
        case 1:
          return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingStatus.class);
        case 2:
          return ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingType.class);
        case 3:
          return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.workingDays");
        default:
          return null;
        }
      }

      @Override
      protected String getValueAt(A t, int col) {
        switch (col) {
        case 0:
          return FormUtil.dateToString(t.getStartTime(), FormUtil.DATEFORMAT, "");
        case 1:
          return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t.getDelivererWorkingStatus());
        case 2:
          return ModelEnviroment.getMessageResolver().resolveMessageForEnum(t.getDelivererWorkingType());
        case 3:
          // Only TEMPORARY entries show a day count; a null maximum shows as "0" and other types
          // show an empty cell.
          if (t.getDelivererWorkingType() == DelivererWorkingType.TEMPORARY) {
            Integer maxWorkingDays = t.getMaxWorkingDays();
            return maxWorkingDays == null ? "0" : maxWorkingDays.toString();
          }
          return "";
        default:
          return null;
        }
      }

      @Override
      protected void setCheckedValue(A t, boolean b) {
        if (b) {
          DelivererFutureStatusSelectPane.this.checked.add(t);
        } else {
          DelivererFutureStatusSelectPane.this.checked.remove(t);
        }
      }

      @Override
      protected boolean isCheckable(Tupel<A, Boolean> tupel, int row) {
        // Checking is also refused for entries that start on the given date and for the locked
        // EMPLOYED entry.
        A a = status.get(row);
        return super.isCheckable(tupel, row) && !TimeUtil.isSameDay(a.getStartTime(), date) && !employed.contains(a);
      }

      @Override
      protected Float getWidthEnlarge() {
        return 30f;
      }
    };
    JTable jTable = table.getTable();
    // The column at index 4, one past the four object columns, reuses the table's default Integer
    // renderer.
    TableCellRenderer renderer = jTable.getDefaultRenderer(Integer.class);
    jTable.getColumnModel().getColumn(4).setCellRenderer(new TableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
    });

    table.setElements(elements);
    table.setChecked(checked);

    add(table, BorderLayout.CENTER);
  }

  /**
   * Returns the live checked set, not a copy. Validation uses init, so every EMPLOYED entry counts
   * here, even when buildLayout cleared its own set.
   */
  public Set<A> getChecked() throws UnallowedDeleteException {
    Map<Tripel<Integer, Integer, Integer>, Collection<A>> dateToStatusMap = new HashMap<>();
    // Unchecked entries are grouped by calendar day. Example: A and B start on the same day, C on
    // another, and only C is checked; A and B land under one key, and that day is reported.
    init.forEach(a -> {
      if (!checked.contains(a)) {
        Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(a.getStartTime());
        Collection<A> col = dateToStatusMap.get(key);
        if (col == null) {
          col = new LinkedList<>();
          dateToStatusMap.put(key, col);
        }
        col.add(a);
      }
    });
    // A sorted set, so the reported days are listed in order.
    SortedSet<Tripel<Integer, Integer, Integer>> keys = new TreeSet<>();
    dateToStatusMap.forEach((t, c) -> {
      if (c.size() > 1) {
        keys.add(t);
      }
    });
    if (!keys.isEmpty()) {
      throw new UnallowedDeleteException("messages.staff.error.multipleStatusEntriesAtOneDay", StringUtil.implode(keys, ", ", k -> {
        Date date = TimeUtil.createDate(k);
        return FormUtil.dateToString(date, FormUtil.DAYFORMAT, "");
      }));
    }
    Set<A> employed = init.stream().filter(s -> s.getDelivererWorkingStatus() == DelivererWorkingStatus.EMPLOYED).collect(Collectors.toSet());
    // If there are no EMPLOYED entries at all, this check passes.
    if (!employed.isEmpty() && checked.containsAll(employed)) {
      throw new UnallowedDeleteException("messages.staff.error.atLeastOneEmployedMustRemain");
    }
    return checked;
  }

  public static class UnallowedDeleteException extends Exception {

    private static final long serialVersionUID = 5617613609810397680L;
    private String messageKey;
    private Serializable[] args;

    /**
     * The String arguments are stored as the Serializable array; no detail message is passed to
     * Exception.
     */
    public UnallowedDeleteException(String messageKey, String... args) {
      this.messageKey = messageKey;
      this.args = args;
    }

    public String getMessageKey() {
      return messageKey;
    }

    public Serializable[] getArgs() {
      return args;
    }
  }

}
