/*
 * Supplies the street-specific pieces of the bulk alias flow. Streets matching the search part
 * come from the street search caller, and each is labelled from its single postcode-district
 * relation. The proposed alias replaces the first case-insensitive occurrence of the part in the
 * street name, and a confirmed alias becomes a street alias model linked to the street.
 */
package de.alrevio.peppergis.client.alias.bulk;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModel;
import de.alrevio.peppergis.client.model.map.StreetAliasModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.util.international.country.Country;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.StringUtil;

/**
 * Action to insert alias in a bulk operation
 */
public class StreetBulkAliasInsertAction extends AbstractBulkAliasInsertAction< StreetModel >
{
	private static final long serialVersionUID = 5305248687863294354L;


	/**
	 * Constructor
	 * @param parent parent component
	 * @param modelEnviroment model enviroment
	 */
	public StreetBulkAliasInsertAction( Component parent, ModelEnviroment modelEnviroment )
	{
		super( parent, modelEnviroment );
	}

	/**
	 * @param t model
	 * @param newAlias string
	 */
	@Override
	protected void createAlias( StreetModel t, String newAlias )
	{
		// Runs inside the undo transaction opened by actionPerformed. name holds the alias as
		// typed, search holds its normalized form, and setStreet links it to the street.
		StreetAliasModel streetAliasModel = new StreetAliasModelImpl();
		streetAliasModel.setName( newAlias );
		streetAliasModel.setSearch( StringUtil.normalize( newAlias ) );
		streetAliasModel.setStreet( t );
	}

	/**
	 * @return title for the search dialog
	 */
	@Override
	protected String getSearchTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.bulkStreetSearch" );
	}


	/**
	 * @return title for the confirm dialog
	 */
	@Override
	protected String getConfirmTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.bulkStreetConfirm" );
	}

	/**
	 * @return list of matched models
	 */
	@Override
	protected List< StreetModel > getMatchedModels( String part )
	{
		Collection< StreetModel > streets = getModelEnviroment().getAllCaller().getStreetSearchCaller().searchStreetsWithPart( part );
		return new ArrayList< StreetModel >( streets );
	}

	@Override
	protected String getDescription( StreetModel t )
	{
		// Each link in the chain may be null: the relation, the district or postcode, and the city
		// or country. Every missing piece stays null and is printed as "?" below instead of
		// throwing.
		PostcodeDistrictRelationModel postcodeDistrictRelation = t.getPostcodeDistrictRelation();
		DistrictModel district = null;
		PostcodeModel postcode = null;
		CityModel city = null;
		Country country = null;
		if( postcodeDistrictRelation != null )
		{
			district = postcodeDistrictRelation.getDistrict();
			postcode = postcodeDistrictRelation.getPostcode();
			if( district != null )
			{
				city = district.getCity();
			}
			if( postcode != null )
			{
				country = postcode.getCountry();
			}
		}

		// Example: a street "Hauptstrasse" in district "Mitte" of city "Berlin", with postcode
		// 10115 and country sign D, gives "D, 10115 Berlin - Mitte, Hauptstrasse". With no
		// relation at all it gives "?, ? ? - ?, Hauptstrasse".
		return new StringBuilder( country == null ? "?" : country.getVehicleSign() )
			.append( ", " ).append( postcode == null ? "?" : postcode.getName() )
			.append( " " ).append( city == null ? "?" : city.getName() )
			.append( " - " ).append( district == null ? "?" : district.getName() )
			.append( ", " ).append( t.getName() ).toString();
	}

	@Override
	protected String getReplacedValue( StreetModel t, String part, String replacement )
	{
		String name = t.getName();
		// The first case-insensitive match is replaced, and the text around it keeps the original
		// case. For example, "Hauptstrasse" with part "STRASSE" and replacement "str." gives
		// "Hauptstr.".
		int index = name.toLowerCase().indexOf( part.toLowerCase() );
		if( index >= 0 )
		{
			return name.substring( 0, index ) + replacement + name.substring( index + part.length(), name.length() );
		}
		return name;
	}

	@Override
	protected List< String > getAliasNames( StreetModel t )
	{
		// Alias names are sorted alphabetically for the list in the confirm pane.
		List< String > aliasNames = new ArrayList< String >( t.countAlias() );
		for( StreetAliasModel alias : t.iterableAlias() )
		{
			aliasNames.add( alias.getName() );
		}
		Collections.sort( aliasNames );
		return aliasNames;
	}
}
