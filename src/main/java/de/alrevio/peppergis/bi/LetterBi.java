package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternSetupDto;
import de.alrevio.peppergis.dto.base.LetterLocationObjectDto;
import de.alrevio.peppergis.dto.filter.LetterFilterDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Business interface for letters. Spatial lookups take the rectangle as its top-left and
 * bottom-right corners, plus a from/to date range and an area layer. Swapping the corners
 * describes a different rectangle. Letters are fetched by ids, or by parcels within one area
 * layer. Filter pattern setups can be fetched all at once or restricted to a collection of area
 * layers. Attribute values are read per letter and attribute group and returned as an ordered
 * list.
 */
public interface LetterBi {
	
	/**
	 * Liefert alle ECT-data Spalten zurück.
	 * 
	 * @return
	 */
	public Collection<LetterAttributeValueDescriptorDto> getAllLetterAttributeValueDescriptors();

	/**
	 * Liefert alle Letters die in dem Bereichslayer liegen, auf den der Filter extrahiert und 
	 * den Zeitraum erfüllen, die innerhalb des durch die linke Ecke oben (topLeft) und
	 * die rechte Ecke unten (bottomRight) definierten Rechteck liegen.
	 * 
	 * @param topLeft linke Ecke oben des Bereichs
	 * @param bottomRight rechte Ecke unten des Bereichs
	 * @param fromDate Startdatum des Zeitrahmens
	 * @param toDate Enddatum des Zeitrahmens
	 * @return alle Briefe
	 */
	public Collection<LetterLocationObjectDto> fetchLetterInRectangelForLayerAndDate(ImmutablePointDto topLeft, 
			ImmutablePointDto bottomRight, Date fromDate, Date toDate, AreaLayerDto layer);
	
	/**
	 * Liefert alle Filter.
	 *
	 * @return
	 */
	public Collection<LetterFilterDto> fetchAllLetterFilters();
	
	/**
	 * Liefert alle Filter für Briefmengen.
	 *
	 * @return
	 */
	public Collection<LetterFilterPatternSetupDto> fetchAllLetterFilterPatternSetups();
	
	/**
	 * Liefert alle Filter für die angegebenen Layer.
	 *
	 * @return
	 */
	public Collection<LetterFilterPatternSetupDto> fetchAllLetterFilterPatternSetupsForAreaLayer(
			Collection<AreaLayerDto> areaLayer);
	
	/**
	 * Liefert die angegebenen Letters.
	 *
	 * @param letterIds
	 * @return
	 */
	public Collection<LetterDto> fetchLettersByIds(Collection<Long> letterIds);

	/**
	 * Liefert für den angegebenen Brief die Attribute der angegebenen Attributegruppe.
	 * 
	 * @param letter
	 * @param group
	 * @return
	 */
	public List<LetterAttributeValueDto> fetchLetterAttributeValues(LetterDto letter, AttributeGroupDto group);
	
	/**
	 * Liefert die Briefe zu den angegebenen Parcels und der Bereichsebene.
	 * 
	 * @param parcels
	 * @param layer
	 * @return
	 */
	Collection<LetterDto> fetchLettersByParcels(Collection<ParcelDto> parcels, AreaLayerDto layer);

	Collection<LetterDto> processLettersWithoutParcel(boolean ignoreDistrict);
}
