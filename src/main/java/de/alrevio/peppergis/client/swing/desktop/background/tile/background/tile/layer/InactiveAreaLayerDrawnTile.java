/*
 * Desktop background tile that counts customers whose area layer is inactive, grouped by the
 * layer's display name. refreshInternal queries those customers, loads their layers in full,
 * builds a sorted name-to-ids map and stores it in the shared customers field. getNodes turns that
 * field into one line per layer name with its customer count. A click, allowed only while the map
 * is non-empty and the user has the customer module, gathers every stored id and opens them
 * through CustomerManagerAccess on a background worker.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.layer;

import de.alrevio.peppergis.client.customer.CustomerManagerAccess;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.backgroundtile.EmptyBackgroundTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.datatypes.Tupel;

public class InactiveAreaLayerDrawnTile extends DrawnLineValueTile<EmptyBackgroundTileParameter> {

	private static final long serialVersionUID = 438469745338059699L;

	/**
	 * Maps layer display name to the ids of customers using it, ordered by name; null until the
	 * first refresh completes.
	 */
	private SortedMap<String, Collection<Long>> customers;

	private DesktopClientApplication<? extends InternalFrame> application;

	public InactiveAreaLayerDrawnTile(DesktopClientApplication<? extends InternalFrame> application) {
		super(new PeppergisDesktopBackgroundTileKey<EmptyBackgroundTileParameter>(BackgroundTileType.INACTIVE_AREA_LAYER, new EmptyBackgroundTileParameter()), null,
				"messages.customer.customers", "messages.desktop.background.tile.customersWithInactiveLayers");
		this.application = application;
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {
		// Before any refresh the field is replaced by an empty map, so the tile shows no lines and
		// isClickable still returns false.
		if (customers == null) {
			customers = Collections.emptySortedMap();
		}

		List<Tupel<DrawnLineValueTile.LineText, DrawnLineValueTile.LineText>> result = new ArrayList<>(customers.size());

		// For example {"North"=[4, 9], "South"=[2]} yields the lines ("North", "2") and ("South",
		// "1").
		customers.forEach((s, c) -> result.add(new Tupel<DrawnLineValueTile.LineText, DrawnLineValueTile.LineText>(new LineText(s), new LineText(Integer.toString(c.size())))));

		return result;
	}

	@Override
	protected void mouseClicked() {
		if (isClickable()) {
			AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
					ModelEnviroment.getDesktopClientApplication()) {

				@Override
				protected Void doBackground() {
					// Ids from all name groups are merged into one set before the customers are
					// shown.
					Set<Long> customerIds = new HashSet<>();
					if (customers != null) {
						customers.values().stream().flatMap(c -> c.stream()).forEach(id -> customerIds.add(id));
					}

					// No customer window is opened when there are no ids.
					if (!customerIds.isEmpty()) {
						CustomerManagerAccess.showCustomers(application, customerIds);
					}

					return null;
				}

				// Nothing remains to do on completion, since showCustomers was already called in
				// the background step.
				@Override
				protected void doAfter(Void t) {
				}
			};
			sw.execute();
		}
	}

	@Override
	protected void refreshInternal() {
		// This local shadows the field; it holds customer models with an inactive layer as of the
		// current time.
		Collection<CustomerModel> customers = getModelEnviroment().getAllCaller().getCustomerSearchCaller().getCustomersWithInactiveLayer(new Date());
		// Layers are fully loaded here because their display names are read while grouping below.
		Collection<AreaLayerModel> layers = customers.stream().map(c -> c.getAreaLayer()).collect(Collectors.toList());
		ModelUtil.loadModelsFull(layers, getModelEnviroment());

		// Layers that share a display name are merged into one line.
		SortedMap<String, Collection<Long>> map = new TreeMap<>();
		customers.forEach(c -> {
			String layerName = c.getAreaLayer().getDisplayname();

			// The first customer seen for a name creates its list; later ones append their id in
			// iteration order.
			Collection<Long> col = map.get(layerName);
			if (col == null) {
				col = new LinkedList<>();
				map.put(layerName, col);
			}
			col.add(c.getId());
		});

		// The field is assigned only once the map is fully built.
		this.customers = map;

		// With names and ids copied into the map, the loaded layer and customer models are evicted
		// from the model cache.
		getModelEnviroment().getModelCache().evictModels(layers);
		getModelEnviroment().getModelCache().evictModels(customers);
	}

	@Override
	protected int getRefreshIntervalInSeconds() {
		// The tile refreshes every 300 seconds, that is five minutes.
		return 300;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.CUSTOMER;
	}

	@Override
	protected boolean isClickable() {
		// Requires both the customer module and at least one grouped layer name.
		return ModelEnviroment.getUserInformation().hasModule(PeppergisModule.CUSTOMER, false) && customers != null && !customers.isEmpty();
	}
}
