/*
 * Swing pane for editing distribution order products in a list, with the list handling inherited
 * from AbstractDistributionOrderListConfigurationPane. getComponentsArray creates the name, base
 * product, information and category fields, and getCenterComponent creates two checkable tables
 * for formats and area layers in a vertical split; these fields stay null until both methods have
 * run. setValueToComponents loads a product into the fields and tables and remembers it in
 * product. The table check handlers use that field to create or delete relation models at once,
 * while adaptComponentValuesToModel writes back only the name, information, category and base
 * product. remove deletes the product's relations, prices and amount discounts before deleting the
 * product itself.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractCheckableJTable;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.distributionorder.price.context.DistributionOrderContextRefreshEvent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceAmountDiscountModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductCategoryModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModelImpl;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Product;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderProductConfigurationPane extends
		AbstractDistributionOrderListConfigurationPane<DistributionOrderProductModel> {

	private static final long serialVersionUID = 279413606520156611L;

	private JTextField name;

	private JTextArea information;

	private JTextField productCategory;

	private Action productCategoryAction;

	/**
	 * Category chosen in the pane, taken from the loaded product or from the category dialog; it
	 * reaches the product only through adaptComponentValuesToModel.
	 */
	private DistributionOrderProductCategoryModel productCategoryModel;

	/**
	 * Product currently shown; the format and layer table handlers attach new relations to it and
	 * search its relations, and clear() resets it to null.
	 */
	private DistributionOrderProductModel product;

	private AbstractCheckableJTable<DistributionOrderFormatModel> formats;

	private AbstractCheckableJTable<AreaLayerModel> layer;

	private EnumComboBox<Product> baseProduct;

	/**
	 * Area layers each paired with false, loaded once by initializeAreaLayers and reused for every
	 * product shown; the checked state is applied afterwards with setChecked, not taken from these
	 * flags.
	 */
	private List<Tupel<AreaLayerModel, Boolean>> layers;

	private Set<Long> usedProjectIds;

	public DistributionOrderProductConfigurationPane(
			final ModelEnviroment modelEnviroment,
			final DistributionOrderConfigurationContext context) {
		super(modelEnviroment, context);
		// Fetched once here and copied into a HashSet; getUsedModelIds returns this same set
		// later, so it is not refreshed while the pane lives.
		this.usedProjectIds = new HashSet<>(modelEnviroment.getAllCaller()
				.getDistributionOrderCaller()
				.getUsedDistributionOrderProductIds());
	}

	@Override
	protected void setEditable(final boolean b) {
		this.name.setEditable(b);
		this.information.setEditable(b);
		// The category text field is never editable, so disabling this action, which backs the
		// "..." button, is what locks the category.
		this.productCategoryAction.setEnabled(b);
		this.formats.setEnabled(b);
		this.baseProduct.setEnabled(b);
		this.layer.setEnabled(b);
	}

	@Override
	protected Iterable<DistributionOrderProductModel> getInitialElements() {
		final List<DistributionOrderProductModel> products = getContext()
				.getProducts();
		// Sized to the full list as an upper bound; products whose isDeleted is true are left out
		// of the list.
		final List<DistributionOrderProductModel> notDeleted = new ArrayList<>(products.size());
		products.forEach(p->{
			if(!p.isDeleted()){
				notDeleted.add(p);
			}
		});
		return notDeleted;
	}

	@Override
	protected void adaptComponentValuesToModel(
			final DistributionOrderProductModel t) {
		// Formats and area layers are not written here because their table handlers change the
		// relations directly when a box is toggled.
		t.setName(this.name.getText());
		t.setInformation(this.information.getText());
		t.setCategory(this.productCategoryModel);
		t.setBaseProduct(this.baseProduct.getSelectedValue());
	}

	@Override
	protected void setValueToComponents(final DistributionOrderProductModel t) {
		// Stored before the tables are filled so the check handlers act on this product.
		this.product = t;
		this.name.setText(t.getName());
		this.information.setText(t.getInformation());
		// Moves the caret to the start so the scroll pane shows the top of the text.
		this.information.setCaretPosition(0);
		this.productCategoryModel = t.getCategory();
		this.productCategory.setText(this.productCategoryModel == null ? ""
				: this.productCategoryModel.getName());

		// A format counts as linked only when both its relation and the format itself are not
		// deleted.
		final Set<DistributionOrderFormatModel> formatSet = new HashSet<>();
		t.iterableDistributionOrderFormatProductRelations().forEach(r->{
			if (!r.isDeleted()){
				final DistributionOrderFormatModel format = r.getFormat();
				if (!format.isDeleted()){
					formatSet.add(format);
				}
			}
		});

		// The table lists every non-deleted format from the context, paired with whether the
		// product links it; for formats A, B, C with a live relation to B this gives (A,false),
		// (B,true), (C,false).
		final List<DistributionOrderFormatModel> formats = getContext().getFormats();
		final List<Tupel<DistributionOrderFormatModel,Boolean>> elements = new ArrayList<>(
				formats.size());
		formats.forEach(f->{
			if (!f.isDeleted()){
				elements.add(new Tupel<>(f, formatSet.contains(f)));
			}
		});
		this.formats.setElements(elements);
		this.baseProduct.setSelectedValue(t.getBaseProduct());

		// Area layer rows come from the cached list, and the checks come from the product's
		// non-deleted layer relations collected below.
		initializeAreaLayers();
		this.layer.setElements(this.layers);

		final Set<AreaLayerModel> areaRelationSet = new HashSet<>();
		t.iterableDistributionOrderProductAreaLayerRelations().forEach(r->{
			if (!r.isDeleted()){
				areaRelationSet.add(r.getAreaLayer());
			}
		});
		this.layer.setChecked(areaRelationSet);
	}

	/**
	 * Loads the layers only on the first call; the calls from getCenterComponent and
	 * setValueToComponents share the result, so layers loaded later on do not appear in the table.
	 */
	private void initializeAreaLayers() {
		if (this.layers == null) {
			final Collection<AreaLayerModel> layers = getModelEnviroment()
					.getAllCaller()
					.getAreaCaller()
					.getAreaLayersForType(
							new AreaObjectGenInfoDiscriminator[] {
									AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
									AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
									AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND });

			this.layers = new ArrayList<Tupel<AreaLayerModel, Boolean>>(
					layers.size());
			layers.forEach(l->
					this.layers.add(new Tupel<AreaLayerModel, Boolean>(l, false))
			);

		}
	}
	@Override
	protected String[] getMessageKeys() {
		// Label keys in the same order as the components returned by getComponentsArray: name,
		// base product, information and category.
		return new String[] { "messages.default.name",
				"messages.distributionOrder.medium",
				"messages.default.information",
				"messages.distributionOrder.productCategory" };
	}

	@Override
	protected Component[] getComponentsArray() {
		this.name = new JTextField(20);
		// The name field gets the listener from getRepaintDocumentListener, since
		// getCurrentStringRepresentation reads the live field text.
		this.name.getDocument().addDocumentListener(getRepaintDocumentListener());
		this.information = new JTextArea(5, 20);
		final JPanel panel = new JPanel(new BorderLayout());
		this.productCategory = new JTextField();
		this.productCategory.setEditable(false);
		panel.add(this.productCategory, BorderLayout.CENTER);
		// The action is kept in productCategoryAction so setEditable can enable or disable the
		// button.
		panel.add(new JButton(
				this.productCategoryAction = new SetProductCategoryAction()),
				BorderLayout.EAST);

		this.baseProduct = new EnumComboBox<>(Product.class, false,
				new NameGenerator<Product>() {
					@Override
					public String getName(final Product p) {
						// LEAFLET and SUBSCRIPTION use their own message keys; every other
						// constant uses the resolver's enum message.
						switch (p) {
						case LEAFLET:
							return ModelEnviroment.getMessageResolver()
									.resolveMessage(
											"de.alrevio.peppergis.type.DeliveryType.Direktverteilung");
						case SUBSCRIPTION:
							return ModelEnviroment.getMessageResolver()
									.resolveMessage(
											"messages.default.dailyPaper");
						default:
							return ModelEnviroment.getMessageResolver()
									.resolveMessageForEnum(p);
						}
					}
				});

		// Order must match getMessageKeys, because labels and components are paired by position.
		return new Component[] { this.name, this.baseProduct,
				new JScrollPane(this.information), panel };
	}

	@Override
	protected Component getCenterComponent(
			final WidthUnifier labelWidthUnifier,
			final WidthUnifier componentWidthUnifier) {

		// Formats go in the top half of the split and area layers in the bottom half.
		final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		this.formats = new AbstractCheckableJTable<DistributionOrderFormatModel>() {

			private static final long serialVersionUID = 7644052701006559246L;

			@Override
			protected int getObjectColumnCount() {
				return 1;
			}

			@Override
			protected String getObjectColumnName(final int i) {
				switch (i) {
				case 0:
					return ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.name");
				default:
					return "";
				}
			}

			@Override
			protected String getValueAt(final DistributionOrderFormatModel t,
					final int col) {
				switch (col) {
				case 0:
					return t.getFormatName();
				default:
					return "";
				}
			}

			// Checking a format creates a relation between it and the current product and
			// registers it with the context; unchecking deletes every live relation of the product
			// whose format equals f, because EqualsBuilder compares the two with equals and also
			// accepts nulls.
			@Override
			protected void setCheckedValue(final DistributionOrderFormatModel f,
					final boolean b) {

				if (b) {
					final DistributionOrderFormatProductRelationModel rel = new DistributionOrderFormatProductRelationModelImpl();
					rel.setFormat(f);
					rel.setProduct(DistributionOrderProductConfigurationPane.this.product);
					getContext().add(rel);
				} else {
					// Matches are collected first so the relations are not detached while the
					// product's relation collection is being iterated.
					final List<DistributionOrderFormatProductRelationModel> found = new LinkedList<>();

					DistributionOrderProductConfigurationPane.this.product.iterableDistributionOrderFormatProductRelations().forEach(r->{
						if (!r.isDeleted()
								&& new EqualsBuilder().append(f, r.getFormat())
										.isEquals()) {
							found.add(r);
						}
					});



					found.forEach(r->{
						getContext().delete(r);
						r.setFormat(null);
						r.setProduct(null);
						// The shell settings are copied into a list before their back references
						// are cleared, so the iterated collection does not change underneath the
						// loop.
						CollectionUtil.iterableToList(r.iterableDistributionOrderShellSettings()).forEach(s->{
							s.setDistributionOrderFormatProductRelation(null);
						});
						r.delete();
					});
				}

			}

		};

		this.layer = new AbstractCheckableJTable<AreaLayerModel>() {
			private static final long serialVersionUID = 8434758840343584998L;

			@Override
			protected int getObjectColumnCount() {
				return 1;
			}

			@Override
			protected String getObjectColumnName(final int col) {
				switch (col) {
				case 0:
					return ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.area.layer");
				default:
					return "";
				}
			}

			@Override
			protected String getValueAt(final AreaLayerModel t, final int col) {
				switch (col) {
				case 0:
					return t.getDisplayname();
				default:
					return "";
				}
			}

			@Override
			protected void setCheckedValue(final AreaLayerModel t,
					final boolean b) {
				// Checking a layer creates a relation that links it to the current product.
				if (b) {
					final DistributionOrderProductAreaLayerRelationModel rel = new DistributionOrderProductAreaLayerRelationModelImpl();
					rel.setAreaLayer(t);
					rel.setProduct(DistributionOrderProductConfigurationPane.this.product);
				} else {
					final List<DistributionOrderProductAreaLayerRelationModel> found = new LinkedList<>();

					// Collects the product's live relations to layer t before changing any of
					// them.
					DistributionOrderProductConfigurationPane.this.product.iterableDistributionOrderProductAreaLayerRelations().forEach(r->{
						if (!r.isDeleted()
								&& new EqualsBuilder().append(t, r.getAreaLayer())
										.isEquals()) {
							found.add(r);
						}
					});

					found.forEach(r->{
						final AreaLayerModel areaLayer = r.getAreaLayer();
						// Only shell settings of this layer whose format-product relation belongs
						// to the current product are detached and deleted; settings of other
						// products on the same layer stay.
						CollectionUtil.iterableToList(areaLayer.iterableDistributionOrderShellSettings()).forEach(s->{
							final DistributionOrderFormatProductRelationModel rel = s.getDistributionOrderFormatProductRelation();
							if (rel != null
									&& new EqualsBuilder().append(
											rel.getProduct(),
											DistributionOrderProductConfigurationPane.this.product)
											.isEquals()) {
								s.setCustomer(null);
								s.setDistributionOrderFormatProductRelation(null);
								s.setDistributionProject(null);
								s.setLayer(null);
								s.delete();
							}
						});
						r.setAreaLayer(null);
						r.setProduct(null);
						r.delete();
					});
				}
			}
		};

		// Fills the layer table at build time so it shows layers before any product is loaded.
		initializeAreaLayers();
		this.layer.setElements(this.layers);

		JPanel sidePanel;
		JLabel jlabel;

		sidePanel = new JPanel(new SpringLayout());
		jlabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.distributionOrder.format"));
		jlabel.setVerticalAlignment(SwingConstants.TOP);
		labelWidthUnifier.add(jlabel);
		sidePanel.add(jlabel);
		sidePanel.add(this.formats);
		componentWidthUnifier.add(this.formats);
		// One row and two columns (label, table) with 5 pixel insets and gaps.
		SpringUtilities.makeCompactGrid(sidePanel, 1, 2, 5, 5, 5, 5);

		split.setLeftComponent(sidePanel);

		sidePanel = new JPanel(new SpringLayout());
		jlabel = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.layer"));
		jlabel.setVerticalAlignment(SwingConstants.TOP);

		labelWidthUnifier.add(jlabel);
		sidePanel.add(jlabel);
		sidePanel.add(this.layer);

		componentWidthUnifier.add(this.layer);
		SpringUtilities.makeCompactGrid(sidePanel, 1, 2, 5, 5, 5, 5);
		split.setRightComponent(sidePanel);

		// Called after both split halves have added their label and table, so these widths match
		// the rows above the split.
		labelWidthUnifier.unifyWidth();
		componentWidthUnifier.unifyWidth();

		// the split pane only has its real height once it has been laid out
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Example: a height of 600 puts the divider at 200, so the format table gets a
				// third and the layer table two thirds.
				final int height = split.getHeight();
				split.setDividerLocation(height / 3);
			}
		});

		return split;
	}

	/**
	 * Deletes everything that points at the product before the product itself: format relations,
	 * prices, layer relations and amount discounts. Each collection is copied first because
	 * clearing the product reference changes the product's collections.
	 */
	@Override
	protected void remove(final DistributionOrderProductModel t) {
		final List<DistributionOrderFormatProductRelationModel> toDelete1 = new ArrayList<>(t.countDistributionOrderFormatProductRelations());
		t.iterableDistributionOrderFormatProductRelations().forEach(r->toDelete1.add(r));
		toDelete1.forEach(r->{
			r.setFormat(null);
			r.setProduct(null);
			r.delete();
		});

		final List<DistributionOrderPriceModel> toDelete2 = new ArrayList<>(t.countDistributionOrderPrices());
		t.iterableDistributionOrderPrices().forEach(p->toDelete2.add(p));
		toDelete2.forEach(p->{
			p.setFormat(null);
			p.setProduct(null);
			p.delete();
		});

		final List<DistributionOrderProductAreaLayerRelationModel> toDelete3 = new ArrayList<>(t.countDistributionOrderProductAreaLayerRelations());
		t.iterableDistributionOrderProductAreaLayerRelations().forEach(r->toDelete3.add(r));
		toDelete3.forEach(r->{
			r.setAreaLayer(null);
			r.setProduct(null);
			r.delete();
		});

		// Amount discounts point at a layer, the product and a format, so all three references are
		// cleared before the delete.
		final List<DistributionOrderPriceAmountDiscountModel> toDelete4 = new ArrayList<>(t.countDistributionOrderPriceAmountDiscounts());
		t.iterableDistributionOrderPriceAmountDiscounts().forEach(r->toDelete4.add(r));
		toDelete4.forEach(r->{
			r.setAreaLayer(null);
			r.setProduct(null);
			r.setFormat(null);
			r.delete();
		});

		t.delete();
	}

	@Override
	protected String getStringRepresentation(
			final DistributionOrderProductModel t) {
		return t.getName();
	}

	@Override
	protected String getCurrentStringRepresentation() {
		return this.name.getText();
	}

	@Override
	protected DistributionOrderProductModel createNewElement() {
		// The new product starts with an empty name and information and the first base product in
		// the order given by getStringRepresentationOrdered; it joins the context only in
		// fireNewElementCreated.
		final DistributionOrderProductModel distributionOrderProductModel = new DistributionOrderProductModelImpl();
		distributionOrderProductModel.setName("");
		distributionOrderProductModel.setInformation("");
		distributionOrderProductModel
				.setBaseProduct(Product
						.getStringRepresentationOrdered(ModelEnviroment
								.getMessageResolver())[0]);
		return distributionOrderProductModel;
	}

	/**
	 * Opens the category dialog with the current category; afterOk stores the chosen model and
	 * shows its name, or an empty text when the model is null.
	 */
	private class SetProductCategoryAction extends AbstractAction {

		private static final long serialVersionUID = -8860117093158583493L;

		public SetProductCategoryAction() {
			super("...");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			final DistributionOrderProductCategoryDialog dialog = new DistributionOrderProductCategoryDialog(
					SwingUtils.findWindowParent(DistributionOrderProductConfigurationPane.this),
					getModelEnviroment(), getContext(),
					DistributionOrderProductConfigurationPane.this.productCategoryModel) {

				private static final long serialVersionUID = 9010213997398813622L;

				@Override
				protected void afterOk(
						final DistributionOrderProductCategoryModel model) {
					DistributionOrderProductConfigurationPane.this.productCategoryModel = model;
					DistributionOrderProductConfigurationPane.this.productCategory
							.setText(model == null ? "" : model.getName());
				}
			};
			dialog.setVisible(true);
		}
	}

	@Override
	protected void fireNewElementCreated(final DistributionOrderProductModel t) {
		// Registers a newly created product with the shared context.
		getContext().add(t);
	}

	@Override
	protected boolean isRefresh(final DistributionOrderContextRefreshEvent e) {
		// Also reacts to format changes, because the format table lists the context's formats.
		return e.isProductsChanged() || e.isFormatsChanged();
	}

	@Override
	protected void clear() {
		// Resets the fields and empties the format table; the layer table keeps its rows.
		this.name.setText("");
		this.information.setText("");
		this.productCategory.setText("");
		this.baseProduct.setSelectedIndex(0);
		this.productCategoryModel = null;
		this.formats.setElements(Collections.emptyList());
		this.product = null;
	}

	@Override
	protected boolean[] getValignTopForLabels() {
		// The third row, information, aligns its label to the top to match its multi-line text
		// area.
		return new boolean[]{false,false,true,false,true};
	}

	@Override
	protected Set<Long> getUsedModelIds() {
		// Ids fetched in the constructor from getUsedDistributionOrderProductIds.
		return this.usedProjectIds;
	}

	@Override
	protected void setSortOrder(final DistributionOrderProductModel t, final int sortOrder) {
		t.setSortOrder(sortOrder);
	}

}
