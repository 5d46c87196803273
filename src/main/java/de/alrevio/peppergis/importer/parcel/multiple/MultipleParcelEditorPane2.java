/*
 * Lists groups of parcels in a tree next to a map, and lets the user merge one parcel of a group
 * into another. On construction, the streets, postcode-district relations, postcodes, districts
 * and cities of all parcels are fetched where they are still proxies. Both the parcels in each
 * group and the groups themselves are then sorted by address, and the tree gets one head node per
 * group, one colored node per parcel and that parcel's address parts below it. Selecting a node
 * draws its group's points in their node colors, and a text field filters groups by a wildcard
 * pattern. A confirmed right-click delete on a parcel node merges it into the group's first parcel
 * inside one undo transaction, then prunes the tree.
 */
package de.alrevio.peppergis.importer.parcel.multiple;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.gui.renderer.common.MultiColoredPointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelSetModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.map.CityAliasModel;
import de.alrevio.peppergis.client.model.map.CityAliasModelImpl;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.CityModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictAliasModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.AreaTourPartModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class MultipleParcelEditorPane2 extends JPanel {

	private static final long serialVersionUID = -4860218191637223940L;
	private JTree tree;
	private NavigatorPanel navigatorPanel;
	private ModelEnviroment modelEnviroment;
	private MultiColoredPointRenderer multiColoredPointRenderer;
	/**
	 * Colors are given to a group's parcels by position and reused cyclically, so the tenth parcel
	 * of a group gets BLACK again, like the first; the same color marks the parcel's tree nodes
	 * and its map point.
	 */
	private final static Color[] COLORS = new Color[] { Color.BLACK, Color.BLUE, Color.CYAN, Color.GREEN,
			Color.MAGENTA, Color.ORANGE, Color.PINK, Color.RED, Color.YELLOW };
	/**
	 * The group whose points were last sent to the map; markHeadNode compares against it so that
	 * it recenters the view only when the selection moves to another group.
	 */
	private HeadNode lastSelectedHeadNode;
	/**
	 * Every group in sorted order, while the tree root shows only the filtered subset; filter()
	 * rebuilds the root from this list, and a merge that dissolves a group removes it here as
	 * well.
	 */
	private List<HeadNode> headNodes;
	/**
	 * Wildcard text; every edit to it re-runs filter().
	 */
	private JTextField filter;

	public MultipleParcelEditorPane2(ModelEnviroment modelEnviroment,
			Collection<Collection<ParcelModel>> data) throws CanceledException {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// buildLayout must run before fillValues, because fillValues replaces the model of the
		// tree that buildLayout creates.
		buildLayout();
		fillValues(data);
	}

	private void fillValues(Collection<Collection<ParcelModel>> multiples) throws CanceledException {

		// Groups come back sorted, each with its parcels sorted, so a group's first parcel is its
		// smallest by compareParcel and becomes the head parcel.
		List<List<ParcelModel>> prepareds = prepareData(multiples);

		// Data
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		// Group numbers start at 1 and follow the sorted order; each number is the head node's
		// user object and prefixes its label.
		int count = 1;
		headNodes = new ArrayList<>(prepareds.size());
		for (List<ParcelModel> col : prepareds) {
			ParcelModel headParcel = null;
			// An empty group gets a head node with a null head parcel, which the renderer then
			// passes unchanged to its delegate.
			if (!col.isEmpty()) {
				headParcel = col.iterator().next();
			}
			HeadNode setNode = new HeadNode(count, headParcel);
			headNodes.add(setNode);
			root.add(setNode);

			int index = 0;
			for (ParcelModel tupel : col) {
				// Colors wrap by position within the group: after COLORS[8], index 9 resets to 0.
				if (index >= COLORS.length) {
					index = 0;
				}

				Color color = COLORS[index];
				ColoredTreeNode node = new ColoredTreeNode(tupel, color);
				setNode.add(node);

				// Adds the address subtree under this parcel node, using the same color.
				buildParcelNode(tupel, color, node);

				index++;
			}
			count++;
		}
		// The tree model is replaced only after all nodes exist; expanding the root shows the head
		// nodes, while the groups stay collapsed.
		tree.setModel(new DefaultTreeModel(root));
		tree.expandPath(new TreePath(root));
		tree.repaint(10);
	}

	/**
	 * Lade die Flurstücke und sortiere sie.
	 */
	private List<List<ParcelModel>> prepareData(Collection<Collection<ParcelModel>> multiples) {

		// Straßen laden
		Set<StreetModelImpl> streets = new HashSet<>();
		// Collects the distinct streets of all parcels; the cast requires each street to be a
		// StreetModelImpl, the type that attachAlias takes here.
		multiples.forEach(c -> c.forEach(p -> streets.add((StreetModelImpl) p.getStreet())));
		// Only proxies are passed to fetchModels. The chain goes street, then postcode-district
		// relation, then postcode and district, then city, one level at a time, because each level
		// is reached through the one above, so these calls must keep this order.
		modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModels(streets.stream().filter(s -> s.isProxy()).collect(Collectors.toSet()), false);

		StreetModelImpl.attachAlias(streets);

		// Postcodebezirkrel holen
		Collection<PostcodeDistrictRelationModel> pdrs = streets.stream().map(s -> s.getPostcodeDistrictRelation())
				.collect(Collectors.toSet());
		modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModels(pdrs.stream().filter(r -> r.isProxy()).collect(Collectors.toSet()), false);

		// Postcodes holen
		Collection<PostcodeModel> postcodes = pdrs.stream().map(p -> p.getPostcode()).collect(Collectors.toSet());
		modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModels(postcodes.stream().filter(p -> p.isProxy()).collect(Collectors.toList()), false);

		// Districts holen
		Collection<DistrictModel> districts = pdrs.stream().map(p -> p.getDistrict()).collect(Collectors.toSet());
		modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModels(districts.stream().filter(p -> p.isProxy()).collect(Collectors.toList()), false);

		// Cities holen
		Collection<CityModel> cities = districts.stream().map(d -> d.getCity()).collect(Collectors.toSet());
		modelEnviroment.getAllCaller().getCommonCaller()
				.fetchModels(cities.stream().filter(c -> c.isProxy()).collect(Collectors.toList()), false);

		// attachAlias for districts and cities runs only after the whole chain is fetched, and
		// before the tree builder and renderer walk these objects.
		DistrictModelImpl.attachAlias(districts);
		CityModelImpl.attachAlias(cities);

		// Nach Adressen sortieren

		List<List<ParcelModel>> result = multiples.stream()
				.map(c -> c.stream().sorted((p1, p2) -> compareParcel(p1, p2)).collect(Collectors.toList()))
				.collect(Collectors.toList());

		// Groups are ordered by their first, i.e. smallest, parcel; this needs every group to be
		// non-empty, as get(0) throws on an empty list.
		return result.stream().sorted((c1, c2) -> compareParcel(c1.get(0), c2.get(0))).collect(Collectors.toList());

	}

	/**
	 * Orders by country vehicle sign, postcode name, city name, district name and street name,
	 * then by house number and extension. Every address object must already be loaded, which
	 * prepareData ensures before it sorts.
	 */
	private int compareParcel(ParcelModel p1, ParcelModel p2) {

		StreetModel street1 = p1.getStreet();
		StreetModel street2 = p2.getStreet();

		PostcodeDistrictRelationModel pdr1 = street1.getPostcodeDistrictRelation();
		PostcodeDistrictRelationModel pdr2 = street2.getPostcodeDistrictRelation();

		PostcodeModel postcode1 = pdr1.getPostcode();
		PostcodeModel postcode2 = pdr2.getPostcode();

		Country country1 = postcode1.getCountry();
		Country country2 = postcode2.getCountry();

		DistrictModel district1 = pdr1.getDistrict();
		DistrictModel district2 = pdr2.getDistrict();

		String country1String = country1 == null ? null : country1.getVehicleSign();
		String country2String = country2 == null ? null : country2.getVehicleSign();
		int d = new ComparatorBuilder().append(country1String, country2String, true)
				.append(postcode1.getName(), postcode2.getName()).append(district1.getCity().getName(), district2.getCity().getName()).append(district1.getName(), district2.getName())
				.append(street1.getName(), street2.getName()).compare();

		// The house number decides only when the addresses are equal. Two numeric strings compare
		// by value, so "9" sorts before "10". If either number fails to parse, as "9a" or null
		// does, the exception makes both compare as strings through ComparatorBuilder instead.
		if (d == 0) {
			String houseNumber1 = p1.getHouseNumber();
			String houseNumber2 = p2.getHouseNumber();
			try {
				d = Integer.compare(Integer.parseInt(houseNumber1), Integer.parseInt(houseNumber2));
			} catch (Exception ex) {
				d = new ComparatorBuilder().append(houseNumber1, houseNumber2, true).compare();
			}

			// Equal numbers fall back to the extension, so "12" with "a" and "12" with "b" are
			// ordered by their extensions.
			if (d == 0) {
				d = new ComparatorBuilder().append(p1.getHouseNumberExtension(), p2.getHouseNumberExtension(), true)
						.compare();
			}
		}
		return d;
	}

	/**
	 * Hangs the parcel's address parts under its node in a fixed order: postcode, city, district,
	 * street, house number, point. Each alias becomes a child of its city, district or street
	 * node, and every node shares the parcel's color.
	 */
	private void buildParcelNode(ParcelModel parcel, Color color, ColoredTreeNode node) {
		StreetModel street = parcel.getStreet();
		PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
		PostcodeModel postcode = pdr.getPostcode();

		// Postcode
		DefaultMutableTreeNode postcodeNode = new ColoredTreeNode(postcode, color);
		node.add(postcodeNode);

		// City
		DistrictModel district = pdr.getDistrict();
		CityModel city = district.getCity();
		DefaultMutableTreeNode cityNode = new ColoredTreeNode(city, color);
		node.add(cityNode);
		for (CityAliasModel alias : city.iterableAlias()) {
			cityNode.add(new ColoredTreeNode(alias, color));
		}

		// District
		DefaultMutableTreeNode districtNode = new ColoredTreeNode(district, color);
		node.add(districtNode);
		for (DistrictAliasModel alias : district.iterableAlias()) {
			districtNode.add(new ColoredTreeNode(alias, color));
		}

		// Street
		DefaultMutableTreeNode streetNode = new ColoredTreeNode(street, color);
		node.add(streetNode);
		for (StreetAliasModel alias : street.iterableAlias()) {
			streetNode.add(new ColoredTreeNode(alias, color));
		}

		// Parcel
		node.add(new ColoredTreeNode(parcel.getHouseNumber() + parcel.getHouseNumberExtension(), color));

		// Point
		ImmutablePoint geom = parcel.getGeom().getTransformed(Wgs84Factory.INSTANCE);
		node.add(new ColoredTreeNode(geom, color));
	}

	/**
	 * Builds a horizontal split, with the filter field above the tree on the left and the map on
	 * the right, and wires the tree listeners and the filter's document listener.
	 */
	private void buildLayout() {
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		// Linke Seite
		DefaultTreeModel dtm = new DefaultTreeModel(new DefaultMutableTreeNode());
		tree = new JTree(dtm);
		tree.setRootVisible(true);
		// The custom renderer wraps the tree's default renderer and leaves all drawing to it,
		// changing only the label text and foreground color.
		tree.setCellRenderer(new MultiParcelTreeRenderer(tree.getCellRenderer()));

		// Single selection means the selection listener handles one path at a time, and the
		// right-click handler reads only getSelectionPath.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().addTreeSelectionListener(new MultiParcelSelectionListener());
		tree.addMouseListener(new TreeMouseListener());

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(new JScrollPane(tree), BorderLayout.CENTER);
		filter = new JTextField(10);
		leftPanel.add(filter, BorderLayout.NORTH);

		split.setLeftComponent(leftPanel);

		// Rechte Seite
		ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
				ModelEnviroment.getProperties());
		// The map starts at getStartCoordinate in the OpenStreetMap view projection.
		navigatorPanel = new NavigatorPanel(getStartCoordinate(), OpenStreetmapViewFactory.INSTANCE,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.panning"), this);
		navigatorPanel.addRenderer(osmNavigatorRenderer);

		MapScaleRenderer renderer = new MapScaleRenderer(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.common.mapScale"));
		renderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(renderer);

		ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
		zoomingRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(zoomingRenderer);
		navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);

		// Wheel events are acted on only when performWheelZoom accepts them; the default handling
		// then runs and the view transform is recomputed at once.
		DefaultMouseManipulator mouseManipulator = new DefaultMouseManipulator() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (NavigatorPanningAction.performWheelZoom(e, MultipleParcelEditorPane2.this.navigatorPanel)) {
					super.mouseWheelMoved(e);
					MultipleParcelEditorPane2.this.navigatorPanel.forceCalcTransform();
				}
			}
		};
		navigatorPanel.setMouseManipulator(mouseManipulator);

		// Holds the colored points of the selected group; markHeadNode replaces them on every
		// selection.
		multiColoredPointRenderer = new MultiColoredPointRenderer();
		navigatorPanel.addRenderer(multiColoredPointRenderer);

		split.setRightComponent(navigatorPanel);

		add(split, BorderLayout.CENTER);

		// All three document events re-run filter(), so each typed, deleted or changed character
		// updates the visible groups.
		filter.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				filter();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				filter();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				filter();
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				split.setDividerLocation(200);
			}
		});
	}

	/**
	 * Wird vom Filtertextfeld aus aufgerufen.
	 */
	private void filter() {
		// Blank text shows every group. Otherwise the text is split at each '*' and each piece is
		// quoted, so "Haupt*12" becomes .*\QHaupt\E.*\Q12\E.*; a value then matches when it
		// contains the pieces in that order, case-sensitively, with regex characters taken
		// literally. Consecutive stars produce no empty pieces.
		String text = filter.getText();
		List<HeadNode> filtered;
		if (StringUtil.isBlank(text)) {
			filtered = headNodes;
		} else {
			StringTokenizer st = new StringTokenizer(text, "*");

			StringBuilder sb = new StringBuilder(".*");
			while (st.hasMoreTokens()) {
				sb.append(Pattern.quote(st.nextToken())).append(".*");
			}

			Pattern pattern = Pattern.compile(sb.toString());
			// Only the head parcel of each group is tested, through matches.
			filtered = headNodes.stream().filter(h -> matches(h.getHeadParcel(), pattern)).collect(Collectors.toList());
		}

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The root is rebuilt only when the visible groups differ in count, or, compared by
		// identity in order, at any position; an edit that gives the same result leaves the tree
		// and its expansion untouched.
		boolean changed = root.getChildCount() != filtered.size();
		if (!changed) {
			Iterator<HeadNode> iter = filtered.iterator();
			for (int i = 0; i < root.getChildCount(); i++) {
				HeadNode shownNode = (HeadNode) root.getChildAt(i);
				HeadNode filteredNode = iter.next();
				if (shownNode != filteredNode) {
					changed = true;
					break;
				}
			}
		}

		if (changed) {
			// A fresh root receives the filtered head nodes, and add detaches each one from the
			// old root; setRoot then reports the whole structure as changed.
			root = new DefaultMutableTreeNode();
			for (HeadNode h : filtered) {
				root.add(h);
			}
			((DefaultTreeModel) tree.getModel()).setRoot(root);
		}
	}

	/**
	 * True when the pattern matches the whole of any one of import key, street name, postcode
	 * name, district name or city name; the leading and trailing .* make this a containment test.
	 */
	private boolean matches(ParcelModel parcel, Pattern pattern) {
		StreetModel street = parcel.getStreet();
		PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
		PostcodeModel postcode = pdr.getPostcode();
		DistrictModel district = pdr.getDistrict();
		CityModel city = district.getCity();
		return Arrays
				.asList(parcel.getImportKey(), street.getName(), postcode.getName(), district.getName(), city.getName())
				.stream().filter(s -> pattern.matcher(s).matches()).findAny().isPresent();
	}

	/**
	 * Gebe die Standard-Startkoordinate zurück.
	 */
	protected Coordinate getStartCoordinate() {
		// The property is split by StringUtil.parseTokens into a factory name and at least two
		// numbers, used as the coordinate's first and second values. Any failure, including a
		// missing or malformed property, falls back to the fixed Mercator coordinate below.
		String startString = ModelEnviroment.getProperties().getProperty("navigator.startCoordinate");

		Coordinate startCoordinate = null;
		if (startString != null) {
			try {
				Tupel<String, String[]> tupel = StringUtil.parseTokens(startString);

				CoordinateFactory factory = CoordinateFactory.getInstance(tupel.getElement1());
				startCoordinate = factory.createCoordinate(Double.valueOf(tupel.getElement2()[0]),
						Double.valueOf(tupel.getElement2()[1]));
			} catch (Exception e) {
			}
		}

		if (startCoordinate == null) {
			startCoordinate = MercatorFactory.INSTANCE.createCoordinate(1293576, 6116444);
		}
		return startCoordinate;
	}

	/**
	 * Einfärben von Nodes
	 */
	private class MultiParcelTreeRenderer implements TreeCellRenderer {
		private TreeCellRenderer treeCellRenderer;

		public MultiParcelTreeRenderer(TreeCellRenderer dtcr) {
			treeCellRenderer = dtcr;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// Head nodes show "<group number>: <full address>" of their head parcel; a head node
			// without a parcel falls through to the delegate with the node itself.
			if (value instanceof HeadNode) {
				HeadNode headNode = (HeadNode) value;
				ParcelModel parcelModel = headNode.getHeadParcel();
				if (parcelModel != null) {
					StringBuilder sb = new StringBuilder().append(headNode.getUserObject()).append(": ")
							.append(getParcelStringRepresentation(parcelModel, true));
					return treeCellRenderer.getTreeCellRendererComponent(tree, sb.toString(), selected, expanded, leaf,
							row, hasFocus);
				}
			} else if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) value;

				Object uValue = dmtn.getUserObject();
				Component component = null;
				// Each user-object type maps to one label, with empty text shown as "-"; a parcel
				// node shows its import key.
				if (uValue instanceof ParcelModel) {
					// Flurstück
					String importKey = ((ParcelModel) uValue).getImportKey();
					component = treeCellRenderer.getTreeCellRendererComponent(tree, emptyToHyphen(importKey), selected,
							expanded, leaf, row, hasFocus);
				} else if (uValue instanceof PostcodeModel) {
					// Postcode
					PostcodeModel postcode = (PostcodeModel) uValue;
					component = treeCellRenderer.getTreeCellRendererComponent(tree,
							emptyToHyphen((postcode.getCountry() + " " + postcode.getName()).trim()), selected,
							expanded, leaf, row, hasFocus);
				} else if (uValue instanceof CityModel) {
					// Stadt
					CityModel city = (CityModel) uValue;
					component = treeCellRenderer.getTreeCellRendererComponent(tree, emptyToHyphen(city.getName()),
							selected, expanded, leaf, row, hasFocus);
				} else if (uValue instanceof CityAliasModel) {
					// Stadtalias
					CityAliasModel alias = (CityAliasModel) uValue;
					component = treeCellRenderer.getTreeCellRendererComponent(tree, emptyToHyphen(alias.getName()),
							selected, expanded, leaf, row, hasFocus);
				} else if (uValue instanceof DistrictModel) {
					// Bezirk
					DistrictModel district = (DistrictModel) uValue;
					component = treeCellRenderer.getTreeCellRendererComponent(tree, emptyToHyphen(district.getName()),
							selected, expanded, leaf, row, hasFocus);
				} else if (uValue instanceof DistrictAliasModel) {
					// Bezirksalias
					DistrictAliasModel alias = (DistrictAliasModel) uValue;
					component = treeCellRenderer.getTreeCellRendererComponent(tree, emptyToHyphen(alias.getName()),
							selected, expanded, leaf, row, hasFocus);
				} else if (uValue instanceof StreetModel) {
					// Straße
					StreetModel street = (StreetModel) uValue;
					component = treeCellRenderer.getTreeCellRendererComponent(tree, emptyToHyphen(street.getName()),
							selected, expanded, leaf, row, hasFocus);
				} else if (uValue instanceof StreetAliasModel) {
					// Straßenalias
					StreetAliasModel alias = (StreetAliasModel) uValue;
					component = treeCellRenderer.getTreeCellRendererComponent(tree, emptyToHyphen(alias.getName()),
							selected, expanded, leaf, row, hasFocus);
				} else if (uValue instanceof ImmutablePoint) {
					// Point
					ImmutablePoint point = (ImmutablePoint) uValue;
					String pointString = "X: " + point.getX() + ", Y: " + point.getY();
					component = treeCellRenderer.getTreeCellRendererComponent(tree, emptyToHyphen(pointString), selected,
							expanded, leaf, row, hasFocus);
				}

				// Only the types handled above produce a component here, and ColoredTreeNodes then
				// take their group color. Other nodes, such as the String house-number leaf, reach
				// the final delegate call and keep the delegate's own coloring.
				if (component != null) {
					if (value instanceof ColoredTreeNode) {
						ColoredTreeNode coloredTreeNode = (ColoredTreeNode) value;

						component.setForeground(coloredTreeNode.color);
					}
					return component;
				}
			}

			return treeCellRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}

		/**
		 * Gebe die vollständige Beschreibung eines Flurstücks zurück.
		 */
		private String getParcelStringRepresentation(ParcelModel parcelModel, boolean normalizeHousenumber) {
			// Builds "<vehicle sign> <postcode> <city> - <district>, <street>
			// <number><extension>", with "?" for a missing country. With normalizeHousenumber,
			// null number parts become empty before StringUtil.normalize.
			StringBuilder sb = new StringBuilder();

			StreetModel street = parcelModel.getStreet();
			PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
			PostcodeModel postcode = pdr.getPostcode();
			DistrictModel district = pdr.getDistrict();
			CityModel city = district.getCity();

			Country country = postcode.getCountry();

			String housenumber = parcelModel.getHouseNumber();
			String housenumberExt = parcelModel.getHouseNumberExtension();
			if (normalizeHousenumber) {
				housenumber = StringUtil.normalize(StringUtil.nullToEmpty(housenumber));
				housenumberExt = StringUtil.normalize(StringUtil.nullToEmpty(housenumberExt));
			}
			sb.append(country == null ? "?" : country.getVehicleSign()).append(" ").append(postcode.getName())
					.append(" ").append(city.getName()).append(" - ").append(district.getName()).append(", ")
					.append(street.getName()).append(" ").append(housenumber).append(housenumberExt);
			return sb.toString();
		}
	}

	/**
	 * Labels that StringUtil counts as empty are shown as "-" so no row appears blank.
	 */
	private String emptyToHyphen(String s) {
		return StringUtil.isEmpty(s) ? "-" : s;
	}

	/**
	 * Walks from the selected node up to its group's head node, remembering the parcel node it
	 * passes; that parcel is then highlighted. Selecting the head node itself passes null, so no
	 * point is singled out, and a path without a head node, such as the bare root, does nothing.
	 */
	private class MultiParcelSelectionListener implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent e) {
			TreePath path = e.getPath();
			ParcelModel tupel = null;
			for (; path != null; path = path.getParentPath()) {
				Object object = path.getLastPathComponent();
				if (object instanceof ColoredTreeNode) {
					Object col = ((ColoredTreeNode) object).getUserObject();
					if (col instanceof ParcelModel) {
						tupel = (ParcelModel) col;
					}
				}
				if (object instanceof HeadNode) {
					HeadNode headNode = (HeadNode) object;
					markHeadNode(headNode, tupel);
					break;
				}
			}
		}
	}

	/**
	 * Relies on every child of a head node being a ColoredTreeNode that holds a ParcelModel, as
	 * fillValues builds them.
	 */
	private void markHeadNode(HeadNode headNode, ParcelModel parcelTupel) {
		int childCount = headNode.getChildCount();
		List<Tupel<ImmutablePoint, Color>> list = new ArrayList<>(childCount);
		List<Coordinate> pointList = new ArrayList<>(childCount);
		Tupel<ImmutablePoint, Color> lastTupel = null;
		for (int i = 0; i < childCount; i++) {
			ColoredTreeNode node = (ColoredTreeNode) headNode.getChildAt(i);
			Color color = node.color;
			ParcelModel parcel = (ParcelModel) node.getUserObject();
			ImmutablePoint geom = parcel.getGeom();
			Tupel<ImmutablePoint, Color> rTupel = new Tupel<>(geom, color);
			// The chosen parcel's point is held back and appended after the loop, so it ends up
			// last in the renderer's list, while the others keep tree order.
			if (parcelTupel != null && parcel.equals(parcelTupel)) {
				lastTupel = rTupel;
			} else {
				list.add(rTupel);
			}

			pointList.add(geom.getCoordinate());
		}
		if (lastTupel != null) {
			list.add(lastTupel);
		}

		// The view is centered on all the group's points only when the group changes, so picking
		// another parcel of the same group keeps the user's pan and zoom. The value from getUpp is
		// raised to at least 1 after centering.
		if (headNode != lastSelectedHeadNode) {
			navigatorPanel.center(pointList, 5);
			double upp = navigatorPanel.getUpp();
			upp = Math.max(upp, 1d);
			navigatorPanel.setUpp(upp);
		}

		multiColoredPointRenderer.setPoints(list);

		// Remembered for the recenter check on the next call.
		lastSelectedHeadNode = headNode;
		navigatorPanel.repaint(10);
	}

	/**
	 * User object is the group number; headParcel is the group's first parcel after sorting, or
	 * null for an empty group.
	 */
	private class HeadNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 6029017591473012279L;
		private ParcelModel headParcel;

		public HeadNode(Integer count, ParcelModel headParcel) {
			super(count);
			this.headParcel = headParcel;
		}

		public ParcelModel getHeadParcel() {
			return headParcel;
		}
	}

	/**
	 * Color-Markierter TreeNode
	 */
	private class ColoredTreeNode extends DefaultMutableTreeNode {
		private static final long serialVersionUID = -535354205665117930L;

		/**
		 * Color taken from the parcel's position in its group and fixed at creation; the renderer
		 * and markHeadNode read it.
		 */
		private Color color;

		public ColoredTreeNode(Object object, Color color) {
			super(object);
			this.color = color;
		}
	}

	/**
	 * On a right click, walks up from the current selection, not from the clicked row, to the
	 * parcel node and opens the delete menu for it. The merge target is the group's first child,
	 * the smallest parcel by sort order; when the selected parcel is itself first, its next
	 * sibling is taken instead.
	 */
	private class TreeMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			if (e.getButton() == MouseEvent.BUTTON3) {
				for (TreePath treePath = tree.getSelectionPath(); treePath != null; treePath = treePath.getParentPath()) {
					DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) treePath.getLastPathComponent();
					Object object = dmt.getUserObject();
					if (object instanceof ParcelModel) {
						ParcelModel sourceTupel = (ParcelModel) object;

						// Steps through previous siblings to the group's first child, with first2
						// trailing one step behind so that it ends on the last non-null sibling.
						// For a selected third child, the walk visits child 2, then child 1, and
						// first becomes child 1.
						DefaultMutableTreeNode first = dmt.getPreviousSibling();
						if (first != null) {
							DefaultMutableTreeNode first2 = first;
							first = first.getPreviousSibling();
							while (first != null) {
								first2 = first;
								first = first.getPreviousSibling();
							}
							first = first2;
						}

						// No previous sibling means the source is the first child, so the second
						// child becomes the target; this needs at least two parcels in the group.
						if (first == null) {
							first = dmt.getNextSibling();
						}

						ParcelModel targetTupel = (ParcelModel) first.getUserObject();

						createPopMenu(sourceTupel, targetTupel, dmt, first, e.getPoint());
					}
				}
			}
		}
	}

	/**
	 * Builds a one-entry popup whose delete action asks for confirmation, merges the source into
	 * the target, then removes the source node from the tree.
	 */
	private void createPopMenu(ParcelModel sourceTupel, ParcelModel targetTupel, DefaultMutableTreeNode sourceDtm,
			DefaultMutableTreeNode targetDtm, Point point) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.setLocation(point);

		popupMenu.add(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete")) {
					private static final long serialVersionUID = -1852003254583688118L;

					@Override
					public void actionPerformed(ActionEvent e) {
						int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(MultipleParcelEditorPane2.this),
								ModelEnviroment.getMessageResolver()
										.resolveMessage("messages.parcel.delete.question", sourceTupel.getImportKey()),
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (d == JOptionPane.YES_OPTION) {
							// The model merge finishes before any tree change, so the tree is
							// touched only after mergeParcel has returned.
							mergeParcel(sourceTupel, targetTupel);

							// Expanded paths are recorded before reload, because
							// DefaultTreeModel.reload collapses the reloaded subtree; they are
							// expanded again at the end.
							List<TreePath> treePaths = getExpandedTreePath();

							DefaultMutableTreeNode parent = (DefaultMutableTreeNode) sourceDtm.getParent();
							DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
							parent.remove(sourceDtm);
							model.reload(parent);

							// A group left with one parcel has nothing more to merge, so its head
							// node is removed from both the visible root and headNodes, which
							// keeps later filtering consistent.
							if (parent.getChildCount() == 1) {
								DefaultMutableTreeNode parent2 = (DefaultMutableTreeNode) parent.getParent();
								parent2.remove(parent);
								headNodes.remove(parent);
								model.reload(parent2);
							}

							for (TreePath treePath : treePaths) {
								tree.expandPath(treePath);
							}
						}
					}
				});

		// The event point is relative to the tree, so the tree's location is added before the menu
		// is shown on this panel.
		popupMenu.show(this, (int) (point.getX() + tree.getLocation().getX()),
				(int) (point.getY() + tree.getLocation().getY()));
	}

	/**
	 * Returns every expanded path below the root in depth-first order; the root's own path is not
	 * in the list.
	 */
	private List<TreePath> getExpandedTreePath() {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		List<TreePath> treePaths = new LinkedList<>();

		Stack<DefaultMutableTreeNode> stack = new Stack<>();
		stack.push(root);

		getExpandedTreePath(root, stack, treePaths);

		return treePaths;
	}

	/**
	 * stack holds the nodes from the root to the current child, and Stack iterates bottom to top,
	 * so the array is root-first as TreePath needs. Only expanded children are descended into. For
	 * root, then group 2 expanded, then a parcel expanded, the list gets [root, group 2] and then
	 * [root, group 2, parcel].
	 */
	private void getExpandedTreePath(DefaultMutableTreeNode parent, Stack<DefaultMutableTreeNode> stack,
			List<TreePath> treePaths) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);

			stack.push(child);

			Object[] object = new Object[stack.size()];
			int count = 0;
			for (DefaultMutableTreeNode node : stack) {
				object[count] = node;
				count++;
			}
			TreePath treePath = new TreePath(object);
			if (tree.isExpanded(treePath)) {
				treePaths.add(treePath);
				getExpandedTreePath(child, stack, treePaths);
			}

			// Popping after each child leaves the stack ending at parent again for the next
			// sibling.
			stack.pop();
		}
	}

	/**
	 * Moves everything attached to sourceParcel onto targetParcel, deletes whatever would
	 * duplicate the target, then deletes the source, all in one undo transaction. Objects are
	 * reassigned before the collected deletions run, and the source parcel is deleted last.
	 */
	private void mergeParcel(ParcelModel sourceParcel, ParcelModel targetParcel) {
		modelEnviroment.getUndoManager().startTransaction();

		// Löschen von zu löschenden AreaObjectParcelRels, die keine
		// FutureAreaObjectParcelRels sind
		Set<AreaLayerModel> layers = new HashSet<>();
		// Layers in which the target already has area objects; source relations on these layers
		// are queued for deletion, and the rest move to the target.
		for (AreaObjectParcelRelModel rel : targetParcel.iterableAreaObjectParcelRel()) {
			layers.add(rel.getAreaObject().getAreaLayer());
		}

		List<Model> toDeletes = new LinkedList<>();

		List<AreaObjectParcelRelModel> toSetTargetRels = new LinkedList<AreaObjectParcelRelModel>();
		List<ParcelAttributeValueModel> toSetTargetAttrs;

		for (AreaObjectParcelRelModel rel : sourceParcel.iterableAreaObjectParcelRel()) {
			AreaLayerModel areaLayer = rel.getAreaObject().getAreaLayer();
			if (layers.contains(areaLayer)) {
				toDeletes.add(rel);
			} else {
				toSetTargetRels.add(rel);
			}
		}

		for (AreaObjectParcelRelModel rel : toSetTargetRels) {
			// Area relations move right away, before the later steps collect more items to delete.
			rel.setParcel(targetParcel);
		}

		// Löschen von FutureAreaObjectParcelRels
		Map<FutureAreaObjectParcelRelSetModel, Collection<FutureAreaObjectParcelRelModel>> sourceFutureSets = new HashMap<FutureAreaObjectParcelRelSetModel, Collection<FutureAreaObjectParcelRelModel>>();
		for (FutureAreaObjectParcelRelModel futureRel : sourceParcel.iterableFutureAreaObjectParcelRel()) {
			FutureAreaObjectParcelRelSetModel futureSet = futureRel.getFutureAreaObjectParcelRelSet();
			Collection<FutureAreaObjectParcelRelModel> col = sourceFutureSets.get(futureSet);
			if (col == null) {
				col = new LinkedList<>();
				sourceFutureSets.put(futureSet, col);
			}
			col.add(futureRel);
		}
		// A source future relation is dropped when the target has one in the same future set, and
		// remove makes sure each set is handled once. Example: the source is in sets A and B and
		// the target in B, so B's source entries are deleted and A's move to the target.
		for (FutureAreaObjectParcelRelModel futureRel : targetParcel.iterableFutureAreaObjectParcelRel()) {
			FutureAreaObjectParcelRelSetModel futureSet = futureRel.getFutureAreaObjectParcelRelSet();
			Collection<FutureAreaObjectParcelRelModel> col = sourceFutureSets.remove(futureSet);
			if (col != null) {
				toDeletes.addAll(col);
			}
		}

		sourceFutureSets.values().stream().flatMap(c -> c.stream()).forEach(r -> r.setParcel(targetParcel));

		// Touren löschen (mit Tourparts und Stops)
		Collection<AreaStopModel> areaStops = modelEnviroment.getAllCaller().getTourCaller().fetchAreaStop(sourceParcel,
				null, null, null);
		// Every area tour with a stop on the source parcel is deleted whole: each part's stops,
		// then the part, and finally the tour, in that order in toDeletes.
		Set<AreaTourModel> tours = new HashSet<>();
		for (AreaStopModel stop : areaStops) {
			tours.add(stop.getAreaTourPart().getAreaTour());
		}
		for (AreaTourModel tour : tours) {
			for (AreaTourPartModel part : tour.iterableAreaTourParts()) {
				for (AreaStopModel stop : part.iterableAreaStops()) {
					toDeletes.add(stop);
				}
				toDeletes.add(part);
			}
			toDeletes.add(tour);
		}

		// Adressen verschieben
		Collection<ParcelModel> sourceParcelList = Collections.singletonList(sourceParcel);

		// Stops, area POI relations, customer location relations and letters are re-pointed from
		// source to target without any duplicate check.
		Collection<StopModel> stops = modelEnviroment.getAllCaller().getTourCaller()
				.fetchStopsByParcels(sourceParcelList);
		for (StopModel stop : stops) {
			stop.setParcel(targetParcel);
		}

		Collection<AreaPoiRelationModel> areaPois = modelEnviroment.getAllCaller().getAreaCaller()
				.fetchAreaPoiRelationsByParcels(sourceParcelList);
		areaPois.forEach(ap -> ap.setParcel(targetParcel));

		Collection<CustomerLocationRelationModel> customerRels = modelEnviroment.getAllCaller().getBaseCaller()
				.fetchCustomerLocationRelationsByParcel(sourceParcelList);
		customerRels.forEach(ap -> ap.setParcel(targetParcel));

		Collection<LetterModel> letters = modelEnviroment.getAllCaller().getLetterCaller().fetchLettersByParcels(sourceParcelList,
				null);
		letters.forEach(ap -> ap.setParcel(targetParcel));

		// ParcelAttributeValues
		Set<ParcelAttributeValueDescriptorModel> descriptors = new HashSet<>();
		// Attribute values are deduplicated by descriptor: a source value whose descriptor the
		// target already has is deleted, and the others move.
		for (ParcelAttributeValueModel attr : targetParcel.iterableParcelAttributeValues()) {
			descriptors.add(attr.getParcelAttributeValueDescriptor());
		}

		toSetTargetAttrs = new LinkedList<>();
		for (ParcelAttributeValueModel attr : sourceParcel.iterableParcelAttributeValues()) {
			if (descriptors.contains(attr.getParcelAttributeValueDescriptor())) {
				toDeletes.add(attr);
			} else {
				toSetTargetAttrs.add(attr);
			}
		}

		// ParcelHistorys
		TreeSet<Date> historyDates = new TreeSet<>();
		// Histories are deduplicated by creation date: a source history whose date the target
		// already has stays on the source, and the others move.
		HashSet<ParcelHistoryModel> historiesToChange = new HashSet<>();
		for (ParcelHistoryModel history : targetParcel.iterableHistorys()) {
			historyDates.add(history.getCreationDate());
		}
		for (ParcelHistoryModel history : sourceParcel.iterableHistorys()) {
			if (historyDates.contains(history.getCreationDate())) {
				continue;
			}
			historiesToChange.add(history);
		}

		// Anpassen und zum Schluss Löschen
		for (ParcelAttributeValueModel attr : toSetTargetAttrs) {
			attr.setParcel(targetParcel);
		}
		for (ParcelHistoryModel history : historiesToChange) {
			history.setParcel(targetParcel);
		}

		// Deletions run in the order they were collected: area relations, future relations, tour
		// stops, parts and tours, then attribute values.
		for (Model rel : toDeletes) {
			rel.delete();
		}

		// Alias merging is nested and compares by identity: districts are compared only if the
		// streets differ, and cities only if the districts differ, so two streets in one district
		// copy only street aliases.
		StreetModel sourceStreet = sourceParcel.getStreet();
		StreetModel targetStreet = targetParcel.getStreet();

		// Aliase übernehmen
		if (sourceStreet != targetStreet) {
			mergeStreetAlias(sourceStreet, targetStreet);

			PostcodeDistrictRelationModel sourcePostcodeDistrictRelation = sourceStreet
					.getPostcodeDistrictRelation();
			PostcodeDistrictRelationModel targetPostcodeDistrictRelation = targetStreet
					.getPostcodeDistrictRelation();

			DistrictModel sourceDistrict = sourcePostcodeDistrictRelation.getDistrict();
			DistrictModel targetDistrict = targetPostcodeDistrictRelation.getDistrict();

			if (sourceDistrict != targetDistrict) {
				mergeDistrictAlias(sourceDistrict, targetDistrict);

				CityModel sourceCity = sourceDistrict.getCity();
				CityModel targetCity = targetDistrict.getCity();

				if (sourceCity != targetCity) {
					mergeCityAlias(sourceCity, targetCity);
				}
			}
		}

		// The source is deleted last, and finishTransaction closes the undo step opened at the
		// start, with an empty name.
		sourceParcel.delete();
		modelEnviroment.getUndoManager().finishTransaction("");
	}

	/**
	 * Creates, for each source city alias whose name the target city lacks, a new alias of the
	 * target city with the same name and search value; names are compared exactly, and the source
	 * aliases are left as they are.
	 */
	private void mergeCityAlias(CityModel sourceCity, CityModel targetCity) {
		Set<String> setAlias = new HashSet<>();
		for (CityAliasModel alias : targetCity.iterableAlias()) {
			setAlias.add(alias.getName());
		}

		List<CityAliasModel> copy = new ArrayList<>(sourceCity.countAlias());
		for (CityAliasModel alias : sourceCity.iterableAlias()) {
			copy.add(alias);
		}

		for (CityAliasModel alias : copy) {
			if (!setAlias.contains(alias.getName())) {
				CityAliasModel cityAlias = new CityAliasModelImpl();
				cityAlias.setCity(targetCity);
				cityAlias.setName(alias.getName());
				cityAlias.setSearch(alias.getSearch());
			}
		}
	}

	/**
	 * Same rule as for city aliases, applied to district aliases: names the target district lacks
	 * are added to it with their search values.
	 */
	private void mergeDistrictAlias(DistrictModel sourceDistrict, DistrictModel targetDistrict) {
		Set<String> setAlias = new HashSet<>();
		for (DistrictAliasModel alias : targetDistrict.iterableAlias()) {
			setAlias.add(alias.getName());
		}

		List<DistrictAliasModel> copy = new ArrayList<>(sourceDistrict.countAlias());
		for (DistrictAliasModel alias : sourceDistrict.iterableAlias()) {
			copy.add(alias);
		}

		for (DistrictAliasModel alias : copy) {
			if (!setAlias.contains(alias.getName())) {
				DistrictAliasModel districtAlias = new DistrictAliasModelImpl();
				districtAlias.setDistrict(targetDistrict);
				districtAlias.setName(alias.getName());
				districtAlias.setSearch(alias.getSearch());
			}
		}
	}

	/**
	 * Same rule applied to street aliases: names the target street lacks are added to it, keeping
	 * each search value.
	 */
	private void mergeStreetAlias(StreetModel sourceStreet, StreetModel targetStreet) {
		Set<String> setAlias = new HashSet<>();
		for (StreetAliasModel alias : targetStreet.iterableAlias()) {
			setAlias.add(alias.getName());
		}

		List<StreetAliasModel> copy = new ArrayList<>(sourceStreet.countAlias());
		for (StreetAliasModel alias : sourceStreet.iterableAlias()) {
			copy.add(alias);
		}

		for (StreetAliasModel alias : copy) {
			if (!setAlias.contains(alias.getName())) {
				StreetAliasModel streetAlias = new StreetAliasModelImpl();
				streetAlias.setStreet(targetStreet);
				streetAlias.setName(alias.getName());
				streetAlias.setSearch(alias.getSearch());
			}
		}
	}
}
