/*
 * Client-side model of one historic area tour that keeps its plain values, three single references
 * and five child relations, and keeps them in step with the server through commonCaller and the
 * DTO classes. The property getters first ask commonCaller to fetch the model while isProxy() is
 * true, and the value setters compare against the old value, mark the model dirty, wrap the
 * assignment in ChangeSet.startChange/finishChange and then fire a value-changed event keyed by
 * HistoryAreaTourModelEnum. Child relations stay null until first used and are then loaded through
 * fetchChildren, while the static attach methods fill the same fields for many tours with a single
 * fetchChildrenByParents call. Server data arrives in two passes: updateByDto copies values and
 * prepares empty child containers, and updateMasterRelationsByDto fills those containers.
 * createDto and createProxy build the outgoing forms, and setProxy(true) drops the loaded children
 * so the next access loads them again.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderHistoryAreaTourRelModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderHistoryAreaTourRelModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderHistoryAreaTourRelDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourFullDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourPdfDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourProxyDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourWorkingTimeDto;
import de.alrevio.peppergis.dto.wage.TrackWatchDataDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceInformationDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;
import org.ralsarix.util.datatypes.Holder;

/**
 * Binds the full DTO as the detailed form and the proxy DTO as the identity-only form for
 * AbstractModel, whose isProxy, setDirty, fireValueChanged, getModelCache and commonCaller members
 * the code below relies on.
 */
