/*
 * Client model of one geo tracking entry, holding a time, a geo point, a type and links to an
 * account and a tour. When the model is still a proxy, each getter asks commonCaller to fetch it
 * first. Each public setter marks the model dirty, assigns inside a ChangeSet change and fires a
 * value-changed event. The account and tour setters also move this tracking between the old and
 * new owner's collections. updateByDto fills the fields from a full DTO without these side
 * effects. createDto converts the point and embeds the account and tour as proxies, while
 * createProxy carries only identity.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingFullDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingProxyDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class GeoTrackingModelImpl extends
	AbstractModel<GeoTrackingFullDto, GeoTrackingProxyDto> implements
	GeoTrackingModel
{
	/**
	 * Property keys for this model: the string goes to ChangeSet.startChange and the constant
	 * itself to fireValueChanged.
	 */
	public static enum GeoTrackingModelEnum
	{
		TIME("time"), GEO_LOCATION("geoLocation"), ACCOUNT("account"), TOUR(
			"tour"), TYPE("type");
		private String propertyName;

		private GeoTrackingModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}
	private Date time;
	private ImmutablePoint geoLocation;
	private AccountModel account;
	private TourModel tour;
	private GeoTrackingType type;

	public GeoTrackingModelImpl()
	{
		// Only Dummy Change for marking the Model as NEW
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public GeoTrackingModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override
	public Date getTime()
	{
		if (this.isProxy())
			commonCaller.fetchModel(this);
		return time;
	}

	@Override
	public void setTime(Date time)
	{
		setTime(time, true);
	}

	private void setTime(Date time, boolean setDirty)
	{
		// Reads through the getter so a proxy is loaded before the old value is compared and
		// reported.
		Date oldTime = getTime();

		// Null-safe equality: null against null, or two Dates with the same millisecond value,
		// returns without marking dirty or firing an event.
		if (new EqualsBuilder().append(oldTime, time).isEquals())
		{
			return;
		}

		if (setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this,
				GeoTrackingModelEnum.TIME.getPropertyName());
		}
		this.time = time;
		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(GeoTrackingModelEnum.TIME, time, oldTime);
	}

	@Override
	public ImmutablePoint getGeoLocation()
	{
		if (this.isProxy())
			commonCaller.fetchModel(this);
		return geoLocation;
	}

	@Override
	public void setGeoLocation(ImmutablePoint geoLocation)
	{
		setGeoLocation(geoLocation, true);
	}

	private void setGeoLocation(ImmutablePoint geoLocation, boolean setDirty)
	{
		ImmutablePoint oldGeoLocation = getGeoLocation();

		if (new EqualsBuilder().append(oldGeoLocation, geoLocation).isEquals())
		{
			return;
		}

		if (setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this,
				GeoTrackingModelEnum.GEO_LOCATION.getPropertyName());
		}
		this.geoLocation = geoLocation;
		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(GeoTrackingModelEnum.GEO_LOCATION, geoLocation,
			oldGeoLocation);
	}

	@Override
	public AccountModel getAccount()
	{
		if (this.isProxy())
			commonCaller.fetchModel(this);
		return account;
	}

	@Override
	public void setAccount(AccountModel account)
	{
		setAccount(account, true);
	}

	private void setAccount(AccountModel account, boolean setDirty)
	{
		AccountModel oldAccount = getAccount();

		// Compares by reference, so setting the same account instance again does nothing, while an
		// equal but distinct instance goes through the full relink.
		if (oldAccount == account)
		{
			return;
		}

		// Detaches from the old account before the field changes, so the old account's geo
		// tracking collection stops listing this entry.
		if (oldAccount != null)
		{
			oldAccount.removeGeoTracking(this);
		}

		if (setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this,
				GeoTrackingModelEnum.ACCOUNT.getPropertyName());
		}
		this.account = account;
		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(GeoTrackingModelEnum.ACCOUNT, account, oldAccount);

		// The new account is told only after the event fires, so listeners run before
		// addGeoTracking has been called on it.
		if (this.account != null)
		{
			this.account.addGeoTracking(this);
		}
	}

	@Override
	public TourModel getTour()
	{
		if (this.isProxy())
			commonCaller.fetchModel(this);
		return tour;
	}

	@Override
	public void setTour(TourModel tour)
	{
		setTour(tour, true);
	}

	private void setTour(TourModel tour, boolean setDirty)
	{
		// Follows the same steps as setAccount, but against TourModel's removeGeoTracking and
		// addGeoTracking.
		TourModel oldTour = getTour();

		if (oldTour == tour)
		{
			return;
		}

		if (oldTour != null)
		{
			oldTour.removeGeoTracking(this);
		}

		if (setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this,
				GeoTrackingModelEnum.TOUR.getPropertyName());
		}
		this.tour = tour;
		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(GeoTrackingModelEnum.TOUR, tour, oldTour);

		if (this.tour != null)
		{
			this.tour.addGeoTracking(this);
		}
	}

	@Override
	public GeoTrackingType getType()
	{
		if (this.isProxy())
			commonCaller.fetchModel(this);
		return type;
	}

	@Override
	public void setType(GeoTrackingType type)
	{
		setType(type, true);
	}

	private void setType(GeoTrackingType type, boolean setDirty)
	{
		GeoTrackingType oldType = getType();

		if (new EqualsBuilder().append(oldType, type).isEquals())
		{
			return;
		}

		if (setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this,
				GeoTrackingModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(GeoTrackingModelEnum.TYPE, type, oldType);
	}

	@Override
	protected void updateByDto(GeoTrackingFullDto geoTrackingDto)
	{
		// Assigns the fields directly, bypassing the setters, so no dirty flag, ChangeSet change,
		// event or owner collection update happens here.
		time = geoTrackingDto.getTime();
		ImmutablePointDto geoLocation = geoTrackingDto.getGeoLocation();
		// A null point DTO gives a null location; otherwise the point is taken from getGeoObject.
		this.geoLocation = geoLocation == null ? null : geoLocation
			.getGeoObject();
		// The account and the tour are resolved to model instances through the model cache rather
		// than built from the DTOs.
		account = (AccountModel) getModelCache().getModel(
			geoTrackingDto.getAccount());
		tour = (TourModel) getModelCache().getModel(geoTrackingDto.getTour());
		type = geoTrackingDto.getType();
	}

	@Override
	protected void updateMasterRelationsByDto(GeoTrackingFullDto geoTrackingDto)
	{

	}

	@Override
	protected void checkStaleByDto(GeoTrackingFullDto geoTrackingDto)
		throws StaleStateException
	{
		// The account is checked before the tour, so a StaleStateException from the account skips
		// the tour check; each check needs a DTO, an id and a cached model.
		AccountDto accountDto = geoTrackingDto.getAccount();
		if (accountDto != null && accountDto.getId() != null)
		{
			AccountModelImpl accountModel = (AccountModelImpl) getModelCache()
				.getModel(AccountModel.class, accountDto.getId());
			if (accountModel != null)
			{
				accountModel.checkStaleState(accountDto);
			}
		}
		TourDto tourDto = geoTrackingDto.getTour();
		if (tourDto != null && tourDto.getId() != null)
		{
			TourModelImpl tourModel = (TourModelImpl) getModelCache().getModel(
				TourModel.class, tourDto.getId());
			if (tourModel != null)
			{
				tourModel.checkStaleState(tourDto);
			}
		}
	}

	@Override
	public GeoTrackingFullDto createDto()
	{
		GeoTrackingFullDto geoTrackingDto;
		Long id = getId();
		// A model without an id uses its temporary UUID; otherwise the id and version identify it.
		if (id == null)
		{
			geoTrackingDto = new GeoTrackingFullDto(getTempUUID());
		} else
		{
			geoTrackingDto = new GeoTrackingFullDto(id, getVersion());
		}
		geoTrackingDto.setTime(getTime());
		ImmutablePoint geoLocation = getGeoLocation();
		// The location from the getter is passed to ImmutablePointDto.create as is, including when
		// it is null.
		geoTrackingDto.setGeoLocation(ImmutablePointDto.create(geoLocation));

		AccountModelImpl account = (AccountModelImpl) getAccount();
		// The account and the tour are embedded only as proxy DTOs, so their own fields are not
		// copied.
		if (account != null)
			geoTrackingDto.setAccount(account.createProxy());
		TourModelImpl tour = (TourModelImpl) getTour();
		if (tour != null)
			geoTrackingDto.setTour(tour.createProxy());
		geoTrackingDto.setType(getType());
		return geoTrackingDto;
	}

	/**
	 * Carries only identity, either the temporary UUID or the id with the version, and none of the
	 * fields.
	 */
	@Override
	public GeoTrackingProxyDto createProxy()
	{
		GeoTrackingProxyDto geoTrackingDto;
		Long id = getId();
		if (id == null)
		{
			geoTrackingDto = new GeoTrackingProxyDto(getTempUUID());
		} else
		{
			geoTrackingDto = new GeoTrackingProxyDto(id, getVersion());
		}
		return geoTrackingDto;
	}

}
