/*
 * Provides a Swing panel for searching area objects, listing them in a result table and editing
 * the focused one. Editing happens in a tabbed pane that holds general details, an address/POI
 * relation tab and one tab per area attribute group, next to read-only history, assignment,
 * statistics and attribute-course tabs. Selecting an area through setSelectionFocus pushes the
 * model into the details and POI panes and into whichever lower tab is visible. It also fills the
 * attribute panes, creating them on the first selection. Edits in any pane re-evaluate the save
 * button through canSave. Saving checks the close conditions, writes every pane's values into the
 * model with adaptValuesToModel and then stores the undo manager's transactions.
 */
package de.alrevio.peppergis.areaadministration.gui;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.areaadministration.action.AggregateAreaAttributeValueAction;
import de.alrevio.peppergis.areaadministration.component.AreaAdministrationAttributeValuePane;
import de.alrevio.peppergis.areaadministration.component.AreaAttributeCoursePane;
import de.alrevio.peppergis.areaadministration.component.AreaObjectAssignmentPane;
import de.alrevio.peppergis.areaadministration.component.AreaObjectDetailsPane;
import de.alrevio.peppergis.areaadministration.component.AreaObjectHistoryPane;
import de.alrevio.peppergis.areaadministration.component.StatisticsPane;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.event.OpenMarketMessage;
import de.alrevio.peppergis.client.gui.area.AbstractAreaSearchPane;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.attribute.area.AreaAttributeValuePane;
import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGui;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.poi.AreaPoiRelationPane;
import de.alrevio.peppergis.client.gui.search.area.AreaAdministrationTableModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.ArrayUtils;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaAdministrationGui
  extends AbstractAreaSearchPane
{
  private static final long serialVersionUID = -718548872031578866L;
  /**
   * Static German currency formatter, shared by every instance and handed out by
   * getCurrencyformat.
   */
  private static final NumberFormat CURRENCYFORMAT = NumberFormat.getCurrencyInstance(Locale.GERMANY);
  
  private JButton saveButton;
  
  private AreaObjectDetailsPane detailsPane;
  private AreaPoiRelationPane poiRelationPane;
  
  private AreaObjectHistoryPane historyPane;
  
  private AreaObjectAssignmentPane assignmentPane;
  
  private StatisticsPane statisticsPane;
  private JPanel selectionPane;
  
  private GroupLayout gLayout;
  
  private JTabbedPane areaDetailsAndAttributesPane;
  /**
   * Maps each tab of areaDetailsAndAttributesPane to its index. The details and POI tabs are keyed
   * by their pane class, and each attribute tab is keyed by its AttributeGroupModel. The indexes
   * are recorded when the tabs are added, so setSelectionFocus can later replace a group's
   * placeholder in place.
   */
  private Map<Object, Integer> tabMap;
  /**
   * Starts empty, with capacity for one pane per attribute group, and is filled on the first
   * non-null selection. Comparing its size with attributeGroupSet tells whether the panes have
   * been built yet.
   */
  private List<AreaAttributeValuePane> areaAttributeValuePanes;
  /**
   * Holds the last reported "has uncommitted changes" flag of each attribute pane. canSave ORs all
   * of these flags together.
   */
  private Map<AreaAttributeValuePane, Boolean> attributeChangeMap;
  /**
   * Insertion-ordered, so the groups are iterated in the same order their placeholder tabs were
   * added.
   */
  private Set<AttributeGroupModel> attributeGroupSet;
  private AreaAttributeCoursePane attributeCoursePane;
  private CostCalculator costCalculator;
  
  /**
   * Remembered so that attribute panes created after the constructor's setEditable call get the
   * same enabled state.
   */
  private boolean editable = true;
  
  public AreaAdministrationGui(ModelEnviroment modelEnvironment, JRootPane rootPane)
  {
    super(modelEnvironment, null, rootPane, true);
    
    this.attributeChangeMap = new HashMap();
    
    this.tabMap = new LinkedHashMap();
    
    this.attributeGroupSet = new LinkedHashSet();
    
    setSaveDate(null);
    
    this.saveButton = new JButton(
      ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"));
    this.saveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        AreaAdministrationGui.this.save();
      }
    });
    JButton backwardButton = createBackwardButton();
    
    JButton forwardButton = createForwardButton();
    
    JPanel topButtonPane = createTopButtonPane(getApplyButton(), getClearButton(), this.saveButton);
    
    JPanel filterButtonPane = createFilterButtonPane();
    
    this.areaDetailsAndAttributesPane = new JTabbedPane();
    // The anonymous subclass makes every change in the details pane re-evaluate the save button.
    this.areaDetailsAndAttributesPane.add(
      ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.common"), 
      this.detailsPane = new AreaObjectDetailsPane(this)
      {
        private static final long serialVersionUID = 1L;
        
        protected void handleChange()
        {
          AreaAdministrationGui.this.setSaveButtonEnabled(); } });
    // Reads the index back right after adding the tab, so the stored index matches the tab's
    // actual position.
    this.tabMap.put(AreaObjectDetailsPane.class, Integer.valueOf(this.areaDetailsAndAttributesPane.indexOfComponent(this.detailsPane)));
    
    // Input in the POI pane refreshes the save button. The edit button is offered only when the
    // server reports the area as readable in the AREA_POI_MANAGER module context.
    this.poiRelationPane = new AreaPoiRelationPane(null, 
      modelEnvironment, false, true)
    {
      private static final long serialVersionUID = -7474853459425361135L;
      
      protected void doAfterInput()
      {
        AreaAdministrationGui.this.setSaveButtonEnabled();
      }
      
      protected boolean showEditButton(AreaObjectModel area)
      {
        if (area == null) {
          return false;
        }
        List<Boolean> allowed = modelEnvironment.getAllCaller().getCommonCaller().checkModelForRead(
          Collections.singletonList(area), PeppergisModuleContext.create(new PeppergisModule[] { PeppergisModule.AREA_POI_MANAGER }));
        

        // One area is checked, so the first list entry is its answer. An empty list counts as not
        // allowed.
        return (!allowed.isEmpty()) && (allowed.get(0).booleanValue());
      }
    };
    this.areaDetailsAndAttributesPane.add(
      ModelEnviroment.getMessageResolver().resolveMessage("messages.area.address"), 
      this.poiRelationPane);
    this.tabMap.put(AreaPoiRelationPane.class, Integer.valueOf(this.areaDetailsAndAttributesPane.indexOfComponent(this.poiRelationPane)));
    
    // Attribute panes need an area model to be built, so each AREA attribute group first gets an
    // empty placeholder tab. setSelectionFocus later swaps the placeholder for the real pane,
    // using the index stored in tabMap.
    Collection<AttributeGroupModel> groups = getModelEnvironment()
      .getAllCaller().getBaseCaller()
      .getAttributeGroupForType(AttributeGroupType.AREA);
    this.areaAttributeValuePanes = new ArrayList(groups.size());
    for (AttributeGroupModel group : groups)
    {
      JPanel attributeGroupPanePlaceHolder = new JPanel();
      
      this.areaDetailsAndAttributesPane.add(group.getName(), attributeGroupPanePlaceHolder);
      this.tabMap.put(group, Integer.valueOf(this.areaDetailsAndAttributesPane.indexOfComponent(attributeGroupPanePlaceHolder)));
      
      this.attributeGroupSet.add(group);
    }
    JScrollPane detailsScrollPane = new JScrollPane(this.areaDetailsAndAttributesPane);
    JScrollPane historyScrollPane = new JScrollPane(
      this.historyPane = new AreaObjectHistoryPane(this));
    JScrollPane assignmentScrollPane = new JScrollPane(
      this.assignmentPane = new AreaObjectAssignmentPane(this));
    
    JScrollPane statisticsScrollPane = new JScrollPane(
      this.statisticsPane = new StatisticsPane(this));
    


    JScrollPane attributeCourseScrollPane = new JScrollPane(this.attributeCoursePane = new AreaAttributeCoursePane(getModelEnvironment()));
    








    // The tab titles added below are also what the isXxxSelected helpers search for with
    // indexOfTab, so changing a title here changes which tab those checks match.
    getDataDisplayPane().add(
      ModelEnviroment.getMessageResolver().resolveMessage("messages.default.list"), 
      getResultTablePane());
    
    getDataDisplayPane().add(
      ModelEnviroment.getMessageResolver()
      .resolveMessage("messages.areaadministration.area.details"), 
      detailsScrollPane);
    
    getDataDisplayPane().add(
      getCourseTitle(), 
      historyScrollPane);
    
    getDataDisplayPane().add(
      getAssignmentTitle(), 
      assignmentScrollPane);
    
    getDataDisplayPane().add(
      getStatisticsTitle(), 
      statisticsScrollPane);
    
    getDataDisplayPane().add(
      getCourseAttributesTitle(), 
      attributeCourseScrollPane);
    
    // Switching tabs loads the focused area only into the pane that just became visible. The other
    // lower panes keep their old content until they are shown. Nothing happens while no area is
    // focused.
    getDataDisplayPane().addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        if (AreaAdministrationGui.this.getSelectionFocus() != null)
        {
          if (AreaAdministrationGui.this.isHistorySelected()) {
            AreaAdministrationGui.this.historyPane.setModel(AreaAdministrationGui.this.getSelectionFocus());
          }
          if (AreaAdministrationGui.this.isAssignmentSelected()) {
            AreaAdministrationGui.this.assignmentPane.setModel(AreaAdministrationGui.this.getSelectionFocus());
          }
          if (AreaAdministrationGui.this.isStatisticsSelected()) {
            AreaAdministrationGui.this.statisticsPane.setModel(AreaAdministrationGui.this.getSelectionFocus());
          }
          if (AreaAdministrationGui.this.isAttributeCourseSelected()) {
            AreaAdministrationGui.this.attributeCoursePane.setModel(AreaAdministrationGui.this.getSelectionFocus());
          }
        }
      }
    });
    this.selectionPane = createSelectionPane(backwardButton, forwardButton);
    

    int prefSize = -2;
    int max = Integer.MAX_VALUE;
    // The filter text pane is capped at the data pane's preferred width so long filter text does
    // not widen the layout. The data pane's preferred width is then lowered to its minimum width,
    // keeping its preferred height. For example, a preferred size of 800x600 with a minimum width
    // of 300 becomes 300x600. Its maximum of Integer.MAX_VALUE in the horizontal group still lets
    // it grow to fill the panel.
    Dimension size = getDataDisplayPane().getPreferredSize();
    

    Dimension maxSize = getFilterDisplayTextPane().getMaximumSize();
    maxSize.setSize(size.width, maxSize.height);
    getFilterDisplayTextPane().setMaximumSize(maxSize);
    size.setSize(getDataDisplayPane().getMinimumSize().width, size.height);
    getDataDisplayPane().setPreferredSize(size);
    
    this.gLayout = new GroupLayout(this);
    
    setLayout(this.gLayout);
    this.gLayout.setAutoCreateContainerGaps(true);
    
    // In GroupLayout, PREFERRED_SIZE keeps those components at their preferred size. A
    // minimum of 0 lets a component shrink, and the Integer.MAX_VALUE gap pushes the top buttons
    // to the right edge.
    this.gLayout.setHorizontalGroup(this.gLayout.createParallelGroup()

      .addGroup(this.gLayout.createSequentialGroup()
      .addComponent(getLayerComboBox(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(this.gLayout.createParallelGroup()
      .addComponent(getDatePicker(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addComponent(getDatePickerTill(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addGroup(this.gLayout.createSequentialGroup()
      .addComponent(getChangesInIntervalOnly())
      .addComponent(getInactiveAreas())))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(filterButtonPane, 0, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, 
      Integer.MAX_VALUE)
      .addComponent(topButtonPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
      .addComponent(this.selectionPane)
      .addComponent(getFilterDisplayTextPane(), 0, GroupLayout.PREFERRED_SIZE, 
      Integer.MAX_VALUE)
      .addComponent(getDataDisplayPane(), 0, GroupLayout.PREFERRED_SIZE, 
      Integer.MAX_VALUE));
    




    // The top row is centre-aligned and not resizable (the false argument). Below it come the
    // selection pane, the filter text and the data display pane. The data display pane has default
    // sizes, so it takes up the remaining height.
    this.gLayout.setVerticalGroup(this.gLayout.createSequentialGroup()
      .addGroup(this.gLayout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
      .addComponent(getLayerComboBox()
      , GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addGroup(this.gLayout.createSequentialGroup()
      .addComponent(getDatePicker(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addComponent(getDatePickerTill(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addGroup(this.gLayout.createParallelGroup()
      .addComponent(getChangesInIntervalOnly())
      .addComponent(getInactiveAreas())))
      .addComponent(filterButtonPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addComponent(topButtonPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(this.selectionPane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(getFilterDisplayTextPane(), GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
      .addComponent(getDataDisplayPane()));
    








    // These calls run only after every pane exists, because setEditable and the button-state
    // checks touch detailsPane and the attribute pane list. At this point the attribute pane list
    // is still empty, so only the details pane is affected. Panes created later read the editable
    // field instead.
    initTable();
    setApplyButtonEnabled();
    setSaveButtonEnabled();
    
    addSaveListener();
    
    setEditable(ModelEnviroment.getUserInformation().hasModule(PeppergisModule.AREA_ADMIN, true));
    
    setUserColumnSettings();
  }
  
  /**
   * Stores the flag for attribute panes created later, then applies it to the details pane and to
   * every attribute pane that already exists.
   */
  private void setEditable(boolean editable)
  {
    this.editable = editable;
    this.detailsPane.setEditable(editable);
    this.areaAttributeValuePanes.forEach(p -> p.setEnabled(editable));
  }
  
  /**
   * Reloads the details and POI panes for the area chosen in the selection combo box at the
   * current "till" date. If nothing is selected, nothing changes.
   */
  protected void applyDate()
  {
    AreaObjectModel model = (AreaObjectModel)getSelectionComboBox().getSelectedItem();
    if (model != null)
    {
      Date dateTill = getDateTill();
      this.detailsPane.setModel(model, dateTill);
      this.poiRelationPane.setModel(model, dateTill);
    }
  }
  
  /**
   * Titles are resolved on each call rather than cached. The tab lookups therefore compare against
   * the same text the constructor used as the tab titles.
   */
  private String getCourseTitle()
  {
    return ModelEnviroment.getMessageResolver().resolveMessage(
      "messages.default.history");
  }
  
  private String getStatisticsTitle()
  {
    return ModelEnviroment.getMessageResolver().resolveMessage(
      "messages.default.statistics");
  }
  
  private String getAssignmentTitle()
  {
    return ModelEnviroment.getMessageResolver().resolveMessage(
      "messages.deliverer.employment");
  }
  
  /**
   * Joins the two resolved words with a single space. The result must match the title of the
   * attribute-course tab for isAttributeCourseSelected to work.
   */
  private String getCourseAttributesTitle()
  {
    String course = ModelEnviroment.getMessageResolver().resolveMessage(
      "messages.default.course");
    String attributes = ModelEnviroment.getMessageResolver().resolveMessage(
      "messages.default.attributes");
    return course + " " + attributes;
  }
  
  /**
   * Compares the selected tab index with the index indexOfTab finds for the history title. The
   * next three helpers do the same for their own tab titles.
   */
  private boolean isHistorySelected()
  {
    return getDataDisplayPane().getSelectedIndex() == getDataDisplayPane()
      .indexOfTab(getCourseTitle());
  }
  
  private boolean isAssignmentSelected()
  {
    return getDataDisplayPane().getSelectedIndex() == getDataDisplayPane()
      .indexOfTab(getAssignmentTitle());
  }
  
  private boolean isStatisticsSelected()
  {
    return getDataDisplayPane().getSelectedIndex() == getDataDisplayPane()
      .indexOfTab(getStatisticsTitle());
  }
  
  private boolean isAttributeCourseSelected()
  {
    return getDataDisplayPane().getSelectedIndex() == getDataDisplayPane()
      .indexOfTab(getCourseAttributesTitle());
  }
  
  /**
   * Order matters: shared search state is reset first, then the panes are emptied. After that, the
   * table is re-applied from the now-cleared models, and the button states are recomputed last.
   */
  protected void clear()
  {
    clearCommonElements();
    
    clearPanes();
    
    applyToTable();
    setApplyButtonEnabled();
    setSaveButtonEnabled();
  }
  
  protected void initTable()
  {
    super.initTable();
    getTable().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // The menu item opens the whole table selection, not the clicked row.
        if (e.getButton() == MouseEvent.BUTTON3)
        {
          // A new popup is built on every right-click. Its single item calls openInMarket with
          // null.
          JPopupMenu popup = new JPopupMenu();
          JMenuItem toMarket = new JMenuItem(ModelEnviroment.getMessageResolver()
            .resolveMessage("messages.areaadministration.tomarket"));
          toMarket.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              AreaAdministrationGui.this.openInMarket(null);
            }
          });
          popup.add(toMarket);
          popup.show(AreaAdministrationGui.this.getTable(), e.getX(), e.getY());
        }
      }
    });
  }
  
  private void shopPoiDialog(MouseEvent e) {}
  
  /**
   * Refills the combo box with all selected table rows. Only when exactly one row is selected does
   * it also make that row the focused area. With zero rows or several rows, the previous focus
   * stays.
   */
  private void fireAreaSelection()
  {
    getSelectionComboBox().removeAllItems();
    

    List<AreaObjectModel> aos = getTableSelection();
    for (AreaObjectModel a : aos) {
      getSelectionComboBox().addItem(a);
    }
    if (aos.size() != 1) {
      return;
    }
    AreaObjectModel ao = aos.get(0);
    
    getSelectionComboBox().setSelectedItem(ao);
    setSelectionFocus(ao);
  }
  /**
   * Empties the models and re-applies the table first, so old rows disappear before the fetch.
   * Then fetch, start and till dates are all set to the same date. The fetched map's keys become
   * the new models. When exactly one area comes back, its row is selected and the details tab is
   * brought to the front. An empty result just leaves an empty table.
   */
  protected void fetchDataForIds(Collection<Long> ids, Date date)
  {
    applyToTable();
    setModels(Collections.emptyList());
    setFetchDate((date));
    setDate(date);
    setDateTill((date));
    clearPanes();
    
    AreaObjectSearchDto dto = new AreaObjectSearchDto();
    dto.setDate(date);
    dto.setIds(ids);
    setModelMap(getModelEnvironment().getAllCaller()
      .getAreaCaller()
      .fetchAreaObjectsByDto(dto));
    
    setModels(new ArrayList(getModelMap().keySet()));
    updateFilterDisplayTextField(getModels().size());
    applyToTable();
    if (getModels().size() == 1)
    {
      String tabName = ModelEnviroment.getMessageResolver()
        .resolveMessage(
        "messages.areaadministration.area.details");
      
      getTable().getSelectionModel().addSelectionInterval(0, 0);
      int index = getDataDisplayPane().indexOfTab(tabName);
      if (index > -1) {
        getDataDisplayPane().setSelectedIndex(index);
      }
    }
  }
  
  /**
   * The POI pane has no clear call here; passing null for both model and date resets it instead.
   * Attribute panes that have not been created yet are skipped, because the list is empty.
   */
  protected void clearPanes()
  {
    this.detailsPane.clear();
    this.poiRelationPane.setModel(null, null);
    this.historyPane.clear();
    this.assignmentPane.clear();
    this.statisticsPane.clear();
    this.attributeCoursePane.clear();
    for (AreaAttributeValuePane areaAttributeValuePane : this.areaAttributeValuePanes)
    {
      areaAttributeValuePane.clearValues();
    }
  }
  
  /**
   * With a model, sends that one area at the details pane's date. Without one, gathers the ids of
   * the table selection, which must all lie on one layer. The loop stops with an error dialog as
   * soon as a second layer appears. For example, rows with ids 4 and 7 on layer A give ({4, 7}, A,
   * till date). An empty selection returns without any message.
   */
  public void openInMarket(AreaObjectModel model)
  {
    Tripel<AreaLayerModel, Collection<Long>, Date> tupel = null;
    if (model != null)
    {
      tupel = new Tripel(model
        .getAreaLayer(), Collections.singleton(model
        .getId()), getDetailsPane().getDate());
    }
    else
    {
      Collection<AreaObjectModel> areaObjects = getTableSelection();
      Set<Long> ids = new HashSet();
      Set<AreaLayerModel> layer = new HashSet();
      for (AreaObjectModel areaObject : areaObjects)
      {
        ids.add(areaObject.getId());
        layer.add(areaObject.getAreaLayer());
        if (layer.size() > 1)
        {
          MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
          JOptionPane.showMessageDialog(this, 
            messageResolver.resolveMessage("messages.areaadministration.error.multiplelayers"), 
            messageResolver.resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
      if ((ids.isEmpty()) || (layer.isEmpty())) {
        return;
      }
      tupel = new Tripel(layer
        .iterator().next(), ids, getDateTill());
    }
    // The message names the layer, the date and the area ids, and is dispatched to the whole
    // desktop application rather than handled here.
    OpenMarketMessage message = OpenMarketMessage.createShowAreaMessage(tupel.getElement1(), tupel
      .getElement3(), (Collection)tupel.getElement2());
    

    ModelEnviroment.getDesktopClientApplication()
      .dispatchApplicationMessage(message);
  }
  
  /**
   * Scrolls the table to the area's row, loads it into the details pane (at the date picker's
   * value) and the POI pane (at the fetch date), and loads it into the lower tab that is currently
   * visible. A null model empties every pane instead.
   */
  public void setSelectionFocus(AreaObjectModel newModel)
  {
    if (newModel != null)
    {
      int i = -1;
      // indexOf works on the model order, but the table may be sorted, so the index is converted
      // to a view row before scrolling. For example, model index 5 shown as view row 2 scrolls to
      // row 2. An area that is not among the models only skips the scrolling.
      if ((i = getModels().indexOf(newModel)) != -1) {
        i = getTable().convertRowIndexToView(i);
        Rectangle rectangle = getTable().getCellRect(i, 0, true);
        getTable().scrollRectToVisible(rectangle);
      }
      this.detailsPane.setModel(newModel, (getDatePicker().getValue()));
      this.poiRelationPane.setModel(newModel, getFetchDate());
      
      if (isHistorySelected()) {
        this.historyPane.setModel(newModel);
      }
      if (isAssignmentSelected()) {
        this.assignmentPane.setModel(newModel);
      }
      if (isStatisticsSelected()) {
        this.statisticsPane.setModel(newModel);
      }
      if (isAttributeCourseSelected()) {
        this.attributeCoursePane.setModel(newModel);
      }
      // attribute panes are created lazily on the first selection
      if (this.areaAttributeValuePanes.size() != this.attributeGroupSet
        .size())
      {
        // Each pane is limited to a single group. The first DateProvider supplies the value
        // TimeUtil.getEndOfDay computes from the fetch date; the second supplies the save date
        // with its argument set to true.
        for (AttributeGroupModel group : this.attributeGroupSet)
        {
          final AreaAttributeValuePane subscriptionAttributeValuePane = new AreaAdministrationAttributeValuePane(
            newModel, 
            Collections.singleton(group), 
            getModelEnvironment(), new DateProvider(){
            public Date getDate()
            {
              return TimeUtil.getEndOfDay(getFetchDate());
            }
          }, new DateProvider()
          {
            public Date getDate()
            {
              return AreaAdministrationGui.this.getSaveDate(true);
            }
          })
          
            {
              private static final long serialVersionUID = 1L;
              
              protected boolean futureValuesShallGetDeleted()
              {
                return AreaAdministrationGui.this.getDeleteFuture();
              }
              
              protected boolean addListeners()
              {
                return true;
              }
              
              // The pane always works on whatever area is currently focused in this panel, not on
              // the model it was built with.
              protected AreaObjectModel getT()
              {
                return AreaAdministrationGui.this.getSelectionFocus();
              }
              
              // Records this pane's change flag, then recomputes the save button from every pane
              // through canSave.
              protected void handleUncommittedChanges()
              {
                AreaAdministrationGui.this.attributeChangeMap.put(this, hasUncommittedChanges());
                AreaAdministrationGui.this.setSaveButtonEnabled(AreaAdministrationGui.this.canSave());
              }
            };
          // The new pane is emptied and then filled from the area, matching what later selections
          // do for existing panes.
          subscriptionAttributeValuePane.clearValues();
          subscriptionAttributeValuePane.fillValues(newModel);

          subscriptionAttributeValuePane.setEnabled(editable);
          this.areaAttributeValuePanes.add(subscriptionAttributeValuePane);
          JPanel panel = new JPanel(new BorderLayout());
          // Placing the pane at the north edge keeps it at its preferred height at the top,
          // instead of stretching over the whole scroll area.
          panel.add(subscriptionAttributeValuePane, "North");
          // Replaces the placeholder JPanel at the index recorded for this group in the
          // constructor.
          this.areaDetailsAndAttributesPane.setComponentAt(this.tabMap.get(group).intValue(), 
            new JScrollPane(panel));
        }
      }
      else
      {
        // Later selections reuse the panes already built and only swap their values.
        for (AreaAttributeValuePane areaAttributeValuePane : this.areaAttributeValuePanes)
        {
          areaAttributeValuePane.clearValues();
          areaAttributeValuePane.fillValues(newModel);
        }
      }
    }
    else
    {
      clearPanes();
    }
  }
  
  /**
   * Writes whatever has been edited in the panes into the focused area before the panel closes.
   */
  public void actionBeforeClose()
  {
    adaptValuesToModel(getSelectionFocus());
  }
  
  protected void tidyUpInternal()
  {
    setApplyButtonEnabled();
    setSaveButtonEnabled();
  }
  
  /**
   * REFRESH_MODELS carries a map from model class to changed ids. The search is re-run when area
   * objects are among the keys; the ids themselves are not used. OPEN_IN_AREAADMINISTRATION
   * carries a (ids, date) pair and loads those areas. Any other message type is ignored.
   */
  @SuppressWarnings({"unchecked", "rawtypes", "unused"})
public void consumeApplicationMessage(ApplicationMessage<?> message)
  {
    switch (message.getMessage())
    {
    case REFRESH_MODELS: 
      Map<Class<? extends Model>, Collection<Long>> idMap = (Map)message.getPayload();
      for (Class<? extends Model> key : idMap.keySet())
      {
        if (key.equals(AreaObjectModel.class)) {
          apply();
        }
      }
      // Asks for a repaint within one millisecond, whether or not apply was called.
      repaint(1L);
      break;
      
    case OPEN_IN_AREAADMINISTRATION: 
      Tupel<Collection<Long>, Date> tupel = (Tupel) message.getPayload();
      
      fetchDataForIds((Collection)tupel.getElement1(), tupel.getElement2());
    }
  }
  
  public static NumberFormat getCurrencyformat()
  {
    return CURRENCYFORMAT;
  }
  
  public AreaObjectDetailsPane getDetailsPane()
  {
    return this.detailsPane;
  }
  
  protected String getSaveQuestion()
  {
    return ModelEnviroment.getMessageResolver().resolveMessage(
      "messages.area.question.saveAtWhichDate");
  }
  
  /**
   * Both of the first two parameters receive the same instant, exactly one day after now. For
   * example, "now" at 10:00 gives 10:00 on the next day.
   */
  protected AbstractManagerGui<AreaObjectModel,AreaAdministrationTableModel,AreaAttributeValueDescriptorModel>.DatePickerParameters getDatePickerParameters()
  {
    Date tomorrow = TimeUtil.add(new Date(), Calendar.DAY_OF_YEAR, 1);
    return new AbstractManagerGui.DatePickerParameters(
      tomorrow, tomorrow, null);
  }
  
  /**
   * Saves the currently focused area.
   */
  public void save()
  {
    save(getSelectionFocus());
  }
  
  /**
   * Returns whether the close conditions passed and the changes were stored. The attribute course
   * pane is refreshed even when nothing was saved.
   */
  public boolean save(AreaObjectModel element)
  {
    // The && skips saveInternal when the close conditions fail.
    boolean saved = checkCloseConditions(element) && saveInternal(element);
    this.attributeCoursePane.refresh();
    return saved;
  }
  
  /**
   * Copies the pane values into the model, then asks the undo manager to store its pending
   * transactions. A ValidateException is printed and passed to the undo manager's handler, and the
   * method reports false.
   */
  private boolean saveInternal(AreaObjectModel element)
  {
    adaptValuesToModel(element);
    try
    {
      getModelEnvironment().getUndoManager().storeTransactions();
    }
    catch (ValidateException e)
    {
      e.printStackTrace();
      getModelEnvironment().getUndoManager().handleValidateException(e);
      return false;
    }
    return true;
  }
  
  protected void setSaveButtonEnabled(boolean enabled)
  {
    this.saveButton.setEnabled((enabled));
  }
  
  /**
   * Saving is possible when the superclass allows it, when the details pane has changes, or when
   * any attribute pane last reported uncommitted changes. For example, flags {false, true} give
   * true. An empty map adds nothing.
   */
  protected boolean canSave()
  {
    boolean changed = this.detailsPane.hasChanges();
    for (Boolean b : this.attributeChangeMap.values()) {
      changed |= b.booleanValue();
    }
    return super.canSave() || changed;
  }
  
  /**
   * Details are copied only when changed, while the POI pane is always asked to adapt its value.
   * Each attribute pane adapts in WARNING mode, and its warnings are collected. A pane that
   * refuses its update shows an error dialog and the loop moves on to the next pane, unless
   * isAborted reports an abort. All collected warnings are shown together at the end.
   */
  @SuppressWarnings({"null", "unused"})
protected void adaptValuesToModel(AreaObjectModel model, Object params)
  {
    if (this.detailsPane.hasChanges()) {
      this.detailsPane.adaptValuesToModel(model);
    }
    if (this.poiRelationPane != null) {
      this.poiRelationPane.adaptValue();
    }
    if (this.areaAttributeValuePanes != null)
    {
      List<Tupel<String, Serializable[]>> allErrors = new LinkedList();
      for (AreaAttributeValuePane pane : this.areaAttributeValuePanes)
      {
        try
        {
          List<Tupel<String, Serializable[]>> errors = pane.adaptValuesToModel(
            model, AbstractAttributeValuePane.ObligatoryType.WARNING);
          
          allErrors.addAll(errors);
        }
        catch (AbstractAttributeValuePane.AttributeUpdateFailedException e1)
        {
          // The pane's values are not written; the user is told which values were refused.
          JOptionPane.showMessageDialog(this, e1.getErrorMessages().stream().map(t -> ModelEnviroment.getMessageResolver().resolveMessage(t.getElement1(), t.getElement2())).collect(Collectors.joining("\n")),
            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
        }
        
        if (isAborted()) {
          break;
        }
      }
      if (!allErrors.isEmpty())
      {
        // Warnings are shown in a read-only, scrollable text area of five rows, one resolved
        // message per line, so a long list does not make the dialog taller than the screen.
        JPanel panel = new JPanel(new BorderLayout());
        JTextArea area = new JTextArea(5, 0);
        area.setText(allErrors
          .stream()
          .map(t -> 
          ModelEnviroment.getMessageResolver().resolveMessage(
          t.getElement1(), 
          t.getElement2()))
          .collect(Collectors.joining("\n")));
        

        // Moves the caret back to the start so the dialog opens showing the first warning.
        area.setCaretPosition(0);
        area.setEditable(false);
        panel.add(new JScrollPane(area), "Center");
        JOptionPane.showMessageDialog(
          SwingUtils.findWindowOrInternalFrameParent(this), 
          panel, ModelEnviroment.getMessageResolver()
          .resolveMessage(
          "messages.default.warning"), 
          JOptionPane.PLAIN_MESSAGE);
      }
      return;
    }
  }
  
  /**
   * Builds the description of the change transaction from the area's display name.
   */
  protected String getAdaptionTransactionMessage(AreaObjectModel model)
  {
    return ModelEnviroment.getMessageResolver().resolveMessage(
      "messages.subscription.attributesChanged", 
      new Serializable[] { model.getDisplayname() });
  }
  
  /**
   * Expects the "areaIds" and "date" entries in the parameter map and loads those areas at that
   * date. The result is always null.
   */
  public ModuleAccessResult moduleAccess(Map<String, Object> paras)
  {
    Collection<Long> areaIds = (Collection)paras.get("areaIds");
    Date date = (Date)paras.get("date");
    
    fetchDataForIds(areaIds, date);
    
    return null;
  }
  
  /**
   * Only users holding the AREA_ADMIN module get the aggregation menu. Its dialog is parented to
   * the window that contains this panel.
   */
  protected JMenuBar generateMenuBar()
  {
    JMenuBar menuBar = super.generateMenuBar();
    if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.AREA_ADMIN, true))
    {
      JMenu menu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue"));
      
      AggregateAreaAttributeValueAction aggregateAreaAttributeValueAction = new AggregateAreaAttributeValueAction()
      {
		private static final long serialVersionUID = -2356042602918959765L;

		protected Window getParent()
        {
          return SwingUtils.findWindowParent(AreaAdministrationGui.this);
        }
      };
      menu.add(aggregateAreaAttributeValueAction);
      menuBar.add(menu);
    }
    return menuBar;
  }
  
  
	/**
	 * Two passes over the filter buttons. The first clears every button's visible result fields.
	 * The second adds back each requested enum, attribute descriptor and special key that appears
	 * in that button's own field list. For example, requested [X] and a button with fields [X, Y]
	 * leave that button showing {X}. A key found in several buttons is added to each of them.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void setColumns(List<? extends Enum<?>> enums, List<AreaAttributeValueDescriptorModel> attributes, List<String> special)
	{
		Map<Object, ? extends AbstractFilterButton<?,?,?>> mapFilterButtons = this.getTableModel().getMapFilterButtons();
		Set<? extends Map.Entry<Object, ? extends AbstractFilterButton<?,?,?>>> entrySet = mapFilterButtons.entrySet();
		for (Iterator<? extends Map.Entry<Object, ? extends AbstractFilterButton<?,?,?>>> iter = entrySet.iterator(); iter.hasNext();) {
			Map.Entry<Object, ? extends AbstractFilterButton<?,?,?>> next = iter.next();
			AbstractFilterButton v = next.getValue();
			Set<Object> fieldsToShowInResult = v.getBody().getFieldsToShowInResult();
			fieldsToShowInResult.clear();
		}


		for (Iterator<? extends Map.Entry<Object, ? extends AbstractFilterButton<?,?,?>>> iter = entrySet.iterator(); iter.hasNext();) {
			Map.Entry<Object, ? extends AbstractFilterButton<?,?,?>> next = iter.next();
			AbstractFilterButton v = next.getValue();
			Set<Object> fieldsToShowInResult = v.getBody().getFieldsToShowInResult();
			Object[] keys = v.getBody().getAllFields();
			for (Enum<?> e : enums) {
				if (ArrayUtils.contains(keys, e)) {
					fieldsToShowInResult.add(e);
				}
			}
			for (AreaAttributeValueDescriptorModel e : attributes) {
				if (ArrayUtils.contains(keys, e)) {
					fieldsToShowInResult.add(e);
				}
			}
			for (String e : special) {
				if (ArrayUtils.contains(keys, e)) {
					fieldsToShowInResult.add(e);
				}
			}
		}
	}
  
  /**
   * Fetches all area attribute descriptors from the server on each call.
   */
  protected Collection<AreaAttributeValueDescriptorModel> getAttributeDescriptors()
  {
    return getModelEnvironment().getAllCaller().getAreaCaller()
      .fetchAllAreaAttributeValueDescriptors();
  }
  
  /**
   * The enum classes whose constants make up the available table columns: table columns plus the
   * address, ID and area filter fields.
   */
  protected Collection<Class<? extends Enum<?>>> getColumnClasses()
  {
    return Arrays.asList(new Class[] { AreaAdministrationTableModel.Columns.class, 
      AreaAdministrationFilters.AddressFields.class, 
      AreaAdministrationFilters.IDFields.class, 
      AreaAdministrationFilters.AreaFields.class });
  }
}
