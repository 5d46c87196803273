/*
 * Shows one objection from an ObjectionGroup in a split pane: mostly read-only customer, area,
 * order and staff fields on the left and its history on the right, with status, data source,
 * reaction, description and image editable. setModel fills the controls, and edits then reach
 * fireChanged, which enables saving when isChanged finds a difference or the image was replaced.
 * save records the edits as a new history entry inside undo-manager transactions, delete removes
 * the objection with its histories, and clear empties the pane. The loaded group and the
 * imageChanged flag are shared by these methods, and groups with more than one object are cleared,
 * not shown.
 */
package de.alrevio.peppergis.objection.component;

import de.alrevio.image.Images;
import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.file.MultiFileTypeBasedDataPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionGroup;
import de.alrevio.peppergis.client.gui.objection.ObjectionObject;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.objection.gui.ObjectionGui;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.util.ImageUtil;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.io.FileUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

/**
 * Keeps no copy of the form values; change detection compares the controls directly against the
 * loaded objection object.
 */
public class ObjectionDetailsPane extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Owning window: it supplies the model environment (server callers, undo manager, model
     * cache), parents the image dialog and is told to drop deleted objections.
     */
    private ObjectionGui gui;

    private CalendarDatePicker datePickerPublication;
    private JTextField dateReceipt;
    private JTextField datePublication;
    private JTextField firstName;
    private JTextField lastName;
    private JTextField company;
    private JTextField phone;
    private JTextField mail;
    private JTextField areaLabel;
    private JTextField distributionOrderLabel;
    private JTextField causer;
    private JTextField currentStaff;
    private JTextField tour;
    private JTextField causeLabel;
    private JTextField mediumLabel;
    private JTextField typeLabel;
    /**
     * Its elements are replaced for each loaded objection with the statuses allowed for that
     * objection's type.
     */
    private EnumComboBox<ObjectionStatus> status;
    /**
     * Data sources loaded once in buildLayout and shown by name.
     */
    private AbstractModelComboBox<ObjectionDataSourceModel> dataSource;
    private JTextField multiple;
    private JTextArea description;
    private JTextField vrmId;
    private JTextArea causeComment;
    private AbstractModelComboBox<ObjectionReactionModel> reaction;
    /**
     * Reactions offered per objection type, built once in buildLayout; a reaction listed under
     * several types appears in each of those lists, and each list is sorted by key.
     */
    private Map<ObjectionType, List<ObjectionReactionModel>> reactionMap;

    private JList<ObjectionHistoryModel> historyList;
    /**
     * Backing model for historyList; setModel and save refill it from the model's histories, and
     * clear empties it.
     */
    private DefaultListModel<ObjectionHistoryModel> historyListModel;

    private MultiFileTypeBasedDataPane image;

    /**
     * The loaded group, or null while the pane is empty; setModel stores a group only when it is
     * non-null with at most one object, and then reads its first object.
     */
    private ObjectionGroup objection;

    private ObjectionDetailsPane.SaveAction saveAction;
    private ObjectionDetailsPane.DeleteAction deleteAction;

    private JButton imageButton;
    /**
     * Set once the image dialog has written a new image into the model and left an undo
     * transaction open; save finishes that transaction, and setEditable resets the flag.
     */
    private boolean imageChanged;

    private JCheckBox optIn;

    private JTextField audioLink;
    /**
     * Enabled by setModel only for a non-blank link and disabled by clear.
     */
    private Action openAudioLinkAction;

    private JTextField edition;

    /**
     * buildLayout must run before addListener because the listeners call fireChanged, which uses
     * saveAction, and saveAction is created while the left component is built; buildLayout
     * replaces the null layout passed to super with a BorderLayout.
     */
    public ObjectionDetailsPane(ObjectionGui gui) {
        super(null);
        this.gui = gui;
        buildLayout();
        addListener();
    }

    /**
     * Creates every control, loads data sources and reactions from the server callers once and
     * assembles the split pane; these lists are not reloaded when later objections are shown.
     */
    private void buildLayout() {
        // Width in character columns shared by all single-line fields and by both text areas.
        int textColumns = 30;
        MessageResolver msgRes = ModelEnviroment.getMessageResolver();
        // Time-format formatter captured by the history cell renderer below, so history rows show
        // a time, while setModel formats the receipt and publication fields with the date format.
        SimpleDateFormat sdf = new SimpleDateFormat(FormUtil.TIMEFORMAT);

        // Image editor limited to image files; imageButton reuses it as the content of its confirm
        // dialog.
        image = new MultiFileTypeBasedDataPane(new FileUtil.Type[]{FileUtil.Type.IMAGE});
        image.setEditable(true);

        datePickerPublication = new CalendarDatePicker();
        dateReceipt = new JTextField(textColumns);
        dateReceipt.setEditable(false);
        datePublication = new JTextField(textColumns);
        datePublication.setEditable(false);
        firstName = new JTextField(textColumns);
        firstName.setEditable(false);
        lastName = new JTextField(textColumns);
        lastName.setEditable(false);
        company = new JTextField(textColumns);
        company.setEditable(false);
        phone = new JTextField(textColumns);
        phone.setEditable(false);
        mail = new JTextField(textColumns);
        mail.setEditable(false);
        areaLabel = new JTextField(textColumns);
        areaLabel.setEditable(false);
        distributionOrderLabel = new JTextField(textColumns);
        distributionOrderLabel.setEditable(false);
        causer = new JTextField(textColumns);
        causer.setEditable(false);
        currentStaff = new JTextField(textColumns);
        currentStaff.setEditable(false);
        tour = new JTextField(textColumns);
        tour.setEditable(false);
        causeLabel = new JTextField(textColumns);
        causeLabel.setEditable(false);
        mediumLabel = new JTextField(textColumns);
        mediumLabel.setEditable(false);
        typeLabel = new JTextField(textColumns);
        typeLabel.setEditable(false);
        status = new EnumComboBox<ObjectionStatus>(ObjectionStatus.class, false, ObjectionStatus.list());
        multiple = new JTextField(textColumns);
        multiple.setEditable(false);
        description = new JTextArea(5, textColumns);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        vrmId = new JTextField(textColumns);
        vrmId.setEditable(false);
        causeComment = new JTextArea(5, textColumns);
        causeComment.setEditable(false);
        causeComment.setLineWrap(true);
        causeComment.setWrapStyleWord(true);
        optIn = new JCheckBox();
        optIn.setEnabled(false);
        audioLink = new JTextField(textColumns);
        audioLink.setEditable(false);
        edition = new JTextField(textColumns);
        edition.setEditable(false);
        openAudioLinkAction = new OpenAudioLinkAction();

        // Fetched once here, so data sources added later appear only in a newly built pane.
        List<ObjectionDataSourceModel> odss = gui.getModelEnvironment().getAllCaller().getBaseCaller()
                .getAllObjectionDataSources();
        dataSource = new AbstractModelComboBox<ObjectionDataSourceModel>(odss, true) {
            private static final long serialVersionUID = -3426536906886225692L;

            @Override
            protected String getStringRepresentation(ObjectionDataSourceModel t) {
                return t.getName();
            }
        };

        reactionMap = new HashMap<ObjectionType, List<ObjectionReactionModel>>();
        // Builds the type-to-reactions index: each reaction's types field is unflattened into type
        // names, and the reaction is added to the list of every type named, so a reaction naming
        // two types lands in both lists. ObjectionType.valueOf throws IllegalArgumentException for
        // a name that is not a constant, which aborts building the pane.
        gui.getModelEnvironment().getAllCaller().getBaseCaller().getAllObjectionReactions().forEach(o -> {
            Stream.of(StringUtil.unflatArrayString(o.getTypes())).forEach(t -> {
                ObjectionType k = ObjectionType.valueOf(t);
                List<ObjectionReactionModel> v = reactionMap.get(k);
                // The first reaction seen for a type creates that type's list, which is stored and
                // then filled.
                if (v == null) {
                    reactionMap.put(k, v = new ArrayList<ObjectionReactionModel>());
                }
                v.add(o);
            });
        });

        // Created without models; setModel supplies the list for the loaded objection's type, and
        // clear removes all items.
        reaction = new AbstractModelComboBox<ObjectionReactionModel>(null, true) {
            private static final long serialVersionUID = -3426536906886225692L;

            @Override
            protected String getStringRepresentation(ObjectionReactionModel t) {
                return t.getKey();
            }
        };

        // Sorts every per-type list by key once, so the combo shows reactions in key order without
        // sorting on each load.
        reactionMap.values().forEach((o) -> CollectionUtil.sort(o, new StringComparator<ObjectionReactionModel>(true) {

            @Override
            protected String getString(ObjectionReactionModel o) {
                return o.getKey();
            }
        }));

        historyList = new JList<ObjectionHistoryModel>(historyListModel = new DefaultListModel<ObjectionHistoryModel>());
        historyList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // Renders a history row as its date, a dash, then status, cause, reaction, data
                // source and description joined by slashes; with only a status text Open and a
                // description late it reads date - Open/ / / /late, a single space standing in for
                // each missing part. A missing date shows the noA message.
                if (value instanceof ObjectionHistoryModel) {
                    ObjectionHistoryModel hist = (ObjectionHistoryModel) value;
                    List<String> ss = new ArrayList<String>();
                    ss.add(msgRes.resolveMessageForEnum(hist.getStatus()));
                    ss.add(hist.getCause() == null ? " " : hist.getCause().getValue());
                    ss.add(hist.getReaction() == null ? " " : hist.getReaction().getKey());
                    ss.add(hist.getDataSource() == null ? " " : hist.getDataSource().getName());
                    ss.add(hist.getDescription() == null ? " " : hist.getDescription());
                    String s = hist.getDate() == null ? msgRes.resolveMessage("messages.default.noA")
                            : sdf.format(hist.getDate());

                    value = s + " - " + StringUtil.implode(ss, "/");
                }
                // Values that are not history models reach the default renderer unchanged.
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });

        imageButton = new JButton(new AbstractAction(msgRes.resolveMessage("messages.default.display")) {
            private static final long serialVersionUID = 7988633040642445129L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Without a loaded objection the button does nothing.
                if (objection == null) {
                    return;
                }
                ObjectionModel o = objection.getModel();
                // Loads the stored bytes into the editor first, so the dialog opens on the current
                // image and cancelling leaves the model untouched.
                image.setData(o.getImage());

                int i = JOptionPane.showConfirmDialog(gui, image, "", JOptionPane.OK_CANCEL_OPTION);
                switch (i) {
                case JOptionPane.OK_OPTION:
                    byte[] sel = image.getData();
                    // Both null, or equal byte contents, mean the image did not change: no
                    // transaction is started and the change state stays as it was.
                    if ((o.getImage() == null && sel == null) || Arrays.equals(o.getImage(), sel)) {

                    } else {
                        // The transaction is left open here; save finishes and stores it because
                        // imageChanged is set just below.
                        gui.getModelEnvironment().getUndoManager().startTransaction();

                        o.setImage(image.getData());
                        imageChanged = true;
                        // Refreshes the marker icon for the new image; fireChanged then enables
                        // saving.
                        updateImageButton();

                        fireChanged();
                    }
                    break;
                default:
                }
            }
        });

        setLayout(new BorderLayout());
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        Component left = createLeftComponent();
        split.setLeftComponent(left);

        Component right = createRightComponent();
        split.setRightComponent(right);

        add(split, BorderLayout.CENTER);

        // Focus moves only through the editable controls, in this order; 12 is merely the list's
        // initial capacity.
        ArrayList<Component> traversalOrder = new ArrayList<Component>(12);
        traversalOrder.add(status);
        traversalOrder.add(dataSource);
        traversalOrder.add(description);
        traversalOrder.add(datePickerPublication);

        SwingUtils.overrideFocusTraversalFor(this, traversalOrder);
    }

    /**
     * History side: a heading label above the scrollable historyList.
     */
    private Component createRightComponent() {
        MessageResolver msgRes = ModelEnviroment.getMessageResolver();
        JLabel historyLabel = new JLabel(msgRes.resolveMessage("messages.default.history"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(historyLabel, BorderLayout.NORTH);
        panel.add(new JScrollPane(historyList), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Builds the form as label/component pairs in a SpringLayout grid with two pairs per row, then
     * the cause comment and description side by side, then delete on the left and save on the
     * right.
     */
    private Component createLeftComponent() {
        MessageResolver msgRes = ModelEnviroment.getMessageResolver();

        JLabel publicationLabel = new JLabel(msgRes.resolveMessage("messages.date.publication"));
        JLabel receiptLabel = new JLabel(msgRes.resolveMessage("messages.date.receipt"));
        JLabel firstNameLabel = new JLabel(msgRes.resolveMessage("messages.customer.firstName"));
        JLabel lastNameLabel = new JLabel(msgRes.resolveMessage("messages.customer.lastName"));
        JLabel companyLabel = new JLabel(msgRes.resolveMessage("messages.customer.companyName"));
        JLabel phoneLabel = new JLabel(msgRes.resolveMessage("messages.customer.phonenumber"));
        JLabel mailLabel = new JLabel(msgRes.resolveMessage("messages.customer.email"));
        JLabel areaNameLabel = new JLabel(msgRes.resolveMessage("messages.area.area"));
        JLabel insertLabel = new JLabel(msgRes.resolveMessage("messages.distributionOrder"));
        JLabel causeNameLabel = new JLabel(msgRes.resolveMessage("messages.default.cause"));
        JLabel statusLabel = new JLabel(msgRes.resolveMessage("messages.default.status"));
        JLabel pictureLabel = new JLabel(msgRes.resolveMessage("messages.image"));
        JLabel descriptionLabel = new JLabel(msgRes.resolveMessage("messages.wage.comment"));
        JLabel mediumNameLabel = new JLabel(msgRes.resolveMessage("messages.distributionOrder.medium"));
        JLabel typeNameLabel = new JLabel(msgRes.resolveMessage("messages.default.type"));
        JLabel caLabel = new JLabel(msgRes.resolveMessage("objection.causer"));

        JLabel currentStaffLabel = new JLabel(msgRes.resolveMessage("objection.areaDeliverer.current"));
        JLabel toLabel = new JLabel(msgRes.resolveMessage("gui.tour.name"));

        JLabel dsLabel = new JLabel(msgRes.resolveMessage("objection.dataSource"));
        JLabel multipleLabel = new JLabel(msgRes.resolveMessage("objection.multiple"));
        JLabel vrmIdLabel = new JLabel("VRM ID");
        JLabel ccLabel = new JLabel(msgRes.resolveMessage("objection.causeComment"));
        JLabel aLabel = new JLabel(msgRes.resolveMessage("objection.answer"));
        JLabel audioLinkLabel = new JLabel(msgRes.resolveMessage("messages.objections.audioLink"));
        JLabel optInLabel = new JLabel(msgRes.resolveMessage("messages.objections.optIn"));
        JLabel editionLabel = new JLabel(msgRes.resolveMessage("messages.default.edition"));

        JPanel panel = new JPanel(new BorderLayout());

        JPanel innerPanel = new JPanel(new SpringLayout());
        int entryCount = 0;

        // All labels get one common width, all components another, and all components a common
        // height, so the compact grid lines up.
        WidthUnifier labelUnifier = new WidthUnifier();
        WidthUnifier componentUnifier = new WidthUnifier();
        HeightUnifier heightUnifier = new HeightUnifier();

        innerPanel.add(receiptLabel);
        innerPanel.add(dateReceipt);
        labelUnifier.add(receiptLabel);
        componentUnifier.add(dateReceipt);
        heightUnifier.add(dateReceipt);
        entryCount++;

        innerPanel.add(publicationLabel);
        innerPanel.add(datePublication);
        labelUnifier.add(publicationLabel);
        componentUnifier.add(datePublication);
        heightUnifier.add(datePublication);
        entryCount++;

        innerPanel.add(firstNameLabel);
        innerPanel.add(firstName);
        labelUnifier.add(firstNameLabel);
        componentUnifier.add(firstName);
        heightUnifier.add(firstName);
        entryCount++;

        innerPanel.add(lastNameLabel);
        innerPanel.add(lastName);
        labelUnifier.add(lastNameLabel);
        componentUnifier.add(lastName);
        heightUnifier.add(lastName);
        entryCount++;

        innerPanel.add(companyLabel);
        innerPanel.add(company);
        labelUnifier.add(companyLabel);
        componentUnifier.add(company);
        heightUnifier.add(company);
        entryCount++;

        innerPanel.add(phoneLabel);
        innerPanel.add(phone);
        labelUnifier.add(phoneLabel);
        componentUnifier.add(phone);
        heightUnifier.add(phone);
        entryCount++;

        innerPanel.add(mailLabel);
        innerPanel.add(mail);
        labelUnifier.add(mailLabel);
        componentUnifier.add(mail);
        heightUnifier.add(mail);
        entryCount++;

        innerPanel.add(areaNameLabel);
        innerPanel.add(areaLabel);
        labelUnifier.add(areaNameLabel);
        componentUnifier.add(areaLabel);
        heightUnifier.add(areaLabel);
        entryCount++;

        innerPanel.add(insertLabel);
        innerPanel.add(distributionOrderLabel);
        labelUnifier.add(insertLabel);
        componentUnifier.add(distributionOrderLabel);
        heightUnifier.add(distributionOrderLabel);
        entryCount++;

        innerPanel.add(editionLabel);
        innerPanel.add(edition);
        labelUnifier.add(editionLabel);
        componentUnifier.add(edition);
        heightUnifier.add(edition);
        entryCount++;

        innerPanel.add(caLabel);
        innerPanel.add(causer);
        labelUnifier.add(caLabel);
        componentUnifier.add(causer);
        heightUnifier.add(causer);
        entryCount++;

        innerPanel.add(currentStaffLabel);
        innerPanel.add(currentStaff);
        labelUnifier.add(currentStaffLabel);
        componentUnifier.add(currentStaff);
        heightUnifier.add(currentStaff);
        entryCount++;

        innerPanel.add(toLabel);
        innerPanel.add(tour);
        labelUnifier.add(toLabel);
        componentUnifier.add(tour);
        heightUnifier.add(tour);
        entryCount++;

        innerPanel.add(causeNameLabel);
        innerPanel.add(causeLabel);
        labelUnifier.add(causeNameLabel);
        componentUnifier.add(causeLabel);
        heightUnifier.add(causeLabel);
        entryCount++;

        innerPanel.add(mediumNameLabel);
        innerPanel.add(mediumLabel);
        labelUnifier.add(mediumNameLabel);
        componentUnifier.add(mediumLabel);
        heightUnifier.add(mediumLabel);
        entryCount++;

        innerPanel.add(typeNameLabel);
        innerPanel.add(typeLabel);
        labelUnifier.add(typeNameLabel);
        componentUnifier.add(typeLabel);
        heightUnifier.add(typeLabel);
        entryCount++;

        innerPanel.add(statusLabel);
        innerPanel.add(status);
        labelUnifier.add(statusLabel);
        componentUnifier.add(status);
        heightUnifier.add(status);
        entryCount++;

        innerPanel.add(dsLabel);
        innerPanel.add(dataSource);
        labelUnifier.add(dsLabel);
        componentUnifier.add(dataSource);
        heightUnifier.add(dataSource);
        entryCount++;

        innerPanel.add(multipleLabel);
        innerPanel.add(multiple);
        labelUnifier.add(multipleLabel);
        componentUnifier.add(multiple);
        heightUnifier.add(multiple);
        entryCount++;

        innerPanel.add(vrmIdLabel);
        innerPanel.add(vrmId);
        labelUnifier.add(vrmIdLabel);
        componentUnifier.add(vrmId);
        heightUnifier.add(vrmId);
        entryCount++;

        innerPanel.add(aLabel);
        innerPanel.add(reaction);
        labelUnifier.add(aLabel);
        componentUnifier.add(reaction);
        heightUnifier.add(reaction);
        entryCount++;

        innerPanel.add(pictureLabel);
        innerPanel.add(imageButton);

        labelUnifier.add(pictureLabel);
        componentUnifier.add(imageButton);
        heightUnifier.add(imageButton);
        entryCount++;

        // The audio link field shares its grid cell with the open button to its right.
        JPanel audioLinkPanel = new JPanel(new BorderLayout());
        audioLinkPanel.add(audioLink, BorderLayout.CENTER);
        audioLinkPanel.add(new JButton(openAudioLinkAction), BorderLayout.EAST);
        innerPanel.add(audioLinkLabel);
        innerPanel.add(audioLinkPanel);

        labelUnifier.add(audioLinkLabel);
        componentUnifier.add(audioLinkPanel);
        heightUnifier.add(audioLinkPanel);
        entryCount++;

        innerPanel.add(optInLabel);
        innerPanel.add(optIn);

        labelUnifier.add(optInLabel);
        componentUnifier.add(optIn);
        heightUnifier.add(optIn);
        entryCount++;

        // pad with empty cells so the grid rows are complete
        int columns = 2;
        // With the 24 entries added above, mod is 0 and nothing is padded; one more entry would
        // give 25, mod 1, one empty label pair and 26 entries.
        int mod = entryCount % columns;
        for (int i = 0; i < mod; i++) {
            JLabel label = new JLabel(), cLabel = new JLabel();
            innerPanel.add(label);
            innerPanel.add(cLabel);

            labelUnifier.add(label);
            componentUnifier.add(cLabel);
            entryCount++;
        }

        labelUnifier.unifyWidth();
        componentUnifier.unifyWidth();
        heightUnifier.unifyHeight();

        // Rows are entryCount / columns and each row has columns * 2 cells, a label and a
        // component per entry: 24 entries give 12 rows of 4 cells. The padding keeps entryCount
        // even so this division drops no entry.
        PeppergisGuiConstants.makeCompactGrid(innerPanel, entryCount / columns, columns * 2);
        panel.add(SwingUtils.westify(innerPanel), BorderLayout.NORTH);

        // The read-only cause comment and the editable description get two equal columns with
        // 5-pixel gaps.
        JPanel centerPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        JPanel causeCommentPanel = new JPanel(new BorderLayout());
        causeCommentPanel.add(ccLabel, BorderLayout.NORTH);
        causeCommentPanel.add(new JScrollPane(causeComment), BorderLayout.CENTER);
        centerPanel.add(causeCommentPanel);

        JPanel descriptionPanel = new JPanel(new BorderLayout());
        descriptionPanel.add(descriptionLabel, BorderLayout.NORTH);
        descriptionPanel.add(new JScrollPane(description), BorderLayout.CENTER);
        centerPanel.add(descriptionPanel);

        panel.add(centerPanel, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(new JButton(saveAction = new ObjectionDetailsPane.SaveAction()), BorderLayout.EAST);
        southPanel.add(new JButton(deleteAction = new ObjectionDetailsPane.DeleteAction()), BorderLayout.WEST);
        panel.add(southPanel, BorderLayout.SOUTH);

        // Both actions start disabled; setEditable enables delete once an objection is loaded, and
        // fireChanged enables save on edits.
        saveAction.setEnabled(false);
        deleteAction.setEnabled(false);

        return panel;
    }

    /**
     * Combo selections reach fireChanged through one shared ActionListener, description edits
     * through insert, remove and attribute-change document events; setText on description in
     * setModel and clear fires the same document events.
     */
    private void addListener() {
        ActionListener al = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fireChanged();
            }
        };
        status.addActionListener(al);
        dataSource.addActionListener(al);
        reaction.addActionListener(al);
        description.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireChanged();
            }
        });
    }

    /**
     * Leaves the save button untouched while the pane is empty or shows a multi-object group;
     * otherwise enables it exactly when the image was replaced or isChanged sees a difference, so
     * editing a value back to the stored one disables it again.
     */
    private void fireChanged() {
        if (objection == null || objection.size() > 1) {

        } else {
            saveAction.setEnabled(imageChanged || isChanged());
        }
    }

    /**
     * Null or multi-object groups clear the pane; otherwise the group's first object and its model
     * fill every field, and setEditable runs last so that listener calls fired by these
     * programmatic updates leave neither an enabled save button nor a set imageChanged flag
     * behind.
     */
    public void setModel(ObjectionGroup objectionGroup) {
        if (objectionGroup == null || objectionGroup.size() > 1) {
            clear();
        } else {
            // Assigned before the controls are filled because the listeners fired by those updates
            // call fireChanged, which reads objection.
            objection = objectionGroup;

            ObjectionObject oo = objection.iterator().next();
            ObjectionModel model = oo.getModel();

            SimpleDateFormat sdf = new SimpleDateFormat(FormUtil.DATEFORMAT);
            // The receipt date is formatted without a null check, so the model must carry one; a
            // null publication date shows as empty text.
            dateReceipt.setText(sdf.format(model.getObjectionDate()));
            datePublication.setText(model.getIncidentDate() == null ? "" : sdf.format(model.getIncidentDate()));

            // Complainant parts map as element3 to first name, element2 to last name and element1
            // to company.
            Tripel<String, String, String> complainant = oo.getComplainant();
            firstName.setText(complainant.getElement3());
            lastName.setText(complainant.getElement2());
            company.setText(complainant.getElement1());
            phone.setText(model.getPhone());
            mail.setText(model.getMail());

            AreaObjectSearchDto dto = new AreaObjectSearchDto();
            dto.setDate(datePickerPublication.getSelectedItem());

            DistributionOrderModel distributionOrder = oo.getOrder();
            distributionOrderLabel.setText(distributionOrder == null ? null : distributionOrder.getName());
            areaLabel.setText(ObjectionModelUtil.getAreaString(model, true));
            // The causer is resolved as of the incident date, the current staff as of now.
            causer.setText(DelivererModelUtil.getDisplayString(oo.getCauser(), model.getIncidentDate()));
            currentStaff.setText(DelivererModelUtil.getDisplayString(oo.getCurrentStaff(), new Date()));
            // Tour names are joined with commas.
            tour.setText(StringUtil.implode(
                    oo.getTours().stream().map((o) -> o.getName()).collect(Collectors.toList()), ","));
            Medium medium = oo.getMedium();
            mediumLabel.setText(ModelEnviroment.getMessageResolver().resolveMessageForEnum(medium));
            ObjectionType type = model.getType();
            typeLabel.setText(ModelEnviroment.getMessageResolver().resolveMessageForEnum(type));
            causeLabel.setText(oo.getCause());
            description.setText(oo.getDescription());

            // Limits the status choices to those valid for the objection's type before selecting
            // the current status.
            Collection<ObjectionStatus> oss = ObjectionModelUtil.getStatusValuesForType(gui.getModelEnvironment(), type);
            status.setElements(false, false, oss);
            status.setSelectedValue(ObjectionModelUtil.getCurrentStatus(model));

            vrmId.setText(StringUtil.nullToEmpty(model.getVrmId()));
            causeComment.setText(ObjectionModelUtil.getCauseCommentDisplay(model));
            dataSource.setSelectedValue(oo.getDataSource());
            // Reaction choices depend on the type; reactionMap returns null for a type that no
            // reaction lists.
            reaction.setModels(reactionMap.get(type));
            reaction.setSelectedValue(oo.getReaction());
            multiple.setText(oo.getMultiple());

            updateImageButton();

            historyListModel.removeAllElements();
            // descendingSet reverses the order of the sorted set from getHistories, and the list
            // shows that reversed order.
            for (ObjectionHistoryModel history : ObjectionModelUtil.getHistories(model).descendingSet()) {
                historyListModel.addElement(history);
            }
            String audioLink = model.getAudioLink();
            this.audioLink.setText(StringUtil.nullToEmpty(audioLink));
            // The open button is enabled only when the link has non-whitespace text.
            openAudioLinkAction.setEnabled(!StringUtil.isBlank(audioLink));
            optIn.setSelected(PrimitiveUtil.nullToFalse(model.getOptIn()));

            // The edition stays empty unless the order has its shell flag set and the objection
            // has an area; then it is the name of the static-choice value, current at the order's
            // delivery date, of the attribute keyed AREA_DELIVERER_SERVICE_PROVIDER_OBJECT.
            String editionText = "";
            AreaObjectModel area = model.getAreaObject();
            if (distributionOrder != null && area != null && PrimitiveUtil.nullToFalse(distributionOrder.getShell())) {
                Collection<AreaAttributeValueDescriptorModel> descriptors = gui.getModelEnvironment().getAllCaller()
                        .getAreaCaller().fetchAllAreaAttributeValueDescriptors();

                // The descriptor must match both the key and the static-choice value type;
                // EqualsBuilder compares a null key without throwing. A missing descriptor, value
                // or choice leaves the edition empty.
                AreaAttributeValueDescriptorModel descriptor = descriptors.stream().filter((d) -> {
                    return new EqualsBuilder().append(d.getKey(), "AREA_DELIVERER_SERVICE_PROVIDER_OBJECT").isEquals()
                            && d.getAttributeValueType() == AttributeValueType.STATIC_CHOICE;
                }).findAny().orElse(null);

                if (descriptor != null) {
                    AreaAttributeValueModel value = AttributeUtil.getCurrentAttribute(
                            area.iterableAreaAttributeValues(), descriptor, distributionOrder.getDeliveryDate());
                    if (value != null) {
                        AreaStaticChoiceAttributeValueModel choice = value.getStaticChoiceValue();
                        if (choice != null) {
                            editionText = StringUtil.nullToEmpty(choice.getName());
                        }
                    }
                }
            }
            edition.setText(editionText);

            setEditable();
        }
    }

    /**
     * Shows a 10 by 10 green dot on the image button when the loaded model holds image bytes and
     * no icon otherwise; it reads objection, so an objection must be loaded.
     */
    private void updateImageButton() {
        if (imageButton == null) {
            return;
        }

        ImageIcon icon = null;
        if (objection.getModel() != null && objection.getModel().getImage() != null) {
            // If the icon image cannot be read, the button stays without icon, the same as when
            // there is no image.
            try {
                icon = new ImageIcon(ImageUtil.scaleImage(Images.getIconsPoint_greenpngImage(), new Dimension(10, 10)));
            } catch (IOException e) {
                // IGNORE
            }
        }
        imageButton.setIcon(icon);
    }

    /**
     * A pending image transaction is finished first, then a history entry is added in a
     * transaction of its own; each transaction is stored at once, and a ValidateException is
     * rethrown unchecked.
     */
    public void save() {
        if (objection == null || objection.size() > 1) {
            return;
        }

        ObjectionObject oo = objection.iterator().next();
        ObjectionModel model = objection.getModel();
        // Finishes the transaction that the image dialog left open.
        if (imageChanged) {
            try {
                gui.getModelEnvironment().getUndoManager().finishTransaction("Image changed");
                gui.getModelEnvironment().getUndoManager().storeTransactions();
            } catch (ValidateException e) {
                throw new RuntimeException(e);
            }
        }

        // A history entry is added when the object has none yet, even without edits, or when
        // isChanged finds a difference; otherwise only the image transaction and the list refresh
        // happen.
        ObjectionHistoryModel latestHistory = oo.getLastHistory();
        if (latestHistory == null || isChanged()) {
            gui.getModelEnvironment().getUndoManager().startTransaction();

            // A stop is created only on the transition into RETRIEVE_PACKAGE; when the last
            // history already has that status, saving again with it selected creates no second
            // stop.
            if ((latestHistory == null || latestHistory.getStatus() != ObjectionStatus.RETRIEVE_PACKAGE)
                    && status.getSelectedValue() == ObjectionStatus.RETRIEVE_PACKAGE) {
                List<ServiceModel> ss = gui.getModelEnvironment().getAllCaller().getTourCaller().fetchAllServices();
                // Takes the first service whose service number matches PAKETSICHERUNG; if none
                // matches, null is passed on as the service. The stop window is 60 * 60 * 48 =
                // 172800 seconds.
                ServiceModel service = ss.stream().filter((s) -> {
                    return new EqualsBuilder().append(s.getServiceNumber(), "PAKETSICHERUNG").isEquals();
                }).findFirst().orElse(null);
                // 48 hours in seconds
                ObjectionModelUtil.createStopForObjection(model, service, 60 * 60 * 48);
            }

            // The new entry copies the form: current time, selected status, data source and
            // reaction, and the description with empty text stored as null.
            ObjectionHistoryModel historyModel = new ObjectionHistoryModelImpl();
            historyModel.setDate(new Date());
            historyModel.setObjection(model);
            historyModel.setStatus(status.getSelectedValue());
            historyModel.setDataSource(dataSource.getSelectedItem());
            historyModel.setDescription(StringUtil.emptyToNull(description.getText()));
            historyModel.setReaction(reaction.getSelectedItem());
            model.addHistorie(historyModel);
            // Called after addHistorie, so anything the group derives from the model's histories
            // is rebuilt from the updated set.
            objection.clearCache();

            try {
                gui.getModelEnvironment().getUndoManager().finishTransaction("Added History Entry");
                gui.getModelEnvironment().getUndoManager().storeTransactions();
            } catch (ValidateException e) {
                throw new RuntimeException(e);
            }
        }

        // Refreshes the list from the model in the same reversed order as setModel.
        historyListModel.removeAllElements();
        for (ObjectionHistoryModel history : ObjectionModelUtil.getHistories(model).descendingSet()) {
            historyListModel.addElement(history);
        }

        // Disables save and clears imageChanged, so the form counts as unchanged again.
        setEditable();
    }

    /**
     * Resets the change state after loading or saving and enables delete. The reaction combo is
     * enabled only while at least one history entry has no reaction; with two entries that both
     * carry a reaction, or with no entries, it is disabled.
     */
    private void setEditable() {
        imageChanged = false;
        saveAction.setEnabled(false);
        deleteAction.setEnabled(true);

        reaction.setEnabled(ObjectionModelUtil.getHistories(objection.getModel()).stream()
                .anyMatch((o) -> o.getReaction() == null));

    }

    /**
     * Reports no change when no status is selected or the selected one is not allowed for the
     * type; otherwise compares status, data source, trimmed description and reaction, a null
     * description counting as empty, so a stored late and typed text late followed by spaces
     * compare equal.
     */
    private boolean isChanged() {
        ObjectionStatus selStatus = status.getSelectedValue();
        Collection<ObjectionStatus> oss = ObjectionModelUtil.getStatusValuesForType(gui.getModelEnvironment(),
                objection.getModel().getType());
        if (selStatus != null && oss.contains(selStatus)) {
            ObjectionObject oo = objection.iterator().next();
            EqualsBuilder eb = new EqualsBuilder().append(ObjectionModelUtil.getCurrentStatus(oo.getModel()), selStatus);
            eb.append(oo.getDataSource(), dataSource.getSelectedItem());
            eb = eb.append(StringUtil.nullToEmpty(oo.getDescription()).trim(),
                    StringUtil.nullToEmpty(description.getText()).trim());
            eb = eb.append(oo.getReaction(), reaction.getSelectedItem());

            return !eb.isEquals();
        }

        return false;
    }

    /**
     * Requires a loaded objection; the delete button is enabled only after setModel loads one.
     * Histories are evicted from the model cache and deleted before the objection itself, all
     * inside one undo transaction.
     */
    public void delete() {
        ObjectionModel model = objection.getModel();
        if (model != null) {
            try {
                ModelEnviroment modelEnvironment = gui.getModelEnvironment();
                modelEnvironment.getUndoManager().startTransaction();

                for (ObjectionHistoryModel history : model.iterableHistories()) {
                    modelEnvironment.getModelCache().evictModel(history);
                    history.delete();
                }

                // The objection leaves the owning window before its model is evicted from the
                // cache and deleted.
                gui.removeModel(model);
                modelEnvironment.getModelCache().evictModel(model);
                model.delete();

                modelEnvironment.getUndoManager().finishTransaction("Removed Objection");
                modelEnvironment.getUndoManager().storeTransactions();

                clear();
            } catch (ValidateException e) {
                // On ValidateException the stack trace is printed and clear is skipped, so the
                // pane keeps showing the objection.
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the loaded group, empties every control and disables save, delete and the audio-link
     * button.
     */
    public void clear() {
        objection = null;
        dateReceipt.setText("");
        datePublication.setText("");
        firstName.setText("");
        lastName.setText("");
        company.setText("");
        phone.setText("");
        mail.setText("");
        areaLabel.setText("");
        distributionOrderLabel.setText("");
        causer.setText("");
        currentStaff.setText("");
        tour.setText("");
        causeLabel.setText("");
        mediumLabel.setText("");
        typeLabel.setText("");
        status.setSelectedValue(null);
        dataSource.setSelectedValue(null);
        multiple.setText("");
        historyListModel.removeAllElements();
        description.setText("");
        vrmId.setText("");
        causeComment.setText("");
        // Reaction items are removed because their set depended on the previous objection's type.
        reaction.removeAllItems();
        reaction.setSelectedValue(null);
        image.setData(null);
        saveAction.setEnabled(false);
        deleteAction.setEnabled(false);
        audioLink.setText("");
        openAudioLinkAction.setEnabled(false);
        optIn.setSelected(false);
        edition.setText("");
    }

    /**
     * Button action that calls save; fireChanged and setEditable switch it on and off.
     */
    private class SaveAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public SaveAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            save();
        }
    }

    /**
     * Button action that asks for confirmation in a warning dialog before deleting the loaded
     * objection.
     */
    private class DeleteAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        public DeleteAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int d = JOptionPane.showConfirmDialog(ObjectionDetailsPane.this,
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.objection.delete"),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // JOptionPane.YES_OPTION and OK_OPTION share the value 0, so a Yes answer passes this
            // check and No or closing the dialog does not.
            if (d == JOptionPane.OK_OPTION) {
                ObjectionDetailsPane.this.delete();
            }
        }

    }

    /**
     * Opens the text of the audio link field in the system browser; labelled ... and disabled
     * until setModel finds a link.
     */
    private class OpenAudioLinkAction extends AbstractAction {
        private static final long serialVersionUID = -1609730892897017089L;

        public OpenAudioLinkAction() {
            super("...");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Without Desktop support the click does nothing.
            if (Desktop.isDesktopSupported()) {
                String audioLinkUrl = audioLink.getText();
                URI uri = null;
                String errorMessageKey = null;
                // Error key and arguments are collected from either failure and shown in one
                // dialog at the end; the key stays null only when nothing fails.
                Serializable[] errorMessageArgs = new Serializable[0];
                try {
                    uri = new URI(audioLinkUrl);
                } catch (URISyntaxException ex) {
                    errorMessageKey = "messages.objections.error.audioLinkNotValid";
                    errorMessageArgs = new String[] { audioLinkUrl };
                }
                // A link that failed to parse is not browsed, so only the syntax error is
                // reported.
                if (uri != null) {
                    try {
                        Desktop.getDesktop().browse(uri);
                    } catch (IOException ex) {
                        errorMessageKey = "messages.objections.error.systemCouldNotOpenLink";
                        errorMessageArgs = new String[] { audioLinkUrl };
                    }
                }
                // Both error messages receive the link text as their argument.
                if (errorMessageKey != null) {
                    JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(ObjectionDetailsPane.this),
                            ModelEnviroment.getMessageResolver().resolveMessage(errorMessageKey, errorMessageArgs),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                            JOptionPane.PLAIN_MESSAGE);
                }
            }
        }
    }
}
