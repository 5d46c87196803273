/*
 * Map renderer for letter markers in the data manager. Marked letters are kept in a TreeSet sorted
 * by street name, and each marker is labelled with its 1-based position in that set, or left blank
 * when the letter is not marked. Layer filtering applies only while a layer is set. In paintFirst,
 * the junction module draws segment connectors for each object when it is active. In
 * paintOnToAfterMarkDrawn, pins are drawn through DataManagerRendererUtil for the letters selected
 * in the legend.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.util.StreetNameComparator;
import de.alrevio.peppergis.client.util.model.letter.LetterLocationObject;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class DataManagerLetterRenderer extends LetterFilterableMarkerRenderer {

	public DataManagerLetterRenderer(
			String text,
			String title,
			AbstractMapEditorPanel navigatorPanel,
			Double maxUpp,
			GeoObjectBucketsModel<LetterLocationObject, ImmutablePoint> bucketsModel,
			AreaLayerModel layer,
			DataManagerJunctionRenderModule junctionRenderer,
			final ModelEnviroment modelEnviroment) {

		super(text, title, navigatorPanel, maxUpp, bucketsModel, layer,
				modelEnviroment, DateProvider.NOW_DATE_PROVIDER);
		// The TreeSet orders letters through the comparator and treats letters that compare equal
		// as one element. getListIndex casts getMarkedObjects back to TreeSet, so the marked
		// collection must stay a TreeSet.
		initializeMarkedObjects(new TreeSet<LetterLocationObject>(
				new StreetNameComparator<LetterLocationObject, LetterModel>(
						null, false, false) {
					@Override
					protected LetterModel getM(LetterLocationObject s) {
						return s.getModel();
					}
				}));
		// Must be non-null, because paintFirst calls it without a check.
		this.junctionRenderer = junctionRenderer;
		// Links the point renderer back to this renderer. DefaultPointRenderer reads the marked
		// set through its renderer field to number the markers.
		setPointRenderer(new DefaultPointRenderer(modelEnviroment));
		((DefaultPointRenderer) getPointRenderer()).setLetterRenderer(this);
	}

	@Override
	protected Collection<LetterModel> createLetterCollection(
			Collection<LetterLocationObject> markedObjects) {
		// Returns an empty list sized for every marked object; no letters are copied into it here.
		return new ArrayList<LetterModel>(markedObjects.size());
	}

	@Override
	public Collection<LetterLocationObject> getMarkedObjects() {
		return markedObjects;
	}

	@Override
	protected boolean isProperLayer(LetterLocationObject sub) {
		// Without a layer every letter passes, so setLayer(null) turns layer filtering off.
		if (layer == null)
			return true;
		return super.isProperLayer(sub);
	}

	/**
	 * Returns the stored collection itself, not a copy.
	 */
	public Collection<LetterModel> getSelectedLettersInLegend() {
		return selectedLettersInLegend;
	}

	public void setSelectedLettersInLegend(
			Collection<LetterModel> selectedLettersInLegend) {
		// Stores the caller's reference. clearSelectedLettersInLegend therefore empties the
		// caller's collection in place.
		this.selectedLettersInLegend = selectedLettersInLegend;
	}

	public void clearSelectedLettersInLegend() {
		if (selectedLettersInLegend != null) {
			selectedLettersInLegend.clear();
		}
	}

	public void setLayer(AreaLayerModel layer) {
		this.layer = layer;
	}

	/*
	 * All objects are drawn.
	 */
	@Override
	protected boolean isToDrawObject(LetterLocationObject s) {
		return true;
	}

	@Override
	protected void paintFirst(Collection<LetterLocationObject> objects,
			double upp, Graphics2D g2d) {
		super.paintFirst(objects, upp, g2d);
		// Junction lines are drawn only when at least one vehicle type is selected, once per
		// object's letter model.
		if (junctionRenderer.isActive()) {
			for (LetterLocationObject letterLocationObject : objects) {
				junctionRenderer.render(g2d, upp,
						letterLocationObject.getModel());
			}
		}
	}

	@Override
	protected void paintOnToAfterMarkDrawn(
			Collection<LetterLocationObject> objects, double upp, Graphics2D g2da) {
		super.paintOnToAfterMarkDrawn(objects, upp, g2da);
		// Pins are drawn for the legend selection, which may still be null if it was never set.
		// Each pin's position comes from the extractor below.
		DataManagerRendererUtil.drawPin(objects, upp, g2da,
				selectedLettersInLegend, getAreaPointRenderer(),
				getNavigatorPanel().getCoordinateFactory(),
				new GeomExtractor<LetterLocationObject, ImmutablePoint>() {
					@Override
					public ImmutablePoint getGeom(
							LetterLocationObject locationObject) {

						// The wrapper is created with a null date, unlike the junction module,
						// which passes the current date.
						LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
								.createLocationWrapper(
										locationObject.getModel(), null, false,
										false);
						return locationWrapper.getGeoLocation();

					}
				}, getModelEnviroment());
	}

	private static class DefaultPointRenderer extends
			LetterFilterableMarkerRenderer.DummyPointRenderer {

		public DefaultPointRenderer(ModelEnviroment modelEnviroment) {
			super(modelEnviroment);
		}

		@Override
		protected RendererNode createRendererNode(
				LetterLocationObject letterLocationObject,
				ImmutablePoint immutablePoint, double upp, Color markerColor) {
			Integer listIndex = getListIndex(letterLocationObject);
			// The int index is boxed into an Integer here. An index of -1 means the letter is
			// unmarked and gets an empty label.
			if (listIndex.intValue() > -1) {
				return new RendererNode(listIndex.toString(),
						immutablePoint.getCoordinate(),
						getFrameColor(letterLocationObject.getModel()),
						markerColor, upp);
			} else {
				return new RendererNode("", immutablePoint.getCoordinate(),
						getFrameColor(letterLocationObject.getModel()),
						markerColor, upp);
			}
		}

		private int getListIndex(LetterLocationObject subscriptionLocationObject) {
			@SuppressWarnings("unchecked")
			TreeSet<LetterLocationObject> treeSet = (TreeSet<LetterLocationObject>) renderer
					.getMarkedObjects();
			// The inclusive headSet size gives a 1-based rank. For a marked set [A, B, C], B
			// yields headSet {A, B}, so its label is "2".
			return treeSet.contains(subscriptionLocationObject) ? treeSet
					.headSet(subscriptionLocationObject, true).size() : -1;
		}
	}

	private static final long serialVersionUID = -7949809665389846924L;

	/**
	 * Null until set. clearSelectedLettersInLegend tolerates null, and the value is passed to
	 * drawPin unchanged.
	 */
	private Collection<LetterModel> selectedLettersInLegend;

	private DataManagerJunctionRenderModule junctionRenderer;
}
