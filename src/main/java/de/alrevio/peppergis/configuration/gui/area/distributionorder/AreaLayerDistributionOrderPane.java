/*
 * Provides the Swing editor for an area layer's distribution-order settings, arranged as tabs: a
 * common tab, six per-status printing panes, a spoilage tab and a delivery-tour mail tab.
 * setAreaLayer copies a layer's values into the widgets, or calls clear when the layer is null.
 * adaptValues writes the widget state back into a layer. setEditable switches the widgets between
 * editable and read-only. The editable flag is shared with the checkbox listeners, so an optional
 * field is enabled only when the pane is editable and its checkbox is ticked. An unticked checkbox
 * makes adaptValues store null for its value.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.image.ImageComboBoxChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class AreaLayerDistributionOrderPane extends JPanel {
	
	private static final long serialVersionUID = 7437743726140055814L;

	private ImageComboBoxChooserPane headerImage;
	private ImageComboBoxChooserPane footerImage;
	private ConfirmationSingleAreaLayerDistributionOrderPrintingPane confirmationSingleAreaLayerDistributionOrderPrintingPane;
	private OfferSingleAreaLayerDistributionOrderPrintingPane offerSingleAreaLayerDistributionOrderPrintingPane;
	private CancelationSingleAreaLayerDistributionOrderPrintingPane cancelationSingleAreaLayerDistributionOrderPrintingPane;
	private RecurringConfirmationSingleAreaLayerDistributionOrderPrintingPane recurringConfirmationSingleAreaLayerDistributionOrderPrintingPane;
	private RecurringOfferSingleAreaLayerDistributionOrderPrintingPane recurringOfferSingleAreaLayerDistributionOrderPrintingPane;
	private RecurringCancelationSingleAreaLayerDistributionOrderPrintingPane recurringCancelationSingleAreaLayerDistributionOrderPrintingPane;
	private JTextField senderTextShort;
	private JTextArea senderTextLong;
	private JTextArea footerText;
	private JTextField city;
	/**
	 * Day count of the too-late gap. It is used only while tooLateGapActive is ticked; otherwise
	 * adaptValues stores null. Its model holds Integer values, and adaptValues casts to Integer.
	 */
	private JSpinner tooLateGap;
	private JCheckBox tooLateGapActive;
	/**
	 * Extra hours of the too-late gap, from 0 to 23. It depends on hourTooLateGapActive, which the
	 * code keeps unticked while the day checkbox is unticked.
	 */
	private JSpinner hourTooLateGap;
	private JCheckBox hourTooLateGapActive;
	/**
	 * Default smooth value, from 1.0 to 999.0. The model holds Double values, and adaptValues
	 * casts to Double, so any value set here must be a double such as 1d.
	 */
	private JSpinner defaultSmoothValue;
	private JCheckBox defaultSmoothValueActive;
	private JTextField offerEmailAddress;
	private JTextField confirmationEmailAddress;
	private JTextField cancelationEmailAddress;
	/**
	 * Ticked means the matching address text is written to the layer. Unticked means null is
	 * written, even if the field still holds text.
	 */
	private JCheckBox offerEmailAddressActive;
	private JCheckBox confirmationEmailAddressActive;
	private JCheckBox cancelationEmailAddressActive;
	/**
	 * The second combo's list depends on the item chosen in the first; refreshDescriptors rebuilds
	 * it from the first combo's selection.
	 */
	private AbstractModelComboBox<AreaAttributeValueDescriptorModel> preSelectAttribute1;
	private AbstractModelComboBox<AreaAttributeValueDescriptorModel> preSelectAttribute2;
	
	/**
	 * Read by the checkbox listeners and by setAreaLayer when they decide whether a dependent
	 * field may be enabled. It starts true, so a freshly built pane reacts to clicks before
	 * setEditable is ever called.
	 */
	private boolean editable = true;
	/**
	 * Holds the six printing panes so that load, clear, adapt and setEditable can be forwarded in
	 * one loop. The spoilage and delivery-tour panes are not in it and are handled one by one.
	 */
	private AbstractSingleAreaLayerDistributionOrderPrintingPane[] typePanes;
	private DistributionOrderSpoilageConfigurationPane distributionOrderSpoilageConfigurationPane;
	private JCheckBox manualPackageSize;
	private AreaLayerDeliveryTourMailConfigurationPane areaLayerDeliveryTourMailConfigurationPane;

	/**
	 * Builds every widget at once. The other public methods assume all fields are non-null
	 * afterwards.
	 */
	public AreaLayerDistributionOrderPane(ModelEnviroment modelEnviroment){
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}
	
	/**
	 * Adds the tabs in display order. The common tab comes first, then offer, confirmation and
	 * cancelation, their recurring variants, spoilage, and delivery-tour mail.
	 */
	private void buildLayout(ModelEnviroment modelEnviroment) {
		JTabbedPane tabbedPane = new JTabbedPane();
		
		JPanel panel = createCommonPanel(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common"), panel);
		
		offerSingleAreaLayerDistributionOrderPrintingPane = new OfferSingleAreaLayerDistributionOrderPrintingPane(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.OFFER"), offerSingleAreaLayerDistributionOrderPrintingPane);
		
		confirmationSingleAreaLayerDistributionOrderPrintingPane = new ConfirmationSingleAreaLayerDistributionOrderPrintingPane(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.CONFIRM"), confirmationSingleAreaLayerDistributionOrderPrintingPane);
		
		cancelationSingleAreaLayerDistributionOrderPrintingPane = new CancelationSingleAreaLayerDistributionOrderPrintingPane(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.CANCELATION"), cancelationSingleAreaLayerDistributionOrderPrintingPane);
		
		
		recurringOfferSingleAreaLayerDistributionOrderPrintingPane = new RecurringOfferSingleAreaLayerDistributionOrderPrintingPane(modelEnviroment);
		// A recurring tab title is the status label followed by the resolved "recurring" label in
		// parentheses.
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.OFFER") + " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.recurring") + ")",  recurringOfferSingleAreaLayerDistributionOrderPrintingPane);
		
		recurringConfirmationSingleAreaLayerDistributionOrderPrintingPane = new RecurringConfirmationSingleAreaLayerDistributionOrderPrintingPane(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.CONFIRM") + " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.recurring") + ")", recurringConfirmationSingleAreaLayerDistributionOrderPrintingPane);
		
		recurringCancelationSingleAreaLayerDistributionOrderPrintingPane = new RecurringCancelationSingleAreaLayerDistributionOrderPrintingPane(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus.CANCELATION") + " (" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.recurring") + ")", recurringCancelationSingleAreaLayerDistributionOrderPrintingPane);
		
		distributionOrderSpoilageConfigurationPane = new DistributionOrderSpoilageConfigurationPane();
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.spoilage"), SwingUtils.northify(SwingUtils.westify(distributionOrderSpoilageConfigurationPane)));
		
		// Lists the six printing panes in tab order. The spoilage pane built just above is
		// deliberately not included, because it is loaded through setValue and adaptValuesToModel
		// instead.
		typePanes = new AbstractSingleAreaLayerDistributionOrderPrintingPane[]{offerSingleAreaLayerDistributionOrderPrintingPane, confirmationSingleAreaLayerDistributionOrderPrintingPane, cancelationSingleAreaLayerDistributionOrderPrintingPane, recurringOfferSingleAreaLayerDistributionOrderPrintingPane, recurringConfirmationSingleAreaLayerDistributionOrderPrintingPane, recurringCancelationSingleAreaLayerDistributionOrderPrintingPane};
		
		areaLayerDeliveryTourMailConfigurationPane = new AreaLayerDeliveryTourMailConfigurationPane(modelEnviroment);
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.sendPartnerDocumentsConfiguration"), areaLayerDeliveryTourMailConfigurationPane);
		
		add(tabbedPane, BorderLayout.CENTER);
		
	}

	/**
	 * Creates the Panel where the user can edit so described "common" fields
	 * That means all fields that do not belong to a certain {@link DistributionOrderStatus}
	 */
	private JPanel createCommonPanel(ModelEnviroment modelEnviroment) {
		// Counts the label/component pairs added to the SpringLayout panel. makeCompactGrid needs
		// this count; a row added without incrementing it would break the grid. Nine rows are
		// added in all.
		int rowCount;

		JPanel outerPanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new SpringLayout());
		rowCount = 0;

		JLabel label;
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.print.headerLogo"));
		// Aligns the label to the top of its cell, so it lines up with the first line of taller
		// neighbours such as the text areas.
		label.setVerticalAlignment(JLabel.NORTH);
		panel.add(label);
		headerImage = new ImageComboBoxChooserPane(modelEnviroment);
		panel.add(headerImage);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.print.footerLogo"));
		label.setVerticalAlignment(JLabel.NORTH);
		panel.add(label);
		footerImage = new ImageComboBoxChooserPane(modelEnviroment);
		panel.add(footerImage);
		rowCount++;
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.print.senderTextShort"));
		label.setVerticalAlignment(JLabel.NORTH);
		panel.add(label);
		senderTextShort = new JTextField(100);
		panel.add(senderTextShort);
		rowCount++;
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.print.senderTextLong"));
		label.setVerticalAlignment(JLabel.NORTH);
		panel.add(label);
		// Five visible rows and 100 columns, wrapping at word boundaries. The area sits in a
		// scroll pane so longer text can scroll.
		senderTextLong = new JTextArea(5,100);
		senderTextLong.setWrapStyleWord(true);
		senderTextLong.setLineWrap(true);
		panel.add(new JScrollPane(senderTextLong));
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.print.footerText"));
		label.setVerticalAlignment(JLabel.NORTH);
		panel.add(label);
		footerText = new JTextArea(5,100);
		footerText.setWrapStyleWord(true);
		footerText.setLineWrap(true);
		panel.add(new JScrollPane(footerText));
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city"));
		label.setVerticalAlignment(JLabel.NORTH);
		panel.add(label);
		city = new JTextField(20);
		panel.add(SwingUtils.westify(city));
		rowCount++;

		// These two panels form a single grid row holding the day gap, hour gap and smooth value
		// controls. The flow panel is kept at the west edge.
		JPanel settingPanel = new JPanel(new BorderLayout());
		JPanel settingPanel2 = new JPanel(new FlowLayout());
		
		tooLateGapActive = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.days"));
		// Starts unticked with its spinner disabled, the same state that clear restores.
		tooLateGapActive.setSelected(false);
		settingPanel2.add(tooLateGapActive);
		
		// Minimum 1, no maximum (null), step 1. This is why a missing gap is shown as 1 rather
		// than 0.
		tooLateGap = new JSpinner(new SpinnerNumberModel(1,1, null, 1));
		SwingUtils.enlargePreferredWidth(tooLateGap, 80);
		
		tooLateGap.setEnabled(false);
		settingPanel2.add(tooLateGap);
		
		hourTooLateGapActive = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.hours"));
		hourTooLateGapActive.setSelected(false);
		// Disabled until the day checkbox is ticked, because an hour gap is only allowed together
		// with a day gap.
		hourTooLateGapActive.setEnabled(false);
		settingPanel2.add(hourTooLateGapActive);
		
		hourTooLateGap = new JSpinner(
				new SpinnerNumberModel(0, // initial value
                        0, // min
                        23, // max
                        1)); // step
		// Copies the day spinner's preferred size into a new Dimension, so both spinners share a
		// width without sharing one object.
		hourTooLateGap.setPreferredSize(new Dimension(tooLateGap.getPreferredSize()));
		hourTooLateGap.setEnabled(false);
		// The 5-pixel right border leaves space before the smooth value label that follows in the
		// flow panel.
		hourTooLateGap.setBorder(new EmptyBorder(0, 0, 0, 5));
		
		settingPanel2.add(hourTooLateGap);

		settingPanel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.defaultSmoothValue")));
		defaultSmoothValueActive = new JCheckBox();
		defaultSmoothValueActive.setSelected(false);
		settingPanel2.add(defaultSmoothValueActive);
		defaultSmoothValue = new JSpinner(new SpinnerNumberModel(1d,1d, 999d, 1d));
		SwingUtils.enlargePreferredWidth(defaultSmoothValue, 100);
		
		defaultSmoothValue.setEnabled(false);
		settingPanel2.add(defaultSmoothValue);
		
		settingPanel.add(settingPanel2, BorderLayout.WEST);
		// The label is added only after its setting panel is built, but it is still added to the
		// grid before that panel, so it lands in the first column.
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.tooLateGap"));
		panel.add(label);
		panel.add(settingPanel);

		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.autoMail"));
		panel.add(label);
		// Adds one grid row with a label, checkbox and address field for each of offer,
		// confirmation and cancelation.
		JPanel distributionOrderAutoMailPanel = createDistributionOrderAutoMailPanel();
		panel.add(distributionOrderAutoMailPanel);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.layer.attributePreselects"));
		panel.add(label);
		
		JPanel preselectPanel = createPreselectPanel(modelEnviroment);
		JPanel subPanel = new JPanel(new FlowLayout());
		
		preselectPanel.setBorder(new EmptyBorder(0, 0, 0, 20));
		subPanel.add(preselectPanel);
		// The manual package size checkbox sits next to the preselect combos in the same grid row.
		// It starts disabled until setAreaLayer or setEditable enables it.
		subPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.manualPackageSize")));
		manualPackageSize = new JCheckBox();
		manualPackageSize.setSelected(false);
		manualPackageSize.setEnabled(false);
		subPanel.add(manualPackageSize);
		
		panel.add(SwingUtils.westify(subPanel));
		
		rowCount++;

		
		// Lays out nine rows in two columns, with a 10-pixel start offset and 10-pixel gaps.
		SpringUtilities.makeCompactGrid(panel,
                rowCount, 2,
                10, 10,
                10, 10);
		
		// Placing the scroll pane NORTH gives it its preferred height at the top of the tab
		// instead of stretching it.
		outerPanel.add(new JScrollPane(panel), BorderLayout.NORTH);
		

		// The dependent fields are updated from listeners because setSelected in code does not
		// fire action events. For example, when editable and the user unticks days, the hour
		// checkbox is unticked and disabled, and both spinners are disabled. This keeps an hour
		// gap from being saved without a day gap.
		tooLateGapActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean selected = tooLateGapActive.isSelected();
				boolean active = editable && selected;
				tooLateGap.setEnabled(active);
				
				hourTooLateGapActive.setEnabled(active);
				if(!selected){
					hourTooLateGapActive.setSelected(false);
				}
				hourTooLateGap.setEnabled(editable && hourTooLateGapActive.isSelected());
			}
		});
		// The smooth value spinner follows its checkbox, but only while the pane is editable.
		defaultSmoothValueActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				defaultSmoothValue.setEnabled(editable && defaultSmoothValueActive.isSelected());
			}
		});
		// The hour spinner follows the hour checkbox. The checkbox itself can only be ticked while
		// the day checkbox is ticked.
		hourTooLateGapActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				hourTooLateGap.setEnabled(editable && hourTooLateGapActive.isSelected());
			}
		});

		return outerPanel;
	}

	/**
	 * Create a Panel with two AreaAttribtueValueDescriptor comboboxes which
	 * allows the user to preselect two values of the AreaAttributeValueDescriptors which
	 * are marked as Order-Group 1 and Order-Group 2
	 */
	private JPanel createPreselectPanel(ModelEnviroment modelEnviroment){
		// Fetches all descriptors. Descriptors flagged for level 1 or level 2 go into separate
		// lists, with a null flag counted as false, and each list is sorted by sortOrder.
		Collection<AreaAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		List<AreaAttributeValueDescriptorModel> selectDescriptors1 = descriptors.stream().filter(d -> PrimitiveUtil.nullToFalse(d.getDistributionOrderGroupableLevel1())).sorted((d1, d2) -> new ComparatorBuilder().append(d1.getSortOrder(), d2.getSortOrder()).compare()).collect(Collectors.toList());
		List<AreaAttributeValueDescriptorModel> selectDescriptors2 = descriptors.stream().filter(d -> PrimitiveUtil.nullToFalse(d.getDistributionOrderGroupableLevel2())).sorted((d1, d2) -> new ComparatorBuilder().append(d1.getSortOrder(), d2.getSortOrder()).compare()).collect(Collectors.toList());

		JPanel panel = new JPanel(new SpringLayout());

		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier compUnifier = new WidthUnifier();

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.layer.attributePreselect") + " 1");
		panel.add(label);
		labelUnifier.add(label);

		// Shows each descriptor by its name.
		preSelectAttribute1 = new AbstractModelComboBox<AreaAttributeValueDescriptorModel>(selectDescriptors1, true) {
			private static final long serialVersionUID = -8309253965312357675L;
			protected String getStringRepresentation(AreaAttributeValueDescriptorModel t) {
				return t.getName();
			}
		};
		panel.add(preSelectAttribute1);
		compUnifier.add(preSelectAttribute1);

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.layer.attributePreselect") + " 2");
		panel.add(label);
		labelUnifier.add(label);

		preSelectAttribute2 = new AbstractModelComboBox<AreaAttributeValueDescriptorModel>(selectDescriptors2, true) {
			private static final long serialVersionUID = -8189392391977655687L;
			protected String getStringRepresentation(AreaAttributeValueDescriptorModel t) {
				return t.getName();
			}
		};
		panel.add(preSelectAttribute2);
		compUnifier.add(preSelectAttribute2);

		// Unifying the widths after all items are added gives both labels one width and both
		// combos another.
		labelUnifier.unifyWidth();
		compUnifier.unifyWidth();

		// Uses one row of four cells: label, combo 1, label, combo 2.
		SpringUtilities.makeCompactGrid(panel, 1, 4, 10, 5, 5, 5);
		
		// Empties combo 2 right after construction, so its items come only from refreshDescriptors
		// and match combo 1's selection.
		preSelectAttribute2.setModels(Collections.emptyList());
		
		
		// Rebuilds combo 2 on every item event of combo 1, so changing descriptor 1 replaces the
		// level-2 choices.
		preSelectAttribute1.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				refreshDescriptors();
			}
		});

		return SwingUtils.westify(panel);
	}

	/**
	 * Creates a Panel with a label, a checkbox and an email address field for each {@link DistributionOrderStatus}
	 * (offer, confirmation, cancelation). Each checkbox makes its email address field editable.
	 */
	private JPanel createDistributionOrderAutoMailPanel() {
		// Builds one row of nine cells. For each status it holds a label, a checkbox and an
		// address field.
		JPanel panel = new JPanel(new SpringLayout());

		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier compUnifier = new WidthUnifier();

		JLabel label;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.OFFER));
		panel.add(label);
		labelUnifier.add(label);
		offerEmailAddressActive = new JCheckBox();
		panel.add(offerEmailAddressActive);
		offerEmailAddress = new JTextField(15);
		// Uses setEditable rather than setEnabled, so an inactive address stays readable but
		// cannot be typed into.
		offerEmailAddress.setEditable(false);
		panel.add(offerEmailAddress);
		compUnifier.add(offerEmailAddress);

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.CONFIRM));
		panel.add(label);
		labelUnifier.add(label);
		confirmationEmailAddressActive = new JCheckBox();
		panel.add(confirmationEmailAddressActive);
		confirmationEmailAddress = new JTextField(15);
		confirmationEmailAddress.setEditable(false);
		panel.add(confirmationEmailAddress);
		compUnifier.add(confirmationEmailAddress);

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.CANCELATION));
		panel.add(label);
		labelUnifier.add(label);
		cancelationEmailAddressActive = new JCheckBox();
		panel.add(cancelationEmailAddressActive);
		cancelationEmailAddress = new JTextField(15);
		cancelationEmailAddress.setEditable(false);
		panel.add(cancelationEmailAddress);
		compUnifier.add(cancelationEmailAddress);

		labelUnifier.unifyWidth();
		compUnifier.unifyWidth();

		// Uses one row of nine columns, three per status.
		SpringUtilities.makeCompactGrid(panel, 1, 9, 10, 5, 5, 5);
		
		// Each address field becomes editable only when the pane is editable and its checkbox is
		// ticked.
		offerEmailAddressActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				offerEmailAddress.setEditable(editable && offerEmailAddressActive.isSelected());				
			}
		});
		confirmationEmailAddressActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				confirmationEmailAddress.setEditable(editable && confirmationEmailAddressActive.isSelected());				
			}
		});
		cancelationEmailAddressActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelationEmailAddress.setEditable(editable && cancelationEmailAddressActive.isSelected());				
			}
		});
		
		return SwingUtils.westify(panel);
	}

	/**
	 * A null layer resets the pane through clear. Otherwise every widget is filled from the layer
	 * and its enabled state is recomputed directly, because setSelected does not fire the action
	 * listeners.
	 */
	public void setAreaLayer(AreaLayerModel layer){
		if (layer == null){
			clear();
		}
		else {
			headerImage.setSelectedItem(layer.getDistributionOrderHeaderLogo());
			footerImage.setSelectedItem(layer.getDistributionOrderFooterLogo());
			senderTextShort.setText(layer.getDistributionOrderSenderTextShort());
			// Setting the caret to 0 scrolls long text back to its start.
			senderTextLong.setText(layer.getDistributionOrderSenderTextLong());senderTextLong.setCaretPosition(0);
			footerText.setText(layer.getDistributionOrderFooterText());footerText.setCaretPosition(0);
			city.setText(StringUtil.nullToEmpty(layer.getDistributionOrderCity()));
			
			// Each printing pane loads its own part of the layer.
			Arrays.stream(typePanes).forEach(p-> p.setAreaLayer(layer));
			
			// A null gap means the setting is off. For example, a gap of 3 ticks the checkbox and
			// shows 3, enabled when editable. A null gap unticks it and shows the model minimum 1,
			// disabled.
			Integer tooLateGap = layer.getDistributionOrderTooLateGap();
			boolean tooLateGapSet = tooLateGap != null;
			tooLateGapActive.setSelected(tooLateGapSet);
			this.tooLateGap.setEnabled(editable && tooLateGapSet);
			this.tooLateGap.setValue(tooLateGap == null ? 1 : tooLateGap);
			
			Integer hourTooLateGap = layer.getDistributionOrderHourTooLateGap();
			// The hour checkbox is ticked only when both gaps are set. For example, days null and
			// hours 5 leave it unticked with 5 shown but disabled, so adaptValues then writes null
			// for the hours.
			hourTooLateGapActive.setSelected(tooLateGapSet && hourTooLateGap != null);
			hourTooLateGapActive.setEnabled(editable && tooLateGapSet);
			this.hourTooLateGap.setEnabled(editable && tooLateGapSet && hourTooLateGap != null);
			this.hourTooLateGap.setValue(hourTooLateGap == null ? 0 : hourTooLateGap);
			
			Double defaultSmoothValue = layer.getDistributionOrderDefaultSmoothValue();
			boolean defaultSmoothValueSet = defaultSmoothValue != null;
			defaultSmoothValueActive.setSelected(defaultSmoothValueSet);
			this.defaultSmoothValue.setEnabled(editable && defaultSmoothValueSet);
			this.defaultSmoothValue.setValue(defaultSmoothValue == null ? 1d : defaultSmoothValue);

			// Only null counts as "no address". An empty string ticks the checkbox and leaves the
			// field empty.
			String offerEmail = layer.getDistributionOrderOfferEmailAddress();
			offerEmailAddress.setText(StringUtil.nullToEmpty(offerEmail));
			offerEmailAddressActive.setSelected(offerEmail != null);
			offerEmailAddress.setEditable(editable && offerEmail != null);
			String confirmationEmail = layer.getDistributionOrderConfirmationEmailAddress();
			confirmationEmailAddress.setText(StringUtil.nullToEmpty(confirmationEmail));
			confirmationEmailAddressActive.setSelected(confirmationEmail != null);
			confirmationEmailAddress.setEditable(editable && confirmationEmail != null);
			String cancelationEmail = layer.getDistributionOrderCancelationEmailAddress();
			cancelationEmailAddress.setText(StringUtil.nullToEmpty(cancelationEmail));
			cancelationEmailAddressActive.setSelected(cancelationEmail != null);
			cancelationEmailAddress.setEditable(editable && cancelationEmail != null);
			
			// A null flag is shown as unticked.
			manualPackageSize.setSelected(PrimitiveUtil.nullToFalse(layer.getManualPackageSizeActive()));
			manualPackageSize.setEnabled(editable);
			
			String desc1Key = layer.getDistributionOrderPreSelectAttribute1();
			String desc2Key = layer.getDistributionOrderPreSelectAttribute2();
			// Finds descriptor 1 among combo 1's items by key. EqualsBuilder treats two nulls as
			// equal. If no item matches, index 0 is selected.
			AreaAttributeValueDescriptorModel desc1 = preSelectAttribute1.getModels().stream().filter(d -> new EqualsBuilder().append(d.getKey(), desc1Key).isEquals()).findFirst().orElse(null);
			if (desc1 == null){
				preSelectAttribute1.setSelectedIndex(0);
			}
			else {
				preSelectAttribute1.setSelectedValue(desc1);
			}
			// Must run after combo 1 is set and before the descriptor 2 lookup, so combo 2 already
			// lists descriptor 1's groups. The explicit call also covers a selection that did not
			// change and so fired no item event.
			refreshDescriptors();
			// Descriptor 2 is searched only among the rebuilt combo 2 items. A key stored on the
			// layer that is not among descriptor 1's groups therefore falls back to index 0.
			AreaAttributeValueDescriptorModel desc2 = preSelectAttribute2.getModels().stream().filter(d -> new EqualsBuilder().append(d.getKey(), desc2Key).isEquals()).findFirst().orElse(null);
			if (desc2 == null){
				preSelectAttribute2.setSelectedIndex(0);
			}
			else {
				preSelectAttribute2.setSelectedValue(desc2);
			}

			// These two panes load through setValue rather than setAreaLayer.
			distributionOrderSpoilageConfigurationPane.setValue(layer);
			areaLayerDeliveryTourMailConfigurationPane.setValue(layer);
		}
	}
	
	/**
	 * Restores the construction-time values: blank texts, unticked checkboxes, spinners at 1, 0
	 * and 1.0, and empty addresses. It does not look at the editable flag.
	 */
	public void clear(){
		headerImage.setSelectedItem(null);
		footerImage.setSelectedItem(null);
		senderTextShort.setText("");
		senderTextLong.setText("");
		footerText.setText("");
		city.setText("");
		Arrays.stream(typePanes).forEach(p-> p.clear());
		
		tooLateGapActive.setSelected(false);
		tooLateGap.setEnabled(false);
		tooLateGap.setValue(1);
		
		hourTooLateGapActive.setSelected(false);
		hourTooLateGap.setEnabled(false);
		hourTooLateGap.setValue(0);
		
		defaultSmoothValueActive.setSelected(false);
		defaultSmoothValue.setEnabled(false);
		defaultSmoothValue.setValue(1d);
		
		offerEmailAddressActive.setSelected(false);
		offerEmailAddress.setText("");
		offerEmailAddress.setEditable(false);
		confirmationEmailAddressActive.setSelected(false);
		confirmationEmailAddress.setText("");
		confirmationEmailAddress.setEditable(false);
		cancelationEmailAddressActive.setSelected(false);
		cancelationEmailAddress.setText("");
		cancelationEmailAddress.setEditable(false);
		
		preSelectAttribute1.setSelectedIndex(0);
		// Combo 1 goes back to index 0. Combo 2 is emptied explicitly rather than through
		// refreshDescriptors.
		preSelectAttribute2.setModels(Collections.emptyList());
		
		manualPackageSize.setSelected(false);
		manualPackageSize.setEnabled(false);
		
		distributionOrderSpoilageConfigurationPane.clear();
		areaLayerDeliveryTourMailConfigurationPane.clear();
	}

	/**
	 * A null layer is ignored. Each optional value is written as null when its checkbox is
	 * unticked, whatever its spinner or field shows.
	 */
	public void adaptValues(AreaLayerModel layer) throws EditableSubComponent.UpdateFailedException {
		if (layer != null){
			layer.setDistributionOrderHeaderLogo(headerImage.getSelectedItem());
			layer.setDistributionOrderFooterLogo(footerImage.getSelectedItem());
			layer.setDistributionOrderSenderTextShort(senderTextShort.getText());
			layer.setDistributionOrderSenderTextLong(senderTextLong.getText());
			layer.setDistributionOrderFooterText(footerText.getText());
			layer.setDistributionOrderCity(city.getText());
			
			// Each printing pane writes its own part of the layer.
			Arrays.stream(typePanes).forEach(p-> p.adaptValues(layer));
			
			Integer tooLateGap = tooLateGapActive.isSelected() ? (Integer)this.tooLateGap.getValue() : null;
			layer.setDistributionOrderTooLateGap(tooLateGap);
			
			// Depends on the hour checkbox alone. The listener and setAreaLayer keep that checkbox
			// unticked whenever the day checkbox is unticked.
			Integer tooLateHourGap = hourTooLateGapActive.isSelected() ? (Integer)hourTooLateGap.getValue() : null;
			layer.setDistributionOrderHourTooLateGap(tooLateHourGap);
			
			Double defaultSmoothValue = defaultSmoothValueActive.isSelected() ? (Double)this.defaultSmoothValue.getValue() : null;
			layer.setDistributionOrderDefaultSmoothValue(defaultSmoothValue);
			
			// A ticked address is written as typed, so an empty field stores an empty string
			// rather than null.
			layer.setDistributionOrderOfferEmailAddress(offerEmailAddressActive.isSelected() ? offerEmailAddress.getText() : null);
			layer.setDistributionOrderConfirmationEmailAddress(confirmationEmailAddressActive.isSelected() ? confirmationEmailAddress.getText() : null);
			layer.setDistributionOrderCancelationEmailAddress(cancelationEmailAddressActive.isSelected() ? cancelationEmailAddress.getText() : null);
			
			AreaAttributeValueDescriptorModel desc1 = preSelectAttribute1.getSelectedItem();
			// Only the descriptor keys are stored. setAreaLayer later matches them against the
			// combo items.
			layer.setDistributionOrderPreSelectAttribute1(desc1 == null ? null : desc1.getKey());
			AreaAttributeValueDescriptorModel desc2 = preSelectAttribute2.getSelectedItem();
			layer.setDistributionOrderPreSelectAttribute2(desc2 == null ? null : desc2.getKey());
			
			layer.setManualPackageSizeActive(manualPackageSize.isSelected());
			
			distributionOrderSpoilageConfigurationPane.adaptValuesToModel(layer);
			areaLayerDeliveryTourMailConfigurationPane.adaptValuesToModel(layer);
		}
	}
	
	/**
	 * Stores the flag first, so the listeners see the new value on later clicks. Dependent widgets
	 * are enabled only if their checkboxes are also ticked. For example, editable with days ticked
	 * and hours unticked enables the day spinner and hour checkbox but not the hour spinner.
	 */
	public void setEditable(boolean editable){
		this.editable = editable;
		
		headerImage.setEnabled(editable);
		footerImage.setEnabled(editable);
		senderTextShort.setEditable(editable);
		senderTextLong.setEditable(editable);
		footerText.setEditable(editable);
		city.setEditable(editable);

		Arrays.stream(typePanes).forEach(p-> p.setEditable(editable));
		
		tooLateGapActive.setEnabled(editable);
		tooLateGap.setEnabled(editable && tooLateGapActive.isSelected());
		hourTooLateGapActive.setEnabled(editable && tooLateGapActive.isSelected());
		hourTooLateGap.setEnabled(editable && tooLateGapActive.isSelected() && hourTooLateGapActive.isSelected());
		
		defaultSmoothValueActive.setEnabled(editable);
		defaultSmoothValue.setEnabled(editable && defaultSmoothValueActive.isSelected());
		
		offerEmailAddressActive.setEnabled(editable);
		confirmationEmailAddressActive.setEnabled(editable);
		cancelationEmailAddressActive.setEnabled(editable);
		offerEmailAddress.setEditable(editable && offerEmailAddressActive.isSelected());
		confirmationEmailAddress.setEditable(editable && confirmationEmailAddressActive.isSelected());
		cancelationEmailAddress.setEditable(editable && cancelationEmailAddressActive.isSelected());
		
		preSelectAttribute1.setEnabled(editable);
		preSelectAttribute2.setEnabled(editable);
		
		manualPackageSize.setEnabled(editable);
		
		distributionOrderSpoilageConfigurationPane.setEditable(editable);
		areaLayerDeliveryTourMailConfigurationPane.setEditable(editable);
	}
	
	/**
	 * Builds combo 2's items from descriptor 1's level-1 order groups, taking each group's level-2
	 * descriptor in iteration order. No selection in combo 1 gives an empty list. The level-2 flag
	 * filter from createPreselectPanel is not applied here.
	 */
	private void refreshDescriptors() {
		List<AreaAttributeValueDescriptorModel> desc2s;
		
		// load dependent values
		AreaAttributeValueDescriptorModel desc1 = preSelectAttribute1.getSelectedItem();
		if (desc1 == null){
			desc2s = Collections.emptyList();
		}
		else {
			// Sizes the list by the group count, so it holds exactly one entry per group.
			desc2s = new ArrayList<AreaAttributeValueDescriptorModel>(desc1.countDistributionOrderGroup1());
			for (AreaAttributeValueDescriptorDistributionOrderGroupModel group : desc1.iterableDistributionOrderGroup1()) {
				AreaAttributeValueDescriptorModel desc2 = group.getDescriptorLevel2();
				desc2s.add(desc2);
			}
		}
		preSelectAttribute2.setModels(desc2s);
		
	}
	
}
