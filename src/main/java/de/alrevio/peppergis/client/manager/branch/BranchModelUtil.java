/*
 * Copies branches together with their layer and postcode relations, and moves a single area object
 * to another branch within its layer. New relations are tied in only by calling setBranch or
 * setBranchLayerRelation on them; nothing here adds them to a collection. changeBranch first looks
 * at the layer's first branch relation: if it covers all areas and belongs to another branch,
 * splitUpAllLayerRel breaks it into per-area relations. Otherwise the area's existing area
 * relation is repointed, or a new one is created. Branch comparisons use EqualsBuilder, so two
 * null branches count as equal.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModelImpl;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.client.model.base.BranchPostcodeRelationModel;
import de.alrevio.peppergis.client.model.base.BranchPostcodeRelationModelImpl;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.Iterator;

import org.apache.commons.lang.builder.EqualsBuilder;

public class BranchModelUtil {
	/**
	 * A null branch gives an empty string, so callers can show the result directly; otherwise the
	 * name is returned, which may itself be null.
	 */
	public static String getString(BranchModel branch) {
		if (branch == null) {
			return "";
		}
		return branch.getName();
	}


	/**
	 * The copy gets the name, information, POI and type but no id. Each layer relation with its
	 * area relations, and each postcode relation, is recreated against the copy while sharing the
	 * original layer, area and postcode objects. A null branch throws at the first getter.
	 */
	public static BranchModel clone(BranchModel branch) {
		BranchModelImpl clone = new BranchModelImpl();
		clone.setName(branch.getName());
		clone.setInformation(branch.getInformation());
		clone.setPoi(branch.getPoi());
		clone.setBranchType(branch.getBranchType());
		
		branch.iterableLayers().forEach(r -> {
			BranchLayerRelationModel rel = new BranchLayerRelationModelImpl();
			rel.setBranch(clone);
			rel.setLayer(r.getLayer());
			// The all-areas flag is copied as is, so a whole-layer relation stays whole-layer in
			// the copy.
			rel.setAllAreas(r.getAllAreas());
			r.iterableAreas().forEach(r2 -> {
				BranchLayerRelationAreaModel rel2 = new BranchLayerRelationAreaModelImpl();
				rel2.setArea(r2.getArea());
				rel2.setBranchLayerRelation(rel);
			});
		});
		branch.iterablePostcodes().forEach(r -> {
			BranchPostcodeRelationModel rel =  new BranchPostcodeRelationModelImpl();
			rel.setBranch(clone);
			rel.setPostcode(r.getPostcode());
			rel.setValidFrom(r.getValidFrom());
		});
		
		return clone;
	}
	
	public static void changeBranch(AreaObjectModel area, BranchModel branch) {
		AreaLayerModel layer = area.getAreaLayer();
		
		Iterator<BranchLayerRelationModel> iter = layer.iterateBranches();
		boolean done = false;
		// all-Layer vorhanden?
		if (iter.hasNext()) {
			BranchLayerRelationModel next = iter.next();
			if (PrimitiveUtil.nullToFalse(next.getAllAreas())) {
				BranchModel sBranch = next.getBranch();
				// If the whole-layer relation already belongs to the requested branch, nothing
				// changes, but done is still set so the per-area path below is skipped.
				if (!new EqualsBuilder().append(sBranch, branch).isEquals()) {
					// area von other branch abgrenzen
					splitUpAllLayerRel(next, area, branch);
				}
				done = true;
			}
		}
		
		if (!done) {
			// Only the area's first area relation is considered; an area without one gets a new
			// relation.
			Iterator<BranchLayerRelationAreaModel> areaIter = area.iterateBranchLayerRelationAreas();
			if (!areaIter.hasNext()) {
				BranchLayerRelationModel layerRel = null;
				// An existing layer relation for the target branch is reused, so the layer does
				// not get two relations for one branch; otherwise a new one is made with the
				// all-areas flag off.
				for (BranchLayerRelationModel rel : layer.iterableBranches()) {
					if (new EqualsBuilder().append(branch, rel.getBranch()).isEquals()) {
						layerRel = rel;
						break;
					}
				}
				if (layerRel == null) {
					layerRel = new BranchLayerRelationModelImpl();
					layerRel.setBranch(branch);
					layerRel.setAllAreas(false);
					layerRel.setLayer(layer);
				}

				BranchLayerRelationAreaModel areaRel = new BranchLayerRelationAreaModelImpl();
				areaRel.setArea(area);
				areaRel.setBranchLayerRelation(layerRel);
			} else {
				// change relation
				BranchLayerRelationAreaModel areaRel = areaIter.next();
				BranchLayerRelationModel layerRel = areaRel.getBranchLayerRelation();
				// When the current layer relation already belongs to the branch, nothing is
				// changed.
				if (!new EqualsBuilder().append(layerRel.getBranch(), branch).isEquals()) {
					layerRel = null;
					for (BranchLayerRelationModel rel : layer.iterableBranches()) {
						if (new EqualsBuilder().append(branch, rel.getBranch()).isEquals()) {
							layerRel = rel;
							break;
						}
					}
					if (layerRel == null) {
						layerRel = new BranchLayerRelationModelImpl();
						layerRel.setBranch(branch);
						layerRel.setAllAreas(false);
						layerRel.setLayer(layer);
					}
					// Only the area relation moves; the old layer relation stays in place even if
					// no areas are left on it.
					areaRel.setBranchLayerRelation(layerRel);
				}
			}
		}
	}
	
	/**
	 * The old relation loses its all-areas flag, and every area object of the layer gets its own
	 * area relation. The changed area points to a new relation for the new branch, and all others
	 * point back to the old relation, so they keep their branch. Example: areas A, B, C all on
	 * branch X; changing B to Y gives A to X, B to Y, C to X.
	 */
	private static void splitUpAllLayerRel(BranchLayerRelationModel allRel, AreaObjectModel area, BranchModel branch) {
		AreaLayerModel layer = area.getAreaLayer();
		allRel.setAllAreas(false);
		BranchLayerRelationModel layerRel = new BranchLayerRelationModelImpl();
		layerRel.setBranch(branch);
		layerRel.setAllAreas(false);
		layerRel.setLayer(layer);
		layer.iterableAreaObjects().forEach(a -> {
			BranchLayerRelationAreaModel areaRel = new BranchLayerRelationAreaModelImpl();
			areaRel.setArea(a);
			areaRel.setBranchLayerRelation(
					new EqualsBuilder().append(a, area).isEquals() ? layerRel : allRel);
		});
		
	}
}
