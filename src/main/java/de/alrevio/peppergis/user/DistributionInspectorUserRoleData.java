/*
 * Holds a set of branch ids and a set of layer ids plus two flags for all branches and all layers,
 * and converts them to and from a JSON string. read parses the keys branchIds, layerIds,
 * allBranches and allLayers, and write emits the same keys, so its output can be read back. equals
 * compares the id sets by membership and hashCode sorts them first, so neither depends on set
 * iteration order.
 */
package de.alrevio.peppergis.user;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONWriter;
import org.ralsarix.util.StringUtil;

public class DistributionInspectorUserRoleData implements UserRoleData {
	private static final long serialVersionUID = 5271677263346659226L;

	private Set<Long> branchIds;

	private Set<Long> layerIds;
	
	private boolean allBranches;

	private boolean allLayers;

	/**
	 * With no stored set this returns a fresh empty set that is not kept, so adding to it changes
	 * nothing; use setBranchIds.
	 */
	public Set<Long> getBranchIds() {
		return branchIds == null ? new HashSet<>() : branchIds;
	}

	public void setBranchIds(Set<Long> branchIds) {
		this.branchIds = branchIds;
	}
	
	/**
	 * Unlike getBranchIds this can return null, for example after reading JSON without a layerIds
	 * key.
	 */
	public Set<Long> getLayerIds() {
		return layerIds;
	}

	public void setLayerIds(Set<Long> layerIds) {
		this.layerIds = layerIds;
	}
	
	public boolean isAllBranches() {
		return allBranches;
	}

	public void setAllBranches(boolean allBranches) {
		this.allBranches = allBranches;
	}

	public boolean isAllLayers() {
		return allLayers;
	}

	public void setAllLayers(boolean allLayers) {
		this.allLayers = allLayers;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DistributionInspectorUserRoleData) {
			DistributionInspectorUserRoleData other = (DistributionInspectorUserRoleData) obj;
			
			// Going through getBranchIds makes a null branch set equal an empty one, while a null
			// layer set equals only another null.
			return equals(getBranchIds(), other.getBranchIds()) &&
				   equals(getLayerIds(), other.getLayerIds()) &&
				   isAllBranches() == other.isAllBranches() &&
				   isAllLayers() == other.isAllLayers();
		}
		return false;
	}
	
	/**
	 * Equal size plus every element of the first found in the second means equal: {1,2} and {2,1}
	 * match, while {1,2} and {1,3} fail when 2 is not found.
	 */
	private boolean equals(Set<Long> ids1, Set<Long> ids2) {
		if (ids1 == ids2) {
			return true;
		} else if ((ids1 == null) || (ids2 == null)) {
			return false;
		} else if (ids1.size() != ids2.size()) {
			return false;
		}
		for (Long id : ids1) {
			if (!ids2.contains(id)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		{
			Set<Long> ids = getBranchIds();
			if (ids != null) {
				// Sorting fixes the append order, since equal HashSets may iterate differently;
				// ids must be non-null for the TreeSet.
				SortedSet<Long> sIds = new TreeSet<>(ids);
				sIds.forEach(id -> hashCodeBuilder.append(id));
			}
		}
		{
			Set<Long> ids = getLayerIds();
			if (ids != null) {
				SortedSet<Long> sIds = new TreeSet<>(ids);
				sIds.forEach(id -> hashCodeBuilder.append(id));
			}
		}
		// Both id lists feed one builder, so branches {5} with no layers hashes like no branches
		// with layers {5}; equals still tells them apart.
		return hashCodeBuilder.append(isAllBranches()).append(isAllLayers()).toHashCode();
	}
	
	/**
	 * Returns null for a blank string; malformed JSON makes the JSONObject constructor throw a
	 * JSONException. Missing keys leave the sets null and the flags false.
	 */
	public static DistributionInspectorUserRoleData read(String string) {
		DistributionInspectorUserRoleData result = null;
		if (!StringUtil.isBlank(string)) {
			result = new DistributionInspectorUserRoleData();
			JSONObject jsonObject = new JSONObject(string);
			Set<Long> branchIds = null;
			if (jsonObject.has("branchIds")) {
				branchIds = new HashSet<>();
				JSONArray array = jsonObject.getJSONArray("branchIds");
				for (int i = 0; i < array.length(); i++) {
					branchIds.add(array.getLong(i));
				}
			}
			result.setBranchIds(branchIds);
			
			Set<Long> layerIds = null;
			if (jsonObject.has("layerIds")) {
				layerIds = new HashSet<>();
				JSONArray array = jsonObject.getJSONArray("layerIds");
				for (int i = 0; i < array.length(); i++) {
					layerIds.add(array.getLong(i));
				}
			}
			result.setLayerIds(layerIds);

			boolean allBranches = false;
			if (jsonObject.has("allBranches")) {
				allBranches = jsonObject.getBoolean("allBranches");
			}
			result.setAllBranches(allBranches);

			boolean allLayers = false;
			if (jsonObject.has("allLayers")) {
				allLayers = jsonObject.getBoolean("allLayers");
			}
			result.setAllLayers(allLayers);

		}
		return result;
	}
	
	/**
	 * For branches {3}, no layer set and allLayers true this gives
	 * {"branchIds":[3],"allBranches":false,"allLayers":true}.
	 */
	public static String write(DistributionInspectorUserRoleData idUserRoleData) {
		if (idUserRoleData == null) {
			return null;
		}
		StringWriter sw = new StringWriter();
		JSONWriter jsonWriter = new JSONWriter(sw);
		jsonWriter.object();

		{
			// Never null here, so a null branch set is written as an empty array and reads back as
			// an empty set.
			Set<Long> branchIds = idUserRoleData.getBranchIds();
			if (branchIds != null) {
				jsonWriter.key("branchIds");
				jsonWriter.array();
				branchIds.forEach(id -> jsonWriter.value(id.longValue()));
				jsonWriter.endArray();
			}
		}
		
		{
			Set<Long> layerIds = idUserRoleData.getLayerIds();
			if (layerIds != null) {
				jsonWriter.key("layerIds");
				jsonWriter.array();
				layerIds.forEach(id -> jsonWriter.value(id.longValue()));
				jsonWriter.endArray();
			}
		}

		jsonWriter.key("allBranches");
		jsonWriter.value(idUserRoleData.isAllBranches());

		jsonWriter.key("allLayers");
		jsonWriter.value(idUserRoleData.isAllLayers());

		jsonWriter.endObject();

		sw.flush();
		String result = sw.toString();

		try {
			sw.close();
		} catch (IOException e) {
			// closing a StringWriter has no effect
		}

		return result;
	}
}
