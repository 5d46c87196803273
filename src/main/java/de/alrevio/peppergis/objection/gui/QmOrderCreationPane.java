/*
 * Builds a three-column Swing panel that turns parcels into call or control orders. A parameter
 * column (area layer, product, distribution day, areas) fills either a selection list or, through
 * the base caller's search, the creation list, and the creation column hands the chosen parcels to
 * a QmOrderCreator. Every list entry is a Tupel of a parcel and the area objects it belongs to,
 * built by mapParcels from a temporary area–parcel relation manager. Changes in the layer, product
 * and date widgets go through updateParameters, which narrows the other widgets and recomputes the
 * days the date picker refuses; the updateParameterLock flag keeps those programmatic changes from
 * re-entering it. Entries move between the two lists by drag and drop, and for call orders
 * findSurveyCandidates first attaches survey candidates, taken from a neighbouring parcel on the
 * same street when a parcel has none.
 */
package de.alrevio.peppergis.objection.gui;

import com.google.common.collect.Sets;

import de.alrevio.peppergis.client.alias.ParcelComparator;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.area.AreaHelper;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.SurveyCandidateModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.objection.QmSearchParameter;
import de.alrevio.peppergis.dto.objection.QmSelectionType;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.HeightUnifier;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Holds the widgets of all three columns as fields, because listeners in one column read and reset
 * widgets of the others.
 */
