/*
 * Caches deliverer data during staff checks so that it is fetched in as few server calls as
 * possible. The two load methods fetch attributes in bulk and merge them under the deliverer
 * models. getCountry reads those attributes and falls back to the model itself when none were
 * loaded. Documents, type setups and the two server flags are fetched lazily on first use and then
 * reused for the life of the instance. Both maps are HashMaps keyed by model objects, so lookups
 * depend on how T implements equals and hashCode.
 */
package de.alrevio.peppergis.client.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.dto.attribute.AttributeDto;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StaffCheckContext< T extends CommonDelivererModel> {
	
	private ModelEnviroment modelEnviroment;
	/**
	 * Keyed by deliverer model, then by attribute descriptor key; only the load methods fill it.
	 */
	private Map<T, Map<String, Collection<AttributeDto>>> attributes = new HashMap<>();
	/**
	 * Holds only documents fetched from the server; models whose documents are already initialized
	 * are never stored here.
	 */
	private Map<T, Collection<DelivererDocumentForCheck>> documents = new HashMap<>();
	private List<DelivererDocumentTypeSetupModel> setups;
	/**
	 * Boxed so that null means the server has not been asked yet; the first query fills the field.
	 */
	private Boolean checkParentalConsent;
	private Boolean checkCountry;
	
	public StaffCheckContext(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
	}
	
	/**
	 * mapify keys the models by Long id, the server returns attributes for those ids, and the
	 * unchecked cast lets the shared merge store the result under T keys.
	 */
	@SuppressWarnings("unchecked")
	public void loadDelivererAttributes(Collection<DelivererModel> deliverers,Collection<String> descriptorKeys) {
		Map<Long, DelivererModel> dIds = ModelUtil.mapify(deliverers);
		Map<Long, Map<String, Collection<AttributeDto>>> m = modelEnviroment.getAllCaller().getStaffCaller().fetchDelivererAttributes(dIds.keySet(), descriptorKeys);
		addAttributes((Map<Long, T>) dIds, m);
	}
	
	@SuppressWarnings("unchecked")
	public void loadAreaDelivererAttributes(Collection<AreaDelivererModel> deliverers,Collection<String> descriptorKeys) {
		Map<Long, AreaDelivererModel> dIds = ModelUtil.mapify(deliverers);
		Map<Long, Map<String, Collection<AttributeDto>>> m = modelEnviroment.getAllCaller().getStaffCaller().fetchAreaDelivererAttributes(dIds.keySet(), descriptorKeys);
		addAttributes((Map<Long, T>) dIds, m);
	}
	
	/**
	 * Each returned id is turned back into its model. An id missing from dIds becomes a null key,
	 * which HashMap accepts. A later load replaces the entries for any descriptor key it returns
	 * again and keeps the others.
	 */
	private void addAttributes(Map<Long, T> dIds,Map<Long, Map<String, Collection<AttributeDto>>> m) {
		m.forEach((k, v) -> {
			T key = dIds.get(k);
			Map<String, Collection<AttributeDto>> tMap = attributes.get(key);
			if (tMap == null) {
				attributes.put(key, tMap = new HashMap<>());
			}
			tMap.putAll(v);
		});
	}
	
	/**
	 * Returns null when the country check is off. Without a loaded "LPSTAA" collection it falls
	 * back to DelivererModelUtil. Otherwise it takes the attribute valid at the date, parses its
	 * String value as an Integer and looks that up in EU_SOCIAL_MAP. A missing or non-String value
	 * gives null, and an unparsable number is logged to stderr and also gives null.
	 */
	public Country getCountry(T t, Date date) {
		if (!isCheckCountry()) {
			return null;
		}
		Map<String, Collection<AttributeDto>> m = attributes.get(t);
		Collection<AttributeDto> as = m == null ? null : m.get("LPSTAA");
		Country result = null;
		if (as == null) {
			result = DelivererModelUtil.getCountry(t, date);
		} else {
			AttributeDto a = AttributeDto.getCurrentAttribute(as, date);
			try {
				result = a != null && a.getValue() instanceof String ? CountryUtil.EU_SOCIAL_MAP.get(Integer.valueOf((String) a.getValue())) : null;
			} catch(Exception ex) {
				System.err.println("get country failed - " + t.getDelivererNumber() + " - " + a.getValue());
			}
		}
		return result;
	}
	
	/**
	 * Wraps the model in a one-element set so that it shares the caching and batching of
	 * getDocuments.
	 */
	public Collection<DelivererDocumentForCheck> getStaffDocuments(T t) {
		Map<T, Collection<DelivererDocumentForCheck>> m = getDocuments(CollectionUtil.buildHashSet(t));
		return m.get(t);
	}
	
	/**
	 * distinct ensures each model is handled once. Initialized documents are transformed again on
	 * every call and are not cached. Cached entries are reused, and all remaining models are
	 * fetched in one server call whose result list is paired with toFetch by position, so it must
	 * match that order and be at least as long. The same copied list is both returned and cached.
	 */
	public Map<T, Collection<DelivererDocumentForCheck>> getDocuments(Collection<T> ts) {
		Map<T, Collection<DelivererDocumentForCheck>> result = new HashMap<>();
		List<T> toFetch = new ArrayList<>();
		ts.stream().distinct().forEach(t -> {
			if (t.isDocumentsInitialized()) {
				result.put(t, DelivererModelUtil.transformDocumentsToCheckDocuments(t.iterableDocuments()));
			} else {
				Collection<DelivererDocumentForCheck> checks = documents.get(t);
				if (checks == null) {
					toFetch.add(t);
				} else {
					result.put(t, checks);
				}
			}
		});
		if (!toFetch.isEmpty()) {
			List<Collection<DelivererDocumentForCheck>> list = modelEnviroment.getAllCaller().getStaffCaller().getDocumentsForCheck(toFetch);
			Iterator<Collection<DelivererDocumentForCheck>> iter = list.iterator();
			toFetch.forEach(d -> {
				Collection<DelivererDocumentForCheck> col = iter.next();
				ArrayList<DelivererDocumentForCheck> colList = new ArrayList<>(col);
				result.put(d, colList);
				documents.put(d, colList);
			});
		}
		return result;
	}
	
	/**
	 * A null answer from the server is not cached, so the next call asks again.
	 */
	public List<DelivererDocumentTypeSetupModel> getSetups() {
		if (setups == null) {
			setups = modelEnviroment.getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();
		}
		return setups;
	}
	
	public boolean isCheckParentalConsent() {
		if (checkParentalConsent == null) {
			checkParentalConsent = modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive();
		}
		return checkParentalConsent;
	}
	
	public boolean isCheckCountry() {
		if (checkCountry == null) {
			checkCountry = modelEnviroment.getModelEnviromentServerValues().isStaffCheckCountry();
		}
		return checkCountry;
	}
	
}
