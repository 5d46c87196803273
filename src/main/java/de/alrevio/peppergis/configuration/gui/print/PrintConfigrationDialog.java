/*
 * Builds a modal Swing dialog for editing print settings, with one tab for common settings and one
 * for each printable object type. The constructor loads every print content model and print
 * parameter model once, and every control looks up its model by print object and key. Each control
 * writes the user's edits straight into that shared model object, so the dialog keeps no copy of
 * the values. Content and attribute rows share one sort-order, length and print-flag panel, which
 * reaches its target through a reflective wrapper. OK closes and stores the undo manager's current
 * transaction, while Cancel rolls back any pending changes.
 */
package de.alrevio.peppergis.configuration.gui.print;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.image.ImageComboBoxChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.PrintContentModel;
import de.alrevio.peppergis.client.model.base.PrintParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.print.AreaNamePrintType;
import de.alrevio.peppergis.print.TourInfoPrintType;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.PrintContentKey;
import de.alrevio.peppergis.type.PrintObject;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.swing.ImagePosition;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application-modal, so the parent window stays blocked until OK or Cancel disposes the dialog.
 * Because the controls mutate the fetched models directly, closing the dialog any other way leaves
 * those edits in the objects.
 */
public class PrintConfigrationDialog extends CommonDialog {

	private static final long serialVersionUID = 1766047574135171499L;

	private static final Logger LOGGER = LoggerFactory.getLogger(PrintConfigrationDialog.class);

	/**
	 * Gives access to the callers that load print models, images and attribute descriptors, and to
	 * the undo manager used by the OK and Cancel actions.
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * Element 1 holds the content models, which carry canPrint, sort order and length per print
	 * object and content key. Element 2 holds the parameter models, which carry typed values per
	 * print object and parameter key. Filled once in the constructor; every lookup in the dialog
	 * scans these two collections.
	 */
	private Tupel<Collection<PrintContentModel>, Collection<PrintParameterModel>> models;

