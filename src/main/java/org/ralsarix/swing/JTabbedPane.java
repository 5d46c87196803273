/*
 * A tabbed pane whose tabs mirror a ListModel. Each element becomes one tab at the same index,
 * with its title, icon, component and tooltip taken from the TabbedPaneRenderer. ListDataListener
 * events insert, refresh or remove tabs over the reported index range. Replacing the list model
 * rebuilds every tab.
 */
package org.ralsarix.swing;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class JTabbedPane extends javax.swing.JTabbedPane implements ListDataListener {

  private static final long serialVersionUID = -1877159221623873814L;
  
  protected ListModel model;
  protected TabbedPaneRenderer renderer;
  
  public JTabbedPane(){
    this(new DefaultListModel(), new DefaultTabbedPaneRenderer());
  }
  
  public JTabbedPane(ListModel model) {
    this(model, new DefaultTabbedPaneRenderer());
  }
  
  public JTabbedPane(ListModel model, TabbedPaneRenderer renderer) {
    // The renderer must be set first, because setListModel builds tabs through it right away.
    setRenderer(renderer);
    setListModel(model);
  }
  
  public void setRenderer(TabbedPaneRenderer renderer) {
    this.renderer = renderer;
  }
  
  @SuppressWarnings("unchecked")
  public void setListModel(ListModel model) {
    if (this.model != null) {
      this.model.removeListDataListener(this);
    }
    this.model = model;
    // Existing tabs are cleared before the rebuild. A null model leaves the pane empty.
    removeAll();
    if (model != null) {
      // For an empty model this becomes intervalAdded(0, -1), and the loop does not run.
      intervalAdded(0, model.getSize() - 1);
      model.addListDataListener(this);
    }
  }
  
  public ListModel getListModel() {
    return model;
  }
  
  /**
   * Exposes the inherited selection model under names that do not clash with the list model
   * accessors.
   */
  public void setSelectionModel(SingleSelectionModel model) {
    super.setModel(model);
  }
  
  public SingleSelectionModel getSelectionModel() {
    return super.getModel();
  }

  @SuppressWarnings("unchecked")
  public void contentsChanged(ListDataEvent e) {
    // index0 and index1 may come in either order, so they are normalised to start and end.
    contentsChanged(Math.min(e.getIndex0(), e.getIndex1()), Math.max(e.getIndex0(), e.getIndex1()));
  }
  
  @SuppressWarnings("unchecked")
  private void contentsChanged(int start, int end) {
    // Clamps to both sizes. For example, with a model size of 5, 3 tabs and a range of 1..6, end
    // becomes 4 and cEnd becomes 2. Tabs 1 and 2 are refreshed, and intervalAdded(3, 4) appends
    // the rest.
    end = Math.min(model.getSize() - 1, end);
    int cEnd = Math.min(getTabCount() - 1, end);
    start = Math.max(0, start);
    for(int i = start; i <= cEnd; i++) {
      Object o = model.getElementAt(i);
      // Only the title and component are refreshed; each tab keeps its old icon and tooltip.
      super.setTitleAt(i, renderer.getTitle(o));
      super.setComponentAt(i, renderer.getComponent(o));
    }
    if (cEnd < end) {
      intervalAdded(cEnd + 1, end);
    }
  }

  @SuppressWarnings("unchecked")
  public void intervalAdded(ListDataEvent e) {
    intervalAdded(Math.min(e.getIndex0(), e.getIndex1()), Math.max(e.getIndex0(), e.getIndex1()));
  }
  
  @SuppressWarnings("unchecked")
  private void intervalAdded(int start, int end) {
    end = Math.min(model.getSize() - 1, end);
    start = Math.max(0, start);
    for(int i = start; i <= end; i++) {
      Object o = model.getElementAt(i);
      // Inserting at index i shifts later tabs right, which matches the list's own insertion.
      super.insertTab(renderer.getTitle(o), renderer.getIcon(o), renderer.getComponent(o), renderer.getTooltip(o), i);
    }
  }

  public void intervalRemoved(ListDataEvent e) {
    intervalRemoved(Math.min(e.getIndex0(), e.getIndex1()), Math.max(e.getIndex0(), e.getIndex1()));
  }
  
  private void intervalRemoved(int start, int end) {
    end = Math.min(getTabCount() - 1, end);
    start = Math.max(0, start);
    // Removes from the highest index down, so lower indexes stay valid. For example, a range of
    // 2..4 removes tabs 4, 3 and 2.
    for(int i = end; i >= start; i--) {
      super.removeTabAt(i);
    }
  }

}
