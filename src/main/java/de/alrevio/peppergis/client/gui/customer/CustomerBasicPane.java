/*
 * Provides a Swing form for viewing and editing the basic data of a CustomerModel: number, names,
 * salutation, type flags, classification, area layer, agency, advance payment, VAT, notes and
 * optional project relations. The constructor builds every component and a two-column SpringLayout
 * grid in buildLayout. setValue loads a model into the fields. adaptValuesToModel checks the input
 * and writes it back. clear resets everything. Field changes feed a shared
 * ImmediateChangeListener, which setValue switches off while loading, and also notify registered
 * CustomerBasicChangedListener instances. The rows for personal or company data are swapped in
 * place by salutation, using component indexes recorded while the grid is built.
 */
package de.alrevio.peppergis.client.gui.customer;

import static de.alrevio.util.common.PrimitiveUtil.nullToFalse;
import static de.alrevio.util.swing.SwingUtils.addTab;
import static de.alrevio.util.swing.SwingUtils.findParentWithClass;
import static de.alrevio.util.swing.SwingUtils.westify;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.ImmediateChangeListener;
import de.alrevio.peppergis.client.gui.common.list.AbstractTwoListChooserPane;
import de.alrevio.peppergis.client.gui.customer.optIn.CustomerOptInPane;
import de.alrevio.peppergis.client.gui.customer.project.CustomerProjectRelationTwoTreeChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.UndoManagerEvent;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.ClassOfBusinessModel;
import de.alrevio.peppergis.client.model.base.CustomerGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.DesktopUtil;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto.CustomerTypeDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto.SearchType;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class CustomerBasicPane extends JPanel implements EditableSubComponent<CustomerModel> {

	private static final long serialVersionUID = -4849863020980248255L;

	/**
	 * Always read-only: the number is shown from the model and never written back from user input.
	 */
	private JTextField customerNumber;
	private JTextField firstName;
	private JTextField lastName;
	private JTextField companyName1;
	private JTextField companyName2;
	private EnumComboBox<Salutation> salutation;
	private JTextField salutationTextField;
	private JTextField businessPartnerNumber;
	private JTextField invoiceSystemCustomerNumber;
	private JCheckBox principal;
	private JCheckBox serviceProvider;
	private JCheckBox consignee;
	private JCheckBox partner;
	private JComboBox<Integer> priority;
	private JTextField priorityTextField;
	private EnumComboBox<LegalForm> legalForm;
	private JTextField legalFormTextField;
	private AbstractModelComboBox<ClassOfBusinessModel> classOfBusiness1;
	private JTextField classOfBusiness1TextField;
	private AbstractModelComboBox<ClassOfBusinessModel> classOfBusiness2;
	private JTextField classOfBusiness2TextField;
	private AbstractModelComboBox<CustomerGroupModel> customerGroup;
	private JTextField customerGroupTextField;
	private JCheckBox agency;
	private JCheckBox webportal;
	private CalendarDatePicker advancePayment;
	private JCheckBox advancePaymentActive;
	private JCheckBox delivererServiceProvider;
	private JCheckBox logistican;
	private JCheckBox vip;
	private JCheckBox potential;
	private CustomerOptInPane optInPane;
	/**
	 * The nine customer-type check boxes, in grid order, without the potential box. The listeners
	 * keep potential exclusive against this list: selecting potential clears every box here, and
	 * selecting any box here clears and disables potential.
	 */
	private List<JCheckBox> typeCheckBoxs;

	private JTextArea information;
	private JTextField url;

	private EnumComboBox<AcademicTitle> title;
	private JTextField titleTextField;
	/**
	 * DEFAULT builds combo boxes. ALWAYS_UNEDITABLE builds read-only text fields instead, so the
	 * matching combo fields stay null for the life of the pane.
	 */
	public static enum Type {
		DEFAULT,
		ALWAYS_UNEDITABLE
	}
	/**
	 * Holds the raw flag last passed to setEditable, before it is masked with alwaysUneditable.
	 * Listeners combine it with the current selections when they enable controls.
	 */
	private boolean editable;
	private ModelEnviroment modelEnviroment;

	/**
	 * Receives type, name, layer and agency notifications through the fire methods. Several of
	 * these are item listeners, so they also fire while setValue and clear change selections
	 * programmatically.
	 */
	private List<CustomerBasicChangedListener> listeners = new LinkedList<>();

	private CustomerProjectRelationTwoTreeChooserPane customerProjectRelationTwoTreeChooserPane;

	/**
	 * Becomes the enabled state of immediateChangeListener, both at construction and again when
	 * setValue finishes loading a model.
	 */
	private boolean changeImmediate;

	/**
	 * The model shown by setValue. It is null after clear. immediateChangeListener reads it, and
	 * fireNameChanged uses it when the combo boxes are absent.
	 */
	private CustomerModel customer;

	private ImmediateChangeListener<CustomerModel> immediateChangeListener;

	private AreaLayerComboBox areaLayer;

	private AbstractModelComboBox<CustomerModel> customerAgency;

	protected boolean externalNumberEditable;


	/**
	 * Index in mainPanel of the first of four consecutive slots (label, panel, label, panel)
	 * spanning two grid rows. The show methods replace these with personal fields, company fields
	 * or empty labels.
	 */
	private int personalCompanyIndex;
	/**
	 * Index in mainPanel of the salutation row's inner panel. It is always odd, because it is the
	 * right-hand cell of a two-column row.
	 */
	private int salutationIndex;
	private JLabel companyNameLabel1;
	private JLabel companyNameLabel2;
	private JLabel personalLabel1;
	private JLabel personalLabel2;

	/**
	 * Built once in buildLayout and not added to mainPanel there. showPersonalData moves it into
	 * the slots at personalCompanyIndex.
	 */
	private Component personalComponent1;
	private Component personalComponent2;

	/**
	 * Built once in buildLayout and inserted by showCompanyData. It holds the first company name
	 * and the legal form.
	 */
	private Component companyComponent1;

	private Component companyComponent2;

	private JLabel academicTitleLabel;

	private JPanel mainPanel;

	/**
	 * The academic title combo box, or its read-only text field. It is inserted into the
	 * salutation row only while personal data is shown.
	 */
	private Component titleComponent;

	private JLabel printAgencyDistributionOrderLabel;

	private JCheckBox printAgencyDistributionOrderOfferConfirmation;

	private JCheckBox printAgencyDistributionOrderCancelation;

	private JCheckBox printAgencyDistributionOrderInvoice;

	private boolean alwaysUneditable = false;

	/**
	 * Holds the VAT rate as an Integer in tenths of a percent. For example, 190 is shown as 19.0.
	 */
	private JFormattedTextField vat;

	private JCheckBox vatActive;

	/**
	 * The immediate change listener is wired up before buildLayout, because buildLayout attaches
	 * it to almost every editable component.
	 */
	public CustomerBasicPane(ModelEnviroment modelEnviroment, Type type, boolean withProjects,
			boolean changeImmediate, boolean externalNumberEditable) {
		super(new BorderLayout());

		this.modelEnviroment = modelEnviroment;
		this.changeImmediate = changeImmediate;
		this.externalNumberEditable = externalNumberEditable;

		// getValue returns the current customer field, so the listener always works on the model
		// most recently loaded by setValue.
		immediateChangeListener = new ImmediateChangeListener<CustomerModel>(this, modelEnviroment.getUndoManager()) {

			@Override
			protected CustomerModel getValue() {
				return customer;
			}

			@Override
			protected void handleUpdateFailedException(UpdateFailedException ex) {
			}
		};
		// Listeners are attached regardless of changeImmediate (only priority is attached
		// conditionally), so this enabled flag decides whether edits take effect immediately.
		immediateChangeListener.setEnabled(changeImmediate);

		buildLayout(type, withProjects);
	}

	/**
	 * Creates the components, wires their listeners and then lays out mainPanel. The component
	 * indexes stored in salutationIndex and personalCompanyIndex depend on rows being added in
	 * exactly this order. Each mainPanel row receives exactly two components, so rowCount matches
	 * the component count divided by two when the grid is made.
	 */
	private void buildLayout(Type type, boolean withProjects) {

		alwaysUneditable = type == Type.ALWAYS_UNEDITABLE;

		Component priorityComponent;
		customerNumber = new JTextField();
		customerNumber.setEditable(false);
		if (alwaysUneditable) {
			priorityTextField = new JTextField();
			priorityTextField.setEditable(false);
			priorityComponent = priorityTextField;
		} else {
			// The priority offers the values 0 to 10. setValue maps a null priority to 0.
			priority = new JComboBox<Integer>(new Integer[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
			priorityComponent = priority;
			if (changeImmediate) {
				priority.addItemListener(immediateChangeListener);
			}
		}

		invoiceSystemCustomerNumber = new JTextField();
		invoiceSystemCustomerNumber.setEditable(false);

		businessPartnerNumber = new JTextField();
		businessPartnerNumber.setEditable(externalNumberEditable);
		principal = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.principal"));
		serviceProvider = new JCheckBox(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.serviceProvider"));
		partner = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.partner"));
		consignee = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.consignee"));
		agency = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.agency.agency"));
		webportal = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.webportal"));
		delivererServiceProvider = new JCheckBox(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.serviceProvider"));
		logistican = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.logistican"));
		vip = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.vip"));
		potential = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("customer.potential"));

		optInPane = new CustomerOptInPane(modelEnviroment, changeImmediate);

		printAgencyDistributionOrderOfferConfirmation = new JCheckBox(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.OFFER) + "/"
						+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.confirmation"));
		printAgencyDistributionOrderCancelation = new JCheckBox(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.CANCELATION));
		printAgencyDistributionOrderInvoice = new JCheckBox(
				ModelEnviroment.getMessageResolver().resolveMessageForEnum(DistributionOrderStatus.INVOICE));

		Component salutationComponent;
		if (alwaysUneditable) {
			salutationTextField = new JTextField(10);
			salutationTextField.setEditable(false);
			salutationComponent = salutationTextField;
		} else {
			salutation = new EnumComboBox<>(Salutation.class, false);
			salutation.addItemListener(immediateChangeListener);
			salutation.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Name listeners receive the salutation as part of the display name, so a
					// salutation change counts as a name change.
					fireNameChanged();
				}
			});
			salutationComponent = SwingUtils.westify(salutation);
		}

		
		Component legalFormComponent;
		if (alwaysUneditable) {
			legalFormTextField = new JTextField();
			legalFormTextField.setEditable(false);
			legalFormComponent = legalFormTextField;
		} else {
			legalForm = new EnumComboBox<>(LegalForm.class, true, true, true);
			legalForm.addItemListener(immediateChangeListener);
			legalForm.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					fireNameChanged();
				}
			});
			legalFormComponent = legalForm;
		}
		
		
		
		if (alwaysUneditable) {
			titleTextField = new JTextField();
			titleTextField.setEditable(false);
			titleComponent = titleTextField;
		} else {
			title = new EnumComboBox<>(AcademicTitle.class, true, true, true);
			title.addItemListener(immediateChangeListener);
			titleComponent = title;
		}
		firstName = new JTextField();
		lastName = new JTextField();
		companyName1 = new JTextField();
		companyName2 = new JTextField();

		Component customerGroupComponent;
		if (alwaysUneditable) {
			customerGroupTextField = new JTextField();
			customerGroupTextField.setEditable(false);
			customerGroupComponent = customerGroupTextField;
		} else {
			customerGroup = new AbstractModelComboBox<CustomerGroupModel>(
					modelEnviroment.getAllCaller().getBaseCaller().fetchAllCustomerGroups(), true) {

				private static final long serialVersionUID = 3105257766643259024L;

				@Override
				protected String getStringRepresentation(CustomerGroupModel t) {
					return t.getName();
				}
			};
			customerGroup.addItemListener(immediateChangeListener);
			customerGroupComponent = customerGroup;
		}
		url = new JTextField(10);

		Component classOfBusiness1Component;
		if (alwaysUneditable) {
			classOfBusiness1TextField = new JTextField();
			classOfBusiness1TextField.setEditable(false);
			classOfBusiness1Component = classOfBusiness1TextField;
		} else {
			classOfBusiness1 = new ClassOfBusinessComboBox();
			classOfBusiness1.addItemListener(immediateChangeListener);
			classOfBusiness1Component = classOfBusiness1;
		}

		Component classOfBusiness2Component;
		if (alwaysUneditable) {
			classOfBusiness2TextField = new JTextField();
			classOfBusiness2TextField.setEditable(false);
			classOfBusiness2Component = classOfBusiness2TextField;
		} else {
			classOfBusiness2 = new ClassOfBusinessComboBox();
			classOfBusiness2.addItemListener(immediateChangeListener);
			classOfBusiness2Component = classOfBusiness2;
		}

		areaLayer = new AreaLayerComboBox(
				modelEnviroment.getAllCaller().getAreaCaller()
						.getAreaLayersForType(new AreaObjectGenInfoDiscriminator[] {
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
								AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND }),
				true);
		customerAgency = new AbstractModelComboBox<CustomerModel>(true) {

			private static final long serialVersionUID = -5940964760385936103L;

			@Override
			protected String getStringRepresentation(CustomerModel t) {
				return CustomerModelUtil.getCustomerStringRepresentation(t);
			}
		};

		information = new JTextArea(3, 0);

		JPanel advancePaymentPanel = new JPanel(new BorderLayout());
		advancePaymentActive = new JCheckBox();
		advancePaymentPanel.add(advancePaymentActive, BorderLayout.WEST);
		advancePayment = new CalendarDatePicker();
		advancePayment.setEditable(false);
		advancePaymentPanel.add(advancePayment, BorderLayout.CENTER);

		// The formatter converts between the stored tenths and a one-decimal display. Parsing
		// removes every dot and treats a comma as the decimal separator. "19,5" becomes 19.5, then
		// 195. "1.234,5" becomes 1234.5, then 12345. "19.5" becomes "195", then 1950.
		vat = new JFormattedTextField(new Format() {
			private static final long serialVersionUID = -1843310357799360183L;

			@Override
			public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
				Integer value = (Integer) obj;
				// A null value appends nothing, so the field shows an empty text.
				if (value != null) {
					toAppendTo.append(FormUtil.formatFloat((double) value / 10.0, 1));
				}
				return toAppendTo;
			}

			@Override
			public Object parseObject(String source, ParsePosition pos) {
				String s = source.replace(".", "").replace(',', '.').trim();
				try {
					double d = Double.parseDouble(s);
					d = d * 10.0;
					long l = Math.round(d);
					// Moving the parse position to the end marks the whole text as consumed. The
					// catch path leaves it unchanged, which under the java.text.Format contract
					// signals a failed parse.
					pos.setIndex(source.length());
					return (int) l;
				} catch (Exception e) {
					return null;
				}
			}
		});
		// The height is kept and the width fixed at 50, so the short rate value sits at the right
		// of vatPanel next to its check box.
		Dimension dim = vat.getPreferredSize();
		vat.setPreferredSize(new Dimension(50, dim.height));
		vat.setHorizontalAlignment(JTextField.RIGHT);
		vat.setEditable(false);
		vatActive = new JCheckBox();
		vatActive.setSelected(false);
		vatActive.setEnabled(!alwaysUneditable);

		JPanel vatPanel = new JPanel(new BorderLayout());
		vatPanel.add(vatActive, BorderLayout.WEST);
		vatPanel.add(vat, BorderLayout.EAST);

		vatActive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The VAT text is editable only while the pane is editable and VAT is switched on.
				// setEditable and setValue set the same state.
				vat.setEditable(isEditable() && vatActive.isSelected());
			}
		});

		if (withProjects) {
			customerProjectRelationTwoTreeChooserPane = new CustomerProjectRelationTwoTreeChooserPane(
					AbstractTwoListChooserPane.Orientation.LEFT_TO_RIGHT, modelEnviroment,
					DateProvider.NOW_DATE_PROVIDER);
			customerProjectRelationTwoTreeChooserPane.addChangeListener(immediateChangeListener);
			customerProjectRelationTwoTreeChooserPane.setEditable(!alwaysUneditable);

		}

		if (externalNumberEditable) {
			businessPartnerNumber.getDocument().addDocumentListener(immediateChangeListener);
		}
		typeCheckBoxs = new LinkedList<>();

		// Action listeners fire only for user clicks. The item listeners added alongside also fire
		// when setValue or clear call setSelected, so listeners hear about programmatic changes
		// too.
		principal.addActionListener(immediateChangeListener);
		principal.setEnabled(!alwaysUneditable);
		principal.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				firePrincipalChanged(principal.isSelected());
			}
		});
		typeCheckBoxs.add(principal);

		serviceProvider.addActionListener(immediateChangeListener);
		serviceProvider.setEnabled(!alwaysUneditable);
		serviceProvider.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				fireServiceProviderChanged(serviceProvider.isSelected());
			}
		});
		typeCheckBoxs.add(serviceProvider);

		partner.addActionListener(immediateChangeListener);
		partner.setEnabled(!alwaysUneditable);

		typeCheckBoxs.add(partner);
		
		partner.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				firePartnerChanged(partner.isSelected());
			}
		});

		consignee.addActionListener(immediateChangeListener);
		consignee.setEnabled(!alwaysUneditable);

		typeCheckBoxs.add(consignee);

		agency.addActionListener(immediateChangeListener);
		agency.setEnabled(!alwaysUneditable);
		agency.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean isAgency = agency.isSelected();
				fireAgencyChanged(isAgency);
				// An agency cannot itself have an agency. Selecting the flag resets the agency
				// combo to its first entry and keeps it disabled for as long as the flag stays on.
				if (isAgency) {
					customerAgency.setSelectedIndex(0);
				}
				customerAgency.setEnabled(editable && !isAgency);
			}
		});

		typeCheckBoxs.add(agency);

		webportal.addActionListener(immediateChangeListener);
		webportal.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				fireServiceWebportalChanged(webportal.isSelected());
			}
		});
		webportal.setEnabled(!alwaysUneditable);
		
		typeCheckBoxs.add(webportal);

		delivererServiceProvider.setEnabled(!alwaysUneditable);
		delivererServiceProvider.addActionListener(immediateChangeListener);

		typeCheckBoxs.add(delivererServiceProvider);

		logistican.setEnabled(!alwaysUneditable);
		logistican.addActionListener(immediateChangeListener);
		typeCheckBoxs.add(logistican);

		vip.setEnabled(!alwaysUneditable);
		vip.addActionListener(immediateChangeListener);
		typeCheckBoxs.add(vip);

		potential.setEnabled(!alwaysUneditable);
		potential.addActionListener(immediateChangeListener);
		potential.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Marking a customer as potential deselects every type box. Through the change
				// listeners below, deselecting them re-enables potential when the pane is
				// editable.
				if (potential.isSelected()) {
					typeCheckBoxs.forEach(t -> t.setSelected(false));
				}
				updateOptInPane(potential.isSelected());
			}
		});

		// A ChangeListener on a check box runs on every button-model change, including press and
		// rollover, not only on selection. The check is idempotent, so repeated runs have no extra
		// effect.
		typeCheckBoxs.forEach(o -> o.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// If any type box is selected, potential is forced off and disabled. Otherwise
				// potential follows isEditable, which is the raw flag and not the one masked by
				// alwaysUneditable.
				boolean oneSelected = typeCheckBoxs.stream().filter(b -> b.isSelected()).findAny().isPresent();
				if (oneSelected) {
					potential.setSelected(false);
					potential.setEnabled(false);
				} else {
					potential.setEnabled(isEditable());
				}
			}
		}));

		// One shared listener reports every text change in the four name fields as a name change.
		DocumentListener nameChangedDocumentListener = new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				fireNameChanged();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				fireNameChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fireNameChanged();
			}
		};

		companyName1.getDocument().addDocumentListener(immediateChangeListener);
		companyName1.getDocument().addDocumentListener(nameChangedDocumentListener);
		companyName1.setEditable(!alwaysUneditable);

		companyName2.getDocument().addDocumentListener(immediateChangeListener);
		companyName2.getDocument().addDocumentListener(nameChangedDocumentListener);
		companyName2.setEditable(!alwaysUneditable);

		firstName.getDocument().addDocumentListener(immediateChangeListener);
		firstName.getDocument().addDocumentListener(nameChangedDocumentListener);
		firstName.setEditable(!alwaysUneditable);

		lastName.getDocument().addDocumentListener(immediateChangeListener);
		lastName.getDocument().addDocumentListener(nameChangedDocumentListener);
		lastName.setEditable(!alwaysUneditable);

		url.getDocument().addDocumentListener(immediateChangeListener);
		url.setEditable(!alwaysUneditable);

		Action urlAction = new AbstractAction("...") {

			private static final long serialVersionUID = -6548257162425365751L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String urlString = url.getText();
				try {
					showInBrowser(urlString, false);
				} catch (MalformedURLException e1) {
					// retry with an explicit protocol
					urlString = "http://" + urlString;
					try {
						showInBrowser(urlString, true);
					} catch (MalformedURLException e2) {
						// ignore
					}
				}
			}
		};
		// The button starts disabled and is enabled only by checkUri after the first change to the
		// URL document.
		urlAction.setEnabled(false);
		url.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				checkUri();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				checkUri();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				checkUri();
			}

			private void checkUri() {
				String urlString = url.getText();
				boolean b = false;
				try {
					new URL(urlString);
					b = true;
				} catch (MalformedURLException e) {
					// do nothing
				}
				if (!b) {
					urlString = "http://" + urlString;
					try {
						new URL(urlString);
						b = true;
					} catch (MalformedURLException e) {
						// do nothing
					}
				}
				urlAction.setEnabled(b);
			}
		});

		// The first layer is selected before any item listener is attached, so this initial
		// selection neither calls refreshAgency nor notifies listeners.
		if (areaLayer.getModel().getSize() > 0) {
			areaLayer.setSelectedIndex(0);
		}
		areaLayer.addItemListener(immediateChangeListener);
		areaLayer.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The agency choices depend on the selected layer, so every layer change reloads
				// them.
				refreshAgency();
			}
		});
		areaLayer.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				fireAreaLayerChanged(areaLayer.getSelectedItem());
			}
		});

		customerAgency.addItemListener(immediateChangeListener);
		customerAgency.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				fireCustomerAgencyChanged(customerAgency.getSelectedItem());
			}
		});

		information.getDocument().addDocumentListener(immediateChangeListener);
		information.setEditable(!alwaysUneditable);

		printAgencyDistributionOrderOfferConfirmation.addActionListener(immediateChangeListener);
		printAgencyDistributionOrderOfferConfirmation.setEnabled(!alwaysUneditable);
		printAgencyDistributionOrderOfferConfirmation.setVisible(false);
		printAgencyDistributionOrderCancelation.addActionListener(immediateChangeListener);
		printAgencyDistributionOrderCancelation.setEnabled(!alwaysUneditable);
		printAgencyDistributionOrderCancelation.setVisible(false);
		printAgencyDistributionOrderInvoice.addActionListener(immediateChangeListener);
		printAgencyDistributionOrderInvoice.setEnabled(!alwaysUneditable);
		printAgencyDistributionOrderInvoice.setVisible(false);
		printAgencyDistributionOrderLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.agency.letterhead"));
		printAgencyDistributionOrderLabel.setVisible(false);

		advancePaymentActive.addActionListener(immediateChangeListener);
		advancePayment.addDateSelectionListener(immediateChangeListener);

		vatActive.addActionListener(immediateChangeListener);
		vat.getDocument().addDocumentListener(immediateChangeListener);

		List<JCheckBox> printAgencyCheckBoxList = Arrays.asList(printAgencyDistributionOrderOfferConfirmation,
				printAgencyDistributionOrderCancelation, printAgencyDistributionOrderInvoice);

		// After the undo manager stores a transaction, every type flag that is true in the stored
		// customer has its box disabled. A saved type therefore cannot be unchecked here, in line
		// with setEditable and setValue. Potential and webportal are not included.
		modelEnviroment.getUndoManager().addUndoManagerListener(new UndoManagerListener() {

			@Override
			public void undone(UndoManagerEvent event) {
			}

			@Override
			public void redone(UndoManagerEvent event) {
			}

			@Override
			public void afterTransactionStoring(UndoManagerStoringTransactionEvent event) {
				UndoManagerListener.super.afterTransactionStoring(event);
				if (customer != null) {
					if (nullToFalse(customer.getIsAgency())) {
						agency.setEnabled(false);
					}
					if (nullToFalse(customer.getIsPrincipal())) {
						principal.setEnabled(false);
					}
					if (nullToFalse(customer.getIsServiceProvider())) {
						serviceProvider.setEnabled(false);
					}
					if (nullToFalse(customer.getIsPartner())) {
						partner.setEnabled(false);
					}
					if (nullToFalse(customer.getIsConsignee())) {
						consignee.setEnabled(false);
					}
					if (nullToFalse(customer.getIsAreaDelivererServiceProvider())) {
						delivererServiceProvider.setEnabled(false);
					}
					if (nullToFalse(customer.getIsLogistican())) {
						logistican.setEnabled(false);
					}
					if (nullToFalse(customer.getIsVip())) {
						vip.setEnabled(false);
					}

				}
			}

		});

		// Set Layout
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier componentUnifier = new WidthUnifier();
		HeightUnifier heightUnifier = new HeightUnifier();
		// SpringLayout grid with two columns: a label on the left and a component or inner panel
		// on the right. makeCompactGrid below needs rowCount rows of exactly two children each.
		mainPanel = new JPanel(new SpringLayout());
		int rowCount = 0;

		JLabel label = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerNumber"));
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);

		JPanel innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier,
				"gui.route.corridorPlan.priority", customerNumber, priorityComponent);
		mainPanel.add(innerPanel);
		rowCount++;

		label = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.externalCustomerNumber"));
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);
		innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier,
				"messages.customer.invoiceSystemCustomerNumber", businessPartnerNumber, invoiceSystemCustomerNumber);
		mainPanel.add(innerPanel);
		rowCount++;

		// Type boxes plus potential are laid out five per row, with empty labels padding the last
		// row. With the nine type boxes and potential there are ten boxes, which fill exactly two
		// rows.
		List<JCheckBox> cbs = new ArrayList<>(typeCheckBoxs);
		cbs.add(potential);
		WidthUnifier checkBoxUnifier = new WidthUnifier();
		Iterator<JCheckBox> iter = cbs.iterator();
		while (iter.hasNext()) {
			label = new JLabel();
			labelUnifier.add(label);
			heightUnifier.add(label);
			mainPanel.add(label);
			JPanel cPanel = new JPanel(new SpringLayout());
			for (int i = 0; i < 5; i++) {
				// If the boxes run out partway through a row, empty labels fill the remaining
				// cells so the 1x5 grid always has five children.
				Component toAdd = iter.hasNext() ? iter.next() : new JLabel();
				heightUnifier.add(toAdd);
				cPanel.add(toAdd);
				checkBoxUnifier.add(toAdd);
			}
			SpringUtilities.makeCompactGrid(cPanel, 1, 5, 0, 0, 5, 5);
			mainPanel.add(westify(cPanel));
			rowCount++;
		}

		checkBoxUnifier.unifyWidth();

		// salutation
		salutationIndex = 2 * rowCount + 1;
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.salutation"));
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);
		// The inner panel holds the salutation, then an empty label and an empty label. These two
		// placeholders sit at inner indexes 1 and 2, where showPersonalData inserts the academic
		// title label and component.
		innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier, (String) null,
				salutationComponent, null, true);
		mainPanel.add(innerPanel);
		rowCount++;

		// academic title
		academicTitleLabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("de.alrevio.peppergis.type.AcademicTitle"));
		labelUnifier.add(academicTitleLabel);
		heightUnifier.add(academicTitleLabel);
		componentUnifier.add(titleComponent);
		heightUnifier.add(titleComponent);

		// personal or company data
		personalCompanyIndex = 2 * rowCount;
		label = new JLabel();
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);
		innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier, (String) null, null,
				null);
		mainPanel.add(innerPanel);
		rowCount++;
		// the second row of the four slots that the personal or company data take
		mainPanel.add(new JLabel());
		mainPanel.add(new JLabel());
		rowCount++;

		companyNameLabel1 = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.companyName") + "*");
		labelUnifier.add(companyNameLabel1);
		heightUnifier.add(companyNameLabel1);
		companyNameLabel2 = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("address.addOn"));
		labelUnifier.add(companyNameLabel2);
		heightUnifier.add(companyNameLabel2);

		personalLabel1 = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.firstName"));
		labelUnifier.add(personalLabel1);
		heightUnifier.add(personalLabel1);
		personalLabel2 = new JLabel();
		labelUnifier.add(personalLabel2);
		heightUnifier.add(personalLabel2);

		companyComponent1 = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier,
				"de.alrevio.peppergis.type.LegalForm", companyName1, legalFormComponent);
		// An empty second label and a null second component give a three-cell panel that aligns
		// with the row above it.
		companyComponent2 = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier, new JLabel(),
				companyName2, null);
		personalComponent1 = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier,
				"messages.customer.lastName", firstName, lastName);
		personalComponent2 = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier, new JLabel(),
				null, null);

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerGroup"));
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);
		JPanel urlPanel = new JPanel(new BorderLayout());
		urlPanel.add(url, BorderLayout.CENTER);
		urlPanel.add(new JButton(urlAction), BorderLayout.EAST);
		innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier,
				"messages.default.url", customerGroupComponent, urlPanel);
		mainPanel.add(innerPanel);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.classOfBusiness")
				+ " 1");
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);
		// plainString is true because this second label text is already resolved and has " 2"
		// appended. It must not be looked up again as a key.
		innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.classOfBusiness") + " 2",
				classOfBusiness1Component, classOfBusiness2Component, true);
		mainPanel.add(innerPanel);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);
		innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier,
				"messages.agency.agency", areaLayer, customerAgency);
		mainPanel.add(innerPanel);
		rowCount++;
		// Selecting index 0 again fires no item event if it is already selected, so this does not
		// repeat the refreshAgency call.
		if (areaLayer.getModel().getSize() > 0) {
			areaLayer.setSelectedIndex(0);
		}

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.advancePayment"));
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);

		// The three print check boxes are laid out in one row. They stay hidden until the customer
		// is a principal with an agency selected.
		JPanel printAgencyDistributionPanel = new JPanel(new SpringLayout());
		printAgencyCheckBoxList.forEach(c -> {
			printAgencyDistributionPanel.add(c);
			heightUnifier.add(c);
		});
		SpringUtilities.makeCompactGrid(printAgencyDistributionPanel, 1, printAgencyCheckBoxList.size(), 0, 0, 5, 5);

		innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier,
				printAgencyDistributionOrderLabel, advancePaymentPanel, printAgencyDistributionPanel);
		mainPanel.add(innerPanel);
		rowCount++;

		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.vat"));
		labelUnifier.add(label);
		heightUnifier.add(label);
		mainPanel.add(label);
		// An invisible second label keeps the VAT row in the same three-cell shape as the other
		// inner panels.
		label = new JLabel();
		label.setVisible(false);
		innerPanel = createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier, label, vatPanel, null);
		mainPanel.add(innerPanel);
		rowCount++;

		// This label is not added to heightUnifier, so the row can take the full height of the
		// three-line text area.
		label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"));
		labelUnifier.add(label);
		label.setVerticalAlignment(SwingConstants.TOP);
		mainPanel.add(label);
		JScrollPane scroll = new JScrollPane(information);
		mainPanel.add(westify(scroll));
		rowCount++;

		if (withProjects) {
			label = new JLabel(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.projectRelation"));
			labelUnifier.add(label);
			label.setVerticalAlignment(SwingConstants.TOP);
			mainPanel.add(label);
			customerProjectRelationTwoTreeChooserPane = new CustomerProjectRelationTwoTreeChooserPane(
					AbstractTwoListChooserPane.Orientation.LEFT_TO_RIGHT, modelEnviroment,
					DateProvider.NOW_DATE_PROVIDER);
			customerProjectRelationTwoTreeChooserPane.addChangeListener(immediateChangeListener);
			customerProjectRelationTwoTreeChooserPane.setEditable(!alwaysUneditable);
			mainPanel.add(westify(customerProjectRelationTwoTreeChooserPane));
			rowCount++;
		}

		// Unifying before the grid is made ensures the SpringLayout constraints use the shared
		// widths and heights.
		labelUnifier.unifyWidth();
		componentUnifier.unifyWidth();
		heightUnifier.unifyHeight();

		SpringUtilities.makeCompactGrid(mainPanel, rowCount, 2, 5, 5, 5, 5);

		// The widest right-hand cell sets the width of the information area and the project pane.
		// Odd indexes are the right column. innerPanel is still the VAT row's panel with three
		// children, so 5 is subtracted. For example, a widest cell of 400 gives the text area 395
		// and the project pane 409.
		int bigElementWidth = 0;
		for (int i = 1; i < mainPanel.getComponentCount(); i += 2) {
			bigElementWidth = Math.max(mainPanel.getComponent(i).getPreferredSize().width, bigElementWidth);
		}
		bigElementWidth -= (innerPanel.getComponentCount() - 2) * 5;
		information.setPreferredSize(new Dimension(bigElementWidth, information.getPreferredSize().height));
		if (withProjects) {
			customerProjectRelationTwoTreeChooserPane.setPreferredSize(new Dimension(bigElementWidth + 14,
					customerProjectRelationTwoTreeChooserPane.getPreferredSize().height));
		}

		// Only the editable layout has a salutation combo. In read-only mode the layout switches
		// only through setValue.
		if (salutation != null) {
			salutation.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					Salutation salutation = CustomerBasicPane.this.salutation.getSelectedValue();
					// COMPANY shows the company rows. MR, MRS and DIVERS show the personal rows.
					// Any other value leaves the current layout as it is.
					switch (salutation) {
					case COMPANY:
						showCompanyData();
						break;
					case MR:
					case MRS:
					case DIVERS:
						showPersonalData();
						break;
					default:
					}
				}
			});
		}

		this.add(westify(mainPanel), BorderLayout.NORTH);

		// Print options are shown when the principal flag is clicked or when the selected agency
		// changes. Both triggers use the same condition as setValue and adaptValuesToModel.
		RefreshDistributionOrderAgencyPrintVisibilityListener refreshDistributionOrderAgencyPrintVisibilityListener = new RefreshDistributionOrderAgencyPrintVisibilityListener();
		principal.addActionListener(refreshDistributionOrderAgencyPrintVisibilityListener);
		customerAgency.addItemListener(refreshDistributionOrderAgencyPrintVisibilityListener);

		// Ticking the box makes the date editable, if the pane allows it, and fills in today when
		// no date is set. Unticking keeps the date but makes it read-only, and adaptValuesToModel
		// then writes null.
		advancePaymentActive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				boolean selected = advancePaymentActive.isSelected();
				advancePayment.setEditable(editable && !alwaysUneditable && selected);
				if (selected && advancePayment.getValue() == null) {
					advancePayment.setValue(new Date());
				}
			}
		});
	}

	/**
	 * Returns false, so updateOptInPane leaves the tab pane untouched unless a subclass overrides
	 * this.
	 */
	protected boolean needOptIn() {
		return false;
	}

	/**
	 * The opt-in pane is a tab of the enclosing JTabbedPane. With no such parent, or when no
	 * opt-in is needed, nothing happens. Otherwise the tab is added (show) or the pane is cleared,
	 * and then it is loaded with the current customer.
	 */
	private void updateOptInPane(boolean show) {
		JTabbedPane tp = findParentWithClass(this, JTabbedPane.class);
		if (tp == null || !needOptIn()) {
			return;
		}
		if (show) {
			addTab(ModelEnviroment.getMessageResolver().resolveMessage("customer.optIn"), optInPane, tp);
		} else {
			optInPane.clear();
		}
		optInPane.setValue(customer);
		tp.validate();
	}

	/**
	 * Displays personal data including the academic title.
	 */
	private void showPersonalData() {

		// removeAcademicTitle or the initial layout leaves two components after the salutation at
		// inner index 1. Removing index 1 twice drops both, and the title label and component take
		// their place.
		JPanel salutationPanel = (JPanel) mainPanel.getComponent(salutationIndex);
		salutationPanel.remove(1);
		salutationPanel.remove(1);
		salutationPanel.add(academicTitleLabel);
		salutationPanel.add(titleComponent);
		SpringUtilities.makeCompactGrid(salutationPanel, 1, 3, 0, 0, 5, 5);

		// Each slot is removed and refilled at the same index, so the positions of all later rows
		// stay the same. The grid row count is recomputed from the child count.
		mainPanel.remove(personalCompanyIndex);
		mainPanel.add(personalLabel1, personalCompanyIndex);

		mainPanel.remove(personalCompanyIndex + 1);
		mainPanel.add(personalComponent1, personalCompanyIndex + 1);

		mainPanel.remove(personalCompanyIndex + 2);
		mainPanel.add(personalLabel2, personalCompanyIndex + 2);

		mainPanel.remove(personalCompanyIndex + 3);
		mainPanel.add(personalComponent2, personalCompanyIndex + 3);

		SpringUtilities.makeCompactGrid(mainPanel, mainPanel.getComponentCount() / 2, 2, 5, 5, 5, 5);

		mainPanel.revalidate();
		// repaint with a one-millisecond delay argument queues a repaint of the whole panel after
		// revalidation.
		mainPanel.repaint(1);
	}

	/**
	 * Displays company data and hides the academic title.
	 */
	private void showCompanyData() {

		// Clears the title cells first, because the title only applies to persons.
		removeAcademicTitle();

		mainPanel.remove(personalCompanyIndex);
		mainPanel.add(companyNameLabel1, personalCompanyIndex);

		mainPanel.remove(personalCompanyIndex + 1);
		mainPanel.add(companyComponent1, personalCompanyIndex + 1);

		mainPanel.remove(personalCompanyIndex + 2);
		mainPanel.add(companyNameLabel2, personalCompanyIndex + 2);

		mainPanel.remove(personalCompanyIndex + 3);
		mainPanel.add(companyComponent2, personalCompanyIndex + 3);

		SpringUtilities.makeCompactGrid(mainPanel, mainPanel.getComponentCount() / 2, 2, 5, 5, 5, 5);

		mainPanel.revalidate();
		mainPanel.repaint(1);
	}

	/**
	 * Removes academic title
	 */
	private void removeAcademicTitle() {
		// replace the two components after the salutation with empty
		// panels of the same preferred size

		JPanel salutationPanel = (JPanel) mainPanel.getComponent(salutationIndex);
		// Empty panels with the removed components' preferred sizes keep the salutation row as
		// wide as before. This way the left column does not shift when switching between personal
		// and company data.
		Component component = salutationPanel.getComponent(1);
		Dimension dim1 = component.getPreferredSize();
		salutationPanel.remove(1);
		component = salutationPanel.getComponent(1);
		Dimension dim2 = component.getPreferredSize();
		salutationPanel.remove(1);
		JPanel label = new JPanel();
		label.setPreferredSize(new Dimension(dim1));
		salutationPanel.add(label);
		label = new JPanel();
		label.setPreferredSize(new Dimension(dim2));
		salutationPanel.add(label);
		SpringUtilities.makeCompactGrid(salutationPanel, 1, 3, 0, 0, 5, 5);
	}

	/**
	 * Shows empty placeholders instead of personal or company data.
	 */
	private void showEmptyData() {
		// Used by clear so that no stale personal or company components remain visible without a
		// loaded customer.
		removeAcademicTitle();

		mainPanel.remove(personalCompanyIndex);
		mainPanel.add(new JLabel(), personalCompanyIndex);

		mainPanel.remove(personalCompanyIndex + 1);
		mainPanel.add(new JLabel(), personalCompanyIndex + 1);

		mainPanel.remove(personalCompanyIndex + 2);
		mainPanel.add(new JLabel(), personalCompanyIndex + 2);

		mainPanel.remove(personalCompanyIndex + 3);
		mainPanel.add(new JLabel(), personalCompanyIndex + 3);

		SpringUtilities.makeCompactGrid(mainPanel, mainPanel.getComponentCount() / 2, 2, 5, 5, 5, 5);

		mainPanel.revalidate();
		mainPanel.repaint(1);

	}

	private JPanel createDoubleElementEntryPanel(WidthUnifier labelUnifier, WidthUnifier componentUnifier,
			HeightUnifier heightUnifier, String secondTitleKey, Component component1, Component component2) {
		return createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier, secondTitleKey, component1,
				component2, false);
	}

	/**
	 * Builds a three-cell row: component1, a second label, then component2. A null component
	 * becomes an empty label. The label joins labelUnifier and the components join
	 * componentUnifier, so every row's cells line up across the form.
	 */
	private JPanel createDoubleElementEntryPanel(WidthUnifier labelUnifier, WidthUnifier componentUnifier,
			HeightUnifier heightUnifier, JLabel secondLabel, Component component1, Component component2) {

		JPanel innerPanel = new JPanel(new SpringLayout());
		if (component1 == null) {
			component1 = new JLabel();
		}
		innerPanel.add(component1);
		componentUnifier.add(component1);
		heightUnifier.add(component1);

		labelUnifier.add(secondLabel);
		heightUnifier.add(secondLabel);
		innerPanel.add(secondLabel);
		if (component2 == null) {
			component2 = new JLabel();
		}
		innerPanel.add(component2);
		componentUnifier.add(component2);
		heightUnifier.add(component2);

		SpringUtilities.makeCompactGrid(innerPanel, 1, 3, 0, 0, 5, 5);
		return innerPanel;

	}

	private JPanel createDoubleElementEntryPanel(WidthUnifier labelUnifier, WidthUnifier componentUnifier,
			HeightUnifier heightUnifier, String secondTitleKey, Component component1, Component component2,
			boolean plainString) {

		// A null key gives an empty label. Otherwise the text is taken as is when plainString is
		// set, or resolved as a message key when it is not.
		JLabel label = secondTitleKey == null ? new JLabel()
				: new JLabel(plainString ? secondTitleKey
						: ModelEnviroment.getMessageResolver().resolveMessage(secondTitleKey));
		return createDoubleElementEntryPanel(labelUnifier, componentUnifier, heightUnifier, label, component1,
				component2);
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
		// The raw flag is stored first. After the mask, a pane built as ALWAYS_UNEDITABLE stays
		// read-only however this is called.
		b &= !alwaysUneditable;
		firstName.setEditable(b);
		lastName.setEditable(b);
		companyName1.setEditable(b);
		companyName2.setEditable(b);
		if (salutation != null) {
			salutation.setEnabled(b);
		}
		businessPartnerNumber.setEditable(b && externalNumberEditable);
		// A type box that is already selected stays disabled, so an existing type can be added to
		// but not removed.
		principal.setEnabled(b && !principal.isSelected());
		serviceProvider.setEnabled(b && !serviceProvider.isSelected());
		partner.setEnabled(b && !partner.isSelected());
		consignee.setEnabled(b && !consignee.isSelected());
		// The date is editable only when a value is present. The advance-payment listener instead
		// uses the check box state and also fills in a date.
		advancePayment.setEditable(b && advancePayment.getValue() != null);
		advancePaymentActive.setEnabled(b);
		delivererServiceProvider.setEnabled(b && !delivererServiceProvider.isSelected());
		logistican.setEnabled(b && !logistican.isSelected());
		vip.setEnabled(b && !vip.isSelected());
		// Potential can only be switched on while no type box is selected, which keeps it
		// exclusive.
		potential.setEnabled(b && !typeCheckBoxs.stream().filter(box -> box.isSelected()).findAny().isPresent());
		// The opt-in pane is read-only for principals.
		optInPane.setEditable(b && !principal.isSelected());
		areaLayer.setEnabled(b);
		if (priority != null) {
			priority.setEnabled(b);
		}
		if (legalForm != null) {
			legalForm.setEnabled(b);
		}
		if (classOfBusiness1 != null) {
			classOfBusiness1.setEnabled(b);
		}
		if (classOfBusiness2 != null) {
			classOfBusiness2.setEnabled(b);
		}
		if (customerGroup != null) {
			customerGroup.setEnabled(b);
		}
		information.setEditable(b);
		url.setEditable(b);
		if (title != null) {
			title.setEnabled(b);
		}
		// An agency can neither be unflagged here nor be assigned an agency of its own.
		boolean isAgency = agency.isSelected();
		agency.setEnabled(b && !isAgency);
		customerAgency.setEnabled(b && !isAgency);

		webportal.setEnabled(b);
		if (customerProjectRelationTwoTreeChooserPane != null) {
			customerProjectRelationTwoTreeChooserPane.setEditable(b);
		}

		printAgencyDistributionOrderOfferConfirmation.setEnabled(b);
		printAgencyDistributionOrderCancelation.setEnabled(b);
		printAgencyDistributionOrderInvoice.setEnabled(b);

		vatActive.setEnabled(b);

		vat.setEditable(b && vatActive.isSelected());

	}

	@Override
	public void clear() {
		// customer is set to null first, so name notifications raised by the resets below fall
		// back to null. The immediate change listener is not disabled here and sees a null value
		// during the resets.
		customer = null;

		customerNumber.setText("");
		firstName.setText("");
		lastName.setText("");
		companyName1.setText("");
		companyName2.setText("");
		if (salutation != null) {
			salutation.setSelectedIndex(0);
		}
		if (salutationTextField != null) {
			salutationTextField.setText("");
		}
		businessPartnerNumber.setText("");
		invoiceSystemCustomerNumber.setText("");
		principal.setSelected(false);
		serviceProvider.setSelected(false);
		partner.setSelected(false);
		consignee.setSelected(false);
		advancePayment.setSelectedItem(null);
		advancePaymentActive.setSelected(false);
		delivererServiceProvider.setSelected(false);
		logistican.setSelected(false);
		vip.setSelected(false);
		potential.setSelected(false);
		optInPane.clear();
		areaLayer.setSelectedIndex(0);
		customerAgency.setSelectedIndex(0);
		customerAgency.setEnabled(false);
		if (priority != null) {
			priority.setSelectedIndex(0);
		}
		if (priorityTextField != null) {
			priorityTextField.setText("");
		}
		if (legalForm != null) {
			legalForm.setSelectedIndex(0);
		}
		if (legalFormTextField != null) {
			legalFormTextField.setText("");
		}
		if (classOfBusiness1 != null) {
			classOfBusiness1.setSelectedIndex(0);
		}
		if (classOfBusiness1TextField != null) {
			classOfBusiness1TextField.setText("");
		}
		if (classOfBusiness2 != null) {
			classOfBusiness2.setSelectedIndex(0);
		}
		if (classOfBusiness2TextField != null) {
			classOfBusiness2TextField.setText("");
		}
		if (customerGroup != null) {
			customerGroup.setSelectedIndex(0);
		}
		if (customerGroupTextField != null) {
			customerGroupTextField.setText("");
		}
		information.setText("");
		url.setText("");
		if (title != null) {
			title.setSelectedIndex(0);
		}
		if (titleTextField != null) {
			titleTextField.setText("");
		}
		// Shows empty rows for personal or company data before the flags are reset.
		showEmptyData();
		agency.setSelected(false);
		webportal.setSelected(false);
		if (customerProjectRelationTwoTreeChooserPane != null) {
			customerProjectRelationTwoTreeChooserPane.clear();
		}

		printAgencyDistributionOrderOfferConfirmation.setSelected(false);
		printAgencyDistributionOrderCancelation.setSelected(false);
		printAgencyDistributionOrderInvoice.setSelected(false);
		printAgencyDistributionOrderOfferConfirmation.setVisible(false);
		printAgencyDistributionOrderCancelation.setVisible(false);
		printAgencyDistributionOrderInvoice.setVisible(false);
		printAgencyDistributionOrderLabel.setVisible(false);

		vatActive.setSelected(false);
		vat.setValue(null);

		// A cleared pane is always read-only until setEditable is called again.
		setEditable(false);
	}

	@Override
	public void adaptValuesToModel(CustomerModel customerModel) throws UpdateFailedException {
		// Nothing is written when the pane is read-only. This also guarantees that the combo boxes
		// used below exist, since they are null only in ALWAYS_UNEDITABLE mode.
		if (!editable || alwaysUneditable) {
			return;
		}

		// All checks (external number, type, area layer) run before the first setter. A failed
		// check therefore throws UpdateFailedException and leaves the model unchanged.
		if (externalNumberEditable) {
			String businessPartnerNumber = this.businessPartnerNumber.getText();
			if (!checkExternalNumber(customerModel, businessPartnerNumber)) {
				throw new UpdateFailedException(ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.customer.error.externalNumberAlreadyExists", businessPartnerNumber));
			}
		}

		checkType();

		AreaLayerModel selectedLayer = areaLayer.getSelectedItem();
		if (selectedLayer == null) {
			throw new UpdateFailedException(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.error.noAreaLayerSelected"));
		}

		customerModel.setCustomerNumber(customerNumber.getText());
		customerModel.setFirstName(firstName.getText());
		customerModel.setLastName(lastName.getText());

		Salutation salutation = this.salutation.getSelectedValue();
		customerModel.setSalutation(salutation);

		// The first and last names written above are overwritten here. For COMPANY they are
		// blanked and the company data is written. For MR, MRS and DIVERS the first company name
		// and the legal form are cleared and the names are written again. The second company name
		// is left as it was.
		switch (salutation) {
		case COMPANY:
			customerModel.setCompanyName(companyName1.getText());
			customerModel.setCompanyName2(companyName2.getText());
			customerModel.setLegalForm(legalForm.getSelectedValue());
			customerModel.setFirstName("");
			customerModel.setLastName("");
			break;
		case MR:
		case MRS:
		case DIVERS:
			customerModel.setCompanyName("");
			customerModel.setLegalForm(null);
			customerModel.setFirstName(firstName.getText());
			customerModel.setLastName(lastName.getText());
			break;
		default:
		}

		if (externalNumberEditable) {
			String businessPartnerNumber = this.businessPartnerNumber.getText();
			customerModel.setBusinessPartnerNumber(businessPartnerNumber);
		}
		// retainNullIfFalse keeps an unset flag unset. An old null with the box unticked stays
		// null, an old null with the box ticked becomes true, and an old false with the box
		// unticked stays false.
		customerModel.setIsPrincipal(retainNullIfFalse(customerModel.getIsPrincipal(), principal.isSelected()));
		customerModel
				.setIsServiceProvider(retainNullIfFalse(customerModel.getIsServiceProvider(), serviceProvider.isSelected()));
		customerModel.setIsPartner(retainNullIfFalse(customerModel.getIsPartner(), partner.isSelected()));
		customerModel.setIsConsignee(retainNullIfFalse(customerModel.getIsConsignee(), consignee.isSelected()));

		// When advance payment is unticked, any date still shown in the picker is discarded.
		customerModel.setAdvancePayment(advancePaymentActive.isSelected() ? advancePayment.getValue() : null);
		customerModel.setIsAreaDelivererServiceProvider(
				retainNullIfFalse(customerModel.getIsAreaDelivererServiceProvider(), delivererServiceProvider.isSelected()));
		customerModel.setIsLogistican(retainNullIfFalse(customerModel.getIsLogistican(), logistican.isSelected()));

		customerModel.setIsVip(retainNullIfFalse(customerModel.getIsVip(), vip.isSelected()));

		customerModel.setPriority((Integer) priority.getSelectedItem());

		customerModel.setClassOfBusiness1(classOfBusiness1.getSelectedItem());
		customerModel.setClassOfBusiness2(classOfBusiness2.getSelectedItem());
		customerModel.setCustomerGroup(customerGroup.getSelectedItem());
		customerModel.setInformation(information.getText());
		customerModel.setUrl(url.getText());
		customerModel.setTitle(title.getSelectedValue());

		customerModel.setIsAgency(retainNullIfFalse(customerModel.getIsAgency(), agency.isSelected()));
		customerModel
				.setIsWebportalUser(retainNullIfFalse(customerModel.getIsWebportalUser(), webportal.isSelected()));
		customerModel.setAreaLayer(selectedLayer);
		customerModel.setCustomerAgency(customerAgency.getSelectedItem());

		// The print flags are kept only for a principal with an agency, which is the same
		// condition that makes them visible. In every other case they are reset to false.
		if (nullToFalse(customerModel.getIsPrincipal()) && customerModel.getCustomerAgency() != null) {
			customerModel.setPrintAgencyDistributionOrderOfferConfirmation(
					printAgencyDistributionOrderOfferConfirmation.isSelected());
			customerModel.setPrintAgencyDistributionOrderCancelation(printAgencyDistributionOrderCancelation.isSelected());
			customerModel.setPrintAgencyDistributionOrderInvoice(printAgencyDistributionOrderInvoice.isSelected());
		} else {
			customerModel.setPrintAgencyDistributionOrderOfferConfirmation(false);
			customerModel.setPrintAgencyDistributionOrderCancelation(false);
			customerModel.setPrintAgencyDistributionOrderInvoice(false);
		}

		customerModel.setPotential(nullToFalse(potential.isSelected()));
		optInPane.adaptValuesToModel(customerModel);

		// With VAT switched off the rate is stored as null. With it on, the value is the
		// formatter's Integer in tenths, or null when the field holds no value.
		if (vatActive.isSelected()) {
			Integer vat = (Integer) this.vat.getValue();
			customerModel.setVat(vat);
		} else {
			customerModel.setVat(null);
		}

		if (customerProjectRelationTwoTreeChooserPane != null) {
			customerProjectRelationTwoTreeChooserPane.adaptValuesToModel(customerModel);
			}

		// The model has been fully written at this point. fireChange is an empty hook that
		// subclasses can override to react.
		fireChange(customerModel);
	}

	/**
	 * Passes when potential or at least one type box is selected. The AtomicBoolean lets the
	 * lambda update a result that is declared outside it.
	 */
	private void checkType() throws UpdateFailedException {
		AtomicBoolean ab = new AtomicBoolean(potential.isSelected());
		if (!ab.get()) {
			typeCheckBoxs.forEach(t -> ab.set(ab.get() || t.isSelected()));
		}
		if (!ab.get()) {
			throw new UpdateFailedException(ModelEnviroment.getMessageResolver().resolveMessage("customer.type.need"));
		}
	}

	/**
	 * A blank number is accepted. Otherwise the number is rejected when any cached customer other
	 * than the edited one has the same number, or when an exact server search returns any customer
	 * other than the edited one. Equality is based on equals, through EqualsBuilder.
	 */
	private boolean checkExternalNumber(CustomerModel customerModel, String businessPartnerNumber) {
		// check in client
		if (StringUtil.isBlank(businessPartnerNumber)) {
			return true;
		}
		Collection<CustomerModel> customers = modelEnviroment.getModelCache().getCachedModels(CustomerModel.class);
		for (CustomerModel customer : customers) {
			if (new EqualsBuilder().append(customer.getBusinessPartnerNumber(), businessPartnerNumber).isEquals()
					&& !new EqualsBuilder().append(customer, customerModel).isEquals()) {
				return false;
			}
		}
		// check in external db(s)
		Market2CustomerSearchDto market2CustomerSearchDto = new Market2CustomerSearchDto();
		market2CustomerSearchDto
				.setBusinessPartnerNumber(new TextSearchDto(businessPartnerNumber, SearchType.EXACT, false));
		SearchResultDto<Tupel<CustomerModel, Double>> result = modelEnviroment.getAllCaller().getCustomerSearchCaller()
				.searchMarket2Customers(market2CustomerSearchDto);
		for (Tupel<CustomerModel, Double> tupel : result.getResult()) {
			if (!new EqualsBuilder().append(customerModel, tupel.getElement1()).isEquals()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null only when the old value is null and the new one is false. Otherwise it returns
	 * the new value, boxed.
	 */
	private Boolean retainNullIfFalse(Boolean oldValue, boolean newValue) {
		return oldValue == null && !newValue ? null : newValue;
	}

	@Override
	public void setValue(CustomerModel t) {
		// A null model means clearing the pane, and clear also makes it read-only.
		if (t == null) {
			clear();
		} else {
			customer = t;
			if (immediateChangeListener != null) {
				// Loading changes many fields. Switching the listener off keeps those programmatic
				// changes from being treated as edits, and it is switched back on at the end of
				// the method.
				immediateChangeListener.setEnabled(false);
			}

			customerNumber.setText(StringUtil.nullToEmpty(t.getCustomerNumber()));
			firstName.setText(StringUtil.nullToEmpty(t.getFirstName()));
			lastName.setText(StringUtil.nullToEmpty(t.getLastName()));
			companyName1.setText(StringUtil.nullToEmpty(t.getCompanyName()));
			companyName2.setText(StringUtil.nullToEmpty(t.getCompanyName2()));

			Salutation salutation = t.getSalutation();
			if (salutation == null) {
				// A missing salutation is shown as COMPANY. The switch further down therefore
				// always has a value and selects the company layout.
				salutation = Salutation.COMPANY;
			}
			if (this.salutation != null) {
				this.salutation.setSelectedValue(salutation);
			}
			if (salutationTextField != null) {
				salutationTextField.setText(salutation == null ? ""
						: ModelEnviroment.getMessageResolver().resolveMessageForEnum(salutation));
			}

			businessPartnerNumber.setText(StringUtil.nullToEmpty(t.getBusinessPartnerNumber()));
			invoiceSystemCustomerNumber.setText(StringUtil.nullToEmpty(t.getInvoiceSystemCustomerNumber()));
			boolean isPrincipal = nullToFalse(t.getIsPrincipal());
			principal.setSelected(isPrincipal);
			principal.setEnabled(editable && !isPrincipal);
			boolean isServiceProvider = nullToFalse(t.getIsServiceProvider());
			serviceProvider.setSelected(isServiceProvider);
			serviceProvider.setEnabled(editable && !isServiceProvider);
			boolean isPartner = nullToFalse(t.getIsPartner());
			partner.setSelected(isPartner);
			partner.setEnabled(editable && !isPartner);
			boolean isConsignee = nullToFalse(t.getIsConsignee());
			consignee.setSelected(isConsignee);
			consignee.setEnabled(editable && !isConsignee);

			boolean isAgency = nullToFalse(t.getIsAgency());
			agency.setSelected(isAgency);

			boolean isWebportal = nullToFalse(t.getIsWebportalUser());
			webportal.setSelected(isWebportal);

			boolean isAreaDelivererServiceProvider = nullToFalse(t.getIsAreaDelivererServiceProvider());
			delivererServiceProvider.setSelected(isAreaDelivererServiceProvider);
			delivererServiceProvider.setEnabled(editable && !isAreaDelivererServiceProvider);

			boolean isLogistican = nullToFalse(t.getIsLogistican());
			logistican.setSelected(isLogistican);
			logistican.setEnabled(editable && !isLogistican);

			boolean isVip = nullToFalse(t.getIsVip());
			vip.setSelected(isVip);
			vip.setEnabled(editable && !isVip);

			// True when any type box is selected. It must be computed after every type box has
			// been set above.
			boolean noPotential = typeCheckBoxs.stream().filter(box -> box.isSelected()).findAny().isPresent();
			// If the model says potential, selecting it here runs the potential item listener,
			// which clears every type box. Potential then takes priority in the form over any
			// stored type flags.
			potential.setSelected(nullToFalse(t.getPotential()));
			potential.setEnabled(editable && !noPotential);

			updateOptInPane(true);

			Date advancePaymentDate = t.getAdvancePayment();
			advancePayment.setValue(advancePaymentDate);
			// Editability follows whether a date exists, independent of the editable flag.
			advancePayment.setEditable(advancePaymentDate != null);
			advancePaymentActive.setSelected(advancePaymentDate != null);

			Integer priority = t.getPriority();
			if (this.priority != null) {
				this.priority.setSelectedItem(priority == null ? 0 : priority);
			}
			if (priorityTextField != null) {
				priorityTextField.setText(priority == null ? "0" : priority.toString());
			}
			LegalForm legalForm = t.getLegalForm();
			if (this.legalForm != null) {
				this.legalForm.setSelectedValue(legalForm);
			}
			if (legalFormTextField != null) {
				// The read-only field shows the legal form's shortcut for the resolver's current
				// locale.
				legalFormTextField.setText(legalForm == null ? ""
						: legalForm.getShortcut(ModelEnviroment.getMessageResolver().getLocaleString()));
			}
			ClassOfBusinessModel classOfBusiness1 = t.getClassOfBusiness1();
			if (this.classOfBusiness1 != null) {
				this.classOfBusiness1.setSelectedItem(classOfBusiness1);
			}
			if (classOfBusiness1TextField != null) {
				classOfBusiness1TextField.setText(classOfBusiness1 == null ? "" : classOfBusiness1.getName());
			}
			ClassOfBusinessModel classOfBusiness2 = t.getClassOfBusiness2();
			if (this.classOfBusiness2 != null) {
				this.classOfBusiness2.setSelectedItem(classOfBusiness2);
			}
			if (classOfBusiness2TextField != null) {
				classOfBusiness2TextField.setText(classOfBusiness2 == null ? "" : classOfBusiness2.getName());
			}
			CustomerGroupModel customerGroup = t.getCustomerGroup();
			if (this.customerGroup != null) {
				this.customerGroup.setSelectedItem(customerGroup);
			}
			if (customerGroupTextField != null) {
				customerGroupTextField.setText(customerGroup == null ? "" : customerGroup.getName());
			}
			information.setText(StringUtil.nullToEmpty(t.getInformation()));
			url.setText(StringUtil.nullToEmpty(t.getUrl()));
			AcademicTitle title = t.getTitle();
			if (this.title != null) {
				this.title.setSelectedValue(title);
			}
			if (titleTextField != null) {
				titleTextField.setText(
						title == null ? "" : ModelEnviroment.getMessageResolver().resolveMessageForEnum(title));
			}

			switch (salutation) {
			case COMPANY:
				showCompanyData();
				break;
			case MR:
			case MRS:
			case DIVERS:
				showPersonalData();
				break;
			default:
			}

			if (customerProjectRelationTwoTreeChooserPane != null) {
				customerProjectRelationTwoTreeChooserPane.setValue(t);
			}
			// A model without a layer shows the first layer. adaptValuesToModel writes that layer
			// back on the next save.
			AreaLayerModel layer = t.getAreaLayer();
			if (layer == null) {
				areaLayer.setSelectedIndex(0);
			} else {
				areaLayer.setSelectedValue(layer);
			}

			// Called directly because setting a layer that is already selected fires no item
			// event. The agency list must match the layer before the stored agency is selected
			// below.
			refreshAgency();

			if (isAgency) {
				customerAgency.setSelectedIndex(0);
				customerAgency.setEnabled(false);
			} else {
				CustomerModel agencyCustomer = t.getCustomerAgency();
				if (agencyCustomer == null) {
					customerAgency.setSelectedIndex(0);
				} else {
					customerAgency.setSelectedValue(agencyCustomer);
				}
				customerAgency.setEnabled(editable);
			}

			// Print options are filled and shown only for a principal with an agency. Otherwise
			// they are unticked and hidden, so a later save writes false.
			if (isPrincipal && t.getCustomerAgency() != null) {
				printAgencyDistributionOrderOfferConfirmation
						.setSelected(nullToFalse(t.getPrintAgencyDistributionOrderOfferConfirmation()));
				printAgencyDistributionOrderCancelation
						.setSelected(nullToFalse(t.getPrintAgencyDistributionOrderCancelation()));
				printAgencyDistributionOrderInvoice
						.setSelected(nullToFalse(t.getPrintAgencyDistributionOrderInvoice()));
				printAgencyDistributionOrderOfferConfirmation.setVisible(true);
				printAgencyDistributionOrderCancelation.setVisible(true);
				printAgencyDistributionOrderInvoice.setVisible(true);
				printAgencyDistributionOrderLabel.setVisible(true);
			} else {
				printAgencyDistributionOrderOfferConfirmation.setSelected(false);
				printAgencyDistributionOrderCancelation.setSelected(false);
				printAgencyDistributionOrderInvoice.setSelected(false);
				printAgencyDistributionOrderOfferConfirmation.setVisible(false);
				printAgencyDistributionOrderCancelation.setVisible(false);
				printAgencyDistributionOrderInvoice.setVisible(false);
				printAgencyDistributionOrderLabel.setVisible(false);
			}
			Integer vat = t.getVat();
			boolean hasVat = vat != null;
			vatActive.setSelected(hasVat);
			this.vat.setEditable(hasVat);
			this.vat.setValue(vat);

			if (immediateChangeListener != null) {
				immediateChangeListener.setEnabled(changeImmediate);
			}
		}
	}

	/**
	 * Builds the agency choices for the selected layer. Cached customers on that layer are merged
	 * with a server search filtered by customer type and layer id. A HashSet removes duplicates
	 * between the two sources by equals. With no layer the list becomes empty.
	 */
	private void refreshAgency() {
		AreaLayerModel layer = areaLayer.getSelectedItem();
		Collection<CustomerModel> agencyies;
		if (layer == null) {
			agencyies = Collections.emptyList();
		} else {
			// fetch from external DB(s)
			Market2CustomerSearchDto market2CustomerSearchDto = new Market2CustomerSearchDto();
			market2CustomerSearchDto.setCustomerType(new CustomerTypeDto(null, null, null, null, true, null, null, null,
					null, null, null));
			market2CustomerSearchDto.setLayerIds(Collections.singletonList(layer.getId()));
			SearchResultDto<Tupel<CustomerModel, Double>> searchResult = modelEnviroment.getAllCaller()
					.getCustomerSearchCaller().searchMarket2Customers(market2CustomerSearchDto);

			Collection<CustomerModel> cachedModels = modelEnviroment.getModelCache()
					.getCachedModels(CustomerModel.class);
			agencyies = new HashSet<>(cachedModels.stream()
					.filter(c -> new EqualsBuilder().append(c.getAreaLayer(), layer).isEquals())
					.collect(Collectors.toSet()));
			searchResult.getResult().forEach(t -> agencyies.add(t.getElement1()));
		}
		// Only non-null, non-deleted customers flagged as agencies remain, sorted by
		// CUSTOMER_COMPARATOR. Cached customers on the layer that are not agencies are dropped
		// here.
		customerAgency.setModels(agencyies.stream()
				.filter(c -> c != null && !c.isDeleted() && nullToFalse(c.getIsAgency()))
				.sorted(CustomerModelUtil.CUSTOMER_COMPARATOR), true);
	}

	/**
	 * Empty hook called at the end of a successful adaptValuesToModel with the updated model.
	 */
	protected void fireChange(CustomerModel toUpdate) {
	}

	/**
	 * Each instance fetches the full class-of-business list when constructed, so both combo boxes
	 * load it separately.
	 */
	private class ClassOfBusinessComboBox extends AbstractModelComboBox<ClassOfBusinessModel> {

		private static final long serialVersionUID = -513060417329199104L;

		public ClassOfBusinessComboBox() {
			super(modelEnviroment.getAllCaller().getBaseCaller().fetchAllClassOfBusiness(), true);
		}

		@Override
		protected String getStringRepresentation(ClassOfBusinessModel t) {
			return t.getName();
		}
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Does nothing when the desktop cannot browse. A malformed URL is rethrown when
	 * showMessageOnMalformed is false, so the caller can retry. Otherwise it, and any I/O or URI
	 * syntax failure, is shown in an error dialog over the owning window.
	 */
	private void showInBrowser(String urlString, boolean showMessageOnMalformed) throws MalformedURLException {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			// launch browser
			Exception exception = null;
			try {
				URL url = new URL(urlString);
				DesktopUtil.browse(url.toURI());
			} catch (MalformedURLException ex) {
				if (!showMessageOnMalformed) {
					throw ex;
				}
				exception = ex;
			} catch (IOException | URISyntaxException ex) {
				ex.printStackTrace();
				exception = ex;
			}
			if (exception != null) {
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), exception.getMessage(),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void addCustomerBasicChangedListener(CustomerBasicChangedListener l) {
		listeners.add(l);
	}

	public void removeCustomerBasicChangedListener(CustomerBasicChangedListener l) {
		listeners.remove(l);
	}

	protected void fireServiceProviderChanged(boolean serviceProviderChanged) {
		listeners.forEach(l -> l.customerChangedToServiceProvider(serviceProviderChanged));
	}
	protected void firePartnerChanged(boolean partnerChanged) {
		listeners.forEach(l -> l.customerChangedToPartner(partnerChanged));
	}

	protected void fireServiceWebportalChanged(boolean webportalChanged) {
		listeners.forEach(l -> l.customerChangedToWebportal(webportalChanged));
	}

	protected void firePrincipalChanged(boolean principalChanged) {
		listeners.forEach(l -> l.customerChangedToPrincipal(principalChanged));
	}

	protected void fireAgencyChanged(boolean agencyChanged) {
		listeners.forEach(l -> l.customerChangedToAgency(agencyChanged));
	}

	protected void fireCustomerAgencyChanged(CustomerModel agency) {
		listeners.forEach(l -> l.customerAgencyChanged(agency));
	}

	protected void fireNameChanged() {
		// In read-only mode the combo boxes are null, so the salutation and legal form come from
		// the loaded model. Without a loaded model they are null.
		Salutation salutation = this.salutation == null ? (customer == null ? null : customer.getSalutation())
				: this.salutation.getSelectedValue();
		String companyName1 = this.companyName1.getText();
		String companyName2 = this.companyName2.getText();
		String firstName = this.firstName.getText();
		String lastName = this.lastName.getText();
		LegalForm legalForm = this.legalForm == null ? (customer == null ? null : customer.getLegalForm())
				: this.legalForm.getSelectedValue();
		listeners.forEach(
				l -> l.customerNameChanged(salutation, firstName, lastName, companyName1, companyName2, legalForm));
	}

	protected void fireAreaLayerChanged(AreaLayerModel layer) {
		listeners.forEach(l -> l.customerAreaLayerChanged(layer));
	}

	/**
	 * Returns null when the values are acceptable, otherwise a resolved error message. A company
	 * needs its first company name, any other salutation needs a last name, and a missing
	 * salutation combo counts as incomplete. A non-blank external number must not already exist
	 * for another customer id.
	 */
	public String checkValues() {
		Salutation salutation = this.salutation == null ? null : this.salutation.getSelectedValue();
		boolean incomplete = salutation == null;
		if (!incomplete) {
			switch(salutation) {
			case COMPANY:
				incomplete = StringUtil.isBlank(companyName1.getText());
				break;
			default:
				incomplete = StringUtil.isBlank(lastName.getText());
				break;
			}
		}
		if (incomplete) {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.error.incompleteValues");
		}

		String externalNumber = businessPartnerNumber.getText();
		if (!StringUtil.isBlank(externalNumber) && modelEnviroment.getAllCaller().getCustomerSearchCaller()
				.existsCustomerWithCustomerNumber(externalNumber, customer == null ? null : customer.getId())) {
			return  ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.error.moreNumber");
					
		}

		return null;
	}

	public boolean isWebPortalUserActive() {
		// Returns false when no webportal box exists.
		return webportal == null ? false : webportal.isSelected();
	}

	public CustomerModel getCustomer() {
		return customer;
	}

	public boolean isPrincipal() {
		return principal.isSelected();
	}

	public boolean isAgency() {
		return agency.isSelected();
	}

	public CustomerModel getCustomerAgency() {
		return customerAgency.getSelectedItem();
	}

	private void refreshDistributionOrderAgencyPrintVisibility() {
		// Print options are visible only for a principal with a selected agency. setValue and
		// adaptValuesToModel use the same condition.
		boolean b = isPrincipal() && getCustomerAgency() != null;
		printAgencyDistributionOrderOfferConfirmation.setVisible(b);
		printAgencyDistributionOrderCancelation.setVisible(b);
		printAgencyDistributionOrderInvoice.setVisible(b);
		printAgencyDistributionOrderLabel.setVisible(b);
	}

	/**
	 * One listener object serves both the principal check box's action events and the agency
	 * combo's item events.
	 */
	private class RefreshDistributionOrderAgencyPrintVisibilityListener implements ActionListener, ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			refreshDistributionOrderAgencyPrintVisibility();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			refreshDistributionOrderAgencyPrintVisibility();
		}

	}
}
