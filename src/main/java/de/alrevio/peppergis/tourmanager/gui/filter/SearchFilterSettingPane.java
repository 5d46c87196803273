/*
 * Lays out a Swing form of stop-search criteria and mirrors each edit straight into one
 * StopFilterEntityForSearchDialog, which callers read through getFilterEntity. The constructor
 * builds the widgets, hands them with their resolved labels to PanelGroupPlacer, and only then
 * attaches listeners, so every widget exists before a listener touches it. Selecting services
 * drives updateServiceUnderList, which refills the descriptor combo box and the status and
 * sub-status lists. Picking a descriptor flips a card layout to the matching value editor, whose
 * listeners write one descriptor-value pair. Each date or time-window spinner pair feeds the
 * filter through its own listener, which parses the spinner text and keeps the end no earlier than
 * the start.
 */
package de.alrevio.peppergis.tourmanager.gui.filter;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.StopFilterEntity;
import de.alrevio.peppergis.client.communication.tour.StopFilterEntityForSearchDialog;
import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.ServiceValueDescriptorComboxBox;
import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.tourmanager.listener.filter.FilterDelivererComboBoxListener;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.swing.PanelGroupPlacer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * The panel keeps no criteria of its own: each widget acts as a live editor of filterEntity, and
 * that entity is the only place the chosen values end up.
 */
public class SearchFilterSettingPane extends JPanel
{
    private static final long serialVersionUID = 3908926841251042738L;

    /**
     * Used while building the pane to fetch the services for serviceList and the deliverers for
     * both deliverer boxes.
     */
    private TourCaller tourCaller;
    /**
     * Created once per pane and reached by every listener, including the deliverer combo listeners
     * and the spinner listeners, so all edits land in this one object.
     */
    private StopFilterEntityForSearchDialog filterEntity;

    private JTextField nameField;
    private JTextField tourField;

    /**
     * Ticking one of these enables its spinner pair and writes the matching start-end set;
     * unticking disables the spinners and writes null.
     */
    private JCheckBox enableTime;
    private JCheckBox enableTimeWindow;

    private JSpinner startDateSpinner;
    private JSpinner endDateSpinner;
    private JSpinner startTimeWindowSpinner;
    private JSpinner endTimeWindowSpinner;

    private JList<ServiceModel> serviceList;
    /**
     * Holds the non-status descriptors of the selected services; its selection decides which card
     * attributeValuePane shows.
     */
    private ServiceValueDescriptorComboxBox serviceDescriptorComboBox;
    private JList<StaticChoiceValueModel> serviceStatusList;
    private JList<StaticChoiceValueModel> serviceSubStatusList;
    private AbstractAutoCompleteComboBox<DelivererModel> delivererComboBox;
    private AbstractAutoCompleteComboBox<DelivererModel> delivererNameComboBox;

    /**
     * The cards are keyed by "" for the empty card and by AttributeValueType names for the
     * editors; cardLayout is kept so listeners can switch between them.
     */
    private JPanel attributeValuePane;
    private CardLayout cardLayout;
    private JTextField stringField;
    private JFormattedTextField integerField;
    private JCheckBox booleanBox;
    private AbstractModelComboBox<StaticChoiceValueModel> staticChoiceComboBox;

    /**
     * Both formats are used twice: by the spinner editors to show values and by stringToDate to
     * read the text back, so the displayed text can be parsed again with the same pattern.
     */
    private final String DATEFORMAT = FormUtil.DATEFORMAT;
    private final String TIMEWINDOWFORMAT = FormUtil.TIMEFORMAT;

    public SearchFilterSettingPane(final TourCaller tourCaller)
    {
        // Must be set before initialize, which fetches services and deliverers through it.
        this.tourCaller = tourCaller;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Also created before initialize, because addListeners passes this instance to the spinner
        // and deliverer listeners.
        filterEntity = new StopFilterEntityForSearchDialog("search stop",LegendType.STOP);
        initialize();
    }

