/*
 * Supplies the regular tour deliverer version of the generic deliverer editor. It binds the type
 * parameters of AbstractDelivererPane to the concrete tour models and fills in its hooks with
 * factories for sub-panes, new model objects and message keys. Two pieces of form state live here:
 * a service checkbox list built in getSpecialComponents and a field-worker checkbox built in
 * createWorkingTypeComponent. fillValuesExtended copies model values into them and
 * adaptValuesToModelExtended writes them back, so both factories must have run before either
 * method. For saved field workers an extra wage tab is added, and its pane is written into the
 * model on every tab change and again on adapt; the base pane's functional customer is mapped onto
 * the deliverer's logistican.
 */
package de.alrevio.peppergis.client.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.calculation.AbstractDelivererCalculationPane;
import de.alrevio.peppergis.client.deliverer.calculation.DelivererCalculationPane;
import de.alrevio.peppergis.client.deliverer.deliverer.DelivererFieldWorkerPane;
import de.alrevio.peppergis.client.deliverer.document.AbstractDelivererDocumentListPane;
import de.alrevio.peppergis.client.deliverer.document.AbstractDelivererPayrollPane;
import de.alrevio.peppergis.client.deliverer.document.DelivererDocumentPane;
import de.alrevio.peppergis.client.deliverer.document.DelivererPayrollPane;
import de.alrevio.peppergis.client.deliverer.history.reward.AbstractDelivererRewardHistoryPane;
import de.alrevio.peppergis.client.deliverer.history.reward.DelivererRewardHistoryPane;
import de.alrevio.peppergis.client.deliverer.holiday.AbstractDelivererHolidayPane;
import de.alrevio.peppergis.client.deliverer.holiday.DelivererHolidayPane;
import de.alrevio.peppergis.client.deliverer.loan.AbstractDelivererLoanObjectPane;
import de.alrevio.peppergis.client.deliverer.loan.DelivererLoanObjectPane;
import de.alrevio.peppergis.client.deliverer.monthoverview.AbstractDelivererMonthOverviewPane;
import de.alrevio.peppergis.client.deliverer.parcel.AbstractDelivererLocationListPane;
import de.alrevio.peppergis.client.deliverer.parcel.DelivererLocationListPane;
import de.alrevio.peppergis.client.deliverer.planning.AbstractDelivererPlanningPane;
import de.alrevio.peppergis.client.deliverer.planning.DelivererPlanningPane;
import de.alrevio.peppergis.client.deliverer.reward.AbstractDelivererRewardPane;
import de.alrevio.peppergis.client.deliverer.reward.DelivererRewardPane;
import de.alrevio.peppergis.client.deliverer.workingtime.AbstractDelivererWorkingTimePane;
import de.alrevio.peppergis.client.deliverer.workingtime.DelivererWorkingTimePane;
import de.alrevio.peppergis.client.gui.common.CheckBoxPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.deliverer.AbstractDelivererAttributeValuePane;
import de.alrevio.peppergis.client.gui.deliverer.DelivererAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.deliverer.AbstractDelivererCommunicationRelativeTablePane;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.interfaces.staff.CommonDelivererPayrollModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.DelivererMaxValueSetModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererRelativeCommunicationModel;
import de.alrevio.peppergis.client.model.tour.DelivererRelativeCommunicationModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.tour.DelivererStatusTimeWindowModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.DelivererAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Tupel;

/**
 * The Class DelivererPane.
 */
