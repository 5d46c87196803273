/*
 * Specialises the generic deliverer calculation pane for area deliverers. The hooks accept only
 * area-tour branches, read and write vehicles through DelivererModelUtil, and create, unlink or
 * delete branch relations and maximum value sets. The left column holds a product table and a
 * branch table; the right column holds vehicles, a factor and maximum values. Product rows are
 * added through a dialog that merges entries with the same product and day. Double-clicking a
 * branch row opens a dialog listing that branch's layers, each marked by how well its products
 * match the deliverer's current products. The match uses a per-pane cache of products per layer.
 */
package de.alrevio.peppergis.client.deliverer.calculation;

import de.alrevio.image.Images;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.table.AbstractEditableTable;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.StartTimeBasedModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererMaxValueSetModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererProductModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.util.ImageUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererCalculationPane
		extends
		AbstractDelivererCalculationPane<AreaDelivererModel, AreaDelivererBranchModel, AreaDelivererMaxValueSetModel> {

	private static final long serialVersionUID = -5096475551712345394L;

	/**
	 * Assigned each time createProductTable runs; the table's row handlers read and change the
	 * deliverer's employment products.
	 */
	private AbstractEditableTable<AbstractModelTableModel<AreaDelivererProductModel>> productTable;

	/**
	 * Outcome of comparing a layer's products with the deliverer's current products; the layer
	 * table draws it as a green, yellow or red point.
	 */
	private enum ProductState {
		ALL_MATCH, AT_LEAST_ONE_MATCH, NO_MATCH;
	}

	/**
	 * Filled lazily by getLayerState and only ever added to. Each layer's products are fetched
	 * once per pane, keyed by layer alone, so they reflect the date at the first lookup.
	 */
	private Map<AreaLayerModel, Collection<Product>> layerProductCache = new HashMap<>();

	public AreaDelivererCalculationPane(AreaDelivererModel t,
			ModelEnviroment modelEnviroment, DateProvider dateProvider,
			boolean editable) {
		super(t, modelEnviroment, dateProvider, editable);
	}

	@Override
	protected boolean isAllowedBranch(BranchModel e) {
		// Only branches of type AREA_TOUR_DELIVERER may be related to an area deliverer.
		return e.getBranchType() == BranchType.AREA_TOUR_DELIVERER;
	}

	@Override
	protected void fillAdditionalValues(AreaDelivererModel t) {
		// there are no additional values
	}

	@Override
	protected Collection<RouteVehicleType> getVehicles(AreaDelivererModel t) {
		return DelivererModelUtil.getCurrentVehicles(t);
	}

	@Override
	protected void adaptAdditionalValuesToModel(AreaDelivererModel t, Date date) {
		// there are no additional values
	}

	@Override
	protected void setVehicles(AreaDelivererModel t,
			Collection<RouteVehicleType> routeVehicleTypes) {
		DelivererModelUtil.setVehicles(t, routeVehicleTypes);
	}

	@Override
	protected AreaDelivererBranchModel createDelivererBranch(
			AreaDelivererModel t) {
		AreaDelivererBranchModel s = new AreaDelivererBranchModelImpl();
		s.setDeliverer(t);
		return s;
	}

	private Component createDefaultLayerTable(AreaDelivererModel t,
			BranchModel branch) {
		// Rows are the branch's layers. The state column is computed against deliverer t on every
		// value request.
		BranchLayerTableModel tableModel = new BranchLayerTableModel(t);
		final JTable table = new JTable(tableModel);
		table.getTableHeader().setReorderingAllowed(false);
		setLayers(branch, tableModel);

		// show the product state as a scaled colored point
		table.setDefaultRenderer(ProductState.class, new TableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {

				ProductState productState = (ProductState) value;
				Image image = null;
				switch (productState) {
				case ALL_MATCH:
					image = Images.getIconsPoint_greenpngImage();
					break;
				case AT_LEAST_ONE_MATCH:
					image = Images.getIconsPoint_yellowpngImage();
					break;
				case NO_MATCH:
					image = Images.getIconsPoint_redpngImage();
					break;
				}

				if (image != null) {
					int rowHeight = table.getRowHeight();
					float height = image.getHeight(null);
					// The ratio scales the image to the row height while keeping its aspect ratio.
					// For example, a 32x32 icon with a row height of 16 gives factor 2 and a 16x16
					// image.
					float factor = height / rowHeight;

					try {
						image = ImageUtil.scaleImage(image, new Dimension(Math
								.round(image.getWidth(null) / factor),
								rowHeight));
					} catch (IOException e) {
						// ignored
					}

					return new JLabel(new ImageIcon(image));
				}
				return new JLabel();
			}
		});
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// Runs on a later event, after layout, so the widths summed here are the laid-out widths
		// rather than those present at construction.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// asign whole space
				TableColumnModel columnModel = table.getColumnModel();
				int sum = 0;
				for (int i = 0; i < columnModel.getColumnCount(); i++) {
					sum += columnModel.getColumn(i).getWidth();
				}

				// The widest of the three point icons plus 10 pixels goes to the marker column,
				// and the rest of the total goes to the last column. For example, a total of 150
				// and 16-pixel icons give 26 and 124.
				int width = PrimitiveUtil.max(
						Images.getIconsPoint_greenpngImage().getWidth(null),
						Images.getIconsPoint_yellowpngImage().getWidth(null),
						Images.getIconsPoint_redpngImage().getWidth(null)) + 10;

				columnModel.getColumn(0).setPreferredWidth(width);
				columnModel.getColumn(columnModel.getColumnCount() - 1)
						.setPreferredWidth(sum - width);
			}
		});

		return new JScrollPane(table);
	}

	private ProductState getLayerState(AreaLayerModel layer,
			AreaDelivererModel areaDeliverer) {
		// The layer's products come from the cache first; only a miss queries the area caller with
		// the normalised current date.
		Collection<Product> layerProducts = layerProductCache.get(layer);
		if (layerProducts == null) {
			layerProducts = getModelEnviroment().getAllCaller()
					.getAreaCaller()
					.getProductsForLayer(layer,
							TimeUtil.normalize(getDateProvider().getDate()));
			layerProductCache.put(layer, layerProducts);
		}

		// Unlike layer products, the deliverer's current products are recomputed on every call,
		// that is, on each render of a state cell.
		Collection<Product> delivererProducts = DelivererModelUtil
				.getCurrentProducts(areaDeliverer, getDateProvider().getDate());

		boolean oneHit = false;
		boolean allHit = true;

		// oneHit ends true if any layer product is delivered, and allHit only if every one is. For
		// example, layer {A, B} with deliverer {A} gives AT_LEAST_ONE_MATCH.
		for (Product product : layerProducts) {
			boolean contains = delivererProducts.contains(product);

			oneHit |= contains;
			allHit &= contains;
		}

		// allHit starts true and is tested first, so a layer with no products reports ALL_MATCH.
		if (allHit) {
			return ProductState.ALL_MATCH;
		}

		if (oneHit) {
			return ProductState.AT_LEAST_ONE_MATCH;
		}

		return ProductState.NO_MATCH;
	}

	private void setLayers(BranchModel branch,
			BranchLayerTableModel tableModel) {
		// the distinct layers of the branch, sorted by name and id
		List<AreaLayerModel> layers = branch == null ? Collections.emptyList()
				: CollectionUtil.iterableToStream(branch.iterableLayers())
						.map(l -> l.getLayer())
						.sorted(new Comparator<AreaLayerModel>() {

							@Override
							public int compare(AreaLayerModel o1,
									AreaLayerModel o2) {
								return new ComparatorBuilder().append(
										o1.getDisplayname(),
										o2.getDisplayname()).append(o1.getId(),
										o2.getId()).compare();
							}
						}).distinct().collect(Collectors.toList());

		tableModel.setModels(layers);
	}

	private class BranchLayerTableModel extends
			AbstractModelTableModel<AreaLayerModel> {

		private AreaDelivererModel areaDeliverer;

		public BranchLayerTableModel(AreaDelivererModel areaDeliverer) {
			this.areaDeliverer = areaDeliverer;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				// The marker column has no header text.
				return "";
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.area.layer");
			}

			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ProductState.class;
			case 1:
				return String.class;
			}
			return null;
		}

		@Override
		protected Object getValue(AreaLayerModel t, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return getLayerState(t, areaDeliverer);
			case 1:
				return t.getDisplayname();
			}

			return null;
		}
	}

	@Override
	protected List<List<Tupel<? extends Component, ? extends Component>>> getComponents(
			AreaDelivererModel t, boolean editable) {

		Tupel<Component, Component> productTupel = new Tupel<Component, Component>(
				new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.deliveryRound.product")),
				createProductTable(t, editable));

		// The superclass builds the label and the editable branch table from the deliverer's
		// branch relations.
		Tupel<Component, AbstractEditableTable<AbstractModelTableModel<AreaDelivererBranchModel>>> branch = getBranch(
				t.iterableBranchs(), editable);
		JTable branchTable = branch.getElement2().getTable();
		branchTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Only left-button double clicks react. rowAtPoint returns -1 outside any row,
				// which the next check filters out.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
					int row = branchTable.rowAtPoint(e.getPoint());
					if (row >= 0) {
						@SuppressWarnings("unchecked")
						AbstractModelTableModel<AreaDelivererBranchModel> tableModel = (AbstractModelTableModel<AreaDelivererBranchModel>) branchTable
								.getModel();
						AreaDelivererBranchModel branchRel = tableModel
								.getModelAt(row);
						// A relation without a branch still opens the dialog, because setLayers
						// turns a null branch into an empty table.
						BranchModel selectedBranch = branchRel.getBranch();
						Component layerTable = createDefaultLayerTable(t,
								selectedBranch);
						JOptionPane.showMessageDialog(SwingUtils
								.findWindowOrInternalFrameParent(AreaDelivererCalculationPane.this),
								layerTable, ModelEnviroment
										.getMessageResolver()
										.resolveMessage("messages.area.layer"),
								JOptionPane.PLAIN_MESSAGE);
					}
				}
			}
		});
		// The first list holds products and branches; the second holds vehicles, factor and
		// maximum values.
		List<Tupel<? extends Component, ? extends Component>> leftList = Arrays
				.asList(productTupel, branch);
		List<Tupel<? extends Component, ? extends Component>> rightList = Arrays
				.asList(getVehiclePane(t), getFactor(),
						getMaxValues(t.iterableMaxValueSets(), editable));

		return Arrays.asList(leftList, rightList);
	}

	private AbstractEditableTable<AbstractModelTableModel<AreaDelivererProductModel>> createProductTable(
			AreaDelivererModel t, boolean editable) {

		AbstractModelTableModel<AreaDelivererProductModel> tableModel = new AbstractModelTableModel<AreaDelivererProductModel>(
				(p1, p2) -> StartTimeBasedModel.START_TIME_BASED_COMPARATOR
						.compare(p1, p2)) {

			@Override
			public int getColumnCount() {
				return 3;
			}

			@Override
			public String getColumnName(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.validFrom");
				case 1:
					return ModelEnviroment.getMessageResolver()
							.resolveMessageForEnum(Product.class);
				case 2:
					return ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.active");
				}

				return null;
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 1:
					return String.class;
				case 2:
					return Boolean.class;
				}

				return null;
			}

			@Override
			protected Object getValue(AreaDelivererProductModel t,
					int columnIndex) {
				switch (columnIndex) {
				case 0:
					return FormUtil.dateToString(t.getStartTime(),
							FormUtil.DATEFORMAT, "");
				case 1:
					return ModelEnviroment.getMessageResolver()
							.resolveMessageForEnum(t.getType());
				case 2:
					// A null active flag is shown as an unchecked box.
					return PrimitiveUtil.nullToFalse(t.getActive());
				}

				return null;
			}
		};

		AreaDelivererEmploymentModel employment = t.getEmployment();
		// A deliverer without employment shows an empty product table.
		tableModel.setModels(employment == null ? Collections.emptyList()
				: employment.iterableProducts());
		productTable = new AbstractEditableTable<AbstractModelTableModel<AreaDelivererProductModel>>(
				tableModel, -30f) {

			private static final long serialVersionUID = 1845943750512845147L;

			@Override
			protected void createAndAddRow(
					AbstractModelTableModel<AreaDelivererProductModel> t) {
				// The last selected row, if any, seeds the dialog; with no selection the dialog
				// gets a null reference.
				int[] rows = getTable().getSelectedRows();
				AreaDelivererProductModel ref = null;
				if (rows.length > 0) {
					ref = t.getModelAt(rows[rows.length - 1]);
				}
				AddAreaDelivererProductPane addAreaDelivererProductPane = new AddAreaDelivererProductPane(
						ref, getDateProvider().getDate());
				int d = JOptionPane.showConfirmDialog(SwingUtils
						.findWindowOrInternalFrameParent(this),
						addAreaDelivererProductPane, ModelEnviroment
								.getMessageResolver().resolveMessage(
										"messages.default.question"),
						JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (d == JOptionPane.YES_OPTION) {
					AreaDelivererEmploymentModel employment = getDeliverer()
							.getEmployment();
					// If the deliverer has no employment yet, one is created and linked to the
					// deliverer so the new product has an owner.
					if (employment == null) {
						employment = new AreaDelivererEmploymentModelImpl();
						employment.setDeliverer(getDeliverer());
					}

					// scan for similar products
					Date startTime = addAreaDelivererProductPane.getDate();
					Product product = addAreaDelivererProductPane.getProduct();

					// This collects every existing product with the same type and the same start
					// day. The list is then consumed through one iterator: the first match is
					// reused and the rest are deleted below.
					Iterator<AreaDelivererProductModel> iter = StreamSupport
							.stream(employment.iterableProducts().spliterator(),
									false)
							.filter(p -> new EqualsBuilder()
									.append(p.getType(), product).isEquals()
									&& TimeUtil.isSameDay(startTime,
											p.getStartTime()))
							.collect(Collectors.toList()).iterator();

					// For example, two existing rows for one product on the chosen day cause the
					// first to be updated and the second to be deleted.
					AreaDelivererProductModel areaDelivererProductModel = iter
							.hasNext() ? iter.next()
							: new AreaDelivererProductModelImpl();
					areaDelivererProductModel
							.setActive(addAreaDelivererProductPane.isActive());
					areaDelivererProductModel.setDelivererEmployment(employment);
					areaDelivererProductModel.setStartTime(startTime);
					areaDelivererProductModel.setType(product);
					// Each surplus duplicate is unlinked from its employment and editor before
					// delete, the same order removeRows uses.
					iter.forEachRemaining(p -> {
						p.setDelivererEmployment(null);
						p.setEditor(null);
						p.delete();
					});
					t.addElement(areaDelivererProductModel);
				}
			}

			@Override
			protected void removeRows(
					AbstractModelTableModel<AreaDelivererProductModel> t,
					int[] rows) {
				// removeModelsAt returns the removed rows, which are then detached and deleted
				// rather than only hidden.
				Collection<AreaDelivererProductModel> toDelete = t
						.removeModelsAt(rows);
				toDelete.forEach((p) -> {
					p.setDelivererEmployment(null);
					p.setEditor(null);
					p.delete();
				});
			}
		};
		this.productTable.setEditable(editable);
		return this.productTable;
	}

	@Override
	protected void unsetDeliverer(AreaDelivererBranchModel s) {
		// This only breaks the link to the deliverer; unlike delete, it leaves the relation
		// undeleted and keeps its editor.
		s.setDeliverer(null);

	}

	@Override
	protected void delete(AreaDelivererMaxValueSetModel b) {
		// The deliverer link and the editor are cleared before delete, as for products and branch
		// relations.
		b.setDeliverer(null);
		b.setEditor(null);
		b.delete();
	}

	@Override
	protected AreaDelivererMaxValueSetModel createMaxValueSet() {
		AreaDelivererMaxValueSetModel model = new AreaDelivererMaxValueSetModelImpl();
		model.setDeliverer(getDeliverer());
		return model;
	}

	@Override
	public boolean checkEmployed() {
		AreaDelivererEmploymentModel employment = getDeliverer()
				.getEmployment();
		// A deliverer counts as employed only with an employment that has at least one product.
		return employment != null && !employment.isProductsEmpty();
	}

	@Override
	protected AreaDelivererBranchModel createBranchRel() {
		// Unlike createDelivererBranch, which links the deliverer it is given, this links the
		// pane's current deliverer.
		AreaDelivererBranchModel delivererBranchModel = new AreaDelivererBranchModelImpl();
		delivererBranchModel.setDeliverer(getDeliverer());
		return delivererBranchModel;
	}

	@Override
	protected void delete(
			AreaDelivererBranchModel s) {
		s.setDeliverer(null);
		s.setEditor(null);
		s.delete();
	}
}
