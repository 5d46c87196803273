/*
 * A single right-aligned text field serves as the table cell editor for one number type T, while
 * subclasses supply formatting (getRenderString) and parsing (parseValue). When editing starts,
 * the cell value is formatted into the field and that starting text is kept. Losing focus stops
 * editing and notifies the listeners, and the table then reads getCellEditorValue. That method
 * parses the typed text and, if parsing fails, parses the starting text instead, or returns null
 * when the cell started empty.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder.price.table;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public abstract class AbstractTableNumberBasedEditor<T> implements TableCellEditor
{

  private JTextField textField;

  private List<CellEditorListener> listeners = new ArrayList<>();

  /**
   * Text shown when editing began; it is the fallback when the typed text cannot be parsed.
   */
  private String startString;

  public AbstractTableNumberBasedEditor()
  {
    textField = new JTextField();
    textField.setHorizontalAlignment(SwingConstants.RIGHT);
    textField.addFocusListener(new FocusListener() {
      @Override
      public void focusLost(FocusEvent e)
      {
        // Leaving the field commits the edit instead of dropping it.
        stopCellEditing();
      }

      @Override
      public void focusGained(FocusEvent e)
      {
      }
    });
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    String sValue = "";
    if (value != null)
    {
      // Unchecked cast, so the cell value must be of the subclass's type T.
      sValue = getRenderString((T)value);
    }

    startString = sValue;
    textField.setText(String.valueOf(sValue));
    return textField;
  }

  protected abstract String getRenderString(T o);

  @Override
  public void addCellEditorListener(CellEditorListener l)
  {
    listeners.add(l);
  }

  @Override
  public void removeCellEditorListener(CellEditorListener l)
  {
    listeners.remove(l);
  }

  @Override
  public Object getCellEditorValue()
  {
    String text = textField.getText();
    T value;
    try
    {
      value = parseValue(text);
    }
    catch (Exception ex)
    {
      // Unparsable input reverts to the starting text, or to null when editing began on an empty
      // cell.
      value = startString.isEmpty() ? null : parseValue(startString);
    }

    return value;
  }

  protected abstract T parseValue(String text);

  @Override
  public boolean isCellEditable(EventObject anEvent)
  {
    return true;
  }

  @Override
  public boolean shouldSelectCell(EventObject anEvent)
  {
    return true;
  }

  @Override
  public void cancelCellEditing()
  {
    ChangeEvent event = new ChangeEvent(this);
    // Iterating over a copy lets a listener remove itself during the callback, as JTable does when
    // it takes down its editor, without a ConcurrentModificationException.
    List<CellEditorListener> copy = new ArrayList<>(listeners);
    for (CellEditorListener listener : copy)
    {
      listener.editingCanceled(event);
    }
  }

  @Override
  public boolean stopCellEditing()
  {
    ChangeEvent event = new ChangeEvent(this);
    List<CellEditorListener> copy = new ArrayList<>(listeners);
    for (CellEditorListener listener : copy)
    {
      listener.editingStopped(event);
    }
    // Always accepts the stop, even for unparsable text; getCellEditorValue then supplies the
    // fallback value.
    return true;
  }
}
