/*
 * Builds a tabbed Swing editor for one deliverer model and moves values between its fields and
 * that model. The constructor works out an edit mode from the editable flag and from whether the
 * status in force today is FIRED. It then builds every tab and fills it from the model, so the
 * fields exist before fillValues reads them. adaptValuesToModel validates the input, writes the
 * parts the edit mode allows, and records a changed working status as a new dated status entry.
 * The kind-specific panes, model access, checks and firing steps come from the abstract methods,
 * and sub panes that filling and writing must reach are kept in fields.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.calculation.AbstractDelivererCalculationPane;
import de.alrevio.peppergis.client.deliverer.document.AbstractDelivererDocumentListPane;
import de.alrevio.peppergis.client.deliverer.document.AbstractDelivererPayrollPane;
import de.alrevio.peppergis.client.deliverer.history.reward.AbstractDelivererRewardHistoryPane;
import de.alrevio.peppergis.client.deliverer.holiday.AbstractDelivererHolidayPane;
import de.alrevio.peppergis.client.deliverer.loan.AbstractDelivererLoanObjectPane;
import de.alrevio.peppergis.client.deliverer.monthoverview.AbstractDelivererMonthOverviewPane;
import de.alrevio.peppergis.client.deliverer.parcel.AbstractDelivererLocationListPane;
import de.alrevio.peppergis.client.deliverer.planning.AbstractDelivererPlanningPane;
import de.alrevio.peppergis.client.deliverer.reward.AbstractDelivererRewardPane;
import de.alrevio.peppergis.client.deliverer.workingtime.AbstractDelivererWorkingTimePane;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.FollowingEnumComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerSearchDialog;
import de.alrevio.peppergis.client.gui.deliverer.AbstractDelivererAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.AbstractFetchingAttachedObjectionsPane;
import de.alrevio.peppergis.client.manager.deliverer.AbstractDelivererCommunicationRelativeTablePane;
import de.alrevio.peppergis.client.manager.deliverer.AbstractDelivererContactPane;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.interfaces.tour.StartTimeBasedModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.Salutation;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Edits one deliverer or area deliverer in tabs: base data with status and contact, employment,
 * wage, absences, documents, loans, planning, locations, attributes and objections. The
 * subclasses supply the kind specific panes and models. Values reach the model through
 * adaptValuesToModel, which the dialog calls on OK.
 */
