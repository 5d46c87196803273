/*
 * Builds the Swing pane that edits a deliverer's calculation settings: validity-bounded street and
 * mission factors, allowed vehicle types, branch assignments and maximum distance and weight sets.
 * The constructor stores the model and services, then buildLayout lays out the label/component
 * groups the subclass returns from getComponents, and fillValues loads values into them.
 * Subclasses assemble those groups from the protected builders getFactor, getVehiclePane,
 * getBranch and getMaxValues. Both the factor fields and the vehicle pane are created only inside
 * their builders but read by fillValues and adaptValuesToModel, so getComponents must call
 * getFactor and getVehiclePane. Both tables create rows through a confirm dialog and hand removed
 * rows to the subclass delete hooks.
 */
package de.alrevio.peppergis.client.deliverer.calculation;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.CheckBoxPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.table.AbstractEditableTable;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.ModelEditPane;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererFactorModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.StartTimeBasedModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.NumberFormatter;

import org.ralsarix.util.datatypes.Tupel;

/**
 * T is the deliverer being edited, S its dated branch relation and B its dated maximum-value set;
 * rows of both tables are ordered by START_TIME_BASED_COMPARATOR.
 */
public abstract class AbstractDelivererCalculationPane<T extends CommonDelivererModel, S extends CommonDelivererBranchModel, B extends CommonDelivererMaxValueSetModel>
		extends ModelEditPane<T> {

	private static final long serialVersionUID = -7566794951987099166L;

	/**
	 * Passed as the second constructor argument to both editable tables built here.
	 */
	protected static final float TABLE_ENLARGE = -30;

	/**
	 * Created in getVehiclePane; fillValues, adaptValuesToModel and getRouteVehicles dereference
	 * it without a null check.
	 */
	private CheckBoxPane<RouteVehicleType> vehiclePane;

	/**
	 * Both fields share one formatter, so both accept only numbers from 0 to 100 written in German
	 * notation, e.g. "1,5" for 1.5.
	 */
	private JFormattedTextField streetFactor;
	private JFormattedTextField missionFactor;

	private boolean editable;
	private ModelEnviroment modelEnviroment;
	private DateProvider dateProvider;

	/**
	 * Start date and length in weeks (1 to 6) of the factor validity period; together they produce
	 * the period end in adaptValuesToModel.
	 */
	private CalendarDatePicker factorStart;
	private JComboBox<Integer> factorWeek;

	private AbstractEditableTable<AbstractModelTableModel<B>> maxValueTable;
	private AbstractEditableTable<AbstractModelTableModel<S>> branchTable;

	/**
	 * Model given to the constructor and exposed through getDeliverer; fillValues and
	 * adaptValuesToModel work on the model passed to them instead.
	 */
	private T t;

	/**
	 * Fields are assigned before buildLayout because the builders read editable, dateProvider and
	 * modelEnviroment. buildLayout must run before fillValues, which writes into the components it
	 * creates. Subclass overrides run here before the subclass's own field initializers.
	 */
	public AbstractDelivererCalculationPane(T t, ModelEnviroment modelEnviroment, DateProvider dateProvider,
			boolean editable) {
		this.t = t;
		this.editable = editable;
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;

		buildLayout(t);
		fillValues(t);
	}

	protected abstract S createDelivererBranch(T deliverer);

	/**
	 * Returns the caption label and a panel holding the validity picker with its week count and
	 * the two factor fields. The date picker starts at the provider's current date.
	 */
	protected Tupel<Component, Component> getFactor() {

		NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMANY);
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setMinimum(0d);
		formatter.setMaximum(100d);

		streetFactor = new JFormattedTextField(formatter);
		streetFactor.setColumns(10);
		streetFactor.setEditable(editable);

		missionFactor = new JFormattedTextField(formatter);
		missionFactor.setColumns(10);
		missionFactor.setEditable(editable);

		Date d = dateProvider.getDate();
		factorStart = new CalendarDatePicker(d, TimeUtil.normalize(d), null, true);
		factorWeek = new JComboBox<>(new Integer[] { 1, 2, 3, 4, 5, 6 });

		factorStart.setEditable(editable);
		factorWeek.setEditable(editable);

		JPanel north = new JPanel(new SpringLayout());

		north.add(createLabel("messages.default.validity"));
		JPanel p1 = new JPanel();
		p1.add(factorStart);
		p1.add(factorWeek);
		north.add(p1);

		north.add(createLabel("gui.stop.distance"));
		north.add(streetFactor);

		north.add(createLabel("messages.deliverer.employment"));
		north.add(missionFactor);

		// Lays out the three label/component pairs as a grid.
		SpringUtilities.makeCompactGrid(north, 2, 5);

		// Placing the grid in NORTH of a BorderLayout keeps it at its preferred height when the
		// cell grows.
		JPanel p = new JPanel(new BorderLayout());
		p.add(north, BorderLayout.NORTH);

		return new Tupel<Component, Component>(createLabel("messages.default.humanFactor"), p);
	}

	/**
	 * Offers a checkbox for every RouteVehicleType, preselected with the subclass's
	 * getVehicles(t). MOTORCAR stays enabled only while DelivererModelUtil.isFullAge holds for the
	 * provider's date, and every other type is always enabled.
	 */
	protected Tupel<Component, Component> getVehiclePane(final T t) {
		JLabel label = createLabel(RouteVehicleType.class.getCanonicalName());
		vehiclePane = new CheckBoxPane<RouteVehicleType>(CollectionUtil.<RouteVehicleType>buildHashSet(RouteVehicleType
				.values()), getVehicles(t), 0) {
			private static final long serialVersionUID = -107054661715883451L;

			@Override
			protected String getDisplayString(RouteVehicleType type) {
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(type);
			}

			@Override
			protected boolean isEnabled(RouteVehicleType type) {
				boolean result = true;
				if (type == RouteVehicleType.MOTORCAR) {
					result = DelivererModelUtil.isFullAge(t, dateProvider.getDate(), modelEnviroment.getAllCaller()
							.getCommonCaller());
				}

				return result;
			}
		};

		vehiclePane.setEditable(editable);

		return new Tupel<Component, Component>(label, SwingUtils.northify(vehiclePane));
	}

	/**
	 * Builds the branch table, sorted by start time. Column 0 shows the formatted start date, or
	 * "" when there is none. Column 1 shows the branch name, the anonymous text when the name is
	 * null, or "" when no branch is set. The editable parameter shadows the field.
	 */
	protected Tupel<Component, AbstractEditableTable<AbstractModelTableModel<S>>> getBranch(Iterable<S> branchRels,
			boolean editable) {
		JLabel label = createLabel("messages.default.group");
		// Filtered once while the table is built; the add-row handler captures this list, so every
		// dialog offers the same branches.
		final List<BranchModel> bms = new ArrayList<BranchModel>();
		modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs().stream().forEach((e) -> {
			if (isAllowedBranch(e)) {
				bms.add(e);
			}
		});

		AbstractModelTableModel<S> branchTableModel = new AbstractModelTableModel<S>(
				(b1, b2) -> StartTimeBasedModel.START_TIME_BASED_COMPARATOR.compare(b1, b2)) {

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group");
				default:
					return null;
				}
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return String.class;
			}

			@Override
			protected Object getValue(S t, int columnIndex) {
				switch (columnIndex) {
				case 0:
					return FormUtil.dateToString(t.getStartTime(), FormUtil.DATEFORMAT, "");
				case 1:
					BranchModel branch = t.getBranch();
					String s = "";
					if(branch != null){
						s = branch.getName() == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.anonymous") : branch
								.getName();
					}
					return s;
				default:
					return null;
				}
			}
		};

		branchTableModel.setModels(branchRels);

		branchTable = new AbstractEditableTable<AbstractModelTableModel<S>>(branchTableModel, TABLE_ENLARGE) {
			private static final long serialVersionUID = -8768363172843369587L;

			// Uses the last selected row, if any, to prefill the dialog. When the user confirms,
			// every row starting on the same day as the new one is removed and passed to delete,
			// then the new row is added. Example: with rows on 3 and 10 March, confirming 10 March
			// replaces the 10 March row and keeps 3 March.
			@Override
			protected void createAndAddRow(AbstractModelTableModel<S> t) {
				S ref = null;
				int[] selected = getTable().getSelectedRows();
				if (selected.length > 0) {
					int s = selected[selected.length - 1];
					ref = t.getModelAt(s);
				}
				S newS = createBranchRel(ref, bms);

				if (newS != null) {
					// Delete existing models with same start time
					List<S> toDelete = t
							.getAllModels()
							.stream()
							.filter((b) -> TimeUtil.isSameDay(newS.getStartTime(), b.getStartTime()))
							.collect(Collectors.toList());
					t.removeModels(toDelete);
					toDelete.forEach((b) -> delete(b));

					t.addElement(newS);
				}

			}

			@Override
			protected void removeRows(AbstractModelTableModel<S> t, int[] rows) {
				// removeModelsAt returns the removed models, so each one reaches the subclass
				// delete hook.
				Collection<S> toDelete = t.removeModelsAt(rows);
				toDelete.forEach((m) -> delete(m));
			}
		};

		branchTable.setEditable(editable);

		return new Tupel<Component, AbstractEditableTable<AbstractModelTableModel<S>>>(label, branchTable);
	}

	/**
	 * Returns a new relation filled from the dialog, or null when the user answers No or closes
	 * it. OK_OPTION and YES_OPTION share the value 0, so the Yes button confirms. The result is
	 * stamped with the current user and HistoryChangeType.USER.
	 */
	private S createBranchRel(S ref, Collection<BranchModel> branches) {

		AddBranchRelPane addBranchRelPane = new AddBranchRelPane(ref, dateProvider.getDate(), branches,
				getModelEnviroment());

		int option = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this),
				addBranchRelPane,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
				JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (option == JOptionPane.OK_OPTION) {
			S s = createBranchRel();
			s.setStartTime(addBranchRelPane.getDate());
			s.setBranch(addBranchRelPane.getBranch());
			s.setEditor(ModelEnviroment.getUserInformation().getUserModel());
			s.setHistoryChangeType(HistoryChangeType.USER);

			return s;
		} else
			return null;
	}

	/**
	 * Must return a fresh instance; createBranchRel(ref, branches) fills its start time, branch,
	 * editor and change type.
	 */
	protected abstract S createBranchRel();

	/**
	 * Receives every branch relation removed from the branch table, whether replaced by a same-day
	 * row or deleted by the user.
	 */
	protected abstract void delete(S branchRel);

	/**
	 * The outer list holds columns placed side by side; each inner list holds that column's
	 * label/component rows.
	 */
	protected abstract List<List<Tupel<? extends Component, ? extends Component>>> getComponents(final T deliverer,
			boolean editable);

	/**
	 * Each inner list becomes a two-column grid wrapped to keep its preferred height, and all
	 * grids sit in a single row. Every label goes to one WidthUnifier and every component to the
	 * other, across all columns.
	 */
	private void buildLayout(final T t) {
		JPanel panel = new JPanel(new SpringLayout());
		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier componentUnifier = new WidthUnifier();

		List<List<Tupel<? extends Component, ? extends Component>>> components = getComponents(t, editable);

		for (List<Tupel<? extends Component, ? extends Component>> list : components) {
			JPanel innerPanel = new JPanel(new SpringLayout());
			for (Tupel<? extends Component, ? extends Component> tupel : list) {
				Component label = tupel.getElement1();
				Component comp = tupel.getElement2();

				// Top alignment keeps a label level with the first line of a taller component such
				// as a table.
				if (label instanceof JLabel) {
					((JLabel) label).setVerticalAlignment(SwingConstants.TOP);
				}

				innerPanel.add(label);
				innerPanel.add(comp);

				labelUnifier.add(label);
				componentUnifier.add(comp);
			}

			// Uses list.size() rows by 2 columns, with 5-pixel insets and gaps.
			SpringUtilities.makeCompactGrid(innerPanel, list.size(), 2, 5, 5, 5, 5);
			panel.add(SwingUtils.northify(innerPanel));
		}

		// Runs after the loop so every label and component is registered before widths are
		// unified.
		labelUnifier.unifyWidth();
		componentUnifier.unifyWidth();
		SpringUtilities.makeCompactGrid(panel, 1, components.size(), 5, 5, 5, 5);

		add(panel, BorderLayout.NORTH);
	}

	protected abstract void unsetDeliverer(S branchRel);

	private JLabel createLabel(String key) {
		String message = ModelEnviroment.getMessageResolver().resolveMessage(key);
		return createLabelMessage(message);
	}

	private JLabel createLabelMessage(String message) {

		JLabel label = new JLabel(message);
		label.setVerticalAlignment(SwingConstants.TOP);

		return label;
	}

	protected abstract boolean isAllowedBranch(BranchModel branch);

	@Override
	public void fillValues(T t) {
		Date date = dateProvider.getDate();

		List<CommonDelivererFactorModel> factors = DelivererModelUtil.getSortedDelivererFactors(t);
		CommonDelivererFactorModel df = factors.isEmpty() ? null : factors.get(factors.size() - 1);

		if (df != null) {
			factorStart.setValue(df.getStartTime());
			if (df.getStartTime() != null && df.getEndTime() != null) {
				// Converts the millisecond span to whole days and adds 1. Example: 1 March 00:00
				// to 14 March 23:59:59 is 13 days plus a remainder, giving 13 + 1 = 14. The long
				// division ds / 7 then yields 2 weeks, which matches the end that
				// adaptValuesToModel computes.
				long ds = (((df.getEndTime().getTime() - df.getStartTime().getTime()) / 1000) / 3600) / 24 + 1;
				int fw = Math.round(ds / 7);
				factorWeek.setSelectedItem(fw);
			}

			streetFactor.setValue(df.getStreetFactor());
			missionFactor.setValue(df.getMissionFactor());

			// Only a period that ended before the provider's date, on an earlier day, is locked. A
			// period ending today or later stays editable.
			if (df.getEndTime() != null && !TimeUtil.isSameDay(df.getEndTime(), date)) {
				if (df.getEndTime().before(date)) {
					factorStart.setEnabled(false);
					factorWeek.setEnabled(false);
					streetFactor.setEnabled(false);
					missionFactor.setEnabled(false);
				}
			}
		}

		vehiclePane.setSelection(getVehicles(t));

		fillAdditionalValues(t);
	}

	protected abstract void fillAdditionalValues(T deliverer);

	protected abstract Collection<RouteVehicleType> getVehicles(final T deliverer);

	/**
	 * An empty factor field becomes null. The period runs from the normalized start date to one
	 * second before start plus the selected weeks. Example: start 1 March with 2 weeks gives an
	 * end of 14 March 23:59:59. After the factors, the vehicles and then the subclass values are
	 * written.
	 */
	private void adaptValuesToModel(final T t, Date startTime, boolean ignoreErrors)
			throws EditableSubComponent.UpdateFailedException {

		// The value is read through Number because the formatter can yield a Long for whole input
		// such as "5" and a Double otherwise.
		Double sf = streetFactor.getValue() == null ? null : ((Number) streetFactor.getValue()).doubleValue();
		Double mf = missionFactor.getValue() == null ? null : ((Number) missionFactor.getValue()).doubleValue();

		Date st = TimeUtil.normalize(factorStart.getValue());
		// End time is one second before the period of the selected number of weeks is over
		Date et = TimeUtil.add(st, Calendar.WEEK_OF_YEAR, (Integer) factorWeek.getSelectedItem());
		et = TimeUtil.add(et, Calendar.SECOND, -1);
		DelivererModelUtil.setFactor(t, new Tupel<Double, Double>(sf, mf), st, et);

		setVehicles(t, vehiclePane.getSelection());
		adaptAdditionalValuesToModel(t, startTime);
	}

	protected abstract void adaptAdditionalValuesToModel(T deliverer, Date startTime);

	protected abstract void setVehicles(T deliverer, Collection<RouteVehicleType> vehicles);

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	protected boolean isEditable() {
		return editable;
	}

	protected DateProvider getDateProvider() {
		return dateProvider;
	}

	/**
	 * EnumSet.copyOf throws on an empty collection that is not an EnumSet, so an empty selection
	 * is mapped to noneOf.
	 */
	public Set<RouteVehicleType> getRouteVehicles() {
		Collection<RouteVehicleType> selection = vehiclePane.getSelection();
		return selection.isEmpty() ? EnumSet.noneOf(RouteVehicleType.class) : EnumSet.copyOf(selection);
	}

	/**
	 * Builds the limits table, sorted by start time. Its columns hold the start date, the maximum
	 * distance in metres and the maximum weight in grams.
	 */
	protected Tupel<Component, Component> getMaxValues(Iterable<B> maxSets, boolean editable) {
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.limits"));

		AbstractModelTableModel<B> tableModel = new AbstractModelTableModel<B>(
				(m1, m2) -> StartTimeBasedModel.START_TIME_BASED_COMPARATOR.compare(m1, m2)) {

			@Override
			public int getColumnCount() {
				return 3;
			}

			@Override
			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom");
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.maxDistance.short")
							+ " (m)";
				case 2:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.maxWeight.short")
							+ " (g)";
				default:
					return null;
				}
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return String.class;
				case 1:
				case 2:
					return Integer.class;
				default:
					return null;
				}
			}

			@Override
			protected Object getValue(B t, int columnIndex) {
				switch (columnIndex) {
				case 0:
					return FormUtil.dateToString(t.getStartTime(), FormUtil.DATEFORMAT, "");
				case 1:
					return t.getMaximumDistance();
				case 2:
					return t.getMaximumWeight();
				default:
					return null;
				}
			}

		};

		tableModel.setModels(maxSets);

		maxValueTable = new AbstractEditableTable<AbstractModelTableModel<B>>(tableModel, TABLE_ENLARGE) {
			private static final long serialVersionUID = 4501405841066237530L;

			// Same replacement rule as the branch table: rows starting on the new set's day are
			// removed and deleted before it is added.
			@Override
			protected void createAndAddRow(AbstractModelTableModel<B> t) {
				B ref = null;
				int[] selected = getTable().getSelectedRows();
				if (selected.length > 0) {
					int s = selected[selected.length - 1];
					ref = t.getModelAt(s);
				}
				B newB = createMaxValueSet(ref);

				if (newB != null) {
					// Delete existing models with same start time
					List<B> toDelete = t
							.getAllModels()
							.stream()
							.filter((b) -> TimeUtil.isSameDay(newB.getStartTime(), b.getStartTime()))
							.collect(Collectors.toList());
					t.removeModels(toDelete);
					toDelete.forEach((b) -> delete(b));

					t.addElement(newB);
				}

			}

			@Override
			protected void removeRows(AbstractModelTableModel<B> t, int[] rows) {
				Collection<B> toDelete = t.removeModelsAt(rows);
				toDelete.forEach((m) -> delete(m));

			}
		};

		maxValueTable.setEditable(editable);

		JTable table = maxValueTable.getTable();
		// The default renderer is captured before being replaced; otherwise the new renderer would
		// delegate to itself.
		final TableCellRenderer renderer = table.getDefaultRenderer(Integer.class);
		table.setDefaultRenderer(Integer.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {

				// Integers are shown with thousands separators and null as "". The text goes
				// through the captured renderer, so selection and focus look like the default.
				Integer iValue = (Integer) value;
				String s = iValue == null ? "" : FormUtil.intToString1000Dots(iValue);

				return renderer.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
			}
		});

		return new Tupel<Component, Component>(label, maxValueTable);
	}

	protected abstract void delete(B maxValueSet);

	/**
	 * Returns a new set filled from the dialog, or null when it is not confirmed. It is stamped
	 * with the current user and HistoryChangeType.USER, like branch relations.
	 */
	private B createMaxValueSet(B ref) {

		AddMaxValueSetPane addMaxValueSetPane = new AddMaxValueSetPane(ref, dateProvider.getDate());

		int option = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this),
				addMaxValueSetPane,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
				JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);

		if (option == JOptionPane.OK_OPTION) {
			B b = createMaxValueSet();
			b.setStartTime(addMaxValueSetPane.getDate());
			b.setMaximumDistance(addMaxValueSetPane.getDistance());
			b.setMaximumWeight(addMaxValueSetPane.getWeight());
			b.setEditor(ModelEnviroment.getUserInformation().getUserModel());
			b.setHistoryChangeType(HistoryChangeType.USER);

			return b;
		} else
			return null;
	}

	protected abstract B createMaxValueSet();

	protected T getDeliverer() {
		return t;
	}

	public abstract boolean checkEmployed();

	/**
	 * Writes back using the provider's current date as the start time for the subclass values.
	 */
	@Override
	public void adaptValuesToModel(T m) throws EditableSubComponent.UpdateFailedException {
		adaptValuesToModel(m, dateProvider.getDate(), false);
	}

	/**
	 * This pane colours no fields, either on reset or in markErrors.
	 */
	@Override
	public void resetErrorColor() {
	}

	@Override
	public void markErrors(Color color) {
	}

	/**
	 * Runs the superclass version first, then this pane's own write-back. Any
	 * UpdateFailedException is discarded so the call always completes.
	 */
	@Override
	public void adaptValuesToModelIgnoreErrors(T m) {
		super.adaptValuesToModelIgnoreErrors(m);
		try {
			adaptValuesToModel(m, dateProvider.getDate(), true);
		} catch (EditableSubComponent.UpdateFailedException e) {
		}
	}

	/**
	 * Returns the message key with the deliverer's text as its argument when no branch relation
	 * exists for startDate. Returns null otherwise, including when startDate is null.
	 */
	public Tupel<String, Serializable[]> checkBranches(T m, Date startDate, String delivererTextRepresentation) {
		if (startDate != null && DelivererModelUtil.getDelivererBranch(m, startDate) == null) {
			return new Tupel<String, Serializable[]>("messages.deliverer.error.noBranchSet",
					new Serializable[] { delivererTextRepresentation });
		} else
			return null;
	}
}
