/*
 * Caches, per country, the postcode lists fetched from the street net service, with separate lists
 * for the two values of the hasParcel flag. It also caches the countries returned by the
 * at-least-one-parcel query.
 */
package de.alrevio.peppergis.client.gui.main;

import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.international.country.Country;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class PostcodeCache {

    private Map<Country, Collection<PostcodeModel>> fullMap = new HashMap<>();
    private Map<Country, Collection<PostcodeModel>> hasParcelMap = new HashMap<>();

    private Country[] usedCountry;

    private ModelEnviroment modelEnviroment;

    public PostcodeCache(ModelEnviroment modelEnviroment) {
	this.modelEnviroment = modelEnviroment;
    }

    public Collection<PostcodeModel> getPostcodes(Country country, boolean hasParcel) {
	Collection<PostcodeModel> pms;
	if (hasParcel) {
	    pms = this.hasParcelMap.get(country);
	} else {
	    pms = this.fullMap.get(country);
	}
	// A null fetch result is stored as null, so it is fetched again on the next call.
	if (pms == null) {
	    pms = modelEnviroment.getAllCaller().getStreetNetCaller().fetchPostcodesForCountry(country, hasParcel);
	    if (hasParcel) {
		this.hasParcelMap.put(country, pms);
	    } else {
		this.fullMap.put(country, pms);
	    }
	}
	return pms;
    }

    public Country[] getUsedCountry() {
	if (usedCountry == null) {
	    List<Tupel<Country, Integer>> ct = modelEnviroment.getAllCaller().getStreetNetCaller().fetchPostcodesWithAtLeastOneParcel();
	    // When the query returns no country, Germany becomes the only entry; this adds to the list
	    // the caller returned, so that list must be modifiable.
	    if (ct.size() == 0) {
		ct.add(new Tupel<Country, Integer>(Country.GERMANY, 0));
	    }
	    // Only the countries are kept, in list order, and the count in each tuple is ignored; two
	    // tuples give a two-element array.
	    usedCountry = new Country[ct.size()];
	    int i = 0;
	    for (Tupel<Country, Integer> tupel : ct) {
		usedCountry[i++] = tupel.getElement1();
	    }
	}
	return usedCountry;
    }

}