public class HistoryAreaTourModelImpl
	extends
	AbstractModel<HistoryAreaTourFullDto, HistoryAreaTourProxyDto>
	implements
	HistoryAreaTourModel
{
	/**
	 * Plain values are read from the DTO in updateByDto and written back in createDto. Each may be
	 * null, and the setters treat two nulls as equal and a null against a value as a change.
	 */
	private String layerName;
	private String shortcut;
	private Date date;
	private String deliveryRound;
	private String products;
	private String groupName;
	private Integer sortOrderGroup;
	private Integer length;
	private Integer streetLength;
	private Integer parcelLength;
	private Integer lengthFromPoi;
	private Integer lengthToPoi;
	private Integer lengthFromPickPoint;
	private Integer lengthToPickPoint;
	private Double difficultyLevel;
	private Double difficultyWeight;
	private Double parcelLocation;
	private Integer duration;
	private Integer durationFromPoi;
	private Integer durationToPoi;
	private Integer durationFromPickPoint;
	private Integer durationToPickPoint;
	private String stopName;
	private String startLocation;
	private String endLocation;
	private Integer stopCount;
	private Integer subscriptionAmount;
	private Integer subscriptionPackageSize;
	private Integer subscriptionStopCount;
	private Integer weeklyPaperAmount;
	private Integer weeklyPaperPackageSize;
	private Integer weeklyPaperStopCount;
	private Integer directDeliveryLeafletAmount;
	private Integer manualLeafletAmount;
	private Integer leafletPackageSize;
	private Integer directDeliveryStopCount;
	private Integer manualLeafletStopCount;
	private Integer letterAmount;
	private Integer letterStopCount;
	/**
	 * Single references are resolved through the model cache in updateByDto, and their setters
	 * compare by identity rather than by equals.
	 */
	private HistoryAreaTourPdfModel pdf;
	private AreaDelivererModel deliverer;
	private Double delivererStreetFactor;
	private Double delivererMissionFactor;
	/**
	 * Vehicle types are compared with equals in their setters, unlike the three model references
	 * above.
	 */
	private RouteVehicleType vehicelTypeFromPoi;
	private RouteVehicleType vehicelTypeFromPickPoint;
	private RouteVehicleType vehicelTypeInArea;
	private WageParameterModel parameter;
	/**
	 * The holder has three states: a null field means the child has not been loaded, a holder
	 * means loading has happened and its element is whatever child was found, and setProxy(true)
	 * sets the field back to null.
	 */
	private Holder<WageTimeDifferenceInformationModel> wageTimeDifferenceInformation;
	
	/**
	 * Maps each property to the name that is passed to ChangeSet.startChange and to
	 * commonCaller.fetchChild, fetchChildren and fetchChildrenByParents, and that keys
	 * fireValueChanged. Changing a string changes the key those callers receive, so it must stay
	 * in line with what they expect.
	 */
	public enum HistoryAreaTourModelEnum
	{
		LAYER_NAME("layerName"),
		SHORTCUT("shortcut"),
		DATE("date"),
		DELIVERY_ROUND("deliveryRound"),
		PRODUCTS("products"),
		GROUP_NAME("groupName"),
		SORT_ORDER_GROUP("sortOrderGroup"),
		LENGTH("length"),
		STREET_LENGTH("streetLength"),
		PARCEL_LENGTH("parcelLength"),
		LENGTH_FROM_POI("lengthFromPoi"),
		LENGTH_TO_POI("lengthToPoi"),
		LENGTH_FROM_PICK_POINT("lengthFromPickPoint"),
		LENGTH_TO_PICK_POINT("lengthToPickPoint"),
		DIFFICULTY_LEVEL("difficultyLevel"),
		DIFFICULTY_WEIGHT("difficultyWeight"),
		PARCEL_LOCATION("parcelLocation"),
		DURATION("duration"),
		DURATION_FROM_POI("durationFromPoi"),
		DURATION_TO_POI("durationToPoi"),
		DURATION_FROM_PICK_POINT("durationFromPickPoint"),
		DURATION_TO_PICK_POINT("durationToPickPoint"),
		STOP_NAME("stopName"),
		START_LOCATION("startLocation"),
		END_LOCATION("endLocation"),
		STOP_COUNT("stopCount"),
		SUBSCRIPTION_AMOUNT("subscriptionAmount"),
		SUBSCRIPTION_PACKAGE_SIZE("subscriptionPackageSize"),
		SUBSCRIPTION_STOP_COUNT("subscriptionStopCount"),
		WEEKLY_PAPER_AMOUNT("weeklyPaperAmount"),
		WEEKLY_PAPER_PACKAGE_SIZE("weeklyPaperPackageSize"),
		WEEKLY_PAPER_STOP_COUNT("weeklyPaperStopCount"),
		DIRECT_DELIVERY_LEAFLET_AMOUNT("directDeliveryLeafletAmount"),
		MANUAL_LEAFLET_AMOUNT("manualLeafletAmount"),
		LEAFLET_PACKAGE_SIZE("leafletPackageSize"),
		DIRECT_DELIVERY_STOP_COUNT("directDeliveryStopCount"),
		MANUAL_LEAFLET_STOP_COUNT("manualLeafletStopCount"),
		LETTER_AMOUNT("letterAmount"),
		LETTER_STOP_COUNT("letterStopCount"),
		PDF("pdf"),
		DELIVERER("deliverer"),
		DELIVERER_STREET_FACTOR("delivererStreetFactor"),
		DELIVERER_MISSION_FACTOR("delivererMissionFactor"),
		VEHICEL_TYPE_FROM_POI("vehicelTypeFromPoi"),
		VEHICEL_TYPE_FROM_PICK_POINT("vehicelTypeFromPickPoint"),
		VEHICEL_TYPE_IN_AREA("vehicelTypeInArea"),
		PARAMETER("parameter"),
		WAGE_TIME_DIFFERENCE_INFORMATION("wageTimeDifferenceInformation"),
		TRACK_WATCH_DATA("trackWatchData"),
		ID_AREA_TOUR("idAreaTour"),
		LINE_STRING("lineString"),
		HISTORY_AREA_TOUR_STOP("historyAreaTourStop"),
		FIRST_PICK_POINT("firstPickPoint"),
		LAST_PICK_POINT("lastPickPoint"),
		HISTORY_AREA_TOUR_WORKING_TIMES("historyAreaTourWorkingTimes"),
		DISTRIBUTION_ORDERS("distributionOrders"),
		ADDRESS_COUNT("addressCount"),
		SPECIAL_FLAT("specialFlat")
		;
		
		/**
		 * Matches the Java field name of the property. For example, LENGTH_FROM_POI carries
		 * "lengthFromPoi".
		 */
		private String propertyName;
		
		private HistoryAreaTourModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}
		
		public String getPropertyName()
		{
			return propertyName;
		}
	}
	
	/**
	 * For a new, unsaved instance, an empty change with no property name is wrapped around this
	 * object in ChangeSet. No id or commonCaller is set, so getId() stays null unless the
	 * superclass sets one, and the lazy child loaders then start from empty containers.
	 */
	public HistoryAreaTourModelImpl()
	{
		ChangeSet.startChange(this,null);
		ChangeSet.finishChange();
	}
	
	/**
	 * For a model known by id, the id and the caller are handed to the superclass. This
	 * constructor does not open a ChangeSet change.
	 */
	public HistoryAreaTourModelImpl(Long id,CommonCaller commonCaller)
	{
		super(id,commonCaller);
	}
	
	/**
	 * When the model is still a proxy, the getter asks commonCaller to fetch it before returning
	 * the field. Without that fetch, a proxy would return whatever the field held before loading.
	 */
	@Override
	public String getLayerName()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return layerName;
	}
	/**
	 * Public setters always pass true, so a change made from outside marks the model dirty and is
	 * recorded in ChangeSet.
	 */
	@Override
	public void setLayerName(String layerName)
	{
		setLayerName(layerName,true);
	}
	/**
	 * The setter reads the old value, returns early when nothing changed, and otherwise marks the
	 * model dirty, assigns inside a ChangeSet change and fires the event. With setDirty false the
	 * assignment and the event still happen, but the dirty flag and ChangeSet are left alone.
	 */
	private void setLayerName(String layerName,boolean setDirty)
	{
		// The old value is read through the getter rather than the field, so a proxy is fetched
		// before the compare. Both the early-return check and the event's old value then see
		// loaded state.
		String oldLayerName = getLayerName();
		
		// EqualsBuilder compares with equals and is null-safe. For example, "A" against a new
		// String "A" counts as equal, so no dirty flag, ChangeSet entry or event is produced.
		if(new EqualsBuilder()
			.append(oldLayerName,layerName)
			.isEquals())
		{
			return;
		}
		
		// The dirty flag and startChange come before the assignment, so ChangeSet opens the change
		// while the field still holds the old value.
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LAYER_NAME.getPropertyName());
		}
		this.layerName = layerName;
		// Every startChange is paired with a finishChange under the same flag. If only one of the
		// two calls were made, the ChangeSet change would stay open.
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		// The event fires after the ChangeSet change is closed and passes the new value first and
		// the old value second.
		fireValueChanged(
			HistoryAreaTourModelEnum.LAYER_NAME,
			layerName,
			oldLayerName);
	}
	
	/**
	 * This getter loads a proxy before returning the field, in the same way as the layer name.
	 */
	@Override
	public String getShortcut()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return shortcut;
	}
	@Override
	public void setShortcut(String shortcut)
	{
		setShortcut(shortcut,true);
	}
	/**
	 * String compare by content. Setting the same text again does not mark the model dirty.
	 */
	private void setShortcut(String shortcut,boolean setDirty)
	{
		String oldShortcut = getShortcut();
		
		// Two null shortcuts count as equal, so clearing an already-null value does nothing.
		if(new EqualsBuilder()
			.append(oldShortcut,shortcut)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.SHORTCUT.getPropertyName());
		}
		this.shortcut = shortcut;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		// Listeners receive SHORTCUT with the new and old strings.
		fireValueChanged(
			HistoryAreaTourModelEnum.SHORTCUT,
			shortcut,
			oldShortcut);
	}
	
	/**
	 * The stored Date reference is returned as is. A caller that mutates it changes this model's
	 * state without any event.
	 */
	@Override
	public Date getDate()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return date;
	}
	@Override
	public void setDate(Date date)
	{
		setDate(date,true);
	}
	/**
	 * Date values are compared with Date.equals, that is, by their millisecond time. Two distinct
	 * Date objects for the same instant therefore count as unchanged.
	 */
	private void setDate(Date date,boolean setDirty)
	{
		Date oldDate = getDate();
		
		if(new EqualsBuilder()
			.append(oldDate,date)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DATE.getPropertyName());
		}
		// The caller's Date object is kept by reference, not cloned by this code.
		this.date = date;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DATE,
			date,
			oldDate);
	}
	
	/**
	 * Proxies are fetched first here too, so the round value is never read from an unloaded model.
	 */
	@Override
	public String getDeliveryRound()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return deliveryRound;
	}
	@Override
	public void setDeliveryRound(String deliveryRound)
	{
		setDeliveryRound(deliveryRound,true);
	}
	/**
	 * Follows the same compare, dirty, ChangeSet, assign, event order as the other value setters,
	 * keyed by DELIVERY_ROUND.
	 */
	private void setDeliveryRound(String deliveryRound,boolean setDirty)
	{
		String oldDeliveryRound = getDeliveryRound();
		
		if(new EqualsBuilder()
			.append(oldDeliveryRound,deliveryRound)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DELIVERY_ROUND,
			deliveryRound,
			oldDeliveryRound);
	}
	
	/**
	 * Returns the products string after any proxy fetch.
	 */
	@Override
	public String getProducts()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return products;
	}
	@Override
	public void setProducts(String products)
	{
		setProducts(products,true);
	}
	/**
	 * A change from null to "" counts as a change, because EqualsBuilder compares with equals and
	 * null differs from the empty string.
	 */
	private void setProducts(String products,boolean setDirty)
	{
		String oldProducts = getProducts();
		
		if(new EqualsBuilder()
			.append(oldProducts,products)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.PRODUCTS.getPropertyName());
		}
		this.products = products;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.PRODUCTS,
			products,
			oldProducts);
	}
	
	/**
	 * The group name is loaded lazily with the rest of the model.
	 */
	@Override
	public String getGroupName()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return groupName;
	}
	@Override
	public void setGroupName(String groupName)
	{
		setGroupName(groupName,true);
	}
	/**
	 * Marks the model dirty and records the GROUP_NAME change only when the new name differs by
	 * equals.
	 */
	private void setGroupName(String groupName,boolean setDirty)
	{
		String oldGroupName = getGroupName();
		
		if(new EqualsBuilder()
			.append(oldGroupName,groupName)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.GROUP_NAME.getPropertyName());
		}
		this.groupName = groupName;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.GROUP_NAME,
			groupName,
			oldGroupName);
	}
	
	/**
	 * Returns the boxed value, which may be null. Callers that unbox it need a null check.
	 */
	@Override
	public Integer getSortOrderGroup()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return sortOrderGroup;
	}
	@Override
	public void setSortOrderGroup(Integer sortOrderGroup)
	{
		setSortOrderGroup(sortOrderGroup,true);
	}
	/**
	 * Integers are compared with equals, not identity. For example, 1000 against another Integer
	 * 1000 is treated as unchanged, even though the two boxed objects differ.
	 */
	private void setSortOrderGroup(Integer sortOrderGroup,boolean setDirty)
	{
		Integer oldSortOrderGroup = getSortOrderGroup();
		
		if(new EqualsBuilder()
			.append(oldSortOrderGroup,sortOrderGroup)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.SORT_ORDER_GROUP.getPropertyName());
		}
		this.sortOrderGroup = sortOrderGroup;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.SORT_ORDER_GROUP,
			sortOrderGroup,
			oldSortOrderGroup);
	}
	
	/**
	 * Boxed length, which may be null.
	 */
	@Override
	public Integer getLength()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return length;
	}
	@Override
	public void setLength(Integer length)
	{
		setLength(length,true);
	}
	/**
	 * The setter runs the standard change path for LENGTH, and an equal value leaves the dirty
	 * flag untouched.
	 */
	private void setLength(Integer length,boolean setDirty)
	{
		Integer oldLength = getLength();
		
		if(new EqualsBuilder()
			.append(oldLength,length)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LENGTH.getPropertyName());
		}
		// The assignment sits between startChange and finishChange, so ChangeSet sees it as one
		// LENGTH change.
		this.length = length;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LENGTH,
			length,
			oldLength);
	}
	
	/**
	 * Street length is fetched with the model on first access if the model is a proxy.
	 */
	@Override
	public Integer getStreetLength()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return streetLength;
	}
	@Override
	public void setStreetLength(Integer streetLength)
	{
		setStreetLength(streetLength,true);
	}
	/**
	 * The setter compares with equals and records a STREET_LENGTH change only when the value
	 * differs.
	 */
	private void setStreetLength(Integer streetLength,boolean setDirty)
	{
		Integer oldStreetLength = getStreetLength();
		
		if(new EqualsBuilder()
			.append(oldStreetLength,streetLength)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.STREET_LENGTH.getPropertyName());
		}
		this.streetLength = streetLength;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.STREET_LENGTH,
			streetLength,
			oldStreetLength);
	}
	
	/**
	 * A proxy is loaded before the parcel length is returned.
	 */
	@Override
	public Integer getParcelLength()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return parcelLength;
	}
	@Override
	public void setParcelLength(Integer parcelLength)
	{
		setParcelLength(parcelLength,true);
	}
	/**
	 * Equal values return early, so no STREET_LENGTH-style event fires here for PARCEL_LENGTH
	 * either.
	 */
	private void setParcelLength(Integer parcelLength,boolean setDirty)
	{
		Integer oldParcelLength = getParcelLength();
		
		if(new EqualsBuilder()
			.append(oldParcelLength,parcelLength)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.PARCEL_LENGTH.getPropertyName());
		}
		this.parcelLength = parcelLength;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.PARCEL_LENGTH,
			parcelLength,
			oldParcelLength);
	}
	
	/**
	 * Returns lengthFromPoi after ensuring the model is loaded.
	 */
	@Override
	public Integer getLengthFromPoi()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return lengthFromPoi;
	}
	@Override
	public void setLengthFromPoi(Integer lengthFromPoi)
	{
		setLengthFromPoi(lengthFromPoi,true);
	}
	/**
	 * Follows the standard change path for LENGTH_FROM_POI.
	 */
	private void setLengthFromPoi(Integer lengthFromPoi,boolean setDirty)
	{
		Integer oldLengthFromPoi = getLengthFromPoi();
		
		if(new EqualsBuilder()
			.append(oldLengthFromPoi,lengthFromPoi)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LENGTH_FROM_POI.getPropertyName());
		}
		this.lengthFromPoi = lengthFromPoi;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LENGTH_FROM_POI,
			lengthFromPoi,
			oldLengthFromPoi);
	}
	
	/**
	 * Returns lengthToPoi after ensuring the model is loaded.
	 */
	@Override
	public Integer getLengthToPoi()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return lengthToPoi;
	}
	@Override
	public void setLengthToPoi(Integer lengthToPoi)
	{
		setLengthToPoi(lengthToPoi,true);
	}
	/**
	 * Follows the standard change path for LENGTH_TO_POI. The event carries new and old values, in
	 * that order.
	 */
	private void setLengthToPoi(Integer lengthToPoi,boolean setDirty)
	{
		Integer oldLengthToPoi = getLengthToPoi();
		
		if(new EqualsBuilder()
			.append(oldLengthToPoi,lengthToPoi)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LENGTH_TO_POI.getPropertyName());
		}
		this.lengthToPoi = lengthToPoi;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LENGTH_TO_POI,
			lengthToPoi,
			oldLengthToPoi);
	}
	
	/**
	 * Fetches the proxy before returning lengthFromPickPoint.
	 */
	@Override
	public Integer getLengthFromPickPoint()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return lengthFromPickPoint;
	}
	@Override
	public void setLengthFromPickPoint(Integer lengthFromPickPoint)
	{
		setLengthFromPickPoint(lengthFromPickPoint,true);
	}
	/**
	 * Only a value that differs by equals reaches setDirty and ChangeSet.
	 */
	private void setLengthFromPickPoint(Integer lengthFromPickPoint,boolean setDirty)
	{
		Integer oldLengthFromPickPoint = getLengthFromPickPoint();
		
		if(new EqualsBuilder()
			.append(oldLengthFromPickPoint,lengthFromPickPoint)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LENGTH_FROM_PICK_POINT.getPropertyName());
		}
		this.lengthFromPickPoint = lengthFromPickPoint;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LENGTH_FROM_PICK_POINT,
			lengthFromPickPoint,
			oldLengthFromPickPoint);
	}
	
	/**
	 * Fetches the proxy before returning lengthToPickPoint.
	 */
	@Override
	public Integer getLengthToPickPoint()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return lengthToPickPoint;
	}
	@Override
	public void setLengthToPickPoint(Integer lengthToPickPoint)
	{
		setLengthToPickPoint(lengthToPickPoint,true);
	}
	/**
	 * Records a LENGTH_TO_PICK_POINT change and fires the event only when the value differs.
	 */
	private void setLengthToPickPoint(Integer lengthToPickPoint,boolean setDirty)
	{
		Integer oldLengthToPickPoint = getLengthToPickPoint();
		
		if(new EqualsBuilder()
			.append(oldLengthToPickPoint,lengthToPickPoint)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LENGTH_TO_PICK_POINT.getPropertyName());
		}
		this.lengthToPickPoint = lengthToPickPoint;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LENGTH_TO_PICK_POINT,
			lengthToPickPoint,
			oldLengthToPickPoint);
	}
	
	/**
	 * Boxed Double that may be null, returned after any proxy fetch.
	 */
	@Override
	public Double getDifficultyLevel()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return difficultyLevel;
	}
	@Override
	public void setDifficultyLevel(Double difficultyLevel)
	{
		setDifficultyLevel(difficultyLevel,true);
	}
	/**
	 * Double equality follows Double.equals. NaN set over NaN counts as unchanged, while 0.0 over
	 * -0.0 counts as a change.
	 */
	private void setDifficultyLevel(Double difficultyLevel,boolean setDirty)
	{
		Double oldDifficultyLevel = getDifficultyLevel();
		
		if(new EqualsBuilder()
			.append(oldDifficultyLevel,difficultyLevel)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DIFFICULTY_LEVEL.getPropertyName());
		}
		this.difficultyLevel = difficultyLevel;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DIFFICULTY_LEVEL,
			difficultyLevel,
			oldDifficultyLevel);
	}
	
	/**
	 * Returns difficultyWeight once the model is loaded.
	 */
	@Override
	public Double getDifficultyWeight()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return difficultyWeight;
	}
	@Override
	public void setDifficultyWeight(Double difficultyWeight)
	{
		setDifficultyWeight(difficultyWeight,true);
	}
	/**
	 * The Double compare works as for the difficulty level, so an identical weight leaves the
	 * model clean.
	 */
	private void setDifficultyWeight(Double difficultyWeight,boolean setDirty)
	{
		Double oldDifficultyWeight = getDifficultyWeight();
		
		if(new EqualsBuilder()
			.append(oldDifficultyWeight,difficultyWeight)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DIFFICULTY_WEIGHT.getPropertyName());
		}
		this.difficultyWeight = difficultyWeight;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DIFFICULTY_WEIGHT,
			difficultyWeight,
			oldDifficultyWeight);
	}
	
	/**
	 * Returns parcelLocation once the model is loaded.
	 */
	@Override
	public Double getParcelLocation()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return parcelLocation;
	}
	@Override
	public void setParcelLocation(Double parcelLocation)
	{
		setParcelLocation(parcelLocation,true);
	}
	/**
	 * Goes through the same Double comparison as the other factors before touching the dirty flag.
	 */
	private void setParcelLocation(Double parcelLocation,boolean setDirty)
	{
		Double oldParcelLocation = getParcelLocation();
		
		if(new EqualsBuilder()
			.append(oldParcelLocation,parcelLocation)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.PARCEL_LOCATION.getPropertyName());
		}
		this.parcelLocation = parcelLocation;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.PARCEL_LOCATION,
			parcelLocation,
			oldParcelLocation);
	}
	
	/**
	 * Boxed duration, which may be null. A proxy is fetched first.
	 */
	@Override
	public Integer getDuration()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return duration;
	}
	@Override
	public void setDuration(Integer duration)
	{
		setDuration(duration,true);
	}
	/**
	 * Follows the standard change path for DURATION.
	 */
	private void setDuration(Integer duration,boolean setDirty)
	{
		Integer oldDuration = getDuration();
		
		if(new EqualsBuilder()
			.append(oldDuration,duration)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DURATION.getPropertyName());
		}
		this.duration = duration;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DURATION,
			duration,
			oldDuration);
	}
	
	/**
	 * Fetches the proxy before returning durationFromPoi.
	 */
	@Override
	public Integer getDurationFromPoi()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return durationFromPoi;
	}
	@Override
	public void setDurationFromPoi(Integer durationFromPoi)
	{
		setDurationFromPoi(durationFromPoi,true);
	}
	/**
	 * The old value comes from the getter, so a proxy is loaded before comparing durationFromPoi.
	 */
	private void setDurationFromPoi(Integer durationFromPoi,boolean setDirty)
	{
		Integer oldDurationFromPoi = getDurationFromPoi();
		
		if(new EqualsBuilder()
			.append(oldDurationFromPoi,durationFromPoi)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DURATION_FROM_POI.getPropertyName());
		}
		this.durationFromPoi = durationFromPoi;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DURATION_FROM_POI,
			durationFromPoi,
			oldDurationFromPoi);
	}
	
	/**
	 * Fetches the proxy before returning durationToPoi.
	 */
	@Override
	public Integer getDurationToPoi()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return durationToPoi;
	}
	@Override
	public void setDurationToPoi(Integer durationToPoi)
	{
		setDurationToPoi(durationToPoi,true);
	}
	/**
	 * Follows the standard change path for DURATION_TO_POI.
	 */
	private void setDurationToPoi(Integer durationToPoi,boolean setDirty)
	{
		Integer oldDurationToPoi = getDurationToPoi();
		
		if(new EqualsBuilder()
			.append(oldDurationToPoi,durationToPoi)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DURATION_TO_POI.getPropertyName());
		}
		this.durationToPoi = durationToPoi;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DURATION_TO_POI,
			durationToPoi,
			oldDurationToPoi);
	}
	
	/**
	 * Fetches the proxy before returning durationFromPickPoint.
	 */
	@Override
	public Integer getDurationFromPickPoint()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return durationFromPickPoint;
	}
	@Override
	public void setDurationFromPickPoint(Integer durationFromPickPoint)
	{
		setDurationFromPickPoint(durationFromPickPoint,true);
	}
	/**
	 * Equal values return before setDirty, so repeated writes of the same duration cost nothing.
	 */
	private void setDurationFromPickPoint(Integer durationFromPickPoint,boolean setDirty)
	{
		Integer oldDurationFromPickPoint = getDurationFromPickPoint();
		
		if(new EqualsBuilder()
			.append(oldDurationFromPickPoint,durationFromPickPoint)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DURATION_FROM_PICK_POINT.getPropertyName());
		}
		this.durationFromPickPoint = durationFromPickPoint;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DURATION_FROM_PICK_POINT,
			durationFromPickPoint,
			oldDurationFromPickPoint);
	}
	
	/**
	 * Fetches the proxy before returning durationToPickPoint.
	 */
	@Override
	public Integer getDurationToPickPoint()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return durationToPickPoint;
	}
	@Override
	public void setDurationToPickPoint(Integer durationToPickPoint)
	{
		setDurationToPickPoint(durationToPickPoint,true);
	}
	/**
	 * Follows the standard change path for DURATION_TO_PICK_POINT.
	 */
	private void setDurationToPickPoint(Integer durationToPickPoint,boolean setDirty)
	{
		Integer oldDurationToPickPoint = getDurationToPickPoint();
		
		if(new EqualsBuilder()
			.append(oldDurationToPickPoint,durationToPickPoint)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DURATION_TO_PICK_POINT.getPropertyName());
		}
		this.durationToPickPoint = durationToPickPoint;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DURATION_TO_PICK_POINT,
			durationToPickPoint,
			oldDurationToPickPoint);
	}
	
	/**
	 * Returns the stop name after any proxy fetch.
	 */
	@Override
	public String getStopName()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return stopName;
	}
	@Override
	public void setStopName(String stopName)
	{
		setStopName(stopName,true);
	}
	/**
	 * Names are compared by content. Listeners get STOP_NAME with the new and old text.
	 */
	private void setStopName(String stopName,boolean setDirty)
	{
		String oldStopName = getStopName();
		
		if(new EqualsBuilder()
			.append(oldStopName,stopName)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.STOP_NAME.getPropertyName());
		}
		this.stopName = stopName;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.STOP_NAME,
			stopName,
			oldStopName);
	}
	
	/**
	 * Returns the start location after any proxy fetch.
	 */
	@Override
	public String getStartLocation()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return startLocation;
	}
	@Override
	public void setStartLocation(String startLocation)
	{
		setStartLocation(startLocation,true);
	}
	/**
	 * Follows the standard change path for START_LOCATION.
	 */
	private void setStartLocation(String startLocation,boolean setDirty)
	{
		String oldStartLocation = getStartLocation();
		
		if(new EqualsBuilder()
			.append(oldStartLocation,startLocation)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.START_LOCATION.getPropertyName());
		}
		this.startLocation = startLocation;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.START_LOCATION,
			startLocation,
			oldStartLocation);
	}
	
	/**
	 * Returns the end location after any proxy fetch.
	 */
	@Override
	public String getEndLocation()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return endLocation;
	}
	@Override
	public void setEndLocation(String endLocation)
	{
		setEndLocation(endLocation,true);
	}
	/**
	 * Follows the standard change path for END_LOCATION.
	 */
	private void setEndLocation(String endLocation,boolean setDirty)
	{
		String oldEndLocation = getEndLocation();
		
		if(new EqualsBuilder()
			.append(oldEndLocation,endLocation)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.END_LOCATION.getPropertyName());
		}
		this.endLocation = endLocation;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.END_LOCATION,
			endLocation,
			oldEndLocation);
	}
	
	/**
	 * This is a stored number, independent of the size of the stop list below.
	 * countHistoryAreaTourStop counts the list separately.
	 */
	@Override
	public Integer getStopCount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return stopCount;
	}
	@Override
	public void setStopCount(Integer stopCount)
	{
		setStopCount(stopCount,true);
	}
	/**
	 * Setting stopCount does not touch historyAreaTourStop, and changing the list does not update
	 * this field.
	 */
	private void setStopCount(Integer stopCount,boolean setDirty)
	{
		Integer oldStopCount = getStopCount();
		
		if(new EqualsBuilder()
			.append(oldStopCount,stopCount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.STOP_COUNT.getPropertyName());
		}
		this.stopCount = stopCount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.STOP_COUNT,
			stopCount,
			oldStopCount);
	}
	
	/**
	 * Returns subscriptionAmount once the model is loaded.
	 */
	@Override
	public Integer getSubscriptionAmount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return subscriptionAmount;
	}
	@Override
	public void setSubscriptionAmount(Integer subscriptionAmount)
	{
		setSubscriptionAmount(subscriptionAmount,true);
	}
	/**
	 * Follows the standard change path for SUBSCRIPTION_AMOUNT.
	 */
	private void setSubscriptionAmount(Integer subscriptionAmount,boolean setDirty)
	{
		Integer oldSubscriptionAmount = getSubscriptionAmount();
		
		if(new EqualsBuilder()
			.append(oldSubscriptionAmount,subscriptionAmount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.SUBSCRIPTION_AMOUNT.getPropertyName());
		}
		this.subscriptionAmount = subscriptionAmount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.SUBSCRIPTION_AMOUNT,
			subscriptionAmount,
			oldSubscriptionAmount);
	}
	
	/**
	 * Returns subscriptionPackageSize once the model is loaded.
	 */
	@Override
	public Integer getSubscriptionPackageSize()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return subscriptionPackageSize;
	}
	@Override
	public void setSubscriptionPackageSize(Integer subscriptionPackageSize)
	{
		setSubscriptionPackageSize(subscriptionPackageSize,true);
	}
	/**
	 * Only a value that differs by equals marks the model dirty.
	 */
	private void setSubscriptionPackageSize(Integer subscriptionPackageSize,boolean setDirty)
	{
		Integer oldSubscriptionPackageSize = getSubscriptionPackageSize();
		
		if(new EqualsBuilder()
			.append(oldSubscriptionPackageSize,subscriptionPackageSize)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.SUBSCRIPTION_PACKAGE_SIZE.getPropertyName());
		}
		this.subscriptionPackageSize = subscriptionPackageSize;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.SUBSCRIPTION_PACKAGE_SIZE,
			subscriptionPackageSize,
			oldSubscriptionPackageSize);
	}
	
	/**
	 * Returns subscriptionStopCount once the model is loaded.
	 */
	@Override
	public Integer getSubscriptionStopCount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return subscriptionStopCount;
	}
	@Override
	public void setSubscriptionStopCount(Integer subscriptionStopCount)
	{
		setSubscriptionStopCount(subscriptionStopCount,true);
	}
	/**
	 * Follows the standard change path for SUBSCRIPTION_STOP_COUNT.
	 */
	private void setSubscriptionStopCount(Integer subscriptionStopCount,boolean setDirty)
	{
		Integer oldSubscriptionStopCount = getSubscriptionStopCount();
		
		if(new EqualsBuilder()
			.append(oldSubscriptionStopCount,subscriptionStopCount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.SUBSCRIPTION_STOP_COUNT.getPropertyName());
		}
		this.subscriptionStopCount = subscriptionStopCount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.SUBSCRIPTION_STOP_COUNT,
			subscriptionStopCount,
			oldSubscriptionStopCount);
	}
	
	/**
	 * Returns weeklyPaperAmount once the model is loaded.
	 */
	@Override
	public Integer getWeeklyPaperAmount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return weeklyPaperAmount;
	}
	@Override
	public void setWeeklyPaperAmount(Integer weeklyPaperAmount)
	{
		setWeeklyPaperAmount(weeklyPaperAmount,true);
	}
	/**
	 * Follows the standard change path for WEEKLY_PAPER_AMOUNT.
	 */
	private void setWeeklyPaperAmount(Integer weeklyPaperAmount,boolean setDirty)
	{
		Integer oldWeeklyPaperAmount = getWeeklyPaperAmount();
		
		if(new EqualsBuilder()
			.append(oldWeeklyPaperAmount,weeklyPaperAmount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.WEEKLY_PAPER_AMOUNT.getPropertyName());
		}
		this.weeklyPaperAmount = weeklyPaperAmount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.WEEKLY_PAPER_AMOUNT,
			weeklyPaperAmount,
			oldWeeklyPaperAmount);
	}
	
	/**
	 * Returns weeklyPaperPackageSize once the model is loaded.
	 */
	@Override
	public Integer getWeeklyPaperPackageSize()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return weeklyPaperPackageSize;
	}
	@Override
	public void setWeeklyPaperPackageSize(Integer weeklyPaperPackageSize)
	{
		setWeeklyPaperPackageSize(weeklyPaperPackageSize,true);
	}
	/**
	 * Only a value that differs by equals marks the model dirty and opens a ChangeSet change.
	 */
	private void setWeeklyPaperPackageSize(Integer weeklyPaperPackageSize,boolean setDirty)
	{
		Integer oldWeeklyPaperPackageSize = getWeeklyPaperPackageSize();
		
		if(new EqualsBuilder()
			.append(oldWeeklyPaperPackageSize,weeklyPaperPackageSize)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.WEEKLY_PAPER_PACKAGE_SIZE.getPropertyName());
		}
		this.weeklyPaperPackageSize = weeklyPaperPackageSize;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.WEEKLY_PAPER_PACKAGE_SIZE,
			weeklyPaperPackageSize,
			oldWeeklyPaperPackageSize);
	}
	
	/**
	 * Returns weeklyPaperStopCount once the model is loaded.
	 */
	@Override
	public Integer getWeeklyPaperStopCount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return weeklyPaperStopCount;
	}
	@Override
	public void setWeeklyPaperStopCount(Integer weeklyPaperStopCount)
	{
		setWeeklyPaperStopCount(weeklyPaperStopCount,true);
	}
	/**
	 * Follows the standard change path for WEEKLY_PAPER_STOP_COUNT.
	 */
	private void setWeeklyPaperStopCount(Integer weeklyPaperStopCount,boolean setDirty)
	{
		Integer oldWeeklyPaperStopCount = getWeeklyPaperStopCount();
		
		if(new EqualsBuilder()
			.append(oldWeeklyPaperStopCount,weeklyPaperStopCount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.WEEKLY_PAPER_STOP_COUNT.getPropertyName());
		}
		this.weeklyPaperStopCount = weeklyPaperStopCount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.WEEKLY_PAPER_STOP_COUNT,
			weeklyPaperStopCount,
			oldWeeklyPaperStopCount);
	}
	
	/**
	 * Returns directDeliveryLeafletAmount once the model is loaded.
	 */
	@Override
	public Integer getDirectDeliveryLeafletAmount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return directDeliveryLeafletAmount;
	}
	@Override
	public void setDirectDeliveryLeafletAmount(Integer directDeliveryLeafletAmount)
	{
		setDirectDeliveryLeafletAmount(directDeliveryLeafletAmount,true);
	}
	/**
	 * Follows the standard change path for DIRECT_DELIVERY_LEAFLET_AMOUNT.
	 */
	private void setDirectDeliveryLeafletAmount(Integer directDeliveryLeafletAmount,boolean setDirty)
	{
		Integer oldDirectDeliveryLeafletAmount = getDirectDeliveryLeafletAmount();
		
		if(new EqualsBuilder()
			.append(oldDirectDeliveryLeafletAmount,directDeliveryLeafletAmount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DIRECT_DELIVERY_LEAFLET_AMOUNT.getPropertyName());
		}
		this.directDeliveryLeafletAmount = directDeliveryLeafletAmount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DIRECT_DELIVERY_LEAFLET_AMOUNT,
			directDeliveryLeafletAmount,
			oldDirectDeliveryLeafletAmount);
	}
	
	/**
	 * Returns manualLeafletAmount once the model is loaded.
	 */
	@Override
	public Integer getManualLeafletAmount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return manualLeafletAmount;
	}
	@Override
	public void setManualLeafletAmount(Integer manualLeafletAmount)
	{
		setManualLeafletAmount(manualLeafletAmount,true);
	}
	/**
	 * Follows the standard change path for MANUAL_LEAFLET_AMOUNT.
	 */
	private void setManualLeafletAmount(Integer manualLeafletAmount,boolean setDirty)
	{
		Integer oldManualLeafletAmount = getManualLeafletAmount();
		
		if(new EqualsBuilder()
			.append(oldManualLeafletAmount,manualLeafletAmount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.MANUAL_LEAFLET_AMOUNT.getPropertyName());
		}
		this.manualLeafletAmount = manualLeafletAmount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.MANUAL_LEAFLET_AMOUNT,
			manualLeafletAmount,
			oldManualLeafletAmount);
	}
	
	/**
	 * Returns leafletPackageSize once the model is loaded.
	 */
	@Override
	public Integer getLeafletPackageSize()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return leafletPackageSize;
	}
	@Override
	public void setLeafletPackageSize(Integer leafletPackageSize)
	{
		setLeafletPackageSize(leafletPackageSize,true);
	}
	/**
	 * Equal values, including null over null, return before any side effect.
	 */
	private void setLeafletPackageSize(Integer leafletPackageSize,boolean setDirty)
	{
		Integer oldLeafletPackageSize = getLeafletPackageSize();
		
		if(new EqualsBuilder()
			.append(oldLeafletPackageSize,leafletPackageSize)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LEAFLET_PACKAGE_SIZE.getPropertyName());
		}
		this.leafletPackageSize = leafletPackageSize;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LEAFLET_PACKAGE_SIZE,
			leafletPackageSize,
			oldLeafletPackageSize);
	}
	
	/**
	 * Returns directDeliveryStopCount once the model is loaded.
	 */
	@Override
	public Integer getDirectDeliveryStopCount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return directDeliveryStopCount;
	}
	@Override
	public void setDirectDeliveryStopCount(Integer directDeliveryStopCount)
	{
		setDirectDeliveryStopCount(directDeliveryStopCount,true);
	}
	/**
	 * Follows the standard change path for DIRECT_DELIVERY_STOP_COUNT.
	 */
	private void setDirectDeliveryStopCount(Integer directDeliveryStopCount,boolean setDirty)
	{
		Integer oldDirectDeliveryStopCount = getDirectDeliveryStopCount();
		
		if(new EqualsBuilder()
			.append(oldDirectDeliveryStopCount,directDeliveryStopCount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DIRECT_DELIVERY_STOP_COUNT.getPropertyName());
		}
		this.directDeliveryStopCount = directDeliveryStopCount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DIRECT_DELIVERY_STOP_COUNT,
			directDeliveryStopCount,
			oldDirectDeliveryStopCount);
	}
	
	/**
	 * Returns manualLeafletStopCount once the model is loaded.
	 */
	@Override
	public Integer getManualLeafletStopCount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return manualLeafletStopCount;
	}
	@Override
	public void setManualLeafletStopCount(Integer manualLeafletStopCount)
	{
		setManualLeafletStopCount(manualLeafletStopCount,true);
	}
	/**
	 * Follows the standard change path for MANUAL_LEAFLET_STOP_COUNT.
	 */
	private void setManualLeafletStopCount(Integer manualLeafletStopCount,boolean setDirty)
	{
		Integer oldManualLeafletStopCount = getManualLeafletStopCount();
		
		if(new EqualsBuilder()
			.append(oldManualLeafletStopCount,manualLeafletStopCount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.MANUAL_LEAFLET_STOP_COUNT.getPropertyName());
		}
		this.manualLeafletStopCount = manualLeafletStopCount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.MANUAL_LEAFLET_STOP_COUNT,
			manualLeafletStopCount,
			oldManualLeafletStopCount);
	}
	
	/**
	 * Returns letterAmount once the model is loaded.
	 */
	@Override
	public Integer getLetterAmount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return letterAmount;
	}
	@Override
	public void setLetterAmount(Integer letterAmount)
	{
		setLetterAmount(letterAmount,true);
	}
	/**
	 * Follows the standard change path for LETTER_AMOUNT.
	 */
	private void setLetterAmount(Integer letterAmount,boolean setDirty)
	{
		Integer oldLetterAmount = getLetterAmount();
		
		if(new EqualsBuilder()
			.append(oldLetterAmount,letterAmount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LETTER_AMOUNT.getPropertyName());
		}
		this.letterAmount = letterAmount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LETTER_AMOUNT,
			letterAmount,
			oldLetterAmount);
	}
	
	/**
	 * Returns letterStopCount once the model is loaded.
	 */
	@Override
	public Integer getLetterStopCount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return letterStopCount;
	}
	@Override
	public void setLetterStopCount(Integer letterStopCount)
	{
		setLetterStopCount(letterStopCount,true);
	}
	/**
	 * Follows the standard change path for LETTER_STOP_COUNT.
	 */
	private void setLetterStopCount(Integer letterStopCount,boolean setDirty)
	{
		Integer oldLetterStopCount = getLetterStopCount();
		
		if(new EqualsBuilder()
			.append(oldLetterStopCount,letterStopCount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LETTER_STOP_COUNT.getPropertyName());
		}
		this.letterStopCount = letterStopCount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LETTER_STOP_COUNT,
			letterStopCount,
			oldLetterStopCount);
	}
	
	/**
	 * Returns the referenced PDF model that updateByDto looked up in the model cache, after any
	 * proxy fetch.
	 */
	@Override
	public HistoryAreaTourPdfModel getPdf()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return pdf;
	}
	@Override
	public void setPdf(HistoryAreaTourPdfModel pdf)
	{
		setPdf(pdf,true);
	}
	/**
	 * This setter compares by identity, not EqualsBuilder. Two different model objects count as a
	 * change even if they describe the same record.
	 */
	private void setPdf(HistoryAreaTourPdfModel pdf,boolean setDirty)
	{
		HistoryAreaTourPdfModel oldPdf = getPdf();
		
		// Only the very same instance, or null over null, returns early.
		if(oldPdf == pdf)
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.PDF.getPropertyName());
		}
		this.pdf = pdf;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		// The PDF model itself is not told about this tour. Only this side's field and event
		// change.
		fireValueChanged(
			HistoryAreaTourModelEnum.PDF,
			pdf,
			oldPdf);
	}
	
	/**
	 * Returns the deliverer model resolved through the model cache.
	 */
	@Override
	public AreaDelivererModel getDeliverer()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return deliverer;
	}
	@Override
	public void setDeliverer(AreaDelivererModel deliverer)
	{
		setDeliverer(deliverer,true);
	}
	/**
	 * Deliverer references are compared by identity, like pdf and parameter.
	 */
	private void setDeliverer(AreaDelivererModel deliverer,boolean setDirty)
	{
		AreaDelivererModel oldDeliverer = getDeliverer();
		
		if(oldDeliverer == deliverer)
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DELIVERER.getPropertyName());
		}
		// Sets only this side of the link. The deliverer model is not updated here.
		this.deliverer = deliverer;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DELIVERER,
			deliverer,
			oldDeliverer);
	}
	
	/**
	 * Returns delivererStreetFactor once the model is loaded.
	 */
	@Override
	public Double getDelivererStreetFactor()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return delivererStreetFactor;
	}
	@Override
	public void setDelivererStreetFactor(Double delivererStreetFactor)
	{
		setDelivererStreetFactor(delivererStreetFactor,true);
	}
	/**
	 * Double compare via Double.equals, so NaN over NaN counts as unchanged.
	 */
	private void setDelivererStreetFactor(Double delivererStreetFactor,boolean setDirty)
	{
		Double oldDelivererStreetFactor = getDelivererStreetFactor();
		
		if(new EqualsBuilder()
			.append(oldDelivererStreetFactor,delivererStreetFactor)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DELIVERER_STREET_FACTOR.getPropertyName());
		}
		this.delivererStreetFactor = delivererStreetFactor;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DELIVERER_STREET_FACTOR,
			delivererStreetFactor,
			oldDelivererStreetFactor);
	}
	
	/**
	 * Returns delivererMissionFactor once the model is loaded.
	 */
	@Override
	public Double getDelivererMissionFactor()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return delivererMissionFactor;
	}
	@Override
	public void setDelivererMissionFactor(Double delivererMissionFactor)
	{
		setDelivererMissionFactor(delivererMissionFactor,true);
	}
	/**
	 * Follows the standard change path for DELIVERER_MISSION_FACTOR.
	 */
	private void setDelivererMissionFactor(Double delivererMissionFactor,boolean setDirty)
	{
		Double oldDelivererMissionFactor = getDelivererMissionFactor();
		
		if(new EqualsBuilder()
			.append(oldDelivererMissionFactor,delivererMissionFactor)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.DELIVERER_MISSION_FACTOR.getPropertyName());
		}
		this.delivererMissionFactor = delivererMissionFactor;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.DELIVERER_MISSION_FACTOR,
			delivererMissionFactor,
			oldDelivererMissionFactor);
	}
	
	/**
	 * Returns the vehicle type for the leg from the POI after any proxy fetch.
	 */
	@Override
	public RouteVehicleType getVehicelTypeFromPoi()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return vehicelTypeFromPoi;
	}
	@Override
	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi)
	{
		setVehicelTypeFromPoi(vehicelTypeFromPoi,true);
	}
	/**
	 * Vehicle types go through EqualsBuilder, so they are compared with equals rather than
	 * identity.
	 */
	private void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi,boolean setDirty)
	{
		RouteVehicleType oldVehicelTypeFromPoi = getVehicelTypeFromPoi();
		
		if(new EqualsBuilder()
			.append(oldVehicelTypeFromPoi,vehicelTypeFromPoi)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.VEHICEL_TYPE_FROM_POI.getPropertyName());
		}
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.VEHICEL_TYPE_FROM_POI,
			vehicelTypeFromPoi,
			oldVehicelTypeFromPoi);
	}
	
	/**
	 * Returns vehicelTypeFromPickPoint after any proxy fetch.
	 */
	@Override
	public RouteVehicleType getVehicelTypeFromPickPoint()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return vehicelTypeFromPickPoint;
	}
	@Override
	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint)
	{
		setVehicelTypeFromPickPoint(vehicelTypeFromPickPoint,true);
	}
	/**
	 * Follows the standard change path for VEHICEL_TYPE_FROM_PICK_POINT.
	 */
	private void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint,boolean setDirty)
	{
		RouteVehicleType oldVehicelTypeFromPickPoint = getVehicelTypeFromPickPoint();
		
		if(new EqualsBuilder()
			.append(oldVehicelTypeFromPickPoint,vehicelTypeFromPickPoint)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.VEHICEL_TYPE_FROM_PICK_POINT.getPropertyName());
		}
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.VEHICEL_TYPE_FROM_PICK_POINT,
			vehicelTypeFromPickPoint,
			oldVehicelTypeFromPickPoint);
	}
	
	/**
	 * Returns vehicelTypeInArea after any proxy fetch.
	 */
	@Override
	public RouteVehicleType getVehicelTypeInArea()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return vehicelTypeInArea;
	}
	@Override
	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea)
	{
		setVehicelTypeInArea(vehicelTypeInArea,true);
	}
	/**
	 * Follows the standard change path for VEHICEL_TYPE_IN_AREA.
	 */
	private void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea,boolean setDirty)
	{
		RouteVehicleType oldVehicelTypeInArea = getVehicelTypeInArea();
		
		if(new EqualsBuilder()
			.append(oldVehicelTypeInArea,vehicelTypeInArea)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.VEHICEL_TYPE_IN_AREA.getPropertyName());
		}
		this.vehicelTypeInArea = vehicelTypeInArea;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.VEHICEL_TYPE_IN_AREA,
			vehicelTypeInArea,
			oldVehicelTypeInArea);
	}
	
	/**
	 * Returns the wage parameter model resolved through the model cache.
	 */
	@Override
	public WageParameterModel getParameter()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return parameter;
	}
	@Override
	public void setParameter(WageParameterModel parameter)
	{
		setParameter(parameter,true);
	}
	/**
	 * Parameters are compared by identity, and only this side of the reference is set.
	 */
	private void setParameter(WageParameterModel parameter,boolean setDirty)
	{
		WageParameterModel oldParameter = getParameter();
		
		if(oldParameter == parameter)
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.PARAMETER.getPropertyName());
		}
		this.parameter = parameter;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.PARAMETER,
			parameter,
			oldParameter);
	}
	
	/**
	 * Loads the single child lazily. The first call creates the holder and, for a saved model,
	 * asks commonCaller.fetchChild for it, and later calls return the held element without another
	 * server call.
	 */
	@Override
	public WageTimeDifferenceInformationModel getWageTimeDifferenceInformation()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		// A non-null holder means loading has already happened, even when the element it holds is
		// null.
		if(wageTimeDifferenceInformation == null)
		{
			wageTimeDifferenceInformation = new Holder<>();
			// An unsaved model (null id) gets an empty holder and no server call, because there is
			// nothing on the server to fetch.
			if(getId() != null)
			{
				// The fetched result is cast to the model type. Whatever fetchChild returns,
				// including no child, is stored as the element.
				wageTimeDifferenceInformation.setElement((WageTimeDifferenceInformationModel)commonCaller
					.fetchChild(
						this,
						HistoryAreaTourModelEnum.WAGE_TIME_DIFFERENCE_INFORMATION
							.getPropertyName()));
			}
		}
		
		return wageTimeDifferenceInformation.getElement();
	}
	
	/**
	 * Replaces the child and rewires both sides. Unlike the value setters, it neither marks this
	 * model dirty nor opens a ChangeSet change; the back-reference setters on the children are
	 * called instead.
	 */
	@Override
	public void setWageTimeDifferenceInformation(
		WageTimeDifferenceInformationModel wageTimeDifferenceInformation)
	{
		// The getter here makes sure the holder exists, so the setElement call below cannot hit a
		// null holder.
		WageTimeDifferenceInformationModel oldWageTimeDifferenceInformation
			= getWageTimeDifferenceInformation();
		
		// Identity compare, so setting the same child again returns before any event or
		// back-reference change.
		if(oldWageTimeDifferenceInformation == wageTimeDifferenceInformation)
		{
			return;
		}
		
		this.wageTimeDifferenceInformation.setElement(wageTimeDifferenceInformation);
		
		// The event fires before the back-references change, so listeners see the new element in
		// place while the children still point at their old parents.
		fireValueChanged(
			HistoryAreaTourModelEnum.WAGE_TIME_DIFFERENCE_INFORMATION,
			wageTimeDifferenceInformation,
			oldWageTimeDifferenceInformation);
		
		// The old child is detached by clearing its back-reference, so it no longer points at this
		// tour.
		if(oldWageTimeDifferenceInformation != null)
		{
			oldWageTimeDifferenceInformation.setHistoryAreaTour(null);
		}
		
		if(wageTimeDifferenceInformation != null)
		{
			wageTimeDifferenceInformation.setHistoryAreaTour(this);
		}
	}
	
	/**
	 * Batch loader for the single child. It skips parents that were already loaded.
	 */
	public static void attachWageTimeDifferenceInformations(
		Collection<? extends HistoryAreaTourModel> parents)
	{
		attachWageTimeDifferenceInformations(parents,false);
	}
	
	/**
	 * Loads the child for many tours with one request. Parents are filtered, a single CommonCaller
	 * is chosen, and each result is put into the holder of the tour its back-reference points to.
	 * With forced true, already loaded parents are reloaded too.
	 */
	public static void attachWageTimeDifferenceInformations(
		Collection<? extends HistoryAreaTourModel> parents,
		boolean forced)
	{
		// A HashSet, so the same instance listed twice in parents is queried only once.
		Set<HistoryAreaTourModelImpl> filteredParents = new HashSet<>();
		// This caller becomes the one shared by all chosen parents. It stays null when no parent
		// qualifies, and the isEmpty check below keeps it from being used then.
		CommonCaller commonCaller = null;
		
		for(HistoryAreaTourModel parent: parents)
		{
			// Null entries in the input collection are skipped.
			if(parent == null)
			{
				continue;
			}
			
			// Unsaved tours have no server children, so they are left out of the batch.
			if(parent.getId() == null)
			{
				continue;
			}
			
			// Only this implementation exposes the fields the loader writes, so other
			// HistoryAreaTourModel implementations are ignored.
			if(!(parent instanceof HistoryAreaTourModelImpl))
			{
				continue;
			}
			
			HistoryAreaTourModelImpl parentImpl = (HistoryAreaTourModelImpl)parent;
			
			// A proxy is fetched first, so its own scalar state is loaded before its child
			// relation is batch-filled.
			if(parent.isProxy())
			{
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			
			// Without forced, a tour whose holder already exists keeps its current child and is
			// not part of the request.
			if(forced || parentImpl.wageTimeDifferenceInformation
				== null)
			{
				filteredParents.add(parentImpl);
				
				if(commonCaller == null)
				{
					commonCaller = parentImpl.commonCaller;
				} else {
					// All chosen parents must share the same CommonCaller instance. A second,
					// different caller stops the whole batch with a RuntimeException before
					// anything is fetched.
					if(commonCaller != parentImpl.commonCaller)
					{
						throw new RuntimeException();
					}
				}
			}
		}
		
		if(!filteredParents.isEmpty())
		{
			// One request covers every chosen parent, and the returned children are matched back
			// through their own getHistoryAreaTour link.
			Collection<WageTimeDifferenceInformationModel> children
				= commonCaller.fetchChildrenByParents(
					filteredParents,
					HistoryAreaTourModelEnum.WAGE_TIME_DIFFERENCE_INFORMATION
						.getPropertyName());
			
			// Every chosen parent gets a fresh holder first. A tour with no child in the result is
			// then marked as loaded with nothing in its holder, and is not fetched again by the
			// getter.
			filteredParents.forEach(parent ->{
				parent.wageTimeDifferenceInformation = new Holder<>();
			});
			
			// Each child is routed to the tour its back-reference names. The cast assumes that
			// link points to this implementation.
			children.forEach(child -> {
				HistoryAreaTourModelImpl parent = (HistoryAreaTourModelImpl)child.getHistoryAreaTour();
				
				// A child whose parent is null or has no holder is dropped rather than placed
				// anywhere.
				if(parent != null && parent.wageTimeDifferenceInformation != null)
				{
					parent.wageTimeDifferenceInformation.setElement(child);
				}
			});
		}
	}
	
	/**
	 * Track watch entries are lazily loaded: null means not loaded, and once created the
	 * LinkedHashSet keeps insertion order and rejects duplicates by equals.
	 */
	private Set<TrackWatchDataModel> trackWatchData = null;
	/**
	 * The area tour's id as a plain number, not a model reference.
	 */
	private Long idAreaTour;
	/**
	 * Geometry of the tour. It is converted from and to ImmutableLineStringDto in updateByDto and
	 * createDto.
	 */
	private ImmutableLineString lineString;
	
	/**
	 * Counts the track watch entries and loads them first if the set was never initialized.
	 */
	@Override	
	public int countTrackWatchData()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		// On first access the set is created empty. For a saved model it is filled from
		// fetchChildren, and an unsaved model starts with no entries.
		if(trackWatchData == null)
		{
			trackWatchData = new LinkedHashSet<>();
			// A model without an id has nothing on the server, so no request is made and the count
			// is 0.
			if(getId() != null)
			{
				Collection trackWatchDataCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.TRACK_WATCH_DATA.getPropertyName());
				trackWatchData.addAll(
					trackWatchDataCollection);
			}
		}
		// The count reflects local adds and removes since loading, not a fresh server query.
		return trackWatchData
			.size();
	}
	
	/**
	 * Returns a read-only iterator over the loaded set, after loading it if needed. Removal
	 * through the iterator is not offered because it is wrapped in ImmutableIterator.
	 */
	@Override	
	public Iterator<TrackWatchDataModel> iterateTrackWatchData()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(trackWatchData == null)
		{
			trackWatchData = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection trackWatchDataCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.TRACK_WATCH_DATA.getPropertyName());
				trackWatchData.addAll(
					trackWatchDataCollection);
			}
		}
		return new ImmutableIterator<>(
			trackWatchData);
	}
	
	/**
	 * Wraps the iterator in an Iterable for use in for-each loops. Each call loads lazily through
	 * iterateTrackWatchData and yields a single iterator.
	 */
	@Override
	public Iterable<TrackWatchDataModel> iterableTrackWatchData()
	{
		return new IteratorIterable<>(
			iterateTrackWatchData());
	}
	
	/**
	 * Adds an entry once, fires an event and points the entry back at this tour. Adding an entry
	 * that is already present does nothing.
	 */
	@Override	
	public void addATrackWatchData(
		TrackWatchDataModel aTrackWatchData)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(trackWatchData == null)
		{
			trackWatchData = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection trackWatchDataCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.TRACK_WATCH_DATA.getPropertyName());
				trackWatchData.addAll(
					trackWatchDataCollection);
			}
		}
		
		// Duplicates are checked with contains, that is, by equals. A second add of the same entry
		// fires no event and leaves its back-reference untouched.
		if(trackWatchData
			.contains(aTrackWatchData))
		{
			return;
		}
			
		trackWatchData
			.add(aTrackWatchData);
		// The event carries the added entry as the new value and null as the old value.
		fireValueChanged(
			HistoryAreaTourModelEnum.TRACK_WATCH_DATA,
			aTrackWatchData,
			null);
		
		// The back-reference is set after the local add, and skipped for a null entry.
		if(aTrackWatchData != null)
		{
			aTrackWatchData.setHistoryAreaTour(this);
		}
	}
	
	/**
	 * Removes an entry when present, fires an event and clears the entry's back-reference.
	 * Removing an entry that is not present does nothing.
	 */
	@Override
	public void removeATrackWatchData(
		TrackWatchDataModel aTrackWatchData)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(trackWatchData == null)
		{
			trackWatchData = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection trackWatchDataCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.TRACK_WATCH_DATA.getPropertyName());
				trackWatchData.addAll(
					trackWatchDataCollection);
			}
		}
		
		if(!trackWatchData
			.contains(aTrackWatchData))
		{
			return;
		}
			
		trackWatchData
			.remove(aTrackWatchData);
		// The removed entry is passed in the new-value position with null as old, the same
		// argument shape as an add. Listeners must read the collection itself to tell the two
		// apart.
		fireValueChanged(
			HistoryAreaTourModelEnum.TRACK_WATCH_DATA,
			aTrackWatchData,
			null);
		
		// Clearing the back-reference detaches the entry from this tour on its side as well.
		if(aTrackWatchData != null)
		{
			aTrackWatchData.setHistoryAreaTour(null);
		}
	}
	
	/**
	 * Empties the set after loading it, fires one event and detaches every former entry.
	 */
	@Override
	public void clearTrackWatchData()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(trackWatchData == null)
		{
			trackWatchData = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection trackWatchDataCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.TRACK_WATCH_DATA.getPropertyName());
				trackWatchData.addAll(
					trackWatchDataCollection);
			}
		}
		
		// The entries are copied before clear(), so their back-references can still be reset
		// afterwards.
		ArrayList<TrackWatchDataModel> oldTrackWatchData =
			new ArrayList<>(trackWatchData);
		
		trackWatchData
			.clear();
		// A single event with null and null stands for the whole clear.
		fireValueChanged(
			HistoryAreaTourModelEnum.TRACK_WATCH_DATA,
			null,
			null);
		
		// Back-references are reset only after the set is empty, and null entries are skipped.
		for(TrackWatchDataModel oldATrackWatchData: oldTrackWatchData)
		{
			if(oldATrackWatchData != null)
			{
				oldATrackWatchData.setHistoryAreaTour(null);
			}
		}
	}
	
	/**
	 * Loads the set if needed, so an unloaded tour on the server is not reported as empty by
	 * mistake.
	 */
	@Override
	public boolean isTrackWatchDataEmpty()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(trackWatchData == null)
		{
			trackWatchData = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection trackWatchDataCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.TRACK_WATCH_DATA.getPropertyName());
				trackWatchData.addAll(
					trackWatchDataCollection);
			}
		}
		return trackWatchData.isEmpty();
	}
	
	/**
	 * Membership by equals on the loaded set, with loading on first use.
	 */
	@Override
	public boolean containsATrackWatchData(
		TrackWatchDataModel aTrackWatchData)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(trackWatchData == null)
		{
			trackWatchData = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection trackWatchDataCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.TRACK_WATCH_DATA.getPropertyName());
				trackWatchData.addAll(
					trackWatchDataCollection);
			}
		}
		return trackWatchData.contains(aTrackWatchData);
	}
	
	/**
	 * True once the set exists, whether it came from lazy loading, an attach call or a DTO. It
	 * never triggers a fetch.
	 */
	@Override
	public boolean isTrackWatchDataInitialized()
	{
		return trackWatchData != null;
	}
	
	/**
	 * Batch loader for track watch entries. Tours already loaded are skipped.
	 */
	public static void attachATrackWatchDatas(
		Collection<? extends HistoryAreaTourModel> parents)
	{
		attachATrackWatchDatas(parents,false);
	}
	
	/**
	 * Fills the track watch sets of many tours with one fetchChildrenByParents call, following the
	 * same filtering and caller rule as the other attach methods.
	 */
	public static void attachATrackWatchDatas(
		Collection<? extends HistoryAreaTourModel> parents,
		boolean forced)
	{
		Set<HistoryAreaTourModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		for(HistoryAreaTourModel parent: parents)
		{
			if(parent == null)
			{
				continue;
			}
			
			if(parent.getId() == null)
			{
				continue;
			}
			
			if(!(parent instanceof HistoryAreaTourModelImpl))
			{
				continue;
			}
			
			HistoryAreaTourModelImpl parentImpl = (HistoryAreaTourModelImpl)parent;
			
			if(parent.isProxy())
			{
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			
			// Without forced, only tours whose set is still null are requested, so locally changed
			// sets are not overwritten.
			if(forced || parentImpl.trackWatchData
				== null)
			{
				filteredParents.add(parentImpl);
				
				if(commonCaller == null)
				{
					commonCaller = parentImpl.commonCaller;
				} else {
					if(commonCaller != parentImpl.commonCaller)
					{
						// All chosen tours must share the same CommonCaller. A different one
						// aborts the batch with a RuntimeException before the request is made.
						throw new RuntimeException();
					}
				}
			}
		}
		
		if(!filteredParents.isEmpty())
		{
			Collection<TrackWatchDataModel> children
				= commonCaller.fetchChildrenByParents(
					filteredParents,
					HistoryAreaTourModelEnum.TRACK_WATCH_DATA
						.getPropertyName());
			
			// Each chosen tour gets an empty set first, so tours with no entries in the result
			// count as loaded and empty.
			filteredParents.forEach(parent ->{
				parent.trackWatchData = new LinkedHashSet<>();
			});
			
			// Entries are put into the set of the tour their back-reference names, and the set's
			// equals check drops duplicates.
			children.forEach(child -> {
				HistoryAreaTourModelImpl parent = (HistoryAreaTourModelImpl)child.getHistoryAreaTour();
				
				if(parent != null && parent.trackWatchData != null)
				{
					parent.trackWatchData.add(
						child);
				}
			});
		}
	}
	
	/**
	 * Returns the area tour id after any proxy fetch.
	 */
	@Override
	public Long getIdAreaTour()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return idAreaTour;
	}
	@Override
	public void setIdAreaTour(Long idAreaTour)
	{
		setIdAreaTour(idAreaTour,true);
	}
	/**
	 * Long values compare with equals, so a different Long object with the same number is no
	 * change.
	 */
	private void setIdAreaTour(Long idAreaTour,boolean setDirty)
	{
		Long oldIdAreaTour = getIdAreaTour();
		
		if(new EqualsBuilder()
			.append(oldIdAreaTour,idAreaTour)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.ID_AREA_TOUR.getPropertyName());
		}
		this.idAreaTour = idAreaTour;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.ID_AREA_TOUR,
			idAreaTour,
			oldIdAreaTour);
	}
	
	/**
	 * Returns the geometry after any proxy fetch.
	 */
	@Override
	public ImmutableLineString getLineString()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return lineString;
	}
	@Override
	public void setLineString(ImmutableLineString lineString)
	{
		setLineString(lineString,true);
	}
	/**
	 * Geometries go through EqualsBuilder, so whether two line strings count as equal depends on
	 * ImmutableLineString.equals.
	 */
	private void setLineString(ImmutableLineString lineString,boolean setDirty)
	{
		ImmutableLineString oldLineString = getLineString();
		
		if(new EqualsBuilder()
			.append(oldLineString,lineString)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LINE_STRING.getPropertyName());
		}
		this.lineString = lineString;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LINE_STRING,
			lineString,
			oldLineString);
	}
	
	/**
	 * Stops are kept in a list because their position matters. Each stop's sortOrder is kept equal
	 * to its index by the add, insert, remove and set methods below; null means not loaded.
	 */
	private List<HistoryAreaStopModel> historyAreaTourStop = null;
	/**
	 * First and last pick points are plain strings, handled like the other values.
	 */
	private String firstPickPoint;
	private String lastPickPoint;
	
	/**
	 * Counts the stops, loading the list from fetchChildren on first use for a saved model.
	 */
	@Override	
	public int countHistoryAreaTourStop()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			// An ArrayList keeps the order fetchChildren returned.
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		return historyAreaTourStop
			.size();
	}
	
	/**
	 * A read-only iterator in list order, loading the stops first if needed.
	 */
	@Override	
	public Iterator<HistoryAreaStopModel> iterateHistoryAreaTourStop()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		return new ImmutableIterator<>(
			historyAreaTourStop);
	}
	
	/**
	 * Iterable wrapper for for-each use. Every call lazily loads and yields one iterator.
	 */
	@Override
	public Iterable<HistoryAreaStopModel> iterableHistoryAreaTourStop()
	{
		return new IteratorIterable<>(
			iterateHistoryAreaTourStop());
	}
	
	/**
	 * Appends a stop at the end, fires an event and sets its parent and sortOrder. A stop already
	 * in the list is left where it is.
	 */
	@Override	
	public void addAHistoryAreaTourStop(
		HistoryAreaStopModel aHistoryAreaTourStop)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		
		// For a list, contains matches by equals. A stop already present keeps its position and
		// sortOrder.
		if(historyAreaTourStop
			.contains(aHistoryAreaTourStop))
		{
			return;
		}
			
		historyAreaTourStop
			.add(aHistoryAreaTourStop);
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP,
			aHistoryAreaTourStop,
			null);
		
		// Null stops are stored without a back-reference or sortOrder.
		if(aHistoryAreaTourStop != null)
		{
			aHistoryAreaTourStop.setHistoryAreaTour(this);
			// The new stop's sortOrder is its index. For example, after adding to a list of 3 the
			// size is 4, so it gets 3.
			aHistoryAreaTourStop.setSortOrder(historyAreaTourStop.size() - 1);
		}
	}
	
	/**
	 * Removes a stop by value, clears its parent and sortOrder, and renumbers the remaining stops.
	 */
	@Override
	public void removeAHistoryAreaTourStop(
		HistoryAreaStopModel aHistoryAreaTourStop)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		
		// Removing a stop that is not in the list returns early, so no event fires and nothing is
		// renumbered.
		if(!historyAreaTourStop
			.contains(aHistoryAreaTourStop))
		{
			return;
		}
			
		// List.remove(Object) removes the first element that is equal, and later stops shift down
		// by one.
		historyAreaTourStop
			.remove(aHistoryAreaTourStop);
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP,
			aHistoryAreaTourStop,
			null);
		
		if(aHistoryAreaTourStop != null)
		{
			aHistoryAreaTourStop.setHistoryAreaTour(null);
			// A detached stop's sortOrder is cleared so it no longer claims a position.
			aHistoryAreaTourStop.setSortOrder(null);
		}
		
		// The whole list is renumbered from 0, because the removed stop's index is not known here.
		// For example, [A0, B1, C2] minus B becomes A0, C1.
		reorderHistoryAreaTourStop(
			0);
	}
	
	/**
	 * Returns the stop at the given index after loading. Valid indices are 0 to count-1, and any
	 * other index makes ArrayList.get throw IndexOutOfBoundsException.
	 */
	@Override
	public HistoryAreaStopModel getAHistoryAreaTourStopAt(int index)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		return historyAreaTourStop
			.get(index);
	}
	
	/**
	 * Moves or inserts a stop at a position. A stop already present is first removed and then put
	 * at the index, and sortOrders are renumbered from that index on.
	 */
	@Override
	public void insertAHistoryAreaTourStop(
		HistoryAreaStopModel aHistoryAreaTourStop,
		int index)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		
		// Removing first keeps a stop from appearing twice, but that removal already renumbers and
		// fires its own event. The index then refers to the shortened list.
		if(historyAreaTourStop
			.contains(aHistoryAreaTourStop))
		{
			// Example: for [A, B, C] and insert A at 2, the removal leaves [B0, C1], A is then
			// added at 2 to give [B, C, A], and the renumbering gives A sortOrder 2.
			removeAHistoryAreaTourStop(aHistoryAreaTourStop);
		}
			
		// ArrayList.add(index, element) accepts indices from 0 to the current size. A larger index
		// throws IndexOutOfBoundsException after any earlier removal has already happened.
		historyAreaTourStop
			.add(index,aHistoryAreaTourStop);
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP,
			aHistoryAreaTourStop,
			null);
		
		// Only the parent link is set here. The sortOrder comes from the renumbering below.
		if(aHistoryAreaTourStop != null)
		{
			aHistoryAreaTourStop.setHistoryAreaTour(this);
		}
		
		// Renumbering starts at the insert position, because stops before it keep their indices
		// and everything after shifts by one. For example, inserting at 1 into [A0, B1] gives A0,
		// X1, B2.
		reorderHistoryAreaTourStop(index);
	}
	
	/**
	 * Removes the stop at an index, detaches it and renumbers the stops that followed.
	 */
	@Override
	public void removeAHistoryAreaTourStopAt(int index)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		
		// Reading the stop before removal lets it be detached and passed to the event. An index
		// outside 0 to count-1 throws here, before anything changes.
		HistoryAreaStopModel oldAHistoryAreaTourStop
			= historyAreaTourStop
				.get(index);
		// remove(int) removes by position, not by value.
		historyAreaTourStop
			.remove(index);
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP,
			oldAHistoryAreaTourStop,
			null);
		
		if(oldAHistoryAreaTourStop != null)
		{
			oldAHistoryAreaTourStop.setHistoryAreaTour(null);
			oldAHistoryAreaTourStop.setSortOrder(null);
		}
		// Only stops from the removed index onward need new numbers. For example, [A0, B1, C2]
		// minus index 1 becomes A0, C1.
		reorderHistoryAreaTourStop(index);
	}
	
	/**
	 * Replaces the stop at an index. The old stop loses its parent and sortOrder, and the new one
	 * takes both, so no other stop needs renumbering.
	 */
	@Override
	public void setAHistoryAreaTourStopAt(
		HistoryAreaStopModel aHistoryAreaTourStop,
		int index)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		
		// The old stop is read first so it can be detached and reported as the event's old value.
		// An out-of-range index throws before any change.
		HistoryAreaStopModel oldAHistoryAreaTourStop
			= historyAreaTourStop
				.get(index);
		historyAreaTourStop
			.set(index,aHistoryAreaTourStop);
		// Unlike add and remove, this event passes a real old value, namely the replaced stop.
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP,
			aHistoryAreaTourStop,
			oldAHistoryAreaTourStop);
		
		if(oldAHistoryAreaTourStop != null)
		{
			oldAHistoryAreaTourStop.setHistoryAreaTour(null);
			oldAHistoryAreaTourStop.setSortOrder(null);
		}
		
		if(aHistoryAreaTourStop != null)
		{
			aHistoryAreaTourStop.setHistoryAreaTour(this);
			// The new stop's sortOrder is set directly to the index, because its neighbours keep
			// their positions.
			aHistoryAreaTourStop.setSortOrder(index);
		}
	}
	
	/**
	 * Clears all stops after loading, fires one event and resets each former stop's parent and
	 * sortOrder.
	 */
	@Override
	public void clearHistoryAreaTourStop()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		
		// The copy keeps the former stops reachable, so they can be detached after the list is
		// emptied.
		ArrayList<HistoryAreaStopModel> oldHistoryAreaTourStop =
			new ArrayList<>(historyAreaTourStop);
		
		historyAreaTourStop
			.clear();
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP,
			null,
			null);
		
		// Null entries are skipped while every other former stop is detached.
		for(HistoryAreaStopModel oldAHistoryAreaTourStop: oldHistoryAreaTourStop)
		{
			if(oldAHistoryAreaTourStop != null)
			{
				oldAHistoryAreaTourStop.setHistoryAreaTour(null);
				oldAHistoryAreaTourStop.setSortOrder(null);
			}
		}
	}
	
	/**
	 * Loads the list on first use before checking emptiness.
	 */
	@Override
	public boolean isHistoryAreaTourStopEmpty()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		return historyAreaTourStop.isEmpty();
	}
	
	/**
	 * Membership by equals in the loaded list.
	 */
	@Override
	public boolean containsAHistoryAreaTourStop(
		HistoryAreaStopModel aHistoryAreaTourStop)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		return historyAreaTourStop.contains(aHistoryAreaTourStop);
	}
	
	/**
	 * Position of the first stop equal to the argument, or -1 when it is absent, after loading the
	 * list.
	 */
	@Override
	public int indexOfAHistoryAreaTourStop(
		HistoryAreaStopModel aHistoryAreaTourStop)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		return historyAreaTourStop.indexOf(aHistoryAreaTourStop);
	}
	
	/**
	 * Reports whether the stop list has been created, without fetching it.
	 */
	@Override
	public boolean isHistoryAreaTourStopInitialized()
	{
		return historyAreaTourStop != null;
	}
	
	/**
	 * Sets each stop's sortOrder to its list index, from startIndex to the end, leaving earlier
	 * stops untouched.
	 */
	private void reorderHistoryAreaTourStop(
		int startIndex)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourStop == null)
		{
			historyAreaTourStop = new ArrayList<>();
			if(getId() != null)
			{
				Collection historyAreaTourStopCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP.getPropertyName());
				historyAreaTourStop.addAll(
					historyAreaTourStopCollection);
			}
		}
		
		// A start equal to the list size is valid and yields no elements. A start beyond the size,
		// or negative, makes listIterator throw IndexOutOfBoundsException.
		ListIterator<HistoryAreaStopModel> listIterator =
			historyAreaTourStop
				.listIterator(startIndex);
		
		// The counter starts at startIndex, so the numbers line up with list positions. For
		// example, a start of 2 on five stops sets 2, 3 and 4.
		int index = startIndex;
		while(listIterator
			.hasNext())
		{
			HistoryAreaStopModel aHistoryAreaTourStop =
				listIterator
					.next();
			// Each stop's sortOrder is set through its own setter, one call per stop from the
			// start index onward.
			aHistoryAreaTourStop
				.setSortOrder(index++);
		}
	}
	
	/**
	 * Batch loader for stops. Already loaded tours are skipped.
	 */
	public static void attachAHistoryAreaTourStops(
		Collection<? extends HistoryAreaTourModel> parents)
	{
		attachAHistoryAreaTourStops(parents,false);
	}
	
	/**
	 * Fills the stop lists of many tours in one request, with the same filtering, forced handling
	 * and single-caller rule as the other attach methods. The sortOrders are not renumbered here.
	 */
	public static void attachAHistoryAreaTourStops(
		Collection<? extends HistoryAreaTourModel> parents,
		boolean forced)
	{
		Set<HistoryAreaTourModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		for(HistoryAreaTourModel parent: parents)
		{
			if(parent == null)
			{
				continue;
			}
			
			if(parent.getId() == null)
			{
				continue;
			}
			
			if(!(parent instanceof HistoryAreaTourModelImpl))
			{
				continue;
			}
			
			HistoryAreaTourModelImpl parentImpl = (HistoryAreaTourModelImpl)parent;
			
			if(parent.isProxy())
			{
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			
			// Without forced, a tour whose list is already present, possibly with local edits, is
			// not touched.
			if(forced || parentImpl.historyAreaTourStop
				== null)
			{
				filteredParents.add(parentImpl);
				
				if(commonCaller == null)
				{
					commonCaller = parentImpl.commonCaller;
				} else {
					if(commonCaller != parentImpl.commonCaller)
					{
						// Tours bound to a different CommonCaller cannot share one request, so a
						// RuntimeException stops the batch.
						throw new RuntimeException();
					}
				}
			}
		}
		
		if(!filteredParents.isEmpty())
		{
			Collection<HistoryAreaStopModel> children
				= commonCaller.fetchChildrenByParents(
					filteredParents,
					HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_STOP
						.getPropertyName());
			
			// Every chosen tour first gets an empty list, so tours without stops in the result
			// count as loaded.
			filteredParents.forEach(parent ->{
				parent.historyAreaTourStop = new ArrayList<>();
			});
			
			// Stops are appended in the order the returned collection yields them, routed by their
			// back-reference.
			children.forEach(child -> {
				HistoryAreaTourModelImpl parent = (HistoryAreaTourModelImpl)child.getHistoryAreaTour();
				
				// A list allows duplicates, so a stop that the result returns twice would be
				// appended twice.
				if(parent != null && parent.historyAreaTourStop != null)
				{
					parent.historyAreaTourStop.add(
						child);
				}
			});
		}
	}
	
	/**
	 * Returns firstPickPoint after any proxy fetch.
	 */
	@Override
	public String getFirstPickPoint()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return firstPickPoint;
	}
	@Override
	public void setFirstPickPoint(String firstPickPoint)
	{
		setFirstPickPoint(firstPickPoint,true);
	}
	/**
	 * Follows the standard change path for FIRST_PICK_POINT.
	 */
	private void setFirstPickPoint(String firstPickPoint,boolean setDirty)
	{
		String oldFirstPickPoint = getFirstPickPoint();
		
		if(new EqualsBuilder()
			.append(oldFirstPickPoint,firstPickPoint)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.FIRST_PICK_POINT.getPropertyName());
		}
		this.firstPickPoint = firstPickPoint;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.FIRST_PICK_POINT,
			firstPickPoint,
			oldFirstPickPoint);
	}
	
	/**
	 * Returns lastPickPoint after any proxy fetch.
	 */
	@Override
	public String getLastPickPoint()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return lastPickPoint;
	}
	@Override
	public void setLastPickPoint(String lastPickPoint)
	{
		setLastPickPoint(lastPickPoint,true);
	}
	/**
	 * Follows the standard change path for LAST_PICK_POINT.
	 */
	private void setLastPickPoint(String lastPickPoint,boolean setDirty)
	{
		String oldLastPickPoint = getLastPickPoint();
		
		if(new EqualsBuilder()
			.append(oldLastPickPoint,lastPickPoint)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.LAST_PICK_POINT.getPropertyName());
		}
		this.lastPickPoint = lastPickPoint;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.LAST_PICK_POINT,
			lastPickPoint,
			oldLastPickPoint);
	}
	
	/**
	 * Working times of the tour are lazily loaded into a LinkedHashSet: null until loaded, then in
	 * insertion order without duplicates.
	 */
	private Set<HistoryAreaTourWorkingTimeModel> historyAreaTourWorkingTimes = null;
	
	/**
	 * Counts working times, loading them through fetchChildren on first use for a saved model.
	 */
	@Override	
	public int countHistoryAreaTourWorkingTimes()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourWorkingTimes == null)
		{
			historyAreaTourWorkingTimes = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection historyAreaTourWorkingTimesCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES.getPropertyName());
				historyAreaTourWorkingTimes.addAll(
					historyAreaTourWorkingTimesCollection);
			}
		}
		return historyAreaTourWorkingTimes
			.size();
	}
	
	/**
	 * Read-only iterator over the working times, loading them first when needed.
	 */
	@Override	
	public Iterator<HistoryAreaTourWorkingTimeModel> iterateHistoryAreaTourWorkingTimes()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourWorkingTimes == null)
		{
			historyAreaTourWorkingTimes = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection historyAreaTourWorkingTimesCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES.getPropertyName());
				historyAreaTourWorkingTimes.addAll(
					historyAreaTourWorkingTimesCollection);
			}
		}
		return new ImmutableIterator<>(
			historyAreaTourWorkingTimes);
	}
	
	/**
	 * For-each wrapper. Each call yields one iterator from iterateHistoryAreaTourWorkingTimes.
	 */
	@Override
	public Iterable<HistoryAreaTourWorkingTimeModel> iterableHistoryAreaTourWorkingTimes()
	{
		return new IteratorIterable<>(
			iterateHistoryAreaTourWorkingTimes());
	}
	
	/**
	 * Adds a working time once, fires an event with it as the new value, and then sets its
	 * back-reference to this tour.
	 */
	@Override	
	public void addHistoryAreaTourWorkingTime(
		HistoryAreaTourWorkingTimeModel historyAreaTourWorkingTime)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourWorkingTimes == null)
		{
			historyAreaTourWorkingTimes = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection historyAreaTourWorkingTimesCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES.getPropertyName());
				historyAreaTourWorkingTimes.addAll(
					historyAreaTourWorkingTimesCollection);
			}
		}
		
		// An already contained working time returns here, without an event or a back-reference
		// change.
		if(historyAreaTourWorkingTimes
			.contains(historyAreaTourWorkingTime))
		{
			return;
		}
			
		historyAreaTourWorkingTimes
			.add(historyAreaTourWorkingTime);
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES,
			historyAreaTourWorkingTime,
			null);
		
		if(historyAreaTourWorkingTime != null)
		{
			historyAreaTourWorkingTime.setHistoryAreaTour(this);
		}
	}
	
	/**
	 * Removes a working time when present, fires an event and clears its back-reference.
	 */
	@Override
	public void removeHistoryAreaTourWorkingTime(
		HistoryAreaTourWorkingTimeModel historyAreaTourWorkingTime)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourWorkingTimes == null)
		{
			historyAreaTourWorkingTimes = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection historyAreaTourWorkingTimesCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES.getPropertyName());
				historyAreaTourWorkingTimes.addAll(
					historyAreaTourWorkingTimesCollection);
			}
		}
		
		// Absent working times return early, so no event is fired.
		if(!historyAreaTourWorkingTimes
			.contains(historyAreaTourWorkingTime))
		{
			return;
		}
			
		historyAreaTourWorkingTimes
			.remove(historyAreaTourWorkingTime);
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES,
			historyAreaTourWorkingTime,
			null);
		
		if(historyAreaTourWorkingTime != null)
		{
			historyAreaTourWorkingTime.setHistoryAreaTour(null);
		}
	}
	
	/**
	 * Clears all working times, fires one event with null and null, and then detaches every former
	 * entry.
	 */
	@Override
	public void clearHistoryAreaTourWorkingTimes()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourWorkingTimes == null)
		{
			historyAreaTourWorkingTimes = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection historyAreaTourWorkingTimesCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES.getPropertyName());
				historyAreaTourWorkingTimes.addAll(
					historyAreaTourWorkingTimesCollection);
			}
		}
		
		// The copy made before clear() is what the detach loop below iterates.
		ArrayList<HistoryAreaTourWorkingTimeModel> oldHistoryAreaTourWorkingTimes =
			new ArrayList<>(historyAreaTourWorkingTimes);
		
		historyAreaTourWorkingTimes
			.clear();
		fireValueChanged(
			HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES,
			null,
			null);
		
		for(HistoryAreaTourWorkingTimeModel oldHistoryAreaTourWorkingTime: oldHistoryAreaTourWorkingTimes)
		{
			if(oldHistoryAreaTourWorkingTime != null)
			{
				oldHistoryAreaTourWorkingTime.setHistoryAreaTour(null);
			}
		}
	}
	
	/**
	 * Loads before checking, so an unloaded tour is not mistaken for one without working times.
	 */
	@Override
	public boolean isHistoryAreaTourWorkingTimesEmpty()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourWorkingTimes == null)
		{
			historyAreaTourWorkingTimes = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection historyAreaTourWorkingTimesCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES.getPropertyName());
				historyAreaTourWorkingTimes.addAll(
					historyAreaTourWorkingTimesCollection);
			}
		}
		return historyAreaTourWorkingTimes.isEmpty();
	}
	
	/**
	 * Membership by equals after lazy loading.
	 */
	@Override
	public boolean containsHistoryAreaTourWorkingTime(
		HistoryAreaTourWorkingTimeModel historyAreaTourWorkingTime)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(historyAreaTourWorkingTimes == null)
		{
			historyAreaTourWorkingTimes = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection historyAreaTourWorkingTimesCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES.getPropertyName());
				historyAreaTourWorkingTimes.addAll(
					historyAreaTourWorkingTimesCollection);
			}
		}
		return historyAreaTourWorkingTimes.contains(historyAreaTourWorkingTime);
	}
	
	/**
	 * Checks the field only and never fetches.
	 */
	@Override
	public boolean isHistoryAreaTourWorkingTimesInitialized()
	{
		return historyAreaTourWorkingTimes != null;
	}
	
	/**
	 * Batch loader for working times. Tours already loaded are skipped.
	 */
	public static void attachHistoryAreaTourWorkingTimes(
		Collection<? extends HistoryAreaTourModel> parents)
	{
		attachHistoryAreaTourWorkingTimes(parents,false);
	}
	
	/**
	 * Loads working times for many tours in one fetchChildrenByParents call. It keeps the same
	 * rules as the other attach methods: null, unsaved and foreign implementations are skipped,
	 * proxies are fetched, and all callers must be the same instance.
	 */
	public static void attachHistoryAreaTourWorkingTimes(
		Collection<? extends HistoryAreaTourModel> parents,
		boolean forced)
	{
		Set<HistoryAreaTourModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		for(HistoryAreaTourModel parent: parents)
		{
			if(parent == null)
			{
				continue;
			}
			
			if(parent.getId() == null)
			{
				continue;
			}
			
			if(!(parent instanceof HistoryAreaTourModelImpl))
			{
				continue;
			}
			
			HistoryAreaTourModelImpl parentImpl = (HistoryAreaTourModelImpl)parent;
			
			if(parent.isProxy())
			{
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			
			// forced true reloads even tours whose set exists, and their previous contents are
			// replaced by the empty set below.
			if(forced || parentImpl.historyAreaTourWorkingTimes
				== null)
			{
				filteredParents.add(parentImpl);
				
				if(commonCaller == null)
				{
					commonCaller = parentImpl.commonCaller;
				} else {
					if(commonCaller != parentImpl.commonCaller)
					{
						throw new RuntimeException();
					}
				}
			}
		}
		
		if(!filteredParents.isEmpty())
		{
			Collection<HistoryAreaTourWorkingTimeModel> children
				= commonCaller.fetchChildrenByParents(
					filteredParents,
					HistoryAreaTourModelEnum.HISTORY_AREA_TOUR_WORKING_TIMES
						.getPropertyName());
			
			// Resetting every chosen tour to an empty set marks it as loaded before the children
			// are distributed.
			filteredParents.forEach(parent ->{
				parent.historyAreaTourWorkingTimes = new LinkedHashSet<>();
			});
			
			// Each working time goes to the tour its back-reference names. Those with no such tour
			// are dropped.
			children.forEach(child -> {
				HistoryAreaTourModelImpl parent = (HistoryAreaTourModelImpl)child.getHistoryAreaTour();
				
				if(parent != null && parent.historyAreaTourWorkingTimes != null)
				{
					parent.historyAreaTourWorkingTimes.add(
						child);
				}
			});
		}
	}
	
	/**
	 * Links to distribution orders are lazily loaded in a LinkedHashSet: null until loaded, then
	 * in insertion order without duplicates.
	 */
	private Set<DistributionOrderHistoryAreaTourRelModel> distributionOrders = null;
	/**
	 * Address count and special flat are plain boxed values handled like the other values.
	 */
	private Integer addressCount;
	private Integer specialFlat;
	
	/**
	 * Counts distribution order links, loading them on first use.
	 */
	@Override	
	public int countDistributionOrders()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(distributionOrders == null)
		{
			distributionOrders = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection distributionOrdersCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(
					distributionOrdersCollection);
			}
		}
		return distributionOrders
			.size();
	}
	
	/**
	 * Read-only iterator over the loaded links.
	 */
	@Override	
	public Iterator<DistributionOrderHistoryAreaTourRelModel> iterateDistributionOrders()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(distributionOrders == null)
		{
			distributionOrders = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection distributionOrdersCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(
					distributionOrdersCollection);
			}
		}
		return new ImmutableIterator<>(
			distributionOrders);
	}
	
	/**
	 * For-each wrapper around iterateDistributionOrders.
	 */
	@Override
	public Iterable<DistributionOrderHistoryAreaTourRelModel> iterableDistributionOrders()
	{
		return new IteratorIterable<>(
			iterateDistributionOrders());
	}
	
	/**
	 * Adds a link once, fires the event, and points the link back at this tour.
	 */
	@Override	
	public void addDistributionOrder(
		DistributionOrderHistoryAreaTourRelModel distributionOrder)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(distributionOrders == null)
		{
			distributionOrders = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection distributionOrdersCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(
					distributionOrdersCollection);
			}
		}
		
		// Duplicate adds, by equals, return here with no event.
		if(distributionOrders
			.contains(distributionOrder))
		{
			return;
		}
			
		distributionOrders
			.add(distributionOrder);
		fireValueChanged(
			HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS,
			distributionOrder,
			null);
		
		if(distributionOrder != null)
		{
			distributionOrder.setHistoryAreaTour(this);
		}
	}
	
	/**
	 * Removes a link when present, fires the event and clears the link's back-reference.
	 */
	@Override
	public void removeDistributionOrder(
		DistributionOrderHistoryAreaTourRelModel distributionOrder)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(distributionOrders == null)
		{
			distributionOrders = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection distributionOrdersCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(
					distributionOrdersCollection);
			}
		}
		
		// A link that is not in the set returns early without changes.
		if(!distributionOrders
			.contains(distributionOrder))
		{
			return;
		}
			
		distributionOrders
			.remove(distributionOrder);
		fireValueChanged(
			HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS,
			distributionOrder,
			null);
		
		if(distributionOrder != null)
		{
			distributionOrder.setHistoryAreaTour(null);
		}
	}
	
	/**
	 * Clears all links, fires one event and detaches each former link after the set is empty.
	 */
	@Override
	public void clearDistributionOrders()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(distributionOrders == null)
		{
			distributionOrders = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection distributionOrdersCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(
					distributionOrdersCollection);
			}
		}
		
		// Copied before clear(), so the former links can still be detached.
		ArrayList<DistributionOrderHistoryAreaTourRelModel> oldDistributionOrders =
			new ArrayList<>(distributionOrders);
		
		distributionOrders
			.clear();
		fireValueChanged(
			HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS,
			null,
			null);
		
		for(DistributionOrderHistoryAreaTourRelModel oldDistributionOrder: oldDistributionOrders)
		{
			if(oldDistributionOrder != null)
			{
				oldDistributionOrder.setHistoryAreaTour(null);
			}
		}
	}
	
	/**
	 * Loads before checking emptiness.
	 */
	@Override
	public boolean isDistributionOrdersEmpty()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(distributionOrders == null)
		{
			distributionOrders = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection distributionOrdersCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(
					distributionOrdersCollection);
			}
		}
		return distributionOrders.isEmpty();
	}
	
	/**
	 * Membership by equals after lazy loading.
	 */
	@Override
	public boolean containsDistributionOrder(
		DistributionOrderHistoryAreaTourRelModel distributionOrder)
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		if(distributionOrders == null)
		{
			distributionOrders = new LinkedHashSet<>();
			if(getId() != null)
			{
				Collection distributionOrdersCollection
					= commonCaller.fetchChildren(
						this,
						HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS.getPropertyName());
				distributionOrders.addAll(
					distributionOrdersCollection);
			}
		}
		return distributionOrders.contains(distributionOrder);
	}
	
	/**
	 * Field check only, with no fetch.
	 */
	@Override
	public boolean isDistributionOrdersInitialized()
	{
		return distributionOrders != null;
	}
	
	/**
	 * Batch loader for distribution order links. Tours already loaded are skipped.
	 */
	public static void attachDistributionOrders(
		Collection<? extends HistoryAreaTourModel> parents)
	{
		attachDistributionOrders(parents,false);
	}
	
	/**
	 * Loads distribution order links for many tours with a single request, routing each link
	 * through its getHistoryAreaTour back-reference.
	 */
	public static void attachDistributionOrders(
		Collection<? extends HistoryAreaTourModel> parents,
		boolean forced)
	{
		Set<HistoryAreaTourModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		
		for(HistoryAreaTourModel parent: parents)
		{
			if(parent == null)
			{
				continue;
			}
			
			if(parent.getId() == null)
			{
				continue;
			}
			
			if(!(parent instanceof HistoryAreaTourModelImpl))
			{
				continue;
			}
			
			HistoryAreaTourModelImpl parentImpl = (HistoryAreaTourModelImpl)parent;
			
			if(parent.isProxy())
			{
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			
			// Without forced, tours that already hold a set are left out of the request.
			if(forced || parentImpl.distributionOrders
				== null)
			{
				filteredParents.add(parentImpl);
				
				if(commonCaller == null)
				{
					commonCaller = parentImpl.commonCaller;
				} else {
					if(commonCaller != parentImpl.commonCaller)
					{
						// Mixed CommonCaller instances abort the batch before any request.
						throw new RuntimeException();
					}
				}
			}
		}
		
		if(!filteredParents.isEmpty())
		{
			Collection<DistributionOrderHistoryAreaTourRelModel> children
				= commonCaller.fetchChildrenByParents(
					filteredParents,
					HistoryAreaTourModelEnum.DISTRIBUTION_ORDERS
						.getPropertyName());
			
			// Empty sets are installed first, so tours without links in the result are recorded as
			// loaded and empty.
			filteredParents.forEach(parent ->{
				parent.distributionOrders = new LinkedHashSet<>();
			});
			
			// Each returned link is added to the set of the tour it names, and links without such
			// a tour are skipped.
			children.forEach(child -> {
				HistoryAreaTourModelImpl parent = (HistoryAreaTourModelImpl)child.getHistoryAreaTour();
				
				if(parent != null && parent.distributionOrders != null)
				{
					parent.distributionOrders.add(
						child);
				}
			});
		}
	}
	
	/**
	 * Returns addressCount after any proxy fetch.
	 */
	@Override
	public Integer getAddressCount()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return addressCount;
	}
	@Override
	public void setAddressCount(Integer addressCount)
	{
		setAddressCount(addressCount,true);
	}
	/**
	 * Follows the standard change path for ADDRESS_COUNT.
	 */
	private void setAddressCount(Integer addressCount,boolean setDirty)
	{
		Integer oldAddressCount = getAddressCount();
		
		if(new EqualsBuilder()
			.append(oldAddressCount,addressCount)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.ADDRESS_COUNT.getPropertyName());
		}
		this.addressCount = addressCount;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.ADDRESS_COUNT,
			addressCount,
			oldAddressCount);
	}
	
	/**
	 * Returns specialFlat after any proxy fetch.
	 */
	@Override
	public Integer getSpecialFlat()
	{
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}
		
		return specialFlat;
	}
	@Override
	public void setSpecialFlat(Integer specialFlat)
	{
		setSpecialFlat(specialFlat,true);
	}
	/**
	 * Follows the standard change path for SPECIAL_FLAT.
	 */
	private void setSpecialFlat(Integer specialFlat,boolean setDirty)
	{
		Integer oldSpecialFlat = getSpecialFlat();
		
		if(new EqualsBuilder()
			.append(oldSpecialFlat,specialFlat)
			.isEquals())
		{
			return;
		}
		
		if(setDirty)
		{
			setDirty(true);
			ChangeSet.startChange(
				this,
				HistoryAreaTourModelEnum.SPECIAL_FLAT.getPropertyName());
		}
		this.specialFlat = specialFlat;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}
		
		fireValueChanged(
			HistoryAreaTourModelEnum.SPECIAL_FLAT,
			specialFlat,
			oldSpecialFlat);
	}
	
	/**
	 * Besides the superclass flag, turning a model into a proxy drops every loaded child relation,
	 * so the next access fetches the relations again. Plain values and references are not cleared
	 * here.
	 */
	@Override
	public void setProxy(boolean proxy)
	{
		super.setProxy(proxy);
			
		// Only the switch to proxy resets the children. Setting false keeps whatever is loaded.
		if(proxy)
		{
			wageTimeDifferenceInformation = null;
			trackWatchData = null;
			historyAreaTourStop = null;
			historyAreaTourWorkingTimes = null;
			// After this, each isXInitialized method returns false until the relation is loaded
			// again.
			distributionOrders = null;
		}
	}
	
	/**
	 * First pass of applying a full DTO. It overwrites plain values and references directly,
	 * without setters, so no dirty flag, ChangeSet entry or event is produced, and it prepares
	 * empty containers for the children that updateMasterRelationsByDto fills afterwards.
	 */
	@Override
	protected void updateByDto(HistoryAreaTourFullDto historyAreaTourDto)
	{
		// Fields are assigned directly, because going through the setters would mark the model
		// dirty for data that came from the server.
		layerName = historyAreaTourDto.getLayerName();
		
		shortcut = historyAreaTourDto.getShortcut();
		
		date = historyAreaTourDto.getDate();
		
		deliveryRound = historyAreaTourDto.getDeliveryRound();
		
		products = historyAreaTourDto.getProducts();
		
		groupName = historyAreaTourDto.getGroupName();
		
		sortOrderGroup = historyAreaTourDto.getSortOrderGroup();
		
		length = historyAreaTourDto.getLength();
		
		streetLength = historyAreaTourDto.getStreetLength();
		
		parcelLength = historyAreaTourDto.getParcelLength();
		
		lengthFromPoi = historyAreaTourDto.getLengthFromPoi();
		
		lengthToPoi = historyAreaTourDto.getLengthToPoi();
		
		lengthFromPickPoint = historyAreaTourDto.getLengthFromPickPoint();
		
		lengthToPickPoint = historyAreaTourDto.getLengthToPickPoint();
		
		difficultyLevel = historyAreaTourDto.getDifficultyLevel();
		
		difficultyWeight = historyAreaTourDto.getDifficultyWeight();
		
		parcelLocation = historyAreaTourDto.getParcelLocation();
		
		duration = historyAreaTourDto.getDuration();
		
		durationFromPoi = historyAreaTourDto.getDurationFromPoi();
		
		durationToPoi = historyAreaTourDto.getDurationToPoi();
		
		durationFromPickPoint = historyAreaTourDto.getDurationFromPickPoint();
		
		durationToPickPoint = historyAreaTourDto.getDurationToPickPoint();
		
		stopName = historyAreaTourDto.getStopName();
		
		startLocation = historyAreaTourDto.getStartLocation();
		
		endLocation = historyAreaTourDto.getEndLocation();
		
		stopCount = historyAreaTourDto.getStopCount();
		
		subscriptionAmount = historyAreaTourDto.getSubscriptionAmount();
		
		subscriptionPackageSize = historyAreaTourDto.getSubscriptionPackageSize();
		
		subscriptionStopCount = historyAreaTourDto.getSubscriptionStopCount();
		
		weeklyPaperAmount = historyAreaTourDto.getWeeklyPaperAmount();
		
		weeklyPaperPackageSize = historyAreaTourDto.getWeeklyPaperPackageSize();
		
		weeklyPaperStopCount = historyAreaTourDto.getWeeklyPaperStopCount();
		
		directDeliveryLeafletAmount = historyAreaTourDto.getDirectDeliveryLeafletAmount();
		
		manualLeafletAmount = historyAreaTourDto.getManualLeafletAmount();
		
		leafletPackageSize = historyAreaTourDto.getLeafletPackageSize();
		
		directDeliveryStopCount = historyAreaTourDto.getDirectDeliveryStopCount();
		
		manualLeafletStopCount = historyAreaTourDto.getManualLeafletStopCount();
		
		letterAmount = historyAreaTourDto.getLetterAmount();
		
		letterStopCount = historyAreaTourDto.getLetterStopCount();
		
		// References are resolved through the model cache by DTO, so the field holds the cache's
		// model for that DTO rather than a new object built here.
		pdf = (HistoryAreaTourPdfModel)getModelCache()
			.getModel(historyAreaTourDto.getPdf());

		deliverer = (AreaDelivererModel)getModelCache()
			.getModel(historyAreaTourDto.getDeliverer());

		delivererStreetFactor = historyAreaTourDto.getDelivererStreetFactor();
		
		delivererMissionFactor = historyAreaTourDto.getDelivererMissionFactor();
		
		vehicelTypeFromPoi = historyAreaTourDto.getVehicelTypeFromPoi();
		
		vehicelTypeFromPickPoint = historyAreaTourDto.getVehicelTypeFromPickPoint();
		
		vehicelTypeInArea = historyAreaTourDto.getVehicelTypeInArea();
		
		parameter = (WageParameterModel)getModelCache()
			.getModel(historyAreaTourDto.getParameter());

		// Only the holder is prepared here. Its element is set in updateMasterRelationsByDto from
		// the same DTO.
		WageTimeDifferenceInformationDto wageTimeDifferenceInformationDto =
			historyAreaTourDto.getWageTimeDifferenceInformation();
		// An existing holder is kept, and a DTO without this child leaves the current holder and
		// its element as they are.
		if(
			wageTimeDifferenceInformationDto != null
			&& wageTimeDifferenceInformation == null)
		{
			wageTimeDifferenceInformation = new Holder<>();
		}
		
		// When the DTO carries the array, the set is created or cleared here and filled in the
		// second pass. A null array leaves the set unchanged in this pass.
		TrackWatchDataDto[] trackWatchData = historyAreaTourDto.getTrackWatchData();
		if(trackWatchData != null)
		{
			if(this.trackWatchData == null)
			{
				this.trackWatchData = new LinkedHashSet<>();
			} else {
				this.trackWatchData.clear();
			}
		}
		
		idAreaTour = historyAreaTourDto.getIdAreaTour();
		
		// The local shadows the field, which is why the assignment below uses this.
		ImmutableLineStringDto lineString = historyAreaTourDto.getLineString();
		// A null DTO geometry clears the field, and otherwise the DTO's getGeoObject result is
		// stored.
		this.lineString = lineString == null ? null : lineString.getGeoObject();
		
		// Same two-pass rule for stops: the list is prepared here and its elements are added
		// later.
		HistoryAreaStopDto[] historyAreaTourStop = historyAreaTourDto.getHistoryAreaTourStop();
		if(historyAreaTourStop != null)
		{
			if(this.historyAreaTourStop == null)
			{
				this.historyAreaTourStop = new ArrayList<>();
			} else {
				this.historyAreaTourStop.clear();
			}
		}
		
		firstPickPoint = historyAreaTourDto.getFirstPickPoint();
		
		lastPickPoint = historyAreaTourDto.getLastPickPoint();
		
		// Working times follow the same prepare-now, fill-later rule.
		HistoryAreaTourWorkingTimeDto[] historyAreaTourWorkingTimes
			= historyAreaTourDto.getHistoryAreaTourWorkingTimes();
		if(historyAreaTourWorkingTimes != null)
		{
			if(this.historyAreaTourWorkingTimes == null)
			{
				this.historyAreaTourWorkingTimes = new LinkedHashSet<>();
			} else {
				this.historyAreaTourWorkingTimes.clear();
			}
		}
		
		// Distribution order links follow the same prepare-now, fill-later rule.
		DistributionOrderHistoryAreaTourRelDto[] distributionOrders
			= historyAreaTourDto.getDistributionOrders();
		if(distributionOrders != null)
		{
			if(this.distributionOrders == null)
			{
				this.distributionOrders = new LinkedHashSet<>();
			} else {
				this.distributionOrders.clear();
			}
		}
		
		// The last plain values are copied straight from the DTO.
		addressCount = historyAreaTourDto.getAddressCount();
		
		specialFlat = historyAreaTourDto.getSpecialFlat();
	}

	/**
	 * Second pass of applying a full DTO. It resolves each child DTO through the model cache and
	 * puts the models into the containers prepared by updateByDto, and a null array marks that
	 * relation as not loaded. It must run after updateByDto for the same DTO, because the holder
	 * it writes into is created there.
	 */
	@Override
	protected void updateMasterRelationsByDto(
		HistoryAreaTourFullDto historyAreaTourDto)
	{
		WageTimeDifferenceInformationDto wageTimeDifferenceInformationDto =
			historyAreaTourDto.getWageTimeDifferenceInformation();
		// setElement relies on the holder that updateByDto created under the same condition.
		// Without that earlier call the holder could still be null here.
		if(wageTimeDifferenceInformationDto != null)
		{
			wageTimeDifferenceInformation.setElement(
				(WageTimeDifferenceInformationModel)
					getModelCache()
						.getModel(wageTimeDifferenceInformationDto));
		}
		
		// The set is recreated or cleared again, so this pass also works on its own when the field
		// is still null.
		TrackWatchDataDto[] trackWatchData = historyAreaTourDto.getTrackWatchData();
		if(trackWatchData != null)
		{
			if(this.trackWatchData == null)
			{
				this.trackWatchData = new LinkedHashSet<>();
			} else {
				this.trackWatchData.clear();
			}
			// Each DTO is mapped to its cached model, and the set's equals check drops duplicates.
			for(TrackWatchDataDto aTrackWatchDataDto: trackWatchData)
			{
				TrackWatchDataModel aTrackWatchDataModel = (TrackWatchDataModel)
					getModelCache()
						.getModel(aTrackWatchDataDto);
				
				this.trackWatchData
					.add(
						aTrackWatchDataModel);
			}
		} else {
			// A DTO without the array sets the relation back to not loaded, so the next access
			// fetches it lazily instead of showing an empty set.
			this.trackWatchData = null;
		}
		
		// Stops are added in array order, which becomes their list order. Their sortOrders are not
		// renumbered here.
		HistoryAreaStopDto[] historyAreaTourStop = historyAreaTourDto.getHistoryAreaTourStop();
		if(historyAreaTourStop != null)
		{
			if(this.historyAreaTourStop == null)
			{
				this.historyAreaTourStop = new ArrayList<>();
			} else {
				this.historyAreaTourStop.clear();
			}
			for(HistoryAreaStopDto aHistoryAreaTourStopDto: historyAreaTourStop)
			{
				HistoryAreaStopModel aHistoryAreaTourStopModel = (HistoryAreaStopModel)
					getModelCache()
						.getModel(aHistoryAreaTourStopDto);
				
				this.historyAreaTourStop
					.add(
						aHistoryAreaTourStopModel);
			}
		} else {
			// A null stop array means the list is unloaded, not empty.
			this.historyAreaTourStop = null;
		}
		
		// Working time DTOs are resolved and collected in array order.
		HistoryAreaTourWorkingTimeDto[] historyAreaTourWorkingTimes
			= historyAreaTourDto.getHistoryAreaTourWorkingTimes();
		if(historyAreaTourWorkingTimes != null)
		{
			if(this.historyAreaTourWorkingTimes == null)
			{
				this.historyAreaTourWorkingTimes = new LinkedHashSet<>();
			} else {
				this.historyAreaTourWorkingTimes.clear();
			}
			for(HistoryAreaTourWorkingTimeDto historyAreaTourWorkingTimeDto: historyAreaTourWorkingTimes)
			{
				HistoryAreaTourWorkingTimeModel historyAreaTourWorkingTimeModel = (HistoryAreaTourWorkingTimeModel)
					getModelCache()
						.getModel(historyAreaTourWorkingTimeDto);
				
				this.historyAreaTourWorkingTimes
					.add(
						historyAreaTourWorkingTimeModel);
			}
		} else {
			// A missing array sets working times back to not loaded.
			this.historyAreaTourWorkingTimes = null;
		}
		
		// Distribution order link DTOs are resolved and collected in array order.
		DistributionOrderHistoryAreaTourRelDto[] distributionOrders
			= historyAreaTourDto.getDistributionOrders();
		if(distributionOrders != null)
		{
			if(this.distributionOrders == null)
			{
				this.distributionOrders = new LinkedHashSet<>();
			} else {
				this.distributionOrders.clear();
			}
			for(DistributionOrderHistoryAreaTourRelDto distributionOrderDto: distributionOrders)
			{
				DistributionOrderHistoryAreaTourRelModel distributionOrderModel = (DistributionOrderHistoryAreaTourRelModel)
					getModelCache()
						.getModel(distributionOrderDto);
				
				this.distributionOrders
					.add(
						distributionOrderModel);
			}
		} else {
			// A missing array sets the links back to not loaded.
			this.distributionOrders = null;
		}
	}
	
	/**
	 * Before an incoming DTO is applied, each referenced or child model that is already in the
	 * cache checks its own DTO for staleness, and any of those checks may throw
	 * StaleStateException. Objects not in the cache are not checked, and this tour's plain values
	 * are not checked here.
	 */
	@Override
	protected void checkStaleByDto(HistoryAreaTourFullDto historyAreaTourDto)
		throws StaleStateException
	{
		// Only a PDF DTO with an id can match a cached model. Unsaved references are skipped.
		HistoryAreaTourPdfDto pdfDto = historyAreaTourDto.getPdf();
		if(pdfDto != null && pdfDto.getId() != null)
		{
			HistoryAreaTourPdfModelImpl pdfModel= (HistoryAreaTourPdfModelImpl)
				getModelCache()
					.getModel(
						HistoryAreaTourPdfModel.class,
						pdfDto.getId());
			// A reference that is not cached has no local state to conflict with, so it is
			// skipped.
			if(pdfModel != null)
			{
				pdfModel.checkStaleState(pdfDto);
			}
		}

		// The deliverer is checked the same way: looked up by class and id and checked only if
		// cached.
		AreaDelivererDto delivererDto = historyAreaTourDto.getDeliverer();
		if(delivererDto != null && delivererDto.getId() != null)
		{
			AreaDelivererModelImpl delivererModel= (AreaDelivererModelImpl)
				getModelCache()
					.getModel(
						AreaDelivererModel.class,
						delivererDto.getId());
			if(delivererModel != null)
			{
				delivererModel.checkStaleState(delivererDto);
			}
		}

		// The wage parameter is checked by class and id in the same way.
		WageParameterDto parameterDto = historyAreaTourDto.getParameter();
		if(parameterDto != null && parameterDto.getId() != null)
		{
			WageParameterModelImpl parameterModel= (WageParameterModelImpl)
				getModelCache()
					.getModel(
						WageParameterModel.class,
						parameterDto.getId());
			if(parameterModel != null)
			{
				parameterModel.checkStaleState(parameterDto);
			}
		}

		// The single child is checked only when its DTO exists and has an id.
		WageTimeDifferenceInformationDto wageTimeDifferenceInformationDto
			= historyAreaTourDto.getWageTimeDifferenceInformation();
		if(wageTimeDifferenceInformationDto != null
			&& wageTimeDifferenceInformationDto.getId() != null)
		{
			WageTimeDifferenceInformationModelImpl wageTimeDifferenceInformationModel =
				(WageTimeDifferenceInformationModelImpl)
				getModelCache()
					.getModel(
						WageTimeDifferenceInformationModel.class,
						wageTimeDifferenceInformationDto.getId());
			if(wageTimeDifferenceInformationModel != null)
			{
				wageTimeDifferenceInformationModel.checkStaleState(
					wageTimeDifferenceInformationDto);
			}
		}
		
		// Each track watch DTO is looked up by its id, and only cached ones are checked.
		TrackWatchDataDto[] aTrackWatchDataDtos = historyAreaTourDto.getTrackWatchData();
		if(aTrackWatchDataDtos != null)
		{
			for(TrackWatchDataDto aTrackWatchDataDto: aTrackWatchDataDtos)
			{
				TrackWatchDataModelImpl aTrackWatchDataModel = 
					(TrackWatchDataModelImpl)getModelCache()
						.getModel(
							TrackWatchDataModel.class,
							aTrackWatchDataDto.getId());
				
				if(aTrackWatchDataModel != null)
				{
					aTrackWatchDataModel.checkStaleState(aTrackWatchDataDto);
				}
			}
		}
		
		// Each stop DTO is checked against its cached model when one exists.
		HistoryAreaStopDto[] aHistoryAreaTourStopDtos = historyAreaTourDto.getHistoryAreaTourStop();
		if(aHistoryAreaTourStopDtos != null)
		{
			for(HistoryAreaStopDto aHistoryAreaTourStopDto: aHistoryAreaTourStopDtos)
			{
				HistoryAreaStopModelImpl aHistoryAreaTourStopModel = 
					(HistoryAreaStopModelImpl)getModelCache()
						.getModel(
							HistoryAreaStopModel.class,
							aHistoryAreaTourStopDto.getId());
				
				if(aHistoryAreaTourStopModel != null)
				{
					aHistoryAreaTourStopModel.checkStaleState(aHistoryAreaTourStopDto);
				}
			}
		}
		
		// Working time DTOs are checked one by one against cached models.
		HistoryAreaTourWorkingTimeDto[] historyAreaTourWorkingTimeDtos
			= historyAreaTourDto.getHistoryAreaTourWorkingTimes();
		if(historyAreaTourWorkingTimeDtos != null)
		{
			for(HistoryAreaTourWorkingTimeDto historyAreaTourWorkingTimeDto: historyAreaTourWorkingTimeDtos)
			{
				HistoryAreaTourWorkingTimeModelImpl historyAreaTourWorkingTimeModel = 
					(HistoryAreaTourWorkingTimeModelImpl)getModelCache()
						.getModel(
							HistoryAreaTourWorkingTimeModel.class,
							historyAreaTourWorkingTimeDto.getId());
				
				if(historyAreaTourWorkingTimeModel != null)
				{
					historyAreaTourWorkingTimeModel.checkStaleState(historyAreaTourWorkingTimeDto);
				}
			}
		}
		
		// Distribution order link DTOs are checked one by one against cached models.
		DistributionOrderHistoryAreaTourRelDto[] distributionOrderDtos
			= historyAreaTourDto.getDistributionOrders();
		if(distributionOrderDtos != null)
		{
			for(DistributionOrderHistoryAreaTourRelDto distributionOrderDto: distributionOrderDtos)
			{
				DistributionOrderHistoryAreaTourRelModelImpl distributionOrderModel = 
					(DistributionOrderHistoryAreaTourRelModelImpl)getModelCache()
						.getModel(
							DistributionOrderHistoryAreaTourRelModel.class,
							distributionOrderDto.getId());
				
				if(distributionOrderModel != null)
				{
					distributionOrderModel.checkStaleState(distributionOrderDto);
				}
			}
		}
	}
	
	/**
	 * Builds the full outgoing DTO from the getters, so a proxy is fetched first. References go
	 * out as proxy DTOs, and the child relations are not added to the DTO.
	 */
	@Override
	public HistoryAreaTourFullDto createDto()
	{
		HistoryAreaTourFullDto historyAreaTourDto;
		Long id = getId();
		// A missing id means the model is unsaved, so the DTO carries the temporary UUID in place
		// of an id and version.
		if(id == null)
		{
			historyAreaTourDto = new HistoryAreaTourFullDto(
				getTempUUID());
		}else{
			// For a saved model the DTO carries the id and version.
			historyAreaTourDto = new HistoryAreaTourFullDto(
				id,
				getVersion());
		}

		// Values are read through the getters, so the first call on a proxy triggers the fetch
		// before any value is copied.
		historyAreaTourDto
			.setLayerName(getLayerName());
			
		historyAreaTourDto
			.setShortcut(getShortcut());
			
		historyAreaTourDto
			.setDate(getDate());
			
		historyAreaTourDto
			.setDeliveryRound(getDeliveryRound());
			
		historyAreaTourDto
			.setProducts(getProducts());
			
		historyAreaTourDto
			.setGroupName(getGroupName());
			
		historyAreaTourDto
			.setSortOrderGroup(getSortOrderGroup());
			
		historyAreaTourDto
			.setLength(getLength());
			
		historyAreaTourDto
			.setStreetLength(getStreetLength());
			
		historyAreaTourDto
			.setParcelLength(getParcelLength());
			
		historyAreaTourDto
			.setLengthFromPoi(getLengthFromPoi());
			
		historyAreaTourDto
			.setLengthToPoi(getLengthToPoi());
			
		historyAreaTourDto
			.setLengthFromPickPoint(getLengthFromPickPoint());
			
		historyAreaTourDto
			.setLengthToPickPoint(getLengthToPickPoint());
			
		historyAreaTourDto
			.setDifficultyLevel(getDifficultyLevel());
			
		historyAreaTourDto
			.setDifficultyWeight(getDifficultyWeight());
			
		historyAreaTourDto
			.setParcelLocation(getParcelLocation());
			
		historyAreaTourDto
			.setDuration(getDuration());
			
		historyAreaTourDto
			.setDurationFromPoi(getDurationFromPoi());
			
		historyAreaTourDto
			.setDurationToPoi(getDurationToPoi());
			
		historyAreaTourDto
			.setDurationFromPickPoint(getDurationFromPickPoint());
			
		historyAreaTourDto
			.setDurationToPickPoint(getDurationToPickPoint());
			
		historyAreaTourDto
			.setStopName(getStopName());
			
		historyAreaTourDto
			.setStartLocation(getStartLocation());
			
		historyAreaTourDto
			.setEndLocation(getEndLocation());
			
		historyAreaTourDto
			.setStopCount(getStopCount());
			
		historyAreaTourDto
			.setSubscriptionAmount(getSubscriptionAmount());
			
		historyAreaTourDto
			.setSubscriptionPackageSize(getSubscriptionPackageSize());
			
		historyAreaTourDto
			.setSubscriptionStopCount(getSubscriptionStopCount());
			
		historyAreaTourDto
			.setWeeklyPaperAmount(getWeeklyPaperAmount());
			
		historyAreaTourDto
			.setWeeklyPaperPackageSize(getWeeklyPaperPackageSize());
			
		historyAreaTourDto
			.setWeeklyPaperStopCount(getWeeklyPaperStopCount());
			
		historyAreaTourDto
			.setDirectDeliveryLeafletAmount(getDirectDeliveryLeafletAmount());
			
		historyAreaTourDto
			.setManualLeafletAmount(getManualLeafletAmount());
			
		historyAreaTourDto
			.setLeafletPackageSize(getLeafletPackageSize());
			
		historyAreaTourDto
			.setDirectDeliveryStopCount(getDirectDeliveryStopCount());
			
		historyAreaTourDto
			.setManualLeafletStopCount(getManualLeafletStopCount());
			
		historyAreaTourDto
			.setLetterAmount(getLetterAmount());
			
		historyAreaTourDto
			.setLetterStopCount(getLetterStopCount());
			
		{
			// The cast to the implementation type is needed for createProxy. A null reference
			// leaves the DTO's PDF unset.
			HistoryAreaTourPdfModelImpl historyAreaTourPdf
				= (HistoryAreaTourPdfModelImpl)getPdf();

			// Only the proxy form of the reference is sent, carrying its id and version or its
			// temporary UUID, not its full state.
			if(historyAreaTourPdf != null)
			{
				historyAreaTourDto.setPdf(
					historyAreaTourPdf.createProxy());
			}
		}
		
		{
			// The deliverer is also sent as a proxy DTO, and nothing is set when there is no
			// deliverer.
			AreaDelivererModelImpl areaDelivererDeliverer
				= (AreaDelivererModelImpl)getDeliverer();

			if(areaDelivererDeliverer != null)
			{
				historyAreaTourDto.setDeliverer(
					areaDelivererDeliverer.createProxy());
			}
		}
		
		historyAreaTourDto
			.setDelivererStreetFactor(getDelivererStreetFactor());
			
		historyAreaTourDto
			.setDelivererMissionFactor(getDelivererMissionFactor());
			
		historyAreaTourDto
			.setVehicelTypeFromPoi(getVehicelTypeFromPoi());
			
		historyAreaTourDto
			.setVehicelTypeFromPickPoint(getVehicelTypeFromPickPoint());
			
		historyAreaTourDto
			.setVehicelTypeInArea(getVehicelTypeInArea());
			
		{
			// The wage parameter follows the same proxy-only rule.
			WageParameterModelImpl wageParameterParameter
				= (WageParameterModelImpl)getParameter();

			if(wageParameterParameter != null)
			{
				historyAreaTourDto.setParameter(
					wageParameterParameter.createProxy());
			}
		}
		
		// The area tour id is copied as a plain Long.
		historyAreaTourDto
			.setIdAreaTour(getIdAreaTour());
			
		// The geometry is wrapped for transport with ImmutableLineStringDto.create.
		historyAreaTourDto
			.setLineString(ImmutableLineStringDto.create(getLineString()));
			
		historyAreaTourDto
			.setFirstPickPoint(getFirstPickPoint());
			
		historyAreaTourDto
			.setLastPickPoint(getLastPickPoint());
			
		historyAreaTourDto
			.setAddressCount(getAddressCount());
			
		historyAreaTourDto
			.setSpecialFlat(getSpecialFlat());
			
		// The child relations and the single child are absent from this DTO, so it describes the
		// tour's own values and references only.
		return historyAreaTourDto;
	}

	/**
	 * Builds the identity-only DTO that other models put into their own DTOs when they refer to
	 * this tour.
	 */
	@Override
	public HistoryAreaTourProxyDto createProxy()
	{
		HistoryAreaTourProxyDto historyAreaTourDto;
		Long id = getId();
		// Unsaved tours are identified by the temporary UUID, and saved ones by id and version.
		if(id == null)
		{
			historyAreaTourDto = new HistoryAreaTourProxyDto(
				getTempUUID());
		}else{
			historyAreaTourDto = new HistoryAreaTourProxyDto(
				id,
				getVersion());
		}
		// No property values are copied, so only the identity is sent.
		return historyAreaTourDto;
	}
}
