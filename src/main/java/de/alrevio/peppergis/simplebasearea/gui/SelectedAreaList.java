/*
 * Shows the areas of the editor's current object selection in a multi-select Swing list and keeps
 * the list in step with that selection. The constructor fills the list from the panel's legend
 * areas and registers the list as the panel's selection listener. Each later selection event
 * rebuilds the list through setData, which detaches the old per-area DeleteListeners and attaches
 * new ones. Each row shows the area's shortcut and display name followed by the slash-joined
 * values of the configured descriptors at the relation manager's date. Any change to the list
 * model triggers loading of attribute values that are not yet initialized; mouse clicks open a
 * dialog or a popup of actions.
 */
package de.alrevio.peppergis.simplebasearea.gui;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.area.AreaObjectDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.CenterAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.peppergis.simplebasearea.action.ShowInAreaAdministrationAction;
import de.alrevio.peppergis.simplebasearea.action.mark.ClearMarkAction;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.ObjectSelectionListener;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class SelectedAreaList
  extends JList
  implements ObjectSelectionListener<AreaObjectModel> {

  private static final long serialVersionUID = 4474465869742558663L;

  /**
   * Orders areas by shortcut in natural string order; a null shortcut is treated as the empty
   * string, so it sorts before every non-empty shortcut instead of breaking the comparison.
   */
  private static final Comparator<AreaObjectModel> COMPARATOR = ComparatorUtils.transformedComparator(ComparatorUtils.naturalComparator(), new Transformer() {

    @Override
    public Object transform(Object input) {
      AreaObjectModel areaObjectModel = (AreaObjectModel)input;
      return StringUtil.nullToEmpty(areaObjectModel.getShortcut());
    }
  });

  private BaseLayerEditorPanel baseLayerEditorPanel;
  /**
   * Attributes whose values are appended to each row; null until setDescriptors is called, and
   * while null, rows show only the name.
   */
  private Collection<AreaAttributeValueDescriptorModel> descriptors;
  /**
   * Records the DeleteListener registered on each listed area, so setData can remove it before
   * rebuilding; otherwise a replaced area would keep a listener that still edits this list.
   */
  private Map<AreaObjectModel, DeleteListener> listenerMap = new HashMap<AreaObjectModel, DeleteListener>();

  public SelectedAreaList(BaseLayerEditorPanel baseLayerEditorPanel) {
    super(new DefaultListModel());
    this.baseLayerEditorPanel = baseLayerEditorPanel;
    // Each row's text is the area name plus the descriptor value chain; trim drops the separating
    // space when the chain is empty, so "A1 " becomes "A1". Values that are not areas fall back to
    // toString.
    setCellRenderer(new AbstractListCellRenderer(getCellRenderer(), baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(), false) {

      private static final long serialVersionUID = -6053298867297721029L;

      @Override
      protected String getStringFromValue(Object object, Date date) {
        if (object instanceof AreaObjectModel) {
          AreaObjectModel areaObjectModel = (AreaObjectModel)object;
          String name = AreaObjectModelUtil.getShortcutAndDisplayname(areaObjectModel);
          return (name + " " + getValueChain(areaObjectModel)).trim();
        } else {
          return object.toString();
        }
      }
    });

    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Initial content comes from the panel's legend areas, in the same two-set tuple form that
    // selection events deliver.
    setData(baseLayerEditorPanel.getAreaObjectsForLegend());

    this.baseLayerEditorPanel.addObjectSelectionListener(this);
    addMouseListener(new SelectedAreaListMouseListener());
    // Any insertion, removal or content change in the model triggers a check. This also covers
    // areas added outside setData, such as those reinserted by a DeleteListener on undelete, so
    // they get their attribute values loaded.
    getModel().addListDataListener(new ListDataListener() {

      @Override
      public void intervalRemoved(ListDataEvent e) {
        prepareData();
      }

      @Override
      public void intervalAdded(ListDataEvent e) {
        prepareData();
      }

      @Override
      public void contentsChanged(ListDataEvent e) {
        prepareData();
      }

      // loads the attribute values of all listed areas that are not initialized yet
      private void prepareData() {
        ListModel dlm = getModel();
        List<AreaObjectModel> areas = new LinkedList<AreaObjectModel>();
        for (int i = 0; i < dlm.getSize(); i++) {
          AreaObjectModel area = (AreaObjectModel)dlm.getElementAt(i);
          if (!area.isAreaAttributeValuesInitialized()) {
            areas.add(area);
          }
        }

        // Only the uninitialized areas are handed on, with an empty second collection, so the
        // outer prepareData loads them in a single batch.
        SelectedAreaList.this.prepareData(new Tupel<List<AreaObjectModel>, List<AreaObjectModel>> (areas, Collections.<AreaObjectModel>emptyList()));
      }
    });
  }

  /**
   * Builds one entry per descriptor, in the descriptors' iteration order, joined with "/". A
   * descriptor with no current value contributes an empty entry, so three descriptors with the
   * middle one missing still give three positions.
   */
  private String getValueChain(AreaObjectModel areaObjectModel) {

    if (descriptors == null) { return ""; }

    List<String> values = new ArrayList<String>(descriptors.size());
    // Looks up the attribute values valid at the relation manager's current date, keyed by
    // descriptor.
    Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(areaObjectModel, baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().getDate());
    for (AreaAttributeValueDescriptorModel descriptor : descriptors) {
      String value = "";
      AreaAttributeValueModel areaAttributeValueModel = attributeMap.get(descriptor);
      if (areaAttributeValueModel != null) {
        switch (descriptor.getAttributeValueType()) {
          case TEXT:
            value = StringUtil.nullToEmpty(areaAttributeValueModel.getTextValue());
            break;
          case STRING:
            value = StringUtil.nullToEmpty(areaAttributeValueModel.getStringValue());
            break;
          case BOOLEAN:
            // Booleans are shown through the message key messages.default.true or
            // messages.default.false, chosen via nullToFalse on the stored value.
            value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default." + PrimitiveUtil.nullToFalse(areaAttributeValueModel.getBooleanValue()));
            break;
          case DATE:
            Long longValue = areaAttributeValueModel.getLongValue();
            if (longValue == null) {
              value = "";
            } else {
              // Dates are stored as epoch milliseconds and formatted with the default
              // SimpleDateFormat pattern of the current locale.
              value = new SimpleDateFormat().format(new Date(longValue));
            }
            break;
          case FLOAT:
            value = Double.toString(PrimitiveUtil.nullToZero(areaAttributeValueModel.getFloatValue()));
            break;
          case INTEGER:
            value = Integer.toString(PrimitiveUtil.nullToZero(areaAttributeValueModel.getIntegerValue()));
            break;
          case STATIC_CHOICE:
            AreaStaticChoiceAttributeValueModel staticChoiceValue = areaAttributeValueModel.getStaticChoiceValue();
            // A missing choice yields an empty entry rather than failing on getName.
            if (staticChoiceValue == null) {
              value = "";
            } else {
              value = staticChoiceValue.getName();
            }
            break;
          case TIME:
            value = FormUtil.formatSeconds(areaAttributeValueModel.getIntegerValue());
            break;
        }
      }
      values.add(value);
    }

    return StringUtil.implode(values, "/");
  }

  @Override
  public void selectionChanged(ObjectSelectionChangedEvent<AreaObjectModel> objectSelectionChangedEvent) {
    // Every selection event replaces the whole list with the new selection instead of merging it
    // into the current rows.
    setData(objectSelectionChangedEvent.getNewSelection());
  }

  /**
   * Detaches every listener registered by the previous call before clearing, then loads attribute
   * values for the whole new selection in one batch. Only after that are the areas added, first
   * set before second, each with a fresh DeleteListener recorded in listenerMap.
   */
  private void setData(Tupel<Set<AreaObjectModel>, Set<AreaObjectModel>> tupel) {
    DefaultListModel dlm = (DefaultListModel)getModel();

    for (Map.Entry<AreaObjectModel, DeleteListener> entry : listenerMap.entrySet()) {
      AreaObjectModel area = entry.getKey();
      DeleteListener listener = entry.getValue();
      if (listener != null) {
        area.removeValueChangeListener(listener);
      }
    }

    dlm.clear();
    listenerMap.clear();

    prepareData(tupel);

    for (AreaObjectModel model : tupel.getElement1()) {
      DeleteListener listener = new DeleteListener(model);
      model.addValueChangeListener(listener);
      listenerMap.put(model, listener);
      dlm.addElement(model);
    }
    for (AreaObjectModel model : tupel.getElement2()) {
      DeleteListener listener = new DeleteListener(model);
      model.addValueChangeListener(listener);
      listenerMap.put(model, listener);
      dlm.addElement(model);
    }
  }

  /**
   * Merges both collections into a set, so an area present in both is passed to
   * attachAreaAttributeValues only once.
   */
  private void prepareData(Tupel<? extends Collection<AreaObjectModel>, ? extends Collection<AreaObjectModel>> tupel) {
    Set<AreaObjectModel> set = new HashSet<AreaObjectModel>(tupel.getElement1());
    set.addAll(tupel.getElement2());
    AreaObjectModelImpl.attachAreaAttributeValues(set);
  }

  /**
   * Returns a copy of the rows in list order, so later changes to the list do not alter the
   * returned list.
   */
  public List<AreaObjectModel> getElements() {
    DefaultListModel dlm = (DefaultListModel)getModel();
    List<AreaObjectModel> result = new ArrayList<AreaObjectModel>(dlm.getSize());
    for (int i = 0; i < dlm.getSize(); i++) {
      result.add((AreaObjectModel)dlm.getElementAt(i));
    }
    return result;
  }

  private class SelectedAreaListMouseListener extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
      super.mouseClicked(e);
      switch (e.getButton()) {
        case MouseEvent.BUTTON1:
          // A double-click opens an AreaObjectDialog for the row under the pointer, with objection
          // data shown. locationToIndex returns -1 when the list is empty, which the index check
          // catches.
          if (e.getClickCount() == 2) {
            int index = locationToIndex(e.getPoint());
            if (index >= 0) {
              DefaultListModel dlm = (DefaultListModel)getModel();
              AreaObjectModel areaObjectModel = (AreaObjectModel)dlm.getElementAt(index);
              AreaObjectDialog areaObjectDialog = new AreaObjectDialog(SwingUtils.findWindowParent(baseLayerEditorPanel), areaObjectModel, baseLayerEditorPanel.getModelEnviroment(), baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(), false, false) {

                private static final long serialVersionUID = 4689353754442326066L;

                @Override
                protected boolean isShowObjectionData() {
                  return true;
                }
              };
              // The dialog is linked to the panel's internal frame only when that frame is a
              // PausableInternalFrame; otherwise it opens without one.
              JInternalFrame frame = SwingUtils.findInternalFrameParent(baseLayerEditorPanel);
              if (frame instanceof PausableInternalFrame) {
                areaObjectDialog.setInternalFrame((PausableInternalFrame)frame);
              }
              areaObjectDialog.setVisible(true);
            }

          }
          break;
        case MouseEvent.BUTTON3:
          // A right-click with nothing selected first selects the row under the pointer, so the
          // popup acts on at least one area. With an empty list no popup appears.
          if (e.getClickCount() == 1) {
            List<Object> selectedValues = CollectionUtil.buildArrayList(getSelectedValues());
            if (selectedValues.isEmpty()) {
              int index = locationToIndex(e.getPoint());
              if (index >= 0) {
                setSelectedIndex(index);
                selectedValues = CollectionUtil.buildArrayList(getSelectedValues());
              }
            }
            if (!selectedValues.isEmpty()) {

              Collections.list(((DefaultListModel)getModel()).elements());

              JPopupMenu popupMenu = new JPopupMenu();

              List<AreaObjectModel> selectedAreaObjects = new ArrayList<AreaObjectModel>(selectedValues.size());
              // Casts each selected value to AreaObjectModel to obtain the typed list that the
              // actions take.
              CollectionUtil.transform(selectedValues, selectedAreaObjects, new de.alrevio.util.collection.Transformer<Object, AreaObjectModel> () {

                @Override
                public AreaObjectModel transform(Object input) {
                  return (AreaObjectModel)input;
                }
              });

              popupMenu.add(new CenterAreaObjectAction(baseLayerEditorPanel, selectedAreaObjects));

              popupMenu.add(new ClearMarkAction(baseLayerEditorPanel, selectedAreaObjects));

              Date selectedDate = baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager().getSelectedDate();
              // When the relation manager has no selected date, the current time is passed
              // instead.
              popupMenu.add(new ShowInAreaAdministrationAction(baseLayerEditorPanel, selectedAreaObjects, (selectedDate == null) ? new Date() : selectedDate));


              // The freehand split entry is offered only for exactly one selected area, and only
              // while the parcel renderer has marked objects.
              if (selectedAreaObjects.size() == 1) {
                if (!baseLayerEditorPanel.getParcelRenderer().getMarkedObjects().isEmpty()) {
                  CreateAreaObjectAction createAreaObjectAction = new CreateAreaObjectAction(baseLayerEditorPanel, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.splitFreehand"), selectedAreaObjects.get(0));
                  popupMenu.add(createAreaObjectAction);
                }
              }
              popupMenu.show(SelectedAreaList.this, e.getX(), e.getY());
            }
          }
          break;
      }
    }

  }

  /**
   * The collection is stored by reference and nothing is repainted here, so rows pick up the new
   * descriptors on their next render.
   */
  public void setDescriptors(Collection<AreaAttributeValueDescriptorModel> descriptors) {
    this.descriptors = descriptors;

  }

  /**
   * Keeps one listed area in step with its delete state. DELETE or UNCREATE removes the first
   * equal row and remembers its index; UNDELETE reinserts the area there, capped at the current
   * size. For example, a row removed at 5 after the list shrank to 3 returns at 3. An UNDELETE
   * without a remembered index does nothing, and the index is cleared afterwards.
   */
  private class DeleteListener implements ValueChangeListener {

    private Integer index;
    private AreaObjectModel area;

    public DeleteListener(AreaObjectModel area) {
      this.area = area;
    }

    @Override
    public void valueChanged(ValueChangeEvent e) {
      DefaultListModel dlm = (DefaultListModel)getModel();
      switch (e.getType()) {
        case UNCREATE:
        case DELETE:
          for (int i = 0; i < dlm.getSize(); i++) {
            // EqualsBuilder compares with equals and treats two nulls as equal, so a null row does
            // not throw here.
            if (new EqualsBuilder().append(dlm.getElementAt(i), area).isEquals()) {
              dlm.removeElementAt(i);
              index = i;
              break;
            }
          }
          break;
        case UNDELETE:
          if (index != null) {
            dlm.insertElementAt(area, Math.min(index, dlm.getSize()));
          }
          index = null;
          break;
        default:
          break;
      }

    }
  }
}