public abstract class DelivererPane
		extends
		AbstractDelivererPane<DelivererModel, DelivererStatusTimeWindowModel, DelivererAttributeValueModel,
				DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel,
				DelivererRelativeCommunicationModel, DelivererLocationModel, DelivererStatusObjectModel,
				DelivererMaxValueSetModel, DelivererDocumentModel>
{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -2126751290857098844L;

	/**
	 * Service checkbox list, assigned in getSpecialComponents and read by fillValuesExtended and
	 * adaptValuesToModelExtended, which would throw a NullPointerException if called before it
	 * exists.
	 */
	private CheckBoxPane<ServiceModel> servicePane;

	/**
	 * Field-worker flag checkbox, assigned in createWorkingTypeComponent, with the same ordering
	 * rule as servicePane. None of these three fields has an initializer, so a value assigned
	 * while the superclass constructor runs is not overwritten after super returns; adding "=
	 * null" would reset it.
	 */
	private JCheckBox fieldWorker;

	/**
	 * Wage tab pane for field workers. It stays null unless getAdditionalWageDataPanes created it
	 * for a saved deliverer whose fieldWorker flag is true, which is why
	 * adaptValuesToModelExtended checks it first.
	 */
	private DelivererFieldWorkerPane delivererFieldWorkerPane;

	/**
	 * Instantiates a new deliverer pane.
	 *
	 * @param modelEnviroment
	 *            the model enviroment
	 * @param t
	 *            the t
	 * @param editable
	 *            the editable
	 * @param dateProvider
	 *            the date provider
	 * @param withAttributes
	 *            the with attributes
	 * @param isNew
	 *            the is new
	 */
	public DelivererPane(ModelEnviroment modelEnviroment, DelivererModel t, boolean editable,
			DateProvider dateProvider, boolean withAttributes, boolean isNew)
	{
		// All constructor arguments go to the superclass; the steps below run only after it
		// returns.
		super(modelEnviroment, t, editable, dateProvider, withAttributes, isNew);
		// Starts an undo transaction only when none is open, so an already open transaction is
		// left as it is rather than started a second time.
		if (!modelEnviroment.getUndoManager().isTransactionOpen())
			modelEnviroment.getUndoManager().startTransaction();
		// Fixed initial size of 1000 by 600 pixels, set through super.setSize.
		super.setSize(new Dimension(1000, 600));

		// The pane makes itself visible at the end of construction, so callers do not need to show
		// it.
		setVisible(true);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#createDocument
	 * ()
	 */
	@Override
	public DelivererDocumentModel createDocument() {
		// New document linked to the deliverer this pane edits; it is only returned here, not
		// added to any list.
		final DelivererDocumentModel document = new DelivererDocumentModelImpl();
		document.setDeliverer(getDeliverer());
		return document;
	}

	/**
	 * Copies the deliverer's current services and field-worker flag into the controls; a null flag
	 * shows as unchecked through nullToFalse.
	 */
	@Override
	protected void fillValuesExtended(final DelivererModel t) {
		servicePane.setSelection(DelivererModelUtil.getCurrentServices(t));
		fieldWorker.setSelected(PrimitiveUtil.nullToFalse(t.getFieldWorker()));

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#
	 * adaptValuesToModelExtended(java.lang.Object)
	 */
	@Override
	protected void adaptValuesToModelExtended(final DelivererModel t) {
		// Reads the ticked services, which DelivererModelUtil.setServices then applies to the
		// model.
		final Collection<ServiceModel> services = servicePane.getSelection();

		DelivererModelUtil.setServices(t, services);
		// Writes the checkbox state as a plain boolean, so a null flag that was shown as false is
		// stored back as false.
		t.setFieldWorker(fieldWorker.isSelected());
		// Present only for a saved field worker; for any other deliverer there is no field-worker
		// pane to write back.
		if (delivererFieldWorkerPane != null)
			delivererFieldWorkerPane.adaptValuesToModel();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getSpecialComponents
	 * (java.lang.Object, boolean)
	 */
	@Override
	protected Tupel<String, Component> getSpecialComponents(final DelivererModel t, final boolean editable) {
		// Every service known to the tour caller is offered, and the deliverer's current services
		// start ticked.
		final List<ServiceModel> sms = getModelEnviroment().getAllCaller().getTourCaller().fetchAllServices();
		servicePane = new CheckBoxPane<ServiceModel>(sms, DelivererModelUtil.getCurrentServices(t), BoxLayout.Y_AXIS)
		{

			/** The Constant serialVersionUID. */
			private static final long serialVersionUID = -4478766332623249952L;

			// Each box follows the pane's editable flag, so a read-only pane shows the selection
			// but blocks changes. The parameter t here is the service and hides the outer
			// deliverer t.
			@Override
			protected boolean isEnabled(final ServiceModel t) {
				return editable;
			}

			// Labels each checkbox with the service name.
			@Override
			protected String getDisplayString(final ServiceModel t) {
				return t.getName();
			}
		};

		// Wrapped in a scroll pane with a preferred size of 700 by 90, so a long service list
		// scrolls instead of stretching the form.
		final JScrollPane s = new JScrollPane(servicePane);
		s.setPreferredSize(new Dimension(700, 90));
		// The first element is a message key, not resolved text.
		return new Tupel<String, Component>("messages.default.services", s);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getRewards
	 * (java.lang.Object)
	 */
	@Override
	protected Collection<? extends CommonDelivererRewardModel> getRewards(final DelivererModel t) {
		// Copies the model's rewards into a list through CollectionUtil.iterableToList; the max
		// salary and night surcharge getters below work the same way.
		return CollectionUtil.iterableToList(t.iterableReward());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getMaxSalaries
	 * (java.lang.Object)
	 */
	@Override
	protected Collection<? extends CommonDelivererMaxSalaryModel> getMaxSalaries(final DelivererModel t) {
		return CollectionUtil.iterableToList(t.iterableMaxSalary());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getNightSurcharges
	 * (java.lang.Object)
	 */
	@Override
	protected Collection<? extends CommonDelivererNightSurchargeModel> getNightSurcharges(final DelivererModel t) {
		return CollectionUtil.iterableToList(t.iterableNightSurcharge());
	}

	/**
	 * Builds one row holding the working-type combo box, then the field-worker checkbox, then its
	 * label.
	 */
	@Override
	protected Component createWorkingTypeComponent(final EnumComboBox<DelivererWorkingType> delivererWorkingType,
			final boolean isNew, final boolean editable) {
		final JPanel panel = new JPanel(new SpringLayout());
		panel.add(delivererWorkingType);
		fieldWorker = new JCheckBox();
		// Enabled only when the pane is both new and editable. For example, isNew false and
		// editable true gives a disabled box, so a saved deliverer's flag is shown but cannot be
		// changed here.
		fieldWorker.setEnabled(isNew && editable);
		panel.add(fieldWorker);
		// The label text is resolved from its message key when the row is built.
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.fieldWorker")));

		// One row of three cells, matching the three components added above in that order;
		// SpringUtilities needs rows times columns to equal the component count. The horizontal
		// gap is 5 pixels and there is no vertical gap.
		SpringUtilities.makeCompactGrid(panel, 1, 3, // rows, cols
				0, 0, // initX, initY
				5, 0); // xPad, yPad
		return SwingUtils.westify(panel);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getDelivererNumberMessageKey
	 * ()
	 */
	@Override
	protected String getDelivererNumberMessageKey() {
		// Returned as a key, not as resolved text, like the other message keys in this class.
		return "messages.delivererNumber";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#createRewardPane
	 * (java.lang.Object, boolean, boolean)
	 */
	@Override
	protected AbstractDelivererRewardPane<DelivererModel, ?, ?, ?> createRewardPane(final DelivererModel t,
			final boolean editable, final boolean isNew) {
		// Anonymous subclass, so the reward pane reads the birth date from this pane through
		// DelivererPane.this.getBirthDay each time it asks.
		return new DelivererRewardPane(t, getModelEnviroment(), editable, isNew)
		{

			private static final long serialVersionUID = -1876265370971807827L;

			@Override
			protected Date getBirthDay() {
				return DelivererPane.this.getBirthDay();
			}
		};
	}

	@Override
	protected AbstractDelivererWorkingTimePane<?, DelivererModel> createWorkingTimePane(final DelivererModel deliverer,
			final ModelEnviroment modelEnviroment, final boolean editable) {
		return new DelivererWorkingTimePane(deliverer, modelEnviroment, editable);
	}

	@Override
	protected AbstractDelivererHolidayPane<?, ?, DelivererModel> createHolidayPane(final DelivererModel delivererModel,
			final ModelEnviroment modelEnviroment, final boolean editable) {
		// Anonymous holiday pane that supplies the deliverer-specific parts: working dates, the
		// status handler, and how status windows are created, linked, listed and unlinked.
		return new DelivererHolidayPane(delivererModel, modelEnviroment, editable)
		{

			private static final long serialVersionUID = -4879555789599535776L;

			// The start date comes from DelivererModelUtil for the captured delivererModel and is
			// worked out again on each call.
			@Override
			protected Date getDelivererStartDate() {
				return DelivererModelUtil.getStartWorkingDate(delivererModel);
			}

			@Override
			protected Date getDelivererEndDate() {
				// The end date also comes from DelivererModelUtil, with false passed as its second
				// argument.
				return DelivererModelUtil.getEndWorkingDate(delivererModel, false);
			}

			@Override
			protected DelivererModelUtil.DelivererStatusTimeWindowModelHandler<DelivererStatusTimeWindowModel, DelivererModel> getDelivererStatusTimeWindowModelHandler() {
				return DelivererModelUtil.DELIVERER_STATUS_TIME_WINDOW_MODEL_HANDLER;
			}

			// New status windows carry the logged-in user as editor and USER as history change
			// type, like the status objects from createNewStatusObject.
			@Override
			protected DelivererStatusTimeWindowModel createStatus() {
				final DelivererStatusTimeWindowModelImpl m = new DelivererStatusTimeWindowModelImpl();
				m.setEditor(ModelEnviroment.getUserInformation().getUserModel());
				m.setHistoryChangeType(HistoryChangeType.USER);
				return m;
			}

			// Links a status window to a deliverer; setDelivererToNull below undoes this.
			@Override
			protected void setStatus(final DelivererStatusTimeWindowModel status, final DelivererModel t) {
				status.setDeliverer(t);
			}

			@Override
			protected List<DelivererStatusTimeWindowModel> getStatusTimeWindows(final DelivererModel t) {
				// Returns a list copy of the deliverer's status windows.
				return CollectionUtil.iterableToList(t.iterableStatusTimeWindows());
			}

			@Override
			protected void setDelivererToNull(final DelivererStatusTimeWindowModel status) {
				status.setDeliverer(null);
			}
		};
	}

	@Override
	protected AbstractDelivererAttributeValuePane<DelivererModel, DelivererAttributeValueModel,
			DelivererAttributeValueDescriptorModel,
			DelivererStaticChoiceAttributeValueModel> createAttributeValuePane(final DelivererModel delivererModel,
					final List<DelivererAttributeValueDescriptorModel> descriptors,
					final AbstractDelivererPane.EditMode editMode, final DateProvider dateProvider) {

		// Each descriptor is wrapped in a DelivererAttributeValueDescriptorModelAttributeWrapper
		// in input order, in a list presized to the descriptor count. An empty descriptor list
		// gives an empty wrapper list.
		final Collection<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel,
				DelivererStaticChoiceAttributeValueModel>> descriptorWrappers = new ArrayList<>(descriptors.size());
		descriptors.forEach(d -> descriptorWrappers.add(new DelivererAttributeValueDescriptorModelAttributeWrapper(d)));

		// Builds the pane from the wrappers together with the environment, edit mode and date
		// provider.
		final DelivererAttributeValuePane delivererAttributeValuePane = new DelivererAttributeValuePane(
				descriptorWrappers, getModelEnviroment(), editMode, dateProvider);

		return delivererAttributeValuePane;
	}

	@Override
	protected Collection<DelivererAttributeValueDescriptorModel> getAttributeDescriptors(
			final ModelEnviroment modelEnviroment) {

		// All attribute descriptors are fetched from the tour caller.
		return modelEnviroment.getAllCaller().getTourCaller().fetchAllDelivererAttributeValueDescriptors();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getDelivererExternalNumberMessageKey
	 * ()
	 */
	@Override
	protected String getDelivererExternalNumberMessageKey() {
		return "messages.deliverer.externalNumber";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#createNewStatusObject
	 * ()
	 */
	@Override
	protected DelivererStatusObjectModel createNewStatusObject() {
		// New status object linked to the current deliverer and stamped with the logged-in user as
		// editor and USER as change type; delete below clears the deliverer and editor links
		// again.
		final DelivererStatusObjectModel delivererStatusObjectModel = new DelivererStatusObjectModelImpl();
		delivererStatusObjectModel.setDeliverer(getDeliverer());
		delivererStatusObjectModel.setEditor(ModelEnviroment.getUserInformation().getUserModel());
		delivererStatusObjectModel.setHistoryChangeType(HistoryChangeType.USER);
		return delivererStatusObjectModel;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#createNewMaxValueSet
	 * ()
	 */
	@Override
	protected CommonDelivererMaxValueSetModel createNewMaxValueSet() {
		// New max value set linked to the current deliverer and returned as the common interface
		// type.
		final DelivererMaxValueSetModel maxValueSetModel = new DelivererMaxValueSetModelImpl();
		maxValueSetModel.setDeliverer(getDeliverer());
		return maxValueSetModel;
	}

	@Override
	protected AbstractDelivererLoanObjectPane<?, DelivererModel> createLoanPane(final DelivererModel delivererModel,
			final ModelEnviroment modelEnviroment, final boolean editable) {
		// Uses the inherited dateProvider field, as the document and planning panes below also do.
		return new DelivererLoanObjectPane(delivererModel, dateProvider, modelEnviroment, editable);
	}

	@Override
	protected AbstractDelivererCalculationPane<DelivererModel,
			DelivererBranchModel,
			DelivererMaxValueSetModel> createDelivererCalculationPane(final DelivererModel delivererModel,
					final ModelEnviroment modelEnviroment, final DateProvider dateProvider, final boolean editable,
					final Supplier<DelivererWorkingStatus> status) {
		return new DelivererCalculationPane(delivererModel, modelEnviroment, dateProvider, editable);
	}

	@Override
	protected AbstractDelivererDocumentListPane<DelivererDocumentModel,
			DelivererModel> createDelivererDocumentListPane(final DelivererModel delivererModel,
					final ModelEnviroment modelEnviroment, final AbstractDelivererPane.EditMode editMode) {
		// The document pane receives the full edit mode rather than a boolean editable flag.
		return new DelivererDocumentPane(delivererModel, dateProvider, modelEnviroment, editMode);
	}

	@Override
	protected AbstractDelivererPayrollPane<? extends CommonDelivererPayrollModel, DelivererModel> createPayrollPane(
			final DelivererModel deliverer, final ModelEnviroment modelEnviroment,
			final AbstractDelivererPane.EditMode editMode) {
		// The payroll pane also takes the edit mode, together with the deliverer and environment.
		return new DelivererPayrollPane(deliverer, modelEnviroment, editMode);
	}

	@Override
	protected AbstractDelivererMonthOverviewPane<DelivererModel> createMonthOverviewPane(
			final DelivererModel delivererModel, final ModelEnviroment modelEnviroment, final boolean editable) {
		return null;
	}

	@Override
	protected AbstractDelivererRewardHistoryPane<DelivererModel, ?> createRewardHistoryPane(
			final ModelEnviroment modelEnviroment) {
		// The history pane asks for the deliverer through DelivererPane.this.getDeliverer on each
		// call instead of holding its own reference.
		return new DelivererRewardHistoryPane(modelEnviroment)
		{

			private static final long serialVersionUID = 8293239471558185222L;

			@Override
			protected DelivererModel getDeliverer() {
				return DelivererPane.this.getDeliverer();
			}
		};
	}

	@Override
	protected AbstractDelivererCommunicationRelativeTablePane<DelivererModel,
			DelivererRelativeCommunicationModel> createRelativeCommunicationPane(final DelivererModel m,
					final ModelEnviroment modelEnviroment, final boolean editable) {
		// Anonymous table pane that wires relative communication rows to the deliverer model.
		return new AbstractDelivererCommunicationRelativeTablePane<DelivererModel,
				DelivererRelativeCommunicationModel>(m, modelEnviroment, editable)
		{

			private static final long serialVersionUID = 3796377768448038306L;

			@Override
			protected DelivererRelativeCommunicationModel createCommunicationModel(final DelivererModel model) {
				// New rows are linked to the given deliverer when they are created.
				final DelivererRelativeCommunicationModel result = new DelivererRelativeCommunicationModelImpl();
				result.setDeliverer(model);
				return result;
			}

			@Override
			protected void delete(final DelivererRelativeCommunicationModel s) {
				s.setDeliverer(null);
				s.delete();
			}

			@Override
			protected Iterable<DelivererRelativeCommunicationModel> getCommunicationModels(final DelivererModel model) {
				// Rows are read straight from the model's iterable, with no list copy.
				return model.iterableDelivererRelativeCommunications();
			}
		};
	}

	@Override
	protected AbstractDelivererPlanningPane<DelivererModel, ?> createPlanningPane(final DelivererModel delivererModel,
			final ModelEnviroment modelEnviroment, final boolean editable) {

		return new DelivererPlanningPane(delivererModel, dateProvider, modelEnviroment, editable);
	}

	@Override
	protected AbstractDelivererLocationListPane<DelivererModel,
			DelivererLocationModel> createDelivererLocationPane(final DelivererModel delivererModel,
					final ModelEnviroment modelEnviroment, final boolean editable) {
		return new DelivererLocationListPane(delivererModel, modelEnviroment, editable);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getFunctionalCustomerRelationText
	 * (java.lang.Object)
	 */
	@Override
	protected String getFunctionalCustomerRelationText(final DelivererModel deliverer) {
		// The text comes from the staff caller's logistican lookup for this deliverer.
		return getModelEnviroment().getAllCaller().getStaffCaller().getLogisticanTextForDeliverer(deliverer);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#setDelivererIdForObjectionSearch
	 * (de.alrevio.peppergis.dto.objection.ObjectionSearchDto,
	 * java.lang.Object)
	 */
	@Override
	protected void setDelivererIdForObjectionSearch(final ObjectionSearchDto dto, final DelivererModel deliverer) {
		// Restricts the objection search to this single deliverer id; singletonList accepts a null
		// id as well.
		dto.setDelivererIds(Collections.singletonList(deliverer.getId()));
	}

	/**
	 * For this kind of deliverer the functional customer is the logistican; this setter, the
	 * getter below and isLogisticanFunctionalCustomer all agree on that.
	 */
	@Override
	protected void setFunctionalCustomer(final DelivererModel t, final CustomerModel customer) {
		t.setLogistican(customer);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getFunctionalCustomer(java.
	 * lang.Object)
	 */
	@Override
	protected CustomerModel getFunctionalCustomer(final DelivererModel t) {
		return t.getLogistican();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#isLogisticanFunctionalCustomer
	 * ()
	 */
	@Override
	protected Boolean isLogisticanFunctionalCustomer() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#isAreaDelivererServiceProviderFunctionalCustomer
	 * ()
	 */
	@Override
	protected Boolean isAreaDelivererServiceProviderFunctionalCustomer() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getFunctionalCustomerMessageKey
	 * ()
	 */
	@Override
	protected String getFunctionalCustomerMessageKey() {
		return "messages.customer.logistican";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getMessageKeyForDelivererPlain
	 * ()
	 */
	@Override
	protected String getMessageKeyForDelivererPlain() {
		return "gui.deliverer.deliverer";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#doBeforeSave()
	 */
	@Override
	public void doBeforeSave() {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#doAfterOkDispose()
	 */
	@Override
	public void doAfterOkDispose() {

	}

	/**
	 * Adds no condition of its own: every status date and release date pair passes.
	 */
	@Override
	protected boolean checkFiredOk(final Date statusDate, final Date releasedFromWorkDate) {

		return true;
	}

	@Override
	protected void doAditionalFiredActions(final Date statusDate, final Date releasedFromDate) {

	}

	@Override
	protected String getAdditionalFireCheckMessage(final Date from) {
		return "";
	}

	@Override
	protected List<String> getAdditionalFireChecks(final Date from) {
		// No extra fire checks for this kind of deliverer; the returned empty list is immutable.
		return Collections.emptyList();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#delete
	 * (de.alrevio.peppergis.client.model.tour.DelivererStatusObjectModel)
	 */
	@Override
	protected void delete(final DelivererStatusObjectModel s) {
		// Clears the deliverer and editor links before delete, the two links that
		// createNewStatusObject sets.
		s.setDeliverer(null);
		s.setEditor(null);
		s.delete();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getAdditionalWageDataPanes(java.lang.Object, boolean,
	 * de.alrevio.peppergis.client.deliverer.AbstractDelivererPane.EditMode, javax.swing.JTabbedPane)
	 */
	@Override
	protected List<Tupel<String, Component>> getAdditionalWageDataPanes(final DelivererModel deliverer, final boolean isNew,
			final EditMode editMode, final JTabbedPane tab) {
		// Starts from the wage tabs the superclass supplies.
		List<Tupel<String, Component>> sList = super.getAdditionalWageDataPanes(deliverer, isNew, editMode, tab);
		// The extra tab appears only for a saved deliverer whose flag is true, and a null flag
		// counts as false. A new deliverer never gets it, even with the box ticked.
		if (!isNew && PrimitiveUtil.nullToFalse(deliverer.getFieldWorker())) {
			// Copies into a new list one entry larger, so the superclass list itself is not
			// modified. For example, 3 base tabs give a list of 4 with the field-worker tab last.
			final List<Tupel<String, Component>> nList = new ArrayList<>(sList.size() + 1);
			nList.addAll(sList);

			// Kept in the field so adaptValuesToModelExtended can also write it back.
			delivererFieldWorkerPane = new DelivererFieldWorkerPane(deliverer, editMode);
			// Unlike the keys returned elsewhere, this tab title is resolved to text here.
			nList.add(new Tupel<String, Component>(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.fieldWorker.reward"),
					delivererFieldWorkerPane));
			sList = nList;

			// Writes the field-worker pane's values into the model on every tab selection change,
			// not only when the pane is saved.
			tab.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(final ChangeEvent e) {
					delivererFieldWorkerPane.adaptValuesToModel();
				}
			});
		}

		// Returns either the superclass list unchanged or the extended copy.
		return sList;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getDelivererWorkingStatus(java.lang.Object)
	 */
	@Override
	protected Iterable<? extends CommonDelivererStatusObjectModel> getDelivererWorkingStatus(
			final DelivererModel m) {
		// Status objects are iterated straight from the model, with no list copy.
		return m.iterableDelivererStatusObject();
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.deliverer.AbstractDelivererPane#getDelivererTextRepresentation()
	 */
	@Override
	protected String getDelivererTextRepresentation() {
		// Localized name of REGULAR_TOUR_DELIVERER, resolved through the message resolver.
		return ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(DelivererType.REGULAR_TOUR_DELIVERER);
	}

}
