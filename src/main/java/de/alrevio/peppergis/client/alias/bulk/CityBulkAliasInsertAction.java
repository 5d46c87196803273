/*
 * Supplies the city-specific pieces of the bulk alias flow. Cities matching the search part come
 * from the street search caller, and each is shown with a description built from the postcodes of
 * all its districts. The proposed alias replaces the first case-insensitive occurrence of the part
 * in the city name, and a confirmed alias becomes a new city alias model linked to the city.
 * getDescription and getPostcodeString together build the label, with consecutive numeric
 * postcodes merged into ranges.
 */
package de.alrevio.peppergis.client.alias.bulk;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityAliasModel;
import de.alrevio.peppergis.client.model.map.CityAliasModelImpl;
import de.alrevio.peppergis.client.model.map.CityModel;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.StringUtil;

/**
 * Action to insert alias in a bulk operation
 */
public class CityBulkAliasInsertAction extends AbstractBulkAliasInsertAction< CityModel >
{
	private static final long serialVersionUID = 5305248687863294354L;


	/**
	 * Constructor
	 * @param parent parent component
	 * @param modelEnviroment model enviroment
	 */
	public CityBulkAliasInsertAction( Component parent, ModelEnviroment modelEnviroment )
	{
		super( parent, modelEnviroment );
	}

	/**
	 * @param t model
	 * @param newAlias string
	 */
	@Override
	protected void createAlias( CityModel t, String newAlias )
	{
		// Runs inside the undo transaction opened by actionPerformed. The alias keeps the name as
		// typed, holds its normalized form in the search field, and is linked to the city through
		// setCity.
		CityAliasModel streetAliasModel = new CityAliasModelImpl();
		streetAliasModel.setName( newAlias );
		streetAliasModel.setSearch( StringUtil.normalize( newAlias ) );
		streetAliasModel.setCity( t );
	}

	/**
	 * @return title for the search dialog
	 */
	@Override
	protected String getSearchTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.bulkCitySearch" );
	}


	/**
	 * @return title for the confirm dialog
	 */
	@Override
	protected String getConfirmTitle()
	{
		return ModelEnviroment.getMessageResolver().resolveMessage( "messages.alias.bulkCityConfirm" );
	}

	/**
	 * @return list of matched models
	 */
	@Override
	protected List< CityModel > getMatchedModels( String part )
	{
		Collection< CityModel > streets = getModelEnviroment().getAllCaller().getStreetSearchCaller().searchCityWithPart( part );
		return new ArrayList< CityModel >( streets );
	}

	@Override
	protected String getDescription( CityModel t )
	{
		// Countries and postcodes are gathered across every district of the city. The TreeSet
		// drops duplicate postcode names shared by several districts and keeps them in string
		// order, which getPostcodeString relies on to detect runs.
		Set< Country > countries = new HashSet< Country >();
		SortedSet< String > postcodes = new TreeSet< String >();
		for( DistrictModel district : t.iterableDistrict() )
		{
			for( PostcodeDistrictRelationModel postcodeRelationModel : district.iterablePostcodes() )
			{
				PostcodeModel postcode = postcodeRelationModel.getPostcode();
				Country country = postcode.getCountry();
				if( country != null )
				{
					countries.add( country );
				}
				postcodes.add( postcode.getName() );
			}
		}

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
				// With two or more countries the first sign is appended before the loop, so the
				// do-while always has a next element. HashSet gives no fixed order for the signs.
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
				sb.append( postcodes.iterator().next() );
			}
			else
			{
				sb.append( "(" ).append( getPostcodeString( postcodes ) ).append( ")" );
			}
		}
		// Example: one country with sign D and postcodes 10115, 10116, 10117 and 10119 give "D,
		// (10115-10117, 10119) Berlin".
		sb.append( " " ).append( t.getName() );
		return sb.toString();
	}

	/**
	 * Merges a sorted postcode collection into comma-separated ranges. start and pred hold the
	 * first and latest value of the current numeric run, and their original strings are kept so
	 * leading zeros survive. Trace for 10115, 10116, 10117, 10119, A1: the first three form a run.
	 * 10119 breaks it with a difference of 2 and flushes "10115-10117". A1 is not numeric, so it
	 * flushes "10119" and is added as is, giving "10115-10117, 10119, A1".
	 */
	private String getPostcodeString( Collection< String > sorted )
	{
		Integer start = null;
		String startString = null;
		Integer pred = null;
		String predString = null;
		List< String > parts = new LinkedList< String >();
		for( String postcode : sorted )
		{
			Integer parsed = null;
			try
			{
				parsed = Integer.valueOf( postcode );
			}
			catch( Exception e )
			{
				// not a numeric postcode
			}
			// Postcodes that Integer.valueOf rejects, including values too large for an int, are
			// treated as plain text and close any open run.
			if( parsed == null )
			{
				if( start != null )
				{
					String add = startString;
					if( pred != null )
					{
						add += "-" + predString;
					}
					parts.add( add );
				}
				parts.add( postcode );
				start = null;
				pred = null;
			}
			else
			{
				// pred is set only once a run has at least two members, so a run of one is flushed
				// as just its start string.
				if( pred != null )
				{
					if( parsed - pred == 1 )
					{
						pred = parsed;
						predString = postcode;
					}
					else
					{
						parts.add( startString + "-" + predString );
						start = parsed;
						startString = postcode;
						pred = null;
					}
				}
				else
				{
					if( start != null )
					{
						if( parsed - start == 1 )
						{
							pred = parsed;
							predString = postcode;
						}
						else
						{
							parts.add( startString );
							start = parsed;
							startString = postcode;
						}
					}
					else
					{
						start = parsed;
						startString = postcode;
					}
				}
			}
		}
		// Flushes the run still open after the last postcode.
		if( start != null )
		{
			String add = startString;
			if( pred != null )
			{
				add += "-" + predString;
			}
			parts.add( add );
		}
		return StringUtil.implode( parts, ", " );
	}

	@Override
	protected String getReplacedValue( CityModel t, String part, String replacement )
	{
		String name = t.getName();
		// Matching is case-insensitive on the first occurrence, while the text around the match
		// keeps the name's own case. For example, name "Neustadt" with part "STADT" and
		// replacement "burg" gives "Neuburg". An empty part matches at index 0 and prefixes the
		// replacement, and with no match the unchanged name is proposed.
		int index = name.toLowerCase().indexOf( part.toLowerCase() );
		if( index >= 0 )
		{
			return name.substring( 0, index ) + replacement + name.substring( index + part.length(), name.length() );
		}
		return name;
	}

	@Override
	protected List< String > getAliasNames( CityModel t )
	{
		// Existing alias names are sorted alphabetically for the list in the confirm pane.
		List< String > aliasNames = new ArrayList< String >( t.countAlias() );
		for( CityAliasModel alias : t.iterableAlias() )
		{
			aliasNames.add( alias.getName() );
		}
		Collections.sort( aliasNames );
		return aliasNames;
	}
}
