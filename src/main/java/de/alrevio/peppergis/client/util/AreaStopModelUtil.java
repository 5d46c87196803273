/*
 * Static helpers that turn an AreaStopModel into a point entity, an entity type, an address, a
 * legend object or a detail dialog, or that delete it. A stop may reference a POI parcel, a
 * subscription, a parcel or a letter, and each helper uses the first non-null reference in its own
 * order. getPointTupel, getPointEntityType and createAndShowDialog share the order POI parcel,
 * subscription, parcel, letter, so a point's id and type come from the same reference.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.letter.LetterDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionDialog;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.AreaStopModel;
import de.alrevio.peppergis.helper.PointEntity;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class AreaStopModelUtil {
	
	/**
	 * Returns null when no reference is set or when the chosen reference yields no geometry. For a
	 * subscription, both the geometry and the parcel location depend on the date and the two
	 * ignore flags.
	 */
	public static PointEntity getPointTupel(AreaStopModel areaStop, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		Long id = null;
		ImmutablePoint geom = null;
		Double parcelLocation = null;
		
		if (areaStop.getPoiParcel() != null) {
			id = areaStop.getPoiParcel().getTempUUID();
			geom = areaStop.getPoiParcel().getGeom();
			parcelLocation = ParcelModelUtil.getParcelLocation(areaStop.getPoiParcel(), date);
		}
		else if(areaStop.getSubscription() != null) {
			id = areaStop.getSubscription().getTempUUID();
			geom = SubscriptionModelUtil.getGeom(areaStop.getSubscription(), date, ignoreBreakTimes, ignoreWeekdays);
			// For a subscription, the parcel location comes from the parcel that the subscription
			// resolves to for that date.
			ParcelModel parcel = SubscriptionModelUtil.getParcelForSubscription(areaStop.getSubscription(), date, ignoreBreakTimes, ignoreWeekdays);
			parcelLocation = ParcelModelUtil.getParcelLocation(parcel, date);
		}
		else if(areaStop.getParcel() != null) {
			id = areaStop.getParcel().getTempUUID();
			geom = areaStop.getParcel().getGeom();
			parcelLocation = ParcelModelUtil.getParcelLocation(areaStop.getParcel(), date);
		}
		else if(areaStop.getLetter() != null) {
			id = areaStop.getLetter().getTempUUID();
			geom = LetterModelUtil.getGeom(areaStop.getLetter());
			parcelLocation = ParcelModelUtil.getParcelLocation(areaStop.getLetter().getParcel(), date);
		}
		
		if(id != null && geom != null) {
			// getPointEntityType follows the same priority, so the type matches the reference that
			// supplied the id.
			PointEntity pointEntity = new PointEntity(new PointEntityId(id, getPointEntityType(areaStop)), geom, areaStop.getAccessLocation());
			pointEntity.setParcelLocation(parcelLocation);
			return pointEntity;
		} else {
			return null;
		}
	}
	
	public static PointEntityId.PointEnityType getPointEntityType(AreaStopModel areaStop) {
		// Stays null when the stop references none of the four.
		PointEntityId.PointEnityType pointEnityType = null;
		if (areaStop.getPoiParcel() != null) {
			pointEnityType = PointEntityId.PointEnityType.POI_PARCEL;
		}
		else if(areaStop.getSubscription() != null) {
			pointEnityType = PointEntityId.PointEnityType.SUBSCRIPTION;
		}
		else if(areaStop.getParcel() != null) {
			pointEnityType = PointEntityId.PointEnityType.PARCEL;
		}
		else if(areaStop.getLetter() != null) {
			pointEnityType = PointEntityId.PointEnityType.LETTER;
		}
		return pointEnityType;
	}
	
	public static void deleteAreaStop(AreaStopModel areaStop, ModelEnviroment modelEnviroment) {
		// A stop with an id is deleted through the model. An unsaved stop has no id, so it is
		// removed from the undo manager's changed area stops and evicted from the model cache
		// instead.
		if(areaStop.getId() != null) {
			areaStop.delete();
		} else {
			Collection<AreaStopModel> unsavedAreaStops = modelEnviroment.getUndoManager().getChangedObjects(AreaStopModel.class);
		  	unsavedAreaStops.remove(areaStop);
	    	modelEnviroment.getModelCache().evictModel(areaStop);
		}
	}
	
	public static String getAddressString(AreaStopModel areaStop, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays) {
		// Letters are not handled, so a stop that references only a letter yields the empty
		// string. The order differs from getPointTupel: a stop with both a subscription and a
		// parcel gets the parcel's address here but the subscription's point there.
		String s = "";
		if (areaStop.getPoiParcel() != null) {
			s = LocationModelUtil.getAddressString(areaStop.getPoiParcel(), date, ignoreBreakTimes, ignoreWeekdays);
		}
		else if (areaStop.getParcel() != null) {
			s = ParcelModelUtil.getAddress(areaStop.getParcel());
		}
		else if (areaStop.getSubscription() != null) {
			s = LocationModelUtil.getAddressString(areaStop.getSubscription(), date, ignoreBreakTimes, ignoreWeekdays);
		}
		return s;
	}
	
	public static LegendObject<Model> getModel(AreaStopModel areaStop) {
		Model m = null;
		if (areaStop.getPoiParcel() != null) {
			m = areaStop.getPoiParcel();
		}
		else if (areaStop.getSubscription() != null) {
			m = areaStop.getSubscription();
		} else if (areaStop.getParcel() != null) {
			m = areaStop.getParcel();
		}
		// When only a letter or nothing is referenced, m stays null and the legend object wraps
		// null.
		return new LegendObject<Model>(m, 0);
	}
	
	public static void createAndShowDialog(AreaStopModel selectedStop, ModelEnviroment modelEnviroment, Window parent, DateProvider dateProvider){
		// A null selection opens nothing, and neither does a stop with no reference. Parcel
		// dialogs open modeless.
		if (selectedStop != null) {
			if (selectedStop.getPoiParcel() != null) {
				ParcelDialog parcelDialog = new ParcelDialog(parent, selectedStop.getPoiParcel(), Dialog.ModalityType.MODELESS, modelEnviroment, false, dateProvider);
				parcelDialog.setVisible(true);
			}
			else if (selectedStop.getSubscription() != null) {
				// The subscription is wrapped in a one-element list because the dialog takes a
				// list.
				SubscriptionDialog subscriptionDialog = new SubscriptionDialog(parent, CollectionUtil.buildArrayList(new SubscriptionModel[] {selectedStop.getSubscription()}), modelEnviroment, dateProvider, true, true);
				subscriptionDialog.setVisible(true);
			} else if (selectedStop.getParcel() != null) {
				ParcelDialog parcelDialog = new ParcelDialog(parent, selectedStop.getParcel(), Dialog.ModalityType.MODELESS, modelEnviroment, false, dateProvider);
				parcelDialog.setVisible(true);
			} else if (selectedStop.getLetter() != null) {
				LetterDialog letterDialog = new LetterDialog(parent, Collections.singletonList(selectedStop.getLetter()), modelEnviroment, dateProvider, false);
				letterDialog.setVisible(true);
			}
		}
	}
	
}
