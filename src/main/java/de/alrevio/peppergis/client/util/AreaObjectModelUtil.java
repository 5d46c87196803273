/*
 * Static helpers for area objects and their layers. They read an area's geometry extent and assign
 * parcels to it, read, format, aggregate and write dated attribute values, and deep-clone layers
 * and objects. They also resolve delivery round relations, pick a start parcel (POI) for tours by
 * priority location, and rewrite tour identifier relations over time windows. Most lookups depend
 * on a date: a relation or value counts when its validity has begun by that date and, where it has
 * weekday flags, the flag for that weekday is set. getRoundRelations feeds hasDeliveryRound,
 * getAreaPoiRels and findAreaDeliverer, while getPoi chains getPoiParcels,
 * getServiceProviderLocation and the deliverer lookups. Apart from two shared comparators the
 * class keeps no state, and ModelEnviroment.DELIVERYROUND_CHECK switches the round checks on or
 * off for every caller.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaLayerActivityPeriodModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenAreaObjectRelModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenInfoModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenInfoModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenSegmentModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenSegmentModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenSegmentRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenSegmentRelModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModelImpl;
import de.alrevio.peppergis.client.model.area.AreaPoiPriorityLocationModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelSetModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationTourIdentifierModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModelImpl;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.SimpleAttributeValueFilterModel;
import de.alrevio.peppergis.client.model.interfaces.AreaDeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapperContext;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.PriorityLocation;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.time.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

public final class AreaObjectModelUtil {

	/**
	 * Orders area objects by the display name of their layer and then by shortcut, so objects of
	 * one layer stay together and are sorted by shortcut within it.
	 */
	public static final Comparator<AreaObjectModel> DEFAULT_COMPARATOR = new Comparator<AreaObjectModel>() {

		@Override
		public int compare(AreaObjectModel o1, AreaObjectModel o2) {
			// An object without a layer takes a null layer name; ComparatorBuilder decides where
			// such nulls sort.
			AreaLayerModel layer1 = o1.getAreaLayer();
			AreaLayerModel layer2 = o2.getAreaLayer();
			
			String layerName1 = (layer1 == null) ? null : layer1.getDisplayname();
			String layerName2 = (layer2 == null) ? null : layer2.getDisplayname();
			
			return new ComparatorBuilder()
				.append(layerName1, layerName2)
				.append(o1.getShortcut(), o2.getShortcut())
				.compare();
		}
		
	};
	
	/**
	 * Orders area-delivery-round relations through TimeComparator by three times per relation:
	 * validFrom, last modification and creation. getAreaPoiRels sorts with it, and getAreaPoiRel
	 * then keeps the last matching element of that order.
	 */
	public static final Comparator<AreaDeliveryRoundRelationModel> AREAPOIREL_COMPARATOR = new TimeComparator<AreaDeliveryRoundRelationModel>(false) {

		@Override
		protected List<Date> getTimes(AreaDeliveryRoundRelationModel o) {
			if (o == null) {
				return null;
			} else {
				// now is taken once per getTimes call, so both missing dates of one relation share
				// the same instant.
				Date now = new Date();
				
				// A missing validFrom becomes the epoch start, so undated relations compare as the
				// oldest; missing modification or creation dates become the current time instead.
				Date d1 = (o.getValidFrom() == null) ? new Date(0) : o.getValidFrom();
				Date d2 = (o.getLastModifiedDate() == null) ? now : o.getLastModifiedDate();
				Date d3 = (o.getCreationDate() == null) ? now : o.getCreationDate();
				
				return CollectionUtil.buildArrayList(d1, d2, d3);
			}
		}
		
	};
	
	/**
	 * Tells updateNumberAttributeValues how to treat the difference between the known generating
	 * objects and the changed set: NEW rebuilds, ADD only adds, REMOVE only subtracts, and REPLACE
	 * (the switch default) applies both sides.
	 */
	public enum AreaObjectChangeType {
		NEW,
		ADD,
		REMOVE,
		REPLACE,
		;
	}
	
	/**
	 * Only static members; no instances are created.
	 */
	private AreaObjectModelUtil() {
		
	}
	
	/**
	 * Returns the two opposite corners of the geometry's bounding box, (minX, minY) and (maxX,
	 * maxY), or an empty set when there is no geometry. A given extractor replaces the object's
	 * own geometry. For a box from x 2..8 and y 3..9 the set holds (2,3) and (8,9).
	 */
	public static Collection<Coordinate> getAreaRectangle(AreaObjectModel areaObjectModel, GeomExtractor<AreaObjectModel, ImmutablePolygonKind> geomExtractor) {
		
		ImmutablePolygonKind geom = (geomExtractor == null) ? areaObjectModel.getGeom() : geomExtractor.getGeom(areaObjectModel);
		
		if (geom != null) {
			
			CoordinateFactory coordinateFactory = geom.getCoordinateFactory();
			
			double maxX = geom.getMaxX();
			double maxY = geom.getMaxY();
			
			double minX = geom.getMinX();
			double minY = geom.getMinY();
			
			// A HashSet gives no order, so callers must not rely on which corner comes first.
			Set<Coordinate> areaRectangle = new HashSet<>(2);
			
			areaRectangle.add(coordinateFactory.createCoordinate(minX, minY));
			areaRectangle.add(coordinateFactory.createCoordinate(maxX, maxY));
			
			return areaRectangle;
			
		} else {
			
			return Collections.<Coordinate>emptySet();
			
		}
	}
	
	
	/**
	 * Deletes every parcel relation of the area whose parcel is not in the given collection. Each
	 * relation is removed from both the parcel and the area before it is deleted, so neither side
	 * keeps a stale link.
	 */
	public static void removeOldRelationsOfAreaObject(AreaObjectModel area, Collection<ParcelModel> parcels) {

		Iterator<AreaObjectParcelRelModel> rels = area.iterateAreaObjectParcelRel();
		
		while (rels.hasNext()) {
			AreaObjectParcelRelModel rel = rels.next();
			
			ParcelModel parcel = rel.getParcel();
			
			if (!parcels.contains(parcel)) {
				parcel.removeAAreaObjectParcelRel(rel);
				area.removeAAreaObjectParcelRel(rel);
				rel.delete();
				
				// The area's relation collection has just changed, so the iterator starts over
				// from the beginning rather than continuing on a modified collection; relations
				// already kept are checked again, which costs time but not correctness.
				rels = area.iterateAreaObjectParcelRel();
			}
		}
	}
	
	// TODO use HashSet
	public static boolean isContains(AreaObjectModel area, ParcelModel parcel) {
		
		// Linear scan over the area's parcel relations; the cost grows with the number of
		// relations on each call, and mappingParcelsToArea calls it once per candidate parcel.
		Iterator<AreaObjectParcelRelModel> rels = area.iterateAreaObjectParcelRel();
		
		while (rels.hasNext()) {
			AreaObjectParcelRelModel rel = rels.next();

			if (rel.getParcel().equals(parcel)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Current integer value of the descriptor for the area at the date, as chosen by
	 * AttributeUtil.getCurrentAttribute; null when no value applies.
	 */
	public static Integer getIntValue(AreaObjectModel areaObject, AreaAttributeValueDescriptorModel descriptor, Date date) {
		
		AreaAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(
				areaObject.iterableAreaAttributeValues(), 
				descriptor, date);
		
		return (attribute == null) ? null : attribute.getIntegerValue();
	}
	
	/**
	 * Turns an attribute value into display text by switching on its descriptor's type. Missing
	 * values give an empty string, so callers get null only from types whose helper returns it.
	 * The descriptor must be set, because its type is read first.
	 */
	public static String getStringRepresantation(AreaAttributeValueModel valueModel) {
		switch (valueModel.getAreaAttributeValueDescriptor().getAttributeValueType()) {
		case MULTI_INTEGER:
			// MULTI_INTEGER keeps its data in the string field, and AttributeHelper formats it.
			String multiInteger = valueModel.getStringValue();
			
			if (multiInteger == null) {
				return "";
			}
			
			return AttributeHelper.getStringRepresentationForMultiInteger(multiInteger);
		case DATE:
			// DATE values are stored as epoch milliseconds in the long field; adaptValuesToModel
			// writes them the same way.
			Long longValue = valueModel.getLongValue();
			
			if (longValue == null) {
				return "";
			}		
			
			// A new SimpleDateFormat per call, using the JVM default time zone, avoids sharing a
			// formatter that is not thread safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(longValue));
		case STRING:
			String stringValue = valueModel.getStringValue();
			
			if (stringValue == null) {
				return "";
			}
			
			return stringValue;
		case INTEGER:
			Integer integerValue = valueModel.getIntegerValue();
			
			if (integerValue == null) {
				return "";
			}
			
			return integerValue.toString();
		case FLOAT:
			Double floatValue = valueModel.getFloatValue();
			
			if (floatValue == null) {
				return "";
			}
			
			return floatValue.toString();
		case STATIC_CHOICE:
			AreaStaticChoiceAttributeValueModel staticChoiceValue = valueModel.getStaticChoiceValue();
			
			// A missing choice and a choice without a name both end up as an empty string.
			String name = (staticChoiceValue == null) ? "" : staticChoiceValue.getName();
			
			if (name == null) {
				return "";
			}
			
			return name;
		case BOOLEAN:
			Boolean booleanValue = valueModel.getBooleanValue();
			
			if (booleanValue == null) {
				return "";
			}
			
			// Booleans are shown as localized yes or no texts from the message resolver, not as
			// true or false.
			return booleanValue ? 
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes")
					: ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
		case TEXT:
			String textValue = valueModel.getTextValue();
			
			if (textValue == null) {
				return "";
			} else {
				return textValue;
			}
		case MULTIPLE_LIST_CHOICE:
			String selectedMultipleListChoiceValues = valueModel.getSelectedMultipleListChoiceValues();
			if (selectedMultipleListChoiceValues == null) {
				return "";
			} else {
				return selectedMultipleListChoiceValues;
			}
		case TIME:
			// TIME is held as an integer of seconds and formatted by FormUtil; unlike the other
			// cases there is no null check here, so a missing value goes straight to
			// formatSeconds.
			return FormUtil.formatSeconds(valueModel.getIntegerValue());
		// File and image attributes have no textual form and show as empty.
		case PDF_DOWN:
		case IMAGE:
			return "";
		// Any type not listed above shows as three question marks, so new types stand out on
		// screen.
		default:
			return "???";
		}
	}
	
	/**
	 * Sums the current integer value of the descriptor over all area objects this area was
	 * generated from. Sub-objects without a value add nothing, and an area without generation info
	 * yields 0, not null. For sources holding 5, none and 7 the result is 12.
	 */
	public static Integer getSourceIntValue(AreaObjectModel areaObject, AreaAttributeValueDescriptorModel descriptor, Date date) {
		
		Integer values = 0;
		
		AreaObjectGenInfoModel genInfo = areaObject.getGenInfo();
		
		if (genInfo != null) {
			
			AreaObjectGenAreaObjectModel areaObjectGenAreaObject = genInfo.getAreaObjectGenAreaObject();
			
			if (areaObjectGenAreaObject != null) {
				
				for (AreaObjectGenAreaObjectRelModel rel : areaObjectGenAreaObject.iterableAreaObjects()) {
					
					AreaObjectModel sub = rel.getAreaObject();
					
					if (sub != null) {
						
						Integer value = getIntValue(sub, descriptor, date);
						
						if (value != null) {
							values += value;
						}
					}
				}
			}
		}
		
		return values;
	}
	
	/**
	 * Same summation as getSourceIntValue for float-typed descriptors, starting from 0.0 and
	 * skipping sources without a current value.
	 */
	public static Double getSourceDoubleValue(AreaObjectModel areaObject, AreaAttributeValueDescriptorModel descriptor, Date date) {
		
		Double values = 0d;
		
		AreaObjectGenInfoModel genInfo = areaObject.getGenInfo();
		
		if (genInfo != null) {
			
			AreaObjectGenAreaObjectModel areaObjectGenAreaObject = genInfo.getAreaObjectGenAreaObject();
			
			if (areaObjectGenAreaObject != null) {
				
				for (AreaObjectGenAreaObjectRelModel rel : areaObjectGenAreaObject.iterableAreaObjects()) {
					
					AreaObjectModel sub = rel.getAreaObject();
					
					if (sub != null) {
						
						Double value = getDoubleValue(sub, descriptor, date);
						
						if (value != null) {
							values += value;
						}
					}
				}
			}
		}
		
		return values;
	}
	

	/**
	 * Current float value of the descriptor at the date, or null; the float field serves every
	 * FLOAT-typed attribute.
	 */
	public static Double getDoubleValue(AreaObjectModel areaObject, AreaAttributeValueDescriptorModel descriptor, Date date) {
		
		AreaAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(
				areaObject.iterableAreaAttributeValues(), 
				descriptor, date);
		
		return (attribute == null) ? null : attribute.getFloatValue();
	}
	
	
	

	/**
	 * Builds the label "shortcut delim displayname" with the delimiter from the property
	 * area.name.rendering.delim, falling back to "-". For shortcut A1 and display name North the
	 * result is "A1 - North". A null area gives an empty string.
	 */
	public static String getShortcutAndDisplayname(AreaObjectModel areaObject) {
		
		if (areaObject == null) {
			return "";
		}
		
		String delim = ModelEnviroment.getProperties().getProperty("area.name.rendering.delim");
		
		if (delim == null) {
			delim = "-";
		}
		
		// The delimiter always gets one space on each side, whether it comes from the property or
		// the fallback.
		delim = " " + delim + " ";
		
		return new StringBuilder(FormUtil.getStringDisplay(areaObject.getShortcut())).append(delim).append(FormUtil.getStringDisplay(areaObject.getDisplayname())).toString();
	}
	
	/**
	 * Creates a new layer with the given name and the source's discriminator, deep-clones every
	 * area object and recreates the four kinds of filter-pattern relations. The new relations
	 * point to the same pattern setups as the source, so setups are shared, not copied.
	 */
	public static AreaLayerModel cloneAreaLayer(AreaLayerModel areaLayer, String newName) {
		
		AreaLayerModel newAreaLayer = new AreaLayerModelImpl();
		
		newAreaLayer.setDisplayname(newName);
		newAreaLayer.setDiscriminator(areaLayer.getDiscriminator());
		
		// Each filter-pattern relation is a new object attached to the new layer, while the setup
		// it refers to is the source's own instance.
		for (AreaFilterPatternRelationAreaLayerRelationModel model : areaLayer.iterableAreaFilterPatternRelationAreaLayerRelations()) {
			AreaFilterPatternRelationAreaLayerRelationModel newModel = new AreaFilterPatternRelationAreaLayerRelationModelImpl();
			
			newModel.setAreaFilterPatternSetup(model.getAreaFilterPatternSetup());
			
			newAreaLayer.addAreaFilterPatternRelationAreaLayerRelation(newModel);
		}

		// Area objects go through cloneAreaObject, so their attributes, generation info and parcel
		// relations are cloned as well.
		for (AreaObjectModel areaObject : areaLayer.iterableAreaObjects()) {
			newAreaLayer.addAreaObject(AreaObjectModelUtil.cloneAreaObject(areaObject));
		}
		
		for (ParcelFilterPatternRelationAreaLayerRelationModel model : areaLayer.iterableParcelFilterPatternRelationAreaLayerRelations()) {
			ParcelFilterPatternRelationAreaLayerRelationModel newModel = new ParcelFilterPatternRelationAreaLayerRelationModelImpl();
			
			newModel.setParcelFilterPatternSetup(model.getParcelFilterPatternSetup());
			
			newAreaLayer.addParcelFilterPatternRelationAreaLayerRelation(newModel);
		}
		
		for (PoiFilterPatternRelationAreaLayerRelationModel model : areaLayer.iterablePoiFilterPatternRelationAreaLayerRelations()) {
			PoiFilterPatternRelationAreaLayerRelationModel newModel = new PoiFilterPatternRelationAreaLayerRelationModelImpl();
			
			newModel.setPoiFilterPatternSetup(model.getPoiFilterPatternSetup());
			
			newAreaLayer.addPoiFilterPatternRelationAreaLayerRelation(newModel);
		}

		for (SubscriptionFilterPatternRelationAreaLayerRelationModel model : areaLayer.iterableSubscriptionFilterPatternRelationAreaLayerRelations()) {
			SubscriptionFilterPatternRelationAreaLayerRelationModel newModel = new SubscriptionFilterPatternRelationAreaLayerRelationModelImpl();
			
			newModel.setSubscriptionFilterPatternSetup(model.getSubscriptionFilterPatternSetup());
			
			newAreaLayer.addSubscriptionFilterPatternRelationAreaLayerRelation(newModel);
		}
		
		
		
		return newAreaLayer;
		
	}
	
	/**
	 * Copies an area object: its name, shortcut and geometry reference, its area-POI relations,
	 * its generation info, its attribute values and its parcel relations. Relation objects are
	 * new, while the parcels, generating area objects, segments, descriptors and choice values
	 * they point to are shared with the source.
	 */
	public static AreaObjectModel cloneAreaObject(AreaObjectModel areaObject) {
		AreaObjectModel newAreaObject = new AreaObjectModelImpl();
		
		newAreaObject.setDisplayname(areaObject.getDisplayname());
		newAreaObject.setGeom(areaObject.getGeom());
		newAreaObject.setShortcut(areaObject.getShortcut());
		
		// cloneAreaRelation first points each clone at the source area, and setAreaObject then
		// moves it to the new object. Iterating over a copied list keeps the loop independent of
		// any change those setters make to the source's relation collection.
		CollectionUtil.iterableToList(areaObject.iterableAreaPoiRels()).forEach(o -> cloneAreaPoiRel(o).setAreaObject(newAreaObject));
		
		AreaObjectGenInfoModel genInfo = areaObject.getGenInfo();
		
		if (genInfo != null) {

			// Generation info is rebuilt only when the source has it; its two parts are cloned
			// independently, so either may be missing in the copy.
			AreaObjectGenInfoModel newGenInfo = new AreaObjectGenInfoModelImpl();
			
			AreaObjectGenAreaObjectModel genAreaObject = genInfo.getAreaObjectGenAreaObject();
			
			if (genAreaObject != null) {
				
				AreaObjectGenAreaObjectModel newGenAreaObject = new AreaObjectGenAreaObjectModelImpl();
				
				for (AreaObjectGenAreaObjectRelModel genAreaObjectRel : genAreaObject.iterableAreaObjects()) {
					AreaObjectGenAreaObjectRelModel newGenAreaObjectRel = new AreaObjectGenAreaObjectRelModelImpl();
					
					// The new relation refers to the same generating area object, so sums like
					// getSourceIntValue give the same results for the copy.
					newGenAreaObjectRel.setAreaObject(genAreaObjectRel.getAreaObject());
					
					newGenAreaObject.addAreaObject(newGenAreaObjectRel);
				}
				
				newGenInfo.setAreaObjectGenAreaObject(newGenAreaObject);
			}
			
			AreaObjectGenSegmentModel genSegment = genInfo.getAreaObjectGenSegment();
			
			if (genSegment != null) {
				
				AreaObjectGenSegmentModel newGenSegment = new AreaObjectGenSegmentModelImpl();
				
				for (AreaObjectGenSegmentRelModel genSideRel : genSegment.iterableSegments()) {
					AreaObjectGenSegmentRelModel newGenSegmentRel = new AreaObjectGenSegmentRelModelImpl();
					
					newGenSegmentRel.setSegment(genSideRel.getSegment());
					
					newGenSegment.addSegment(newGenSegmentRel);
				}
				
				newGenInfo.setAreaObjectGenSegment(newGenSegment);
			}
			
			newAreaObject.setGenInfo(newGenInfo);
			
		}
		
		// Every attribute value is copied field by field, including validFrom, so the copy keeps
		// the full dated history and not just the current values.
		for (AreaAttributeValueModel attributeValue : areaObject.iterableAreaAttributeValues()) {
			
			AreaAttributeValueModel newAttributeValue = new AreaAttributeValueModelImpl();
			
			newAttributeValue.setAreaAttributeValueDescriptor(attributeValue.getAreaAttributeValueDescriptor());
			newAttributeValue.setAreaObject(newAreaObject);
			newAttributeValue.setBooleanValue(attributeValue.getBooleanValue());
			newAttributeValue.setFloatValue(attributeValue.getFloatValue());
			newAttributeValue.setIntegerValue(attributeValue.getIntegerValue());
			newAttributeValue.setLongValue(attributeValue.getLongValue());
			newAttributeValue.setMultipleListChoiceValues(attributeValue.getMultipleListChoiceValues());
			newAttributeValue.setSelectedMultipleListChoiceValues(attributeValue.getSelectedMultipleListChoiceValues());
			newAttributeValue.setStaticChoiceValue(attributeValue.getStaticChoiceValue());
			newAttributeValue.setStringValue(attributeValue.getStringValue());
			newAttributeValue.setTextValue(attributeValue.getTextValue());
			newAttributeValue.setValidFrom(attributeValue.getValidFrom());
			
			newAreaObject.addAreaAttributeValue(newAttributeValue);
		}
		
		// New parcel relations are attached to the new area only; the parcels themselves are not
		// given the new relation here.
		for (AreaObjectParcelRelModel parcelRel : areaObject.iterableAreaObjectParcelRel()) {
			
			AreaObjectParcelRelModel newParcelRel = new AreaObjectParcelRelModelImpl();
			
			newParcelRel.setParcel(parcelRel.getParcel());
			
			newAreaObject.addAAreaObjectParcelRel(newParcelRel);
		}
		
		return newAreaObject;
	}

	/**
	 * Copies an area-POI relation with its parcel and the shared area-round fields. The clone
	 * still points to the source's area object until the caller reassigns it.
	 */
	public static AreaPoiRelationModel cloneAreaPoiRel(AreaPoiRelationModel areaPoiRel) {
		AreaPoiRelationModel newApr = new AreaPoiRelationModelImpl();
		newApr.setParcel(areaPoiRel.getParcel());
		cloneAreaRelation(areaPoiRel, newApr);
		
		return newApr;
	}

	/**
	 * Copies a tour identifier relation: sort order, tour identifier, area, delivery round,
	 * validFrom and the weekday flags.
	 */
	public static AreaTourIdentifierRelationModel cloneAreaTourIdentifererRel(AreaTourIdentifierRelationModel t) {
		AreaTourIdentifierRelationModel newAtir = new AreaTourIdentifierRelationModelImpl();
		newAtir.setSortOrder(t.getSortOrder());
		newAtir.setTourIdentifier(t.getTourIdentifier());
		cloneAreaRelation(t, newAtir);
		
		
		return newAtir;
	}
	
	/**
	 * Copies the fields common to area-delivery-round relations: area object, round, validFrom and
	 * all seven weekday flags. Validity end, status and audit dates are not copied.
	 */
	private static void cloneAreaRelation(AreaDeliveryRoundRelationModel source, AreaDeliveryRoundRelationModel target) {
		target.setAreaObject(source.getAreaObject());
		target.setDeliveryRound(source.getDeliveryRound());
		target.setValidFrom(source.getValidFrom());
		target.setMonday(source.getMonday());
		target.setTuesday(source.getTuesday());
		target.setWednesday(source.getWednesday());
		target.setThursday(source.getThursday());
		target.setFriday(source.getFriday());
		target.setSaturday(source.getSaturday());
		target.setSunday(source.getSunday());
	}
	
	/**
	 * Links the area to the parcels its polygon contains and returns how many links are new. It
	 * first fetches parcels in the polygon's bounding box, removes links to parcels outside that
	 * box, then adds a link for each fetched parcel fully inside the polygon that is not yet
	 * linked. An area without geometry gets no changes and returns 0.
	 */
	public static int mappingParcelsToArea(final AreaObjectModel area, final ModelEnviroment modelEnviroment) {
		
		int sum = 0;
		
		ImmutablePolygonKind polygon = area.getGeom();
		
		if (polygon != null) {
			CoordinateFactory factory = polygon.getCoordinateFactory();
			
			// The fetch takes the box as top-left (minX, maxY) and bottom-right (maxX, minY); for
			// x 2..8 and y 3..9 that is (2,9) and (8,3).
			Coordinate topLeft = factory.createCoordinate(polygon.getMinX(), polygon.getMaxY());
			Coordinate bottomRight = factory.createCoordinate(polygon.getMaxX(), polygon.getMinY());
			
			
			Collection<ParcelModel> parcels = modelEnviroment.getAllCaller().getStreetNetCaller().fetchParcels(topLeft, bottomRight, true);
			
			// Stale links must go before new ones are added, because isContains would otherwise
			// count a link that is about to be removed.
			removeOldRelationsOfAreaObject(area, parcels);	
			
			for (ParcelModel parcel : parcels) {
				// The bounding box is coarser than the polygon, so each parcel's geometry is
				// tested for containment before it is linked.
				if (polygon.contains(parcel.getGeom())) {
					if (!isContains(area, parcel)) {
						
						AreaObjectParcelRelModel rel = new AreaObjectParcelRelModelImpl();
						
						rel.setAreaObject(area);
						rel.setParcel(parcel);
						
						parcel.addAAreaObjectParcelRel(rel);
						
						// Only newly created links are counted; parcels already linked leave the
						// sum unchanged.
						sum++;
					}
				}
			}			
		}
		
		return sum;
	}
	
	/**
	 * Collects the area objects referenced by a generation record; duplicates collapse to one
	 * entry, and the argument must not be null.
	 */
	public static Set<AreaObjectModel> getKnownAreaObjects(AreaObjectGenAreaObjectModel areaObjectinfo) {
		Set<AreaObjectModel> result = new HashSet<AreaObjectModel>();
		
		for (AreaObjectGenAreaObjectRelModel rel : areaObjectinfo.iterableAreaObjects()) {
			result.add(rel.getAreaObject());
		}
		
		return result;
	}
	
	/**
	 * Collects the referenced segments; a null segment record yields an empty set.
	 */
	public static Set<SegmentModel> getKnownSegments(AreaObjectGenSegmentModel segmentInfo) {
		Set<SegmentModel> result = new HashSet<SegmentModel>();
		
		if (segmentInfo != null) {
			for (AreaObjectGenSegmentRelModel rel : segmentInfo.iterableSegments()) { 
				result.add(rel.getSegment());
			}
		}
		
		return result;
	}

	/**
	 * Updates the area's summed INTEGER and FLOAT attributes after its set of generating objects
	 * changes. toAdd holds changed objects not yet known, and toRemove holds known objects missing
	 * from the changed set. The change type trims these sets, and the per-descriptor deltas are
	 * added to the current values as new values dated at the given date. The generation relations
	 * themselves are left as they are.
	 */
	public static void updateNumberAttributeValues(AreaObjectModel area, Collection<AreaObjectModel> changedSet, AreaObjectChangeType changeType, Date date) {
		
		// getGeninfo creates the generation info and record when they are missing, so known is
		// empty for an area without history.
		AreaObjectGenAreaObjectModel genAreaObject = getGeninfo(area);
		
		Set<AreaObjectModel> toAdd = new HashSet<AreaObjectModel>();
		Set<AreaObjectModel> toRemove = new HashSet<AreaObjectModel>();
		
		Set<AreaObjectModel> known = getKnownAreaObjects(genAreaObject);
		
		for (AreaObjectModel areaObjectDo : changedSet) {
			if (!known.contains(areaObjectDo)) {
				toAdd.add(areaObjectDo);
			}
		}
		
		for (AreaObjectModel areaObject : known) {
			
			if (!changedSet.contains(areaObject)) {
				toRemove.add(areaObject);
			}
		}
		
		switch (changeType) {
		// NEW drops all attribute values and counts every object in the changed set as added;
		// toRemove is left as computed.
		case NEW:
			
			area.clearAreaAttributeValues();
			
			toAdd.clear();
			toAdd.addAll(changedSet);
			
			break;
		// ADD keeps only additions.
		case ADD:
			
			toRemove.clear();
			
			break;
		// REMOVE keeps only subtractions.
		case REMOVE:

			toAdd.clear();
			
			break;
		// REPLACE takes this branch and applies both additions and subtractions.
		default:
			break;
		}
		
		Map<AreaAttributeValueDescriptorModel, Integer> intDescriptorMap = new HashMap<>();
		Map<AreaAttributeValueDescriptorModel, Double> doubleDescriptorMap = new HashMap<>();
		
		// Added objects contribute their values with factor +1 and removed ones with -1, both into
		// the same maps, so each descriptor ends up with one net delta.
		for (AreaObjectModel add : toAdd) {
			loadDescriptorMap(intDescriptorMap, doubleDescriptorMap, add, 1, date);
		}
		
		for (AreaObjectModel remove : toRemove) {
			loadDescriptorMap(intDescriptorMap, doubleDescriptorMap, remove, -1, date);
		}
		
		// Example: current value 100, an added object with 30 and a removed one with 20 give a
		// delta of 10, so a new value of 110 is written. A missing current value counts as 0.
		for (AreaAttributeValueDescriptorModel intDescriptor : intDescriptorMap.keySet()) {
			Integer currentInt = getIntValue(area, intDescriptor, date);
			updateIntValue(area, intDescriptor, intDescriptorMap.get(intDescriptor) + ((currentInt == null) ? 0 : currentInt), date);
		}
		
		for (AreaAttributeValueDescriptorModel doubleDescriptor : doubleDescriptorMap.keySet()) {
			Double currentDouble = getDoubleValue(area, doubleDescriptor, date);
			updateDoubleValue(area, doubleDescriptor, doubleDescriptorMap.get(doubleDescriptor) + ((currentDouble == null) ? 0d : currentDouble), date);
		}
	}

	/**
	 * Adds factor times each current INTEGER or FLOAT attribute value of the area into the
	 * matching map, keyed by descriptor. Other types are ignored. A missing value counts as 0 but
	 * still creates a map entry, so that descriptor is rewritten later even if its delta is 0.
	 */
	private static void loadDescriptorMap(final Map<AreaAttributeValueDescriptorModel, Integer> intDescriptorMap,
			final Map<AreaAttributeValueDescriptorModel, Double> doubleDescriptorMap,
			final AreaObjectModel area, final int factor, final Date date) {
		
		Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(area, date);
		
		attributeMap.forEach((d, v) -> {
			AttributeValueType attributeValueType = d.getAttributeValueType();
			
			switch (attributeValueType) {
			case FLOAT:
				Double doubleValue = v.getFloatValue();
				
				doubleValue = (doubleValue == null) ? 0d : doubleValue; 
				
				Double oldDoubleValue = doubleDescriptorMap.get(d);
				
				oldDoubleValue = (oldDoubleValue == null) ? 0d : oldDoubleValue;
				
				// The int factor is widened to double before multiplying, giving +value or -value
				// for float attributes.
				double dFactor = factor;
				
				doubleDescriptorMap.put(d, oldDoubleValue + (doubleValue * dFactor));
			
				
				break;
			case INTEGER:
				
				Integer intValue = v.getIntegerValue();
				
				intValue = (intValue == null) ? 0 : intValue; 
				
				Integer oldIntValue = intDescriptorMap.get(d);
				
				oldIntValue = (oldIntValue == null) ? 0 : oldIntValue;
				
				intDescriptorMap.put(d, oldIntValue + (intValue * factor));
				
				break;
			default:
				break;
			}
		});
	}

	/**
	 * Writes the value as a new attribute value dated at date and linked to the area; existing
	 * values are not touched, so older dated values stay in place.
	 */
	public static void updateDoubleValue(AreaObjectModel area, AreaAttributeValueDescriptorModel doubleDescriptor, Double doubleValue, Date date) {
		AreaAttributeValueModel valueModel = new AreaAttributeValueModelImpl();
		
		valueModel.setAreaAttributeValueDescriptor(doubleDescriptor);
		valueModel.setAreaObject(area);
		valueModel.setFloatValue(doubleValue);
		valueModel.setValidFrom(date);
	}

	/**
	 * Integer counterpart of updateDoubleValue: a new dated attribute value rather than a change
	 * to an existing one.
	 */
	public static void updateIntValue(AreaObjectModel area, AreaAttributeValueDescriptorModel intDescriptor, Integer intValue, Date date) {
		
		AreaAttributeValueModel valueModel = new AreaAttributeValueModelImpl();
		
		valueModel.setAreaAttributeValueDescriptor(intDescriptor);
		valueModel.setAreaObject(area);
		valueModel.setIntegerValue(intValue);
		valueModel.setValidFrom(date);
	}

	
	
	/**
	 * Returns the area's generation record for area objects. It creates a new generation info
	 * linked to the area when none exists, and a new record when the info lacks one, so the result
	 * is never null.
	 */
	private static AreaObjectGenAreaObjectModel getGeninfo(AreaObjectModel currentAreaObject) {
		AreaObjectGenInfoModel geninfo = currentAreaObject.getGenInfo();
		
		if (geninfo == null) {
			geninfo = new AreaObjectGenInfoModelImpl();
			geninfo.setAreaObject(currentAreaObject);
		}
		
		if (geninfo.getAreaObjectGenAreaObject() == null) {
			AreaObjectGenAreaObjectModel genareaobject = new AreaObjectGenAreaObjectModelImpl();
			
			geninfo.setAreaObjectGenAreaObject(genareaobject);
		}
		
		AreaObjectGenAreaObjectModel data = geninfo.getAreaObjectGenAreaObject();
		
		return data;
	}

	/**
	 * Adds a new attribute value for the descriptor, valid from the date, and fills it from o. The
	 * descriptor must be set before adaptValuesToModel runs, because that method reads the
	 * descriptor's type and editable flag.
	 */
	public static void setAreaAttributeValue(final AreaObjectModel areaObject, final AreaAttributeValueDescriptorModel descriptor, 
			final Object o, final Date date) {
		AreaAttributeValueModel foundValue = new AreaAttributeValueModelImpl();
		
		foundValue.setAreaObject(areaObject);
		foundValue.setAreaAttributeValueDescriptor(descriptor);
		foundValue.setValidFrom(date);
		
		areaObject.addAreaAttributeValue(foundValue);
		adaptValuesToModel(foundValue, o);
	}

	/**
	 * Writes o into the field that matches the descriptor's value type, but only for editable
	 * descriptors. o must be of the type each case casts to, or a ClassCastException follows; null
	 * clears the field.
	 */
	public static void adaptValuesToModel(final AreaAttributeValueModel value, final Object o) {
		AreaAttributeValueDescriptorModel descriptor = value.getAreaAttributeValueDescriptor();
		
		if (descriptor.getEditable()) {
			switch (descriptor.getAttributeValueType()) {
			case INTEGER:
				
				// Any Number is accepted and narrowed with intValue, so 3.9 is stored as 3.
				Number number = (Number) o;
				
				value.setIntegerValue((number == null) ? null :number.intValue());
				
				break;
			case FLOAT:
				Number doubleValue = (Number) o;
				value.setFloatValue((doubleValue == null) ? null : doubleValue.doubleValue());
				break;
			case STRING:
				value.setStringValue((String) o);
				break;
			case STATIC_CHOICE:
				value.setStaticChoiceValue((AreaStaticChoiceAttributeValueModel) o);
				break;
			case DATE:
				Date d = (Date) o;
				// Dates are stored as epoch milliseconds in the long field, which is the form
				// getStringRepresantation reads back.
				value.setLongValue((d == null) ? null : d.getTime());
				break;
			case BOOLEAN:
				value.setBooleanValue((Boolean) o);
				break;
			case TEXT:
				value.setTextValue((String) o);
				break;
			case TIME:
				// TIME is stored like INTEGER, as whole seconds.
				Number iNumber = (Number) o;
				value.setIntegerValue((iNumber == null) ? null : iNumber.intValue());
				break;
			// MULTI_INTEGER, the list choice types and file types are not written by this method.
			default:
				break;
			}
		}
	}

	/**
	 * Fills difficulty level and parcel location of a tour part from the area's attributes for the
	 * vehicle type, using the descriptors registered under fixed keys. A missing or non-float
	 * value falls back to 100. Motor cars get only a parcel location, so their difficulty level is
	 * set to null; other vehicle types get null for both.
	 */
	public static void setAreaParameter(final AreaObjectModel areaObject, final LogisticTourPartDto<?> logisticTourPart,
			final ModelEnviroment modelEnviroment, final Date date) {

		Double difficultyLevel = null;
		Double parcelLocation = null;
		
		switch (logisticTourPart.getRouteVehicleType()) {
		case BIKE:
			difficultyLevel = getRoutingDoubleValue(areaObject, modelEnviroment.getModelFromMap("AREA-DIFFICULTYLEVEL-BIKE"), 100d, date);
			parcelLocation = getRoutingDoubleValue(areaObject, modelEnviroment.getModelFromMap("AREA-PARCELLOCATION-BIKE"), 100d, date);
			break;
		case FOOT:
			difficultyLevel = getRoutingDoubleValue(areaObject, modelEnviroment.getModelFromMap("AREA-DIFFICULTYLEVEL-FOOT"), 100d, date);
			parcelLocation = getRoutingDoubleValue(areaObject, modelEnviroment.getModelFromMap("AREA-PARCELLOCATION-FOOT"), 100d, date);
			break;
		case MOTORCAR:
			parcelLocation = getRoutingDoubleValue(areaObject, modelEnviroment.getModelFromMap("AREA-PARCELLOCATION-MOTOR"), 100d, date);
			break;
		default:
			break;
		}

		logisticTourPart.setDifficultLevel(difficultyLevel);
		logisticTourPart.setParcelLocation(parcelLocation);
	}
	
	/**
	 * Like the other setAreaParameter, but reading the attributes only when the tour parameter
	 * asks for them, and with no default value. Explicit difficulty level and parcel location
	 * values in the tour parameter override whatever the attributes give. Example: flags true,
	 * vehicle BIKE, attribute 40 and parameter difficulty 55 give 55; with the parameter unset
	 * they give 40.
	 */
	public static void setAreaParameter(final AreaObjectModel areaObject, final LogisticTourPartDto<PointEntityId> logisticTourPart,
			final AreaTourParameter areaTourParameter, final ModelEnviroment modelEnviroment) {

		Boolean setLeveldescriptor = areaTourParameter.getDifficultyLevelDescriptor();
		
		// A missing flag counts as false, so no descriptor is chosen and that value stays null
		// unless the parameter sets it.
		setLeveldescriptor = (setLeveldescriptor == null) ? false : setLeveldescriptor;

		String difficultLevelDescriptor = null;
		
		if (setLeveldescriptor) {
			switch (logisticTourPart.getRouteVehicleType()) {
			case BIKE:
				difficultLevelDescriptor = "AREA-DIFFICULTYLEVEL-BIKE";
				break;
			case FOOT:
				difficultLevelDescriptor = "AREA-DIFFICULTYLEVEL-FOOT";
				break;
			case MOTORCAR:
				// Unlike the other setAreaParameter, motor cars have a difficulty-level descriptor
				// here.
				difficultLevelDescriptor = "AREA-DIFFICULTYLEVEL-MOTOR";
				break;
			default:
				break;
			}
		}
		
		Boolean setParcelLocationDescriptor = areaTourParameter.getParcelLocationDescriptor();
		
		setParcelLocationDescriptor = (setParcelLocationDescriptor == null) ? false : setParcelLocationDescriptor;
		
		String parcelLocationDescriptor = null;
		
		if (setParcelLocationDescriptor) {
			switch (logisticTourPart.getRouteVehicleType()) {
			case BIKE:
				parcelLocationDescriptor = "AREA-PARCELLOCATION-BIKE";
				break;
			case FOOT:
				parcelLocationDescriptor = "AREA-PARCELLOCATION-FOOT";
				break;
			case MOTORCAR:
				parcelLocationDescriptor = "AREA-PARCELLOCATION-MOTOR";
				break;
			default:
				break;
			}
		}
		
		Date date = areaTourParameter.getDate();
		
		// A null descriptor makes getRoutingDoubleValue return its default, which is null here.
		Double difficultyLevel = getRoutingDoubleValue(areaObject, 
				(difficultLevelDescriptor == null) ? null : modelEnviroment.getModelFromMap(difficultLevelDescriptor), 
				null, date);
		
		Double parcelLocation = getRoutingDoubleValue(areaObject, 
				(parcelLocationDescriptor == null) ? null : modelEnviroment.getModelFromMap(parcelLocationDescriptor), 
				null, date);
		
		if (areaTourParameter.getDifficultyLevel() != null) {
			difficultyLevel = areaTourParameter.getDifficultyLevel();
		}
		
		if (areaTourParameter.getParcelLocation() != null) {
			parcelLocation = areaTourParameter.getParcelLocation();
		}
	
		logisticTourPart.setDifficultLevel(difficultyLevel);
		logisticTourPart.setParcelLocation(parcelLocation);
	}

	/**
	 * Returns the current float value of the descriptor, or defaultValue when the descriptor is
	 * null or not an attribute descriptor, when no value is current at the date, or when the
	 * value's float field is empty.
	 */
	private static Double getRoutingDoubleValue(final AreaObjectModel areaObject, final Model descriptor, final Double defaultValue, final Date date) {
		if (descriptor instanceof AreaAttributeValueDescriptorModel) {
			
			AreaAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(areaObject.iterableAreaAttributeValues(), (AreaAttributeValueDescriptorModel) descriptor, date);
			
			if (attribute != null) {
				Double value = attribute.getFloatValue();
				
				if (value != null) {
					return value;
				}
			}
		} 
		
		return defaultValue;
	}
	
	/**
	 * Collects the non-null geometries of the areas in input order; null or empty input gives an
	 * empty immutable list.
	 */
	public static Collection<ImmutablePolygonKind> getImmutablePolygonKindsFromAreas(Collection<AreaObjectModel> areas) {
		
		if (areas == null || areas.isEmpty()) {
			return Collections.emptyList();
		} else {
			List<ImmutablePolygonKind> polygons = new ArrayList<ImmutablePolygonKind>(areas.size());
			
			for (AreaObjectModel area : areas) {
				ImmutablePolygonKind polygon = area.getGeom();
				
				if (polygon != null) {
					polygons.add(polygon);
				}
			}
			
			return polygons;
		}
	}

	public static Tupel<String, String> getContractTextAttribute(final AreaObjectModel area, final Date date) {
		Tupel<String, String> tupel = new Tupel<String, String>(null, null);
		

		
		return tupel;
	}
	
	/**
	 * Returns the areas from the input that have no delivery round on the date's weekday. When
	 * DELIVERYROUND_CHECK is off the result is always empty. The result set is ordered by area
	 * shortcut and then id.
	 */
	public static Collection<Tupel<AreaObjectModel, List<Model>>> checkDeliveryRound(Collection<Tupel<AreaObjectModel, List<Model>>> areas, Date date) {
		
		// Two tuples whose areas share shortcut and id compare as equal, so only the first of them
		// is kept in the TreeSet.
		Collection<Tupel<AreaObjectModel, List<Model>>> noRounds = new TreeSet<Tupel<AreaObjectModel, List<Model>>>(new Comparator<Tupel<AreaObjectModel,List<Model>>>() {

			@Override
			public int compare(Tupel<AreaObjectModel, List<Model>> o1, Tupel<AreaObjectModel, List<Model>> o2) {
				
				AreaObjectModel area1 = o1.getElement1();
				AreaObjectModel area2 = o2.getElement1();
				
				String shortcut1 = area1.getShortcut();
				String shortcut2 = area2.getShortcut();
				
				return new ComparatorBuilder()
					.append(shortcut1, shortcut2)
					.append(area1.getId(), area2.getId())
					.compare();
			}
		});
		
		if (ModelEnviroment.DELIVERYROUND_CHECK) {
			for (Tupel<AreaObjectModel, List<Model>> area : areas) {
				if (!hasDeliveryRound(area.getElement1(), date)) {
					noRounds.add(area);
				}
			}
		}
		
		return noRounds;
		
	}
	
	/**
	 * True when round checks are off. Otherwise true when at least one active round relation
	 * matches the date. Rounds whose relation list was emptied by the validFrom filter in
	 * getRoundRelations add nothing, so they do not count.
	 */
	public static boolean hasDeliveryRound(AreaObjectModel area, Date date) {
		if (!ModelEnviroment.DELIVERYROUND_CHECK) {
			return true;
		}
		
		Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> map = getRoundRelations(area, date, true);
		
		Collection<DeliveryRoundRelationModel> c = new HashSet<DeliveryRoundRelationModel>();
		
		map.forEach((k, v) -> c.addAll(v));
		
		return !c.isEmpty();
	}
		
	/**
	 * With active true the date also serves as the reference for activity and validity; with false
	 * only its weekday is used. The date must not be null because the weekday is derived from it.
	 */
	public static Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> getRoundRelations(AreaObjectModel area, Date date, boolean active) {
		return getRoundRelations(area, date, active, false);
	}

	public static Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> getRoundRelations(AreaObjectModel area, Date date, boolean active, boolean ignoreHolidays) {
		WeekDay wd = WeekDay.valueOf(TimeUtil.getDayOfWeek(date));
		
		return getRoundRelations(area, active ? date : null, wd, ignoreHolidays);
	}

	/**
	 * Same as the four-argument form with holidays not ignored.
	 */
	public static Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> getRoundRelations(AreaObjectModel area, Date from, WeekDay wd) {
		return getRoundRelations(area, from, wd, false);
	}
	
	/**
	 * Groups an area's round relations for one weekday by round. Relations are kept when not
	 * DELETED, when their round is active at from, and when their weekday equals wd. Each list is
	 * sorted by validFrom, then last modification. When from is given, each list is cut down to
	 * the first relation already valid at from. A round may stay in the map with an empty list.
	 */
	public static Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> getRoundRelations(AreaObjectModel area, Date from, WeekDay wd, boolean ignoreHolidays) {

		Collection<DeliveryRoundRelationModel> ddrs = new HashSet<DeliveryRoundRelationModel>();
		
		for (DeliveryRoundRelationModel rel : area.iterableDeliveryRoundRelations()) {
			if (rel != null) {
				if (rel.getStatus() != DeliveryRoundStatus.DELETED) {
					// The activity check gets from as passed in, null included, and only relations
					// that pass it reach the weekday test.
					if (DeliveryRoundModelUtil.isActive(rel.getDeliveryRound(), from, ignoreHolidays)) {
						// Each branch keeps only relations whose own weekday equals wd, so a
						// relation without a weekday never matches.
						switch (wd) {
						case MONDAY:
							if ((rel.getWeekDay() != null) && (rel.getWeekDay() == WeekDay.MONDAY)) {
								ddrs.add(rel);
							}
							break;
						case TUESDAY:
							if ((rel.getWeekDay() != null) && (rel.getWeekDay() == WeekDay.TUESDAY)) {
								ddrs.add(rel);
							}
							break;
						case WEDNESDAY:
							if ((rel.getWeekDay() != null) && (rel.getWeekDay() == WeekDay.WEDNESDAY)) {
								ddrs.add(rel);
							}
							break;
						case THURSDAY:
							if ((rel.getWeekDay() != null) && (rel.getWeekDay() == WeekDay.THURSDAY)) {
								ddrs.add(rel);
							}
							break;
						case FRIDAY:
							if ((rel.getWeekDay() != null) && (rel.getWeekDay() == WeekDay.FRIDAY)) {
								ddrs.add(rel);
							}
							break;
						case SATURDAY:
							if ((rel.getWeekDay() != null) && (rel.getWeekDay() == WeekDay.SATURDAY)) {
								ddrs.add(rel);
							}
							break;
						case SUNDAY:
							if ((rel.getWeekDay() != null) && (rel.getWeekDay() == WeekDay.SUNDAY)) {
								ddrs.add(rel);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}

		ddrs.remove(null);
		
		Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> map = new HashMap<DeliveryRoundModel, List<DeliveryRoundRelationModel>>();
		
		for (DeliveryRoundRelationModel ddr : ddrs) {
			DeliveryRoundModel dr = ddr.getDeliveryRound();
			
			List<DeliveryRoundRelationModel> list = map.get(dr);
			
			if (list == null) {
				list = new ArrayList<DeliveryRoundRelationModel>();
				
				map.put(dr, list);
			}
			
			list.add(ddr);
		}
		
		// Relations without a delivery round were grouped under a null key; removing that key
		// drops them.
		map.remove(null);
		
		for (List<DeliveryRoundRelationModel> list : map.values()) {
			// Per round the order puts relations without validFrom first, then dated ones from
			// newest to oldest. Equal validFrom values are ordered by last modification in the
			// same way.
			Collections.sort(list, new Comparator<DeliveryRoundRelationModel>() {

				@Override
				public int compare(DeliveryRoundRelationModel o1, DeliveryRoundRelationModel o2) {
					Date d1 = o1.getValidFrom();
					Date d2 = o2.getValidFrom();
					
					int i = compareDate(d1, d2);
					
					if (i == 0) {

						return compareDate(o1.getLastModifiedDate(), o2.getLastModifiedDate());
					}
					
					return i;
				}

				// Both dates present: later dates sort first. Otherwise the missing date sorts
				// before the present one, and two missing dates are equal.
				public int compareDate(Date d1, Date d2) {
						
						if ((d1 != null) && (d2 != null)) {
							return d2.compareTo(d1);
						} else {
							if (d1 != null) {
								return 1;
							} else if (d2 != null) {
								return -1;
							} else {
								return 0;
							}
						}
					}
			});
		}
		
		// Example: validFrom values day 15 and day 1, from = day 10. The list is ordered [15, 1],
		// day 15 is after from and is skipped, and the day 1 relation is kept. A relation without
		// validFrom would sort first and be kept.
		if (from != null) {
			for (DeliveryRoundModel rr : map.keySet()) {
				DeliveryRoundRelationModel found = null;
				
				List<DeliveryRoundRelationModel> list = map.get(rr);
				
				for (DeliveryRoundRelationModel drr : list) {
					Date vf = drr.getValidFrom();
					
					if ((vf == null) || !vf.after(from)) {
						found = drr;
						break;
					}
				}
				
				// The list is emptied even when nothing matches, so the round stays in the map
				// with an empty list rather than disappearing.
				list.clear();
				
				if (found != null) {
					list.add(found);
				}
			}
		}
		
		return map;
	}

	/**
	 * Picks the parcel a relation's area starts from and the priority location that gave it,
	 * trying the locations of the area's layer in their stored order until one yields a parcel.
	 * Both tuple elements stay null when the relation lacks an area or round, or when no location
	 * yields a parcel.
	 */
	public static Tupel<ParcelModel, PriorityLocation> getPoi(AreaPoiRelationModel poiRel, AreaTourScheduleModel schedule, Date date,
			PoiModel defaultPoi, ModelBucket bucket) {

		Tupel<ParcelModel, PriorityLocation> found = new Tupel<ParcelModel, PriorityLocation>(null, null);
		
		AreaObjectModel area = poiRel.getAreaObject();
		
		DeliveryRoundModel dr = poiRel.getDeliveryRound();
		
		if (area != null && dr != null) {

			AreaDelivererModel ad = null;
			
			// The schedule's deliverer is used only when the schedule belongs to the same delivery
			// round as the relation.
			if (schedule != null && schedule.getDeliveryRound() != null && schedule.getDeliveryRound().getDeliveryRound() != null && schedule.getDeliveryRound().getDeliveryRound().equals(dr)) {
				ad = schedule.getDeliverer();
			}
			
			// The first pass reads the priority list up to the first SERVICE_PROVIDER. Both flags
			// are true only when STAFF comes before SERVICE_PROVIDER: [STAFF, AREA,
			// SERVICE_PROVIDER] gives true, while [SERVICE_PROVIDER, STAFF] stops at the first
			// entry and gives false.
			boolean staffBeforeFound = false;
			
			boolean serviceProviderFound = false;
			
			for (AreaPoiPriorityLocationModel pl : area.getAreaLayer().iterablePoiPrioLocations()) {
				PriorityLocation priorityLocation = pl.getLocation();
				
				if (priorityLocation == null) continue;
				
				switch (priorityLocation) {
				case SERVICE_PROVIDER:
					serviceProviderFound = true;
					break;
				case STAFF:
					staffBeforeFound = true;
					break;
				default:
					break;
				}
				
				if (serviceProviderFound) {
					break;
				}
			}
			
			boolean staffBeforeServiceProvider = staffBeforeFound && serviceProviderFound;
			
			for (AreaPoiPriorityLocationModel pl : area.getAreaLayer().iterablePoiPrioLocations()) {
				
				PriorityLocation priorityLocation = pl.getLocation();
				
				if (priorityLocation == null) continue;
				
				switch (priorityLocation) {
				case SERVICE_PROVIDER:
					
					// parcel is declared in this case, but every case of the switch shares its
					// scope, so BRANCH and STAFF below assign it instead of declaring their own.
					ParcelModel parcel = getServiceProviderLocation(area, date, bucket).getElement1();
					
					found.setElement1(parcel);
					break;
				case AREA:
					
					AreaPoiRelationModel apr = getAreaPoiRel(area, dr, date);
					
					found.setElement1((apr == null) ? null : apr.getParcel());
					
					break;
				case DEFAULT:

					found.setElement1((defaultPoi == null) ? null : defaultPoi.getParcel());
					
					break;
				case BRANCH:

					// The branch POI needs a known deliverer; without one this location yields
					// nothing.
					parcel = null;
					
					if (ad != null) {
						BranchModel branch = DelivererModelUtil.getBranch(ad, date);
						
						if (branch != null) {
							
							PoiModel poi = branch.getPoi();
							
							if (poi != null) {
								parcel = poi.getParcel();
							}
						}
					}
					
					found.setElement1(parcel);
					
					break;
				case STAFF:
					
					parcel = null;
					
					// With no deliverer from the schedule, and STAFF listed before
					// SERVICE_PROVIDER, the deliverer assigned to the area's service provider is
					// used. ad is a local of the whole method, so later locations in the loop also
					// see this deliverer.
					if (ad == null) {
						if (staffBeforeServiceProvider) {
							
							ad = getServiceProviderLocation(area, date, bucket).getElement4();
						}
					}
					
					if (ad != null) {
					
						Tupel<DelivererWorkingStatus, DelivererStatus> tupel = DelivererModelUtil.getCurrentStatus(ad, date);
					
						DelivererStatus status = tupel.getElement2();
						
						// The regular staff location is looked up only when the deliverer has no
						// current status.
						if (status == null) {
							parcel = getStaffLocation(ad, area, dr, date);
						}
						
						CommonDelivererStatusObjectModel statusObject =
								DelivererModelUtil.getCurrentStatusObject(ad, date);
						
						// For a subcontractor, the location is reported as SERVICE_PROVIDER. When
						// no staff parcel was found, the parcel falls back to the first location
						// parcel of the deliverer's service-provider customer, then to the area's
						// production delivery POI.
						if (statusObject != null && statusObject.getDelivererWorkingType() == DelivererWorkingType.SUB_CONTRACTOR) {
							priorityLocation = PriorityLocation.SERVICE_PROVIDER;
							if (parcel == null) {
								CustomerModel customer = ad.getAreaDelivererServiceProvider();
								if (customer != null) {
									parcel = StreamSupport.stream(customer.iterableLocations().spliterator(), false)
										.map(l -> l.getParcel())
										.filter(p -> p != null)
										.findFirst()
										.orElse(null)
										;
								}
							}
							
							if (parcel == null) {
								
								PoiModel poi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(area, TimeUtil.normalize(date), bucket);
								
								if (poi != null) {
									parcel = poi.getParcel();
								}
							}
						}
					}
					
					found.setElement1(parcel);
					
					break;
				default:
					break;
				}
				
				// The first location that yields a parcel ends the search and records which
				// location type produced it.
				if (found.getElement1() != null) {
					found.setElement2(priorityLocation);
					break;
				}
			}
			
	
		}
		return found;
	}

	/**
	 * Resolves the area's service provider through the attribute with key
	 * AREA_DELIVERER_SERVICE_PROVIDER, using the choice value as a customer number in the bucket.
	 * It returns the parcel of the area's production delivery POI, the customer, an object
	 * reference from AREA_DELIVERER_SERVICE_PROVIDER_OBJECT and the provider's deliverer. Without
	 * a parcel an empty Quad is returned, so customer and deliverer are dropped as well.
	 */
	private static Quad<ParcelModel, CustomerModel, Object, AreaDelivererModel> getServiceProviderLocation(final AreaObjectModel area,
			final Date date, final ModelBucket modelBucket) {
		
		Date nDate = TimeUtil.normalize(date);
		
		Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(area, nDate);
		
		AreaAttributeValueModel serviceProviderAttribute = null;
		
		for (Map.Entry<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> entry : attributeMap.entrySet()) {
			
			// EqualsBuilder compares the fixed key with the descriptor key without failing on a
			// null key.
			if (new EqualsBuilder().append("AREA_DELIVERER_SERVICE_PROVIDER", entry.getKey().getKey()).isEquals()) {
				serviceProviderAttribute = entry.getValue();
				break;
			}
		}
		
		ParcelModel parcel = null;
		
		CustomerModel customer = null;
		
		Object object = null;
		
		AreaDelivererModel areaDeliverer = null;
		
		if (serviceProviderAttribute != null) {
			
			AreaStaticChoiceAttributeValueModel staticChoice = serviceProviderAttribute.getStaticChoiceValue();
			
			if (staticChoice != null) {
			
				String customerNumber = staticChoice.getValue();
				
				if (customerNumber != null) {
					
					customer = modelBucket.getCustomer(customerNumber);
					
					// A customer without locations is treated like a missing one, so nothing is
					// resolved for it.
					if (customer != null && !customer.isLocationsEmpty()) {
						
						PoiModel poi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(area, nDate, modelBucket);
						
						areaDeliverer = getAreaDelivererForServiceProvider(customer);
						
						if (poi != null) {
							parcel = poi.getParcel();
							
							if (parcel != null) {
								
								AreaAttributeValueModel objectValue = null;
								
								for (Map.Entry<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> entry : attributeMap.entrySet()) {
									if (new EqualsBuilder().append("AREA_DELIVERER_SERVICE_PROVIDER_OBJECT", entry.getKey().getKey()).isEquals()) {
										objectValue = entry.getValue();
										break;
									}
								}
								
								if (objectValue != null) {
								
									// The object reference takes the form of its attribute type:
									// an integer, the id of a static choice, or a string; other
									// types leave it null.
									switch (objectValue.getAreaAttributeValueDescriptor().getAttributeValueType()) {
									case INTEGER:
										object = objectValue.getIntegerValue();
										break;
									case STATIC_CHOICE:
										
										AreaStaticChoiceAttributeValueModel staticChoiceValue = objectValue.getStaticChoiceValue();
										
										if (staticChoiceValue != null) {
											object = staticChoiceValue.getId();
										}
										
										break;
									case STRING:
										object = objectValue.getStringValue();
										break;
									default:
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return (parcel == null) ? new Quad<ParcelModel, CustomerModel, Object, AreaDelivererModel>() : new Quad<ParcelModel, CustomerModel, Object, AreaDelivererModel>(parcel, customer, object, areaDeliverer);
	}

	/**
	 * Picks the deliverer with the smallest deliverer number among the customer's service-provider
	 * deliverers, or null when there are none.
	 */
	private static AreaDelivererModel getAreaDelivererForServiceProvider(final CustomerModel customer) {
		return CollectionUtil.createStream(customer.iterableAreaDelivererServiceProviders())
			.collect(Collectors.minBy((d1, d2) -> 
				new ComparatorBuilder().append(d1.getDelivererNumber(), d2.getDelivererNumber()).compare()))
			.orElse(null)
			;
	}

	/**
	 * Staff parcel of the deliverer for the area on the date. The parcel of the deliverer's
	 * regular delivery relation wins; otherwise the staff POI of the deliverer's current location
	 * is used, and null when neither yields a parcel.
	 */
	private static ParcelModel getStaffLocation(AreaDelivererModel ad, AreaObjectModel area, DeliveryRoundModel dr, Date date) {
		
	
		// The regular relations come in a set, so if several belong to the same deliverer, the one
		// taken follows the set's iteration order.
		AreaDelivererRegularDeliveryAreaRelationModel found = getRegularDeliverers(area, date).stream()
			.filter(o -> new EqualsBuilder().append(ad, o.getAreaDeliverer()).isEquals())
			.findFirst()
			.orElse(null)
			;
		
		ParcelModel parcel = (found == null) ? null : found.getParcel();
		
		if (parcel == null) {
			
			CommonDelivererLocationModel location = DelivererModelUtil.getCurrentLocation(ad, TimeUtil.normalize(date));
			
			if (location != null) {
				
				PoiModel staffPoi = location.getStaffPoi();
				
				if (staffPoi != null) {
					parcel = staffPoi.getParcel();
				}
			}
		}
		
		return parcel;
	}

	/**
	 * Regular deliverer relations of the area that apply on the date: the date must lie in the
	 * relation's start/end interval and the relation's flag for that weekday must be set, with a
	 * missing flag counting as false.
	 */
	public static Set<AreaDelivererRegularDeliveryAreaRelationModel> getRegularDeliverers(AreaObjectModel area, Date date) {
		
		int wd = TimeUtil.getDayOfWeek(date);
		
		return CollectionUtil.createStream(area.iterableRegularDeliveryAreaRelations())
			.filter(o -> {
				
				boolean b = false;
				
				if (TimeUtil.isInDayInterval(date, o.getStartTime(), o.getEndTime())) {
					
					// The switch reads the weekday number as 1 = Sunday through 7 = Saturday; any
					// other number keeps the relation out.
					switch (wd) {
					case 1:
						b = PrimitiveUtil.nullToFalse(o.getSunday());
						break;
					case 2:
						b = PrimitiveUtil.nullToFalse(o.getMonday());
						break;
					case 3:
						b = PrimitiveUtil.nullToFalse(o.getTuesday());
						break;
					case 4:
						b = PrimitiveUtil.nullToFalse(o.getWednesday());
						break;
					case 5:
						b = PrimitiveUtil.nullToFalse(o.getThursday());
						break;
					case 6:
						b = PrimitiveUtil.nullToFalse(o.getFriday());
						break;
					case 7:
						b = PrimitiveUtil.nullToFalse(o.getSaturday());
						break;
					default:
						break;
					}
				}
				
				return b;
			})
			.collect(Collectors.toSet());
	}

	/**
	 * Single-area form of getPoi; yields null when the lookup gives no parcel or the inputs are
	 * incomplete, because get on the empty map returns null.
	 */
	public static ParcelModel getPoi(AreaObjectModel area, DeliveryRoundModel deliveryRound, Date date, AreaTourParameter.PoiSelection poiSelection, ModelBucket modelBucket) {
		return getPoi(
				Collections.singletonList(area),
				deliveryRound, 
					date, poiSelection, modelBucket)
					.get(area);
	}
	
	/**
	 * Maps each area to a start parcel for the chosen POI selection. An empty map comes back when
	 * the date or selection is null or no areas are given. A fixed selection runs one priority
	 * location, whose constant must share the selection's name. PRIORITY walks the common layer's
	 * priority list instead.
	 */
	public static Map<AreaObjectModel, ParcelModel> getPoi(Collection<AreaObjectModel> areas, DeliveryRoundModel dr, Date date, AreaTourParameter.PoiSelection poiSelection, ModelBucket modelBucket) {
		
		if ((date != null) && !areas.isEmpty() && (poiSelection != null)) {
			
			Map<AreaObjectModel, ParcelModel> result = new HashMap<>();
			
			switch (poiSelection) {
			case SERVICE_PROVIDER:
			case STAFF:
			case AREA:
			case DEFAULT:
			case BRANCH:
				getPoiParcels(areas, dr, date, PriorityLocation.valueOf(poiSelection.name()), result, modelBucket);
				break;
			case PRIORITY:
				
				// PRIORITY needs one priority list, so all areas must share the same layer; a mix
				// of layers throws a RuntimeException.
				AreaLayerModel layer = null;
				
				for (AreaObjectModel area : areas) {
					AreaLayerModel aLayer = area.getAreaLayer();
					
					if (layer == null) {
						layer = aLayer;
					} else {
						if (!new EqualsBuilder().append(layer, aLayer).isEquals()) {
							throw new RuntimeException();
						}
					}
				}
				
				for (AreaPoiPriorityLocationModel pl : layer.iterablePoiPrioLocations()) {
					if (pl.getLocation() == null) {
						continue;
					}
					
					// Each round only handles areas still without a parcel. SERVICE_PROVIDER may
					// store null values, and get treats those as missing, so such areas are tried
					// again at the next location.
					Collection<AreaObjectModel> filtered = areas.stream()
							.filter(a -> result.get(a) == null)
							.collect(Collectors.toSet())
							;
					
					getPoiParcels(filtered, dr, date, pl.getLocation(), result, modelBucket);
				}
				break;
			default:
				break;
			}
			
			return result;
			
		} else {
			return Collections.<AreaObjectModel, ParcelModel>emptyMap();
		}
	}

	/**
	 * Fills result for one priority location. SERVICE_PROVIDER writes an entry for every area,
	 * even a null parcel, while the other locations write only parcels that exist, so earlier
	 * entries are never overwritten with null.
	 */
	private static void getPoiParcels(Collection<AreaObjectModel> areas, DeliveryRoundModel dr, Date date, PriorityLocation priority,
			Map<AreaObjectModel, ParcelModel> result, ModelBucket modelBucket) {
		
		Map<AreaObjectModel, AreaDelivererModel> delivererMap = null;
		
		switch (priority) {
		case SERVICE_PROVIDER:
			for (AreaObjectModel area : areas) {
				ParcelModel parcel = getServiceProviderLocation(area, date, modelBucket).getElement1();
				
				result.put(area, parcel);
			}
			
			break;
		case STAFF:
			
			// Deliverers are looked up once for all areas; areas without one are skipped.
			delivererMap = findDeliverers(areas, dr, date, modelBucket);
			
			delivererMap.forEach((a, d) -> {
				if (d != null) {
					CommonDelivererLocationModel location = DelivererModelUtil.getCurrentLocation(d, TimeUtil.normalize(date));
					
					if (location != null) {
						
						PoiModel poi = location.getStaffPoi();
						
						if (poi != null) {
							ParcelModel parcel = poi.getParcel();
							
							if (parcel != null) {
								result.put(a, parcel);
							}
						}
					}
				}
			});
			
			break;
		case AREA:

			Map<AreaObjectModel, AreaPoiRelationModel> areaPoiRels = getAreaPoiRel(areas, dr, date);
			
			areaPoiRels.forEach((a, r) -> {
				if (r != null) {
					ParcelModel parcel = r.getParcel();
					
					if (parcel != null) {
						result.put(a, parcel);
					}
				}
			});
			
			break;
		case BRANCH:

			delivererMap = findDeliverers(areas, dr, date, modelBucket);
			
			delivererMap.forEach((a, d) -> {
				if (d != null) {
					BranchModel branch = DelivererModelUtil.getBranch(d, date);
					
					if (branch != null) {
						
						PoiModel poi = branch.getPoi();
						
						if (poi != null) {
							
							ParcelModel parcel = poi.getParcel();
							
							if (parcel != null) {
								result.put(a, parcel);
							}
						}
					}
				}
			});
			
			break;
		case DEFAULT:

			// DEFAULT gives every area the same parcel, that of the bucket's default POI.
			PoiModel p = modelBucket.getDefaultPoi();
			
			if (p != null) {
				ParcelModel parcel = p.getParcel();
				
				if (parcel != null) {
					areas.forEach(a -> result.put(a, parcel));
				}
			}
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * Finds the deliverer of the area for an order. Among the rounds active on the delivery date,
	 * one carrying the order's base product is chosen, and the bucket is asked for the deliverer.
	 * Returns null when area or order is null. The Holder's content depends on the bucket's
	 * lookup.
	 */
	public static Holder<AreaDelivererModel> findAreaDeliverer(final AreaObjectModel area, final DistributionOrderModel order, final ModelBucket modelBucket) {
		
		Holder<AreaDelivererModel> found = null;
		
		if (area != null && order != null) {

			Date d = order.getDeliveryDate();
			
			Product p = order.getProduct().getBaseProduct();
			
			// findAny returns no fixed choice when several rounds carry the product; when none
			// does, dr is null and is still passed to the bucket.
			DeliveryRoundModel dr = getRoundRelations(area, d, true).keySet().stream()
				.filter(o -> 
					StreamSupport.stream(o.iterableDeliveryProducts().spliterator(), false)
						.anyMatch(dp -> dp.getProduct().equals(p)))
				.findAny()
				.orElse(null);
			found = modelBucket.findDeliverer(area, dr, d, false);
		}
		
		return found;
	}

	/**
	 * Maps every area to its deliverer, or to null when the bucket finds none; HashMap accepts
	 * those null values, so each area is present as a key.
	 */
	private static Map<AreaObjectModel, AreaDelivererModel> findDeliverers(Collection<AreaObjectModel> areas, DeliveryRoundModel dr,
			Date date, ModelBucket modelBucket) {
		
		return areas.stream()
			.collect(HashMap<AreaObjectModel, AreaDelivererModel>::new, 
					(m, o) -> {
						Holder<AreaDelivererModel> h = modelBucket.findDeliverer(o, dr, date, false);
						
						m.put(o, h == null ? null : h.getElement());
					}, HashMap::putAll)
			;
	}

	/**
	 * Returns the area-POI relation that applies at the end of the given day. It walks the
	 * relations sorted by AREAPOIREL_COMPARATOR and keeps the last one whose interval contains
	 * that moment. Returns null for a null area or when nothing applies.
	 */
	public static AreaPoiRelationModel getAreaPoiRel(final AreaObjectModel area, final DeliveryRoundModel dr, final Date d) {

		if (area == null) {
			return null;
		}
		
		// Checking at the end of the day lets relations that start later on that same day still
		// count.
		Date date = TimeUtil.getEndOfDay(d);
		
		AreaPoiRelationModel result = null;
		
		for (AreaPoiRelationModel o : getAreaPoiRels(area, dr, date)) {
			if (TimeUtil.isInDayInterval(date, o.getValidFrom(), o.getValidTill())) {
				result = o;
			}
		}
		
		return result;
	}
	
	/**
	 * Batch form that calls the two attach methods on the whole collection before the per-area
	 * lookups, which read delivery round relations and area-POI relations.
	 */
	private static Map<AreaObjectModel, AreaPoiRelationModel> getAreaPoiRel(final Collection<AreaObjectModel> areas, final DeliveryRoundModel dr, final Date date) {
		
		AreaObjectModelImpl.attachDeliveryRoundRelations(areas);
		
		AreaObjectModelImpl.attachAreaPoiRels(areas);

		Map<AreaObjectModel, AreaPoiRelationModel> result = new HashMap<>();
		
		for (AreaObjectModel area : areas) {
			result.put(area, getAreaPoiRel(area, dr, date));
		}
		
		return result;
	}


	/**
	 * Area-POI relations that apply to round dr on the date, in comparator order. With round
	 * checks on, the area must have a round relation for dr on that date, or the list is empty. A
	 * relation must be valid on the date for its weekday, have a parcel, and either have no round
	 * or have dr.
	 */
	public static List<AreaPoiRelationModel> getAreaPoiRels(final AreaObjectModel area, final DeliveryRoundModel dr, final Date date) {
		
		List<AreaPoiRelationModel> found = new ArrayList<>();
		
		List<DeliveryRoundRelationModel> drrs = (area == null) ? 
				null 
				: 
				getRoundRelations(area, date, true).get(dr);
		
		if(ModelEnviroment.DELIVERYROUND_CHECK && (drrs == null || drrs.isEmpty())) {
			return found;
		}
		
		getAreaPoiRels(area).forEach(o -> {
			// A relation without a delivery round applies to every round.
			if (areaPoiRelForWeekday(o, date) && (o.getParcel() != null) && ((o.getDeliveryRound() == null) || o.getDeliveryRound().equals(dr))) {
				found.add(o);
			}
		});
		
		return found;
	}
	
	
	/**
	 * Copies the area's relations into a list and sorts them with AREAPOIREL_COMPARATOR; the
	 * area's own collection is left unchanged.
	 */
	private static List<AreaPoiRelationModel> getAreaPoiRels(final AreaObjectModel area) {
		List<AreaPoiRelationModel> aprs = IteratorUtils.toList(area.iterateAreaPoiRels());
		
		List<AreaPoiRelationModel> list = aprs.stream()
			.sorted(AREAPOIREL_COMPARATOR)
			.collect(Collectors.toList());
		
		return list;
	}

	/**
	 * True when the date lies in the relation's validity interval, the relation's flag for that
	 * weekday is not false and its round is active on the date. A null date accepts any relation.
	 */
	public static boolean areaPoiRelForWeekday(final AreaPoiRelationModel apr, final Date date) {
		boolean b = true;
		
		if (date == null) {
			return b;
		}
		
		b &= TimeUtil.isInDayInterval(date, apr.getValidFrom(), apr.getValidTill());
		
		return b && areaPoiActive(apr, WeekDay.getWeekDay(date)) && DeliveryRoundModelUtil.isActive(apr.getDeliveryRound(), date);
	}
		
	/**
	 * Unlike the nullToFalse checks elsewhere in this class, isNotFalse counts a missing weekday
	 * flag as active; only an explicit false excludes the day.
	 */
	public static boolean areaPoiActive(final AreaDeliveryRoundRelationModel apr, final WeekDay weekDay) {
		boolean b = false;
		
		switch (weekDay) {
		case MONDAY:
			b = BooleanUtils.isNotFalse(apr.getMonday());
			break;
		case TUESDAY:
			b = BooleanUtils.isNotFalse(apr.getTuesday());
			break;
		case WEDNESDAY:
			b = BooleanUtils.isNotFalse(apr.getWednesday());
			break;
		case THURSDAY:
			b = BooleanUtils.isNotFalse(apr.getThursday());
			break;
		case FRIDAY:
			b = BooleanUtils.isNotFalse(apr.getFriday());
			break;
		case SATURDAY:
			b = BooleanUtils.isNotFalse(apr.getSaturday());
			break;
		case SUNDAY:
			b = BooleanUtils.isNotFalse(apr.getSunday());
			break;
		default:
			break;
		}
		
		return b;
	}
	
	/**
	 * Label "round name - parcel import key", or empty when the relation, its round or its parcel
	 * is missing.
	 */
	public static String areaPoiRelToString(AreaPoiRelationModel rel) {
		String s = "";
		
		if ((rel != null) && (rel.getDeliveryRound() != null) && (rel.getParcel() != null)) {
			s = rel.getDeliveryRound().getName() + " - " + rel.getParcel().getImportKey();
		}

		return s;
	}

	
	/**
	 * Walks the filter tree depth first and returns true as soon as any simple filter uses the key
	 * DISTRIBUTION_ORDER_ALLOCATION_COUNT.
	 */
	public static boolean containsAllocationCount(final AttributeValueFilterModel attributeValueFilter) {
		if (attributeValueFilter != null) {
			
			SimpleAttributeValueFilterModel simple = attributeValueFilter.getSimpleAttriubteValueFilter();
			
			if (simple != null && "DISTRIBUTION_ORDER_ALLOCATION_COUNT".equals(simple.getKey())) {
				return true;
			}
			
			for (AttributeValueFilterModel child : attributeValueFilter.iterableChildAttributeValueFilters()) {
				
				if (containsAllocationCount(child)) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Returns the future parcel-relation set with the latest activation date on or before the
	 * date, or null when all sets activate later.
	 */
	public static FutureAreaObjectParcelRelSetModel getLatestFutureRelSet(final AreaObjectModel area, final Date date) {
		
		TreeMap<Date, FutureAreaObjectParcelRelSetModel> map = new TreeMap<>();
		
		for (FutureAreaObjectParcelRelModel rel : area.iterableFutureAreaObjectParcelRel()) {
			// Sets are keyed by activation date, so sets sharing a date collapse to the one
			// written last.
			map.put(rel.getFutureAreaObjectParcelRelSet().getActivationDate(), rel.getFutureAreaObjectParcelRelSet());
		}
		
		// Example: sets active from day 5 and day 20 and a date of day 12 select the day 5 set.
		Map.Entry<Date, FutureAreaObjectParcelRelSetModel> floor = map.floorEntry(date);

		return (floor == null) ? null : floor.getValue();
	}

	/**
	 * True when the area's current service-provider attribute is a static choice whose value the
	 * context knows as a customer.
	 */
	public static boolean isAreaPoiRelSubContractor(AreaObjectModel area, Date date,
			AreaPoiScheduleWrapperContext areaPoiScheduleWrapperContext) {
		
		Map<String, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributesWithKeys(area, date);
		
		AreaAttributeValueModel attribute = attributeMap.get("AREA_DELIVERER_SERVICE_PROVIDER");

		if (attribute != null && attribute.getAreaAttributeValueDescriptor().getAttributeValueType() == AttributeValueType.STATIC_CHOICE) {
			AreaStaticChoiceAttributeValueModel staticChoice = attribute.getStaticChoiceValue();
			
			if (staticChoice != null) {
				String value = staticChoice.getValue();
				
				return areaPoiScheduleWrapperContext.existsCustomer(value);
			}
		}
		
		return false;
	}

	/**
	 * True when the shared value FIX_AREA_DURATION names an attribute key and the area's current
	 * integer value for that attribute is greater than zero. A blank shared value or a null area
	 * gives false.
	 */
	public static boolean fixDuration(AreaObjectModel area, Date date, ModelEnviroment modelEnviroment) {
		
		String s = (String) modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues().get("FIX_AREA_DURATION");
		
		if (!StringUtil.isBlank(s) && area != null) {
			// The descriptor is found among the area's own attribute values by key, so an area
			// that never had a value for the key finds no descriptor.
			AreaAttributeValueDescriptorModel avd =  StreamSupport.stream(area.iterableAreaAttributeValues().spliterator(), false)
				.map(o -> o.getAreaAttributeValueDescriptor())
				.filter(o -> o != null && s.equals(o.getKey()))
				.findFirst()
				.orElse(null)
				;
			
			return NumericUtil.getIntegerValue(getIntValue(area, avd, date)) > 0;
		}
		
		return false;
	}

	/**
	 * Finds the tour identifier relation for the round that applies on the date. Candidates are
	 * the round's relations with the date's weekday flag set. Among those, the one with the latest
	 * validFrom on or before the date's day wins, and a relation without validFrom always
	 * qualifies.
	 */
	public static AreaTourIdentifierRelationModel getAreaTourIdentifierRelation(final AreaObjectModel areaObject, 
			final DeliveryRoundModel deliveryRound, Date date) {
		// Calendar.DAY_OF_WEEK numbers Sunday as 1 through Saturday as 7, matching the switch
		// below.
		int wd = TimeUtil.get(date, Calendar.DAY_OF_WEEK);
		return CollectionUtil.iterableToList(areaObject.iterableAreaTourIdentifierRelations()).stream()
			.filter(r -> new EqualsBuilder().append(r.getDeliveryRound(), deliveryRound).isEquals())
			.filter(r -> {
				switch (wd) {
				case 1:
					return PrimitiveUtil.nullToFalse(r.getSunday());
				case 2:
					return PrimitiveUtil.nullToFalse(r.getMonday());
				case 3:
					return PrimitiveUtil.nullToFalse(r.getTuesday());
				case 4:
					return PrimitiveUtil.nullToFalse(r.getWednesday());
				case 5:
					return PrimitiveUtil.nullToFalse(r.getThursday());
				case 6:
					return PrimitiveUtil.nullToFalse(r.getFriday());
				case 7:
					return PrimitiveUtil.nullToFalse(r.getSaturday());
				default:
					return false;
				}
			})
			.sorted((r1, r2) -> {
					// Sorted by validFrom descending, then the first one already started is taken.
					// Example: relations from day 3 and day 12 with a date of day 10 are ordered
					// [12, 3], day 12 is filtered out, and day 3 wins.
					return new ComparatorBuilder().append(r1.getValidFrom(), r2.getValidFrom(), true).compare() * -1;
			})
			.filter(r -> r.getValidFrom() == null || TimeUtil.isSameDay(date, r.getValidFrom()) || date.after(r.getValidFrom()))
			.findFirst()
			.orElseGet(() -> null)
			;
	}

	/**
	 * Clears the round's tour identifiers for each window from start to end and then restores what
	 * applied after it. For each window the relations are sorted into four groups per weekday: in
	 * force at start, starting inside the window, last inside the window, and starting the day
	 * after end. updateRelations rewrites them from these groups.
	 */
	public static void removeAreaTourIdentifier(AreaObjectModel area, DeliveryRoundModel round, 
			Collection<Tupel<Date, Date>> timeWindows) {
		timeWindows.forEach(t -> {
			Date start = t.getElement1();
			Date end = t.getElement2();
			
			// The day after the window marks where the old or next assignment must resume.
			Date nextDayDate = TimeUtil.add(end, Calendar.DAY_OF_YEAR, 1);
			
			List<AreaTourIdentifierRelationModel> valids = new LinkedList<>();
			
			Map<WeekDay, AreaTourIdentifierRelationModel> nextDayValidMap = new EnumMap<>(WeekDay.class);
			
			Map<WeekDay, AreaTourIdentifierRelationModel> validMap = new EnumMap<>(WeekDay.class);

			for (AreaTourIdentifierRelationModel rel : area.iterableAreaTourIdentifierRelations()) {
				if (new EqualsBuilder().append(round, rel.getDeliveryRound()).isEquals()) {
					Date validFrom = rel.getValidFrom();
					
					boolean monday = PrimitiveUtil.nullToFalse(rel.getMonday());
					boolean tuesday = PrimitiveUtil.nullToFalse(rel.getTuesday());
					boolean wednesday = PrimitiveUtil.nullToFalse(rel.getWednesday());
					boolean thursday = PrimitiveUtil.nullToFalse(rel.getThursday());
					boolean friday = PrimitiveUtil.nullToFalse(rel.getFriday());
					boolean saturday = PrimitiveUtil.nullToFalse(rel.getSaturday());
					boolean sunday = PrimitiveUtil.nullToFalse(rel.getSunday());
					
					// nextDayValidMap holds, per weekday, a relation that already starts on the
					// day after end; if several do, the one seen last wins.
					if (validFrom != null && TimeUtil.isSameDay(nextDayDate, validFrom)) {
						if (monday) {
							nextDayValidMap.put(WeekDay.MONDAY, rel);
						}
						if (tuesday) {
							nextDayValidMap.put(WeekDay.TUESDAY, rel);
						}
						if (wednesday) {
							nextDayValidMap.put(WeekDay.WEDNESDAY, rel);
						}
						if (thursday) {
							nextDayValidMap.put(WeekDay.THURSDAY, rel);
						}
						if (friday) {
							nextDayValidMap.put(WeekDay.FRIDAY, rel);
						}
						if (saturday) {
							nextDayValidMap.put(WeekDay.SATURDAY, rel);
						}
						if (sunday) {
							nextDayValidMap.put(WeekDay.SUNDAY, rel);
						}
					}
					
					boolean isStartDay = TimeUtil.isSameDay(start, validFrom);
					
					// A relation starting on or before the start day is a candidate for the one in
					// force at start; addToValidTable keeps the latest such relation per weekday.
					if (validFrom == null || isStartDay || validFrom.before(start)) {
						if (monday) {
							addToValidTable(validMap, rel, WeekDay.MONDAY);
						}
						if (tuesday) {
							addToValidTable(validMap, rel, WeekDay.TUESDAY);
						}
						if (wednesday) {
							addToValidTable(validMap, rel, WeekDay.WEDNESDAY);
						}
						if (thursday) {
							addToValidTable(validMap, rel, WeekDay.THURSDAY);
						}
						if (friday) {
							addToValidTable(validMap, rel, WeekDay.FRIDAY);
						}
						if (saturday) {
							addToValidTable(validMap, rel, WeekDay.SATURDAY);
						}
						if (sunday) {
							addToValidTable(validMap, rel, WeekDay.SUNDAY);
						}
					}
					
					// valids gets relations that start after the start day and no later than the
					// end day.
					if (validFrom != null && !isStartDay && (TimeUtil.isSameDay(end, validFrom) || (validFrom.after(start) && validFrom.before(end)))) {
						valids.add(rel);
					}
				}
			}
			
			// Sorting by validFrom means lastValids below ends up with the latest in-window
			// relation per weekday.
			Collections.sort(valids, (r1, r2) -> 
				r1.getValidFrom().compareTo(r2.getValidFrom()));
			
			Map<WeekDay, AreaTourIdentifierRelationModel> lastValids = new EnumMap<>(WeekDay.class);
			

			valids.forEach(rel -> {
				boolean monday = PrimitiveUtil.nullToFalse(rel.getMonday());
				boolean tuesday = PrimitiveUtil.nullToFalse(rel.getTuesday());
				boolean wednesday = PrimitiveUtil.nullToFalse(rel.getWednesday());
				boolean thursday = PrimitiveUtil.nullToFalse(rel.getThursday());
				boolean friday = PrimitiveUtil.nullToFalse(rel.getFriday());
				boolean saturday = PrimitiveUtil.nullToFalse(rel.getSaturday());
				boolean sunday = PrimitiveUtil.nullToFalse(rel.getSunday());

				
				if (monday) {
					lastValids.put(WeekDay.MONDAY, rel);
				}
				if (tuesday) {
					lastValids.put(WeekDay.TUESDAY, rel);
				}
				if (wednesday) {
					lastValids.put(WeekDay.WEDNESDAY, rel);
				}
				if (thursday) {
					lastValids.put(WeekDay.THURSDAY, rel);
				}
				if (friday) {
					lastValids.put(WeekDay.FRIDAY, rel);
				}
				if (saturday) {
					lastValids.put(WeekDay.SATURDAY, rel);
				}
				if (sunday) {
					lastValids.put(WeekDay.SUNDAY, rel);
				}
			});
			
			// What remains in valids is fully superseded within the window and will be deleted;
			// the last relation of each weekday is handled separately.
			valids.removeAll(lastValids.values());
			
			// Example: Monday relation R0 from day 1 with identifier X, R1 from day 15 with Y,
			// window days 10 to 20. validMap holds R0, lastValids holds R1 and valids ends up
			// empty.
			updateRelations(validMap, valids, nextDayValidMap, lastValids, start, end, area, round);
		});
	}

	/**
	 * Applies one window. Weekdays whose relation in force starts exactly on start lose their
	 * identifier in place, and all other weekdays get one new relation from start with no
	 * identifier. After the window, either the last in-window relation moves to the day after end,
	 * or the identifier from start is restored there, unless a relation already starts that day.
	 * Superseded relations are detached and deleted.
	 */
	private static void updateRelations(Map<WeekDay, AreaTourIdentifierRelationModel> validMap,
			List<AreaTourIdentifierRelationModel> valids,
			Map<WeekDay, AreaTourIdentifierRelationModel> nextDayValidMap,
			Map<WeekDay, AreaTourIdentifierRelationModel> lastValids, Date start, Date end,
			AreaObjectModel area, 
			DeliveryRoundModel round) {
		
		// Records the identifier and sort order in force at start for each weekday, before they
		// are cleared below.
		Map<WeekDay, Tupel<AreaPoiRelationTourIdentifierModel, Integer>> identifierMap = new EnumMap<>(WeekDay.class);
		
		validMap.forEach((w, r) -> {
			identifierMap.put(w, new Tupel<AreaPoiRelationTourIdentifierModel, Integer>(r.getTourIdentifier(), r.getSortOrder()));
		});
		
		Set<WeekDay> newWeekdays = EnumSet.noneOf(WeekDay.class);
		
		for (WeekDay w : WeekDay.values()) {
			AreaTourIdentifierRelationModel r = validMap.get(w);
			
			if (r == null) {
				newWeekdays.add(w);
			} else {
				Date validFrom = r.getValidFrom();
				
				// Only a relation starting on the start day itself can be blanked in place; one
				// starting earlier must keep its identifier for the days before the window.
				if (validFrom != null && TimeUtil.isSameDay(validFrom, start)) {
					r.setTourIdentifier(null);
					r.setSortOrder(null);
				} else {
					newWeekdays.add(w);
				}
			}
		}
		
		// Continuing the example: R0 starts on day 1, so Monday goes into a new relation from day
		// 10 with no identifier, and X stays in force until day 9.
		if (!newWeekdays.isEmpty()) {
			AreaTourIdentifierRelationModel rel = new AreaTourIdentifierRelationModelImpl();
			
			rel.setAreaObject(area);
			rel.setDeliveryRound(round);
			rel.setSortOrder(null);
			rel.setTourIdentifier(null);
			rel.setValidFrom(TimeUtil.normalize(start));
			rel.setMonday(newWeekdays.contains(WeekDay.MONDAY));
			rel.setTuesday(newWeekdays.contains(WeekDay.TUESDAY));
			rel.setWednesday(newWeekdays.contains(WeekDay.WEDNESDAY));
			rel.setThursday(newWeekdays.contains(WeekDay.THURSDAY));
			rel.setFriday(newWeekdays.contains(WeekDay.FRIDAY));
			rel.setSaturday(newWeekdays.contains(WeekDay.SATURDAY));
			rel.setSunday(newWeekdays.contains(WeekDay.SUNDAY));
		}
		
		// Pairs, per weekday, the identifier in force at start with the last relation inside the
		// window, either of which may be missing.
		Map<WeekDay, Tupel<Tupel<AreaPoiRelationTourIdentifierModel, Integer>, AreaTourIdentifierRelationModel>> resetCandidateMap = new EnumMap<>(WeekDay.class);
		
		identifierMap.forEach((w, t) -> {
			resetCandidateMap.put(w, new Tupel<Tupel<AreaPoiRelationTourIdentifierModel, Integer>, AreaTourIdentifierRelationModel>(t, null));
		});
		
		lastValids.forEach((w, r) -> {
			Tupel<Tupel<AreaPoiRelationTourIdentifierModel, Integer>, AreaTourIdentifierRelationModel> tupel = resetCandidateMap.get(w);
			
			if (tupel == null) {
				resetCandidateMap.put(w, new Tupel<Tupel<AreaPoiRelationTourIdentifierModel,Integer>, AreaTourIdentifierRelationModel>(null, r));
			} else {
				tupel.setElement2(r);
			}
		});

		Map<Tupel<AreaPoiRelationTourIdentifierModel, Integer>, Collection<WeekDay>> resetMap = new HashMap<>();
		
		resetCandidateMap.forEach((w, tu) -> {
			
			if (tu != null) {
				
				AreaTourIdentifierRelationModel next = nextDayValidMap.get(w);
				
				AreaTourIdentifierRelationModel lastValid = tu.getElement2();
				
				// With no relation inside the window, the start identifier is restored from the
				// day after end, but only when both identifier and sort order are known and no
				// relation already starts that day.
				if (lastValid == null) {
					Tupel<AreaPoiRelationTourIdentifierModel, Integer> t = tu.getElement1();
					
					if (t != null) {
						
						AreaPoiRelationTourIdentifierModel ident = t.getElement1();
						
						Integer sortOrder = t.getElement2();
						
						if ((ident != null) && (sortOrder != null)) {
							if (next == null) {
								
								Collection<WeekDay> col = resetMap.get(t);
								
								if (col == null) {
									col = EnumSet.noneOf(WeekDay.class);
									resetMap.put(t, col);
								}
								
								col.add(w);
							}
						}
					}
				} else {
					// The last in-window relation is moved to start on the day after end. In the
					// example R1 becomes valid from day 21, so Y resumes after the window. When a
					// relation already starts that day, R1 is deleted instead.
					if (next == null) {
						lastValid.setValidFrom(TimeUtil.normalize(TimeUtil.add(end, Calendar.DAY_OF_YEAR, 1)));
					} else {
						valids.add(lastValid);
					}
				}
			}
		});
		
		// Each deleted relation is first unlinked from area, round and identifier before delete is
		// called.
		valids.forEach(v -> {
			v.setAreaObject(null);
			v.setDeliveryRound(null);
			v.setTourIdentifier(null);
			
			v.delete();
		});
		
		// Weekdays are grouped by their identifier and sort order tuple, so weekdays share one new
		// relation only where the Tupel objects are equal by equals and hashCode.
		resetMap.forEach((t, c) -> {
			AreaTourIdentifierRelationModel rel = new AreaTourIdentifierRelationModelImpl();
			
			rel.setAreaObject(area);
			rel.setDeliveryRound(round);
			rel.setSortOrder(t.getElement2());
			rel.setTourIdentifier(t.getElement1());
			rel.setValidFrom(TimeUtil.normalize(TimeUtil.add(end, Calendar.DAY_OF_YEAR, 1)));
			rel.setMonday(c.contains(WeekDay.MONDAY));
			rel.setTuesday(c.contains(WeekDay.TUESDAY));
			rel.setWednesday(c.contains(WeekDay.WEDNESDAY));
			rel.setThursday(c.contains(WeekDay.THURSDAY));
			rel.setFriday(c.contains(WeekDay.FRIDAY));
			rel.setSaturday(c.contains(WeekDay.SATURDAY));
			rel.setSunday(c.contains(WeekDay.SUNDAY));
		});
		
		
	}

	/**
	 * Keeps, per weekday, the relation with the latest validFrom. An undated relation is replaced
	 * by any later candidate, while a dated one is replaced only by a later date. Example:
	 * undated, then day 2, then day 5 leaves the day 5 relation.
	 */
	private static void addToValidTable(Map<WeekDay, AreaTourIdentifierRelationModel> validMap,
			final AreaTourIdentifierRelationModel rel, final WeekDay weekDay) {
		Date validFrom = rel.getValidFrom();
		
		AreaTourIdentifierRelationModel valid = validMap.get(weekDay);
		
		if (valid == null) {
			validMap.put(weekDay, rel);
		} else {
			Date cValidFrom = valid.getValidFrom();
			
			if (cValidFrom == null || (validFrom != null && cValidFrom.before(validFrom))) {
				validMap.put(weekDay, rel);
			}
		}
		
	}

	/**
	 * A layer without activity periods is always in activity; otherwise the date must lie in one
	 * of its periods, an open end counting as open.
	 */
	public static boolean isInActivity(AreaLayerModel layer, Date date) {
		if (layer.isActivityPeriodsEmpty()) {
			return true;
		}
		// The first period containing the date settles the answer, so overlapping periods need no
		// special handling.
		for (AreaLayerActivityPeriodModel period : layer.iterableActivityPeriods()) {
			if (TimeUtil.isBetween(date, period.getStartDate(), period.getEndDate())) {
				return true;
			}
		}
		return false;
	}
}
