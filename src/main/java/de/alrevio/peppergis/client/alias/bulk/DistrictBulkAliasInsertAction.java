/*
 * Supplies the district-specific pieces of the bulk alias flow. Districts matching the search part
 * come from the street search caller, and each is labelled with its countries, postcodes, city and
 * own name. The proposed alias replaces the first case-insensitive occurrence of the part in the
 * district name, and a confirmed alias becomes a district alias model linked to the district.
 */
package de.alrevio.peppergis.client.alias.bulk;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModel;
import de.alrevio.peppergis.client.model.map.DistrictAliasModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.util.international.country.Country;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.Transformer;
import org.ralsarix.util.StringUtil;

/**
 * Action to insert alias in a bulk operation
 */
public class DistrictBulkAliasInsertAction extends AbstractBulkAliasInsertAction< DistrictModel >
{
	private static final long serialVersionUID = 5305248687863294354L;


	/**
	 * Constructor
	 * @param parent parent component
	 * @param modelEnviroment model enviroment
	 */
	public DistrictBulkAliasInsertAction( Component parent, ModelEnviroment modelEnviroment )
	{
		super( parent, modelEnviroment );
	}

	/**
	 * @param t model
	 * @param newAlias string
	 */
	@Override
	protected void createAlias( DistrictModel t, String newAlias )
	{
		// Called between startTransaction and finishTransaction in actionPerformed. The alias
		// carries the name as typed for display and its normalized form in the search field, and
		// setDistrict links it to the district.
		DistrictAliasModel streetAliasModel = new DistrictAliasModelImpl();
		streetAliasModel.setName( newAlias );
		streetAliasModel.setSearch( StringUtil.normalize( newAlias ) );
		streetAliasModel.setDistrict( t );
	}

	/**
	 * @return title for the search dialog
	 */
	@Override
	protected String getSearchTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.bulkDistrictSearch" );
	}


	/**
	 * @return title for the confirm dialog
	 */
	@Override
	protected String getConfirmTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.bulkDistrictConfirm" );
	}

	/**
	 * @return list of matched models
	 */
	@Override
	protected List< DistrictModel > getMatchedModels( String part )
	{
		Collection< DistrictModel > streets = getModelEnviroment().getAllCaller().getStreetSearchCaller().searchDistrictWithPart( part );
		return new ArrayList< DistrictModel >( streets );
	}

	@Override
	protected String getDescription( DistrictModel t )
	{
		CityModel city = t.getCity();
		Set< Country > countries = new HashSet< Country >();
		// Unlike the city description, postcodes are kept as models in a list, so a postcode
		// listed twice appears twice and no ranges are built.
		List< PostcodeModel > postcodes = new ArrayList< PostcodeModel >( t.countPostcodes() );
		for( PostcodeDistrictRelationModel postcodeDistrictRelationModel : t.iterablePostcodes() )
		{
			PostcodeModel postcode = postcodeDistrictRelationModel.getPostcode();
			postcodes.add( postcode );
			Country country = postcode.getCountry();
			if( country != null )
			{
				countries.add( country );
			}
		}
		// Sorts by postcode name in natural String order through a transformer, so "9000" sorts
		// after "10115".
		Collections.sort( postcodes, ComparatorUtils.transformedComparator( ComparatorUtils.naturalComparator(), new Transformer()
			{
				@Override
				public Object transform( Object input )
				{
					return ( ( PostcodeModel )input ).getName();
				}
			} ) );
		StringBuilder sb = new StringBuilder();
		if( countries.isEmpty() )
		{
			sb.append( "?" );
		}
		else
		{
			if( countries.size() == 1 )
			{
				sb.append( countries.iterator().next().getVehicleSign() );
			}
			else
			{
				// With two or more countries the first sign is appended before the do-while, which
				// therefore always has a next element. HashSet leaves the order of the signs
				// unspecified.
				sb.append( "(" );
				Iterator< Country > iter = countries.iterator();
				sb.append( iter.next().getVehicleSign() );
				do
				{
					sb.append( ", " ).append( iter.next().getVehicleSign() );
				}
				while( iter.hasNext() );
				sb.append( ")" );
			}
		}
		sb.append( ", " );
		if( postcodes.isEmpty() )
		{
			sb.append( "?" );
		}
		else
		{
			if( postcodes.size() == 1 )
			{
				sb.append( postcodes.get( 0 ).getName() );
			}
			else
			{
				sb.append( "(" );
				Iterator< PostcodeModel > iter = postcodes.iterator();
				sb.append( iter.next().getName() );
				do
				{
					sb.append( ", " ).append( iter.next().getName() );
				}
				while( iter.hasNext() );
				sb.append( ")" );
			}
		}
		// A district without a city shows "?" in its place. Example output: "D, (10115, 10117)
		// Berlin - Mitte".
		sb.append( " " ).append( city == null ? "?" : city.getName() ).append( " - " ).append( t.getName() );
		return sb.toString();
	}

	@Override
	protected String getReplacedValue( DistrictModel t, String part, String replacement )
	{
		String name = t.getName();
		// The first case-insensitive match is replaced, and the surrounding text keeps the name's
		// own case. With no match the unchanged name is proposed. For example, "Altstadt" with
		// part "alt" and replacement "Neu" gives "Neustadt".
		int index = name.toLowerCase().indexOf( part.toLowerCase() );
		if( index >= 0 )
		{
			return name.substring( 0, index ) + replacement + name.substring( index + part.length(), name.length() );
		}
		return name;
	}

	@Override
	protected List< String > getAliasNames( DistrictModel t )
	{
		// Alias names are collected and sorted alphabetically for display in the confirm pane.
		List< String > aliasNames = new ArrayList< String >( t.countAlias() );
		for( DistrictAliasModel alias : t.iterableAlias() )
		{
			aliasNames.add( alias.getName() );
		}
		Collections.sort( aliasNames );
		return aliasNames;
	}
}