public abstract class AbstractDelivererPane<T extends CommonDelivererModel, S extends CommonDelivererStatusTimeWindowModel, U extends AttributeValueModel, V extends AttributeValueDescriptorModel, W extends StaticChoiceAttributeModel, X extends CommonDelivererRelativeCommunicationModel, Z extends CommonDelivererLocationModel, A extends CommonDelivererStatusObjectModel, B extends CommonDelivererMaxValueSetModel, C extends CommonDelivererDocumentModel>
		extends JTabbedPane {

	private static final long serialVersionUID = -6683327160981946745L;

	/**
	 * How far the pane may change the deliverer. A fired deliverer keeps only notes, documents and
	 * the attributes the server names editable.
	 */
	public enum EditMode {
		/**
		 * Only EDITABLE writes base data, contact, employment and locations; FIRED_EDITABLE writes
		 * notes, documents and attributes; the two uneditable modes write none of these. Any mode
		 * still writes a changed status, because the status fields are gated separately.
		 */
		EDITABLE, FIRED_EDITABLE, FIRE_UNEDITABLE, UNEDITABLE
	}

	/**
	 * Source of the message resolver and user information lookups, and passed on to every sub
	 * pane.
	 */
	private final ModelEnviroment modelEnviroment;
	/**
	 * The model every tab reads from and writes into; the same instance is shared with all sub
	 * panes.
	 */
	private final T deliverer;
	/**
	 * A new deliverer gets no reward history tab, no objections tab and no relation text row.
	 */
	private final boolean isNew;
	/**
	 * Fixed in the constructor; later changes of the status field do not alter it.
	 */
	private final EditMode editMode;

	/**
	 * Gives the reference date for the status in force and the default status start date.
	 */
	protected final DateProvider dateProvider;

	private JTextField delivererNumber;
	private JTextField externalNumber;
	private EnumComboBox<Salutation> salutation;
	private EnumComboBox<AcademicTitle> academicTitle;
	private JTextField firstName;
	private JTextField lastName;
	private JTextField birthName;
	private JFormattedTextField birthday;
	private FollowingEnumComboBox<DelivererWorkingStatus, DelivererWorkingStatus> workingStatus;
	private EnumComboBox<DelivererWorkingType> workingType;
	private JFormattedTextField statusDate;
	private JFormattedTextField releasedFromWorkDate;
	private JLabel functionalCustomer;
	/**
	 * Holds the customer picked in the dialog until adaptValuesToModel writes it in EDITABLE mode;
	 * a cancelled dialog leaves it as it was.
	 */
	private CustomerModel selectedFunctionalCustomer;

	private AbstractDelivererContactPane<T, X> contactPane;
	private DelivererNotePane<T> notePane;
	private AbstractDelivererCalculationPane<T, ?, B> calculationPane;
	/**
	 * Starts empty so that fillValues and adaptValuesToModel can loop over it; buildLayout
	 * replaces it with the subclass's tabs.
	 */
	private List<Tupel<String, ModelEditPane<T>>> additionalEmploymentTabs = new ArrayList<>();
	/**
	 * Set as a side effect of getAdditionalWageDataPanes and may stay null if an override does not
	 * call it; the minimum wage check then passes.
	 */
	private AbstractDelivererRewardPane<T, ?, ?, ?> rewardPane;
	private AbstractDelivererDocumentListPane<C, T> documentPane;
	/**
	 * Set by getAdditionalWageDataPanes; fillValues skips it while null.
	 */
	private AbstractDelivererPayrollPane<? extends CommonDelivererPayrollModel, T> payrollPane;
	/**
	 * Only created for existing deliverers, so it stays null for a new one.
	 */
	private AbstractDelivererRewardHistoryPane<T, ?> rewardHistoryPane;
	private AbstractDelivererLocationListPane<T, Z> locationPane;
	/**
	 * Null unless the pane was built with attributes; every use checks for null.
	 */
	private AbstractDelivererAttributeValuePane<T, U, V, W> attributePane;
	/**
	 * Position of the employment tab among the top-level tabs, recorded just before that tab is
	 * added.
	 */
	private Integer employmentPaneIndex;

	public AbstractDelivererPane(ModelEnviroment modelEnviroment, T deliverer, boolean editable, DateProvider dateProvider,
			boolean withAttributes, boolean isNew) {
		this.modelEnviroment = modelEnviroment;
		this.deliverer = deliverer;
		this.dateProvider = dateProvider;
		this.isNew = isNew;
		// deliverer and dateProvider must be assigned first, because the current status is looked
		// up from the deliverer's status entries at the provider's date.
		boolean fired = getCurrentWorkingStatus() == DelivererWorkingStatus.FIRED;
		// Example: editable is true and the status in force today is FIRED, so the mode is
		// FIRED_EDITABLE. With editable false and any other status the mode is UNEDITABLE.
		this.editMode = editable ? (fired ? EditMode.FIRED_EDITABLE : EditMode.EDITABLE)
				: (fired ? EditMode.FIRE_UNEDITABLE : EditMode.UNEDITABLE);
		// The layout creates every field and sub pane that fillValues dereferences, so it has to
		// run first.
		buildLayout(withAttributes);
		fillValues();
	}

	private void buildLayout(boolean withAttributes) {
		// Only the full EDITABLE mode counts as editable for the plain-boolean panes; the fired
		// modes pass editMode itself to the panes that stay partly editable.
		boolean editable = editMode == EditMode.EDITABLE;
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.baseData"), createBasePane(editable));

		// The contact pane is built after the base tab because its overrides read the name and
		// birthday fields that createBasePane creates.
		contactPane = new AbstractDelivererContactPane<T, X>(deliverer, deliverer.getAccount(), modelEnviroment, editable) {
			private static final long serialVersionUID = 2095863180446531207L;

			@Override
			protected String getDelivererFirstName() {
				// Reads the unsaved text of the form, so the contact pane sees names typed but not
				// yet written.
				return firstName.getText();
			}

			@Override
			protected String getDelivererLastName() {
				return lastName.getText();
			}

			@Override
			protected void setDeliverer(AccountModel accountModel) {
				// Links the account to the deliverer by its runtime kind; anything that is not an
				// area deliverer is cast to DelivererModel.
				if (deliverer instanceof AreaDelivererModel) {
					accountModel.setAreaDeliverer((AreaDelivererModel) deliverer);
				} else {
					accountModel.setDeliverer((DelivererModel) deliverer);
				}
				// Completes the link in both directions: the account points to the deliverer and
				// the deliverer to the account.
				deliverer.setAccount(accountModel);
			}

			@Override
			protected CommonDelivererModel getCommonDeliverer() {
				return deliverer;
			}

			@Override
			public void fillValues(T d) {
				// Blank model values are shown as empty text.
				phone.setText(StringUtil.nullToEmpty(d.getPhoneNumber()));
				mobile.setText(StringUtil.nullToEmpty(d.getMobileNumber()));
				email.setText(StringUtil.nullToEmpty(d.getEmail()));
			}

			@Override
			public void adaptValuesToModel(T d) throws EditableSubComponent.UpdateFailedException {
				// The numbers are written before the parent's write runs, so they are already in
				// the model even if the parent then throws.
				writeNumbers(d);
				super.adaptValuesToModel(d);
			}

			@Override
			public void adaptValuesToModelIgnoreErrors(T d) {
				writeNumbers(d);
				super.adaptValuesToModelIgnoreErrors(d);
			}

			private void writeNumbers(T d) {
				// Blank input is stored as null rather than as empty or whitespace text; the same
				// holds for the mobile number and e-mail.
				d.setPhoneNumber(StringUtil.isBlank(phone.getText()) ? null : phone.getText());
				d.setMobileNumber(StringUtil.isBlank(mobile.getText()) ? null : mobile.getText());
				d.setEmail(StringUtil.isBlank(email.getText()) ? null : email.getText());
			}

			@Override
			protected Date getEnteredBirthday() {
				// Hands over the birthday as typed in the base tab, parsed through dateOf, not the
				// stored one.
				return getBirthDay();
			}

			@Override
			protected AbstractDelivererCommunicationRelativeTablePane<T, X> createRelativeCommunicationPane(T m,
					ModelEnviroment modelEnviroment, boolean editable) {
				// Routes the inner pane's factory call to the outer abstract factory, so the
				// subclass of this pane decides the relatives table.
				return AbstractDelivererPane.this.createRelativeCommunicationPane(m, modelEnviroment, editable);
			}
		};
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.contact"), contactPane);
		// The note pane receives the edit mode, since notes stay writable for a fired deliverer.
		notePane = new DelivererNotePane<>(editMode);
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.notes"), notePane);

		JTabbedPane employment = new JTabbedPane();
		// The supplier reads the status combo each time it is asked, so the calculation pane sees
		// the status currently chosen rather than the one shown when it was built.
		calculationPane = createDelivererCalculationPane(deliverer, modelEnviroment, dateProvider, editable,
				() -> workingStatus.getSelectedValue());
		employment.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.employment"), calculationPane);
		employment.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.workingDays"),
				createWorkingTimePane(deliverer, modelEnviroment, editable));
		// The index passed is the count of employment tabs so far; with employment and working
		// days added it is 2, so the first extra tab sits at index 2.
		additionalEmploymentTabs = getAdditionalEmploymentDataTabs(deliverer, editable, employment.getTabCount(), dateProvider);
		additionalEmploymentTabs.forEach(t -> employment.addTab(t.getElement1(), t.getElement2()));
		// Taken before addTab, with base data, contact and notes already added, so the employment
		// tab gets index 3.
		employmentPaneIndex = getTabCount();
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.employment"), employment);

		JTabbedPane wage = new JTabbedPane();
		// Besides listing the wage tabs, this call sets rewardPane, payrollPane and
		// rewardHistoryPane, which fillValues and adaptValuesToModel use later.
		getAdditionalWageDataPanes(deliverer, isNew, editMode, wage).forEach(t -> wage.addTab(t.getElement1(), t.getElement2()));
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage"), wage);

		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.holidays"),
				createHolidayPane(deliverer, modelEnviroment, editable));
		documentPane = createDelivererDocumentListPane(deliverer, modelEnviroment, editMode);
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.staff.document"), documentPane);
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.loanObjects"),
				createLoanPane(deliverer, modelEnviroment, editable));
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.planning"),
				createPlanningPane(deliverer, modelEnviroment, editable));
		locationPane = createDelivererLocationPane(deliverer, modelEnviroment, editable);
		addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.delivererLocations"), locationPane);

		// The descriptors are copied into a list for the attribute pane, which gets the edit mode
		// so it can keep attributes editable for fired deliverers.
		if (withAttributes) {
			List<V> descriptors = new ArrayList<>(getAttributeDescriptors(modelEnviroment));
			attributePane = createAttributeValuePane(deliverer, descriptors, editMode, dateProvider);
			// The attribute pane sits in a scroll pane, so a long list of attributes can be
			// scrolled.
			addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attributes"), new JScrollPane(attributePane));
		}

		// Objections need a stored deliverer to search for, so a new deliverer gets no such tab.
		if (!isNew) {
			addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"),
					new AbstractFetchingAttachedObjectionsPane(false, modelEnviroment) {
						private static final long serialVersionUID = -2246190548616270617L;

						@Override
						protected ModelEnviroment getModelEnvironment() {
							return modelEnviroment;
						}

						@Override
						protected ObjectionSearchDto getDto() {
							// A fresh search DTO is built on each request and the subclass sets
							// the deliverer's id on it.
							ObjectionSearchDto dto = new ObjectionSearchDto();
							setDelivererIdForObjectionSearch(dto, deliverer);
							return dto;
						}

						@Override
						protected boolean isNewObjectionAllowed() {
							// The list only shows existing objections; creating one from here is
							// switched off and no action is offered for it.
							return false;
						}

						@Override
						protected boolean isOpeningAllowed() {
							// The preparation step runs only when opening is allowed, so nothing
							// happens before a refused opening.
							boolean allowed = isObjectionOpeningAllowed();
							if (allowed) {
								doBeforeObjectionOpening();
							}
							return allowed;
						}

						@Override
						protected AbstractObjectionAction getNewObjectionAction() {
							return null;
						}
					});
		}
	}

	private JComponent createBasePane(boolean editable) {
		JPanel pane = new JPanel(new SpringLayout());
		int rows = 0;
		// Each addRow call adds one label and one component and counts one row; the total feeds
		// the grid layout at the end.
		delivererNumber = new JTextField(20);
		// The number is given by the server when a new deliverer is stored.
		delivererNumber.setEditable(false);
		rows += addRow(pane, getDelivererNumberMessageKey(), delivererNumber);
		externalNumber = new JTextField(20);
		// Both the edit mode and the subclass must allow the external number to be changed.
		externalNumber.setEditable(editable && isExternalNumberEditable());
		rows += addRow(pane, getDelivererExternalNumberMessageKey(), externalNumber);
		salutation = new EnumComboBox<>(Salutation.class, true);
		salutation.setEnabled(editable);
		// The enum class name is used as the message key of the row label.
		rows += addRow(pane, Salutation.class.getName(), salutation);
		academicTitle = new EnumComboBox<>(AcademicTitle.class, true);
		academicTitle.setEnabled(editable);
		rows += addRow(pane, AcademicTitle.class.getName(), academicTitle);
		firstName = new JTextField(20);
		firstName.setEditable(editable);
		rows += addRow(pane, "messages.default.firstname", firstName);
		lastName = new JTextField(20);
		lastName.setEditable(editable);
		rows += addRow(pane, "messages.default.lastname", lastName);
		birthName = new JTextField(20);
		birthName.setEditable(editable);
		rows += addRow(pane, "messages.default.birthname", birthName);
		// The date fields use FormUtil.DATEFORMAT; their text is parsed by dateOf when values are
		// written.
		birthday = createDateField(editable);
		rows += addRow(pane, "messages.deliverer.birthday", birthday);

		// The status stays changeable in a read-only pane for users with edit rights.
		boolean statusEditable = editMode != EditMode.UNEDITABLE && editMode != EditMode.FIRE_UNEDITABLE || hasEditRights();
		workingStatus = new FollowingEnumComboBox<>(DelivererWorkingStatus.class);
		workingStatus.setEnabled(statusEditable);
		rows += addRow(pane, "messages.default.status", workingStatus);
		// The status start date follows the status's editability, not the general editable flag,
		// since both belong to one status entry.
		statusDate = createDateField(statusEditable);
		rows += addRow(pane, "messages.default.startDate", statusDate);
		workingType = new EnumComboBox<>(DelivererWorkingType.class, false);
		workingType.setEnabled(editable);
		// The combo is created and enabled here, while the subclass decides what component wraps
		// it in the row.
		rows += addRow(pane, DelivererWorkingType.class.getName(), createWorkingTypeComponent(workingType, isNew, editable));
		// The released-from-work date is written only together with a FIRED status, so it shares
		// the status's editability.
		releasedFromWorkDate = createDateField(statusEditable);
		rows += addRow(pane, "messages.deliverer.releasedFromWorkDate", releasedFromWorkDate);

		functionalCustomer = new JLabel();
		JPanel customerPane = new JPanel(new BorderLayout(5, 0));
		customerPane.add(functionalCustomer, BorderLayout.CENTER);
		// The button opens the customer search; the label beside it only displays the choice.
		JButton choose = new JButton(new AbstractAction("...") {
			private static final long serialVersionUID = 4706310982412253016L;

			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFunctionalCustomer();
			}
		});
		choose.setEnabled(editable);
		customerPane.add(choose, BorderLayout.EAST);
		// The same message key serves as this row's label and as the search dialog's title.
		rows += addRow(pane, getFunctionalCustomerMessageKey(), customerPane);

		// At most one extra row from the subclass; null adds nothing.
		Tupel<String, Component> special = getSpecialComponents(deliverer, editable);
		if (special != null) {
			rows += addRow(pane, special.getElement1(), special.getElement2());
		}
		if (!isNew) {
			// Read-only text with three visible lines, shown only for deliverers already stored.
			JTextArea relationText = new JTextArea(StringUtil.nullToEmpty(getFunctionalCustomerRelationText(deliverer)), 3, 40);
			relationText.setEditable(false);
			rows += addRow(pane, getMessageKeyForDelivererPlain(), new JScrollPane(relationText));
		}
		// Lays out rows by two columns with 5 pixel start offsets and padding; 13 rows always,
		// plus one for a special component and one for the relation text, so 13 to 15.
		SpringUtilities.makeCompactGrid(pane, rows, 2, 5, 5, 5, 5);
		return new JScrollPane(SwingUtils.northify(pane));
	}

	/**
	 * Always returns 1, so the caller can add the result to its row count.
	 */
	private static int addRow(JPanel pane, String messageKey, Component component) {
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey)));
		pane.add(component);
		return 1;
	}

	private static JFormattedTextField createDateField(boolean editable) {
		// Each call builds a new formatter, so the fields do not share one SimpleDateFormat.
		JFormattedTextField field = new JFormattedTextField(new SimpleDateFormat(FormUtil.DATEFORMAT));
		field.setColumns(10);
		field.setEditable(editable);
		return field;
	}

	private void chooseFunctionalCustomer() {
		// The OK callback takes the customer of the first chosen tuple and ignores its parcel; an
		// empty selection clears the choice.
		CallBack<?, Tupel<CustomerModel, ParcelModel>> ok = new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {
			@Override
			public Object execute(@SuppressWarnings("unchecked") Tupel<CustomerModel, ParcelModel>... s) {
				// Only the field and label change here; the model is untouched until
				// adaptValuesToModel.
				selectedFunctionalCustomer = s.length == 0 ? null : s[0].getElement1();
				functionalCustomer.setText(customerText(selectedFunctionalCustomer));
				return null;
			}
		};
		// Cancelling does nothing, so the previous choice and its label stay as they were.
		CallBack<?, Tupel<CustomerModel, ParcelModel>> cancel = new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {
			@Override
			public Object execute(@SuppressWarnings("unchecked") Tupel<CustomerModel, ParcelModel>... s) {
				return null;
			}
		};
		// The dialog is parented to this pane; its boolean flags are passed through unchanged.
		new Market2CustomerSearchDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(getFunctionalCustomerMessageKey()),
				modelEnviroment, ok, cancel, true, false, true) {
			private static final long serialVersionUID = -8306434651230458822L;

			// Creating a new customer from the dialog has no effect on this pane.
			@Override
			protected void handleNewCustomer(Long id) {
			}

			@Override
			protected Boolean isLogistican() {
				// The customer filters of the dialog are answered by the subclass.
				return isLogisticanFunctionalCustomer();
			}

			@Override
			protected Boolean isAreaDelivererServiceProvider() {
				return isAreaDelivererServiceProviderFunctionalCustomer();
			}
		}.setVisible(true);
	}

	private static String customerText(CustomerModel customer) {
		return customer == null ? "" : CustomerModelUtil.getCustomerStringRepresentation(customer);
	}

	/**
	 * Shows the values of the deliverer in the fields.
	 */
	public void fillValues() {
		// Null text values of the model are shown as empty fields.
		delivererNumber.setText(StringUtil.nullToEmpty(deliverer.getDelivererNumber()));
		externalNumber.setText(StringUtil.nullToEmpty(deliverer.getExternalNumber()));
		salutation.setSelectedValue(deliverer.getSalutation());
		academicTitle.setSelectedValue(deliverer.getAcademicTitle());
		firstName.setText(StringUtil.nullToEmpty(deliverer.getFirstName()));
		lastName.setText(StringUtil.nullToEmpty(deliverer.getLastName()));
		birthName.setText(StringUtil.nullToEmpty(deliverer.getBirthName()));
		birthday.setValue(deliverer.getBirthday());
		// The status in force at the provider's date fills the status, type and start fields
		// together.
		CommonDelivererStatusObjectModel status = getCurrentStatus();
		// A deliverer without a status entry shows NEW, no working type and today as start. Since
		// NEW is not null, checkStatusEditable then reports a change, so saving writes a first NEW
		// entry.
		workingStatus.setSelectedValue(status == null ? DelivererWorkingStatus.NEW : status.getDelivererWorkingStatus());
		workingType.setSelectedValue(status == null ? null : status.getDelivererWorkingType());
		// When the current entry has no start time, the provider's date is shown instead.
		statusDate.setValue(status == null || status.getStartTime() == null ? dateProvider.getDate() : status.getStartTime());
		releasedFromWorkDate.setValue(deliverer.getReleasedFromWorkDate());
		// The chosen customer is reset to the model's value, dropping any unsaved pick.
		selectedFunctionalCustomer = getFunctionalCustomer(deliverer);
		functionalCustomer.setText(customerText(selectedFunctionalCustomer));
		contactPane.setValue(deliverer);
		notePane.fillValues(deliverer);
		calculationPane.fillValues(deliverer);
		// Extra employment tabs are filled in the order they were added.
		additionalEmploymentTabs.forEach(t -> t.getElement2().fillValues(deliverer));
		documentPane.setValue(deliverer);
		// Null checks guard the panes that overrides or a new deliverer can leave unset.
		if (payrollPane != null) {
			payrollPane.fillValues(deliverer);
		}
		if (rewardHistoryPane != null) {
			rewardHistoryPane.setValue(deliverer);
		}
		if (attributePane != null) {
			attributePane.fillValues(deliverer);
		}
		// The subclass fills its own parts last, after all shared fields and sub panes.
		fillValuesExtended(deliverer);
	}

	/**
	 * Writes the fields into the deliverer. With ignoreErrors the checks are skipped and failing
	 * parts are left out, e.g. to find out whether anything changed; otherwise a failed check
	 * stops before any write and is shown when showErrors is set. Returns false when a check
	 * failed or the firing was not confirmed.
	 */
	public boolean adaptValuesToModel(boolean ignoreErrors, boolean showErrors) {
		// All field values are read before any check or write, so the checks and the writes use
		// the same input.
		Date birthdayValue = getBirthDay();
		Date statusStart = dateOf(statusDate);
		Date releasedFrom = dateOf(releasedFromWorkDate);
		DelivererWorkingStatus newStatus = workingStatus.getSelectedValue();
		// Computed before anything is written, so it compares the fields with the status stored so
		// far.
		boolean statusChanged = checkStatusEditable();
		if (!ignoreErrors) {
			List<String> errors = new ArrayList<>();
			// Only the last name is required; a blank first name passes.
			if (StringUtil.isBlank(lastName.getText())) {
				errors.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.error.fullName"));
			}
			// DelivererModelUtil.checkRewards answers a message key, or null when rewards, maximum
			// salaries and night surcharges fit together.
			String rewardError = DelivererModelUtil.checkRewards(getRewards(deliverer), getMaxSalaries(deliverer),
					getNightSurcharges(deliverer));
			if (rewardError != null) {
				errors.add(ModelEnviroment.getMessageResolver().resolveMessage(rewardError));
			}
			// Branch, location and minimum wage checks apply only to a status in which the
			// deliverer can work, each checked against the status start date.
			if (newStatus != null && newStatus.canWork()) {
				addError(errors, calculationPane.checkBranches(deliverer, statusStart, getDelivererTextRepresentation()));
				addError(errors, locationPane.checkLocations(deliverer, statusStart, getDelivererTextRepresentation()));
				addError(errors, rewardPane == null ? null : rewardPane.checkMinimumWage());
			}
			// All failed checks are joined into one dialog, one message per line, and nothing has
			// been written yet.
			if (!errors.isEmpty()) {
				if (showErrors) {
					JOptionPane.showMessageDialog(this, StringUtil.implode(errors, "\n"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			// The firing question comes only when the status has just been changed to FIRED and
			// checks are not skipped.
			if (statusChanged && newStatus == DelivererWorkingStatus.FIRED && !confirmFired(statusStart, releasedFrom)) {
				return false;
			}
		}

		// From here on values are written; a failure in a sub pane returns false with the earlier
		// fields already set in the model.
		if (editMode == EditMode.EDITABLE) {
			// A blank external number is stored as null, while the name fields are stored as
			// typed, empty text included.
			deliverer.setExternalNumber(StringUtil.isBlank(externalNumber.getText()) ? null : externalNumber.getText());
			deliverer.setSalutation(salutation.getSelectedValue());
			deliverer.setAcademicTitle(academicTitle.getSelectedValue());
			deliverer.setFirstName(firstName.getText());
			deliverer.setLastName(lastName.getText());
			deliverer.setBirthName(birthName.getText());
			deliverer.setBirthday(birthdayValue);
			// The customer chosen in the dialog, possibly null, is handed to the subclass to
			// store.
			setFunctionalCustomer(deliverer, selectedFunctionalCustomer);
			// Unlike the later block, a failure in this block returns false even when ignoreErrors
			// is set, and the extended write and the status step are skipped.
			try {
				if (ignoreErrors) {
					contactPane.adaptValuesToModelIgnoreErrors(deliverer);
					calculationPane.adaptValuesToModelIgnoreErrors(deliverer);
				} else {
					contactPane.adaptValuesToModel(deliverer);
					calculationPane.adaptValuesToModel(deliverer);
				}
				// Extra employment tabs are written only in the full EDITABLE mode, as with the
				// other employment data.
				for (Tupel<String, ModelEditPane<T>> tab : additionalEmploymentTabs) {
					if (ignoreErrors) {
						tab.getElement2().adaptValuesToModelIgnoreErrors(deliverer);
					} else {
						tab.getElement2().adaptValuesToModel(deliverer);
					}
				}
				// The location list is written with the same call whatever ignoreErrors is.
				locationPane.adaptValuesToModel();
			} catch (EditableSubComponent.UpdateFailedException e) {
				// The exception message is shown as it comes; with showErrors false the caller
				// only gets false.
				if (showErrors) {
					JOptionPane.showMessageDialog(this, e.getMessage(),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			// The subclass writes its own parts only when all shared sub panes were written.
			adaptValuesToModelExtended(deliverer);
		}
		// Notes, documents and attributes stay writable for a fired deliverer.
		if (editMode == EditMode.EDITABLE || editMode == EditMode.FIRED_EDITABLE) {
			// Notes are written without checks in every case.
			notePane.adaptValuesToModelIgnoreErrors(deliverer);
			try {
				documentPane.adaptValuesToModel(deliverer);
				if (attributePane != null) {
					// With ignoreErrors, missing obligatory attributes are let through; otherwise
					// they make the write fail.
					attributePane.adaptValuesToModel(deliverer, ignoreErrors ? AbstractAttributeValuePane.ObligatoryType.IGNORE
							: AbstractAttributeValuePane.ObligatoryType.DENY);
				}
			} catch (EditableSubComponent.UpdateFailedException e) {
				// When errors are ignored, a failure here is dropped and the method goes on to the
				// status step.
				if (!ignoreErrors) {
					if (showErrors) {
						JOptionPane.showMessageDialog(this, e.getMessage(),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
			}
		}
		// The status step runs in every edit mode, including uneditable ones, because the status
		// fields have their own editability.
		if (statusChanged) {
			// A cleared start date falls back to the provider's date.
			Date start = statusStart == null ? dateProvider.getDate() : statusStart;
			// One status entry a day: an entry of the same day is replaced.
			List<CommonDelivererStatusObjectModel> sameDay = new ArrayList<>();
			// Entries on the same day are collected first, so that deleting them does not run
			// inside the iteration over the same entries.
			getDelivererWorkingStatus(deliverer).forEach(o -> {
				if (o.getStartTime() != null && TimeUtil.isSameDay(o.getStartTime(), start)) {
					sameDay.add(o);
				}
			});
			// Example: an entry dated the 3rd exists and a new status also starts on the 3rd, so
			// that entry is deleted and the new one takes its place.
			sameDay.forEach(o -> delete(castStatus(o)));
			// The new entry gets the start, the chosen status and the chosen working type.
			A status = createNewStatusObject();
			status.setStartTime(start);
			status.setDelivererWorkingStatus(newStatus);
			status.setDelivererWorkingType(workingType.getSelectedValue());
			// The released-from-work date is kept only for a FIRED status and cleared for any
			// other.
			deliverer.setReleasedFromWorkDate(newStatus == DelivererWorkingStatus.FIRED ? releasedFrom : null);
			// Extra firing actions run only on a real save, not when errors are ignored.
			if (newStatus == DelivererWorkingStatus.FIRED && !ignoreErrors) {
				doAditionalFiredActions(status.getStartTime(), releasedFrom);
			}
		} else if (newStatus == DelivererWorkingStatus.FIRED) {
			// With the status unchanged but still FIRED, a changed released-from-work date is
			// still written.
			deliverer.setReleasedFromWorkDate(releasedFrom);
		}
		return true;
	}

	/**
	 * Status entries come back typed as the common interface; delete needs the subclass's entry
	 * type, so each entry is cast to it unchecked.
	 */
	@SuppressWarnings("unchecked")
	private A castStatus(CommonDelivererStatusObjectModel status) {
		return (A) status;
	}

	/**
	 * Adds the message of a failed check; a check that passed answers null or a null key.
	 */
	private static void addError(List<String> errors, Tupel<String, Serializable[]> error) {
		// The second element supplies the message arguments for the key.
		if (error != null && error.getElement1() != null) {
			errors.add(ModelEnviroment.getMessageResolver().resolveMessage(error.getElement1(), error.getElement2()));
		}
	}

	/**
	 * Lists what the firing ends from its date on and asks whether to go on; then the subclass
	 * may ask its own question.
	 */
	private boolean confirmFired(Date statusStart, Date releasedFrom) {
		// The released-from-work date takes precedence as the day the firing takes effect; without
		// it the status start is used.
		Date from = releasedFrom == null ? statusStart : releasedFrom;
		// With neither date set there is nothing to list, so no dialog appears and only
		// checkFiredOk decides.
		List<String> checks = from == null ? new ArrayList<>() : getAdditionalFireChecks(from);
		if (!checks.isEmpty()) {
			// The text area has as many rows as checks, up to 20: three checks give 3 rows, fifty
			// give 20 with scrolling.
			JTextArea text = new JTextArea(StringUtil.implode(checks, "\n"), Math.min(20, checks.size()), 60);
			text.setEditable(false);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JLabel(getAdditionalFireCheckMessage(from)), BorderLayout.NORTH);
			panel.add(new JScrollPane(text), BorderLayout.CENTER);
			// The question is parented to the enclosing window or internal frame of this pane.
			int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION);
			// Any answer but YES, including closing the dialog, cancels the save.
			if (choice != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		// The subclass's own check runs only after the listed checks were accepted or when there
		// were none.
		return checkFiredOk(statusStart, releasedFrom);
	}

	private static Date dateOf(JFormattedTextField field) {
		// A blank field gives null, so clearing a date removes it instead of keeping the old
		// value.
		if (StringUtil.isBlank(field.getText())) {
			return null;
		}
		try {
			// Parses the current text into the field's value before it is read.
			field.commitEdit();
		} catch (ParseException e) {
			// The last valid value stays.
		}
		return (Date) field.getValue();
	}

	/**
	 * The status entry in force at the date of the date provider, or null.
	 */
	private CommonDelivererStatusObjectModel getCurrentStatus() {
		return StartTimeBasedModel.getCurrentStartTimeBasedModel(getDelivererWorkingStatus(deliverer), dateProvider.getDate());
	}

	private DelivererWorkingStatus getCurrentWorkingStatus() {
		CommonDelivererStatusObjectModel status = getCurrentStatus();
		return status == null ? null : status.getDelivererWorkingStatus();
	}

	/**
	 * True when the status, its start or the working type in the fields differ from the
	 * deliverer's current status, so a new status entry is to be written.
	 */
	public boolean checkStatusEditable() {
		// Called by adaptValuesToModel before any write; its answer decides whether a new status
		// entry is made.
		CommonDelivererStatusObjectModel status = getCurrentStatus();
		// Without a current entry, any chosen status counts as a change.
		if (status == null) {
			return workingStatus.getSelectedValue() != null;
		}
		Date start = dateOf(statusDate);
		// Status and type are compared by identity, which fits enum values. The start counts as
		// changed only when both dates are set and on different days: moving it within the same
		// day or clearing the field does not count.
		return workingStatus.getSelectedValue() != status.getDelivererWorkingStatus()
				|| workingType.getSelectedValue() != status.getDelivererWorkingType()
				|| (start != null && status.getStartTime() != null && !TimeUtil.isSameDay(start, status.getStartTime()));
	}

	/**
	 * True when the user may edit staff of one of the deliverer's branches.
	 */
	public boolean hasEditRights() {
		// Asks for the user's branch ids in the STAFF module context; the set may stand for all
		// branches.
		de.alrevio.peppergis.client.auth.UserInformation.IdSet idSet = ModelEnviroment.getUserInformation()
				.getContextBranchIds(PeppergisModuleContext.create(PeppergisModule.STAFF), true);
		// Branch links without a branch are skipped; a deliverer with no branches passes only when
		// the set covers all.
		return idSet.isAll() || StreamSupport.stream(deliverer.iterableBranchs().spliterator(), false).map(b -> b.getBranch())
				.anyMatch(b -> b != null && idSet.contains(b.getId()));
	}

	public EditMode getEditMode() {
		return editMode;
	}

	public void refreshDocuments() {
		documentPane.refresh();
	}

	/**
	 * The birthday as entered in the form, or null.
	 */
	protected Date getBirthDay() {
		// Parsed through dateOf, so a blank field gives null and unparsable text gives the field's
		// last valid value.
		return dateOf(birthday);
	}

	/**
	 * Index of the employment tab, whose component is a tabbed pane of its own.
	 */
	protected Integer getEmploymentPaneIndex() {
		return employmentPaneIndex;
	}

	protected T getDeliverer() {
		return deliverer;
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Whether an objection of the list may be opened now; the dialog asks to save first.
	 */
	protected boolean isObjectionOpeningAllowed() {
		// The base class always allows opening; subclasses can refuse it.
		return true;
	}

	/**
	 * Runs before an allowed objection is opened.
	 */
	protected void doBeforeObjectionOpening() {
	}

	/**
	 * Only matters in EDITABLE mode; otherwise the field is read-only whatever this answers.
	 */
	protected boolean isExternalNumberEditable() {
		return true;
	}

	/**
	 * The working type chooser; subclasses may put more next to it.
	 */
	protected Component createWorkingTypeComponent(EnumComboBox<DelivererWorkingType> delivererWorkingType, boolean isNew,
			boolean editable) {
		// The default puts the combo itself into the row.
		return delivererWorkingType;
	}

	/**
	 * Tabs added after the working times in the employment tab; the first gets index.
	 */
	protected List<Tupel<String, ModelEditPane<T>>> getAdditionalEmploymentDataTabs(T t, boolean editable, int index,
			DateProvider dateProvider) {
		// The returned tabs are added, filled and, in EDITABLE mode, written along with the other
		// employment data.
		return new ArrayList<>();
	}

	/**
	 * The tabs of the wage tab: rewards, payrolls, reward history and, where there is one, the
	 * month overview.
	 */
	protected List<Tupel<String, Component>> getAdditionalWageDataPanes(T deliverer, boolean isNew, EditMode editMode,
			JTabbedPane tab) {
		// Rewards and month overview get a plain editable flag; payrolls get the edit mode.
		boolean editable = editMode == EditMode.EDITABLE;
		List<Tupel<String, Component>> list = new ArrayList<>();
		// Storing the panes in fields is what lets fillValues and adaptValuesToModel reach them;
		// an override that skips this leaves them null.
		rewardPane = createRewardPane(deliverer, editable, isNew);
		list.add(new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage"), rewardPane));
		// The payroll pane is created whether the deliverer is new or not.
		payrollPane = createPayrollPane(deliverer, modelEnviroment, editMode);
		list.add(new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.payrolls"), payrollPane));
		// A reward history needs a stored deliverer, so it is left out for a new one.
		if (!isNew) {
			rewardHistoryPane = createRewardHistoryPane(modelEnviroment);
			list.add(new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history"), rewardHistoryPane));
		}
		// A null answer from the subclass means no overview tab.
		AbstractDelivererMonthOverviewPane<T> overview = createMonthOverviewPane(deliverer, modelEnviroment, editable);
		if (overview != null) {
			list.add(new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.overview"), overview));
		}
		return list;
	}

	public abstract C createDocument();

	public abstract void doBeforeSave();

	public abstract void doAfterOkDispose();

	/**
	 * Called last in fillValues, after all shared fields and panes are filled.
	 */
	protected abstract void fillValuesExtended(T t);

	/**
	 * Called only in EDITABLE mode and only after the shared sub panes were written without
	 * failure.
	 */
	protected abstract void adaptValuesToModelExtended(T t);

	/**
	 * A message key and a component for the base tab, or null.
	 */
	protected abstract Tupel<String, Component> getSpecialComponents(T t, boolean editable);

	/**
	 * Rewards, maximum salaries and night surcharges are checked together by
	 * DelivererModelUtil.checkRewards before a save.
	 */
	protected abstract Collection<? extends CommonDelivererRewardModel> getRewards(T t);

	protected abstract Collection<? extends CommonDelivererMaxSalaryModel> getMaxSalaries(T t);

	protected abstract Collection<? extends CommonDelivererNightSurchargeModel> getNightSurcharges(T t);

	protected abstract String getDelivererNumberMessageKey();

	protected abstract String getDelivererExternalNumberMessageKey();

	/**
	 * The pane returned here is also asked for the minimum wage check when the status allows work.
	 */
	protected abstract AbstractDelivererRewardPane<T, ?, ?, ?> createRewardPane(T t, boolean editable, boolean isNew);

	protected abstract AbstractDelivererWorkingTimePane<?, T> createWorkingTimePane(T deliverer, ModelEnviroment modelEnviroment,
			boolean editable);

	protected abstract AbstractDelivererHolidayPane<?, ?, T> createHolidayPane(T deliverer, ModelEnviroment modelEnviroment,
			boolean editable);

	protected abstract AbstractDelivererAttributeValuePane<T, U, V, W> createAttributeValuePane(T deliverer, List<V> descriptors,
			EditMode editMode, DateProvider dateProvider);

	protected abstract Collection<V> getAttributeDescriptors(ModelEnviroment modelEnviroment);

	/**
	 * The returned entry gets its start, status and working type set right away by
	 * adaptValuesToModel.
	 */
	protected abstract A createNewStatusObject();

	protected abstract CommonDelivererMaxValueSetModel createNewMaxValueSet();

	/**
	 * Receives each existing entry that starts on the same day as a new status.
	 */
	protected abstract void delete(A status);

	/**
	 * Used both to find the status in force and to find same-day entries to replace.
	 */
	protected abstract Iterable<? extends CommonDelivererStatusObjectModel> getDelivererWorkingStatus(T m);

	protected abstract AbstractDelivererLoanObjectPane<?, T> createLoanPane(T deliverer, ModelEnviroment modelEnviroment,
			boolean editable);

	protected abstract AbstractDelivererCalculationPane<T, ?, B> createDelivererCalculationPane(T deliverer,
			ModelEnviroment modelEnviroment, DateProvider dateProvider, boolean editable,
			java.util.function.Supplier<DelivererWorkingStatus> status);

	protected abstract AbstractDelivererDocumentListPane<C, T> createDelivererDocumentListPane(T deliverer,
			ModelEnviroment modelEnviroment, EditMode editMode);

	protected abstract AbstractDelivererPayrollPane<? extends CommonDelivererPayrollModel, T> createPayrollPane(T deliverer,
			ModelEnviroment modelEnviroment, EditMode editMode);

	/**
	 * May be null: no overview tab.
	 */
	protected abstract AbstractDelivererMonthOverviewPane<T> createMonthOverviewPane(T deliverer, ModelEnviroment modelEnviroment,
			boolean editable);

	protected abstract AbstractDelivererRewardHistoryPane<T, ?> createRewardHistoryPane(ModelEnviroment modelEnviroment);

	protected abstract AbstractDelivererCommunicationRelativeTablePane<T, X> createRelativeCommunicationPane(T m,
			ModelEnviroment modelEnviroment, boolean editable);

	protected abstract AbstractDelivererPlanningPane<T, ?> createPlanningPane(T deliverer, ModelEnviroment modelEnviroment,
			boolean editable);

	protected abstract AbstractDelivererLocationListPane<T, Z> createDelivererLocationPane(T deliverer,
			ModelEnviroment modelEnviroment, boolean editable);

	protected abstract String getFunctionalCustomerRelationText(T deliverer);

	/**
	 * Fills the search DTO the objections tab uses to list this deliverer's objections.
	 */
	protected abstract void setDelivererIdForObjectionSearch(ObjectionSearchDto dto, T deliverer);

	/**
	 * Receives the customer chosen in the dialog, possibly null, during a save in EDITABLE mode.
	 */
	protected abstract void setFunctionalCustomer(T t, CustomerModel customer);

	/**
	 * Read in fillValues to preset the chosen customer and its label.
	 */
	protected abstract CustomerModel getFunctionalCustomer(T t);

	protected abstract Boolean isLogisticanFunctionalCustomer();

	protected abstract Boolean isAreaDelivererServiceProviderFunctionalCustomer();

	/**
	 * Serves as both the label of the customer row and the title of the search dialog.
	 */
	protected abstract String getFunctionalCustomerMessageKey();

	/**
	 * Label key of the read-only relation text row, which existing deliverers get.
	 */
	protected abstract String getMessageKeyForDelivererPlain();

	/**
	 * Passed to the branch and location checks, which may put it into their error messages.
	 */
	protected abstract String getDelivererTextRepresentation();

	/**
	 * Last step of the firing confirmation; false stops the save before anything is written.
	 */
	protected abstract boolean checkFiredOk(Date statusDate, Date releasedFromWorkDate);

	/**
	 * Runs after the new FIRED entry is set up, with its start and the released-from-work date,
	 * only on a save that does not ignore errors.
	 */
	protected abstract void doAditionalFiredActions(Date statusDate, Date releasedFromWorkDate);

	/**
	 * Label shown above the list of checks in the firing question, for the date the firing takes
	 * effect.
	 */
	protected abstract String getAdditionalFireCheckMessage(Date from);

	/**
	 * Each returned string becomes one line of the firing question; an empty list means no
	 * question is asked.
	 */
	protected abstract List<String> getAdditionalFireChecks(Date from);
}
