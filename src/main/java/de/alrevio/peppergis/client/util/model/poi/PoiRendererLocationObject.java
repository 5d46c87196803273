/*
 * Gives POIs, branches and deliverers one map position each for rendering, taken from a parcel
 * that is resolved from the wrapped model on every call. An object may instead be pinned to one
 * alternate parcel. The static factory creates one such object per distinct parcel of an area
 * deliverer's current regular delivery areas. Positions are read and written through a location
 * wrapper, and writes fire an UPDATE event. The static prepareForRender loads in bulk the models
 * and parcels that getParcelFromModel walks through for a batch.
 */
package de.alrevio.peppergis.client.util.model.poi;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModelImpl;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.model.ValueChangeEvent;

public class PoiRendererLocationObject extends AbstractLocationObject<Model> {

	/**
	 * Set only by the deliverer constructors and read only in the deliverer branch of
	 * getParcelFromModel, where it picks the current location for its date.
	 */
	private DateProvider dateProvider;
	
	/**
	 * When set, replaces the parcel derived from the model, both for reading and for writing the
	 * position.
	 */
	private ParcelModel alternateParcel;

	public PoiRendererLocationObject(final PoiModel model) {
		super(model);
	}
	
	public PoiRendererLocationObject(final BranchModel model) {
		super(model);
	}

	public PoiRendererLocationObject(final CommonDelivererModel model,
			final DateProvider dateProvider) {
		super(model);
		this.dateProvider = dateProvider;
	}

	/**
	 * Reachable only through createAlternatePoiRendererLocationsForDeliverer.
	 */
	private PoiRendererLocationObject(final CommonDelivererModel model,
			final DateProvider dateProvider,
			final ParcelModel alternate) {
		super(model);
		this.dateProvider = dateProvider;
		this.alternateParcel = alternate;
	}
	
	public static Collection<PoiRendererLocationObject> createAlternatePoiRendererLocationsForDeliverer(final CommonDelivererModel model, DateProvider dateProvider) {
	    if(model instanceof AreaDelivererModel) {
	      // Only area deliverers get alternates: relations current at the provider's date are
	      // mapped to their parcels, nulls are dropped and duplicates are merged by distinct().
	      // For example, relations on parcels A, A and none yield a single object for A.
	      final Collection<AreaDelivererRegularDeliveryAreaRelationModel> rels = DelivererModelUtil.getCurrentAreaDelivererRegularDeliveryAreaRelations(((AreaDelivererModel) model), dateProvider.getDate());
	      return rels.stream()
	          .map(r -> r.getParcel())
	          .filter(p -> p != null)
	          .distinct()
	          .map(p -> new PoiRendererLocationObject(model, dateProvider, p))
	          .collect(Collectors.toList());
	      
	    } else {
	      return Collections.emptyList();
	    }
	    
	}

