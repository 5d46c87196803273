/*
 * Wraps a JTable in a panel whose CheckableTableModel pairs each element with a checked flag. An
 * optional single-row bar above the table holds search fields and clipboard buttons built from
 * SearchConfig and InsertConfig. Flag changes from cell edits, from setChecked and from clipboard
 * selection all reach the subclass through setCheckedValue. A clipboard button opens a dialog of
 * pasted texts, turns them into a case-insensitive pattern and checks the visible rows whose value
 * in the configured column matches, unchecking every other row. Subclasses supply the column
 * count, column names, cell text and which rows may be checked.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.area.AreaTextInsertPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractCheckableJTable<T> extends JPanel{

  private static final long serialVersionUID = 2462452150902434563L;
  private JTable table;
  private AreaTextInsertPane areaTextInsertPane;
  
  /**
   * This constructor builds no search fields and no clipboard buttons.
   */
  public AbstractCheckableJTable(String checkColumnName){
    this(checkColumnName, null, null);
  }
  
  /**
   * Delegates with an empty check-column name and with neither search fields nor buttons.
   */
  public AbstractCheckableJTable(){
    this(null, null);
  }
  
  public AbstractCheckableJTable(SearchConfig searchConfig){
    this(searchConfig, null);
  }
  
  public AbstractCheckableJTable(List<InsertConfig> insertConfig){
    this(null, insertConfig);
  }
  
  public AbstractCheckableJTable(SearchConfig searchConfig, List<InsertConfig> insertConfig){
    this("", searchConfig, insertConfig);
  }
  
  public AbstractCheckableJTable(String checkColumnName, SearchConfig searchConfig, List<InsertConfig> insertConfig){
    super(new BorderLayout());
    buildLayout(checkColumnName, searchConfig, insertConfig);
  }
  
  private void buildLayout(String checkColumnName, SearchConfig searchConfig, List<InsertConfig> insertConfig){
    table = new JTable();
    table.getTableHeader().setReorderingAllowed(false);
    
    // Row indices here are visible-row indices. After the superclass stores an edit, the row's
    // tuple is read back and its element and new flag are passed to setCheckedValue. A cell is
    // editable only if the model allows it and isCheckable accepts the row.
    CheckableTableModel<T> model = new CheckableTableModel<T>(this, checkColumnName){

      @Override
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        super.setValueAt(aValue, rowIndex, columnIndex);
        
        Tupel<T, Boolean>  t = getVisibleElementAt(rowIndex);
        AbstractCheckableJTable.this.setCheckedValue(t.getElement1(), t.getElement2());
      }

      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return super.isCellEditable(rowIndex, columnIndex) && AbstractCheckableJTable.this.isCheckable(getVisibleElementAt(rowIndex), rowIndex);
      }
     
    };
    table.setModel(model);
    TableColumn column = table.getColumnModel().getColumn(0);
    column.setWidth(10);
    column.setResizable(false);
    
    JScrollPane scroll = new JScrollPane(table);
    // A null factor, which is the default, leaves the scroll pane's preferred width unchanged.
    Float widthEnlarge = getWidthEnlarge();
    if(widthEnlarge != null){
      SwingUtils.enlargePreferredWidth(scroll, widthEnlarge);
    }
    
    add(scroll, BorderLayout.CENTER);
    
    
    JPanel searchPanel = new JPanel(new SpringLayout());
    // Counts every component put into the bar, because makeCompactGrid lays the bar out as exactly
    // one row of that many cells. Labels are only added for non-blank names, so they are counted
    // separately.
    int searchElementCount = 0;
    if(searchConfig != null){
        List<SearchConfigElement> elements = searchConfig.getElements();
        if(elements != null && ! elements.isEmpty()){
          List<Tripel<JTextField, int[], Function<String, String[]>>> searchFields = 
              new ArrayList<Tripel<JTextField, int[], Function<String, String[]>>>(elements.size());
          int labelCount = 0;
          for(SearchConfigElement e : elements){
            String name = e.getName();
            if(! StringUtil.isBlank(name)){
              searchPanel.add(new JLabel(name));
              labelCount++;
            }
            
            JTextField field = new JTextField(20);
            searchPanel.add(field);
            // Each field goes to the model together with the columns it covers and its optional
            // text modifier.
            searchFields.add(new Tripel<>(field, e.getColumns(), e.getSearchModifier()));
          }
          model.setSearchFields(searchFields);
          searchElementCount += labelCount + elements.size();
        }
    }
    
    
    if(insertConfig != null){
      // Each config adds one button whose action captures that config's column and modifier.
      insertConfig.forEach(in -> {
        int columnIndex = in.getColumn();
        Function<String, String[]> searchModifier = in.getSearchModifier();
        searchPanel.add(new JButton(new AbstractAction(in.getName()) {
          private static final long serialVersionUID = -7428921262351687848L;

          @Override
          public void actionPerformed(ActionEvent e) {
            insertFromClipboard(columnIndex, searchModifier);
          }}));
      });
      
      searchElementCount += insertConfig.size();
    }
    
    // The bar is only added when it holds at least one component.
    if(searchElementCount > 0){
      SpringUtilities.makeCompactGrid(searchPanel, 1, searchElementCount, 5, 5, 5, 5);
      add(SwingUtils.westify(searchPanel), BorderLayout.NORTH);
    }
  }
  
  public JTable getTable() {
    return table;
  }
  
  private void insertFromClipboard(int column, Function<String, String[]> searchModifier){
    // The dialog pane is created on first use, and the same instance is reused for later dialogs.
    if(areaTextInsertPane == null){
      areaTextInsertPane = new AreaTextInsertPane(true);
    }
    
    int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), areaTextInsertPane, 
        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.selectionFromClipboard"), 
        JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
    
    if(d == JOptionPane.YES_OPTION){ // confirmed
      // Element 1 holds the pasted texts. Element 2, when true, turns each text into a prefix by
      // appending .*.
      Tupel<Collection<String>, Boolean> inserted = areaTextInsertPane.getShortcuts();
      
      Collection<T> ts = Tupel.split1(getVisibleElements());
      
      // Copying into a set drops duplicates, and blank entries are then removed.
      Set<String> texts = new HashSet<String>(inserted.getElement1());
      texts.removeIf(t -> StringUtil.isBlank(t));
      List<T> newSelection;
      if(!texts.isEmpty()){
        boolean start = inserted.getElement2();
        // Each text is quoted and grouped, then joined with |, so texts ab and c.d with the prefix
        // flag give (\Qab\E.*)|(\Qc.d\E.*). Because matches() requires the whole value to match,
        // without the flag this is a case-insensitive equality test.
        Pattern pattern = Pattern.compile(StringUtil.implode(texts, "|", t -> "(" + Pattern.quote(t) +(start?".*":"") + ")"), Pattern.CASE_INSENSITIVE);
        
        // Only visible rows are considered. A modifier may turn one cell into several strings, and
        // the row is selected if any one of them matches.
        newSelection = ts.stream().filter(t -> {
          String value = getValueAt(t, column);
          String[] values = searchModifier == null ? new String[]{value} : searchModifier.apply(value);
          
          for(String v: values){
            if(pattern.matcher(v).matches()){
              return true;
            }
          }
          return false;
        }).collect(Collectors.toList());
      } else {
        // With no usable text the selection is empty, which unchecks every row.
        newSelection = Collections.emptyList();
      }
      
      // Rows outside newSelection, hidden ones included, are unchecked by this call.
      setChecked(newSelection);
    }
  }

  public List<Tupel<T, Boolean>> getAllElements(){
    CheckableTableModel<T> model = (CheckableTableModel<T>) table.getModel();
    return model.getAllElements();
  }
  
  public void setElements(List<Tupel<T, Boolean>> elements){
    CheckableTableModel<T> model = (CheckableTableModel<T>) table.getModel();
    model.setAllElements(elements);
  }

  public void setChecked(Collection<T> elements){
    setChecked(elements, true);
  }
  
  /**
   * Applies c to the given elements and the opposite to every other element in the model, visible
   * or not. Membership is tested through a HashSet, so T's equals and hashCode decide it.
   * setCheckedValue is called only for flags that actually change, and one table event is fired at
   * the end if any did.
   */
  public void setChecked(Collection<T> elements, boolean c){
    CheckableTableModel<T> model = (CheckableTableModel<T>) table.getModel();
    Set<T> set = new HashSet<T>(elements);
    boolean changed = false;
    int size = model.getAllElements().size();
    for(int i = 0; i < size; i++){
      Tupel<T, Boolean> tupel = model.getAllElementAt(i);
      T t = tupel.getElement1();
      if(set.contains(t)){
        if(c != tupel.getElement2()){
          tupel.setElement2(c);
          setCheckedValue(tupel.getElement1(), tupel.getElement2());
          changed = true;
        }
      } else {
        boolean ic = !c;
        if(ic != tupel.getElement2()){
          tupel.setElement2(ic);
          setCheckedValue(tupel.getElement1(), tupel.getElement2());
          changed = true;
        }
      }
    }
    if(changed){
      model.fireTableModelChanged(new TableModelEvent(model));
    }
  }
  
  /**
   * Default is editable
   * @param tupel
   * @param row
   * @return true by default
   */
  protected boolean isCheckable(Tupel<T, Boolean>  tupel, int row){
    return true;
  }
  
  protected abstract int getObjectColumnCount();
  protected abstract String getObjectColumnName(int column);
  /**
   * Text of an element in the given column; clipboard matching tests this text against the
   * pattern.
   */
  protected abstract String getValueAt(T element, int column);
 
  /**
   * Called for every flag change made through this panel, after the tuple already holds the new
   * value.
   */
  protected abstract void setCheckedValue(T element, boolean checked);
  
  protected Float getWidthEnlarge(){
    return null;
  }
  
  /**
   * Fires a whole-model change event so the table redraws after the elements were changed from
   * outside.
   */
  public void fireTableChanged(){
    CheckableTableModel<T> model = (CheckableTableModel<T>) table.getModel();
    model.fireTableModelChanged(new TableModelEvent(model));
  }


  public CheckableTableModel<T> getModel(){
    return (CheckableTableModel<T>) table.getModel();
  }
  
  public List<Tupel<T, Boolean>> getVisibleElements(){
    CheckableTableModel<T> model = (CheckableTableModel<T>) table.getModel();
    return model.getVisibleElements();
  }
  
  /**
   * The varargs array is wrapped by Arrays.asList, so the resulting list is fixed-size.
   */
  public static class SearchConfig{
    private List<SearchConfigElement> elements;

    public SearchConfig(SearchConfigElement... configElements){
      this.elements = Arrays.asList(configElements);
    }

    public List<SearchConfigElement> getElements() {
      return elements;
    }
  }

  /**
   * Name becomes the field's label, and a blank name gives no label. The columns and the optional
   * modifier are passed on to the model with the field.
   */
  public static class SearchConfigElement{

    private int[] columns;
    private String name;
    private Function<String, String[]> searchModifier;
    
    public SearchConfigElement(String name, int... columns){
      this(name, null, columns);
    }
    
    public SearchConfigElement(String name, Function<String, String[]> searchModifier, int... columns){
      this.name = name;
      this.columns = columns;
      this.searchModifier = searchModifier;
    }

    public String getName() {
      return name;
    }
    
    public int[] getColumns() {
      return columns;
    }

    public Function<String, String[]> getSearchModifier() {
      return searchModifier;
    }

    
  }
  
  /**
   * Name is the button text. Column selects whose cell text insertFromClipboard matches, and the
   * optional modifier maps that text to candidate strings.
   */
  public static class InsertConfig{
    private int column;
    private String name;
    private Function<String, String[]> searchModifier;
    
    public InsertConfig(String name, int column){
      this(name, column, null);
    }
    
    public InsertConfig(String name, int column, Function<String, String[]> searchModifier){
      this.name = name;
      this.column = column;
      this.searchModifier = searchModifier;
    }
    
    public int getColumn() {
      return column;
    }

    public String getName() {
      return name;
    }

    public Function<String, String[]> getSearchModifier() {
      return searchModifier;
    }

    
  }
  
}