    /**
     * Builds the widgets, places them with labels, then wires listeners; the raw renderer
     * variables below are why the unchecked and rawtypes warnings are suppressed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initialize()
    {
        filterEntity.setUnsorted(false);

        nameField = new JTextField();
        tourField = new JTextField();

        JPanel dateBorderPanel = new JPanel(new BorderLayout());
        JPanel datePanel = new JPanel(new FlowLayout());

        JPanel timeWindowBorderPanel = new JPanel(new BorderLayout());
        JPanel timeWindowPanel = new JPanel(new FlowLayout());

        JPanel descriptorPanel = new JPanel(null);
        GroupLayout descriptorLayout = new GroupLayout(descriptorPanel);
        descriptorPanel.setLayout(descriptorLayout);

        enableTime = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.specifyDate"));
        enableTimeWindow = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.specifyTimeWindow"));

        startDateSpinner = createDateField(DATEFORMAT);
        startTimeWindowSpinner = createDateField(TIMEWINDOWFORMAT);
        JLabel timeToLabel = ClientSwingUtil.createLabelWithTextFieldFont(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " ", 0);
        JLabel dateToLabel = ClientSwingUtil.createLabelWithTextFieldFont(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " ", 0);
        endDateSpinner = createDateField(DATEFORMAT);
        endTimeWindowSpinner = createDateField(TIMEWINDOWFORMAT);

        datePanel.add(startDateSpinner);
        datePanel.add(dateToLabel);
        datePanel.add(endDateSpinner);

        dateBorderPanel.add(enableTime,BorderLayout.WEST);
        dateBorderPanel.add(datePanel,BorderLayout.EAST);

        timeWindowPanel.add(startTimeWindowSpinner);
        timeWindowPanel.add(timeToLabel);
        timeWindowPanel.add(endTimeWindowSpinner);

        timeWindowBorderPanel.add(enableTimeWindow,BorderLayout.WEST);
        timeWindowBorderPanel.add(timeWindowPanel,BorderLayout.EAST);

        // The spinners start disabled to match the unticked checkboxes; only the checkbox action
        // listeners turn them on.
        startDateSpinner.setEnabled(false);
        startTimeWindowSpinner.setEnabled(false);
        endDateSpinner.setEnabled(false);
        endTimeWindowSpinner.setEnabled(false);

        serviceList = new JList<ServiceModel>(createServiceListModel());

        // The list's default renderer is kept and handed value.getName() instead of the model, so
        // services show by name with the usual look and selection colours; the raw type lets a
        // String go where a ServiceModel is declared.
        final ListCellRenderer cellRenderer = serviceList.getCellRenderer();

        serviceList.setCellRenderer(new ListCellRenderer<ServiceModel>(){

            @Override
            public Component getListCellRendererComponent(JList<? extends ServiceModel> list, ServiceModel value, int index, boolean isSelected, boolean cellHasFocus)
            {
                return cellRenderer.getListCellRendererComponent(list, value.getName(), index, isSelected, cellHasFocus);
            }});
        serviceList.setVisibleRowCount(5);
        JScrollPane serviceListScrollPane = new JScrollPane(serviceList);
        // The assignment inside the call keeps the layout in cardLayout for the later show calls.
        attributeValuePane = new JPanel(cardLayout = new CardLayout());

        JPanel emptyPane = new JPanel();
        JPanel stringPane = new JPanel(new BorderLayout());
        JPanel integerPane = new JPanel(new BorderLayout());
        JPanel booleanPane = new JPanel(new BorderLayout());
        JPanel staticChoicePane = new JPanel(new BorderLayout());

        stringField = new JTextField();
        stringField.setColumns(9);
        // The field uses an integer pattern, but the listeners parse its raw text with
        // Integer.parseInt, so "42" becomes 42 while "4.2" or "" becomes null.
        integerField = new JFormattedTextField(new DecimalFormat("#"));
        integerField.setColumns(9);
        booleanBox = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes"));
        staticChoiceComboBox = new AbstractModelComboBox<StaticChoiceValueModel>(false)
        {
            private static final long serialVersionUID = 6695047893329882540L;

            @Override
            protected String getStringRepresentation(StaticChoiceValueModel t)
            {
                // Each static choice is listed by its name.
                return t.getName();
            }
        };

        stringPane.add(stringField,BorderLayout.CENTER);
        integerPane.add(integerField,BorderLayout.CENTER);
        booleanPane.add(booleanBox,BorderLayout.CENTER);
        staticChoicePane.add(staticChoiceComboBox,BorderLayout.CENTER);

        // Card names must equal AttributeValueType.name() values, because the descriptor listener
        // shows the card by serviceValueType.name(); "" is the blank card for no descriptor.
        attributeValuePane.add(emptyPane,"");
        attributeValuePane.add(stringPane,AttributeValueType.STRING.name());
        attributeValuePane.add(integerPane,AttributeValueType.INTEGER.name());
        attributeValuePane.add(booleanPane,AttributeValueType.BOOLEAN.name());
        attributeValuePane.add(staticChoicePane,AttributeValueType.STATIC_CHOICE.name());

        serviceDescriptorComboBox = new ServiceValueDescriptorComboxBox(Collections.emptyList(), true);
        // Stays disabled until updateServiceUnderList finds at least one selected service.
        serviceDescriptorComboBox.setEnabled(false);

        // Horizontally the combo box may shrink to zero or grow without limit, while the value
        // pane never grows past its preferred width, so spare width goes to the combo box.
        descriptorLayout.setHorizontalGroup(
            descriptorLayout.createSequentialGroup()
            .addComponent(serviceDescriptorComboBox, 0, 0, Integer.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(attributeValuePane, 0, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));

        // Vertically both sit at their preferred heights, centred on each other.
        descriptorLayout.setVerticalGroup(
            descriptorLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(serviceDescriptorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(attributeValuePane, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));

        serviceStatusList = new JList<StaticChoiceValueModel>(new DefaultListModel<StaticChoiceValueModel>());
        final ListCellRenderer serviceStatusCellRenderer = serviceStatusList.getCellRenderer();
        serviceStatusList.setCellRenderer(new ListCellRenderer<StaticChoiceValueModel>(){

            @Override
            public Component getListCellRendererComponent(JList<? extends StaticChoiceValueModel> list, StaticChoiceValueModel value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // Shows each status as value, dash, name; for example a choice with value 2 and
                // name Open renders as "2 - Open".
                return serviceStatusCellRenderer.getListCellRendererComponent(list, value.getValue() + " - " + value.getName(), index, isSelected, cellHasFocus);
            }});
        // The status lists stay disabled until a selected service supplies status values.
        serviceStatusList.setEnabled(false);
        JScrollPane serviceStatusListScrollPane = new JScrollPane(serviceStatusList);
        // this.getPreferredSize() is read before PanelGroupPlacer adds any child to this panel, so
        // it reflects only the empty panel; its height is scaled by 5.5.
        serviceStatusListScrollPane.setPreferredSize(extendDimensionHeight(this.getPreferredSize(),5.5));

        serviceSubStatusList = new JList<StaticChoiceValueModel>(new DefaultListModel<StaticChoiceValueModel>());
        final ListCellRenderer serviceSubStatusCellRenderer = serviceSubStatusList.getCellRenderer();
        serviceSubStatusList.setCellRenderer(new ListCellRenderer<StaticChoiceValueModel>(){

            @Override
            public Component getListCellRendererComponent(JList<? extends StaticChoiceValueModel> list, StaticChoiceValueModel value, int index, boolean isSelected, boolean cellHasFocus)
            {
                return serviceSubStatusCellRenderer.getListCellRendererComponent(list, value.getValue() + " - " + value.getName(), index, isSelected, cellHasFocus);
            }});
        serviceSubStatusList.setEnabled(false);
        JScrollPane serviceSubStatusListScrollPane = new JScrollPane(serviceSubStatusList);
        serviceSubStatusListScrollPane.setPreferredSize(extendDimensionHeight(this.getPreferredSize(),5.5));

        // Two separate boxes over the same deliverers: the false one shows the display string, the
        // true one shows the name.
        delivererComboBox = createDelivererComboBox(false);
        delivererNameComboBox = createDelivererComboBox(true);

        // components and labels are built in the same order and both hold ten entries, so the
        // label at each index names the component at that index; keep them in step when adding a
        // field.
        JComponent[] components = new JComponent[]{nameField,tourField,dateBorderPanel,
                timeWindowBorderPanel,serviceListScrollPane,descriptorPanel, serviceStatusListScrollPane, serviceSubStatusListScrollPane, delivererComboBox,
                delivererNameComboBox};

        String stopName = ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.stop");
        String tour = ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.dto.importer.GeoTrackCsvImportDto.GeoTrackColumns.TOUR_NAME");
        String date = ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.AttributeValueType.DATEDAY");
        String timeWindow = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.timewindow");
        String service = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service");
        String serviceDescriptor = ModelEnviroment.getMessageResolver().resolveMessage("gui.service.descriptor");
        String serviceStatus = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.statusMain");
        String serviceSubStatus = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.statusSub");
        String delivererNumber = ModelEnviroment.getMessageResolver().resolveMessage("messages.delivererNumber");
        String delivererName = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.delivererName");
        String[] labels = new String[]{stopName,tour,date,timeWindow,service,serviceDescriptor,serviceStatus, serviceSubStatus,delivererNumber,
                delivererName};

        // Children join this panel here; the size read for the status scroll panes above happened
        // before this call.
        PanelGroupPlacer.createGroup(this, components, labels);

        // Listeners come last because they reference every widget field, and the spinner listener
        // reads the editor text fields that createDateField installed.
        addListeners();
    }

    private Dimension extendDimensionWidth(final Dimension dim, final double factor)
    {
        double width = dim.getWidth();
        double height = dim.getHeight();
        return new Dimension((int)(width * factor), (int)height);
    }

    /**
     * Keeps the width and scales only the height, casting both to int so fractions drop; for
     * example height 21 with factor 5.5 gives 115.
     */
    private Dimension extendDimensionHeight(final Dimension dim, final double factor)
    {
        double width = dim.getWidth();
        double height = dim.getHeight();
        return new Dimension((int)width,(int)(height * factor));
    }

