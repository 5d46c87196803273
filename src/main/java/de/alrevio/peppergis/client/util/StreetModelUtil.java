/*
 * Builds a one-line address text for a street. The first getStreetString follows the street's
 * postcode-district relation to its district and postcode, then to the district's city and the
 * postcode country's vehicle sign. Any part stays null where a link is missing. The names then go
 * to the second overload, which joins them in a fixed order.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.util.format.FormUtil;

import org.ralsarix.util.StringUtil;

public class StreetModelUtil
{
  public static String getStreetString(StreetModel street) {
    CityModel city = null;
    DistrictModel district = null;
    PostcodeModel postcode = null;

    if(street!=null){
      PostcodeDistrictRelationModel postcodeDistrictRelation = street.getPostcodeDistrictRelation();
      if (postcodeDistrictRelation != null) {
        district = postcodeDistrictRelation.getDistrict();
        postcode = postcodeDistrictRelation.getPostcode();
        if(district!=null)
          city = district.getCity();

      }
    }

    String streetName = street==null ? null : street.getName();
    String postcodeName = postcode==null ? null : postcode.getName();
    String districtName = district==null ? null : district.getName();
    String cityName = city==null ? null : city.getName();
    String countryName = postcode==null || postcode.getCountry()==null
        ? null
            : postcode.getCountry().getVehicleSign();

        return getStreetString(countryName,cityName,postcodeName,districtName,streetName);
  }

  public static String getStreetString(String countryName,String cityName,
      String postcodeName, String districtName, String streetName){
    String string;
    // The order is country, postcode, city, district, street, each passed to
    // FormUtil.getStringDisplay with its trailing separator.
    string = FormUtil.getStringDisplay(countryName, ", ");
    string += FormUtil.getStringDisplay(postcodeName," ");
    string += FormUtil.getStringDisplay(cityName," ");
    // The "- " separator between city and district is added only when StringUtil.isBlank finds
    // neither blank, so a city or district on its own gets no dash.
    string += (StringUtil.isBlank(cityName) || StringUtil.isBlank(districtName) ? "" : "- ");
    string += FormUtil.getStringDisplay(districtName,", ");
    string += FormUtil.getStringDisplay(streetName);

    return string;
  }
}
