/*
 * A Swing panel that edits a user role's name and its role objects. Each role object binds one
 * module, and for the date manager an import/export flag, to the layers, branches,
 * distribution-order POIs, delivery rounds and postcodes it may use. Construction loads all
 * reference data once through the caller services into maps keyed by Long, and the table model,
 * renderers and double-click choosers all share them. Callers load a role with setValue, toggle
 * editing with setEditable, reset with clear and write the name back with adaptValuesToModel. Role
 * objects and their postcode relations are changed directly on the model objects as the user
 * edits.
 */
package de.alrevio.peppergis.configuration.gui.admin.user;

import de.alrevio.peppergis.client.gui.common.AbstractCheckableJTable;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserRoleModel;
import de.alrevio.peppergis.client.model.admin.UserRoleObjectModel;
import de.alrevio.peppergis.client.model.admin.UserRoleObjectModelImpl;
import de.alrevio.peppergis.client.model.admin.UserRolePostcodeRelationModel;
import de.alrevio.peppergis.client.model.admin.UserRolePostcodeRelationModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class UserRoleObjectPane extends JPanel implements EditableSubComponent<UserRoleModel>
{
	/**
	 * Label for the import/export variant of the date manager: the resolved module name followed
	 * by the localized import and export words in parentheses. It is resolved when the class is
	 * initialized, so the message resolver must be ready by then.
	 */
	private static final String DATE_MANAGER_IMPORT_EXPORT = ModelEnviroment.getMessageResolver().resolveMessageForEnum(
			PeppergisModule.DATE_MANAGER) + " ("
			+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.import") + "/"
			+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.export") + ")";

	private static final long serialVersionUID = 5246250064916528940L;

	/**
	 * Orders modules by their localized display text. The enum ordinal breaks ties, so two modules
	 * with the same text still get a fixed, distinct order.
	 */
	private static final Comparator<PeppergisModule> MODULE_COMPARATOR = new Comparator<PeppergisModule>()
	{
		@Override
		public int compare(PeppergisModule o1, PeppergisModule o2)
		{
			return new ComparatorBuilder().append(
					ModelEnviroment.getMessageResolver().resolveMessageForEnum(o1),
					ModelEnviroment.getMessageResolver().resolveMessageForEnum(o2)).append(o1.ordinal(), o2.ordinal())
					.compare();
		}
	};

	private JTable roleTable;

	private JTextField name;

	private Action addAction;

	private Action removeAction;

	/**
	 * Items are (module, importExport) pairs. The date manager appears twice, once with false and
	 * once with true. Every other selectable, licensed module appears once with false.
	 */
	private JComboBox<Tupel<PeppergisModule, Boolean>> moduleComboBox;

	/**
	 * Read by the selection listener, the double-click listener and setAddActionEnabled, so a
	 * change made through setEditable takes effect in all of them.
	 */
	private boolean editable = true;

	/**
	 * Role currently shown, which may be null after setValue(null). AddAction attaches each new
	 * role object to it.
	 */
	private UserRoleModel userRoleModel;

	/**
	 * Editor for column 0 that wraps moduleComboBox. clear, setValue and RemoveAction stop it
	 * first, so a pending combo edit is ended before the rows underneath change.
	 */
	private DefaultCellEditor moduleEditor;

	public UserRoleObjectPane(final ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		this.buildLayout(modelEnviroment);
	}

	/**
	 * Builds the name row, fetches reference data, creates the table and places the add and remove
	 * buttons. The data is fetched only here, and the maps are captured by the table model and
	 * listeners, so server-side changes show up only in a newly built pane.
	 */
	private void buildLayout(final ModelEnviroment modelEnviroment)
	{
		final JPanel topPanel = new JPanel(new BorderLayout());

		final JPanel p2 = new JPanel(new SpringLayout());
		p2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		this.name = new JTextField(30);
		p2.add(this.name);
		SpringUtilities.makeCompactGrid(p2, 1, 2, 5, 5, 5, 5);
		topPanel.add(p2, BorderLayout.WEST);

		this.add(topPanel, BorderLayout.NORTH);

		// Daten laden

		final Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller()
				.getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
		// Lets ids stored on role objects be resolved back to layer models, and the same is done
		// below for each data kind.
		final Map<Long, AreaLayerModel> layerMap = ModelUtil.mapify(layers);

		final Collection<BranchModel> branches = modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs();
		final Map<Long, BranchModel> branchMap = ModelUtil.mapify(branches);

		final Collection<PoiModel> distributionOrderPois = modelEnviroment.getAllCaller().getTourCaller()
				.fetchPoisWithTypes(Collections.singletonList(PoiType.DISTRIBUTION_ORDER_LOCATION));
		final Map<Long, PoiModel> distributionOrderPoiMap = ModelUtil.mapify(distributionOrderPois);

		final Collection<DeliveryRoundModel> deliveryRounds = modelEnviroment.getAllCaller().getTourCaller()
				.fetchAllDeliveryRounds(true);
		final Map<Long, DeliveryRoundModel> deliveryRoundMap = ModelUtil.mapify(deliveryRounds);

		final Collection<PostcodeModel> postcodes = modelEnviroment.getAllCaller().getStreetNetCaller()
				.fetchAllPostcodes(false);
		final Map<Long, PostcodeModel> postcodeMap = ModelUtil.mapify(postcodes);

		final Map<PeppergisModule, Integer> moduleLicenseMap = modelEnviroment.getAllCaller().getUserCaller()
				.getModuleLicenseCountMap();
		// Keeps only modules whose license count is above zero, with a null count treated as zero.
		// For example {A=2, B=0, C=null} yields {A}.
		final Set<PeppergisModule> licensedModules = moduleLicenseMap.keySet().stream()
				.filter((m) -> PrimitiveUtil.nullToZero(moduleLicenseMap.get(m)) > 0).collect(Collectors.toSet());

		// createTable must run before the scroll pane is added, because it is what assigns
		// roleTable.
		this.createTable(layerMap, branchMap, distributionOrderPoiMap, deliveryRoundMap, postcodeMap, licensedModules);

		this.add(new JScrollPane(this.roleTable), BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel(new BorderLayout());
		// The assignments inside the constructor calls store both actions in fields, so
		// setEditable and setAddActionEnabled can enable or disable them later.
		buttonPanel.add(new JButton(this.addAction = new AddAction()), BorderLayout.EAST);
		buttonPanel.add(new JButton(this.removeAction = new RemoveAction()), BorderLayout.WEST);
		this.add(buttonPanel, BorderLayout.SOUTH);

		// Listener hinzufügen
		this.roleTable.getSelectionModel().addListSelectionListener(
				(e) -> UserRoleObjectPane.this.removeAction.setEnabled(UserRoleObjectPane.this.editable
						&& UserRoleObjectPane.this.roleTable.getSelectedRowCount() > 0));
	}

	/**
	 * Builds the module combo box and its renderer, the table with a module column editor, the
	 * renderers for the data columns, and the double-click handling. Only modules that are both
	 * selectable and licensed can be chosen in the editor.
	 */
	private void createTable(final Map<Long, AreaLayerModel> layerMap, final Map<Long, BranchModel> branchMap,
			final Map<Long, PoiModel> distributionOrderPoiMap, final Map<Long, DeliveryRoundModel> deliveryRoundMap,
			final Map<Long, PostcodeModel> postcodeMap, final Set<PeppergisModule> licensedModules)
	{
		final Set<PeppergisModule> selectableModules = EnumSet.noneOf(PeppergisModule.class);
		for (final PeppergisModule m : PeppergisModule.values())
		{
			if (m.isSelectable() && licensedModules.contains(m))
			{
				selectableModules.add(m);
			}
		}

		// Sorts by MODULE_COMPARATOR, then expands the date manager into two entries. For example,
		// sorted [DATE_MANAGER, X] becomes [(DATE_MANAGER,false), (DATE_MANAGER,true), (X,false)].
		final List<Tupel<PeppergisModule, Boolean>> moduleList = CollectionUtil.sort(selectableModules,
				MODULE_COMPARATOR)
				.stream()
				.flatMap(
						(m) -> (m == PeppergisModule.DATE_MANAGER ? Arrays.asList(
								new Tupel<PeppergisModule, Boolean>(m, false), new Tupel<PeppergisModule, Boolean>(m,
										true)) : Collections.singletonList(new Tupel<PeppergisModule, Boolean>(m, false)))
								.stream()).collect(Collectors.toList());

		final Vector<Tupel<PeppergisModule, Boolean>> vector = new Vector<Tupel<PeppergisModule, Boolean>>(moduleList);

		final DefaultComboBoxModel<Tupel<PeppergisModule, Boolean>> comboBoxModel = new DefaultComboBoxModel<Tupel<PeppergisModule, Boolean>>(
				vector);
		this.moduleComboBox = new JComboBox<Tupel<PeppergisModule, Boolean>>(comboBoxModel);
		// Keeps the look-and-feel renderer and passes it only the computed text, so the selection
		// colours and fonts stay standard.
		final ListCellRenderer renderer = this.moduleComboBox.getRenderer();
		this.moduleComboBox.setRenderer(new ListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus)
			{
				// Any value that is not a Tupel, such as null for an empty selection, is shown as
				// empty text.
				String sValue = "";
				if (value instanceof Tupel<?, ?>)
				{
					@SuppressWarnings("unchecked")
					final Tupel<PeppergisModule, Boolean> item = (Tupel<PeppergisModule, Boolean>) value;
					final PeppergisModule module = item.getElement1();
					switch (module)
					{
					case DATE_MANAGER:
						// When the flag is false there is no break here, so control falls into
						// default and the plain date manager shows its ordinary module name.
						if (item.getElement2())
						{
							sValue = DATE_MANAGER_IMPORT_EXPORT;
							break;
						}

						// ohne break
					default:
						sValue = ModelEnviroment.getMessageResolver().resolveMessageForEnum(module);
					}
				}
				return renderer.getListCellRendererComponent(list, sValue, index, isSelected, cellHasFocus);
			}
		});

		// The same combo box serves every row; editCellAt below preselects the right item before
		// each edit.
		this.moduleEditor = new DefaultCellEditor(this.moduleComboBox);

		final TableModel tableModel = new UserRoleObjectTableModel(layerMap, branchMap, distributionOrderPoiMap,
				deliveryRoundMap, postcodeMap);
		// Before editing column 0, the table preselects the combo item for the row's module and
		// import/export flag, with a null flag read as false. setSelectedItem finds it only
		// through Tupel equality with the combo entries.
		this.roleTable = new JTable(tableModel)
		{

			private static final long serialVersionUID = 6996097450222642597L;

			@Override
			public boolean editCellAt(final int row, final int column, final EventObject e)
			{
				switch (column)
				{
				case 0:
					final UserRoleObjectTableModel model = (UserRoleObjectTableModel) UserRoleObjectPane.this.roleTable
							.getModel();
					final UserRoleObjectModel userRoleObject = model.getModelAt(row);
					final PeppergisModule module = userRoleObject.getModule();
					UserRoleObjectPane.this.moduleComboBox.setSelectedItem(new Tupel<PeppergisModule, Boolean>(module,
							PrimitiveUtil.nullToFalse(userRoleObject.getImportExport())));
					break;
				default:
				}
				// Every column still goes through the normal edit path; the table model decides
				// whether a cell is editable at all.
				return super.editCellAt(row, column, e);
			}

		};
		// The code below and the mouse handler use fixed column indices (0 for the module, 1 to 5
		// for the data lists), so reordering must stay disabled.
		this.roleTable.getTableHeader().setReorderingAllowed(false);

		final TableCellRenderer stringRenderer = this.roleTable.getDefaultRenderer(String.class);
		final TableColumnModel columnModel = this.roleTable.getColumnModel();

		// Tabellenspezifisches
		TableColumn column = columnModel.getColumn(0);
		// Module column renderer with the same labels as the combo renderer. sValue starts as
		// null, so a date manager with a false flag and every other module both get the resolved
		// enum name in the check below. A null cell renders empty.
		column.setCellRenderer(new TableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(final JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column)
			{

				String sValue = null;
				if (value == null)
				{
					sValue = "";
				}
				else
				{

					@SuppressWarnings("unchecked")
					final Tupel<PeppergisModule, Boolean> peppergisModuleTupel = (Tupel<PeppergisModule, Boolean>) value;
					final PeppergisModule peppergisModule = peppergisModuleTupel.getElement1();

					switch (peppergisModule)
					{
					case DATE_MANAGER:
						if (peppergisModuleTupel.getElement2())
						{
							sValue = DATE_MANAGER_IMPORT_EXPORT;
						}
						break;
					default:
					}
					if (sValue == null)
					{
						sValue = ModelEnviroment.getMessageResolver().resolveMessageForEnum(peppergisModule);
					}
				}
				return stringRenderer.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row, column);
			}
		});
		column.setCellEditor(this.moduleEditor);

		// Renderer for every Tupel-typed column, whose value is (list of models, allFlag). If the
		// row's module does not need this column's kind, the cell is dark grey and empty. If it is
		// needed and the flag is set, the cell is green and empty. Otherwise it shows the
		// comma-joined names.
		final TableCellRenderer dataListRenderer = new DefaultTableCellRenderer()
		{

			private static final long serialVersionUID = -1104032761452090198L;

			@Override
			public Component getTableCellRendererComponent(final JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column)
			{
				String sValue = "";
				Color color = null;
				if (value instanceof Tupel)
				{
					final UserRoleObjectTableModel model = (UserRoleObjectTableModel) UserRoleObjectPane.this.roleTable
							.getModel();
					final Class<? extends Model> clazz = model.getListClass(column);
					final UserRoleObjectModel userRoleObject = model.getModelAt(row);
					final PeppergisModule module = userRoleObject.getModule();
					// && binds tighter than ||, so each line is one alternative: the column's list
					// class together with the module flag for that kind.
					final boolean needs = clazz.equals(AreaLayerModel.class) && module.needsLayers()
							|| clazz.equals(BranchModel.class) && module.needsBranches() || clazz.equals(PoiModel.class)
							&& module.needsDistributionOrderPois() || clazz.equals(DeliveryRoundModel.class)
							&& module.needsDeliveryRounds() || clazz.equals(PostcodeModel.class)
							&& module.needsPostcodes();
					if (needs)
					{
						@SuppressWarnings("unchecked")
						final Tupel<List<? extends Model>, Boolean> tupel = (Tupel<List<? extends Model>, Boolean>) value;
						if (tupel.getElement2())
						{
							color = Color.GREEN.darker();
						}
						else
						{
							sValue = StringUtil
									.implode(tupel.getElement1().stream()
											.map((o) -> {
												// Elements whose type does not match an enabled kind
												// map to null and are removed by the filter that
												// follows.
												if (o instanceof AreaLayerModel && module.needsLayers())
												{
													return ((AreaLayerModel) o).getDisplayname();
												}
												if (o instanceof BranchModel && module.needsBranches())
												{
													return ((BranchModel) o).getName();
												}
												if (o instanceof PoiModel && module.needsDistributionOrderPois())
												{
													return ((PoiModel) o).getPoiNumber();
												}
												if (o instanceof DeliveryRoundModel && module.needsDeliveryRounds())
												{
													return ((DeliveryRoundModel) o).getName();
												}
												if (o instanceof PostcodeModel && module.needsPostcodes())
												{
													final PostcodeModel postcode = (PostcodeModel) o;
													final Country country = postcode.getCountry();
													// A postcode shows its country's vehicle sign, a
													// dash and its name, or only its name when it has no
													// country.
													return (country == null ? "" : country.getVehicleSign() + " - ")
															+ postcode.getName();
												}
												return null;
											}).filter((s) -> s != null), ", ");
						}
					}
					else
					{
						color = Color.DARK_GRAY;
					}
				}
				final Component comp = super.getTableCellRendererComponent(table, sValue, isSelected, hasFocus, row,
						column);
				// color stays null for non-Tupel values and for explicit lists, so only the all
				// and not-needed cases get a set background.
				SwingUtils.setBackgroundColorRek(comp, color);
				return comp;
			}

		};
		this.roleTable.setDefaultRenderer(Tupel.class, dataListRenderer);

		// A left double-click on a data column opens the matching chooser, but only while the pane
		// is editable and only when the row's module needs that kind. Columns 1 to 5 map to
		// layers, branches, POIs, delivery rounds and postcodes.
		this.roleTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				if (UserRoleObjectPane.this.editable && e.getButton() == MouseEvent.BUTTON1
						&& e.getClickCount() > 1)
				{
					final Point point = e.getPoint();
					final int row = UserRoleObjectPane.this.roleTable.rowAtPoint(point);
					// rowAtPoint gives -1 below the last row, and such clicks are ignored.
					if (row >= 0)
					{
						final UserRoleObjectTableModel model = (UserRoleObjectTableModel) UserRoleObjectPane.this.roleTable
								.getModel();
						final UserRoleObjectModel userRoleObject = model.getModelAt(row);
						final PeppergisModule module = userRoleObject.getModule();
						final int col = UserRoleObjectPane.this.roleTable.columnAtPoint(point);
						switch (col)
						{
						case 1:
							if (module.needsLayers())
							{
								chooseLayers(userRoleObject, layerMap);
							}
							break;
						case 2:
							if (module.needsBranches())
							{
								chooseBranchs(userRoleObject, branchMap);
							}
							break;
						case 3:
							if (module.needsDistributionOrderPois())
							{
								chooseDistributionOrderPoi(userRoleObject, distributionOrderPoiMap);
							}
							break;
						case 4:
							if (module.needsDeliveryRounds())
							{
								chooseDeliveryRounds(userRoleObject, deliveryRoundMap);
							}
							break;
						case 5:
							if (module.needsPostcodes())
							{
								choosePostcodes(userRoleObject, postcodeMap);
							}
							break;
						default:
						}
					}
				}
			}
		});

		tableModel.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(final TableModelEvent e)
			{

			}
		});

	}

	/**
	 * Opens the chooser for delivery rounds. Cancel returns null and leaves the role object
	 * unchanged. On Yes the id string and the all flag are both written, and then the edit
	 * permission is rechecked.
	 */
	private void chooseDeliveryRounds(final UserRoleObjectModel userRoleObject,
			final Map<Long, DeliveryRoundModel> deliveryRoundMap)
	{
		final Tupel<String, Boolean> tupel = this.choose(deliveryRoundMap.values(),
				userRoleObject.getDeliveryRoundIds(), userRoleObject.getAllDeliveryRounds(), (d) -> d.getName(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.deliveryround"));
		if (tupel != null)
		{
			userRoleObject.setDeliveryRoundIds(tupel.getElement1());
			userRoleObject.setAllDeliveryRounds(tupel.getElement2());
			this.setEditibilityToFalseIfNecessary(userRoleObject);
		}
	}

	/**
	 * Same flow as chooseDeliveryRounds, applied to distribution-order POIs, which are listed by
	 * their POI number.
	 */
	private void chooseDistributionOrderPoi(final UserRoleObjectModel userRoleObject,
			final Map<Long, PoiModel> distributionOrderPoiMap)
	{
		final Tupel<String, Boolean> tupel = this.choose(distributionOrderPoiMap.values(),
				userRoleObject.getDistributionOrderPoiIds(), userRoleObject.getAllDistributionOrderPois(),
				(d) -> d.getPoiNumber(),
				ModelEnviroment.getMessageResolver()
						.resolveMessage("de.alrevio.peppergis.type.PoiType.DISTRIBUTION_ORDER_LOCATION"));
		if (tupel != null)
		{
			userRoleObject.setDistributionOrderPoiIds(tupel.getElement1());
			userRoleObject.setAllDistributionOrderPois(tupel.getElement2());
			this.setEditibilityToFalseIfNecessary(userRoleObject);
		}
	}

	/**
	 * Same flow as chooseDeliveryRounds, applied to branches listed by name.
	 */
	private void chooseBranchs(final UserRoleObjectModel userRoleObject, final Map<Long, BranchModel> branchMap)
	{
		final Tupel<String, Boolean> tupel = this.choose(branchMap.values(), userRoleObject.getBranchIds(),
				userRoleObject.getAllBranchs(), (d) -> d.getName(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.branches"));
		if (tupel != null)
		{
			userRoleObject.setBranchIds(tupel.getElement1());
			userRoleObject.setAllBranchs(tupel.getElement2());
			this.setEditibilityToFalseIfNecessary(userRoleObject);
		}
	}

	/**
	 * Same flow as chooseDeliveryRounds, applied to area layers listed by display name.
	 */
	private void chooseLayers(final UserRoleObjectModel userRoleObject, final Map<Long, AreaLayerModel> layerMap)
	{
		final Tupel<String, Boolean> tupel = this.choose(layerMap.values(), userRoleObject.getAreaLayerIds(),
				userRoleObject.getAllAreaLayers(), (d) -> d.getDisplayname(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
		if (tupel != null)
		{
			userRoleObject.setAreaLayerIds(tupel.getElement1());
			userRoleObject.setAllAreaLayers(tupel.getElement2());
			this.setEditibilityToFalseIfNecessary(userRoleObject);
		}
	}

	/**
	 * Postcodes are stored as relation objects instead of an id string. This method builds the
	 * current id string from those relations, runs the chooser, then reconciles the relations with
	 * the result. The search also matches on digits only.
	 */
	private void choosePostcodes(final UserRoleObjectModel userRoleObject, final Map<Long, PostcodeModel> postcodeMap)
	{
		// Relations without a postcode are skipped. For example, relations to postcodes 5 and 9
		// give "5,9".
		final String idString = StringUtil.implode(
				StreamSupport
						.stream(userRoleObject.iterableUserPostcodeRelations().spliterator(), false)
						.filter((r) -> r.getPostcode() != null)
						.map((r) -> r.getPostcode().getId().toString()), ",");
		final Tupel<String, Boolean> tupel = this.choose(postcodeMap.values(), idString,
				userRoleObject.getAllPostcodes(), (d) -> {
					final Country country = d.getCountry();
					return ((country == null ? "" : country.getVehicleSign() + " - ") + d.getName());
				}, ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"), (s) -> {
					// additionally search for the digits only
					final StringBuilder sb = new StringBuilder();
					// Collects the digits of the search text. "AB-123" yields ["AB-123", "123"],
					// and text with no digits yields only itself.
					for (int i = 0; i < s.length(); i++)
					{
						final char c = s.charAt(i);
						if (Character.isDigit(c))
						{
							sb.append(c);
						}
					}
					final String dString = sb.toString();
					if (dString.isEmpty())
					{
						return new String[] { s };
					}
					return new String[] { s, dString };
				});
		if (tupel != null)
		{
			final boolean all = tupel.getElement2();
			userRoleObject.setAllPostcodes(all);
			// When all is chosen, ids is empty, so every existing relation falls into toDelete
			// below.
			final Set<Long> ids = all ? Collections.<Long> emptySet() : this.getIdsFromIdString(tupel.getElement1());
			final List<UserRolePostcodeRelationModel> toDelete = new LinkedList<>();
			final Map<Long, UserRolePostcodeRelationModel> relMap = new HashMap<>();
			// Sorts the existing relations. Those without a postcode, or whose postcode was not
			// chosen, are deleted; the rest go into relMap by postcode id.
			StreamSupport.stream(userRoleObject.iterableUserPostcodeRelations().spliterator(), false).forEach((r) -> {
				final PostcodeModel postcode = r.getPostcode();
				if (postcode == null)
				{
					toDelete.add(r);
					return;
				}
				final Long postcodeId = postcode.getId();
				if (!ids.contains(postcodeId))
				{
					toDelete.add(r);
				}
				else
				{
					relMap.put(postcodeId, r);
				}
			});
			// Each chosen id reuses its relation from relMap, and only a missing one gets a new
			// relation linked to the postcode and the role object. For example, existing {5,9} and
			// chosen {9,12} keep 9, create 12 and delete 5.
			ids.forEach((id) -> {
				UserRolePostcodeRelationModel rel = relMap.remove(id);
				if (rel == null)
				{
					rel = new UserRolePostcodeRelationModelImpl();
					rel.setPostcode(postcodeMap.get(id));
					rel.setUserRoleObject(userRoleObject);
				}
			});
			// Both links are cleared before delete() so the relation no longer points at the
			// postcode or the role object.
			toDelete.forEach((r) -> {
				r.setPostcode(null);
				r.setUserRoleObject(null);
				r.delete();
			});
			this.setEditibilityToFalseIfNecessary(userRoleObject);
		}
	}

	/**
	 * Asks the module whether editing is allowed for this combination of all flags, with null
	 * flags read as false. This method can only switch edit off and never turns it back on.
	 */
	private void setEditibilityToFalseIfNecessary(final UserRoleObjectModel userRoleObject)
	{
		final boolean allLayers = PrimitiveUtil.nullToFalse(userRoleObject.getAllAreaLayers());
		final boolean allDistributionOrderPois = PrimitiveUtil.nullToFalse(userRoleObject
				.getAllDistributionOrderPois());
		final boolean allDeliveryRounds = PrimitiveUtil.nullToFalse(userRoleObject.getAllDeliveryRounds());
		final boolean allBranchs = PrimitiveUtil.nullToFalse(userRoleObject.getAllBranchs());
		final boolean allPostcodes = PrimitiveUtil.nullToFalse(userRoleObject.getAllPostcodes());
		if (!userRoleObject.getModule().isEditableAllowed(allLayers, allBranchs, allDeliveryRounds,
				allDistributionOrderPois, allPostcodes))
		{
			userRoleObject.setEdit(false);
		}
	}

	/**
	 * Convenience overload with no search modifier, so search and clipboard insert use the raw
	 * text.
	 */
	private <T extends Model> Tupel<String, Boolean> choose(final Collection<T> values, final String idString,
			final Boolean allAllowed, final Function<T, String> nameFunction, final String header)
	{
		return this.choose(values, idString, allAllowed, nameFunction, header, null);
	}

	/**
	 * Shows a modal dialog with the values as a check list, plus "for all objects" and "select
	 * all" boxes, started from idString or allAllowed. It returns null on No or close. On Yes it
	 * returns (null, true) when all is ticked, otherwise (comma-joined checked ids, false).
	 */
	private <T extends Model> Tupel<String, Boolean> choose(final Collection<T> values, final String idString,
			final Boolean allAllowed, final Function<T, String> nameFunction, final String header,
			final Function<String, String[]> searchModifier)
	{
		final boolean bAllAllowed = PrimitiveUtil.nullToFalse(allAllowed);
		// If all was already allowed, no row starts checked. setCheckedValue changes this set as
		// the user ticks rows.
		final Set<Long> ids = bAllAllowed ? new HashSet<>() : this.getIdsFromIdString(idString);
		// A holder gives the listeners and the anonymous table shared, changeable access to the
		// all flag.
		final Holder<Boolean> allAllowedHolder = new Holder<Boolean>(bAllAllowed);

		final JCheckBox selectAll = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.selectAll"));
		final JCheckBox all = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.user.forAllObjects"), bAllAllowed);

		// initialisieren
		selectAll.setEnabled(!bAllAllowed);

		// The search box and the clipboard insert both work on column 0 and use the optional
		// search modifier.
		final AbstractCheckableJTable<T> checkTable = new AbstractCheckableJTable<T>(
				new AbstractCheckableJTable.SearchConfig(new AbstractCheckableJTable.SearchConfigElement("",
						searchModifier, new int[] { 0 })), Collections.singletonList(new AbstractCheckableJTable.InsertConfig(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.insertFromClipboard"), 0,
				searchModifier)))
		{

			private static final long serialVersionUID = -5682107489407152939L;

			@Override
			protected int getObjectColumnCount()
			{
				return 1;
			}

			@Override
			protected String getObjectColumnName(final int col)
			{
				return header;
			}

			@Override
			protected String getValueAt(final T t, final int col)
			{
				return nameFunction.apply(t);
			}

			@Override
			protected void setCheckedValue(final T t, final boolean b)
			{
				final Long id = t.getId();
				if (b)
				{
					ids.add(id);
				}
				else
				{
					ids.remove(id);
				}
			}

			@Override
			protected boolean isCheckable(final Tupel<T, Boolean> tupel, final int row)
			{
				// Rows are locked while the all flag is on; the listener on the all box refreshes
				// the table so this check runs again.
				return super.isCheckable(tupel, row) && !allAllowedHolder.getElement();
			}
		};

		// Elemente zuweisen und ggf. überflüssige löschen
		final Set<Long> foundIds = new HashSet<Long>();
		// Rows are sorted by name, then by id. Each row starts checked if its id is in ids, and
		// foundIds records every id that has a row.
		checkTable.setElements(values
				.stream()
				.sorted(
						(t1, t2) -> new ComparatorBuilder().append(nameFunction.apply(t1), nameFunction.apply(t2))
								.append(t1.getId(), t2.getId()).compare())
				.map((t) -> {
					final Long id = t.getId();
					foundIds.add(id);
					return new Tupel<T, Boolean>(t, ids.contains(id));
				}).collect(Collectors.toList()));
		// Drops ids from the string that have no row. For example, "3,7" when only 3 exists leaves
		// {3}. It iterates over a copy because ids is changed inside the loop.
		new ArrayList<Long>(ids).forEach((id) -> {
			if (!foundIds.contains(id))
			{
				ids.remove(id);
			}
		});

		// Passes only the currently visible, filtered elements when ticked, and an empty list when
		// unticked.
		selectAll.addActionListener((e) -> {
			final Collection<T> toSelect = selectAll.isSelected() ? Tupel.split1(checkTable.getVisibleElements())
					: Collections.<T> emptyList();
			checkTable.setChecked(toSelect);
		});
		// Stores the flag for isCheckable, refreshes the table so the rows lock or unlock, and
		// disables select-all while all is on.
		all.addActionListener((e) -> {
			final boolean selected = all.isSelected();
			allAllowedHolder.setElement(selected);
			checkTable.fireTableChanged();
			selectAll.setEnabled(!selected);
		});

		final JPanel panel = new JPanel(new BorderLayout());
		final JPanel topPanel = new JPanel(new FlowLayout());
		topPanel.add(all);
		topPanel.add(selectAll);

		panel.add(SwingUtils.westify(topPanel), BorderLayout.NORTH);

		panel.add(checkTable, BorderLayout.CENTER);
		final int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
				JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (d == JOptionPane.YES_OPTION)
		{
			// The result is read from the check marks of all rows, so checked rows hidden by the filter are kept.
			return all.isSelected() ? new Tupel<String, Boolean>(null, true) : new Tupel<String, Boolean>(
					StringUtil.implode(checkTable.getAllElements().stream()
							.filter((t) -> PrimitiveUtil.nullToFalse(t.getElement2()))
							.map((t) -> t.getElement1().getId().toString()), ","), false);
		}
		return null;
	}

	/**
	 * Parses a comma-separated id list; a null string gives an empty set. StringTokenizer skips
	 * empty tokens, so "1,,2" gives {1,2}. A non-numeric token makes Long.valueOf throw
	 * NumberFormatException.
	 */
	private Set<Long> getIdsFromIdString(final String idString)
	{
		final Set<Long> ids = new HashSet<>();
		if (idString != null)
		{
			final StringTokenizer st = new StringTokenizer(idString, ",");
			while (st.hasMoreTokens())
			{
				ids.add(Long.valueOf(st.nextToken()));
			}
		}
		return ids;
	}

	/**
	 * The remove button follows the same rule as the selection listener: enabled only while
	 * editable with at least one selected row.
	 */
	@Override
	public void setEditable(final boolean b)
	{
		this.editable = b;
		this.name.setEditable(b);
		this.setAddActionEnabled();
		this.removeAction.setEnabled(b && this.roleTable.getSelectedRowCount() > 0);
		this.roleTable.setEnabled(b);
	}

	/**
	 * Stops editing first so an open combo edit does not write into a model that is being emptied.
	 * userRoleModel is not reset here.
	 */
	@Override
	public void clear()
	{
		this.moduleEditor.stopCellEditing();

		this.name.setText("");
		final UserRoleObjectTableModel model = (UserRoleObjectTableModel) this.roleTable.getModel();
		model.clear();

		this.setAddActionEnabled();
	}

	/**
	 * A null role sets userRoleModel to null and delegates to clear; otherwise the table shows the
	 * role's own role-object instances.
	 */
	@Override
	public void setValue(final UserRoleModel t)
	{
		this.moduleEditor.stopCellEditing();

		this.userRoleModel = t;
		if (t == null)
		{
			this.clear();
		}
		else
		{
			this.name.setText(t.getName());
			final UserRoleObjectTableModel model = (UserRoleObjectTableModel) this.roleTable.getModel();
			model.setModels(t.iterableUserRoleObjects());

			this.setAddActionEnabled();
		}
	}

	/**
	 * Only the name is written back; the role objects were already changed in place.
	 */
	@Override
	public void adaptValuesToModel(final UserRoleModel t) throws UpdateFailedException
	{
		t.setName(this.name.getText());
	}

	@Override
	public boolean isEditable()
	{
		return this.editable;
	}

	/**
	 * Add is enabled only while editable and while some PeppergisModule constant is not yet used
	 * by any row. All enum values count, not only the selectable ones. For example, with constants
	 * A, B, C and rows for A and B, add stays enabled.
	 */
	private void setAddActionEnabled()
	{
		boolean enabled = false;
		if (this.isEditable())
		{
			final UserRoleObjectTableModel model = (UserRoleObjectTableModel) this.roleTable.getModel();
			final Set<PeppergisModule> modules = EnumSet.allOf(PeppergisModule.class);
			model.getAllModels().forEach((m) -> modules.remove(m.getModule()));
			enabled = !modules.isEmpty();
		}
		this.addAction.setEnabled(enabled);
	}

	/**
	 * Adds a role object for the first combo entry, with every all flag set to true and edit set
	 * to false.
	 */
	private class AddAction extends AbstractAction
	{
		private static final long serialVersionUID = 2326056267890307937L;

		public AddAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			final UserRoleObjectModel userRoleObject = new UserRoleObjectModelImpl();
			userRoleObject.setEdit(false);
			userRoleObject.setUserRole(UserRoleObjectPane.this.userRoleModel);
			final UserRoleObjectTableModel model = (UserRoleObjectTableModel) UserRoleObjectPane.this.roleTable
					.getModel();
			final Tupel<PeppergisModule, Boolean> module = UserRoleObjectPane.this.moduleComboBox.getModel()
					.getElementAt(0);
			userRoleObject.setModule(module.getElement1());
			userRoleObject.setImportExport(PrimitiveUtil.nullToFalse(module.getElement2()));
			userRoleObject.setAllAreaLayers(true);
			userRoleObject.setAllBranchs(true);
			userRoleObject.setAllDeliveryRounds(true);
			userRoleObject.setAllDistributionOrderPois(true);
			userRoleObject.setAllPostcodes(true);
			model.addElement(userRoleObject);

			UserRoleObjectPane.this.setAddActionEnabled();
		}
	}

	/**
	 * Removes the selected rows, detaches each removed object from the role, deletes its postcode
	 * relations and then the object itself.
	 */
	private class RemoveAction extends AbstractAction
	{
		private static final long serialVersionUID = -1905603030034451464L;

		public RemoveAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			// Reads the selection before stopping the editor, so the removed rows are exactly
			// those selected when the action fired.
			final int[] selectedRows = UserRoleObjectPane.this.roleTable.getSelectedRows();
			UserRoleObjectPane.this.moduleEditor.stopCellEditing();

			final UserRoleObjectTableModel model = (UserRoleObjectTableModel) UserRoleObjectPane.this.roleTable
					.getModel();
			final Collection<UserRoleObjectModel> removed = model.removeModelsAt(selectedRows);
			removed.forEach((r) -> {
				r.setUserRole(null);
				// Copies the relations into a list before clearing their links, so the loop does
				// not walk the relation set while it changes.
				CollectionUtil.iterableToList(r.iterableUserPostcodeRelations()).forEach((rr) -> {
					rr.setPostcode(null);
					rr.setUserRoleObject(null);
					rr.delete();
				});
				r.delete();
			});

			UserRoleObjectPane.this.setAddActionEnabled();
		}
	}
}