    /**
     * A default SpinnerDateModel starts at the current time with no bounds; the DateEditor shows
     * and parses the value in the given format, and the text-field font makes the spinners match
     * the plain fields.
     */
    private JSpinner createDateField(final String format)
    {
        JSpinner dateTimeSpinner = new JSpinner(new SpinnerDateModel());
        JSpinner.DateEditor editor = new JSpinner.DateEditor(dateTimeSpinner, format);
        dateTimeSpinner.setFont(UIManager.getDefaults().getFont("TextField.font"));
        dateTimeSpinner.setEditor(editor);

        return dateTimeSpinner;
    }

    private DefaultComboBoxModel createServiceComboBoxModel()
    {
        List<ServiceModel> serviceList = tourCaller.fetchAllServices();
        serviceList.add(0,null);

        ServiceModel[] allServices = new ServiceModel[serviceList.size()];
        return new DefaultComboBoxModel<ServiceModel>(serviceList.toArray(allServices));
    }

    /**
     * Fetches the services once and copies them into a DefaultListModel in the fetched order.
     */
    private ListModel createServiceListModel()
    {
        List<ServiceModel> serviceList = tourCaller.fetchAllServices();
        DefaultListModel<ServiceModel> listModel = new DefaultListModel<>();
        for(ServiceModel service : serviceList)
            listModel.addElement(service);

        return listModel;
    }

