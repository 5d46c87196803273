/*
 * Shows the details of one area object for a reference date as mostly read-only text fields, where
 * only the name field can be edited. The constructor lays out three columns of labelled blocks and
 * builds a name-to-round map from the rounds the combo box first offers, then empties the combo
 * box. setModel fills the identity, validity, count and attribute fields, then searches the tour
 * history for that day and refills the combo box with only those rounds that have a tour.
 * Selecting a round fills the distance, time and vehicle fields from that round's tour. hasChanges
 * and adaptValuesToModel compare the name field with the model and copy it back, and clear resets
 * every field.
 */
package de.alrevio.peppergis.areaadministration.component;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.areaadministration.gui.AreaAdministrationGui;
import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.dto.area.AreaObjectCountsDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class AreaObjectDetailsPane extends JPanel {

    private static final long serialVersionUID = -7948639865576919117L;
    private AreaAdministrationGui gui;
    /**
     * The area object currently shown; it is null after clear or setModel(null), and hasChanges,
     * adaptValuesToModel and the market action all test it before using it.
     */
    private AreaObjectModel model;
    private DeliveryRoundComboBox deliveryRoundComboBox;
    private JTextField layer;
    private JTextField areaObjectShortcut;
    private JTextField areaObjectName;
    private JTextField validFrom;
    private JTextField validTo;
    private JTextField distanceTotal;
    private JTextField distancePoi;
    private JTextField distanceStreet;
    private JTextField distanceJunction;
    private JTextField timeTotal;
    private JTextField timeWalk;
    private JTextField timePrepare;
    private JTextField timeThrow;
    private JTextField difficultyFoot;
    private JTextField difficultyBike;
    private JTextField multiplierFoot;
    private JTextField multiplierBike;
    private JTextField multiplierMotor;
    private JTextField vehiclePoi;
    private JTextField vehicleArea;
    private JTextField parcelCount;
    private JTextField subscriptionCount;
    private JTextField physicalSubscriptionCount;
    private JTextField digitalSubscriptionCount;
    private JTextField letterCount;
    private JTextField weeklyPaperCount;
    private JTextField leafletCount;
    /**
     * Backs the button in the first column; it is enabled only when the current model passes the
     * market read check in setModel.
     */
    private Action toMarket;
    /**
     * Reference day for the counts, attribute lookups and tour search; it starts as the GUI's
     * fetch date and is replaced on every setModel call, even one with a null model.
     */
    private Date date;
    private JTextField weeklyPaperRejectCount;
    private JTextField directDeliveryRejectCount;
    /**
     * Every round the combo box offered at construction, keyed by name in insertion order; tour
     * records carry only a round name, so this map turns them back into round models.
     */
    private Map<String, DeliveryRoundModel> deliveryRounds;
    /**
     * Tour found for each round on the reference day, rebuilt by each setModel with a non-null
     * model; it stays null until then, but the combo box is empty until the map exists, so the
     * listener cannot read it earlier.
     */
    private Map<DeliveryRoundModel, HistoryAreaTourModel> historyAreaTours;

    /**
     * Builds the whole layout once; the fields are later only refilled, never recreated.
     */
    public AreaObjectDetailsPane(AreaAdministrationGui gui) {
        super(new BorderLayout());
        this.gui = gui;
        this.date = gui.getFetchDate();

        deliveryRoundComboBox = new DeliveryRoundComboBox(this.gui.getModelEnvironment(), true);

        // The full round list is read before the combo box is emptied; afterwards the combo box
        // only ever holds the subset with tours, so this list is the sole source for name lookups.
        List<DeliveryRoundModel> allDeliveryRounds = deliveryRoundComboBox.getModels();

        deliveryRounds = new LinkedHashMap<String, DeliveryRoundModel>();
        // If two rounds share a name, the later one replaces the earlier under that key, while
        // LinkedHashMap keeps the key's first position.
        allDeliveryRounds.forEach(d -> {
            deliveryRounds.put(d.getName(), d);
        });

        // Starts with no choice, so no round can be selected before a model and its tours are
        // loaded.
        deliveryRoundComboBox.setModels(Collections.emptyList());

        JPanel mainPanel = new JPanel(new SpringLayout());
        JPanel blockPanel1;
        JPanel subBlockPanel1;
        JPanel singlePanel;
        MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        int marginX = 5;
        int marginY = 5;
        int padX = 5;
        int padY = 5;
        // The two unifiers collect every label and every component across all blocks; calling
        // unifyWidth after all blocks are built gives each group one common width, so the columns
        // line up.
        WidthUnifier messageWidthUnifier = new WidthUnifier();
        WidthUnifier componentWidthUnifier = new WidthUnifier();
        int subRowCount;
        blockPanel1 = new JPanel(new BorderLayout());
        subBlockPanel1 = new JPanel(new SpringLayout());
        subRowCount = 0;
        // Labels and components are paired by index, so messageKeys and components must keep the
        // same length and order; here the seven labels match the seven fields.
        String[] messageKeys = new String[] { "messages.data.layer", "messages.area.shortcut", "messages.area.name",
                "messages.default.validFrom", "messages.default.validTill", "messages.vehicle.address",
                "gui.areatour.vehicle.area" };
        // The name field is the only one created editable; setEditable later toggles just this
        // field.
        Component[] components = new Component[] { layer = createTextField(), areaObjectShortcut = createTextField(),
                areaObjectName = createTextField(true), validFrom = createTextField(), validTo = createTextField(),
                vehiclePoi = createTextField(), vehicleArea = createTextField() };
        singlePanel = SwingUtils.buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, false, null).getElement1();
        subBlockPanel1.add(singlePanel);
        subRowCount++;
        singlePanel = new JPanel(new BorderLayout());
        // The button sits at the west edge so it keeps its preferred width, and it stays disabled
        // until setModel confirms the rights.
        singlePanel.add(new JButton(toMarket = new OpenInMarketAction()), BorderLayout.WEST);
        toMarket.setEnabled(false);
        subBlockPanel1.add(singlePanel);
        subRowCount++;
        // The row count passed to makeCompactGrid must equal the number of children added to the
        // panel, which is why subRowCount is incremented after each add; here it is 2.
        SpringUtilities.makeCompactGrid(subBlockPanel1, subRowCount, 1, 0, 0, 0, 0);
        blockPanel1.add(subBlockPanel1, BorderLayout.NORTH);
        mainPanel.add(blockPanel1);

        // The second column holds the round selector followed by the distance, time and difficulty
        // blocks.
        subRowCount = 0;
        blockPanel1 = new JPanel(new BorderLayout());
        subBlockPanel1 = new JPanel(new SpringLayout());
        messageKeys = new String[] { "messages.areaadministration.deliveryround" };
        components = new Component[] { deliveryRoundComboBox };
        singlePanel = SwingUtils.buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, false, null).getElement1();
        subBlockPanel1.add(singlePanel);
        subRowCount++;
        // distance panel
        messageKeys = new String[] { "messages.default.total", "messages.poi.unloadingPoint",
                "messages.parcel.street", "messages.default.junction" };
        components = new Component[] { distanceTotal = createTextField(), distancePoi = createTextField(),
                distanceStreet = createTextField(), distanceJunction = createTextField() };
        singlePanel = SwingUtils.buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, false, null).getElement1();
        singlePanel.setBorder(BorderFactory
                .createTitledBorder(messageResolver.resolveMessage("messages.areaadministration.walkingdistance")));
        subBlockPanel1.add(singlePanel);
        subRowCount++;

        // time panel
        messageKeys = new String[] { "messages.default.total", "messages.default.walk", "messages.default.equip",
                "messages.default.throw" };
        components = new Component[] { timeTotal = createTextField(), timeWalk = createTextField(),
                timePrepare = createTextField(), timeThrow = createTextField() };
        singlePanel = SwingUtils.buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, false, null).getElement1();
        singlePanel.setBorder(
                BorderFactory.createTitledBorder(messageResolver.resolveMessage("messages.default.time")));
        subBlockPanel1.add(singlePanel);
        subRowCount++;

        // difficulty panel
        messageKeys = new String[] { "gui.route.foot", "gui.route.bike" };
        components = new Component[] { difficultyFoot = createTextField(), difficultyBike = createTextField() };
        singlePanel = SwingUtils.buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, false, null).getElement1();
        singlePanel.setBorder(
                BorderFactory.createTitledBorder(messageResolver.resolveMessage("messages.default.humanFactor")));
        subBlockPanel1.add(singlePanel);
        subRowCount++;

        // Four rows: the round selector and three titled blocks.
        SpringUtilities.makeCompactGrid(subBlockPanel1, subRowCount, 1, 0, 0, 0, 0);
        blockPanel1.add(subBlockPanel1, BorderLayout.NORTH);
        mainPanel.add(blockPanel1);

        // The third column holds the parcel location multipliers, the counts and the reject
        // counts.
        subRowCount = 0;
        blockPanel1 = new JPanel(new BorderLayout());
        subBlockPanel1 = new JPanel(new SpringLayout());

        messageKeys = new String[] { "gui.route.foot", "gui.route.bike", "gui.route.motorcar" };
        components = new Component[] { multiplierFoot = createTextField(), multiplierBike = createTextField(),
                multiplierMotor = createTextField() };

        singlePanel = SwingUtils.buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, false, null).getElement1();
        singlePanel.setBorder(BorderFactory
                .createTitledBorder(messageResolver.resolveMessage("area.attribute.descriptor.parcellocation")));
        subBlockPanel1.add(singlePanel);
        subRowCount++;

        messageKeys = new String[] { "messages.areaadministration.parcel.number",
                "messages.subscription.numberOfSubscriptions", "messages.subscription.numberOfPhysicalSubscriptions",
                "messages.subscription.numberOfDigitalSubscriptions", "messages.areaadministration.count.letter",
                "messages.areaadministration.count.weeklypaper", "messages.areaadministration.count.leaflet" };
        components = new Component[] { parcelCount = createTextField(), subscriptionCount = createTextField(),
                physicalSubscriptionCount = createTextField(), digitalSubscriptionCount = createTextField(),
                letterCount = createTextField(), weeklyPaperCount = createTextField(),
                leafletCount = createTextField() };
        singlePanel = SwingUtils.buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, false, null).getElement1();
        singlePanel.setBorder(BorderFactory.createTitledBorder(
                messageResolver.resolveMessage("messages.areaadministration.count.deliveryround")));
        subBlockPanel1.add(singlePanel);
        subRowCount++;

        messageKeys = new String[] { "messages.areaadministration.weeklyPaperRejecter",
                "messages.areaadministration.leafletRejecter" };
        components = new Component[] { weeklyPaperRejectCount = createTextField(),
                directDeliveryRejectCount = createTextField() };
        singlePanel = SwingUtils.buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, false, null).getElement1();
        singlePanel.setBorder(BorderFactory
                .createTitledBorder(messageResolver.resolveMessage("messages.areaadministration.area.attributes")));
        subBlockPanel1.add(singlePanel);
        subRowCount++;

        SpringUtilities.makeCompactGrid(subBlockPanel1, subRowCount, 1, 0, 0, 0, 0);
        blockPanel1.add(subBlockPanel1, BorderLayout.NORTH);
        mainPanel.add(blockPanel1);

        // Places the three column panels in one row of three cells, with 10 pixel insets and gaps.
        SpringUtilities.makeCompactGrid(mainPanel, 1, 3, 10, 10, 10, 10);
        messageWidthUnifier.unifyWidth();
        componentWidthUnifier.unifyWidth();

        // Wrapping the grid at WEST inside a panel placed at NORTH keeps it at its preferred size
        // in the top left corner instead of stretching with the window.
        JPanel superPanel = new JPanel(new BorderLayout());
        superPanel.add(mainPanel, BorderLayout.WEST);
        add(superPanel, BorderLayout.NORTH);

        // Each item event re-reads the current selection, so the deselect and select events of one
        // change just repeat the work. No selection clears the tour fields, and a round with no
        // map entry gives null, which setHistoryFields also turns into a clear.
        deliveryRoundComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                DeliveryRoundModel deliveryRound = deliveryRoundComboBox.getSelectedItem();
                if (deliveryRound == null) {
                    clearHistoryFields();
                } else {
                    setHistoryFields(historyAreaTours.get(deliveryRound));
                }

            }
        });
        // Any edit of the name calls handleChange, which is empty here and protected so a subclass
        // can react; the setText calls in setModel and clear fire these events too.
        areaObjectName.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                handleChange();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                handleChange();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                handleChange();
            }
        });
    }

    private JTextField createTextField() {
        return createTextField(false);
    }

    /**
     * Every field is ten columns wide, and non-editable fields still allow selecting and copying
     * their text.
     */
    private JTextField createTextField(boolean editable) {
        JTextField textField = new JTextField(10);
        textField.setEditable(editable);
        return textField;
    }

    /**
     * Passes a null count, which makes setModel take the validity dates from the GUI rather than
     * from a period.
     */
    public void setModel(AreaObjectModel model, Date date) {
        setModel(model, date, null, null);
    }

    /**
     * The entry's key is used both as the reference date and as the shown valid-from date; only
     * the size of its value is used, and being non-null is what selects the period branch, so even
     * an empty collection gives count 0 and uses the given dates. Neither the entry nor its value
     * may be null.
     */
    public void setModel(AreaObjectModel model, Map.Entry<Date, Collection<Long>> entry, Date validTo) {
        setModel(model, entry.getKey(), validTo, entry.getValue().size());
    }

    /**
     * Turns a missing attribute value into 0, so the count fields show "0" rather than throw on
     * unboxing.
     */
    private Integer assignIntegerNullSafe(Integer integer) {
        return integer == null ? 0 : integer;
    }

    /**
     * Refills every field for the model in this order: identity and validity, server counts,
     * attributes, then the tour search and round choice.
     */
    private void setModel(AreaObjectModel model, Date date, Date validTo, Integer count) {
        // The date is stored before the null check, so even a call with a null model changes what
        // getDate returns.
        this.date = date;
        SimpleDateFormat dateFormat = new SimpleDateFormat(FormUtil.DATEFORMAT);
        this.model = model;
        // With a null model, clear blanks every field and disables the market button, and no
        // server call is made.
        if (model == null) {
            clear();
        } else {
            // One server check per call decides whether the market button can be used for this
            // object.
            toMarket.setEnabled(hasMarketRights(model));

            AreaCaller areaCaller = gui.getModelEnvironment().getAllCaller().getAreaCaller();

            layer.setText(model.getAreaLayer().getDisplayname());
            areaObjectShortcut.setText(model.getShortcut());
            areaObjectName.setText(model.getDisplayname());
            // A non-null count means the caller supplied a period; for example setModel(m, d)
            // passes a null count, so the dates come from gui.getValidFrom(m) and
            // gui.getValidTo(m), and a null date shows as an empty field.
            Date validFromValue = count != null ? date : gui.getValidFrom(model);
            validFrom.setText(validFromValue == null ? "" : dateFormat.format(validFromValue));
            Date validToValue = count != null ? validTo : gui.getValidTo(model);
            this.validTo.setText(validToValue == null ? "" : dateFormat.format(validToValue));
            // Counts are fetched only for a stored object with a non-null id; otherwise the count
            // and reject fields are not written by this call.
            if (model.getId() != null) {
                AreaObjectCountsDto areaObjectCountsDto = areaCaller.fetchAreaCounts(model, date);
                parcelCount.setText(Integer.toString(areaObjectCountsDto.getParcelCount()));
                subscriptionCount.setText(Integer.toString(areaObjectCountsDto.getSubscriptionCount()));
                physicalSubscriptionCount
                        .setText(Integer.toString(areaObjectCountsDto.getPhysicalSubscriptionCount()));
                digitalSubscriptionCount.setText(Integer.toString(areaObjectCountsDto.getDigitalSubscriptionCount()));
                letterCount.setText(Integer.toString(areaObjectCountsDto.getLetterCount()));

                // The weekly paper and leaflet amounts come from the object's attributes at the
                // date, not from the counts DTO; a null map or a missing key counts as 0.
                Map<String, AreaAttributeValueModel> attributes = AttributeUtil
                        .getCurrentAttributesWithKeys(model, date);

                AreaAttributeValueModel direct = attributes == null ? null
                        : attributes.get("MANUAL_LEAFLET_AMOUNT");
                AreaAttributeValueModel weekly = attributes == null ? null
                        : attributes.get("WEEKLY_PAPER_AMOUNT");

                // For example, a WEEKLY_PAPER_AMOUNT attribute whose integer value is null shows
                // "0", and so does an absent attribute.
                Integer amountWeeklyPaper = weekly == null ? 0
                        : assignIntegerNullSafe(weekly.getIntegerValue());
                Integer amountLeaflet = direct == null ? 0
                        : assignIntegerNullSafe(direct.getIntegerValue());

                weeklyPaperCount.setText(Integer.toString(amountWeeklyPaper));
                leafletCount.setText(Integer.toString(amountLeaflet));
                weeklyPaperRejectCount.setText(Integer.toString(areaObjectCountsDto.getWeeklyPaperRejectCount()));
                directDeliveryRejectCount.setText(Integer.toString(areaObjectCountsDto.getDirectDeliveryRejectCount()));
            }
            // These five fields are blanked first because the loop below writes only the keys it
            // finds, so values from the previous object would otherwise remain.
            difficultyFoot.setText("");
            difficultyBike.setText("");
            multiplierFoot.setText("");
            multiplierBike.setText("");
            multiplierMotor.setText("");
            Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil
                    .getCurrentAttributes(model, date);
            // Each attribute's descriptor key is matched against the five keys, and the
            // descriptor's value type decides which getter supplies the text; an INTEGER attribute
            // with value 3 shows "3", while any type other than INTEGER or FLOAT leaves the field
            // blank.
            attributeMap.forEach((descriptor, attribute) -> {
                String key = descriptor.getKey();
                if (key.equals("AREA-DIFFICULTYLEVEL-FOOT")) {
                    switch (descriptor.getAttributeValueType()) {
                        case INTEGER:
                            difficultyFoot.setText(StringUtil.nullToEmpty(attribute.getIntegerValue()));
                            break;
                        case FLOAT:
                            difficultyFoot.setText(StringUtil.nullToEmpty(attribute.getFloatValue()));
                            break;
                    }
                }
                if (key.equals("AREA-DIFFICULTYLEVEL-BIKE")) {
                    switch (descriptor.getAttributeValueType()) {
                        case INTEGER:
                            difficultyBike.setText(StringUtil.nullToEmpty(attribute.getIntegerValue()));
                            break;
                        case FLOAT:
                            difficultyBike.setText(StringUtil.nullToEmpty(attribute.getFloatValue()));
                            break;
                    }
                }
                if (key.equals("AREA-PARCELLOCATION-FOOT")) {
                    switch (descriptor.getAttributeValueType()) {
                        case INTEGER:
                            multiplierFoot.setText(StringUtil.nullToEmpty(attribute.getIntegerValue()));
                            break;
                        case FLOAT:
                            multiplierFoot.setText(StringUtil.nullToEmpty(attribute.getFloatValue()));
                            break;
                    }
                }
                if (key.equals("AREA-PARCELLOCATION-BIKE")) {
                    switch (descriptor.getAttributeValueType()) {
                        case INTEGER:
                            multiplierBike.setText(StringUtil.nullToEmpty(attribute.getIntegerValue()));
                            break;
                        case FLOAT:
                            multiplierBike.setText(StringUtil.nullToEmpty(attribute.getFloatValue()));
                            break;
                    }
                }
                if (key.equals("AREA-PARCELLOCATION-MOTOR")) {
                    switch (descriptor.getAttributeValueType()) {
                        case INTEGER:
                            multiplierMotor.setText(StringUtil.nullToEmpty(attribute.getIntegerValue()));
                            break;
                        case FLOAT:
                            multiplierMotor.setText(StringUtil.nullToEmpty(attribute.getFloatValue()));
                            break;
                    }
                }

            });
            // The current round is remembered before the choice is emptied, so it can be selected
            // again once the new choice is built.
            DeliveryRoundModel deliveryRound = deliveryRoundComboBox.getSelectedItem();
            deliveryRoundComboBox.setModels(Collections.emptyList());
            // Searches the tours of this layer and shortcut from the start to the end of the
            // reference day.
            HistoryAreaTourSearchDto historyAreaTourSearchDto = new HistoryAreaTourSearchDto(
                    this.model.getAreaLayer().getDisplayname(),
                    Collections.singletonList(this.model.getShortcut()), TimeUtil.getStartOfDay(this.date),
                    TimeUtil.getEndOfDay(this.date), null, null);

            Map<String, Object> paras = new HashMap<String, Object>();
            // The load parameter asks the wage caller to load with LOAD_WAGE, which the wage
            // result built in setHistoryFields draws on.
            paras.put("load", AbstractCaller.LOAD_WAGE);

            List<HistoryAreaTourModel> searchedHistoryAreaTourModels = gui.getModelEnvironment().getAllCaller()
                    .getWageCaller().searchHistoryAreaTours(historyAreaTourSearchDto, paras);
            // A fresh map per call, so tours of a previous object or day cannot leak into the
            // choice.
            historyAreaTours = new HashMap<DeliveryRoundModel, HistoryAreaTourModel>();
            // Tours without a round name, or whose name matches no round in deliveryRounds, are
            // dropped; if two tours name the same round, the later one replaces the earlier.
            searchedHistoryAreaTourModels.forEach(h -> {
                String deliveryRoundName = h.getDeliveryRound();
                if (deliveryRoundName == null) {
                    // ignore
                } else {
                    DeliveryRoundModel d = deliveryRounds.get(deliveryRoundName);
                    if (d != null) {
                        historyAreaTours.put(d, h);
                    }
                }
            });

            // The choice is only the rounds that have a tour on the day, sorted by name.
            List<DeliveryRoundModel> newChoice = new ArrayList<DeliveryRoundModel>(historyAreaTours.keySet());
            Collections.sort(newChoice,
                    (d1, d2) -> new ComparatorBuilder().append(d1.getName(), d2.getName()).compare());
            deliveryRoundComboBox.setModels(newChoice);
            // Selecting by id keeps the user on the same round while stepping between objects, as
            // long as that round still has a tour.
            if (deliveryRound != null) {
                deliveryRoundComboBox.setSelectedId(deliveryRound.getId());
            }
        }
    }

    /**
     * Checks read access to the single area in the MARKET_1 module context and takes the one
     * result from the returned list.
     */
    private boolean hasMarketRights(AreaObjectModel area) {
        return gui.getModelEnvironment().getAllCaller().getCommonCaller()
                .checkModelForRead(Collections.singletonList(area),
                        PeppergisModuleContext.create(PeppergisModule.MARKET_1))
                .get(0);
    }

    /**
     * Fills the distance, time and vehicle fields from one tour; a null tour clears them instead.
     */
    private void setHistoryFields(HistoryAreaTourModel history) {
        if (history != null) {
            AllCaller allCaller = gui.getModelEnvironment().getAllCaller();
            // The flag returned by fixDuration for the tour's date is handed to the wage result
            // together with the product weight parameter and the tour caller, and the computed
            // time sums below come from that result.
            boolean b = AreaObjectModelUtil.fixDuration(model, history.getDate(), gui.getModelEnvironment());
            HistoryAreaTourModelWageResult wageresult = new HistoryAreaTourModelWageResult(history, b,
                    allCaller.getWageCaller().getProductWeightParameter(), allCaller.getTourCaller());

            boolean displaySubscriptionCount = true;

            boolean displayLetterCount = history.getLetterAmount() != null && history.getLetterAmount() > 0;

            // Lengths are shown as stored, and a null length shows as empty.
            distanceTotal.setText(StringUtil.nullToEmpty(history.getLength()));
            // The POI distance is the way to the POI plus the way back, with null treated as 0;
            // for example 120 and null show "120".
            distancePoi.setText(new Integer(getIntegerNullToZero(history.getLengthFromPoi())
                    + getIntegerNullToZero(history.getLengthToPoi())).toString());
            distanceStreet.setText(StringUtil.nullToEmpty(history.getStreetLength()));
            distanceJunction.setText(StringUtil.nullToEmpty(history.getParcelLength()));

            // Values are multiplied by 1000 before formatting, so they are taken as seconds; a
            // time sum of 754.6 rounds to 755, giving 755000 ms.
            timeTotal.setText(TimeUtil
                    .formatDurationToHourMinSec(Math.round(wageresult.getTimeSum().getElement1()) * 1000));
            // The walking time is the tour's stored duration, with null shown as zero.
            timeWalk.setText(TimeUtil
                    .formatDurationToHourMinSec((history.getDuration() == null ? 0 : history.getDuration()) * 1000));
            // The cast truncates after scaling, so 12.3456 s becomes 12345 ms.
            timePrepare
                    .setText(TimeUtil.formatDurationToHourMinSec((long) (wageresult.getReceptionTimeSum() * 1000)));
            timeThrow.setText(TimeUtil.formatDurationToHourMinSec((long) (wageresult.getThrowTimeSum() * 1000)));
            // Vehicle types are enums, shown through their resolved message text.
            vehiclePoi.setText(
                    ModelEnviroment.getMessageResolver().resolveMessageForEnum(history.getVehicelTypeFromPoi()));
            vehicleArea.setText(
                    ModelEnviroment.getMessageResolver().resolveMessageForEnum(history.getVehicelTypeInArea()));

        } else {
            clearHistoryFields();
        }
    }

    /**
     * Same null-to-zero rule as assignIntegerNullSafe, used for the POI lengths.
     */
    private Integer getIntegerNullToZero(Integer integer) {
        return integer == null ? 0 : integer;
    }

    /**
     * Returns the date from the last setModel call, or the GUI's fetch date if setModel has not
     * been called yet.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Called on every document event of the name field; it does nothing unless overridden.
     */
    protected void handleChange() {
    }

    /**
     * Compares the trimmed model name, with null treated as empty, to the trimmed field text;
     * model "North " with field "North" is no change, and with no model the answer is always
     * false.
     */
    public boolean hasChanges() {
        if (model == null) {
            return false;
        }
        return !new EqualsBuilder()
                .append(StringUtil.nullToEmpty(model.getDisplayname()).trim(), areaObjectName.getText().trim())
                .isEquals();
    }

    /**
     * Writes the name back only when the given model equals the one shown; blank text is stored as
     * null, so "  " becomes null.
     */
    public void adaptValuesToModel(AreaObjectModel model) {
        if (this.model != null && this.model.equals(model)) {
            this.model.setDisplayname(StringUtil.emptyToNullTrim(areaObjectName.getText()));
        }
    }

    /**
     * Only the name field follows this flag, and every other field stays read-only.
     */
    public void setEditable(boolean editable) {
        areaObjectName.setEditable(editable);
    }

    /**
     * Drops the model, disables the market button and blanks every field, but it keeps the date
     * and leaves the round choice as it is.
     */
    public void clear() {
        this.model = null;
        toMarket.setEnabled(false);
        layer.setText("");
        areaObjectShortcut.setText("");
        areaObjectName.setText("");
        validFrom.setText("");
        validTo.setText("");
        parcelCount.setText("");
        subscriptionCount.setText("");
        physicalSubscriptionCount.setText("");
        digitalSubscriptionCount.setText("");
        letterCount.setText("");
        weeklyPaperCount.setText("");
        leafletCount.setText("");
        weeklyPaperRejectCount.setText("");
        directDeliveryRejectCount.setText("");
        difficultyFoot.setText("");
        difficultyBike.setText("");
        multiplierFoot.setText("");
        multiplierBike.setText("");
        multiplierMotor.setText("");
        clearHistoryFields();
    }

    /**
     * Blanks the tour-based fields only; the counts that setModel filled are kept, so selecting no
     * round or a round without a tour leaves them shown.
     */
    private void clearHistoryFields() {
        distanceTotal.setText("");
        distancePoi.setText("");
        distanceStreet.setText("");
        distanceJunction.setText("");
        timeTotal.setText("");
        timeWalk.setText("");
        timePrepare.setText("");
        timeThrow.setText("");
        vehiclePoi.setText("");
        vehicleArea.setText("");
    }

    /**
     * Opens the current model in the market view; its label is resolved once, when the action is
     * created.
     */
    private class OpenInMarketAction extends AbstractAction {
        private static final long serialVersionUID = -1462805743926770358L;

        public OpenInMarketAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.tomarket"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The model is read at click time, and a click with no model shown does nothing.
            if (model != null) {
                gui.openInMarket(model);
            }
        }
    }
}
