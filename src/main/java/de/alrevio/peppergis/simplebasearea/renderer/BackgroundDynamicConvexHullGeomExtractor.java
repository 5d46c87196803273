/*
 * Convex hull extractor that fetches hulls and parcels for uncached areas through an asynchronous
 * dialog, then maps the returned DTOs back to models via the model cache. While a fetch is
 * running, or after close, geometry queries return null or an empty map. prepare defers the
 * parent's preparation to the Swing event thread, and getGeomInHolder refills the shared polygon
 * cache on a miss.
 */
package de.alrevio.peppergis.simplebasearea.renderer;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.common.MapDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Tupel;

public class BackgroundDynamicConvexHullGeomExtractor extends
		DynamicConvexHullGeomExtractor {

	private Component parent;

	/**
	 * fetching is raised by prepare when there is uncached work and cleared when fetchAsynchron
	 * ends, whether it succeeds or fails; closed is one-way and is only set by close.
	 */
	private boolean fetching = false;
	private boolean closed = false;
	private ModelEnviroment modelEnviroment;

	public BackgroundDynamicConvexHullGeomExtractor(
			BaseLayerEditorPanelTemporaryAreaObjectParcelRelationManager remover,
			ModelEnviroment modelEnviroment, boolean reduceOverlapings,
			Component parent) {
		// Casting to the general manager type makes the call resolve to the other constructor
		// instead of this one.
		this((TemporaryAreaObjectParcelRelationManager) remover,
				modelEnviroment, reduceOverlapings, parent);
	}

	public BackgroundDynamicConvexHullGeomExtractor(
			TemporaryAreaObjectParcelRelationManager remover,
			ModelEnviroment modelEnviroment, boolean reduceOverlappings,
			Component parent) {
		// The overlap flag goes to the superclass, and fetchAsynchron reads it back through
		// isReduceOverlappings.
		super(remover, reduceOverlappings, false);
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	protected Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> getPolygonMap(
			Collection<AreaObjectModel> areas, Date date) {
		// An empty request returns an immutable empty map without opening any dialog.
		if (areas.isEmpty()) {
			return Collections.emptyMap();
		}
		return fetchAsynchron(areas, date);
	}

	@Override
	protected PolygonHolder getGeomInHolder(AreaObjectModel object) {
		PolygonHolder holder = getPolygonCache().get(object);
		if (holder == null || holder.getPolygonHolder() == null) {
			Tupel<ImmutablePolygonKind, Collection<ParcelModel>> polygon = getConvexHull(object);
			holder = new PolygonHolder(polygon.getElement1(), polygon
					.getElement2());
			getPolygonCache().put(object, holder);
		}
		return holder;
	}

	@Override
	public ImmutablePolygonKind getGeom(AreaObjectModel object) {
		// Returns null while fetching or after close, whatever the cache holds.
		return (fetching || closed) ? null : super.getGeom(object);
	}

	@Override
	public Map<AreaObjectModel, ImmutablePolygonKind> getGeoms(
			Collection<AreaObjectModel> models) {
		return (fetching || closed) ? Collections.emptyMap() : super
				.getGeoms(models);
	}

	@Override
	protected void prepare(final Set<AreaObjectModel> uncached,
			final Collection<AreaObjectModel> models) {
		// fetching is raised at once, so getGeom and getGeoms return nothing from this call on.
		// The parent's prepare runs later on the Swing event thread, so this method returns
		// immediately; once closed, nothing is scheduled.
		if (uncached != null && !uncached.isEmpty()) {
			fetching = true;
		}
		if (!closed) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					BackgroundDynamicConvexHullGeomExtractor.super.prepare(
							uncached, models);
				}
			});
		}
	}

	private Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> fetchAsynchron(
			final Collection<AreaObjectModel> areas, final Date date) {

		String message = ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.distributionOrder.loadAreas");
		final AbstractAsynchronousDialog<MapDto<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>>> dialog = new AbstractAsynchronousDialog<MapDto<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>>>(
				SwingUtils.findWindowParent(parent), message, message, 0,
				modelEnviroment) {

			private static final long serialVersionUID = 2311406398378632216L;

			// getAsynchronousDto fetches the result for a token, while startAsynchronous submits
			// the areas, the date and the overlap flag and returns a String.
			@Override
			protected AsynchronousDto<MapDto<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>>> getAsynchronousDto(
					String token) {
				return getModelEnviroment().getAllCaller()
						.getAsynchronousCaller()
						.getCalculateConvexHullsAndParcelsResult(token);
			}

			@Override
			protected String startAsynchronous() {
				return getModelEnviroment()
						.getAllCaller()
						.getAsynchronousCaller()
						.calculateConvexHullsAndParcels(areas, date,
								isReduceOverlappings());
			}
		};

		try {
			Tupel<MapDto<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>>, Boolean> tupel = dialog
					.run();

			// Each DTO key and parcel is resolved through the model cache. A null polygon or null
			// parcel collection stays null, and parcels are collected into a set, which drops
			// duplicates.
			Map<AreaObjectModel, Tupel<ImmutablePolygonKind, Collection<ParcelModel>>> result = new HashMap<>();
			tupel.getElement1()
					.getMap()
					.forEach(
							(a, t) -> {
								AreaObjectModel area = (AreaObjectModel) modelEnviroment
										.getModelCache().getModel(a);
								ImmutablePolygonKindDto p = t.getElement1();
								ImmutablePolygonKind polygon = (p == null) ? null
										: p.getGeoObject();
								Collection<ParcelDto> parcelDtos = t
										.getElement2();
								Collection<ParcelModel> parcels = (parcelDtos == null) ? null
										: parcelDtos
												.stream()
												.map(d -> (ParcelModel) modelEnviroment
														.getModelCache()
														.getModel(d))
												.collect(Collectors.toSet());
								result.put(area, new Tupel<>(polygon, parcels));

							});
			// fetching is cleared here and again in finally, so an exception from run or from the
			// mapping also re-enables queries; any such exception is rethrown unchecked.
			fetching = false;
			return result;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			fetching = false;
		}
	}

	/**
	 * Closing is permanent: afterwards getGeom returns null, getGeoms returns an empty map, and
	 * prepare schedules nothing.
	 */
	public void close() {
		closed = true;
	}

}