    private AbstractAutoCompleteComboBox<TourModel> createTourComboBox()
    {
        List<TourModel> tourNames = tourCaller.fetchAllTours();
        tourNames.add(0,null);

        return new AbstractAutoCompleteComboBox<TourModel>(tourNames){
            private static final long serialVersionUID = 1214841497872746080L;

            @Override
            public String toDisplayString(Object data)
            {
                if(data == null)
                    return "";

                if(data instanceof TourModel)
                    return ((TourModel)data).getName();

                return data.toString();
            }};
    }

    /**
     * Each call fetches the deliverers afresh and puts null at index 0, which renders as "" and
     * serves as the empty choice. With name true the label is DelivererModelUtil.getName, turned
     * into "" when null; otherwise it is the display string.
     */
    private AbstractAutoCompleteComboBox<DelivererModel> createDelivererComboBox(boolean name)
    {
        List<DelivererModel> deliverers = tourCaller.fetchAllDeliverers(true);
        deliverers.add(0,null);

        if(name)
        {
            return new AbstractAutoCompleteComboBox<DelivererModel>(deliverers){
                private static final long serialVersionUID = 1214841497872746080L;

                @Override
                public String toDisplayString(Object data)
                {
                    if(data == null)
                        return "";

                    String output;

                    if(data instanceof DelivererModel)
                        output = StringUtil.nullToEmpty(DelivererModelUtil.getName((DelivererModel)data));
                    else
                        output = data.toString();
                    // Labels longer than 50 characters keep their first 50 plus "..."; a
                    // 60-character name shows 53 characters, while one of exactly 50 is shown
                    // whole.
                    return output.length() < 51 ? output : output.substring(0,50) + "...";
                }};
        }

        return new AbstractAutoCompleteComboBox<DelivererModel>(deliverers){
            private static final long serialVersionUID = -6163012837451696618L;

            @Override
            public String toDisplayString(Object data)
            {
                if(data == null)
                    return "";

                String output;

                if(data instanceof DelivererModel)
                    output = DelivererModelUtil.getDisplayString((DelivererModel)data);
                else
                    output = data.toString();

                // Same 50-character cut-off as the name box.
                return output.length() < 51 ? output : output.substring(0,50) + "...";
            }};


    }

    /**
     * Wires each widget to filterEntity; it needs all widgets created, which is why initialize
     * calls it last.
     */
    private void addListeners()
    {
        // The name and tour fields share the document listener, which rewrites the filter on every
        // insert or removal.
        nameField.getDocument().addDocumentListener(new textFieldDocumentListener(nameField, TextFieldEnumeration.STOP));

        tourField.getDocument().addDocumentListener(new textFieldDocumentListener(tourField, TextFieldEnumeration.TOUR));

        serviceList.addListSelectionListener(new ListSelectionListener(){

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                JList<ServiceModel> list = serviceList;
                // A cleared selection passes null rather than an empty list; the dependent
                // descriptor and status widgets are rebuilt only when setServices returns true.
                if(filterEntity.setServices(list.isSelectionEmpty() ? null : list.getSelectedValuesList()))
                    updateServiceUnderList();
            }});