	/**
	 * The title is resolved from the same message key that the OK action later uses to label the
	 * undo transaction.
	 */
	public PrintConfigrationDialog(Window parent, ModelEnviroment modelEnviroment) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.print.configuration"), Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		// Assigned before buildLayout(), because building the tabs looks up models in this field
		// through findPrintContent and findPrintParameter.
		models = this.modelEnviroment.getAllCaller().getBaseCaller().fetchAllPrintObjects();
		buildLayout();
		// pack() runs first so that center() positions the dialog using its final preferred size.
		pack();
		center();
	}

	/**
	 * The tabs appear in the order they are added, and each pane is built eagerly here. All
	 * lookups and descriptor fetches therefore happen while the dialog is being constructed, not
	 * when a tab is first shown.
	 */
	protected Component getMainComponent() {
		JTabbedPane tabbedPane = new JTabbedPane();

		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common"), createCommonPane());
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.areaObject"), createAreaPane());
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.pickuproute"), createTourPane());
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.deliveryroute"), createAreaTourPane());
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.parcel"), createParcelPane());
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscription"), createSubscriptionPane());
		return tabbedPane;
	}

	/**
	 * Lays out 21 label/control rows in two columns: nine image and logo rows, line spacing, print
	 * date, a blank spacer, the server heading and eight server rows. makeCompactGrid needs rows ×
	 * 2 to equal the number of components added (21 × 2 = 42), so any new row must add exactly two
	 * components and raise the count.
	 */
	private JScrollPane createCommonPane() {
		JPanel commonPane = new JPanel(new SpringLayout());

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.companyAddress")));
		PrintParameterModel companyAddress = findPrintParameter(PrintObject.COMMON, PrintParameterKey.COMPANY_ADDRESS);
		// The "StringValue" field name matches getStringValue() used for the initial text. The
		// text area is bound to the company address parameter through ClientSwingUtil.
		commonPane.add(createTextArea(companyAddress.getStringValue(), "StringValue", companyAddress));
		
		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.logo.image")));
		final PrintParameterModel logoImage = findPrintParameter(PrintObject.COMMON, PrintParameterKey.LOGO_IMAGE);
		// A blank stored name skips the server lookup and selects nothing. Otherwise the image is
		// fetched by the stored name.
		ImageModel image = StringUtil.isBlank(logoImage.getStringValue()) ? null: modelEnviroment.getAllCaller().getBaseCaller().getImageByName(logoImage.getStringValue());
		final ImageComboBoxChooserPane imageChooser = new ImageComboBoxChooserPane(modelEnviroment);
		commonPane.add(imageChooser);
		// The selection is set before the listener is attached, so showing the stored image does
		// not write it back into the parameter.
		imageChooser.setSelectedItem(image);
		imageChooser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ImageModel sel = imageChooser.getSelectedItem();
				// Clearing the chooser stores a null name. A later open then sees a blank value
				// and selects no image.
				logoImage.setStringValue(sel == null ? null : sel.getName());
			}
		});
		
		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.logo.width")));
		PrintParameterModel logoWidth = findPrintParameter(PrintObject.COMMON, PrintParameterKey.LOGO_WIDTH);
		commonPane.add(createTextField(ClientFormUtil.getNumberString(logoWidth.getFloatValue()), "FloatValue", logoWidth));

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.logo.height")));
		PrintParameterModel logoHeight = findPrintParameter(PrintObject.COMMON, PrintParameterKey.LOGO_HEIGHT);
		commonPane.add(createTextField(ClientFormUtil.getNumberString(logoHeight.getFloatValue()), "FloatValue", logoHeight));

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.logo.position")));
		final PrintParameterModel logoPosition = findPrintParameter(PrintObject.COMMON, PrintParameterKey.LOGO_POSITION);
		final EnumComboBox<ImagePosition> logoPositionEnum = new EnumComboBox<>(ImagePosition.class, false);
		// valueOf needs the stored string to be the exact constant name. A null or unknown value
		// throws, which aborts building this tab.
		logoPositionEnum.setSelectedValue(ImagePosition.valueOf(logoPosition.getStringValue()));
		logoPositionEnum.addItemListener(new ItemListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Changing a combo box selection fires DESELECTED for the old item and SELECTED
				// for the new one. Only the new item is written, so the parameter never briefly
				// holds the previous value.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					EnumItem<ImagePosition> item = (EnumItem<ImagePosition>) e.getItem();
					// The enum name is stored, which is the form ImagePosition.valueOf reads back
					// when the dialog is opened again.
					logoPosition.setStringValue(item.getT().name());
				}
			}
		});
		commonPane.add(logoPositionEnum);
		
		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.imageInfo.fontSize")));
		PrintParameterModel imageInfoFontSize = findPrintParameter(PrintObject.COMMON, PrintParameterKey.IMAGE_INFO_FONT_SIZE);
		// Integer-valued parameters use getIntegerValue with the "IntegerValue" field name.
		// Float-valued ones use getFloatValue with "FloatValue"; each pair must be kept in step.
		commonPane.add(createTextField(ClientFormUtil.getNumberString(imageInfoFontSize.getIntegerValue()), "IntegerValue", imageInfoFontSize));

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.imageInfo.width")));
		PrintParameterModel imageInfoWidth = findPrintParameter(PrintObject.COMMON, PrintParameterKey.IMAGE_INFO_WIDTH);
		commonPane.add(createTextField(ClientFormUtil.getNumberString(imageInfoWidth.getFloatValue()), "FloatValue", imageInfoWidth));

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.imageInfo.height")));
		PrintParameterModel imageInfoHeight = findPrintParameter(PrintObject.COMMON, PrintParameterKey.IMAGE_INFO_HEIGHT);
		commonPane.add(createTextField(ClientFormUtil.getNumberString(imageInfoHeight.getFloatValue()), "FloatValue", imageInfoHeight));
		
		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.imageInfo.position")));
		final PrintParameterModel imageInfoPosition = findPrintParameter(PrintObject.COMMON, PrintParameterKey.IMAGE_INFO_POSITION);
		final EnumComboBox<ImagePosition> imageInfoPositionEnum = new EnumComboBox<>(ImagePosition.class, false);
		imageInfoPositionEnum.setSelectedValue(ImagePosition.valueOf(imageInfoPosition.getStringValue()));
		imageInfoPositionEnum.addItemListener(new ItemListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					EnumItem<ImagePosition> item = (EnumItem<ImagePosition>) e.getItem();
					imageInfoPosition.setStringValue(item.getT().name());
				}
			}
		});
		commonPane.add(imageInfoPositionEnum);

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.lineSpacing")));
		PrintParameterModel lineSpace = findPrintParameter(PrintObject.COMMON, PrintParameterKey.LINE_SPACING);
		commonPane.add(createTextField(ClientFormUtil.getNumberString(lineSpace.getIntegerValue()), "IntegerValue", lineSpace));

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.printDate")));
		final PrintContentModel printingDate = findPrintContent(PrintObject.COMMON, PrintContentKey.PRINTING_DATE);
		// Here the content model's canPrint flag is toggled directly, not through
		// ContentValueWrapper, so this row has no sort-order or length fields.
		final JCheckBox printingDateCheckBox = new JCheckBox(new AbstractAction() {
			private static final long serialVersionUID = 2081953495704398405L;

			public void actionPerformed(ActionEvent e) {
				JCheckBox b = (JCheckBox) e.getSource();
				if (b.isSelected()) {
					printingDate.setCanPrint(true);
				} else {
					printingDate.setCanPrint(false);
				}
			}
		});
		// setSelected does not fire the checkbox's action, so setting the initial state leaves the
		// model untouched.
		printingDateCheckBox.setSelected(printingDate.getCanPrint());
		commonPane.add(printingDateCheckBox);

		// An empty label pair fills one full grid row as a spacer before the server section.
		commonPane.add(new JLabel());
		commonPane.add(new JLabel());

		// A heading row whose second cell is empty, keeping the two-column count intact.
		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.server")));
		commonPane.add(new JLabel());

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.font")));
		final PrintParameterModel serverFontName = findPrintParameter(PrintObject.COMMON, PrintParameterKey.SERVER_FONT_NAME);
		// The combo box is not editable, so only names from the constant FONT_NAME_FOP list can be
		// chosen.
		final JComboBox<String> serverFontNamenComboBox = new JComboBox<String>(PeppergisConstants.FONT_NAME_FOP);
		// If the stored name is not in the list, a non-editable JComboBox keeps its current
		// selection (the first entry). Nothing is written until the user actually picks an item.
		serverFontNamenComboBox.setSelectedItem(serverFontName.getStringValue());
		serverFontNamenComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// String.valueOf turns the selected item into the stored font name; a null
					// item would become the text "null".
					serverFontName.setStringValue(String.valueOf(e.getItem()));
				}
			}
		});
		commonPane.add(serverFontNamenComboBox);

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.fontSize")));
		PrintParameterModel serverFontSize = findPrintParameter(PrintObject.COMMON, PrintParameterKey.SERVER_FONT_SIZE);
		commonPane.add(createTextField(ClientFormUtil.getNumberString(serverFontSize.getIntegerValue()), "IntegerValue", serverFontSize));

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.optimalZoom")));
		// Boolean parameters get a checkbox built by createPrintParameterCheckBox, which writes
		// setBooleanValue on every click.
		commonPane.add(createPrintParameterCheckBox(PrintObject.COMMON, PrintParameterKey.SERVER_OPTIMAL_ZOOM));
		
		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.places")));
		commonPane.add(createPrintParameterCheckBox(PrintObject.COMMON, PrintParameterKey.SERVER_PLACE_NAME));
		
		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.streets")));
		commonPane.add(createPrintParameterCheckBox(PrintObject.COMMON, PrintParameterKey.SERVER_STREET_NAME));

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.lineWidth")));
		PrintParameterModel serverLineWidth = findPrintParameter(PrintObject.COMMON, PrintParameterKey.SERVER_LINE_WIDTH);
		commonPane.add(createTextField(ClientFormUtil.getNumberString(serverLineWidth.getFloatValue()), "FloatValue", serverLineWidth));

		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.pointSize")));
		PrintParameterModel serverPointSize = findPrintParameter(PrintObject.COMMON, PrintParameterKey.SERVER_POINT_SIZE);
		commonPane.add(createTextField(ClientFormUtil.getNumberString(serverPointSize.getFloatValue()), "FloatValue", serverPointSize));

		// The label text is resolved from the enum type itself rather than from a message key.
		commonPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(PrinterInformation.LineGroupType.class)));
		final PrintParameterModel serverLineGroupType = findPrintParameter(PrintObject.COMMON, PrintParameterKey.SERVER_LINE_GROUP_TYPE);
		final EnumComboBox<PrinterInformation.LineGroupType> serverLineGroupTypeEnum = new EnumComboBox<>(PrinterInformation.LineGroupType.class, false);
		// As with the image positions, the stored string must be an exact LineGroupType constant
		// name, or valueOf throws.
		serverLineGroupTypeEnum.setSelectedValue(PrinterInformation.LineGroupType.valueOf(serverLineGroupType.getStringValue()));
		serverLineGroupTypeEnum.addItemListener(new ItemListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					EnumItem<PrinterInformation.LineGroupType> item = (EnumItem<PrinterInformation.LineGroupType>) e.getItem();
					serverLineGroupType.setStringValue(item.getT().name());
				}
			}
		});
		commonPane.add(serverLineGroupTypeEnum);

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(commonPane, 21, 2, 5, 5, 5, 5);
		// The grid is placed at NORTH of a BorderLayout panel so it keeps its preferred height at
		// the top when the viewport is taller. The scroll pane takes over when it is shorter.
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(commonPane, BorderLayout.NORTH);

		return new JScrollPane(pane);
	}

	/**
	 * Five parameter rows, a spacer and an attributes heading make 7 fixed rows, plus one row per
	 * area attribute descriptor. With 3 descriptors the grid is 10 × 2 = 20 components, which
	 * matches the count passed to makeCompactGrid.
	 */
	private JScrollPane createAreaPane() {
		JPanel areaPane = new JPanel(new SpringLayout());

		areaPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.info.position")));
		final PrintParameterModel infoPosition = findPrintParameter(PrintObject.AREA, PrintParameterKey.INFO_POSITION);
		final EnumComboBox<AreaNamePrintType> infoPositionEnum = new EnumComboBox<>(AreaNamePrintType.class, false);
		infoPositionEnum.setSelectedValue(AreaNamePrintType.valueOf(infoPosition.getStringValue()));
		infoPositionEnum.addItemListener(new ItemListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					EnumItem<AreaNamePrintType> item = (EnumItem<AreaNamePrintType>) e.getItem();
					infoPosition.setStringValue(item.getT().name());
				}
			}
		});
		areaPane.add(infoPositionEnum);

		areaPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.info.pattern")));
		PrintParameterModel infoPattern = findPrintParameter(PrintObject.AREA, PrintParameterKey.INFO_PATTERN);
		areaPane.add(createTextArea(infoPattern.getStringValue(), "StringValue", infoPattern));
		
		areaPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.special")));
		areaPane.add(createPrintParameterCheckBox(PrintObject.AREA, PrintParameterKey.SPECIAL_MESSAGE));

		areaPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.headInfo.pattern")));
		PrintParameterModel pageHeadPattern = findPrintParameter(PrintObject.AREA, PrintParameterKey.PAGE_HEAD_PATTERN);
		areaPane.add(createTextArea(pageHeadPattern.getStringValue(), "StringValue", pageHeadPattern));

		areaPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.footInfo.pattern")));
		PrintParameterModel pageFootPattern = findPrintParameter(PrintObject.AREA, PrintParameterKey.PAGE_FOOT_PATTERN);
		areaPane.add(createTextArea(pageFootPattern.getStringValue(), "StringValue", pageFootPattern));

		areaPane.add(new JLabel());
		areaPane.add(new JLabel());
		areaPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attributes")));
		areaPane.add(new JLabel());

		// Descriptors are fetched from the server each time the pane is built. The loop must add
		// exactly two components per descriptor to match the 7 + size() row count.
		Collection<AreaAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		for (AreaAttributeValueDescriptorModel descriptor : descriptors) {
			// Each label shows the descriptor key followed by its name in parentheses, for example
			// "A1 (Colour)".
			areaPane.add(new JLabel(descriptor.getKey() + " (" + descriptor.getName() + ")"));
			// The attribute wrapper is itself wrapped in ContentValueWrapper inside
			// createAttributePane. Its sort order, length and print flag are then set through the
			// reflective getter and setter names.
			areaPane.add(createAttributePane(new AreaAttributeValueDescriptorModelAttributeWrapper(descriptor)));
		}

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(areaPane, 7 + descriptors.size(), 2, 5, 5, 5, 5);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(areaPane, BorderLayout.NORTH);

		return new JScrollPane(pane);
	}

	/**
	 * Has 19 rows and no dynamic part: info position, info pattern, special message, then 16
	 * content-key rows. Adding or removing a row requires changing the fixed count passed to
	 * makeCompactGrid.
	 */
	private JScrollPane createTourPane() {
		JPanel tourPane = new JPanel(new SpringLayout());

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.info.position")));
		final PrintParameterModel infoPosition = findPrintParameter(PrintObject.TOUR, PrintParameterKey.INFO_POSITION);
		final EnumComboBox<TourInfoPrintType> infoPositionEnum = new EnumComboBox<>(TourInfoPrintType.class, false);
		infoPositionEnum.setSelectedValue(TourInfoPrintType.valueOf(infoPosition.getStringValue()));
		infoPositionEnum.addItemListener(new ItemListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					EnumItem<TourInfoPrintType> item = (EnumItem<TourInfoPrintType>) e.getItem();
					infoPosition.setStringValue(item.getT().name());
				}
			}
		});
		tourPane.add(infoPositionEnum);

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.info.pattern")));
		PrintParameterModel infoPattern = findPrintParameter(PrintObject.TOUR, PrintParameterKey.INFO_PATTERN);
		tourPane.add(createTextArea(infoPattern.getStringValue(), "StringValue", infoPattern));
		
		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.special")));
		tourPane.add(createPrintParameterCheckBox(PrintObject.TOUR, PrintParameterKey.SPECIAL_MESSAGE));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.index")));
		// For INDEX, createContentKeyPane always disables the sort-order field, even though active
		// is true; only length and the print flag stay usable.
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.INDEX, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.NAME, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.CUSTOMER, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.companyName")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.COMPANY, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.COUNTRY, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.POSTCODE, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.CITY, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.district")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.DISTRICT, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.street")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.STREET, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.HOUSE_NUMBER, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.HOUSE_NUMBER_EX, true));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.estimatedTime")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.ESTIMATED_TIME, true));
		
		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.actualTime")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.ACTUAL_TIME, true));
		
		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information")));
		// Passing false disables both sort order and length permanently. The canPrint checkbox
		// re-enables fields only when their flags are true, so only the print flag can be edited
		// for these info rows.
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.INFO, false));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.delivererInformation")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.INFO_DELIVERER, false));

		tourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.parkingInformation")));
		tourPane.add(createContentKeyPane(PrintObject.TOUR, PrintContentKey.INFO_PARKING, false));

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(tourPane, 19, 2, 5, 5, 5, 5);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(tourPane, BorderLayout.NORTH);

		return new JScrollPane(pane);
	}

	/**
	 * Has 6 rows: image info pattern, info position, info pattern, special message, POI distance
	 * and a final spacer pair. Unlike the other tabs, its text areas are wrapped in their own
	 * JScrollPane so long patterns scroll inside the cell.
	 */
	private JScrollPane createAreaTourPane() {
		JPanel areaTourPane = new JPanel(new SpringLayout());

		areaTourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.imageInfo.pattern")));
		PrintParameterModel imageInfoPattern = findPrintParameter(PrintObject.AREA_TOUR, PrintParameterKey.IMAGE_INFO_PATTERN);
		// The image info pattern belongs to the AREA_TOUR print object, unlike the image info size
		// and position on the common tab.
		areaTourPane.add(new JScrollPane(createTextArea(imageInfoPattern.getStringValue(), "StringValue", imageInfoPattern)));

		areaTourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.info.position")));
		final PrintParameterModel infoPosition = findPrintParameter(PrintObject.AREA_TOUR, PrintParameterKey.INFO_POSITION);
		final EnumComboBox<TourInfoPrintType> infoPositionEnum = new EnumComboBox<>(TourInfoPrintType.class, false);
		// Uses the same TourInfoPrintType enum as the tour tab, but reads and writes the AREA_TOUR
		// parameter, so the two tabs keep separate values.
		infoPositionEnum.setSelectedValue(TourInfoPrintType.valueOf(infoPosition.getStringValue()));
		infoPositionEnum.addItemListener(new ItemListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					EnumItem<TourInfoPrintType> item = (EnumItem<TourInfoPrintType>) e.getItem();
					infoPosition.setStringValue(item.getT().name());
				}
			}
		});
		areaTourPane.add(infoPositionEnum);

		areaTourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.info.pattern")));
		PrintParameterModel infoPattern = findPrintParameter(PrintObject.AREA_TOUR, PrintParameterKey.INFO_PATTERN);
		areaTourPane.add(new JScrollPane(createTextArea(infoPattern.getStringValue(), "StringValue", infoPattern)));
		
		areaTourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.message.special")));
		areaTourPane.add(createPrintParameterCheckBox(PrintObject.AREA_TOUR, PrintParameterKey.SPECIAL_MESSAGE));

		areaTourPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.poiMaxDistance")));
		// The local name notwithstanding, this holds the POI_MAX_DISTANCE parameter of AREA_TOUR.
		PrintParameterModel serverFontSize = findPrintParameter(PrintObject.AREA_TOUR, PrintParameterKey.POI_MAX_DISTANCE);
		// nullToEmpty shows an unset distance as an empty field, where the other numeric fields go
		// through ClientFormUtil.getNumberString.
		areaTourPane.add(createTextField(StringUtil.nullToEmpty(serverFontSize.getIntegerValue()), "IntegerValue", serverFontSize));
		// The trailing spacer pair is counted as the sixth grid row.
		areaTourPane.add(new JLabel());
		areaTourPane.add(new JLabel());

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(areaTourPane, 6, 2, 5, 5, 5, 5);

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(areaTourPane, BorderLayout.NORTH);

		return new JScrollPane(pane);
	}

	/**
	 * Has 10 parcel content rows, a spacer, the street-group heading, 5 group rows, a spacer and
	 * the attributes heading, making 19 fixed rows, plus one per parcel attribute descriptor. For
	 * example, 4 descriptors give a 23 × 2 grid.
	 */
	private JScrollPane createParcelPane() {
		JPanel parcelPane = new JPanel(new SpringLayout());

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.index")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.INDEX, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.COUNTRY, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.POSTCODE, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.CITY, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.district")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.DISTRICT, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.street")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.STREET, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.HOUSE_NUMBER, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.HOUSE_NUMBER_EX, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.DISTANCE_FROM_START, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.duration")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.DURATION_FROM_START, true));

		// The spacer pair and the heading pair each count as one row in the fixed 19.
		parcelPane.add(new JLabel());
		parcelPane.add(new JLabel());
		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.streetGroup")));
		parcelPane.add(new JLabel());

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.GROUP_COUNTRY, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.GROUP_POSTCODE, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.GROUP_CITY, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.district")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.GROUP_DISTRICT, true));

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.address")));
		parcelPane.add(createContentKeyPane(PrintObject.PARCEL, PrintContentKey.ADDRESS_GROUP, true));

		parcelPane.add(new JLabel());
		parcelPane.add(new JLabel());

		parcelPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attributes")));
		parcelPane.add(new JLabel());

		// Parcel descriptors come from the street-net caller, not from an area or subscription
		// caller.
		Collection<ParcelAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
		for (ParcelAttributeValueDescriptorModel descriptor : descriptors) {
			parcelPane.add(new JLabel(descriptor.getKey() + " (" + descriptor.getName() + ")"));
			parcelPane.add(createAttributePane(new ParcelAttributeValueDescriptorModelAttributeWrapper(descriptor)));
		}

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(parcelPane, 19 + descriptors.size(), 2, 5, 5, 5, 5);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(parcelPane, BorderLayout.NORTH);

		return new JScrollPane(pane);
	}

	/**
	 * Has 11 subscription content rows, a spacer, the address-group heading, 7 group rows, a
	 * spacer and the attributes heading, making 22 fixed rows, plus one per subscription attribute
	 * descriptor.
	 */
	private JScrollPane createSubscriptionPane() {
		JPanel subscriptionPane = new JPanel(new SpringLayout());

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.index")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.INDEX, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.CUSTOMER, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.COUNTRY, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.POSTCODE, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.CITY, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.district")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.DISTRICT, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.street")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.STREET, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.HOUSE_NUMBER, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.HOUSE_NUMBER_EX, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distance")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.DISTANCE_FROM_START, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.duration")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.DURATION_FROM_START, true));

		subscriptionPane.add(new JLabel());
		subscriptionPane.add(new JLabel());
		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.addressGroup")));
		subscriptionPane.add(new JLabel());

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.country")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.GROUP_COUNTRY, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.GROUP_POSTCODE, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.city")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.GROUP_CITY, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.district")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.GROUP_DISTRICT, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.street")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.GROUP_STREET, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.GROUP_HOUSE_NUMBER, true));

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt")));
		subscriptionPane.add(createContentKeyPane(PrintObject.SUBSCRIPTION, PrintContentKey.GROUP_HOUSE_NUMBER_EX, true));

		subscriptionPane.add(new JLabel());
		subscriptionPane.add(new JLabel());

		subscriptionPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attributes")));
		subscriptionPane.add(new JLabel());

		// Each descriptor adds one label/pane pair, matching the + descriptors.size() term in the
		// grid row count.
		Collection<SubscriptionAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller().getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
		for (SubscriptionAttributeValueDescriptorModel descriptor : descriptors) {
			subscriptionPane.add(new JLabel(descriptor.getKey() + " (" + descriptor.getName() + ")"));
			subscriptionPane.add(createAttributePane(new SubscriptionAttributeValueDescriptorModelAttributeWrapper(descriptor)));
		}

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(subscriptionPane, 22 + descriptors.size(), 2, 5, 5, 5, 5);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(subscriptionPane, BorderLayout.NORTH);

		return new JScrollPane(pane);
	}

	/**
	 * Scans every content model without stopping early, so if two models share the same object and
	 * key, the last one wins. Returns null when nothing matches. Callers call methods on the
	 * result right away, so every pair requested in this dialog must exist in the fetched set.
	 */
	private PrintContentModel findPrintContent(PrintObject printObject, PrintContentKey key) {
		PrintContentModel found = null;
		for (PrintContentModel content : models.getElement1()) {
			if (content.getPrintObject().equals(printObject) && content.getKey().equals(key)) {
				found = content;
			}
		}
		return found;
	}

	/**
	 * The same linear scan over the parameter models: the last match wins and null means not
	 * found. Every caller then dereferences the result immediately.
	 */
	private PrintParameterModel findPrintParameter(PrintObject printObject, PrintParameterKey key) {
		PrintParameterModel found = null;
		for (PrintParameterModel parameter : models.getElement2()) {
			if (parameter.getPrintObject().equals(printObject) && parameter.getKey().equals(key)) {
				found = parameter;
			}
		}
		return found;
	}

	/**
	 * The field is 30 columns wide and editable. The model goes into a Holder together with a
	 * field name that must match the getter used for the initial text, such as "FloatValue" for
	 * getFloatValue.
	 */
	private JTextField createTextField(String text, String fieldName, Model m) {
		return ClientSwingUtil.createParameterTextField(30, text, true, fieldName, new Holder(m), this);
	}

	/**
	 * A 5-row, 30-column editable area, built the same way as the text fields but for multi-line
	 * string parameters.
	 */
	private JTextArea createTextArea(String text, String fieldName, Model m) {
		return ClientSwingUtil.createParameterTextArea(5, 30, text, true, fieldName, new Holder<Model>(m), this);
	}

	/**
	 * Finds the boolean parameter once and captures it in the action. Each click copies the
	 * checkbox state into setBooleanValue.
	 */
	private Component createPrintParameterCheckBox(PrintObject printObject, PrintParameterKey key) {
		final PrintParameterModel parameter = findPrintParameter(printObject, key);
		JCheckBox checkBox = new JCheckBox(new AbstractAction() {
			private static final long serialVersionUID = -8809764428744724832L;

			public void actionPerformed(ActionEvent e) {
				JCheckBox b = (JCheckBox) e.getSource();
				if (b.isSelected()) {
					parameter.setBooleanValue(true);
				} else {
					parameter.setBooleanValue(false);
				}
			}
		});
		// The initial state comes from the parameter. setSelected does not trigger the action, so
		// opening the dialog does not write the value back.
		checkBox.setSelected(parameter.getBooleanValue());
		return checkBox;
	}

	/**
	 * Sort order and length follow active, except that INDEX always has sort order disabled. For
	 * example, INDEX with active = true gives sort order off and length on, while INFO with active
	 * = false gives both off.
	 */
	private JPanel createContentKeyPane(PrintObject printObject, PrintContentKey key, boolean active) {
		PrintContentModel content = findPrintContent(printObject, key);
		return createContentValuePane(new ContentValueWrapper(content), key == PrintContentKey.INDEX ? false : active, active);
	}

	/**
	 * TEXT attributes get neither sort order nor length; every other attribute type gets both.
	 * Either way the print flag checkbox stays usable.
	 */
	private JPanel createAttributePane(AttributeValueDescriptorModel<? extends Model, ? extends Model> descriptorWrapper) {
		AttributeValueType attributeValueType = descriptorWrapper.getAttributeValueType();

		return createContentValuePane(new ContentValueWrapper(descriptorWrapper), attributeValueType == AttributeValueType.TEXT ? false : true, attributeValueType == AttributeValueType.TEXT ? false : true);
	}

	/**
	 * Builds a row of sort-order field, length field and print checkbox for one wrapped target.
	 * The two flags give an upper bound: a field is enabled only when its flag is true and the
	 * target is marked printable.
	 */
	private JPanel createContentValuePane(final ContentValueWrapper wrapper, final boolean sortOrderActive, final boolean lengthActive) {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.attribute.print.sortorder")));
		final NumberFormatter formatterSortOrder = new NumberFormatter();
		// Sort order has a minimum of 1 and no maximum, so 0 or negative input is never committed.
		formatterSortOrder.setMinimum(new Integer(1));
		// Committing on each valid edit keeps getValue() current while the user types, which the
		// focus-lost handler depends on.
		formatterSortOrder.setCommitsOnValidEdit(true);
		final JFormattedTextField printSortOrder = new JFormattedTextField(formatterSortOrder) {
			private static final long serialVersionUID = 4425106041696245595L;

			protected void processFocusEvent(FocusEvent e) {
				// Temporary focus losses, such as switching to another window, return without
				// reaching super. No write to the wrapper happens for them.
				if (e.isTemporary()) {
					return;
				}
				if (e.getID() == FocusEvent.FOCUS_LOST) {
					// An emptied field is set to null, so clearing the text clears the target's
					// sort order rather than keeping the old number.
					if (this.getText() == null || this.getText().isEmpty()) {
						this.setValue(null);
					}
					try {
						// getValue() is the last committed value, not necessarily the visible
						// text. A reflective failure, including a null passed to a primitive
						// setter parameter, is only logged.
						wrapper.setPrintSortOrder((Integer) this.getValue());
					} catch (Exception e1) {
						LOGGER.error("", e1);
					}
				}
				// super runs after the write so that the normal focus handling, including the
				// formatter's commit or revert of the text, still takes place.
				super.processFocusEvent(e);
			}
		};
		printSortOrder.setPreferredSize(new Dimension(100, 20));
		pane.add(printSortOrder);
		// A disabled field cannot gain focus, so its focus handler never writes to the wrapper.
		if (!sortOrderActive) {
			printSortOrder.setEnabled(false);
		}

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.attribute.print.length")));
		final NumberFormatter formatterLength = new NumberFormatter();
		// Length is limited to 1..150. Typing "200" commits 2, then 20, then rejects 200 as out of
		// range, so 20 is the value written on focus loss.
		formatterLength.setMaximum(new Integer(150));
		formatterLength.setMinimum(new Integer(1));
		formatterLength.setCommitsOnValidEdit(true);
		final JFormattedTextField printLength = new JFormattedTextField(formatterLength) {
			private static final long serialVersionUID = -9126134096455973541L;

			protected void processFocusEvent(FocusEvent e) {
				if (e.isTemporary()) {
					return;
				}
				if (e.getID() == FocusEvent.FOCUS_LOST) {
					if (this.getText() == null || this.getText().isEmpty()) {
						this.setValue(null);
					}
					try {
						// Follows the same path as sort order: empty text becomes null, and the
						// last committed Integer is sent to setPrintLength by reflection.
						wrapper.setPrintLength((Integer) this.getValue());
					} catch (Exception e1) {
						LOGGER.error("", e1);
					}
				}
				super.processFocusEvent(e);
			}
		};
		printLength.setPreferredSize(new Dimension(100, 20));
		pane.add(printLength);
		if (!lengthActive) {
			printLength.setEnabled(false);
		}

		// The checkbox stores the print flag and also enables or disables the two fields. Any
		// exception from the reflective setter is logged, and the field states are then left
		// unchanged.
		JCheckBox canPrint = new JCheckBox(new AbstractAction() {
			private static final long serialVersionUID = -728503236409660178L;

			public void actionPerformed(ActionEvent e) {
				JCheckBox b = (JCheckBox) e.getSource();
				try {
					if (b.isSelected()) {
						wrapper.setCanPrint(true);
						// Re-enabling respects the flags passed in, so a field disabled for INDEX,
						// info rows or TEXT attributes stays disabled.
						if (sortOrderActive) {
							printSortOrder.setEnabled(true);
						}
						if (lengthActive) {
							printLength.setEnabled(true);
						}
					} else {
						wrapper.setCanPrint(false);
						// Unchecking disables both fields whatever the flags are, which also stops
						// further focus-lost writes from them.
						printSortOrder.setEnabled(false);
						printLength.setEnabled(false);
					}
				} catch (Exception e1) {
					LOGGER.error("", e1);
				}
			}
		});
		pane.add(canPrint);

		// Initial values are loaded after all components exist. The setters of the formatted
		// fields do not go through the focus handler, so nothing is written back.
		try {
			printSortOrder.setValue(wrapper.getPrintSortOrder());
			printLength.setValue(wrapper.getPrintLength());
			// A null print flag is treated as not printable.
			boolean b = wrapper.getCanPrint() == null ? false : wrapper.getCanPrint().booleanValue();
			canPrint.setSelected(b);
			// setSelected does not fire the checkbox action, so the disabled state for a
			// non-printable target has to be applied here by hand.
			if (!b) {
				printSortOrder.setEnabled(false);
				printLength.setEnabled(false);
			}
		} catch (Exception e) {
			LOGGER.error("", e);
		}

		return pane;
	}

	/**
	 * The button is labelled from the "messages.default.ok" key. Closing depends on the stored
	 * transaction passing validation.
	 */
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 2282804022148846503L;

			public void actionPerformed(ActionEvent e) {
				// The global flag is raised before storing, so it stays set even when validation
				// then fails.
				ModelEnviroment.printPropertiesDirty = true;
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// Closes the undo manager's current transaction, labelled with the same message as
				// the dialog title.
				undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.configuration"));
				try {
					undoManager.storeTransactions();
					// The dialog disposes only after storing succeeds. On ValidateException the
					// undo manager handles the error and the dialog stays open.
					dispose();
				} catch (ValidateException ex) {
					undoManager.handleValidateException(ex);
				}
			}
		};
	}

	/**
	 * Overrides the plain dispose action so that pending changes are undone first.
	 */
	protected Action getCancelAction() {
		return new DialogDisposeAction(this) {
			private static final long serialVersionUID = 370336883779263625L;

			public void actionPerformed(ActionEvent e) {
				// rollback
				UndoManager undoManager = modelEnviroment.getUndoManager();
				// Rollback runs only when the current transaction has changes; an unchanged dialog
				// just closes.
				if (undoManager.hasCurrentTransactionChanges()) {
					undoManager.rollbackTransaction();
				}
				// Disposes in both cases, whether or not a rollback was needed.
				dispose();
			}
		};
	}

	/**
	 * Gives createContentValuePane one way to read and write canPrint, printSortOrder and
	 * printLength on either a PrintContentModel or an attribute descriptor wrapper. It looks up
	 * public methods by name at run time, so any object with matching getters and setters works.
	 */
	private class ContentValueWrapper {

		/**
		 * The target is either a content model or an attribute wrapper. It is never replaced after
		 * construction.
		 */
		private Object o;

		private ContentValueWrapper(Object o) {
			this.o = o;
		}

		/**
		 * The cast works whether the getter returns Boolean or boolean, because invoke boxes
		 * primitive results. A missing method throws NoSuchMethodException to the caller.
		 */
		private Boolean getCanPrint() throws Exception {
			Method getMethod = o.getClass().getMethod("getCanPrint");
			return (Boolean) getMethod.invoke(o);
		}

		private void setCanPrint(Boolean canPrint) throws Exception {
			// The setter is looked up with the getter's return type as its parameter type, so a
			// Boolean getter paired with a boolean setter would not be found.
			Method getMethod = o.getClass().getMethod("getCanPrint");
			Method setMethod = o.getClass().getMethod("setCanPrint", getMethod.getReturnType());
			setMethod.invoke(o, canPrint);
		}

		private Integer getPrintSortOrder() throws Exception {
			// Reads the sort order reflectively. A null result means no sort order is stored, and
			// the formatted field then shows empty text.
			Method getMethod = o.getClass().getMethod("getPrintSortOrder");
			return (Integer) getMethod.invoke(o);
		}

		private void setPrintSortOrder(Integer sortOrder) throws Exception {
			Method getMethod = o.getClass().getMethod("getPrintSortOrder");
			// Uses the same getter-type lookup as setCanPrint. Passing null to a setter whose
			// parameter is a primitive int makes invoke throw IllegalArgumentException.
			Method setMethod = o.getClass().getMethod("setPrintSortOrder", getMethod.getReturnType());
			setMethod.invoke(o, sortOrder);
		}

		private Integer getPrintLength() throws Exception {
			// Reads the length reflectively. The Integer cast relies on the getter returning an
			// integer type.
			Method getMethod = o.getClass().getMethod("getPrintLength");
			return (Integer) getMethod.invoke(o);
		}

		private void setPrintLength(Integer printLength) throws Exception {
			Method getMethod = o.getClass().getMethod("getPrintLength");
			// Uses the same lookup rule as the other setters: the setter's parameter type must
			// equal getPrintLength's return type.
			Method setMethod = o.getClass().getMethod("setPrintLength", getMethod.getReturnType());
			setMethod.invoke(o, printLength);
		}
	}
}
