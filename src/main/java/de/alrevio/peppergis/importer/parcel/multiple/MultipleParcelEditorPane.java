/*
 * Shows pairs of parcels that the street-net caller reports as duplicate-address parcels, in a
 * table beside a map navigator. Selecting a row marks the pair's first parcel with a green point
 * and its second with a red one, then centers the map on both. processChanges reads a pair of
 * boolean flags for each row from the table model. When exactly one flag is set, it merges the
 * unflagged parcel into the flagged one, moving or deleting its locations, area-object relations,
 * stops and attribute values before deleting it. The model's multiples list and bools list must
 * stay aligned row for row.
 */
package de.alrevio.peppergis.importer.parcel.multiple;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.AreaTourPartModel;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class MultipleParcelEditorPane extends JPanel
{

	private static final long serialVersionUID = 3616543929600382365L;

	/**
	 * Its model is a MultipleParcelTableModel, and both the selection listener and processChanges
	 * cast it back to that type.
	 */
	private JTable multipleTable;

	private ModelEnviroment modelEnviroment;

	private NavigatorPanel navigatorPanel;

	/**
	 * Marker for the first parcel of the selected row.
	 */
	private DefaultSimplePointRenderer simplePointRenderer1;

	/**
	 * Marker for the second parcel of the selected row.
	 */
	private DefaultSimplePointRenderer simplePointRenderer2;

	/**
	 * The parcel pairs are fetched only here, so data stored later is not shown until a new pane
	 * is built.
	 */
	public MultipleParcelEditorPane(ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		List<Tupel<ParcelModel, ParcelModel>> multiples = this.modelEnviroment.getAllCaller().getStreetNetCaller()
				.fetchDoubleAddressParcels();
		buildLayout(multiples);

	}

	private void buildLayout(List<Tupel<ParcelModel, ParcelModel>> multiples)
	{
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		this.multipleTable = new JTable(new MultipleParcelTableModel(multiples));
		this.multipleTable.getSelectionModel().addListSelectionListener(new TableSelectionListener());

		this.multipleTable.getTableHeader().setReorderingAllowed(false);
		TableColumnModel columnModel = this.multipleTable.getColumnModel();
		// These widths assume the table model exposes at least 15 columns; getColumn throws for a
		// missing index.
		columnModel.getColumn(0).setPreferredWidth(150);
		columnModel.getColumn(1).setPreferredWidth(150);
		columnModel.getColumn(2).setPreferredWidth(40);
		columnModel.getColumn(3).setPreferredWidth(100);
		columnModel.getColumn(4).setPreferredWidth(200);
		columnModel.getColumn(5).setPreferredWidth(200);
		columnModel.getColumn(6).setPreferredWidth(200);
		columnModel.getColumn(7).setPreferredWidth(20);
		columnModel.getColumn(8).setPreferredWidth(20);
		columnModel.getColumn(9).setPreferredWidth(150);
		columnModel.getColumn(10).setPreferredWidth(150);
		columnModel.getColumn(11).setPreferredWidth(150);
		columnModel.getColumn(12).setPreferredWidth(150);
		columnModel.getColumn(13).setPreferredWidth(80);
		columnModel.getColumn(14).setPreferredWidth(80);
		
		setPreferredSize(new Dimension(1200, 800));

		split.setLeftComponent(new JScrollPane(this.multipleTable));
		ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(
				ModelEnviroment.getProperties());
		this.navigatorPanel = new NavigatorPanel(
				getStartCoordinate(),
				OpenStreetmapViewFactory.INSTANCE, ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.panning"), this);
		this.navigatorPanel.addRenderer(osmNavigatorRenderer);
		MapScaleRenderer renderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.common.mapScale"));
		renderer.setNavigatorPanel(this.navigatorPanel);
		this.navigatorPanel.addRenderer(renderer);
		ZoomingRenderer zoomingRenderer = new ZoomingRenderer(this.navigatorPanel);
		zoomingRenderer.setNavigatorPanel(this.navigatorPanel);
		this.navigatorPanel.addRenderer(zoomingRenderer);
		this.navigatorPanel.addPreferredMouseManipulatorForClick(zoomingRenderer);
		// Only when performWheelZoom returns true does the default wheel handling run and the
		// transform get recalculated; a rejected wheel event leaves the view unchanged.
		DefaultMouseManipulator mouseManipulator = new DefaultMouseManipulator()
		{
			@Override
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				if (NavigatorPanningAction.performWheelZoom(e, MultipleParcelEditorPane.this.navigatorPanel))
				{
					super.mouseWheelMoved(e);
					MultipleParcelEditorPane.this.navigatorPanel.forceCalcTransform();
				}
			}

		};
		this.navigatorPanel.setMouseManipulator(mouseManipulator);
		
		this.simplePointRenderer1 = new DefaultSimplePointRenderer(Color.GREEN);
		this.navigatorPanel.addRenderer(this.simplePointRenderer1);
		
		this.simplePointRenderer2 = new DefaultSimplePointRenderer(Color.RED);
		this.navigatorPanel.addRenderer(this.simplePointRenderer2);
		

		split.setRightComponent(this.navigatorPanel);
		
		add(split, BorderLayout.CENTER);
		
		// A proportional divider location has no effect until the split pane is realized on
		// screen, so it is deferred to the event queue until after layout.
		SwingUtilities.invokeLater(new Runnable()
		{
			
			@Override
			public void run()
			{
				split.setDividerLocation(0.7);
				
			}
		});
	}

	/**
	 * The property is split by StringUtil.parseTokens: the first element names the
	 * CoordinateFactory and the first two tokens of the second element are parsed as x and y. A
	 * null property, an unknown factory, a bad number or too few tokens all throw or skip into the
	 * fixed Mercator fallback below.
	 */
	protected Coordinate getStartCoordinate()
	{
		String startString = ModelEnviroment.getProperties().getProperty("navigator.startCoordinate");
		Coordinate startCoordinate = null;
		if (startString != null)
		{
			try
			{
				Tupel<String, String[]> tupel = StringUtil.parseTokens(startString);
				CoordinateFactory factory = CoordinateFactory.getInstance(tupel.getElement1());
				startCoordinate = factory.createCoordinate(Double.valueOf(tupel.getElement2()[0]),
						Double.valueOf(tupel.getElement2()[1]));
			}
			catch (Exception e)
			{
			}
		}
		if (startCoordinate == null)
		{
			startCoordinate = MercatorFactory.INSTANCE.createCoordinate(1293576, 6116444);
		}
		return startCoordinate;
	}

	/**
	 * Rows with both flags or neither flag set are left alone. The two iterators advance in
	 * lockstep, so bIter.next() throws NoSuchElementException if bools is shorter than multiples.
	 */
	public void processChanges()
	{
		MultipleParcelTableModel model = (MultipleParcelTableModel) this.multipleTable.getModel();
		List<Tupel<Boolean, Boolean>> bools = model.getBools();
		List<Tupel<ParcelModel, ParcelModel>> multiples = model.getMultiples();

		Iterator<Tupel<ParcelModel, ParcelModel>> mIter = multiples.iterator();
		Iterator<Tupel<Boolean, Boolean>> bIter = bools.iterator();
		while (mIter.hasNext())
		{
			Tupel<ParcelModel, ParcelModel> m = mIter.next();
			Tupel<Boolean, Boolean> b = bIter.next();
			// For example, flags (true, false) keep parcel 1 and merge parcel 2 into it; (false,
			// true) does the reverse.
			if (b.getElement1() && !b.getElement2())
			{
				mergeParcel(m.getElement2(), m.getElement1());
			}
			else if (b.getElement2() && !b.getElement1())
			{
				mergeParcel(m.getElement1(), m.getElement2());
			}
		}

	}

	/**
	 * Dependents of sourceParcel are either moved to targetParcel or queued in toDeletes, and the
	 * source parcel itself is deleted last.
	 */
	private void mergeParcel(ParcelModel sourceParcel, ParcelModel targetParcel)
	{
		Collection<LocationModel> locations = this.modelEnviroment.getAllCaller().getBaseCaller()
				.getLocationsForParcel(sourceParcel);
		// Every location of the source parcel is repointed, with no duplicate check.
		for (LocationModel locationModel : locations)
		{
			locationModel.setParcel(targetParcel);
		}
		// Nimm vorhandene objekte layer
		Set<AreaLayerModel> layers = new HashSet<AreaLayerModel>();
		for (AreaObjectParcelRelModel rel : targetParcel.iterableAreaObjectParcelRel())
		{
			layers.add(rel.getAreaObject().getAreaLayer());
		}
		List<Model> toDeletes = new LinkedList<Model>();
		List<AreaObjectParcelRelModel> toSetTargetRels = new LinkedList<AreaObjectParcelRelModel>();
		// Löche relation bei doppelten layern
		// setzte Parcel bei neuen layern
		for (AreaObjectParcelRelModel rel : sourceParcel.iterableAreaObjectParcelRel())
		{
			AreaLayerModel areaLayer = rel.getAreaObject().getAreaLayer();
			// If the target already has an area object on this layer, the source relation is
			// dropped and the target keeps its own.
			if (layers.contains(areaLayer))
			{
				toDeletes.add(rel);
			}
			else
			{
				toSetTargetRels.add(rel);
			}
		}

		// Moves happen after the scan so that setParcel is not called while the source's relations
		// are being iterated.
		for (AreaObjectParcelRelModel rel : toSetTargetRels)
		{
			rel.setParcel(targetParcel);
		}
		// Stops: Nimm vorhandene Touren
		Collection<AreaStopModel> stops = this.modelEnviroment.getAllCaller().getTourCaller()
				.fetchAreaStop(sourceParcel, null, null, null);
		Set<AreaTourModel> tours = new HashSet<AreaTourModel>();

		for (AreaStopModel stop : stops)
		{
			tours.add(stop.getAreaTourPart().getAreaTour());
		}
		// lösche Stops und alle touren (paare...)
		for (AreaTourModel tour : tours)
		{
			for (AreaTourPartModel part : tour.iterableAreaTourParts())
			{
				for (AreaStopModel stop : part.iterableAreaStops())
				{
					toDeletes.add(stop);
				}
				toDeletes.add(part);
			}
			toDeletes.add(tour);
		}

		// parcel attribute values: Nimm alle NUR vorhandene attributBezeichnung
		Set<ParcelAttributeValueDescriptorModel> descriptors = new HashSet<ParcelAttributeValueDescriptorModel>();
		for (ParcelAttributeValueModel attr : targetParcel.iterableParcelAttributeValues())
		{
			descriptors.add(attr.getParcelAttributeValueDescriptor());
		}
		List<ParcelAttributeValueModel> toSetTargetAttrs = new LinkedList<ParcelAttributeValueModel>();
		// Lösche ParcelAtributeValue falls descriptor dop
		// setze Parcel sonst
		for (ParcelAttributeValueModel attr : sourceParcel.iterableParcelAttributeValues())
		{
			if (descriptors.contains(attr.getParcelAttributeValueDescriptor()))
			{
				toDeletes.add(attr);
			}
			else
			{
				toSetTargetAttrs.add(attr);
			}
		}
		for (ParcelAttributeValueModel attr : toSetTargetAttrs)
		{
			attr.setParcel(targetParcel);
		}

		// delete all
		for (Model rel : toDeletes)
		{
			rel.delete();
		}
		sourceParcel.delete();

	}

	/**
	 * Runs on every selection event, including those fired while a selection is still adjusting.
	 */
	private class TableSelectionListener implements ListSelectionListener
	{

		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			int row = MultipleParcelEditorPane.this.multipleTable.getSelectedRow();
			// getSelectedRow is the view index and is used directly as a model index; this holds
			// because the table is neither sorted nor filtered here.
			if (row >= 0)
			{
				MultipleParcelTableModel model = (MultipleParcelTableModel) MultipleParcelEditorPane.this.multipleTable
						.getModel();
				Tupel<ParcelModel, ParcelModel> quad = model.getMultiples().get(row);
				ParcelModel parcel1 = quad.getElement1();
				ImmutablePoint geom1 = parcel1.getGeom();
				simplePointRenderer1.setPoint(geom1);
				ParcelModel parcel2 = quad.getElement2();
				ImmutablePoint geom2 = parcel2.getGeom();
				simplePointRenderer2.setPoint(geom2);

				navigatorPanel.center(Arrays.asList(geom1.getCoordinate(),geom2.getCoordinate()), 5);
				// After centering, getUpp is held at no less than 1.
				double upp = navigatorPanel.getUpp();
				if(upp<1.0) {
					navigatorPanel.setUpp(1);
				}
				navigatorPanel.repaint(10);
				

			}

			else
			{
				
				// With no row selected, both markers are cleared and the map keeps its current
				// view.
				simplePointRenderer1.setPoint( null);
				simplePointRenderer2.setPoint(null);
				navigatorPanel.repaint(10);
			}
		}

	}
}
