/*
 * Shows objects of type T as rows against time columns in an abstract Swing table, in one of two
 * views: a week view and a day view. In the week view, column 0 holds the T and columns 1 to 7
 * hold sorted lists of S per weekday. In the day view, there is one row per allowed S. createTable
 * pulls the data from the bucket for the date of the DayPane, replaces the DefaultTableModel data,
 * then reinstalls the renderers and sizes each row. When a week has very many Ts, the rows are
 * filled in chunks by a background worker, and contentVersion discards writes that belong to an
 * older build. Mouse and key listeners resolve the cell and list index under the cursor, update
 * selectedSs and pass one reused TableMouseEvent to the subclass hooks.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.manager.util.WeekdayName;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.common.FilterableTimeBucketModel;
import de.alrevio.peppergis.client.util.wage.holiday.WageHolidayUtil;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;
import de.alrevio.util.time.HolidayUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Uebernimmt das Erstellen einer Tabelle ueber zwei Dimensionen bei denen man
 * ein Objekt in einer Auswahl markieren kann, wird genutzt um die Woche und den
 * Tag anzuzeigen. Zusaetzlich werden Features wie z.B. Tabellenspaltennheader
 * inkl. Wochen-/Tagsanzeige, Spalten direkt darstellbar
 */
public abstract class AbstractDimensionChangableTable<S extends MissionWrapper, T>
                extends JTable
{
    
    private static final long serialVersionUID = -1545951847819175523L;
    
    /**
     * Base unit for row heights in setCellHeight, which uses factor times 20 plus 5: a cell with 3
     * objects gives 65 px, and the minimum factor 2 gives 45 px.
     */
    protected static final int RENDERER_CELL_HEIGHT = 20;
    
    /*
     * Eine Instanz der Woche
     */
    protected DayPane dayPane;
    
    /*
     * Eine Instanz des Wochenbuckets
     */
    protected FilterableTimeBucketModel<S, T, ?> bucket;
    
    /*
     * Events fuer die Tabelle
     */
    public class TableMouseEvent
    {
        
        /**
         * Value of the clicked cell: the T in column 0, otherwise a List of S or null.
         */
        public Object o;
        
        /**
         * List index from getObject: -1 when no index was found.
         */
        public int index;
        
        public MouseEvent event;
        
        /**
         * The previous click, kept only if it happened in the same dimension; updateRangeMarkSet
         * uses it as the start of a Shift range.
         */
        public MouseEvent oldEvent;
        
        /**
         * The dimension at the time of the last click; the click handler compares it with the
         * current one to drop oldEvent after a view switch.
         */
        private Dimension dimension;
        
        public TableMouseEvent(Dimension dimension)
        {
            this.dimension = dimension;
        }
    }
    
    /*
     * Zwei Dimensionen: WEEK = Wochenansicht, D1 = Tagesansicht
     */
    public enum Dimension
    {
        WEEK,
        D1;
        
        /**
         * Cached per constant and built on the first getIcon call; both constants load the same
         * image, scaled to 40x40.
         */
        private Icon icon;
        
        public Icon getIcon()
        {
            // The image is loaded only once per constant, and later calls return the cached icon.
            if (icon == null) {
                switch (this) {
                    case D1 :
                        ImageIcon ii = new ImageIcon(
                                        DayPane.class.getResource(
                                                        "/images/icons/swap-icon.png"));
                        icon = new ImageIcon(ii.getImage().getScaledInstance(40,
                                        40, java.awt.Image.SCALE_SMOOTH));
                        break;
                    case WEEK :
                        ii = new ImageIcon(
                                        DayPane.class.getResource(
                                                        "/images/icons/swap-icon.png"));
                        icon = new ImageIcon(ii.getImage().getScaledInstance(40,
                                        40, java.awt.Image.SCALE_SMOOTH));
                        break;
                    default :
                        break;
                }
            }
            return icon;
        }
    }
    
    /*
     * Die Dimension die aktuell dargestellt wird
     */
    protected Dimension dimension;
    
    /*
     * Die selektierten Objekte
     */
    private Collection<S> selectedSs = new HashSet<S>();
    
    /**
     * Ts the user picked; getTs moves them to the top of the row list, and they survive a view
     * switch unless changeDimension is called with clearTs true.
     */
    protected Collection<T> selectedTs = new HashSet<T>();
    
    /*
     * Ein Zusatzcomponent wenn man eine Filteroption hat
     */
    protected Component tableControl;
    
    /*
     * Gibt an ob leere Zeilen angezeigt werden sollen
     */
    private boolean showEmpty;
    
    /*
     * Gibt an ob der Zelle in eine Liste angezeigt werden soll und welcher
     * Listeneintrag selektiert wird
     */
    private boolean indexInCell = false;
    
    /*
     * Gibt an was der Nutzer mit der Tabelle getan hat
     */
    private TableMouseEvent mouseEvent;
    
    /*
     * Wird bei jedem Neuaufbau der Tabelle erhoeht
     */
    private final AtomicInteger contentVersion = new AtomicInteger();
    
    /**
     * Konstruktor
     * 
     * @param showEmpty
     *            Gibt an ob leere Zeilen angezeigt werden sollen
     */
    public AbstractDimensionChangableTable(final DayPane dayPane,
                    FilterableTimeBucketModel<S, T, ?> bucket, boolean showEmpty)
    {
        // Uses no list index in cells, so getObject always reports index -1.
        this(dayPane, bucket, showEmpty, false);
    }
    
    /**
     * Konstruktor
     * 
     * @param showEmpty
     *            Gibt an ob leere Zeilen angezeigt werden sollen
     * @param indexInCell
     *            Gibt an ob der Zelle in eine Liste angezeigt werden soll und
     *            welcher Listeneintrag selektiert wird
     */
    public AbstractDimensionChangableTable(final DayPane dayPane,
                    FilterableTimeBucketModel<S, T, ?> bucket, boolean showEmpty,
                    boolean indexInCell)
    {
        // Every public constructor starts the table in the week view.
        this(dayPane, bucket, Dimension.WEEK, showEmpty, indexInCell);
    }
    
    /**
     * Konstruktor
     * 
     * @param dayPane
     *            Eine Instanz einer Woche
     * @param bucket
     * @param dimension
     */
    private AbstractDimensionChangableTable(final DayPane dayPane,
                    FilterableTimeBucketModel<S, T, ?> bucket, Dimension dimension,
                    boolean showEmpty, boolean indexInCell)
    {
        // The model must be a DefaultTableModel, because createTable and fetchDatasWithStep cast
        // dataModel to it.
        super(new DefaultTableModel());
        super.setFillsViewportHeight(true);
        this.dayPane = dayPane;
        this.bucket = bucket;
        this.dimension = dimension;
        this.showEmpty = showEmpty;
        this.indexInCell = indexInCell;
        this.mouseEvent = new TableMouseEvent(this.dimension);
        super.setRowMargin(5);
        // ToolTipManager.sharedInstance is shared by the whole application, so these 10 ms delays
        // apply to every tooltip, not just this table.
        ToolTipManager.sharedInstance().setInitialDelay(10);
        ToolTipManager.sharedInstance().setReshowDelay(10);
        // moveColumn does nothing, so columns cannot be dragged, and header positions keep
        // matching the weekday layout that getDateFromColumn and the header click depend on.
        super.setColumnModel(new DefaultTableColumnModel()
        {
            
            private static final long serialVersionUID = -5796592163675977810L;
            
            @Override
            public void moveColumn(int columnIndex, int newIndex) {
            }
        });
        // The first build runs before the listeners are registered, so it triggers no bucket or
        // day callbacks.
        createTable(this.dayPane.getDate(), true);
        addListener();
    }
    
    /**
     * Hook for Ctrl+A from the key listener; it does nothing by default.
     */
    protected void handleSelectAll() {
    }
    
    /**
     * Receives the same TableMouseEvent object on every click, with its fields overwritten, so a
     * subclass must copy any values it wants to keep.
     */
    protected abstract void handleTableClick(TableMouseEvent mouseEvent);
    
    /**
     * Wenn der Mauscursor ueber ein Objekt faehrt
     * 
     * @param o
     * @param index
     */
    protected void handleTableHover(Object o, int index, MouseEvent e) {
    }
    
    /**
     * Abhaengig von einem Objekt wird ein Tool Tip erstellt
     * 
     * @param o
     * @return
     */
    protected List<String> getToolTip(Object o, int index, MouseEvent e) {
        // Returning null or an empty list means getToolTipText shows no tooltip.
        return null;
    }
    
    /**
     * Receives the distinct non-null cell values of the clicked header column, after dayPane has
     * been set to that column's date.
     */
    protected void handleHeaderClick(Collection<Object> os, MouseEvent e) {
    }
    
    protected abstract Component createTableControl();
    
    /**
     * Liefert T oder S abhaengig von der Zelle
     * 
     * @param value
     * @param column
     * @param row
     * @return
     */
    protected abstract Object getDisplayObject(Object value, int column, int row);
    
    /**
     * Erstellt die Spaltenuerschriften fuer die Tage
     * z.B. {"MOntag\n1,2,2","","Dienstag\n1,2,2"...}
     * 
     * @param date
     * @return
     */
    protected abstract String[] createD1ColumnHeader(Date date);
    
    /**
     * Gibt an ob ein Objekt in der Tabelle dargestellt werden darf
     * 
     * @param object
     * @return
     */
    protected abstract boolean isAllowed(S object);
    
    /**
     * Gibt an ob eine Einzelauswahl angewandt werden soll
     * 
     * @return
     */
    protected boolean isSingleSelection(Dimension dimension) {
        // In the day view selectedSs is cleared before each mark, so at most the objects of one
        // click stay selected.
        return dimension == Dimension.D1;
    }
    
    /**
     * Muss angepasst werden wenn es mehr datensaetze gibt
     * 
     * @return Ab wievielen Objekten datensaetze nachgeladen werden sollen
     */
    protected int getFetchSize() {
        // Threshold and chunk size for the background load: the week view goes to the background
        // when ts.size() times 2 exceeds this value, which by default means more than 500,000 Ts.
        return 1000000;
    }
    
    /**
     * Keine Zelle der Tabelle ist editierbar
     * 
     * @param rowIndex
     *            Der ZeilenIndex der Zelle
     * @param colIndex
     *            Der SplaltenIndex der Zelle
     * @return immer false
     */
    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        // Cell content is only displayed and clicked; editing would write into the lists that
        // selection reads.
        return false;
    }
    
    /**
     * Abhaengig von der Array List wird dasObjekt injeder Zelle einen ToolTip
     * bekommen.
     * 
     * @return Im Fall das in einer Zelle eine Liste an Objekten steht, wird so
     *         ein Tooltip fuer jeden einzellnen Eintrag erstellt
     * @see JTable#getToolTipText()
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        // Resolves the object and list index under the mouse and asks the subclass for lines,
        // which are joined with <br> into an HTML block with a 5 px margin; null makes Swing show
        // no tooltip.
        Tupel<Object, Integer> t = getObject(e);
        List<String> ss = getToolTip(t.getElement1(), t.getElement2(), e);
        return ss == null || ss.isEmpty() ? null
                        : "<html><div style=\"margin: 5px 5px 5px 5px;\">"
                                        + StringUtil.implode(ss, "<br>")
                                        + "</div></html>";
    }
    
    private void afterShown() {
        // Lays the filter control over the header cell of column 0, inset by 2 px on each side;
        // with a 200 px column and a 60 px header it gets the size 196x56 at x+2, y+2.
        if (tableControl != null && columnModel.getColumnCount() > 0) {
            //to draw the table changer right
            int x = tableHeader.getX();
            int y = tableHeader.getY();
            int width = columnModel.getColumn(0).getWidth();
            int height = tableHeader.getHeight();
            tableControl.setBounds(x + 2, y + 2, width - 4, height - 4);
            tableControl.setVisible(true);
        }
    }
    
    /**
     * Aendert die Tabellen ansicht
     */
    protected void changeDimension(JLabel c) {
        // Switches the view and keeps the selected Ts.
        changeDimension(c, false);
    }
    
    protected void changeDimension(JLabel c, boolean clearTs) {
        // Toggles between the two constants.
        switch (this.dimension) {
            case D1 :
                this.dimension = Dimension.WEEK;
                break;
            case WEEK :
                this.dimension = Dimension.D1;
                break;
            default :
                break;
        }
        
        // The label shows the icon of the view that is now active.
        c.setIcon(this.dimension.getIcon());
        // The selected Ss are always dropped, because the new view builds new cell lists.
        this.selectedSs.clear();
        if (clearTs) {
            this.selectedTs.clear();
        }
        // init true discards the old column widths, because the two views have different columns.
        createTable(this.dayPane.getDate(), true);
    }
    
    public Dimension getDimension() {
        return this.dimension;
    }
    
    public synchronized void createTable(Date date, boolean init) {
        // Every rebuild bumps the version, so that chunks still being posted by an earlier
        // background load skip their writes.
        contentVersion.incrementAndGet();
        List<Integer> colWidths;
        
        // On a refresh (init false) the current widths are kept and reapplied further down only if
        // the column count did not change.
        if (init) {
            colWidths = Collections.emptyList();
        } else {
            colWidths = Collections.list(this.getColumnModel().getColumns()).stream()
                            .map(o -> o.getWidth())
                            .collect(Collectors.toList());
        }
        
        // The header length sets the column count for the content arrays: 8 in the week view.
        String[] header = createColumnHeader(date);
        
        Object[][] datas = null;
        switch (this.dimension) {
            case WEEK :
                datas = createWeekContent(date, header.length);
                break;
            case D1 :
                datas = createD1Content(date, header.length);
                break;
            default :
                break;
        }
        
        // setRowHeight(int) resets all per-row heights to 1, which is needed because setCellHeight
        // only ever raises a row's height.
        setRowHeight(1);
        DefaultTableModel tableModel = (DefaultTableModel) dataModel;
        // Replacing the data and columns makes JTable create fresh TableColumns, so the renderers
        // and widths set below must be applied again.
        tableModel.setDataVector(datas, header);
        
        createMultiHeader();
        
        // Each row ends up as tall as the largest list in any of its columns.
        for (int col = 0; col < getColumnCount(); col++) {
            if (colWidths.size() == getColumnCount()) {
                getColumnModel().getColumn(col).setWidth(colWidths.get(col));
                getColumnModel().getColumn(col).setPreferredWidth(colWidths.get(col));
            }
            
            for (int row = 0; row < getRowCount(); row++) {
                setCellHeight(this, getValueAt(row, col), row);
            }
        }
        
        // repaint(1) asks for a repaint within 1 ms.
        super.repaint(1);
        
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run() {
            }
        });
    }
    
    protected synchronized Object[][] createWeekContent(final Date date, int colCount) {
        // Moves the selected Ts to the front, then lets the bucket prepare for this week's range
        // before deciding which loading path to take.
        List<T> ts = getTs();
        prepare(ts, date);
        // With a fetch size of 1000, 600 Ts give 1200 > 1000, so the rows load in the background;
        // 400 Ts give 800 and are built directly.
        if (ts.size() * 2 > getFetchSize()) {
            // Captures the version of the current build, so that the posted writes can later tell
            // whether the table has been rebuilt since.
            int version = contentVersion.get();
            Thread t = new Thread(() -> {
                AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>("",
                                ModelEnviroment.getDesktopClientApplication())
                {
                    @Override
                    protected Void doBackground() {
                        fetchDatasWithStep(ts, date, colCount, version, this);
                        return null;
                    }
                    
                    @Override
                    protected void doAfter(Void t) {
                    }
                };
                sw.execute();
            });
            t.start();
            // Returns placeholder rows with all cells null, which fetchDatasWithStep fills later;
            // rows it never fills stay empty.
            return new Object[ts.size()][colCount];
        } else {
            return createWeekContent(date, colCount, ts);
        }
    }
    
    private void prepare(List<T> ts, final Date date) {
        Tupel<Date, Date> weekTupel = TimeUtil.getWeekTupel(date, true);
        // The bucket receives both ends of the week computed from the date.
        bucket.prepare(ts, weekTupel.getElement1(), weekTupel.getElement2());
    }
    
    /**
     * Ist die Anzahl der Objekte sehr hoch, werden diese
     * Schrittweise eingelesen und direkt dem Tablemodell hinzugefuegt
     * 
     * @param date
     * @param colCount
     * @param swingWorker
     */
    private void fetchDatasWithStep(List<T> ts, final Date date, int colCount,
                    int version, AbstractSwingWorker<Void> swingWorker)
    {
        
        // Fills the placeholder rows of the model, chunk by chunk, from a worker thread.
        DefaultTableModel tm = (DefaultTableModel) dataModel;
        // Counts model rows across all chunks, so rows are written one after another with no gaps
        // left by skipped Ts.
        AtomicInteger rowCounter = new AtomicInteger(0);
        // i runs up to and including ts.size(): for 2000 Ts and step 1000 the chunks are 0 to 999,
        // 1000 to 1999, and an empty one at 2000.
        for (int i = 0; i <= ts.size(); i += getFetchSize()) {
            List<T> sub = ts.subList(i, Math.min(ts.size(), i + getFetchSize()));
            
            int fi = i;
            String m = ModelEnviroment
                            .getMessageResolver()
                            .resolveMessage("areaLayer.load.progress", fi, ts.size());
            // The progress percentage is the start of the chunk over the total: the chunk starting
            // at 1000 of 2500 reports 40. ts.size() is at least 1 here, because this path needs
            // size times 2 above the fetch size.
            swingWorker.setMessage(m, fi * 100 / ts.size());
            
            Object[][] datas = createWeekContent(date, colCount, sub);
            for (int j = 0; j < datas.length; j++) {
                // createWeekContent can leave all-null rows at the end of its array for skipped
                // Ts; only rows with a T in column 0 are written.
                if (datas[j][0] != null) //erste Spalte muss belegt sein
                { //Jede Reihe mus einmal angelegt werden
                    // The row index is reserved on the worker thread before posting, so rows keep
                    // their chunk order even though they are written later.
                    int row = rowCounter.getAndAdd(1);
                    Object[] rowData = datas[j];
                    // Writes to the model happen on the event dispatch thread.
                    SwingUtilities.invokeLater(() -> {
                        for (int col = 0; col < colCount; col++) {
                            try {
                                // If the view has switched to D1 or the table was rebuilt while
                                // loading, week values are no longer written into the new model.
                                if (this.dimension != Dimension.D1
                                                && version == contentVersion.get()) {
                                    // Writes into the placeholder row and grows its height; an
                                    // exception in one cell is ignored, and the loop goes on to
                                    // the next column.
                                    tm.setValueAt(rowData[col], row, col);
                                    setCellHeight(this, getValueAt(row, col), row);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        }
    }
    
    protected void block(boolean b) {
        // true disables the day picker and the control; false enables them again.
        SwingUtils.setEnable(this.dayPane, !b);
        SwingUtils.setEnable(this.tableControl, !b);
    }
    
    /**
     * Erstellt die Zeilen der Wochenansicht fuer die uebergebenen Ts
     * 
     * @param date
     * @return
     */
    private Object[][] createWeekContent(Date date, int colCount, List<T> ts) {
        // Builds the week rows for the given Ts only; this is used both for the direct build and
        // for each background chunk.
        Tupel<Date, Date> weekTupel = TimeUtil.getWeekTupel(date, true);
        Map<T, Map<Date, Collection<S>>> map = this.bucket.findObjects(ts,
                        weekTupel.getElement1(), weekTupel.getElement2(), true);
        
        List<T> fsTs = filterAndSortTs(ts, map);
        // The array has one row per remaining T, but rows skipped below are never filled, so the
        // array can end in all-null rows.
        Object[][] datas = new Object[fsTs.size()][colCount];
        
        int rowIndex = 0;
        int maxCellSize = 2;
        
        for (T t : fsTs) {
            Map<Date, Collection<S>> dateMap = map.get(t);
            // A T with no S this week stays as an empty row only when filterActive is false;
            // otherwise its row is left out.
            if (dateMap == null || dateMap.isEmpty()) {
                if (t != null && !filterActive()) {
                    dateMap = Collections.emptyMap();
                } else {
                    continue;
                }
            }
            
            // Column 0 holds the T itself; the renderer and the selection code read it there.
            datas[rowIndex][0] = t;
            
            for (Date key : dateMap.keySet()) {
                // Monday goes to column 1 and Sunday to column 7, as worked out in getColumnIndex.
                int colIndex = getColumnIndex(key);
                List<S> filtered = new ArrayList<>();
                for (S s : dateMap.get(key)) {
                    if (isAllowed(s)) {
                        filtered.add(s);
                    }
                }
                
                // Each date key's part is sorted with StringComparator; parts that fall on the
                // same weekday are appended after one another below.
                Collections.sort(filtered, new StringComparator(true));
                if (!filtered.isEmpty()) {
                    // Several date keys on the same day map to the same column, so their lists are
                    // merged into one cell.
                    if (datas[rowIndex][colIndex] == null) {
                        datas[rowIndex][colIndex] = filtered;
                    } else {
                        ((List<S>) datas[rowIndex][colIndex]).addAll(filtered);
                    }
                }
                
                int size = filtered.size();
                maxCellSize = Math.max(maxCellSize, size);
            }
            rowIndex++;
        }
        
        return datas;
    }
    
    protected List<T> getTs() {
        // Builds the row order: selected Ts first, followed by the bucket's remaining Ts.
        List<T> ts = bucket.getTs();
        List<T> first = new ArrayList<>();
        selectedTs.forEach(t -> first.add(t));
        // Selected Ts are removed from their old positions and inserted at index 0 in HashSet
        // iteration order; a selected T that the bucket did not list is still added.
        ts.removeAll(first);
        ts.addAll(0, first);
        return ts;
    }
    
    /**
     * Liefert eine Liste an Objekten die in eine
     * JTable passen, abhaengig von S und T
     * 
     * @param date
     * @return
     */
    protected Object[][] createD1Content(Date date, int colCount)
    {
        // Limits the lookup to the day of the given date.
        Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(date, false);
        
        List<T> ts = getTs();
        
        Map<T, Map<Date, Collection<S>>> map = this.bucket.findObjects(ts,
                        dayTupel.getElement1(), dayTupel.getElement2(), true);
        
        List<Object[]> dataList = new ArrayList<>();
        for (T t : filterAndSortTs(ts, map)) {
            Map<Date, Collection<S>> dateMap = map.get(t);
            // In the day view a T with no objects that day produces no row, whatever showEmpty
            // says.
            if (dateMap != null && !dateMap.isEmpty()) {
                for (Date key : dateMap.keySet()) {
                    List<S> list = new ArrayList<>(dateMap.get(key));
                    Collections.sort(list, new StringComparator(true));
                    
                    for (S s : list) {
                        if (!isAllowed(s)) {
                            continue;
                        }
                        
                        // Each allowed S becomes its own row, in StringComparator order within
                        // each date key.
                        Object[] row = createD1Row(t, s, colCount);
                        
                        dataList.add(row);
                    }
                }
            }
        }
        Object[][] datas = new Object[dataList.size()][colCount];
        // Fills the presized array, so the result has exactly one entry per built row.
        dataList.toArray(datas);
        return datas;
    }
    
    protected boolean filterActive() {
        // True when empty rows are not wanted or any bucket filter is active: for example,
        // showEmpty true and no active filter gives false, so rows without objects are kept.
        AtomicBoolean ab = new AtomicBoolean(!this.showEmpty);
        this.bucket.getFilters().forEach(o -> ab.set(ab.get() || o.isActive()));
        return ab.get();
    }
    
    protected List<T> filterAndSortTs(List<T> ts, Map<T, Map<Date, Collection<S>>> map) {
        // While filtering, only Ts that have an entry in the result map are kept, in their
        // original order; otherwise the list is returned unchanged.
        if (filterActive()) {
            List<T> filtered = new ArrayList<>();
            for (T t : ts) {
                if (map.containsKey(t)) {
                    filtered.add(t);
                }
            }
            ts = filtered;
        }
        
        return ts;
    }
    
    /**
     * Erstellt eine Liste der Daten abhaengig von den zu verwendeten Objekten.
     * Wird z.B. in {@link #createD1Content(Date, int)} verwendet
     * 
     * @param t
     * @param s
     * @return
     */
    protected Object[] createD1Row(T t, S s, int colCount) {
        // Puts the T in column 0 and a fresh one-element list holding s in every other column; a
        // null s leaves those columns null.
        Object[] row = new Object[colCount];
        row[0] = t;
        for (int col = 1; col < colCount; col++) {
            row[col] = s == null ? null
                            : CollectionUtil.buildArrayList(new MissionWrapper[]{s});
        }
        return row;
    }
    
    /**
     * Erstellt eine mehrzeilige Columnheader und ein eigenes Rendering
     */
    private void createMultiHeader() {
        // Holiday columns are coloured first, and the day selected in dayPane overrides that
        // colour because it is set afterwards.
        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer()
        {
            /**
             * Faerbt den Hintergrund bei Feiertagen und beim ausgewaehlten Tag
             */
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                            boolean isSelected, boolean hasFocus, int row, int column)
            {
                Component c = super.getTableCellRendererComponent(table, value,
                                isSelected, hasFocus, row, column);
                try {
                    // In the day view and for unparsable headers no date is found; any exception
                    // here leaves the default header background.
                    Date date = AbstractDimensionChangableTable.this
                                    .getDateFromColumn(column);
                    if (HolidayUtil.isGermanHoliday(date)) {
                        c.setBackground(PeppergisConstants.SERVICE_NOT_DONE_COLOR);
                    }
                    
                    if (TimeUtil.isSamedDay(date,
                                    AbstractDimensionChangableTable.this.dayPane
                                                    .getDate()))
                    {
                        c.setBackground(PeppergisConstants.SELECTION_COLOR);
                    }
                } catch (Exception e) {
                }
                
                return c;
            }
        };
        
        // All header cells share one renderer instance, while each column gets its own cell
        // renderer.
        Enumeration<TableColumn> enumeration = columnModel.getColumns();
        while (enumeration.hasMoreElements()) {
            TableColumn tableColumn = enumeration.nextElement();
            tableColumn.setHeaderRenderer(headerRenderer);
            tableColumn.setCellRenderer(createTableCellRenderer());
        }
        
        //width for row titels
        columnModel.getColumn(0).setMaxWidth(200);
        columnModel.getColumn(0).setMinWidth(200);
    }
    
    private TableCellRenderer createTableCellRenderer() {
        TableCellRenderer cellRenderer = new DefaultTableRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                            boolean isSelected, boolean hasFocus, int row, int column)
            {
                try {
                    // Every cell is drawn as a JList of the subclass's display object; getObject
                    // depends on this to work out the list index under the mouse.
                    JList<?> list = createJList(getDisplayObject(value, column, row),
                                    SwingConstants.LEFT, table.getFont(), null);
                    
                    list.setBorder(BorderFactory.createEmptyBorder());
                    return list;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // If building the list fails, the stack trace is printed and the default rendering
                // is used instead.
                return super.getTableCellRendererComponent(table, value, isSelected,
                                hasFocus, row, column);
            }
        };
        return cellRenderer;
    }
    
    /**
     * Setzt die Hoehe abhaengig von der groeste der Weekmission.
     * 
     * @param table
     * @param value
     * @param row
     */
    protected void setCellHeight(JTable table, Object value, int row)
    {
        // A list of 4 objects in the week view gives 4 * 20 + 5 = 85 px; the day view and non-list
        // values always use factor 2, giving 45 px, and a row never shrinks.
        int factor = 2;
        if (value instanceof List && this.dimension == Dimension.WEEK) {
            factor = Math.max(factor, ((List<?>) value).size());
        }
        table.setRowHeight(row, Math.max(table.getRowHeight(row), factor
                        * AbstractDimensionChangableTable.RENDERER_CELL_HEIGHT + 5));
    }
    
    /**
     * Erstellt die Columntabellen abhaengig von der Dimension und liefert um
     * das die Tabelle zu erzeugen
     * 
     * @param date
     * @return
     */
    private String[] createColumnHeader(Date date) {
        // Only two constants exist, so one of the two headers is always returned.
        switch (this.dimension) {
            case WEEK :
                return createWeekColumnHeader(date);
            case D1 :
                return createD1ColumnHeader(date);
            default :
                return null;
        }
    }
    
    /**
     * Erstellt eine Columnheader abhaengig vom Datum
     * 
     * @param date
     * @return
     */
    protected String[] createWeekColumnHeader(Date date) {
        List<Date> weekDays = this.dayPane.getWeekDays();
        // Column 0 gets four blank lines so its header is as tall as the day headers.
        String[] columnHeader = new String[8];
        int column = 0;
        columnHeader[column++] = " \n" + " \n" + " \n" + " \n";
        // The array index is evaluated first: column goes from 1 to 2, so get(column - 2) reads
        // day 0; dayPane must supply at least seven week days.
        columnHeader[column++] = getWeekDayString(WeekdayName.D1,
                        weekDays.get(column - 2));
        columnHeader[column++] = getWeekDayString(WeekdayName.D2,
                        weekDays.get(column - 2));
        columnHeader[column++] = getWeekDayString(WeekdayName.D3,
                        weekDays.get(column - 2));
        columnHeader[column++] = getWeekDayString(WeekdayName.D4,
                        weekDays.get(column - 2));
        columnHeader[column++] = getWeekDayString(WeekdayName.D5,
                        weekDays.get(column - 2));
        columnHeader[column++] = getWeekDayString(WeekdayName.D6,
                        weekDays.get(column - 2));
        columnHeader[column++] = getWeekDayString(WeekdayName.D7,
                        weekDays.get(column - 2));
        return columnHeader;
    }
    
    private int getColumnIndex(Date date) {
        // With Calendar numbering, Monday (2) becomes 1 and Saturday (7) becomes 6, while Sunday
        // (1) is moved to 8 and becomes 7.
        int dayOfWeek = TimeUtil.getDayOfWeek(date);
        if (dayOfWeek == Calendar.SUNDAY) {
            dayOfWeek = 8;
        }
        return dayOfWeek - 1;
    }
    
    /**
     * Erstellt einen mehrzeiligen header string
     * 
     * @param weekDay
     * @param date
     * @return
     */
    private String getWeekDayString(WeekdayName weekDay, Date date)
    {
        String s = " \n" + weekDay.getName() + "\n";
        s += ClientFormUtil.dateToString(date, ClientFormUtil.DATEFORMAT) + "\n";
        return s + WageHolidayUtil.getHolidayString(date, " ") + "\n";
    }
    
    /**
     * Liefert ein Datum von einem Wochenheader
     * 
     * @param col
     * @return
     */
    protected Date getDateFromColumn(int col) {
        // Only the week view has dates in its headers, so the day view returns null.
        switch (this.dimension) {
            case WEEK :
                TableColumn tc = this.tableHeader.getColumnModel().getColumn(col);
                String dateString = ((String) tc.getHeaderValue()).split("\n")[2];
                Date d = ClientFormUtil.stringToDate(dateString,
                                ClientFormUtil.DATEFORMAT);
                return d;
                
            default :
                return null;
        }
    }
    
    /**
     * Markiert die Objekte einer Zelle bzw. einer ganzen Zeile oder hebt die
     * Markierung auf
     * 
     * @param o
     * @param index
     * @param row
     * @param column
     * @param remove
     */
    private void updateMarkSet(Object o, int index, int row, int column,
                    boolean remove)
    {
        // Clicks on empty cells change nothing.
        if (o == null) {
            return;
        }
        
        if (isSingleSelection(getDimension())) {
            selectedSs.clear();
        }
        
        Collection<S> ss = new HashSet<S>();
        
        // A row-title click in the week view collects every S in that row; in the day view it
        // collects nothing.
        if (column == 0) {
            if (this.dimension == Dimension.WEEK) {
                for (int i = 1; i < getColumnCount(); i++) {
                    Object o1 = getValueAt(row, i);
                    if (o1 != null) {
                        List<S> list = (List<S>) o1;
                        if (list.size() != 0) {
                            ss.addAll(list);
                        }
                    }
                }
            }
        } else {
            List<S> list = (List<S>) o;
            
            if (list.size() != 0) {
                // A valid list index selects one entry; an index of -1 (as in range selection) or
                // an index beyond the list selects the whole cell.
                if (index > -1 && index < list.size()) {
                    ss.add(list.get(index));
                } else {
                    ss.addAll(list);
                }
            }
        }
        
        // With remove true, entries already selected are deselected, so the same click toggles
        // them; new entries are added only if allowSelection accepts them.
        ss.forEach(e -> {
            if (remove && selectedSs.contains(e)) {
                selectedSs.remove(e);
            } else if (allowSelection(e, selectedSs)) {
                selectedSs.add(e);
            }
        });
    }
    
    /**
     * Bei gedrueckter Umschalttaste werden alle Objekte zwischen dem letzten
     * und dem aktuellen Klick in derselben Spalte markiert
     * 
     * @param mouseEvent
     */
    protected void updateRangeMarkSet(TableMouseEvent mouseEvent) {
        // Acts only when there is a previous click in the same view and Shift is held.
        if (mouseEvent.oldEvent == null
                        || (mouseEvent.event.getModifiers() & InputEvent.SHIFT_MASK) <= 0)
        {
            return;
        }
        Point p0 = mouseEvent.oldEvent.getPoint();
        int row0 = super.rowAtPoint(p0);
        int col0 = super.columnAtPoint(p0);
        Point p1 = mouseEvent.event.getPoint();
        int row1 = super.rowAtPoint(p1);
        int col1 = super.columnAtPoint(p1);
        
        if (row0 > -1 && col0 > -1 && row1 > -1) {
            // Only ranges within one column count: old row 2 and new row 5 in column 3 add every
            // object in rows 2 to 5 of that column, never removing any.
            if (col0 == col1) {
                int min = Math.min(row0, row1);
                int max = Math.max(row0, row1);
                for (int i = min; i < max + 1; i++) {
                    Object o = super.getValueAt(i, col0);
                    updateMarkSet(o, -1, i, col0, false);
                }
            }
        }
    }
    
    /**
     * Selektiert alle Objekte
     */
    protected void selectAllMissions(boolean clear) {
        if (clear) {
            selectedSs.clear();
        }
        for (int r = 0; r < super.getRowCount(); r++) {
            // Starts at column 1 so the T in column 0 is skipped, and it expects every other
            // non-null cell to be a List of S.
            for (int c = 1; c < super.getColumnCount(); c++) {
                Object o = super.getValueAt(r, c);
                if (o != null) {
                    selectedSs.addAll((List<S>) o);
                }
            }
        }
    }
    
    protected boolean allowSelection(S s, Collection<S> ss) {
        // Hook that can veto adding an S given the current selection; by default every S is
        // allowed.
        return true;
    }
    
    private void clearSelectedObjects(int column) {
        // The column argument is ignored, and the whole selection is cleared.
        selectedSs.clear();
    }
    
    /**
     * Erstellt ein Component fuer die Auswahl des Tages
     * 
     * @return
     */
    protected Component createCalendarSelection() {
        return this.dayPane.createCalendarSelection(40);
    }
    
    /**
     * Liefert ein Component zum anzeigen einer Such- oder Filterleiste
     * 
     * @param mouseListener
     * @return
     */
    protected Component createSearch(MouseListener mouseListener) {
        ImageIcon ii = new ImageIcon(
                        DayPane.class.getResource("/images/icons/search-icon.png"));
        JLabel c = new JLabel(new ImageIcon(ii.getImage().getScaledInstance(40, 40,
                        java.awt.Image.SCALE_SMOOTH)));
        c.addMouseListener(mouseListener);
        return c;
    }
    
    protected Component createViewChang(MouseListener mouseListener) {
        // Shows the week icon, matching the start dimension of every public constructor.
        JLabel c = new JLabel(Dimension.WEEK.getIcon());
        c.addMouseListener(mouseListener);
        return c;
    }
    
    /**
     * Liefert alle zur Zeit in der Tabelle selektierten Ss
     * 
     * @return
     */
    public Collection<S> getSelectedSs() {
        // Returns the internal set itself, so callers see later changes and their own changes
        // affect the table.
        return this.selectedSs;
    }
    
    /**
     * 
     * @return Das Datum der Tabelle
     */
    public Date getDate() {
        return this.dayPane.getDate();
    }
    
    /**
     * 
     * @param e
     * @return Das Objekt unter dem Mauscursor, wenn dieser eine Liste ist,
     *         wird mit versucht den Index zu bestimmen
     */
    private Tupel<Object, Integer> getObject(MouseEvent e) {
        // Returns (cell value, -1) by default; a list index is added only when indexInCell is set
        // and the renderer produced a JList.
        Point p = e.getPoint();
        int row = super.rowAtPoint(p);
        int column = super.columnAtPoint(p);
        Tupel<Object, Integer> result = new Tupel<>(null, -1);
        
        if (row >= 0 && column >= 0) {
            result.setElement1(super.getValueAt(row, column));
            
            TableCellRenderer tcr = getCellRenderer(row, column);
            Component c = prepareRenderer(tcr, row, column);
            
            if (this.indexInCell && c instanceof JList) {
                
                JList<?> l = (JList<?>) c;
                
                if (l.getModel().getSize() == 0) {
                    // An empty list is marked with Integer.MIN_VALUE, which the click handler uses
                    // to ignore the click.
                    result.setElement2(Integer.MIN_VALUE);
                } else {
                    Rectangle cr = getCellRect(row, column, false);
                    // getPoint returns a copy, which is shifted into coordinates inside the cell
                    // so that locationToIndex can map it to the nearest list entry.
                    p.translate(-cr.x, -cr.y);
                    result.setElement2(l.locationToIndex(p));
                }
            }
        }
        
        return result;
    }
    
    /**
     * Wenn das Datumaktualisiert wird
     */
    protected void fireDayChange(final boolean weekChange) {
        // A new week, or any day change in the day view, needs new content; within the same week
        // only the header is repainted to move the highlight of the selected day.
        if (weekChange || this.dimension == Dimension.D1) {
            createTable(this.dayPane.getDate(), true);
        } else {
            getTableHeader().repaint(1);
        }
    }
    
    private void addListener() {
        super.getTableHeader().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e) {
                
                TableColumnModel headerModel = AbstractDimensionChangableTable.this.tableHeader
                                .getColumnModel();
                // getColumnIndexAtX returns -1 outside all columns; the return at the end makes
                // this loop run at most once, so it works as a bounds check.
                for (int viewColumn = headerModel.getColumnIndexAtX(e.getX());
                                viewColumn >= 0 && viewColumn < headerModel
                                                .getColumnCount();)
                {
                    int col = headerModel.getColumn(viewColumn).getModelIndex();
                    Date d = getDateFromColumn(col);
                    // Sets the day from the clicked header; in the day view this passes null.
                    AbstractDimensionChangableTable.this.dayPane.setDate(d);
                    
                    DefaultTableModel tm = (DefaultTableModel) AbstractDimensionChangableTable.super.getModel();
                    Collection<Object> os = new HashSet<>();
                    for (int row = 0; row < tm.getRowCount(); row++) {
                        os.add(tm.getValueAt(row, col));
                    }
                    // The HashSet already merges duplicate values; null from empty cells is
                    // removed before the hook is called.
                    os.remove(null);
                    handleHeaderClick(os, e);
                    
                    return;
                }
            }
        });
        
        MouseAdapter ma = new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // nur loeschen wenn nicht strg gedrueckt wurde
                if ((e.getModifiers() & InputEvent.CTRL_MASK) <= 0) {
                    clearSelectedObjects(AbstractDimensionChangableTable.super.getSelectedColumn());
                }
                Tupel<Object, Integer> t = getObject(e);
                Object o = t.getElement1();
                Integer i = t.getElement2();
                if (o != null && i > Integer.MIN_VALUE) {
                    Point p = e.getPoint();
                    int row = AbstractDimensionChangableTable.super.rowAtPoint(p);
                    int column = AbstractDimensionChangableTable.super.columnAtPoint(p);
                    // A plain click on the row title only clears the selection; Ctrl is needed to
                    // mark the whole row.
                    if (column != 0 || (e.getModifiers() & InputEvent.CTRL_MASK) > 0) {
                        updateMarkSet(o, i, row, column, true);
                    }
                    // Keeps the previous event as the start of a range only if it came from the
                    // same view.
                    boolean b = AbstractDimensionChangableTable.this.dimension == mouseEvent.dimension;
                    
                    AbstractDimensionChangableTable.this.mouseEvent.oldEvent = b ? AbstractDimensionChangableTable.this.mouseEvent.event
                                    : null;
                    AbstractDimensionChangableTable.this.mouseEvent.event = e;
                    AbstractDimensionChangableTable.this.mouseEvent.o = o;
                    AbstractDimensionChangableTable.this.mouseEvent.index = i;
                    AbstractDimensionChangableTable.this.mouseEvent.dimension = AbstractDimensionChangableTable.this.dimension;
                    
                    handleTableClick(AbstractDimensionChangableTable.this.mouseEvent);
                }
                // Clears JTable's own row and column selection; the table's selection state is
                // kept in selectedSs only.
                AbstractDimensionChangableTable.super.clearSelection();
            }
            
            @Override
            public void mouseMoved(MouseEvent e) {
                Tupel<Object, Integer> t = getObject(e);
                // Reports the object and list index under the cursor on every mouse move.
                handleTableHover(t.getElement1(), t.getElement2(), e);
            }
        };
        super.addMouseListener(ma);
        super.addMouseMotionListener(ma);
        super.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e) {
                // Ctrl+A fires on key release and calls the select-all hook.
                if (e.getKeyCode() == KeyEvent.VK_A
                                && (e.getModifiers() & InputEvent.CTRL_MASK) != 0)
                {
                    handleSelectAll();
                }
            }
        });
        
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                // Repositions the control each time the table is resized.
                afterShown();
                // When the event comes from the dayPane it is read as a DayChangeEvent, and its
                // old and new dates decide whether the week changed.
                if (e.getSource().equals(dayPane)) {
                    Date d = dayPane.getDate();
                    Date d0 = ((DayPane.DayChangeEvent) e).getOldDate();
                    fireDayChange(! TimeUtil.isSamedWeek(d, d0));
                }
            }
        });
        
        bucket.addValueChangeListener(new ValueChangeListener()
        {
            @Override
            public void valueChanged(ValueChangeEvent e) {
                // Bucket changes rebuild with init false, so the column widths the user set
                // survive.
                createTable(AbstractDimensionChangableTable.this.dayPane.getDate(), false);
            }
        });
        
        // Registers the table with the DayPane.
        this.dayPane.addListernerComponent(this);
    }
}