        serviceDescriptorComboBox.addItemListener(new ItemListener(){
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // JComboBox fires DESELECTED for the old item before SELECTED for the new one, so
                // switching descriptors first runs the else branch, blanking the card and the
                // service values, and then the SELECTED branch seeds them again.
                Object item = e.getItem();

                // Only a real descriptor selection counts; the null item and every deselection end
                // in the else branch.
                if(e.getStateChange() == ItemEvent.SELECTED && item != null && item instanceof ServiceValueDescriptorModel)
                {
                  AttributeValueType serviceValueType = ((ServiceValueDescriptorModel)item).getServiceValueType();
                  // After the card switches, the filter is seeded from that editor's current
                  // content, so a value typed earlier is paired with the newly chosen descriptor.
                  cardLayout.show(attributeValuePane,serviceValueType.name());

                  switch(serviceValueType)
                  {
                  case STRING :
                      filterEntity.setServiceValues(CollectionUtil.buildHashSet(new Tupel<ServiceValueDescriptorModel,Serializable>((ServiceValueDescriptorModel)item,stringField.getText())));
                      break;
                  case INTEGER :
                      Integer bIntValue = null;
                      try
                      {
                          // Text that is not a plain integer, empty text included, leaves the
                          // value null; "17" gives 17 and "abc" gives null.
                          bIntValue = Integer.parseInt(integerField.getText());
                      }
                      catch(Exception e1){}
                      filterEntity.setServiceValues(CollectionUtil.buildHashSet(new Tupel<ServiceValueDescriptorModel,Serializable>((ServiceValueDescriptorModel)item,bIntValue)));
                      break;
                  case BOOLEAN :
                      filterEntity.setServiceValues(CollectionUtil.buildHashSet(new Tupel<ServiceValueDescriptorModel,Serializable>((ServiceValueDescriptorModel)item,booleanBox.isSelected())));
                      break;
                  case STATIC_CHOICE :
                      // The id of the chosen static choice is stored, not the choice model itself.
                      filterEntity.setServiceValues(CollectionUtil.buildHashSet(new Tupel<ServiceValueDescriptorModel,Serializable>((ServiceValueDescriptorModel)item,
                                                                                staticChoiceComboBox.getSelectedItem().getId())));

                      break;
                  default :
                      break;
                  }
                }
                else
                {
                    cardLayout.show(attributeValuePane,"");
                    // Service values drop to null whenever no descriptor is selected.
                    filterEntity.setServiceValues(null);
                }

            }});

        // These two fields pair their text with whichever descriptor is selected at the time of
        // each edit.
        stringField.getDocument().addDocumentListener(new textFieldDocumentListener(stringField,TextFieldEnumeration.STRING));
        integerField.getDocument().addDocumentListener(new textFieldDocumentListener(integerField,TextFieldEnumeration.INTEGER));

        // Each change event of the checkbox rewrites the pair of selected descriptor and ticked
        // state.
        booleanBox.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                ServiceValueDescriptorModel serviceDescriptor = serviceDescriptorComboBox.getSelectedItem();
                filterEntity.setServiceValues(CollectionUtil.buildHashSet(new Tupel<ServiceValueDescriptorModel,Serializable>(serviceDescriptor,booleanBox.isSelected())));
            }
        });

        // Only a non-null choice writes the filter; choosing nothing leaves the previous value in
        // place.
        staticChoiceComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ServiceValueDescriptorModel serviceDescriptor = serviceDescriptorComboBox.getSelectedItem();
                if(staticChoiceComboBox.getSelectedItem() != null)
                    filterEntity.setServiceValues(CollectionUtil.buildHashSet(new Tupel<ServiceValueDescriptorModel,Serializable>(serviceDescriptor,
                                                                          staticChoiceComboBox.getSelectedItem().getId())));
            }
        });

        serviceStatusList.addListSelectionListener(new ListSelectionListener(){

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                JList<StaticChoiceValueModel> list = serviceStatusList;
                @SuppressWarnings("unchecked")
                DefaultListModel<StaticChoiceValueModel> model = (DefaultListModel<StaticChoiceValueModel>) serviceStatusList.getModel();
                // With an empty list model the status filter is null; otherwise it gets the
                // selected values, which can be an empty list when entries exist but none is
                // selected.
                filterEntity.setServiceStatus(model.isEmpty() ? null : list.getSelectedValuesList());
            }});

        serviceSubStatusList.addListSelectionListener(new ListSelectionListener(){

            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                JList<StaticChoiceValueModel> list = serviceSubStatusList;
                @SuppressWarnings("unchecked")
                DefaultListModel<StaticChoiceValueModel> model = (DefaultListModel<StaticChoiceValueModel>) serviceSubStatusList.getModel();
                filterEntity.setServiceSubStatus(model.isEmpty() ? null : list.getSelectedValuesList());
            }});

        // Each deliverer box's listener is handed the other box, linking the number and name
        // boxes; both listeners write into filterEntity.
        delivererComboBox.addItemListener(new FilterDelivererComboBoxListener(filterEntity, false, delivererNameComboBox));

        delivererNameComboBox.addItemListener(new FilterDelivererComboBoxListener(filterEntity, false, delivererComboBox));

        // ETA dates and time windows use the same listener class; the type picks both the parsing
        // format and the filter setter.
        addListenersForSpinner(startDateSpinner, endDateSpinner, TemporalFilterType.ETADATE);

        addListenersForSpinner(startTimeWindowSpinner, endTimeWindowSpinner, TemporalFilterType.TIMEWINDOW);

        enableTime.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Ticking stores the two current spinner values as one start-end pair; unticking
                // writes null.
                boolean isChecked = enableTime.isSelected();
                startDateSpinner.setEnabled(isChecked);
                endDateSpinner.setEnabled(isChecked);
                filterEntity.setEstimatedTimesOfArrival(isChecked ? CollectionUtil.buildHashSet(new Tupel<Date,Date>((Date)startDateSpinner.getValue(),(Date)endDateSpinner.getValue())) : null);
            }
        });

        enableTimeWindow.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Same as the date checkbox, but for the time-window spinners and setTimeWindows.
                boolean isChecked = enableTimeWindow.isSelected();
                startTimeWindowSpinner.setEnabled(isChecked);
                endTimeWindowSpinner.setEnabled(isChecked);
                filterEntity.setTimeWindows(isChecked ? CollectionUtil.buildHashSet(new Tupel<Date,Date>((Date)startTimeWindowSpinner.getValue(),(Date)endTimeWindowSpinner.getValue())) : null);
            }
        });


    }

    /**
     * Tells the shared document listener which filter property its field feeds.
     */
    private enum TextFieldEnumeration
    {
        STOP,TOUR,STRING,INTEGER
    };

    /**
     * One instance per text field; all three document events run setValue, so the filter follows
     * the field text after each edit.
     */
    private class textFieldDocumentListener implements DocumentListener{

        final JTextField field;
        final TextFieldEnumeration type;

        public textFieldDocumentListener(final JTextField field, final TextFieldEnumeration type)
        {
            this.field = field;
            this.type = type;
        }

        @Override
        public void removeUpdate(DocumentEvent e)
        {
            setValue();
        }

        @Override
        public void insertUpdate(DocumentEvent e)
        {
            setValue();
        }

        @Override
        public void changedUpdate(DocumentEvent e)
        {
            setValue();
        }

        private void setValue()
        {
            String text = field.getText();
            // The descriptor is read on every call, so service values always pair with the current
            // combo box selection.
            ServiceValueDescriptorModel serviceDescriptor = serviceDescriptorComboBox.getSelectedItem();
            switch(type)
            {
            case STOP :
                // Empty text sets the name filter to null; otherwise the set holds the whole text
                // as one entry.
                filterEntity.setNames(text.isEmpty() ? null : CollectionUtil.buildHashSet(text));
                break;
            case INTEGER :
                Integer bIntValue = null;
                try
                {
                    // Unparsable text stores null paired with the descriptor; "" or "1x" both give
                    // null.
                    bIntValue = Integer.parseInt(text);
                }
                catch(Exception e){}
                filterEntity.setServiceValues(CollectionUtil.buildHashSet(new Tupel<ServiceValueDescriptorModel,Serializable>(serviceDescriptor,bIntValue)));
                break;
            case STRING :
                filterEntity.setServiceValues(CollectionUtil.buildHashSet(new Tupel<ServiceValueDescriptorModel,Serializable>(serviceDescriptor,text)));
                break;
            case TOUR :
                filterEntity.setTourNames(text.isEmpty() ? null : CollectionUtil.buildHashSet(text));
                break;
            default :
                break;
            }
        }
    };

    /**
     * Rebuilds the descriptor combo box and both status lists from the services filterEntity now
     * holds; the service list listener calls it after setServices.
     */
    @SuppressWarnings("unchecked")
    private void updateServiceUnderList()
    {
        Collection<ServiceModel> selectedServices = filterEntity.getServices();

        DefaultListModel<StaticChoiceValueModel> statusListModel = (DefaultListModel<StaticChoiceValueModel>)serviceStatusList.getModel();
        DefaultListModel<StaticChoiceValueModel> subStatusListModel = (DefaultListModel<StaticChoiceValueModel>)serviceSubStatusList.getModel();

        List<ServiceValueDescriptorModel> status = new LinkedList<>();
        List<ServiceValueDescriptorModel> subStatus = new LinkedList<>();

        // Both lists are emptied first, so a new service selection never keeps status entries of
        // the old one.
        statusListModel.clear();
        subStatusListModel.clear();

        // With no services the combo box is only disabled and the value card blanked; its old
        // items stay until the next rebuild.
        if(selectedServices == null || selectedServices.isEmpty())
        {
            serviceDescriptorComboBox.setEnabled(false);
            cardLayout.show(attributeValuePane, "");
        }
        else
        {
            // The null item goes first so the box can show no descriptor.
            serviceDescriptorComboBox.removeAllItems();
            serviceDescriptorComboBox.addNullItem();

            for (ServiceModel selectedService : selectedServices)
            {
                for(ServiceValueDescriptorModel descriptor : selectedService.iterableServiceValueDescriptors())
                {
                    // status descriptors feed the status lists, all others the descriptor combo box
                    if(descriptor.getKey().equals("STATUS"))
                    {
                        status.add(descriptor);
                    }
                    else if(descriptor.getKey().equals("SUB_STATUS"))
                    {
                        subStatus.add(descriptor);
                    }
                    else
                    {
                        // Only these four types have a value-editor card, so descriptors of any
                        // other type stay out of the combo box.
                        AttributeValueType dt = descriptor.getServiceValueType();
                        if(dt.equals(AttributeValueType.INTEGER) || dt.equals(AttributeValueType.BOOLEAN) || dt.equals(AttributeValueType.STRING)|| dt.equals(AttributeValueType.STATIC_CHOICE))
                        {
                            serviceDescriptorComboBox.addItem(descriptor);
                            // Each static-choice descriptor replaces the combo box's choices, so
                            // after the loops it holds the values of the last one visited.
                            if(dt.equals(AttributeValueType.STATIC_CHOICE))
                                staticChoiceComboBox.setModels(descriptor.iterableStaticChoiceValues());
                        }
                    }
                }
            }

            // Values of every status descriptor are appended in service order without merging, so
            // two services with the same status values list them twice.
            for(ServiceValueDescriptorModel statusExemplar : status)
                for(StaticChoiceValueModel element : statusExemplar.iterableStaticChoiceValues())
                    statusListModel.addElement(element);

            for(ServiceValueDescriptorModel subStatusExemplar : subStatus)
                for(StaticChoiceValueModel element : subStatusExemplar.iterableStaticChoiceValues())
                    subStatusListModel.addElement(element);

            serviceDescriptorComboBox.setEnabled(true);
        }

        // Each list is enabled only when it received entries, which also disables both in the
        // no-service case where they were just cleared.
        serviceStatusList.setEnabled(!statusListModel.isEmpty());
        serviceSubStatusList.setEnabled(!subStatusListModel.isEmpty());
    }

    /**
     * One listener serves a start-end pair: it hears value changes of both spinners and focus loss
     * of both editor text fields, so text typed without confirming is still taken when the field
     * loses focus.
     */
    private void addListenersForSpinner(final JSpinner startSpinner,final JSpinner endSpinner, TemporalFilterType type)
    {
        FilterTimeWindowSpinnerListener filterDateTimeSpinnerListener = new FilterTimeWindowSpinnerListener(startSpinner, endSpinner, filterEntity, type);

        ((JSpinner.DefaultEditor)startSpinner.getEditor()).getTextField().addFocusListener(filterDateTimeSpinnerListener);
        ((JSpinner.DefaultEditor)endSpinner.getEditor()).getTextField().addFocusListener(filterDateTimeSpinnerListener);
        startSpinner.addChangeListener(filterDateTimeSpinnerListener);
        endSpinner.addChangeListener(filterDateTimeSpinnerListener);

    }

    /**
     * Returns the live entity the listeners keep writing to; later edits show in this same object.
     */
    public StopFilterEntityForSearchDialog getFilterEntity()
    {
        return filterEntity;
    }

    /**
     * Resetting widgets fires listeners that write into the entity, for example emptying a filled
     * string field stores a pair, while setSelected on the checkboxes fires no action event, so
     * the ETA and time-window sets are not touched by it. filterEntity.clear runs after all of
     * these, so their writes come before it.
     */
    public void clear()
    {
        nameField.setText("");
        tourField.setText("");

        enableTime.setSelected(false);
        startDateSpinner.setEnabled(false);
        endDateSpinner.setEnabled(false);

        enableTimeWindow.setSelected(false);
        startTimeWindowSpinner.setEnabled(false);
        endTimeWindowSpinner.setEnabled(false);

        serviceList.clearSelection();

        serviceDescriptorComboBox.setSelectedItem(null);
        serviceDescriptorComboBox.setEnabled(false);

        stringField.setText("");
        integerField.setText("");
        booleanBox.setSelected(false);

        serviceStatusList.clearSelection();
        serviceStatusList.setEnabled(false);
        serviceSubStatusList.clearSelection();
        serviceSubStatusList.setEnabled(false);

        delivererComboBox.clear();
        delivererNameComboBox.clear();

        filterEntity.clear();
    }

    /**
     * Picks which format fireChangedDate parses with and which setter receives the pair.
     */
    enum TemporalFilterType {ETADATE,TIMEWINDOW};

    /**
     * Its own filterEntity field holds the entity passed in, which addListenersForSpinner supplies
     * as the pane's entity; it turns the spinner text into dates and writes the range.
     */
    private class FilterTimeWindowSpinnerListener implements FocusListener, ChangeListener
    {
        private JSpinner startTimeSpinner;
        private JSpinner endTimeSpinner;

        private JFormattedTextField startTimeTextField;
        private JFormattedTextField endTimeTextField;

        private StopFilterEntity filterEntity;
        private TemporalFilterType type;

        public FilterTimeWindowSpinnerListener(final JSpinner startTimeSpinner,final JSpinner endTimeSpinner, final StopFilterEntity filterEntity, TemporalFilterType type)
        {
            this.startTimeSpinner = startTimeSpinner;
            this.endTimeSpinner = endTimeSpinner;

            // The editor text fields are captured once, from the DateEditors that createDateField
            // installed.
            this.startTimeTextField = ((JSpinner.DefaultEditor)startTimeSpinner.getEditor()).getTextField();
            this.endTimeTextField = ((JSpinner.DefaultEditor)endTimeSpinner.getEditor()).getTextField();

            this.startTimeTextField.setHorizontalAlignment(JTextField.LEFT);
            this.endTimeTextField.setHorizontalAlignment(JTextField.LEFT);

            this.filterEntity = filterEntity;
            this.type = type;
        }

        @Override
        public void stateChanged(ChangeEvent e)
        {
            // The editor text is set from the spinner value before parsing, because
            // fireChangedDate reads the text, not the model.
            JSpinner spinner = (JSpinner)e.getSource();
            ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setValue(spinner.getValue());

            fireChangedDate();
        }

        @Override
        public void focusGained(FocusEvent e)
        {}

        @Override
        public void focusLost(FocusEvent e)
        {
            // Focus loss picks up typed text that never changed the model.
            fireChangedDate();
        }

        /**
         * Commits both editors, reparses their text with the type's format and writes the pair;
         * either end is null when its text fails to parse.
         */
        private void fireChangedDate()
        {
            syncTextfieldWithSpinner(startTimeSpinner, startTimeTextField);
            syncTextfieldWithSpinner(endTimeSpinner, endTimeTextField);

            Date start = stringToDate(startTimeTextField.getText(), type == TemporalFilterType.TIMEWINDOW ? TIMEWINDOWFORMAT : DATEFORMAT);
            Date end = stringToDate(endTimeTextField.getText(), type == TemporalFilterType.TIMEWINDOW ? TIMEWINDOWFORMAT : DATEFORMAT);

            // the end must not lie before the start
            if(start != null && end != null && end.before(start))
            {
                // Setting the end spinner fires stateChanged and so this method again, but end
                // then equals start and is not before it, so that pass just writes the same pair;
                // for example start 10:00 and end 08:00 leave both at 10:00.
                end = start;
                endTimeSpinner.setValue(start);
                endTimeTextField.setValue(endTimeSpinner.getValue());
            }

            // Time windows go to setTimeWindow, ETA dates to setETAStartEnd.
            if(type == TemporalFilterType.TIMEWINDOW)
                filterEntity.setTimeWindow(new Tupel<Date,Date>(start, end));
            else if(type == TemporalFilterType.ETADATE)
                filterEntity.setETAStartEnd(new Tupel<Date,Date>(start, end));
        }

        /**
         * commitEdit moves valid typed text into the spinner model; on a parse failure non-empty
         * text is reset to the model value, while empty text is left so stringToDate yields null
         * for it.
         */
        private void syncTextfieldWithSpinner(final JSpinner spinner,final JFormattedTextField textfield)
        {
            try
            {
                spinner.commitEdit();
            }
            catch (ParseException e)
            {
                if(!textfield.getText().equals(""))
                    textfield.setValue(spinner.getValue());

            }
        }

        /**
         * A new SimpleDateFormat is built per call; text it cannot parse, empty text included,
         * yields null, and parsing reads from the start of the text.
         */
        private Date stringToDate(final String string, final String format)
        {
            try
            {
                return new SimpleDateFormat(format).parse(string);
            }
            catch (ParseException e)
            {
                return null;
            }
        }
    };
}
