/*
 * Builds German letter text from customer and parcel models: the recipient name lines of an
 * address block, the opening greeting, and the street and postcode-city lines of a parcel's
 * address. Both customer name methods share getNaturalPersonSalutation, which appends to the
 * caller's StringBuilder instead of returning text. The parcel methods walk from the street
 * through its relations and use empty strings for any missing link. No method returns null, and no
 * state is kept between calls.
 */
package de.alrevio.peppergis.client.pdf;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.type.Salutation;

import org.ralsarix.util.StringUtil;

public class PeppergisCommonPdfHelper {

	/**
	 * Company customers get only the company name on this line. Every other customer, including
	 * one with a null salutation, gets the salutation-and-name text.
	 */
	public String getCustomerAddressText(CustomerModel customer) {
		final StringBuilder sb = new StringBuilder();
		final boolean company = customer.getSalutation() == Salutation.COMPANY;

		if (company) {
			sb.append(customer.getCompanyName());
		} else {
			getNaturalPersonSalutation(customer, sb);
		}

		return sb.toString();
	}

	/**
	 * Only MR and MRS add a resolved salutation word; COMPANY and other values add nothing. A
	 * blank first name is skipped with its separator space. A null last name becomes empty.
	 * Example: MRS, first name " x ", last name "y " gives "<resolved MRS> x y".
	 */
	public void getNaturalPersonSalutation(CustomerModel customer, final StringBuilder sb) {
		final Salutation salutation = customer.getSalutation();

		if (salutation != null) {
			switch (salutation) {
				case MR:
				case MRS:
					sb.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(salutation)).append(" ");
					break;
				default:
					break;
			}
		}

		String firstName = customer.getFirstName();

		if (!StringUtil.isBlank(firstName)) {
			sb.append(firstName.trim()).append(" ");
		}

		final String lastName = StringUtil.nullToEmpty(customer.getLastName());
		sb.append(lastName.trim());
	}

	/**
	 * Yields text only for a company with a non-blank last name, and returns an empty string
	 * otherwise. Because the salutation is COMPANY, getNaturalPersonSalutation adds no salutation
	 * word, only the first and last name.
	 */
	public String getCustomerAddressTextSecondLine(CustomerModel customer) {
		final StringBuilder sb = new StringBuilder();
		boolean company = customer.getSalutation() == Salutation.COMPANY;

		if (company && !StringUtil.isBlank(customer.getLastName())) {
			getNaturalPersonSalutation(customer, sb);
		}

		return sb.toString();
	}

	/**
	 * The generic greeting is used when no personal form can be built. For MR, "Sehr geehrte" plus
	 * "r Herr " forms the masculine adjective. For MRS, " Frau " leaves it unchanged. Unlike the
	 * address line, the last name is not trimmed here.
	 */
	public String getCustomerSaluation(CustomerModel customer) {
		final Salutation salutation = customer.getSalutation();

		if (salutation == null || salutation == Salutation.COMPANY || StringUtil.isBlank(customer.getLastName())) {
			return "Sehr geehrte Damen und Herren,";
		}

		final StringBuilder sb = new StringBuilder("Sehr geehrte");

		switch (salutation) {
			case MR:
				sb.append("r Herr ");
				break;
			case MRS:
				sb.append(" Frau ");
				break;
			default:
				break;
		}

		sb.append(StringUtil.nullToEmpty(customer.getLastName())).append(",");

		return sb.toString();
	}

	/**
	 * Street name and house number are joined by one space, and the outer trim removes it when
	 * either part is empty.
	 */
	public String getStreetForLetterFromParcel(ParcelModel parcel) {
		final StreetModel street = parcel.getStreet();

		String streetName = "";

		if (street != null) {
			streetName = street.getName();
		}

		// Number and extension are joined with no separator, so "12" and "a" give "12a".
		String housenumber =
			StringUtil.nullToEmpty(parcel.getHouseNumber()) + StringUtil.nullToEmpty(parcel.getHouseNumberExtension());
		housenumber = housenumber.trim();

		return (streetName + " " + housenumber).trim();
	}

	/**
	 * Each link from street to relation, postcode, district and city may be null. A missing link
	 * leaves only its part empty, so a postcode "12345" with no city yields "12345".
	 */
	public String getCityForLetterFromParcel(ParcelModel parcel) {
		String postcodeName = "";
		String cityName = "";

		final StreetModel street = parcel.getStreet();

		if (street != null) {
			final PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();

			if (pdr != null) {
				final PostcodeModel postcode = pdr.getPostcode();

				if (postcode != null) {
					postcodeName = StringUtil.nullToEmpty(postcode.getName());
				}

				final DistrictModel district = pdr.getDistrict();

				if (district != null) {
					final CityModel city = district.getCity();

					if (city != null) {
						cityName = StringUtil.nullToEmpty(city.getName());
					}
				}
			}
		}

		return (postcodeName + " " + cityName).trim();
	}

}
