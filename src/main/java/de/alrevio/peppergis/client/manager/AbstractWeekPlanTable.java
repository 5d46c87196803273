/*
 * Builds a read-only week plan table with a title column followed by seven day columns for the
 * current week, each header holding a weekday name and its date. Subclasses fill the cells in
 * addContentToTable and supply one cell renderer that every column uses. Clicking a header selects
 * the non-null cell objects of that column, or of all day columns for the title column, into a map
 * from object to row and column. createPlanPane must run first, because it builds planTable, which
 * every other method uses.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractWeekPlanTable<M> {
  protected JTable                             planTable;
  /**
   * Keys are cell objects and values are their (row, column). If an object sits in two cells, the
   * last one put wins.
   */
  private Map<M, Tupel<Integer, Integer>> selectedObjects = new HashMap<M, Tupel<Integer, Integer>>();
  protected String[]                           columnHeader;
  protected int                                rowCount;

  /**
   * Shared by createColumnHeader and getFormattedString: the first moves it back to before the
   * week and each call of the second moves it one day on, so the header calls must stay in column
   * order.
   */
  private GregorianCalendar                    calendar;

  protected abstract void addContentToTable();

  protected abstract TableCellRenderer getTableCellRenderer();

  /**
   * The rowCount argument only sets how many text lines a row is tall. The number of table rows
   * comes from the rowCount field, which is 0 until setRowCount is called before this.
   */
  public JComponent createPlanPane(String title, int rowCount) {
    initialize(title, rowCount);
    return new JScrollPane(planTable);
  }

  private void initialize(String title, int rowCount) {
    // plan table
    columnHeader = createColumnHeader(title);
    planTable = new JTable(new DefaultTableModel()) {
      private static final long serialVersionUID = -1415665928155765727L;

      @Override
      public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
      }
    };
    
    planTable.setPreferredScrollableViewportSize(ClientFormUtil.SIZEOFPLANTABLE);
    

    // Column moves are ignored, so view index always equals model index; getDateFromColumn and
    // getColumnIndex depend on that.
    DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {
      private static final long serialVersionUID = -5796592163675977810L;

      @Override
      public void moveColumn(int columnIndex, int newIndex) {
        // disabled
      }

    };
    planTable.setColumnModel(columnModel);
    planTable.setCellSelectionEnabled(false);

    planTable.getTableHeader().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A click without Ctrl always clears the current selection first.
        if ((e.getModifiers() & InputEvent.CTRL_MASK) <= 0) {
          clearSelectedObjects();
        }

        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
          JTableHeader h = (JTableHeader) e.getSource();
          TableColumnModel columnModel = h.getColumnModel();
          int viewColumn = columnModel.getColumnIndexAtX(e.getX());
          int selectedColumn = columnModel.getColumn(viewColumn).getModelIndex();
          if (selectedColumn > -1) {
            clearSelectedObjects();
            // Column 0 is the title column; clicking it selects the objects of day columns 1 to 7.
            if (selectedColumn == 0) {
              // marks all day columns
              for (int i = 1; i < columnModel.getColumnCount(); i++) {
                addObjectsAtSelectedColumn(i);
              }
            } else {
              addObjectsAtSelectedColumn(selectedColumn);
            }
          }

        }
        planTable.repaint(10l);
      }

    });
    setRowHeight(rowCount);
    planTable.setRowMargin(5);

    createPlanTable();
    
   
  }
  
  protected void setRowHeight(int cellRowCount) {
    // Without a display there is no Graphics, so a fixed 80 px is used. Otherwise the measurement
    // waits for the event thread. For example, a max char height of 15 with cellRowCount 3 gives
    // (15+10)*3 = 75 px, and cellRowCount 1 is raised to 2, giving 50 px.
    if (NavigatorPanel.HEADLESS) {
      planTable.setRowHeight(80);
    } else {
      SwingUtilities.invokeLater(new Runnable() {
  
        @Override
        public void run() {
          Graphics2D g = (Graphics2D) planTable.getGraphics();
          Font font = planTable.getFont();
          Rectangle2D maxCharBounds = font.getMaxCharBounds(g.getFontRenderContext());
          int height = (int) Math.round(maxCharBounds.getHeight());
  
          planTable.setRowHeight((height + 10) * Math.max(2, cellRowCount));
        }
      });
    }
  }

  /**
   * setDataVector rebuilds the columns, so header and cell renderers must be set after it. Content
   * comes last, into the empty grid.
   */
  public void createPlanTable() {
    createNullPlanTable();
    createMultiHeader();
    addContentToTable();
    planTable.repaint(10l);
  }

  private void createMultiHeader() {
    MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();

    Enumeration<TableColumn> enumeration = planTable.getColumnModel().getColumns();
    TableCellRenderer tableCellRenderer = getTableCellRenderer();

    while (enumeration.hasMoreElements()) {
      TableColumn tableColumn = enumeration.nextElement();
      tableColumn.setHeaderRenderer(headerRenderer);
      tableColumn.setCellRenderer(tableCellRenderer);
    }
  }

  @SuppressWarnings("unchecked")
  private void addObjectsAtSelectedColumn(int selectedColumn) {
    // Every non-null cell in the column is added with its row and column.
    for (int row = 0; row < planTable.getRowCount(); row++) {
      Object o = planTable.getValueAt(row, selectedColumn);
      if (o != null) {
        try {
          M viewObject = (M) o;
          selectedObjects.put(viewObject, new Tupel<Integer, Integer>(row, selectedColumn));
        } catch (Exception e) {
          // do nothing
        }
      }
    }
  }

  private void createNullPlanTable() {
    DefaultTableModel tableModel = (DefaultTableModel) planTable.getModel();
    // A grid of nulls, rowCount rows by 8 columns.
    Object[][] datas = new Object[rowCount][columnHeader.length];
    tableModel.setDataVector(datas, columnHeader);
  }

  private String[] createColumnHeader(String title) {
    // Calendar counts Sunday as 1, so Sunday is mapped to 8 to make Monday the first day. The add
    // lands on the day before Monday, because getFormattedString adds one day before formatting.
    // For example, Wednesday (4) moves back 3 days to Sunday, and D1 becomes Monday. On a Sunday
    // it moves back 7 days, so the week shown is the one ending that day.
    calendar = new GregorianCalendar();
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    if (dayOfWeek == 1) {
      dayOfWeek = 8;
    }
    calendar.add(Calendar.DATE, 1 - dayOfWeek);

    // Each day header splits on newlines into a blank, the name, the date and a blank, and
    // getDateFromColumn reads the date from the third part.
    String[] columnHeader = new String[8];
    columnHeader[0] = " \n \n" + title + "\n \n"; //$NON-NLS-1$ //$NON-NLS-2$
    columnHeader[1] = getFormattedString(WeekdayName.D1.getName());
    columnHeader[2] = getFormattedString(WeekdayName.D2.getName());
    columnHeader[3] = getFormattedString(WeekdayName.D3.getName());
    columnHeader[4] = getFormattedString(WeekdayName.D4.getName());
    columnHeader[5] = getFormattedString(WeekdayName.D5.getName());
    columnHeader[6] = getFormattedString(WeekdayName.D6.getName());
    columnHeader[7] = getFormattedString(WeekdayName.D7.getName());

    return columnHeader;
  }

  private String getFormattedString(String string) {
    calendar.add(Calendar.DATE, 1);
    // Calendar months are 0-based, hence +1. Numbers are not padded, so the text reads as day -
    // month - year.
    return " \n" + string + "\n" + calendar.get(Calendar.DAY_OF_MONTH) + " - " + (calendar.get(Calendar.MONTH) + 1) + " - " + calendar.get(Calendar.YEAR) + "\n \n"; //$NON-NLS-1$ //$NON-NLS-2$
  }

  public boolean isInTable(Point location) {
    // Uses screen coordinates, so the table must be showing. Edges are excluded, and the height
    // covers only the rows, not any empty area below them.
    Point pointTable = planTable.getLocationOnScreen();
    int width = planTable.getWidth();
    int height = planTable.getRowHeight() * planTable.getRowCount();
    if (location.x > pointTable.x && location.x < pointTable.x + width) {
      if (location.y > pointTable.y && location.y < pointTable.y + height) {
        return true;
      }
    }
    return false;
  }

  public Object getSelObject() {
    // getSelectedRow and getSelectedColumn return -1 when nothing is selected; getObjectInTable
    // then returns null.
    int selectedRow = planTable.getSelectedRow();
    int selectedColumn = planTable.getSelectedColumn();
    return getObjectInTable(selectedRow, selectedColumn);
  }

  public Object getObjectInTable(int row, int col) {
    if (row == -1 || col == -1) {
      return null;
    }
    return planTable.getValueAt(row, col);
  }

  public JTable getPlanTable() {
    return planTable;
  }

  public String[] getColumnHeader() {
    return columnHeader;
  }

  public void updateMarkSet(M viewObject, int row, int column) {
    if (selectedObjects == null) {
      selectedObjects = new HashMap<M, Tupel<Integer, Integer>>();
    }
    // Acts as a toggle: a marked object is unmarked, and an unmarked one is stored with the given
    // position.
    if (selectedObjects.containsKey(viewObject)) {
      selectedObjects.remove(viewObject);
    } else {
      selectedObjects.put(viewObject, new Tupel<Integer, Integer>(row, column));
    }
  }

  public void clearSelectedObjects() {
    selectedObjects.clear();
  }

  public Map<M, Tupel<Integer, Integer>> getSelectedObjects() {
    if (selectedObjects == null) {
      selectedObjects = new HashMap<M, Tupel<Integer, Integer>>();
    }
    // A read-only view that still reflects later changes to the selection.
    return Collections.unmodifiableMap(selectedObjects);
  }

  public int getColumnIndex(Date date) {
    // A day value of 1 goes to the last column, 7, and values 2 to 7 go to columns 1 to 6.
    int dayOfWeek = TimeUtil.getDayOfWeek(date);
    if (dayOfWeek == 1) {
      dayOfWeek = 8;
    }
    return dayOfWeek - 1;
  }

  public Date getDateFromColumn(int col) {
    String stringInColHeader = getColumnHeader()[col];
    // Only valid for day columns 1 to 7. Column 0 holds the title in that position, and parsing it
    // fails.
    String[] date = stringInColHeader.split("\n")[2].split(" - "); //$NON-NLS-1$ //$NON-NLS-2$
    Calendar calendar = Calendar.getInstance();
    // The month goes back to Calendar's 0-based form and the time is set to midnight with zero
    // milliseconds.
    calendar.set(Integer.parseInt(date[2]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]), 0, 0, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
  }
}
