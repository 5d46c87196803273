/*
 * A combo box bound to a StringModel that starts at the first item. Any selection change writes
 * the selected item into the model. A model change selects the matching item, appending it first
 * if it is absent.
 */
package org.ralsarix.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

import org.ralsarix.model.StringModel;
import org.ralsarix.model.StringModelImpl;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class JSimpleComboBox
  extends JComboBox
  implements ValueChangeListener, ItemListener {

  private static final long serialVersionUID = 8580603756636537661L;
  private StringModel model;
  
  private boolean lock;
  
  public JSimpleComboBox(Object[] items) {
    super(items);
    // This runs after super(items), and rejects an empty array with IllegalArgumentException.
    if (items == null || items.length == 0) {
      throw new IllegalArgumentException();
    } else {
      model = new StringModelImpl(items[0].toString());
      initialize();
    }
  }
  
  @SuppressWarnings("unchecked")
  public JSimpleComboBox(Vector<String> items) {
    super(items);
    if (items == null || items.isEmpty()) {
      throw new IllegalArgumentException();
    } else {
      model = new StringModelImpl(items.elementAt(0));
      initialize();
    }
  }
  
  public JSimpleComboBox(List<String> items) {
    // A null list fails at toArray() with a NullPointerException before any checks run.
    this(items.toArray());
  }
  
  private void initialize() {
    addItemListener(this);
    model.addValueChangeListener(this);
  }

  public StringModel getStringModel() {
    return model;
  }

  public void valueChanged(ValueChangeEvent e) {
    // setSelectedIndex fires itemStateChanged, which writes back to the model. The lock drops the
    // nested notification that write can cause.
    if (!lock) {
      lock = true;
      String nValue = (String)e.getNewValue();
      boolean found = false;
      for(int i = 0; i < getItemCount(); i++) {
        if (getItemAt(i).equals(nValue)) {
          setSelectedIndex(i);
          found = true;
          break;
        }
      }
      // An unknown value is appended and then selected. For example, items [a, b] with the value
      // "c" become [a, b, c], and index 2 is selected.
      if (!found) {
        addItem(nValue);
        setSelectedIndex(getItemCount() - 1);
      }
      lock = false;
    }
  }
  
  public void itemStateChanged(ItemEvent e) {
    // The cast requires String items; other item types from the Object[] constructor throw
    // ClassCastException here.
    model.setValue((String)getSelectedItem());
  }
  
}