	@Override
	public void setRealImmutablePoint(ImmutablePoint point) {
		final ParcelModel parcel = getParcelFromModel();
		ImmutablePoint old = null;
		if (parcel != null) {
			final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
					.createLocationWrapper(parcel);
			old = locationWrapper.getGeoLocation();
			// Skips the write when GeoUtil treats the points as the same within tolerance 1, yet
			// the event below fires in every case, with a null old value when no parcel resolves.
			if (!GeoUtil.areSamePoints(point, old, 1d)) {
				locationWrapper.setGeoLocation(point);
			}
		}
		fireValueChanged(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, point, old,
				null));
	}
	
	public static void prepareForRender(final Collection<PoiRendererLocationObject> ps, final ModelEnviroment modelEnviroment) {
	    if(ps != null) {
	      // Each set collects models by kind, so that the attach and load calls below each run
	      // once over the whole batch.
	      final Set<ParcelModel> parcels = new HashSet<>();
	      final Set<DelivererModel> deliverers = new HashSet<>();
	      final Set<AreaDelivererModel> areaDeliverers = new HashSet<>();
	      final Set<BranchModel> branches = new HashSet<>();
	      ps.forEach(p -> {
	        final Model model = p.getModel();
          // The checks run in this order, so a CommonDelivererModel that is neither a
          // DelivererModel nor an AreaDelivererModel is not prepared.
          if(model instanceof PoiModel) {
            final ParcelModel parcel = ((PoiModel)model).getParcel();
            // Only parcels still marked as proxies are queued here; parcels found later are added
            // without this check.
            if(parcel != null && parcel.isProxy()) {
            	parcels.add(parcel);
            }
          } else if(model instanceof BranchModel) {
        	  branches.add((BranchModel) model);
          } else if(model instanceof DelivererModel) {
        	  deliverers.add((DelivererModel) model);
          } else if(model instanceof AreaDelivererModel) {
        	  areaDeliverers.add((AreaDelivererModel) model);
          }
	      });
	      // Locations must be attached before the loops below iterate them to find staff POIs.
	      DelivererModelImpl.attachLocations(deliverers);
	      DelivererModelImpl.attachStatusTimeWindows(deliverers);
	      DelivererModelImpl.attachADelivererStatusObjects(deliverers);
	      
	      AreaDelivererModelImpl.attachLocations(areaDeliverers);
	      AreaDelivererModelImpl.attachStatusTimeWindows(areaDeliverers);
	      AreaDelivererModelImpl.attachAAreaDelivererStatusObjects(areaDeliverers);

	      final Set<PoiModel> pois = new HashSet<>();
	      
	      deliverers.forEach(d -> {
	        d.iterableLocations().forEach(l -> {
	          final PoiModel poi = l.getStaffPoi();
	          if(poi != null) {
	            pois.add(poi);
	          }
	        });
	      });
	      
	      // Attached before the loop, which reads each area deliverer's relations to queue their
	      // parcels.
	      AreaDelivererModelImpl.attachRegularDeliveryAreaRelations(areaDeliverers);
	      areaDeliverers.forEach(d -> {
	    	  d.iterableLocations().forEach(l -> {
	    		  final PoiModel poi = l.getStaffPoi();
	    		  if(poi != null) {
	    			  pois.add(poi);
	    		  }
	    	  });
	    	  d.iterableRegularDeliveryAreaRelations().forEach(r -> {
	    		  final ParcelModel parcel = r.getParcel();
	    		  if(parcel != null) {
	    			  parcels.add(parcel);
	    		  }
	              
	    	  });
	      });
	      
	      branches.forEach(b -> {
	    	  final PoiModel poi = b.getPoi();
	    	  if(poi != null) {
	    		  pois.add(poi);
	    	  }
	      });
	    
	      // POIs are loaded first because their parcels are read from them in the next step; all
	      // parcels then go out in one second load call.
	      ModelUtil.loadModelsFull(pois, modelEnviroment);

	      pois.forEach(p ->{
	        parcels.add(p.getParcel());
	      });
	      
	      ModelUtil.loadModelsFull(parcels, modelEnviroment);

	    }
	}

	public ParcelModel getParcelFromModel() {
		ParcelModel result = null;
		if(this.alternateParcel != null) {
			result = this.alternateParcel;
		} else {
			final Model model = getModel();
			if(model instanceof PoiModel) {
				final ParcelModel parcel = ((PoiModel)model).getParcel();
				if(parcel != null) {
					result = parcel;
				}
			} else if(model instanceof BranchModel) {
				final PoiModel poi = ((BranchModel) model).getPoi();
				if(poi != null) {
					final ParcelModel parcel = poi.getParcel();
					if(parcel != null ) {
						result = parcel;
					}
				}
			} else if(model instanceof CommonDelivererModel) {
				final CommonDelivererModel commonDelivererModel = (CommonDelivererModel) model;
				final Date date = dateProvider.getDate();
				// A deliverer gets a position only when DelivererModelUtil.isApplicant returns
				// false for the provider's date with these four statuses; then the staff POI of
				// its current location supplies the parcel, and any missing link along the way
				// yields null.
				if(!DelivererModelUtil.isApplicant(commonDelivererModel, date, false, EnumSet.of(DelivererWorkingStatus.FIRED, DelivererWorkingStatus.NO_INTEREST, DelivererWorkingStatus.OFFER_MADE, DelivererWorkingStatus.REJECTED_BY_EMPLOYER))) {
					final CommonDelivererLocationModel dlm = DelivererModelUtil.getCurrentLocation(commonDelivererModel, date);
					if(dlm != null) {
						final PoiModel poi = dlm.getStaffPoi();
						if(poi != null) {
							final ParcelModel parcel = poi.getParcel(); 
							if(parcel != null) {
								result = parcel;
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public ImmutablePoint getImmutablePoint() {
		// return the point from the model
		return getImmutablePointFromModel();
	}

	@Override
	public ImmutablePoint getImmutablePointFromModel() {
		final ParcelModel parcel = getParcelFromModel();
		ImmutablePoint point = null;
		if (parcel != null) {
			final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
					.createLocationWrapper(parcel);
			point = locationWrapper.getGeoLocation();
		}
		return point;
	}
	
	/**
	 * Alternate parcels are always compared, as in appendHashCodeBuilder. This keeps apart the
	 * objects created for different parcels of the same deliverer, and those from the plain one.
	 */
	@Override
	protected void appendEqualsBuilder(final EqualsBuilder equalsBuilder,
			final AbstractLocationObject<Model> other) {
		super.appendEqualsBuilder(equalsBuilder, other);
		if(other instanceof PoiRendererLocationObject) {
			final PoiRendererLocationObject otherP = (PoiRendererLocationObject) other;
			equalsBuilder.append(this.alternateParcel, otherP.alternateParcel);
		}
	}
	
	@Override
	protected void appendHashCodeBuilder(HashCodeBuilder hashcodeBuilder) {
		super.appendHashCodeBuilder(hashcodeBuilder);
		// Skipping a null alternate keeps hash codes equal whenever equals holds, since equals
		// compares the alternate parcel too and two null alternates match.
		if(this.alternateParcel != null) {
			hashcodeBuilder.append(this.alternateParcel);
		}
	}

}
