/*
 * Provides an abstract Swing panel for editing one distribution order: a labelled block of input
 * fields on top and a read-only table of the order's status history below. setValue copies a
 * DistributionOrderModel into the fields (or resets them through clear when given null), and
 * adaptValuesToModel writes the fields back into a model. The agency combo box keeps a fixed index
 * layout that refreshAgency, the agency item listener, isAgencyActive and close all depend on, and
 * that index also restricts which price types can be chosen. Changes to format, product, layer,
 * delivery date and counting type are passed to the DistributionOrderDialogSettingsRefresher, and
 * subclasses receive the service-provider checkbox changes through an abstract hook.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.base;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialogSettingsRefresher;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.PriceListener;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses supply the service-provider hook and the area-related hooks; all widgets are created
 * in the constructor, so every public method may be called right after construction.
 */
public abstract class DistributionOrderBasePane extends JPanel implements
		EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = -4525870622450205919L;

	/**
	 * Passed as the column count of each JTextField, which only sets the preferred width; it does
	 * not limit how much text can be typed.
	 */
	private static final int TEXT_ROW_COUNT = 20;

	private JTextField orderNumber;
	private JTextField invoiceGroup;
	private AbstractModelComboBox<DistributionOrderProjectModel> project;
	private CalendarDatePicker deliveryDate;
	private JTextField creationTime;
	private JCheckBox serviceProviderActive;
	private JComboBox<Holder<CustomerModel>> agencies;
	private ModelEnviroment modelEnviroment;
	/**
	 * Read by the agency item listener and by refreshAgency, so setEditable assigns it before it
	 * changes any widget that could fire that listener.
	 */
	private boolean editable = true;
	private AbstractModelComboBox<DistributionOrderFormatModel> format;
	private AbstractModelComboBox<DistributionOrderProductModel> product;
	private AreaLayerComboBox layer;
	/**
	 * The full list of layers that can be selected, fetched once; refreshCustomer narrows the
	 * layer box from this list and never changes the list itself.
	 */
	private List<AreaLayerModel> layersToSelect;
	private JFormattedTextField weight;
	private JCheckBox agencyDiscount;
	private EnumComboBox<DistributionOrderPriceType> distributionOrderPriceType;
	private boolean areaLock = false;
	private Collection<AreaLayerModel> sourceLayers;
	private JTable distributionOrderStatusObjectTable;
	private EnumComboBox<DistributionOrderCountingType> countingType;
	private JTextField name;
	private DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher;
	private JCheckBox isForQualityCheck;
	private JTextField receiptNumber;
	private JTextField theme;
	/**
	 * Makes refreshAgency choose its initial selection on the first call only; later calls keep
	 * whatever index the user picked.
	 */
	private boolean firstAgencyRefresh = true;
	/**
	 * When true, the first refreshAgency call selects the null entry at index 0, so close rejects
	 * the dialog until an agency entry is chosen.
	 */
	private boolean initAgency;

	private JTextField qualityName;

	/**
	 * The fields must be assigned before buildLayout, because createOrderPanel reads
	 * modelEnviroment and sourceLayers, and its listeners call
	 * distributionOrderDialogSettingsRefresher.
	 */
	public DistributionOrderBasePane(
			ModelEnviroment modelEnviroment,
			Collection<AreaLayerModel> sourceLayers,
			DistributionOrderDialogSettingsRefresher distributionOrderDialogSettingsRefresher,
			boolean initAgency) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.sourceLayers = sourceLayers;
		this.distributionOrderDialogSettingsRefresher = distributionOrderDialogSettingsRefresher;
		this.initAgency = initAgency;
		buildLayout();
	}

	private void buildLayout() {
		JPanel orderPanel = createOrderPanel(sourceLayers);
		add(orderPanel, BorderLayout.NORTH);

		// The table's model is later replaced in content by refreshStatus, which casts it back to
		// DistributionOrderStatusObjectTableModel, so the table must keep this model type.
		distributionOrderStatusObjectTable = createStatusTable();

		add(new JScrollPane(distributionOrderStatusObjectTable),
				BorderLayout.CENTER);
	}

	private JTable createStatusTable() {
		JTable table = new JTable(new DistributionOrderStatusObjectTableModel());
		// Fixed column order keeps the status columns in the position the table model defines.
		table.getTableHeader().setReorderingAllowed(false);
		return table;
	}

	private JPanel createOrderPanel(Collection<AreaLayerModel> sourceLayers) {
		JPanel orderPanel1 = new JPanel(new BorderLayout());
		JPanel orderPanel2 = new JPanel(new BorderLayout());

		orderNumber = new JTextField(TEXT_ROW_COUNT);
		orderNumber.setEditable(false);

		receiptNumber = new JTextField(TEXT_ROW_COUNT);
		theme = new JTextField(TEXT_ROW_COUNT);
		qualityName = new JTextField(TEXT_ROW_COUNT);

		name = new JTextField(TEXT_ROW_COUNT);

		deliveryDate = new CalendarDatePicker(null, null, null);

		project = new AbstractModelComboBox<DistributionOrderProjectModel>(
				Collections.<DistributionOrderProjectModel> emptyList(), true) {

			private static final long serialVersionUID = 7626733611225766151L;

			@Override
			protected String getStringRepresentation(
					DistributionOrderProjectModel t) {
				// Each part is trimmed, the parts are joined with a space, and the result is
				// trimmed again, so an empty project number leaves no leading space: number " P7 "
				// and name "North" give "P7 North", while number "" and name "North" give "North".
				return (t.getProjectNumber().trim() + " " + t.getName().trim())
						.trim();
			}
		};
		project.setEditable(false);

		invoiceGroup = new JTextField(TEXT_ROW_COUNT);
		invoiceGroup.setEditable(false);

		final PlainDocument invoiceGroupDocument = (PlainDocument) invoiceGroup
				.getDocument();
		// Restricts the invoice group to letters and digits with at most 8 characters in total;
		// both typed and pasted text pass through this filter.
		invoiceGroupDocument.setDocumentFilter(new DocumentFilter() {

			@Override
			public void insertString(FilterBypass fb, int offset,
					String string, AttributeSet attr)
					throws BadLocationException {
				// The inserted text is cleaned first and then cut to the room that is left: with
				// "AB12C" (5 chars) already present, inserting "x-y-z9" becomes "xyz9" and is cut
				// to "xyz". If nothing survives, the insert is skipped entirely.
				String transformed = removeUnallowedChars(string);
				String text = invoiceGroupDocument.getText(0,
						invoiceGroupDocument.getLength());
				transformed = transformed.substring(0, Math.min(
						transformed.length(), Math.max(0, 8 - text.length())));
				if (transformed.length() > 0) {
					super.insertString(fb, offset, transformed.toString(), attr);
				}
			}

			// Character.isDigit and isLetter accept any Unicode letter or digit, not only ASCII,
			// so accented letters are kept.
			public String removeUnallowedChars(String string) {
				StringBuilder transformed = new StringBuilder();
				for (int i = 0; i < string.length(); i++) {
					char ch = string.charAt(i);
					if (Character.isDigit(ch) || Character.isLetter(ch)) {
						transformed.append(ch);
					}
				}
				return transformed.toString();
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length,
					String text, AttributeSet attrs)
					throws BadLocationException {
				// Replacement removes length characters before inserting, so the room is counted
				// against the text that remains, not the full current text.
				String transformed = removeUnallowedChars(text);
				String currentText = invoiceGroupDocument.getText(0,
						invoiceGroupDocument.getLength());

				// the text which will left if we remove the chars
				int nLength = currentText.length() - length;

				// Example: with 8 characters present and 2 selected, replacing them with "ABCD"
				// leaves room for 8 - 6 = 2, so "AB" is inserted. super.replace is still called
				// when the result is empty, so selecting text and typing a disallowed character
				// still deletes the selection.
				transformed = transformed.substring(0, Math.min(
						transformed.length(), Math.max(0, 8 - nLength)));

				super.replace(fb, offset, length, transformed, attrs);
			}
		});

		creationTime = new JTextField(TEXT_ROW_COUNT);
		creationTime.setEditable(false);

		format = new AbstractModelComboBox<DistributionOrderFormatModel>(true) {

			private static final long serialVersionUID = 2910244995423367352L;

			@Override
			protected String getStringRepresentation(
					DistributionOrderFormatModel t) {
				return t.getFormatName();
			}
		};
		// Filled with every format right away, so the preferred width measured below reflects the
		// longest format name.
		format.setModels(modelEnviroment.getAllCaller()
				.getDistributionOrderCaller().getAllDistributionOrderFormats());

		product = new AbstractModelComboBox<DistributionOrderProductModel>(true) {

			private static final long serialVersionUID = 4843678990712402562L;

			@Override
			protected String getStringRepresentation(
					DistributionOrderProductModel t) {
				return t.getName();
			}
		};
		// Every product is loaded only so the width can be measured; the list is emptied again
		// after sizing.
		product.setModels(modelEnviroment.getAllCaller()
				.getDistributionOrderCaller()
				.getAllDistributionOrderProducts());

		// resize format & product combobox consistent
		Dimension formatDim = format.getPreferredSize();
		Dimension productDim = product.getPreferredSize();

		// Both boxes get the same width, the larger of the two plus 20 percent: preferred widths
		// 100 and 140 give round(140 * 1.2) = 168 for both.
		int maxWidth = PrimitiveUtil.max(formatDim.width, productDim.width);
		maxWidth = Math.round(maxWidth * 1.2f);

		format.setPreferredSize(new Dimension(maxWidth, formatDim.height));
		product.setPreferredSize(new Dimension(maxWidth, productDim.height));

		// After this the product box keeps the width of the longest product but starts with no
		// entries, so the selection below only runs if something has filled it in the meantime.
		product.setModels(Collections.<DistributionOrderProductModel> emptyList());

		if (product.getModel().getSize() > 0) {
			product.setSelectedIndex(0);
		}

		serviceProviderActive = new JCheckBox();

		// Fixed layout the rest of the class relies on: index 0 is a null entry shown as "--",
		// index 1 is a Holder without an element meaning no agency, and index 2, present only when
		// refreshAgency adds it, holds an actual agency.
		agencies = new JComboBox<>(
				new DefaultComboBoxModel<>(
						new Vector<Holder<CustomerModel>>(Arrays.asList(null,
								new Holder<CustomerModel>()))));

		// the default renderer displays the text built below
		final ListCellRenderer agencyRenderer = agencies.getRenderer();
		agencies.setRenderer(new ListCellRenderer<Holder<CustomerModel>>() {
			@Override
			public Component getListCellRendererComponent(
					JList<? extends Holder<CustomerModel>> list,
					Holder<CustomerModel> value, int index,
					boolean isSelected, boolean cellHasFocus) {
				String s;
				if (value == null) {
					s = "--";
				} else {
					CustomerModel agency = value.getElement();
					if (agency == null) {
						s = ModelEnviroment
								.getMessageResolver()
								.resolveMessage(
										"messages.default.none.female");
					} else {
						s = CustomerModelUtil.getCustomerStringRepresentation(agency);
					}
				}

				return agencyRenderer.getListCellRendererComponent(list, s,
						index, isSelected, cellHasFocus);
			}
		});

		// Only layers of these four generation types can be chosen for an order.
		layersToSelect = new ArrayList<AreaLayerModel>(
				modelEnviroment.getAllCaller().getAreaCaller()
						.getAreaLayersForType(
								new AreaObjectGenInfoDiscriminator[] {
										AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
										AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
										AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL,
										AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND }));

		layer = new AreaLayerComboBox(layersToSelect, false);

		distributionOrderPriceType = new EnumComboBox<DistributionOrderPriceType>(
				DistributionOrderPriceType.class, false);

		countingType = new EnumComboBox<DistributionOrderCountingType>(
				DistributionOrderCountingType.class, false,
				Arrays.asList(DistributionOrderCountingType.values()));

		countingType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; only the latter triggers the tree refresh, so it runs
				// once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					refreshTrees();
				}
			}
		});

		// Converts between the Integer weight and its text. sValue is shared by format and parse,
		// so text that cannot be read falls back to the last value that was shown or parsed.
		weight = new JFormattedTextField(new Format() {

			private static final long serialVersionUID = -1788423958703018125L;

			private Integer sValue;

			@Override
			public StringBuffer format(Object obj, StringBuffer toAppendTo,
					FieldPosition pos) {
				Integer value = (Integer) obj;
				sValue = value;
				toAppendTo.append(value);
				return toAppendTo;
			}

			@Override
			public Object parseObject(String source, ParsePosition pos) {
				// Dots are removed and one trailing g or G is stripped before parsing: "1.250 g"
				// becomes "1250 g", then "1250", giving 1250. Because the position is moved to the
				// end, the whole text always counts as consumed.
				String sub = source.substring(pos.getIndex());
				sub = sub.replace(".", "").trim();
				pos.setIndex(source.length());
				if (sub.length() > 0) {
					if (Character.toLowerCase(sub.charAt(sub.length()
							- 1)) == 'g') {
						sub = sub.substring(0, sub.length() - 1).trim();
					}
				}
				// If the number cannot be parsed (for example "abc"), the exception is swallowed
				// and the previous sValue is returned instead, so the field keeps its old value.
				try {
					Integer value = Integer.valueOf(sub);
					sValue = value;
				} catch (Exception ex) {
					// ignore
				}

				return sValue;
			}
		});
		weight.setColumns(10);
		weight.setHorizontalAlignment(JTextField.RIGHT);

		JPanel weightPanel = new JPanel(new BorderLayout());
		weightPanel.add(weight, BorderLayout.CENTER);
		// The unit sits outside the editable field, which is why parseObject accepts a typed
		// trailing g but does not require it.
		weightPanel.add(new JLabel("g"), BorderLayout.EAST);

		agencyDiscount = new JCheckBox();

		agencies.setEnabled(editable);
		// No state check, so this runs for both the DESELECTED and the SELECTED event of a change;
		// it always reads the current selection, so both runs leave the same result.
		agencies.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				Holder<CustomerModel> selectedAgencyHolder = (Holder<CustomerModel>) agencies
						.getSelectedItem();

				// Only a real agency at index 2 (Holder with an element) while the pane is
				// editable enables the discount and locks the price type; otherwise the discount
				// is cleared and the price type can be chosen.
				final boolean enabled = editable
						&& selectedAgencyHolder != null
						&& selectedAgencyHolder.getElement() != null;
				agencyDiscount.setEnabled(enabled);
				if (enabled) {
					distributionOrderPriceType.setEnabled(false);
					agencyDiscount.setEnabled(true);
				} else {
					agencyDiscount.setSelected(false);
					distributionOrderPriceType.setEnabled(true);
					agencyDiscount.setEnabled(false);
				}

				distributionOrderPriceType
						.setSelectedValue(DistributionOrderPriceType.AGENCY);
				// The null entry allows every price type, the empty holder allows BASE and
				// LOCATION, and a real agency allows only AGENCY; refreshAgency applies the same
				// mapping by index.
				if (selectedAgencyHolder == null) {
					distributionOrderPriceType.setElements(false, true,
							Arrays.asList(DistributionOrderPriceType.values()));
				} else {
					CustomerModel selectedAgency = selectedAgencyHolder
							.getElement();
					if (selectedAgency == null) {
						distributionOrderPriceType
								.setElements(
										false,
										true,
										Arrays.asList(
												DistributionOrderPriceType.BASE,
												DistributionOrderPriceType.LOCATION));
					} else {
						distributionOrderPriceType.setElements(false, true,
								Arrays.asList(DistributionOrderPriceType.AGENCY));
					}
				}
			}
		});

		isForQualityCheck = new JCheckBox();

		// erzeuge die Panel mit den Eingabefeldern
		WidthUnifier componentWidthUnifier = new WidthUnifier();
		WidthUnifier labelWidthUnifier = new WidthUnifier();

		// These are positions in the two arrays below (index 2 is the name field, index 5 the
		// delivery date) and must be updated if entries are inserted before them; they are final
		// locals so they can be used as switch case labels.
		final int nameIndex = 2;
		final int deliveryDateIndex = 5;
		SwingUtils.LabelModifier labelModifier = new SwingUtils.LabelModifier() {
			@Override
			public void modifyLabel(JLabel label, int index) {
				switch (index) {
				case nameIndex:
					// Marks the name label with an asterisk.
					label.setText(label.getText() + "*");
					break;
				case deliveryDateIndex:
					// Renders the delivery date label bold, 1.3 times larger and in dark orange.
					Font font = label.getFont();
					font = font
							.deriveFont(Font.BOLD).deriveFont(font.getSize() * 1.3f);
					label.setFont(font);
					label.setForeground(Color.ORANGE.darker());
					break;
				default:
					break;
				}
			}
		};
		// The key array and the component array are matched by position, so each label key must
		// stay at the same index as its component; the last pair is an empty label with no key.
		Tupel<JPanel, JLabel[]> blockPanel = SwingUtils.buildBlockPanel(
				new String[] { "messages.default.processNumber",
						"messages.distributionOrder.receiptNumber",
						"messages.default.object",
						"messages.distributionorder.theme",
						"messages.area.layer",
						"messages.distributionOrder.deliveryDate",
						"messages.default.project",
						"messages.distributionOrder.invoiceGroup",
						"messages.default.creationDate",
						"messages.distributionOrder.format",
						"messages.default.product",
						"messages.agency.agency",
						"messages.distributionOrder.aeDiscount",
						"messages.distributionorder.serviceProviderRelation",
						DistributionOrderPriceType.class.getName(),
						DistributionOrderCountingType.class.getName(),
						"messages.distributionOrder.weightInGramm",
						"messages.distributionOrder.isForQualityCheck",
						"messages.distributionorder.qualityname", null },
				new Component[] { orderNumber, receiptNumber, name, theme,
						layer, deliveryDate, project, invoiceGroup,
						creationTime, format, product, agencies,
						agencyDiscount, serviceProviderActive,
						distributionOrderPriceType, countingType, weightPanel,
						isForQualityCheck, qualityName, new JLabel() },
				ModelEnviroment.getMessageResolver(), 5, 10, 10, 5,
				labelWidthUnifier, componentWidthUnifier, false, null,
				labelModifier, nameIndex);

		componentWidthUnifier.unifyWidth();
		labelWidthUnifier.unifyWidth();

		orderPanel2.add(blockPanel.getElement1(), BorderLayout.WEST);

		orderPanel1.add(orderPanel2, BorderLayout.NORTH);

		ActionListener refreshValueActionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Forwards the widget that fired the event so the refresher can tell which setting
				// changed; a null event is passed on as null.
				distributionOrderDialogSettingsRefresher.refresh(e == null ? null : e.getSource());
			}
		};

		product.addActionListener(refreshValueActionListener);
		deliveryDate
				.addDateSelectionListener(new CalendarGui.DateSelectionListener() {

					@Override
					public void dateChanged(
							CalendarGui.DateSelectionChangedEvent e) {
						// The date picker passes itself as the source, matching the action
						// listener, which passes e.getSource().
						distributionOrderDialogSettingsRefresher
								.refresh(deliveryDate);
					}
				});

		format.addActionListener(refreshValueActionListener);
		layer.addActionListener(refreshValueActionListener);

		serviceProviderActive.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes the new checkbox state to the subclass on every click.
				serviceProviderActiverChanged(serviceProviderActive
						.isSelected());
			}
		});

		return orderPanel1;
	}

	protected abstract void serviceProviderActiverChanged(boolean b);

	public void setAreaLock(boolean b) {
		areaLock = b;
	}

	protected abstract void doAdditionalActionsAfterDateOrProductChanged();

	protected abstract void removeMarkSet(Collection<AreaObjectModel> areas)
			throws TooManyAreasToDistributionOrderException;

	@Override
	public void setEditable(boolean b) {
		// The flag is stored first because selecting or enabling widgets can fire the agency
		// listener, which reads it. orderNumber and creationTime are never touched here, so they
		// stay read-only.
		editable = b;
		project.setEnabled(b);
		deliveryDate.setEditable(b);

		format.setEnabled(b);
		product.setEnabled(b);

		invoiceGroup.setEditable(b);
		serviceProviderActive.setEnabled(b);

		distributionOrderPriceType.setEnabled(b);
		countingType.setEnabled(b);

		weight.setEditable(b);

		// This value is overwritten below: in the end the discount is enabled only when the pane
		// is editable and a real agency is selected.
		agencyDiscount.setEnabled(b);

		layer.setEnabled(b);

		name.setEditable(b);
		isForQualityCheck.setEnabled(b);

		agencies.setEnabled(b);

		boolean agencyEnabled = false;
		if (b) {
			Holder<CustomerModel> selected = (Holder<CustomerModel>) agencies
					.getSelectedItem();
			agencyEnabled = selected!= null && selected.getElement() != null;
		}
		agencyDiscount.setEnabled(agencyEnabled);

		receiptNumber.setEditable(b);
		theme.setEditable(b);
		qualityName.setEditable(b);
	}

	@Override
	public void clear() {
		// Raised for the whole reset and lowered only at the end.
		areaLock = true;
		if (project.getModel().getSize() > 0) {
			project.setSelectedIndex(0);
		}

		deliveryDate.setValue(new Date());

		if (format.getModel().getSize() > 0) {
			format.setSelectedIndex(0);
		}

		if (product.getModel().getSize() > 0) {
			product.setSelectedIndex(0);
		}

		// preselect the agency
		if (agencies.getModel().getSize() > 0) {
			// Selecting the null entry fires the agency listener, which rebuilds the price type
			// list with every value; the price type is therefore reset only after this step, or
			// its selection would be replaced.
			agencies.setSelectedIndex(0);
		}

		agencyDiscount.setSelected(false);
		agencyDiscount.setEnabled(false);

		orderNumber.setText("");
		creationTime.setText("");

		serviceProviderActive.setSelected(false);

		if (distributionOrderPriceType.getModel().getSize() > 0) {
			distributionOrderPriceType.setSelectedIndex(0);
		}

		// Not guarded by a size check, because the counting type box was built with every enum
		// value.
		countingType.setSelectedIndex(0);

		weight.setValue(0);

		agencyDiscount.setSelected(false);

		name.setText("");
		isForQualityCheck.setSelected(false);

		receiptNumber.setText("");
		theme.setText("");
		qualityName.setText("");

		invoiceGroup.setText("");

		areaLock = false;
	}

	@Override
	public void setValue(DistributionOrderModel t) {
		// A null model is treated as a request to reset the form.
		if (t == null) {
			clear();
		} else {

			// The caller's lock state is saved and restored at the end, so a caller that has
			// already locked areas stays locked after this returns.
			final boolean preAreaLock = areaLock;

			areaLock = true;

			// Format and product are added to their lists when missing, so an order whose format
			// or product is not currently loaded still shows it.
			format.setSelectedValueWithAddIfNecessary(t.getFormat());

			product.setSelectedValueWithAddIfNecessary(t.getProduct());

			Date deliveryDate = t.getDeliveryDate();
			// A missing delivery date is shown as today, and a missing creation date below is also
			// shown as today; adaptValuesToModel later writes the picker's date back.
			this.deliveryDate.setValue(deliveryDate == null ? new Date()
					: deliveryDate);

			orderNumber.setText(t.getOrderNumber());
			name.setText(StringUtil.nullToEmpty(t.getName()));

			Date creationDate = t.getCreationDate();
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			creationTime.setText(sdf.format(creationDate == null ? new Date()
					: creationDate));

			// The project list is rebuilt from the customer's project relations, which must happen
			// before the project selection below because setModels replaces the entries.
			CustomerModel customer = t.getCustomer();
			if (customer == null) {
				project.setModels(Collections
						.<DistributionOrderProjectModel> emptyList());
			} else {
				List<DistributionOrderProjectModel> projects = new ArrayList<DistributionOrderProjectModel>(
						customer.countDistributionOrderProjectCustomerRelations());
				customer.iterableDistributionOrderProjectCustomerRelations()
						.forEach(r -> projects.add(r.getProject()));

				project.setModels(projects);

			}

			DistributionOrderProjectModel distributionProject = t
					.getDistributionProject();
			// An order without a project falls back to the first available project, if there is
			// one.
			if (distributionProject == null) {
				if (project.getModel().getSize() > 0) {
					project.setSelectedIndex(0);
				}
			} else {
				project.setSelectedValue(distributionProject);
			}

			serviceProviderActive.setSelected(PrimitiveUtil.nullToFalse(t
					.getServiceProviderActive()));

			distributionOrderPriceType.setSelectedValue(t.getOrderPriceType());

			countingType.setSelectedValue(t.getDistributionOrderCountingType());

			weight.setValue(t.getWeight());

			// A set is used so that an area linked more than once is counted once; relations
			// without an area are skipped.
			Set<AreaObjectModel> areas = new HashSet<AreaObjectModel>();
			for (DistributionOrderAreaRelationModel rel : t
					.iterableDistributionOrderAreaRelations()) {
				AreaObjectModel area = rel.getArea();
				if (area != null) {
					areas.add(area);
				}
			}

			// ModelUtil.loadModelsFull is run on the collected areas before their layer is read.
			ModelUtil.loadModelsFull(areas, modelEnviroment);

			// select the first element from the record areas
			Iterator<AreaObjectModel> iter = areas.iterator();
			// The layer shown is taken from whichever area the HashSet returns first, so if the
			// areas lie on different layers the choice follows the set's iteration order.
			if (iter.hasNext()) {
				AreaLayerModel layer = iter.next().getAreaLayer();
				this.layer.setSelectedValue(layer);
			}

			isForQualityCheck.setSelected(PrimitiveUtil.nullToFalse(t
					.getIsForQualityCheck()));

			receiptNumber.setText(StringUtil.nullToEmpty(t.getReceiptNumber()));
			theme.setText(StringUtil.nullToEmpty(t.getTheme()));
			qualityName.setText(StringUtil.nullToEmpty(t.getQualityName()));

			invoiceGroup.setText(StringUtil.nullToEmpty(t.getInvoiceGroup()));

			// Agency, layer list and status table are refreshed last, after the plain fields have
			// been set.
			refreshCustomer(t);
			refreshStatus(t);
			areaLock = preAreaLock;
		}
	}

	/**
	 * Also calls refreshAgency. The layer list follows the customer's layer: if there is no
	 * customer or the customer has no layer, every selectable layer is offered; if the customer's
	 * layer is selectable, only that layer is offered; otherwise no layer is offered.
	 */
	public void refreshCustomer(DistributionOrderModel t) {
			refreshAgency(t);

			CustomerModel customer = t.getCustomer();
			List<AreaLayerModel> layers = layersToSelect;
			if (customer != null) {
				AreaLayerModel layer = customer.getAreaLayer();
				if (layer != null) {
					if (layers.contains(layer)) {
						layers = Collections.singletonList(layer);
					} else {
						layers = Collections.emptyList();
					}
				}
			}
			this.layer.setModels(layers, true);
	}

	/**
	 * Refresh the value of agency in the combo box
	 * 
	 * @param t
	 */
	private void refreshAgency(DistributionOrderModel t) {
		// Works out which agency belongs at index 2, makes index 2 match it, then picks the
		// selection and the allowed price types from the selected index.
		CustomerModel customer = t.getCustomer();

		CustomerModel customerAgency = customer == null ? null : customer.getCustomerAgency();

		DistributionOrderStatus status = DistributionOrderModelUtil
				.getCurrentStatus(t);
		
		// While the order has no status yet or is still an OFFER, index 2 follows the customer's
		// current agency; after that it shows the agency stored on the order.
		boolean isAgencyChangeable = status == null
				|| status == DistributionOrderStatus.OFFER;

		CustomerModel distributionOrderAgency = t.getAgency();

		// This is the element of the index 2 entry, so it is non-null only while that entry
		// exists. Only in that case does an index 2 entry get replaced or removed below.
		CustomerModel setAgency = agencies.getItemCount() > 2 ? agencies
				.getItemAt(2).getElement() : null;

		@SuppressWarnings("unchecked")
		DefaultComboBoxModel<Holder<CustomerModel>> comboBoxModel = (DefaultComboBoxModel<Holder<CustomerModel>>) agencies
				.getModel();

		CustomerModel agencyToAdd = null;
		int selected = agencies.getSelectedIndex();
		if (isAgencyChangeable) {
			agencyToAdd = customerAgency;
		} else {
			agencyToAdd = distributionOrderAgency;
		}

		// Keeps index 2 in step with agencyToAdd: it is added when missing, removed when there is
		// nothing to show, and replaced when EqualsBuilder finds the stored agency differs from
		// agencyToAdd.
		if (setAgency == null) {
			if (agencyToAdd != null) {
				comboBoxModel.addElement(new Holder<CustomerModel>(agencyToAdd));
			} 
		} else {
			if (agencyToAdd == null) {
				comboBoxModel.removeElementAt(2);
			} else if (!new EqualsBuilder().append(setAgency, agencyToAdd)
					.isEquals()) {
				comboBoxModel.removeElementAt(2);
				comboBoxModel.addElement(new Holder<CustomerModel>(agencyToAdd));
			}
		}

		int toSelect;
		// On the first call, index 0 is selected if initAgency is set; otherwise index 2 is
		// selected only when the order has an agency and an entry was added, else index 1. For
		// example, an order already past OFFER with a stored agency gets index 2. Later calls keep
		// the earlier index, and fall back from 2 to 1 if that entry was just removed.
		if (firstAgencyRefresh) {
			if (initAgency) {
				toSelect = 0;
			} else {
				toSelect = distributionOrderAgency == null || agencyToAdd == null? 1:2;
			}
			firstAgencyRefresh = false;
		} else {
			toSelect = selected;
			if (toSelect == 2 && agencyToAdd == null) {
				toSelect = 1;
			}
		}

		// Changing the selection fires the agency listener; the discount state and the price type
		// list are then set again here from the final index.
		agencies.setSelectedIndex(toSelect);
		selected = agencies.getSelectedIndex();
		// The saved discount flag is shown only while the real agency at index 2 is selected; with
		// any other index it is cleared.
		agencyDiscount.setSelected(selected == 2 && PrimitiveUtil.nullToFalse(t.getAgencyDiscount()));
		agencyDiscount.setEnabled(editable && selected == 2);

		List<DistributionOrderPriceType> priceTypes = Arrays
				.asList(DistributionOrderPriceType.values());

		// Same index-to-price-type mapping as in the agency listener; any other index, such as -1
		// when nothing is selected, keeps every price type.
		switch (selected) {
		case 0:
			priceTypes = Arrays.asList(DistributionOrderPriceType.values());
			break;
		case 1:
			priceTypes = Arrays.asList(DistributionOrderPriceType.BASE,
					DistributionOrderPriceType.LOCATION);
			break;
		case 2:
			priceTypes = Arrays.asList(DistributionOrderPriceType.AGENCY);
			break;
		}

		distributionOrderPriceType.setElements(false, true, priceTypes);
	}

	public void refreshStatus(DistributionOrderModel t) {
		DistributionOrderStatusObjectTableModel tableModel = (DistributionOrderStatusObjectTableModel) distributionOrderStatusObjectTable
				.getModel();
		// The status entries are copied into a list and sorted by their set date through
		// TimeComparator before being shown in the table.
		List<DistributionOrderStatusObjectModel> status = CollectionUtil
				.iterableToList(t.iterableDistributionOrderStatus());
		Collections.sort(status, new TimeComparator<DistributionOrderStatusObjectModel>(
				true) {
			@Override
			protected Date getTime(DistributionOrderStatusObjectModel o) {
				return o.getSetDate();
			}
		});
		tableModel.setModels(status);
	}

	@Override
	public void adaptValuesToModel(DistributionOrderModel t) {

		// Reverse of setValue: every editable widget is copied into t. orderNumber is not written
		// back.
		t.setFormat(format.getSelectedItem());
		t.setProduct(product.getSelectedItem());
		t.setDeliveryDate(deliveryDate.getValue());

		DistributionOrderProjectModel project = this.project.getSelectedItem();
		t.setDistributionProject(project);

		// Both the null entry and the empty holder result in a null agency here; close tells them
		// apart and rejects only the null entry.
		Holder<CustomerModel> holder = (Holder<CustomerModel>) agencies
				.getSelectedItem();
		t.setAgency(holder == null? null:holder.getElement());

		// An existing creation date is kept; only a new order gets the current time.
		if (t.getCreationDate() == null) {
			t.setCreationDate(new Date());
		}

		t.setServiceProviderActive(serviceProviderActive.isSelected());

		t.setOrderPriceType(distributionOrderPriceType.getSelectedValue());

		t.setDistributionOrderCountingType(countingType.getSelectedValue());

		// The field value is expected to be an Integer because the weight Format above only
		// produces Integer values.
		t.setWeight((Integer) weight.getValue());

		t.setAgencyDiscount(agencyDiscount.isSelected());

		t.setName(name.getText());

		t.setIsForQualityCheck(isForQualityCheck.isSelected());

		t.setReceiptNumber(receiptNumber.getText());
		t.setTheme(theme.getText());
		t.setQualityName(qualityName.getText());

		t.setInvoiceGroup(invoiceGroup.getText());
	}

	private void refreshTrees() {
		// Called from the counting type listener when a new counting type is selected.
		distributionOrderDialogSettingsRefresher.refreshTrees();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * PriceListener is registered as an action, date-selection and item listener here. Listeners
	 * are added, never replaced, so calling this twice makes price updates fire twice.
	 */
	public void setPriceListener(PriceListener priceActionListener) {
		format.addActionListener(priceActionListener);
		product.addActionListener(priceActionListener);
		layer.addActionListener(priceActionListener);
		deliveryDate.addDateSelectionListener(priceActionListener);
		agencyDiscount.addActionListener(priceActionListener);
		agencies.addItemListener(priceActionListener);
		countingType.addItemListener(priceActionListener);
	}

	public DistributionOrderFormatModel getSelectedFormat() {
		return format.getSelectedItem();
	}

	public DistributionOrderProductModel getSelectedProduct() {
		return product.getSelectedItem();
	}

	/**
	 * Replaces the project entries; setValue rebuilds the same list from the customer's relations.
	 */
	public void setProjects(List<DistributionOrderProjectModel> projects) {
		project.setModels(projects);
	}

	public void addAreaLayerChangedListener(ActionListener actionListener) {
		layer.addActionListener(actionListener);
	}

	public AreaLayerModel getSelectedAreaLayer() {
		return layer.getSelectedItem();
	}

	public DistributionOrderPriceType getSelectedOrderPriceType() {
		return distributionOrderPriceType.getSelectedValue();
	}

	public Integer getWeight() {
		return (Integer) weight.getValue();
	}

	public boolean isAgencyDiscount() {
		return agencyDiscount.isSelected();
	}

	public Date getSetDeliveryDate() {
		return deliveryDate.getValue();
	}

	public AbstractModelComboBox<DistributionOrderProductModel> getProductBox() {
		return product;
	}

	public AbstractModelComboBox<DistributionOrderFormatModel> getFormatBox() {
		return format;
	}

	public CalendarDatePicker getDeliveryDateCalendarPicker() {
		return deliveryDate;
	}

	public AreaLayerComboBox getAreaLayerBox() {
		return layer;
	}

	public void setDistributionOrderName(String name) {
		this.name.setText(name);
	}

	public AbstractModelComboBox<DistributionOrderProjectModel> getProjectBox() {
		return project;
	}

	/**
	 * Returns null for both the null entry and the empty holder.
	 */
	public CustomerModel getAgency() {
		Holder<CustomerModel> holder = (Holder<CustomerModel>) agencies
				.getSelectedItem();
		return holder == null? null:holder.getElement();
	}

	public void setReceiptNumberEditable(boolean b) {
		receiptNumber.setEditable(b);
	}

	/**
	 * Only theme and invoice group are affected; every other field keeps the state set by
	 * setEditable.
	 */
	public void setLateEditableFieldsEditable(boolean b) {
		theme.setEditable(b);
		invoiceGroup.setEditable(b);
	}

	/**
	 * Index 2 is the only position that can hold a real agency.
	 */
	public boolean isAgencyActive() {
		return agencies.getSelectedIndex() == 2;
	}

	@Override
	public boolean close() {
		// Builds on the interface's default close; it refuses an otherwise allowed close while the
		// null entry at index 0 is selected. Choosing the no-agency entry at index 1 is accepted.
		boolean b = EditableSubComponent.super.close();
		Object selectedAgency = agencies.getSelectedItem();
		if (b && selectedAgency == null) {
			JOptionPane
					.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(this),
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.distributionorder.pleaseChooseAgency"),
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.error"),
							JOptionPane.PLAIN_MESSAGE);
			// The close is refused after the message, so the user can choose an agency entry and
			// try again.
			b = false;
		}
		return b;
	}

}