public class QmOrderCreationPane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = 2297934248470643610L;

	private ModelEnviroment modelEnviroment;

	/**
	 * Gets this pane and the constructor's error list when created; each CreationButton calls its
	 * execute method and removes the entries it returns from the creation list.
	 */
	private de.alrevio.peppergis.objection.util.QmOrderCreator creator;

	/* Selection */
	private ParcelList selectionList;

	/* Creation */
	private ParcelList creationList;
	/**
	 * Only services whose quality type is CONTROL or SURVEY, sorted by their ServiceModelUtil
	 * text; the panes are only built when this list is non-empty, which createCreationPane relies
	 * on when it takes the first element.
	 */
	private List<ServiceModel> services;

	/* Configuration */
	private CalendarDatePicker datePicker;

	/**
	 * Selects the label and success message keys of an order run, and whether survey candidates
	 * are looked up first: in CreationButton only CALL triggers findSurveyCandidates.
	 */
	public static enum CreationType {
		/**
		 * Erstanruf.
		 */
		CALL,
		/**
		 * Kontrollanruf.
		 */
		CONTROL;

		/**
		 * Message key for the CreationButton label; the default branch is unreachable while the
		 * enum has only these two constants.
		 */
		private String nameKey() {
			switch (this) {
			case CALL:
				return "qm.order.call";
			case CONTROL:
				return "qm.order.control";
			default:
				throw new RuntimeException("Invalid type - " + this);
			}
		}

		public String successKey() {
			switch (this) {
			case CALL:
				return "qm.order.call.created";
			case CONTROL:
				return "qm.order.control.created";
			default:
				throw new RuntimeException("Invalid type - " + this);
			}
		}
	}

	// Nicht erlaubte Tage
	private Collection<Date> unallowedDays = new HashSet<Date>();

	private EnumComboBox<Product> productComboBox;

	private AreaLayerComboBox layerComboBox;

	private List<AreaLayerModel> layers;

	private DefaultAreaObjectChooserPane areaPane;

	private AreaHelper areaHelper;

	private TemporaryAreaObjectParcelRelationManager aprm;

	/**
	 * Set while this pane changes its own combo boxes, date picker or area pane, so the listeners
	 * those changes trigger return from updateParameters at once instead of recursing.
	 */
	private boolean updateParameterLock = false;

	/**
	 * When any error was collected nothing is built: the error dialog is shown instead, and fields
	 * such as layerComboBox, areaPane and layers stay null. layers is only filled after initialize
	 * has returned, from the layer combo box's models with null entries removed, and is the full
	 * list that clearParameters and updateAreaLayer later restore.
	 */
	public QmOrderCreationPane(ModelEnviroment modelEnviroment) {
		super(new GridLayout(1, 3));

		this.modelEnviroment = modelEnviroment;

		// Overrides getAreas so that, once any area objects are ticked in areaPane, only those of
		// the layer count; with none ticked the layer's whole set is returned. Example: a layer
		// with areas 1, 2, 3 and only area 2 ticked yields just area 2.
		this.areaHelper = new AreaHelper(modelEnviroment) {
			public Collection<AreaObjectModel> getAreas(AreaLayerModel layer) {
				Collection<AreaObjectModel> as = Sets.newHashSet(layer.iterableAreaObjects());
				Collection<Long> aIds = QmOrderCreationPane.this.areaPane.getSelectedAreaObjects();
				if (!aIds.isEmpty()) {
					as = as.stream().filter(o -> aIds.contains(o.getId())).collect(Collectors.toSet());
				}
				return as;
			}

		};

		this.aprm = new TemporaryAreaObjectParcelRelationManager(modelEnviroment);

		List<String> errs = new ArrayList<>();

		// Any entry in errs, whether added through the creator or by the service check below,
		// stops initialize from running.
		creator = new de.alrevio.peppergis.objection.util.QmOrderCreator(this.modelEnviroment, this, errs);

		services = this.modelEnviroment.getAllCaller().getTourCaller().fetchAllServices().stream()
				.filter(o -> o.getQualityType() == ServiceQualityType.CONTROL
						|| o.getQualityType() == ServiceQualityType.SURVEY)
				.sorted(new StringComparator<ServiceModel>(true) {
					protected String getString(ServiceModel o) {
						return ServiceModelUtil.toString(o);
					}
				}).collect(Collectors.toList());
		if (services.isEmpty()) {
			errs.add(ModelEnviroment.getMessageResolver().resolveMessage("qm.service.error"));
		}

		if (errs.isEmpty()) {
			initialize();

			// Read only after initialize, because the combo box exists only once
			// createParameterPane has run.
			layers = this.layerComboBox.getModels();
			layers.removeIf(o -> o == null);
		} else {
			ErrorMessagesDialog.createAndShow(StringUtil.implode(errs, "\n"), this);
		}
	}

	/**
	 * Adds the parameter, selection and creation columns into grid slots 0, 1 and 2; the unifiers
	 * collect labels and panels from all three builders and equalize sizes only after every column
	 * exists. The drop targets are registered last because creationList is only created inside
	 * createCreationPane.
	 */
	private void initialize() {
		final WidthUnifier wu = new WidthUnifier();
		final HeightUnifier hu = new HeightUnifier();

		final MessageResolver mr = ModelEnviroment.getMessageResolver();

		super.add(ClientSwingUtil.createPanelForComponent(createParameterPane(wu, hu),
				mr.resolveMessage("messages.default.settings")), 0);
		super.add(ClientSwingUtil.createPanelForComponent(createSelectionPane(wu, hu),
				mr.resolveMessage("messages.default.result")), 1);
		super.add(ClientSwingUtil.createPanelForComponent(createCreationPane(wu, hu),
				mr.resolveMessage("qm.parcelList")), 2);

		wu.unifyWidth();

		hu.unifyHeight();

		// Register drop targets
		registerDropTarget(this.selectionList);
		registerDropTarget(this.creationList);

		// Acts only when the resize event's source is a ContextComponent whose context event came
		// from an ObjectionGui; that event's new value is then taken as a collection of objections
		// and loaded into the creation list by setCreation.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (!(e.getSource() instanceof ContextComponent)) {
					return;
				}
				ValueChangeEvent vce = ((ContextComponent) e.getSource()).getContext();
				if (!(vce.getSource() instanceof ObjectionGui)) {
					return;
				}
				QmOrderCreationPane.this.setCreation((Collection<ObjectionModel>) vce.getNewValue());
			}
		});
	}

	/**
	 * Parameter.
	 */
	private Component createParameterPane(WidthUnifier widthUnifier, HeightUnifier heightUnifier) {
		// The details button starts disabled and is enabled only by fireMarkAreaCell while at most
		// five areas are ticked.
		final JButton jbD = new JButton();
		SwingUtils.setEnable(jbD, false);

		final MessageResolver mr = ModelEnviroment.getMessageResolver();

		// North
		final JPanel north = new JPanel(new SpringLayout());
		// Layer
		final JLabel jl1 = new JLabel(mr.resolveMessage("messages.area.layer") + "*");
		north.add(jl1);
		final Collection<AreaObjectGenInfoDiscriminator> dis = new ArrayList<AreaObjectGenInfoDiscriminator>();
		dis.add(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND);
		dis.add(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND);
		this.layerComboBox = new AreaLayerComboBox(this.modelEnviroment, true, dis.toArray(new AreaObjectGenInfoDiscriminator[0]),
				false, false);
		north.add(this.layerComboBox);
		// Product
		final JLabel jl0 = new JLabel(
				mr.resolveMessageForEnum(de.alrevio.peppergis.type.Product.class) + "*");
		north.add(jl0);
		this.productComboBox = new EnumComboBox<de.alrevio.peppergis.type.Product>(
				de.alrevio.peppergis.type.Product.class, true);
		north.add(this.productComboBox);
		// Date
		north.add(new JLabel(mr.resolveMessage("messages.default.distributionDay")));
		this.datePicker = new CalendarDatePicker();
		// The distribution day starts empty, which updateParameters treats as no day chosen and
		// answers with month-wide unallowed days instead of a day's areas.
		this.datePicker.setValue(null);
		north.add(this.datePicker);
		// Areas
		final JLabel jl2 = new JLabel(mr.resolveMessage("messages.area.area1"));
		north.add(jl2);
		// Both overrides let the base class update first and then call updateParameters with
		// areaPane as caller, which only clears unallowedDays when layer or product is missing and
		// otherwise does nothing.
		this.areaPane = new DefaultAreaObjectChooserPane(this.modelEnviroment, null, true) {
			private static final long serialVersionUID = 7666602603912767728L;

			protected void fireShowAll(boolean selected) {
				super.fireShowAll(selected);

				updateParameters(areaPane);

				// Showing all areas disables the details button and the selection list; unticking
				// it re-enables nothing here, that happens only on the next area mark.
				if (selected) {
					SwingUtils.setEnable(jbD, false);
					SwingUtils.setEnable(selectionList, false);
				}
			}

			protected void fireMarkAreaCell(String shortCut, boolean selected) {
				super.fireMarkAreaCell(shortCut, selected);

				updateParameters(areaPane);

				// Bei mehr als 5 Bereichen wird das Erzeugen der Parzellenauswahl verhindert
				boolean b = (getSelectedAreaObjects().size() <= 5);
				SwingUtils.setEnable(jbD, b);
				SwingUtils.setEnable(selectionList, b);
			}

		};
		north.add(this.areaPane);

		SpringUtilities.makeCompactGrid(north, 2, 5);

		// Must run after the four widgets above exist, because the listeners it registers read
		// layerComboBox, productComboBox, datePicker and areaPane.
		addParameterListener();

		// Center
		// North
		final JPanel centerNorth = new JPanel(new SpringLayout());
		final JLabel jl3 = new JLabel(mr.resolveMessageForEnum(QmSelectionType.class));
		centerNorth.add(jl3);

		final JPanel type = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final EnumComboBox<QmSelectionType> qst = new EnumComboBox<QmSelectionType>(QmSelectionType.class, false);
		type.add(qst);
		// Integer-only count with a minimum of 1; with invalid edits refused by the formatter the
		// field holds either null or an integer of at least 1.
		final NumberFormatter nf = new NumberFormatter(mr.getNumberFormat());
		nf.setValueClass(Integer.class);
		nf.setMinimum(1);
		nf.setAllowsInvalid(false);
		final JFormattedTextField qsv = new JFormattedTextField(nf);
		qsv.setColumns(20);
		qsv.setPreferredSize(new Dimension(100, 25));
		type.add(qsv);
		centerNorth.add(type);

		SpringUtilities.makeCompactGrid(centerNorth, 2, 5);

		// South
		final JPanel centerSouth = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		centerSouth.add(new JButton(new AbstractAction(mr.resolveMessage("messages.default.search")) {
			private static final long serialVersionUID = 100390472239420967L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The search result goes straight into the creation list, bypassing the selection
				// column. QmSearchParameter.check decides whether the inputs are complete; on
				// failure only an error dialog appears and no search is made. The ticked areas are
				// fetched by id so mapParcels can pair each found parcel with those of them it
				// belongs to.
				Set<Long> aIds = areaPane.getSelectedAreaObjects();
				QmSearchParameter qsp = new QmSearchParameter(productComboBox.getSelectedValue(), datePicker.getValue(),
						aIds, qst.getSelectedValue(), (Integer) qsv.getValue());
				if (!qsp.check()) {
					JOptionPane.showMessageDialog(QmOrderCreationPane.this, mr.resolveMessage("qm.parameter.error"), "",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				AllCaller al = modelEnviroment.getAllCaller();
				Collection<ParcelModel> pms = al.getBaseCaller().searchQmParcels(qsp);
				Collection<AreaObjectModel> as = al.getAreaCaller().fetchAreaObjectsById(aIds);
				creationList.addData(mapParcels(pms, as), true);
			}
		}));
		jbD.setAction(new AbstractAction(mr.resolveMessage("messages.default.details")) {
			private static final long serialVersionUID = 4433570544527474980L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Loads, for the ticked areas and the chosen day, every parcel related to any of
				// them, merged into one set so a parcel related to two areas appears once, and
				// adds them to the selection list with their areas attached.
				AllCaller ac = modelEnviroment.getAllCaller();
				Collection<AreaObjectModel> aoms = ac.getAreaCaller().fetchAreaObjectsById(areaPane.getSelectedAreaObjects());
				Collection<ParcelModel> pms = ac.getAreaCaller().fetchAreaRelsForDay(aoms, datePicker.getValue()).values()
						.stream().flatMap(Collection::stream).collect(Collectors.toSet());
				selectionList.addData(mapParcels(pms, aoms), true);
			}
		});
		centerSouth.add(jbD);
		centerSouth.add(new JButton(new AbstractAction(mr.resolveMessage("buttons.clear")) {
			private static final long serialVersionUID = 2195284065760030605L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Resets the parameter widgets, then the selection type to its first entry and the
				// count to empty, and finally empties both parcel lists.
				clearParameters();
				qst.setSelectedIndex(0);
				qsv.setValue(null);

				selectionList.setData(java.util.Collections.<Tupel<ParcelModel, Collection<AreaObjectModel>>>emptyList(),
						true);
				creationList.setData(java.util.Collections.<Tupel<ParcelModel, Collection<AreaObjectModel>>>emptyList(),
						true);
			}
		}));

		// Center
		heightUnifier.add(north);
		widthUnifier.add(jl0);
		widthUnifier.add(jl1);
		widthUnifier.add(jl2);
		widthUnifier.add(jl3);

		final JPanel center = new JPanel(new BorderLayout());
		center.add(centerNorth, BorderLayout.NORTH);
		center.add(centerSouth, BorderLayout.SOUTH);

		final JPanel result = new JPanel(new BorderLayout());
		result.add(north, BorderLayout.NORTH);
		result.add(center, BorderLayout.CENTER);

		return result;
	}

	/**
	 * Pairs each parcel with the areas aprm reports for it, kept only if they are among the given
	 * areas. Example: a parcel related to areas A and B, with only A given, becomes (parcel, {A});
	 * a parcel related to none of them gets an empty set, not null.
	 */
	private Set<Tupel<ParcelModel, Collection<AreaObjectModel>>> mapParcels(Collection<ParcelModel> parcels,
			Collection<AreaObjectModel> areas) {
		return CollectionUtil.mapToSet(parcels, o -> new Tupel<ParcelModel, Collection<AreaObjectModel>>(o, aprm
				.getAreasForParcel(o).stream().filter(a -> areas.contains(a)).collect(Collectors.toSet())));
	}

	private void addParameterListener() {
		// Runs before any listener is registered, so area objects and round relations are attached
		// to the layers before the first update reads them.
		prepareLayers();

		// DatePane
		this.datePicker.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				updateParameters(datePicker);
			}
		});

		// Paging the calendar recomputes the unallowed days for the newly shown month from the
		// area pane's layer and the selected product, so refused days are known before one is
		// clicked.
		this.datePicker.addMonthChangeListener(new CalendarGui.MonthChangeListener() {
			@Override
			public void monthChanged(CalendarGui.MonthChangedEvent e) {
				final Tupel<Date, Date> mt = TimeUtil.getMonthTupel(e.getNewDate());
				updateDatePane(areaPane.getAreaLayerModel(), productComboBox.getSelectedValue(), mt);
			}
		});

		// A day is refused when it falls on the same calendar day as any entry of unallowedDays;
		// with the set empty every day is allowed.
		this.datePicker.setDateEnabledChecker(new CalendarGui.DateEnabledChecker() {
			@Override
			public boolean isDateAllowed(Date date) {
				boolean b = true;
				for (Date d : unallowedDays) {
					if (TimeUtil.isSameDay(d, date)) {
						b = false;
						break;
					}
				}
				return b;
			}
		});

		// Focusing the picker refreshes unallowedDays for the month of the current date, or for
		// the current month when no date is set, but only once both a layer and a product are
		// chosen.
		this.datePicker.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				final AreaLayerModel al = layerComboBox.getLayer();
				final de.alrevio.peppergis.type.Product p = productComboBox.getSelectedValue();
				if (al == null || p == null) {
					return;
				}
				final Date d = datePicker.getValue();
				final Tupel<Date, Date> mt = (d == null ? null : TimeUtil.getMonthTupel(d));
				updateDatePane(al, p, mt);
			}
		});

		// Zuletzt ausgewähltes Produkt
		final Holder<de.alrevio.peppergis.type.Product> sel = new Holder<>();
		// Produkt
		this.productComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The last seen product is compared with EqualsBuilder, which treats two nulls as
				// equal, so repeated action events for the same value trigger no update.
				de.alrevio.peppergis.type.Product p = productComboBox.getSelectedValue();
				if (!new EqualsBuilder().append(p, sel.getElement()).isEquals()) {
					updateParameters(productComboBox);
					sel.setElement(p);
				}
			}
		});

		final Holder<AreaLayerModel> selLayer = new Holder<>();
		this.layerComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a real change of layer, compared with the one remembered in selLayer,
				// clears the area selection and updates the other widgets; the new layer is
				// remembered after that update.
				AreaLayerModel sel = layerComboBox.getLayer();
				if (!new EqualsBuilder().append(sel, selLayer.getElement()).isEquals()) {
					// Löschen wir zunächst die Bereichselektion
					areaPane.clearSelection();

					updateParameters(layerComboBox);
					selLayer.setElement(sel);
				}
			}
		});
	}

	/**
	 * Restores every product and every layer, because updateProduct and updateAreaLayer may have
	 * narrowed the combo boxes, and empties date, area layer and area selection.
	 */
	private void clearParameters() {
		this.productComboBox.setElements(true, Product.values());
		this.productComboBox.setSelectedValue(null);

		this.datePicker.setValue(null);

		this.areaPane.setAreaLayerModel(null);
		this.areaPane.clearSelection();

		this.layerComboBox.setModels(this.layers);
		this.layerComboBox.setSelectedValue(null);
	}

	/**
	 * Reads the current day, layer and product and narrows widgets depending on the caller;
	 * without both a layer and a product only unallowedDays is cleared. Example: with layer L and
	 * product P chosen and no date, a product change recomputes the unallowed days of the current
	 * month; once a date is set, the same change reloads the area pane with the areas allowed on
	 * that day.
	 */
	private void updateParameters(Component caller) {
		if (this.updateParameterLock) {
			return;
		}

		final Date d = this.datePicker.getValue();
		final Tupel<Date, Date> mt = (d == null ? null : TimeUtil.getMonthTupel(d));
		AreaLayerModel al = this.layerComboBox.getSelectedItem();
		de.alrevio.peppergis.type.Product p = this.productComboBox.getSelectedValue();

		if (al == null || p == null) {
			updateDatePane(null, null, null);
			return;
		}

		// A cleared date widens layers and products back to all and empties unallowedDays, then
		// reloads the area pane with the layer and product read before that reset; a set date only
		// reloads the area pane.
		if (caller.equals(this.datePicker)) {
			if (d == null) {
				updateAreaLayer(null, null, null);
				updateProduct(null, null, null);
				updateDatePane(null, null, null);
			}
			updateAreaPane(al, p, d);
		} else if (caller.equals(this.productComboBox)) {
			if (d == null) {
				updateDatePane(al, p, mt);
			} else {
				updateAreaPane(al, p, d);
			}
		} else if (caller.equals(this.layerComboBox)) {
			if (d == null) {
				updateDatePane(al, p, mt);
			} else {
				updateAreaPane(al, p, d);
			}
		} else if (caller.equals(this.areaPane)) {
			// Tue nichts
		} else {
			// Any other caller resets date restrictions, products and layers to their unrestricted
			// state.
			updateDatePane(null, null, null);
			updateProduct(null, null, null);
			updateAreaLayer(null, null, null);
		}
	}

	/**
	 * Ermittelt die nicht erlaubten Tage des Monats.
	 * 
	 * @return the selected date
	 */
	private Date updateDatePane(AreaLayerModel layer, de.alrevio.peppergis.type.Product product,
			Tupel<Date, Date> monthTupel) {
		// With an empty picker the current time stands in for the selected day, which also decides
		// the month when no monthTupel is given.
		Date sel = (this.datePicker.getValue() == null ? new Date() : this.datePicker.getValue());

		if (monthTupel == null) {
			monthTupel = TimeUtil.getMonthTupel(sel);
		}

		this.unallowedDays.clear();

		// unallowedDays is already empty here, so with neither layer nor product every day is
		// allowed; a single missing argument still continues, with all layers used when the layer
		// is missing.
		if (layer == null && product == null) {
			return this.datePicker.getValue();
		}

		// Held until the end because datePicker.setValue(null) below fires the date listener.
		this.updateParameterLock = true;

		final Collection<AreaLayerModel> als;
		if (layer == null) {
			// Without a layer every known layer is checked, so a day is only unallowed when no
			// layer at all has an allowed area for the product.
			als = new HashSet<AreaLayerModel>(this.layers);
		} else {
			als = CollectionUtil.<AreaLayerModel>buildHashSet(layer);
		}

		final Set<Date> ds = new HashSet<>();
		// Collects each normalized day from the tupel's first element up to and including its
		// second; a tupel spanning the 1st to the 30th gives 30 dates.
		final Holder<Date> d = new Holder<>(TimeUtil.normalize(monthTupel.getElement1()));
		while (!d.getElement().after(monthTupel.getElement2())) {
			ds.add(d.getElement());

			d.setElement(TimeUtil.add(d.getElement(), Calendar.DATE, 1));
		}

		// Lade den Cache für den gesamten Monat
		this.areaHelper.loadProductCache(layer, ds);

		// A day is unallowed only when every layer in als reports no allowed area for the product
		// on it; one layer with an allowed area keeps the day selectable.
		ds.forEach(o -> {
			if (als.stream().allMatch(
					l -> !this.areaHelper.hatAllowedArea(l, product, o, true))) {
				this.unallowedDays.add(o);
			}
		});

		// A chosen date that is an unallowed day is dropped, and the method then returns null.
		// When the picker is empty, sel is today, so clearing it again has no effect.
		final Date chosen = sel;
		if (this.unallowedDays.stream().anyMatch(o -> TimeUtil.isSameDay(chosen, o))) {
			sel = null;
			this.datePicker.setValue(null);
		}

		this.updateParameterLock = false;

		return sel;
	}

	/**
	 * With a date, offers only the products of delivery rounds related on that date to the areas
	 * of the considered layers; without one, all products. The lock keeps setElements and
	 * setSelectedValue from re-entering updateParameters, and the combo box's own selection is
	 * read back and returned.
	 */
	private Product updateProduct(AreaLayerModel layer, de.alrevio.peppergis.type.Product selected,
			Date date) {
		Collection<de.alrevio.peppergis.type.Product> ps = new HashSet<>();
		if (date != null) {
			final Collection<AreaLayerModel> als;
			if (layer == null) {
				als = new HashSet<AreaLayerModel>(this.layers);
			} else {
				als = CollectionUtil.<AreaLayerModel>buildHashSet(layer);
			}

			als.forEach(l -> {
				// getAreas is the overridden version, so only ticked areas contribute when any are
				// ticked.
				this.areaHelper.getAreas(l).forEach(o -> AreaObjectModelUtil.getRoundRelations(o, date, true)
						.forEach((k, v) -> ps.addAll(DeliveryRoundModelUtil.getProducts(k))));
			});
		} else {
			ps.addAll(CollectionUtil.buildHashSet(Product.values()));
		}

		this.updateParameterLock = true;

		// Null products are dropped and the rest ordered by the text of their enum ordinal through
		// StringComparator.
		this.productComboBox.setElements(true, ps.stream().filter(o -> o != null)
				.sorted(new StringComparator<de.alrevio.peppergis.type.Product>(true) {
					protected String getString(de.alrevio.peppergis.type.Product o) {
						return String.valueOf(o.ordinal());
					}
				}).toArray(de.alrevio.peppergis.type.Product[]::new));
		this.productComboBox.setSelectedValue(selected);

		this.updateParameterLock = false;

		return this.productComboBox.getSelectedValue();
	}

	/**
	 * With a date, offers the layers active for the product on that day; with only a product,
	 * those active on at least one day of the month containing today, not the picker's month; with
	 * neither, all layers. The given layer is selected and read back, and that read-back layer,
	 * possibly null, is what the area pane is reloaded with.
	 */
	private AreaLayerModel updateAreaLayer(AreaLayerModel layer, de.alrevio.peppergis.type.Product product,
			Date date) {
		Collection<AreaLayerModel> als = new HashSet<>();
		if (date != null) {
			this.layers.forEach(o -> {
				if (this.areaHelper.isActive(o, product, date)) {
					als.add(o);
				}
			});
		} else if (product != null) {
			// Im Falle, dass nur das Produkt ausgewählt ist, so ergebnen sich die notwendigen
			// Layer im gesamten Monat
			Tupel<Date, Date> mt = TimeUtil.getMonthTupel(new Date());
			final Holder<Date> d = new Holder<>(TimeUtil.normalize(mt.getElement1()));
			// Every day of the month is checked against every layer, so a 31-day month with 4
			// layers makes 124 isActive calls.
			while (!d.getElement().after(mt.getElement2())) {
				this.layers.forEach(o -> {
					if (this.areaHelper.isActive(o, product, d.getElement())) {
						als.add(o);
					}
				});
				d.setElement(TimeUtil.add(d.getElement(), Calendar.DATE, 1));
			}
		} else {
			als.addAll(this.layers);
		}

		this.updateParameterLock = true;

		// Layers are sorted by display name, a null layer counting as an empty name.
		this.layerComboBox.setModels(als.stream().distinct()
				.sorted(new StringComparator<AreaLayerModel>(true) {
					protected String getString(AreaLayerModel o) {
						return (o == null ? "" : o.getDisplayname());
					}
				}).collect(Collectors.toList()), true);
		this.layerComboBox.setSelectedValue(layer);
		layer = this.layerComboBox.getSelectedItem();

		this.updateParameterLock = false;

		updateAreaPane(layer, product, date);

		return layer;
	}

	/**
	 * Called first in addParameterListener, so the attachment is done before any listener can
	 * fire.
	 */
	private void prepareLayers() {
		// Bereichsobjekte an die Layer anhängen
		AreaLayerModelImpl.attachAreaObjects(this.layerComboBox.getModels());

		// Lade frühzeitig die RoundRels
		AreaObjectModelImpl.attachDeliveryRoundRelations(this.layerComboBox.getModels().stream()
				.map(o -> Sets.newHashSet(o.iterableAreaObjects()))
				.flatMap(Collection::stream).collect(Collectors.toSet()));
	}

	/**
	 * Offers only the areas areaHelper allows for the layer, product and date, and clears the
	 * ticks; the lock keeps the events this causes in the area pane from calling updateParameters
	 * again.
	 */
	private void updateAreaPane(AreaLayerModel layer, de.alrevio.peppergis.type.Product product,
			Date date) {
		this.updateParameterLock = true;

		this.areaPane.setAreaLayerModel(layer);
		this.areaPane.setAreas(this.areaHelper.getAllowedAreas(layer, product, date, false));
		this.areaPane.clearSelection();

		this.updateParameterLock = false;
	}

	/**
	 * Auswahl.
	 */
	private Component createSelectionPane(WidthUnifier widthUnifier, HeightUnifier heightUnifier) {
		// The selection list starts disabled; fireMarkAreaCell enables it only while at most five
		// areas are ticked.
		SwingUtils.setEnable(this.selectionList = new ParcelList(), false);

		// North
		final JPanel north = new JPanel(new BorderLayout());
		north.add(new JScrollPane(this.selectionList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

		final MessageResolver mr = ModelEnviroment.getMessageResolver();

		// Center
		// North
		final JPanel type = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final ButtonGroup bg = new ButtonGroup();
		final JRadioButton jrbAll = new JRadioButton(mr.resolveMessage("messages.default.all"));
		jrbAll.setSelected(true);
		type.add(jrbAll);
		bg.add(jrbAll);
		final JRadioButton jrbAm = new JRadioButton(mr.resolveMessage("messages.default.amount"));
		type.add(jrbAm);
		bg.add(jrbAm);
		// The amount is limited to 1 to 99 and starts at 1; it only counts when the amount radio
		// button is chosen.
		final NumberFormatter nf = new NumberFormatter(mr.getNumberFormat());
		nf.setValueClass(Integer.class);
		nf.setMinimum(1);
		nf.setMaximum(99);
		nf.setAllowsInvalid(false);
		final JFormattedTextField am = new JFormattedTextField(nf);
		am.setValue(1);
		am.setColumns(20);
		am.setPreferredSize(new Dimension(100, 25));
		type.add(am);

		final JPanel centerNorth = new JPanel(new SpringLayout());
		centerNorth
				.add(new JLabel(mr.resolveMessageForEnum(de.alrevio.peppergis.dto.objection.QmSelectionType.class)));
		centerNorth.add(type);

		SpringUtilities.makeCompactGrid(centerNorth, 2, 5);

		// South
		final JPanel centerSouth = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		centerSouth.add(new JButton(new AbstractAction(mr.resolveMessage("messages.default.selection")) {
			private static final long serialVersionUID = 100390472239420967L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// With all chosen, every entry is copied to the creation list; with amount chosen
				// and a value set, the entries are shuffled, the first n kept and sorted by parcel
				// address. Example: 40 entries and amount 5 copy 5 random entries; amount 50
				// copies all 40, as min(50, 40) = 40. The copied entries also stay in the
				// selection list.
				List<Tupel<ParcelModel, Collection<AreaObjectModel>>> pms = selectionList.getData(false);

				if (jrbAm.isSelected() && am.getValue() != null) {
					Collections.shuffle(pms);
					pms = pms.stream().limit(Math.min((Integer) am.getValue(), pms.size()))
							.sorted(new StringComparator<Tupel<ParcelModel, Collection<AreaObjectModel>>>(true) {
								protected String getString(Tupel<ParcelModel, Collection<AreaObjectModel>> o) {
									return getParcelString(o.getElement1(), ParcelSelectionType.PARCEL);
								}
							}).collect(Collectors.toList());
				}
				creationList.addData(pms, true);
			}
		}));
		centerSouth.add(new JButton(new AbstractAction(mr.resolveMessage("buttons.clear")) {
			private static final long serialVersionUID = 5161076555156745851L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Also resets the mode to all and empties the amount, so the next selection copies
				// everything until a new amount is chosen.
				selectionList.setData(
						Collections.<Tupel<ParcelModel, Collection<AreaObjectModel>>>emptyList(), true);
				jrbAll.setSelected(true);
				am.setValue(null);
			}
		}));

		heightUnifier.add(north);

		final JPanel center = new JPanel(new BorderLayout());
		center.add(centerNorth, BorderLayout.NORTH);
		center.add(centerSouth, BorderLayout.SOUTH);

		final JPanel result = new JPanel(new BorderLayout());
		result.add(north, BorderLayout.NORTH);
		result.add(center, BorderLayout.CENTER);

		return result;
	}

	/**
	 * Erzeugung.
	 */
	private Component createCreationPane(WidthUnifier widthUnifier, HeightUnifier heightUnifier) {
		// services is non-empty here, as the constructor ensures. The service and date holders are
		// shared by both creation buttons and updated by the combo box and date picker below, so a
		// click always reads the latest choice; the date starts at today's normalized date.
		final Holder<ServiceModel> service = new Holder<ServiceModel>(services.get(0));
		final Date lower = TimeUtil.normalize(new Date());
		final Holder<Date> date = new Holder<Date>(lower);

		// North
		final CreationButton callButton = new CreationButton(CreationType.CALL, service, date);
		final CreationButton controlButton = new CreationButton(CreationType.CONTROL, service, date);

		final JPanel north = new JPanel(new BorderLayout());
		// creationList is created inside this call, which is why initialize registers the drop
		// targets only after this builder has run.
		north.add(new JScrollPane(this.creationList = new ParcelList(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

		final MessageResolver mr = ModelEnviroment.getMessageResolver();

		// Center
		final JPanel centerNorth = new JPanel(new SpringLayout());
		final JLabel jl0 = new JLabel(mr.resolveMessage("messages.default.service"));
		centerNorth.add(jl0);

		final AbstractModelComboBox<ServiceModel> serviceCb = new AbstractModelComboBox<ServiceModel>(services, false) {
			private static final long serialVersionUID = -8174954189094420097L;

			protected String getStringRepresentation(ServiceModel t) {
				return ServiceModelUtil.toString(t);
			}
		};
		// Leaves one creation button usable per service: a CONTROL service enables only the
		// control button, a SURVEY service only the call button. Deselect events and an empty
		// selection are ignored, so the holder keeps the last service.
		serviceCb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (serviceCb.getSelectedItem() == null || e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}

				service.setElement(serviceCb.getSelectedItem());

				switch (serviceCb.getSelectedItem().getQualityType()) {
				case CONTROL:
					callButton.setEnabled(false);
					controlButton.setEnabled(true);
					break;
				case SURVEY:
					callButton.setEnabled(true);
					controlButton.setEnabled(false);
					break;
				default:
					break;
				}
			}
		});
		// If selecting the first service fires no item event, the buttons would stay both enabled,
		// which is why they are also locked directly below.
		serviceCb.setSelectedValue(services.get(0));
		// Manuell sperren, falls gebraucht
		switch (serviceCb.getSelectedItem().getQualityType()) {
		case CONTROL:
			callButton.setEnabled(false);
			break;
		case SURVEY:
			controlButton.setEnabled(false);
			break;
		default:
			break;
		}

		centerNorth.add(serviceCb);
		final JLabel jl1 = new JLabel(mr.resolveMessage("messages.default.date"));
		centerNorth.add(jl1);
		// Kein Vortag zulassen
		final CalendarDatePicker dp = new CalendarDatePicker(lower, lower, null) {
			private static final long serialVersionUID = 4474872773377142525L;

			// Copies each chosen date into the shared date holder after the base class has handled
			// the event.
			@Override
			protected void fireDateSelectionChanged(CalendarGui.DateSelectionChangedEvent e) {
				super.fireDateSelectionChanged(e);
				date.setElement(getSelectedItem());
			}
		};
		centerNorth.add(dp);

		SpringUtilities.makeCompactGrid(centerNorth, 2, 5);

		// South
		final JPanel centerSouth = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		centerSouth.add(callButton);
		centerSouth.add(controlButton);
		centerSouth.add(
				new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
					private static final long serialVersionUID = -5258492041449193196L;

					@Override
					public void actionPerformed(ActionEvent e) {
						creationList.setData(Collections
								.<Tupel<ParcelModel, Collection<AreaObjectModel>>>emptyList(), true);
					}
				}));

		widthUnifier.add(jl0);
		widthUnifier.add(jl1);

		heightUnifier.add(north);

		final JPanel center = new JPanel(new BorderLayout());
		center.add(centerNorth, BorderLayout.NORTH);
		center.add(centerSouth, BorderLayout.SOUTH);

		final JPanel result = new JPanel(new BorderLayout());
		result.add(north, BorderLayout.NORTH);
		result.add(center, BorderLayout.CENTER);

		return result;
	}

	/**
	 * Accepts only drops carrying DefaultTransferable's data flavor and keeps only the Tupel
	 * elements of the dropped collection. Entries are added to this list and then removed from the
	 * source list, which makes the gesture a move; dropComplete(true) is called in the finally
	 * block on every path.
	 */
	private void registerDropTarget(final ParcelList dropTarget) {
		new DropTarget(dropTarget, DnDConstants.ACTION_MOVE, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent dtde) {
				try {
					Transferable t = dtde.getTransferable();
					if (!t.isDataFlavorSupported(DefaultTransferable.getDataFlavor())) {
						dtde.rejectDrop();
						return;
					}

					dtde.acceptDrop(DnDConstants.ACTION_MOVE);

					DefaultTransferable dt = (DefaultTransferable) t.getTransferData(DefaultTransferable.getDataFlavor());

					Collection<?> c = (Collection<?>) dt.getO();
					if (c == null || c.isEmpty()) {
						return;
					}

					Collection<Tupel<ParcelModel, Collection<AreaObjectModel>>> ps = c.stream()
							.filter(o -> o instanceof Tupel)
							.map(o -> (Tupel<ParcelModel, Collection<AreaObjectModel>>) o).collect(Collectors.toSet());

					// Checked after the drop was accepted, so dropping a list's entries back onto
					// itself leaves it unchanged.
					if (dt.getDragSource() == dropTarget) {
						return;
					}

					dropTarget.addData(ps, true);

					Component dragSource = dt.getDragSource();
					if (dragSource instanceof ParcelList) {
						((ParcelList) dragSource).removeData(ps, false);
					}

				} catch (UnsupportedFlavorException | IOException ex) {
					new RuntimeException(ex);
				} finally {
					dtde.dropComplete(true);
				}
			}
		});
	}

	/**
	 * Replaces the creation list with the objections' parcels, each paired with those of the
	 * objections' area objects it relates to per aprm, and brings this pane's tab to the front
	 * when it sits in a JTabbedPane. Parcels named by several objections become one entry, as both
	 * are gathered into sets.
	 */
	private void setCreation(Collection<ObjectionModel> objections) {
		Collection<AreaObjectModel> as = CollectionUtil.mapToSet(objections, o -> o.getAreaObject());
		Set<ParcelModel> ps = objections.stream().map(o -> o.getParcel()).collect(Collectors.toSet());

		this.creationList.setData(mapParcels(ps, as), true);

		// Aktivieren
		JTabbedPane jtp = SwingUtils.findParentWithClass(this, JTabbedPane.class);
		if (jtp != null) {
			jtp.setSelectedComponent(this);
		}
	}

	/**
	 * Chooses whether address strings include house number and extension (PARCEL) or stop at the
	 * street (STREET).
	 */
	private static enum ParcelSelectionType {
		/**
		 * Listet die Parzellen auf
		 */
		PARCEL,
		/**
		 * Listet die Strassen auf
		 */
		STREET
	}

	/**
	 * In STREET mode house number and extension stay null, so all parcels of one street in the
	 * same city and postcode give the same string; ParcelList.isAllowed relies on that to show one
	 * entry per street.
	 */
	private String getParcelString(ParcelModel parcel, ParcelSelectionType type) {
		LocationWrapper lw = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);

		String housenumber = null;
		String extension = null;
		switch (type) {
		case PARCEL:
			housenumber = lw.getHousenumber();
			extension = lw.getHousenumberExtension();
			break;
		default:
			break;
		}

		return FormUtil.getAddressString(lw.getCity(), lw.getPostcode(), lw.getStreet(), housenumber, extension);
	}

	/**
	 * Ordnet den Parzellen Umfragekandidaten zu, ggf. aus benachbarten Parzellen derselben Strasse.
	 * 
	 * @param parcelMap
	 */
	private void findSurveyCandidates(Map<Tupel<ParcelModel, Collection<AreaObjectModel>>, Object> parcelMap) {
		// a copy, as the map is cleared before its keys are looked up again
		final Set<Tupel<ParcelModel, Collection<AreaObjectModel>>> keySet = Collections
				.unmodifiableSet(new HashSet<>(parcelMap.keySet()));
		// Rewrites parcelMap so its values are survey candidate sets: keys stay the original
		// tuples, values are the candidates found for that parcel, its own or those of one
		// neighbour.
		final Set<ParcelModel> ps = CollectionUtil.mapToSet(keySet, o -> o.getElement1());
		AllCaller ac = modelEnviroment.getAllCaller();

		// The neighbour search uses the areas ticked in areaPane and the day in datePicker, not
		// the tuples' own areas.
		final Collection<AreaObjectModel> aos = ac.getAreaCaller()
				.fetchAreaObjectsById(this.areaPane.getSelectedAreaObjects());
		final Map<AreaObjectModel, Collection<ParcelModel>> rm = ac.getAreaCaller()
				.fetchAreaRelsForDay(aos, this.datePicker.getValue());
		// Maps each candidate to its parcel, so a parcel's candidates are all keys whose value is
		// that parcel.
		final Map<SurveyCandidateModel, ParcelModel> scMap = ac.getBaseCaller().findSurveyCandidates(ps, false);

		final Map<ParcelModel, Set<SurveyCandidateModel>> result = new HashMap<>();
		// the selected parcel that a neighbour's candidates were found for
		final Map<ParcelModel, ParcelModel> foundFor = new HashMap<>();

		// Cache of sorted street parcel lists per (area, street), filled by findStreetParcels so
		// each street of an area is fetched once per call.
		final Map<Tupel<AreaObjectModel, StreetModel>, List<Tupel<ParcelModel, Set<SurveyCandidateModel>>>> sm = new HashMap<>();
		ps.forEach(o -> {
			// A parcel with its own candidates keeps them; neighbours are only searched for
			// parcels without any.
			if (scMap.containsValue(o)) {
				result.put(o, scMap.keySet().stream().filter(k -> k != null && o.equals(scMap.get(k)))
						.collect(Collectors.toSet()));
			} else {
				List<Tupel<ParcelModel, Set<SurveyCandidateModel>>> l = this.findStreetParcels(o, rm, sm);
				// Position of the parcel in its street list; -1 when the parcel lies in none of
				// the loaded areas or has no street, and the parcel is then kept with null
				// candidates.
				int i = l.indexOf(l.stream().filter(t -> t.getElement1().equals(o)).findFirst().orElse(null));
				// Grundsätzlich sollte (i) niemals -1 liefern!
				if (i < 0) {
					result.put(o, null);
					return;
				}

				// Bis zu 5 Parzellen nach der aktuellen Parzelle
				List<Tupel<ParcelModel, Set<SurveyCandidateModel>>> sub = l.subList(Math.min(i + 1, l.size()),
						Math.min(i + 6, l.size()));
				// Bis zu 5 Parzellen vor der aktuellen Parzelle, rückwärts
				List<Tupel<ParcelModel, Set<SurveyCandidateModel>>> l0 = l.subList(Math.max(0, i - 5), i);
				Collections.reverse(l0);
				// Example: with i = 7 in a list of 20, the order searched is indices 8 to 12, then
				// 6, 5, 4, 3, 2, so parcels after the current one come first, nearest first.
				sub.addAll(l0);

				// Finde das erste Element mit Kandidaten, das noch nicht gesetzt ist
				Tupel<ParcelModel, Set<SurveyCandidateModel>> replace = sub.stream().filter(
						t -> t.getElement2() != null && !t.getElement2().isEmpty() && !result.containsKey(t.getElement1()))
						.findFirst().orElse(null);

				// A neighbour already in result is skipped; when none of the up to ten neighbours
				// qualifies, the parcel gets no entry in result and so drops out of parcelMap.
				if (replace != null) {
					result.put(replace.getElement1(), replace.getElement2());
					foundFor.put(replace.getElement1(), o);
				}
			}
		});

		// Rebuilt from result: a neighbour's parcel is translated back through foundFor to the
		// selected parcel, whose original tuple becomes the key. Example: selected P1 without
		// candidates and neighbour N with {c1} give the entry P1's tuple → {c1}.
		parcelMap.clear();
		result.forEach((k,
				v) -> {
			Tupel<ParcelModel, Collection<AreaObjectModel>> newK = keySet.stream()
					.filter(o -> o.getElement1().equals(foundFor.getOrDefault(k, k))).findFirst().orElse(null);
			parcelMap.put(newK, v);
		});
	}

	/**
	 * Returns the parcels sharing the given parcel's area and street, each with its survey
	 * candidates or null, sorted by ParcelComparator. The first call for an (area, street) pair
	 * fills streetMap with one findSurveyCandidates call; later calls reuse it. A parcel in none
	 * of relMap's areas gives a new empty list.
	 */
	private List<Tupel<ParcelModel, Set<SurveyCandidateModel>>> findStreetParcels(final ParcelModel parcel,
			Map<AreaObjectModel, Collection<ParcelModel>> relMap,
			Map<Tupel<AreaObjectModel, StreetModel>, List<Tupel<ParcelModel, Set<SurveyCandidateModel>>>> streetMap) {
		AreaObjectModel a = this.findArea(parcel, relMap);
		if (a == null) {
			return new ArrayList<>();
		}
		StreetModel s = parcel.getStreet();

		Tupel<AreaObjectModel, StreetModel> t = new Tupel<AreaObjectModel, StreetModel>(a, s);
		List<Tupel<ParcelModel, Set<SurveyCandidateModel>>> result = streetMap.get(t);
		if (result == null) {
			streetMap.put(t, result = new ArrayList<>());

			List<ParcelModel> ps = new ArrayList<>();
			for (ParcelModel o2 : relMap.get(a)) {
				// Parcels without a street are skipped; when the given parcel has no street
				// itself, every parcel is skipped and the list stays empty.
				if (o2.getStreet() == null || !o2.getStreet().equals(s)) {
					continue;
				}
				ps.add(o2);
			}

			Map<SurveyCandidateModel, ParcelModel> scMap = modelEnviroment.getAllCaller().getBaseCaller()
					.findSurveyCandidates(ps, false);
			for (ParcelModel o2 : ps) {
				if (scMap.containsValue(o2)) {
					Set<SurveyCandidateModel> scs = scMap.keySet().stream()
							.filter(k -> k != null && o2.equals(scMap.get(k))).collect(Collectors.toSet());
					result.add(new Tupel<>(o2, scs));
				} else {
					result.add(new Tupel<>(o2, null));
				}
			}
		}

		// Sortiere die Liste nach den Parzellen
		return CollectionUtil.sort(result, new ParcelComparator<Tupel<ParcelModel, Set<SurveyCandidateModel>>>() {
			protected ParcelModel getParcel(Tupel<ParcelModel, Set<SurveyCandidateModel>> o) {
				return o.getElement1();
			}
		});
	}

	/**
	 * Returns the first area in relMap's key order whose parcel collection holds the parcel, or
	 * null; a parcel in several areas is matched to just one.
	 */
	private AreaObjectModel findArea(ParcelModel parcel, Map<AreaObjectModel, Collection<ParcelModel>> relMap) {
		return relMap.keySet().stream().filter(k -> relMap.get(k).contains(parcel)).findFirst().orElse(null);
	}

	/**
	 * List widget for parcel/area tuples with a search field and a street/parcel switch; in STREET
	 * mode entries are shown and selected street-wise. Each list is a move drag source, and the
	 * drop targets from registerDropTarget use its identity to move entries between the two lists.
	 */
	private class ParcelList
			extends MultiInputFilteredListSelector<Tupel<ParcelModel, Collection<AreaObjectModel>>> {
		private static final long serialVersionUID = 1890226186735538685L;

		/**
		 * Current display mode; it changes both the entry text and which entries pass isAllowed.
		 */
		private ParcelSelectionType type = ParcelSelectionType.PARCEL;

		// Zählt die Anzahl
		private JLabel counter;

		/**
		 * Starts with no data; the data source uses ACTION_MOVE, matching the move-only drop
		 * targets.
		 */
		public ParcelList() {
			super(java.util.Collections.emptyList(), null);
			super.registerDataSource(DnDConstants.ACTION_MOVE);
		}

		/**
		 * The radio buttons set type and call filter so the list is rebuilt in the new mode; the
		 * counter label created here is later updated by fireSelection.
		 */
		protected InputPane createInputPane() {
			// Search
			final JTextField search = new JTextField(40);
			search.setPreferredSize(new Dimension(40, 25));

			// Type
			final ButtonGroup bg = new ButtonGroup();
			final JRadioButton sRb = new JRadioButton(
					new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("address.street")) {
						private static final long serialVersionUID = 2528261684770389630L;

						@Override
						public void actionPerformed(ActionEvent e) {
							type = ParcelSelectionType.STREET;
							filter();
						}
					});
			final JRadioButton pRb = new JRadioButton(
					new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.parcel.parcel")) {
						private static final long serialVersionUID = 6517936010177707343L;

						@Override
						public void actionPerformed(ActionEvent e) {
							type = ParcelSelectionType.PARCEL;
							filter();
						}
					});
			pRb.setSelected(true);

			bg.add(sRb);
			bg.add(pRb);

			final JPanel typeWest = new JPanel(new FlowLayout(FlowLayout.LEFT));
			typeWest.add(sRb);
			typeWest.add(pRb);

			final JPanel type = new JPanel(new BorderLayout());
			type.add(typeWest, BorderLayout.WEST);

			final JPanel typeEast = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			typeEast.add(
					new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.selection.count")),
					BorderLayout.EAST);
			typeEast.add(this.counter = new JLabel("0"));

			type.add(typeEast, BorderLayout.EAST);

			return super.createInputPane(new Tupel<Component, String>(search, "messages.default.search"),
					new Tupel<Component, String>(type, "messages.default.type"));
		}

		/**
		 * Only STREET mode filters: an entry is refused when any entry of getData(true) has the
		 * same street-level address string. In PARCEL mode every entry passes.
		 */
		@Override
		protected boolean isAllowed(Tupel<ParcelModel, Collection<AreaObjectModel>> t) {
			boolean result = true;
			switch (this.type) {
			case STREET:
				result = !getData(true).stream().anyMatch(o -> {
					String s1 = getParcelString(t.getElement1(), this.type);
					String s2 = getParcelString(o.getElement1(), this.type);
					return s1.equals(s2);
				});
				break;
			default:
				break;
			}
			return result;
		}

		/**
		 * In STREET mode the selection is widened to every entry whose street name matches that of
		 * a selected entry, so selecting one parcel selects all parcels of that street in the
		 * list; the counter then shows the widened count.
		 */
		protected void fireSelection() {
			// Add all selected elements to the list, if the entry is a street
			switch (this.type) {
			case STREET:
				Collection<String> ss = this.selected.stream().map(o -> {
					ParcelModel p = (o == null ? null : o.getElement1());
					return p.getStreet() == null ? null : p.getStreet().getName();
				}).collect(Collectors.toSet());
				super.getData(false).forEach(o -> {
					ParcelModel p = (o == null ? null : o.getElement1());
					if (p != null && p.getStreet() != null && ss.contains(p.getStreet().getName())) {
						this.selected.add(o);
					}
				});
				break;
			default:
				break;
			}

			super.fireSelection();

			this.counter.setText(String.valueOf(selected.size()));
		}

		/**
		 * Drags the internal selected set if it has entries, otherwise the list's selected values,
		 * copied into a new set; this list is passed as the drag source so drop targets can skip
		 * self-drops and remove the moved entries.
		 */
		protected void fireDrag(DragGestureEvent dge) {
			Collection<Tupel<ParcelModel, Collection<AreaObjectModel>>> os = new HashSet<>(
					this.selected.isEmpty() ? this.getSelectedValues(false) : this.selected);
			dge.startDrag(DragSource.DefaultMoveDrop, new DefaultTransferable(os, this));
		}

		/**
		 * The text is the address in the current mode, followed by the tuple's area shortcuts
		 * joined with slashes; areas with shortcuts A1 and B2 add " - A1/B2". A null tuple yields
		 * a list holding null.
		 */
		@Override
		protected List<String> getString(Tupel<ParcelModel, Collection<AreaObjectModel>> t) {
			String s = null;
			if (t != null) {
				s = getParcelString(t.getElement1(), this.type);

				if (t.getElement2() != null && !t.getElement2().isEmpty()) {
					List<String> ss = CollectionUtil.mapToList(t.getElement2(), o -> o.getShortcut());
					s += " - " + StringUtil.implode(ss, "/");
				}

			}
			return CollectionUtil.buildArrayList(s);
		}

		/**
		 * Shift-based selection is active exactly while shift is held.
		 */
		@Override
		protected boolean shiftEnable(AtomicBoolean shiftPressed) {
			return shiftPressed.get();
		}

	}

	/**
	 * Creates orders of its type from the creation list's selected entries, reading service and
	 * date from the holders shared with the combo box and date picker.
	 */
	private class CreationButton extends JButton {
		private static final long serialVersionUID = -153514195614366932L;

		private CreationButton(CreationType type, Holder<ServiceModel> service, Holder<Date> date) {
			super(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(type.nameKey())) {
				private static final long serialVersionUID = 5566900775878726917L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Entries of the same parcel are merged into the first one met, whose area
					// collection receives the others' areas. Example: selected (P, {A}) and (P,
					// {B}) become one entry for P holding A and B.
					Collection<Tupel<ParcelModel, Collection<AreaObjectModel>>> ts = new HashSet<>();
					creationList.getSelectedValues(false).forEach(o -> {
						Tupel<ParcelModel, Collection<AreaObjectModel>> found = ts.stream()
								.filter(t -> t.getElement1().equals(o.getElement1())).findFirst().orElse(null);
						if (found == null) {
							ts.add(o);
						} else {
							found.getElement2().addAll(o.getElement2());
						}
					});

					// Each tuple first maps to itself; for CALL orders findSurveyCandidates
					// replaces the values with candidate sets and may drop entries before the
					// creator sees the map.
					final Map<Tupel<ParcelModel, Collection<AreaObjectModel>>, Object> pm = ts.stream()
							.collect(Collectors.toMap(o -> o, o -> o));

					switch (type) {
					case CALL:
						findSurveyCandidates(pm);
						break;
					default:
						break;
					}

					// Only the entries the creator returns are removed from the creation list, so
					// the others stay there for another attempt.
					Collection<Tupel<ParcelModel, Collection<AreaObjectModel>>> successed = creator.execute(type, pm,
							service.getElement(), date.getElement());

					creationList.removeData(successed, true);
				}
			});
		}

	}

}
