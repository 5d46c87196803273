/*
 * Turns domain models into LocationWrapper instances through a single shared INSTANCE, whose
 * default country is read once during class initialization. Parcels and location capturings get
 * their own wrappers directly. Other supported models are first resolved to a parcel, which may
 * depend on a date and schedule flags, and deliverers recurse through the staff POI of their
 * current location. When no parcel is found, the Model overload returns a NullLocationWrapper
 * carrying the default country.
 */
package de.alrevio.peppergis.client.util.model.location;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.util.international.country.Country;

import java.util.Date;

public class LocationWrapperFactory
{
    public static final LocationWrapperFactory INSTANCE;

    /**
     * Runs once, when the class is first used; an exception thrown here makes class initialization
     * fail with ExceptionInInitializerError.
     */
    static
    {
        ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
        Country country = modelEnviroment.getAllCaller().getBaseCaller().getDefaultCountry();
        INSTANCE = new LocationWrapperFactory(country);
        // The environment is closed once the country has been read, and only the Country reference
        // is kept.
        modelEnviroment.close();
    }

    private Country defaultCountry;

    protected LocationWrapperFactory(Country defaultCountry)
    {
        super();
        this.defaultCountry = defaultCountry;
    }

    public LocationWrapper createLocationWrapper(ParcelModel parcelModel)
    {
        // Returns null for a null parcel instead of a NullLocationWrapper, unlike the Model
        // overload.
        return parcelModel == null ? null : new ParcelLocationWrapper(parcelModel);
    }

    public LocationWrapper createLocationWrapper(LocationCapturingModel locationCapturingModel)
    {
        // There is no null check, so a null argument still produces a wrapper around null.
        return new LocationCapturingLocationWrapper(locationCapturingModel);
    }

    public LocationWrapper createNullLocationWrapper()
    {
        // Each call builds a new wrapper and so draws a new id.
        return new NullLocationWrapper(this.defaultCountry);
    }

    public LocationWrapper createLocationWrapper(Model model, Date date, boolean ignoreBreakTimes,
                                                 boolean ignoreWeekdays)
    {
        LocationWrapper wrapper = null;
        // A null model returns null, not a NullLocationWrapper.
        if (model == null)
        {
            return null;
        }

        else if (model instanceof LocationCapturingModel)
        {
            return createLocationWrapper((LocationCapturingModel) model);
        }

        ParcelModel parcel = null;

        // The instanceof checks run in this order, and the first match wins, so a model of several
        // of these types takes the earliest branch.
        if (model instanceof ParcelModel)
        {
            parcel = (ParcelModel) model;
        }

        else if (model instanceof AgencyModel)
        {
            parcel = ((AgencyModel) model).getParcel();
        }

        else if (model instanceof CustomerLocationRelationModel)
        {
            parcel = ((CustomerLocationRelationModel) model).getParcel();
        }

        else if (model instanceof LetterModel)
        {
            parcel = ((LetterModel) model).getParcel();
        }

        else if (model instanceof PoiModel)
        {
            parcel = ((PoiModel) model).getParcel();
        }

        else if (model instanceof AreaPoiRelationModel)
        {
            parcel = ((AreaPoiRelationModel) model).getParcel();
        }

        else if (model instanceof SubscriptionModel)
        {
            // This is the only parcel lookup that uses the date and the two ignore flags.
            parcel = SubscriptionModelUtil.getParcelForSubscription((SubscriptionModel) model, date, ignoreBreakTimes,
                    ignoreWeekdays);
        }

        else if (model instanceof StopModel)
        {
            parcel = ((StopModel) model).getParcel();
        }

        else if (model instanceof BranchModel)
        {
            PoiModel poi = ((BranchModel) model).getPoi();
            parcel = poi == null ? null : poi.getParcel();
        }

        else if (model instanceof CommonDelivererModel)
        {
            CommonDelivererModel cdm = (CommonDelivererModel) model;
            // If the deliverer has no current location at the date, parcel stays null and the
            // method ends with a NullLocationWrapper.
            CommonDelivererLocationModel cdlm = DelivererModelUtil.getCurrentLocation(cdm, date);
            if (cdlm != null)
            {
                // This recurses with both ignore flags forced to false; a null staff POI makes the
                // recursive call return null.
                return createLocationWrapper(cdlm.getStaffPoi(), date, false, false);
            }
        }

        // Any unmatched type, or a matched one without a parcel, ends here with a
        // NullLocationWrapper. For example, a BranchModel without a POI gives one carrying the
        // default country.
        wrapper = parcel == null ? createNullLocationWrapper() : createLocationWrapper(parcel);

        return wrapper;
    }
}
