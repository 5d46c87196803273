/*
 * Lists of saved objects come from the inherited all and byIds, while the rectangle, parcel and
 * pattern-setup queries ignore their arguments and give a new empty list.
 * fetchLetterAttributeValues pairs each saved value with its saved descriptor and keeps those of
 * the given letter in the group, and processLettersWithoutParcel only filters and assigns no
 * parcel.
 */
package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.LetterBi;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorFullDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternSetupDto;
import de.alrevio.peppergis.dto.base.LetterFullDto;
import de.alrevio.peppergis.dto.base.LetterLocationObjectDto;
import de.alrevio.peppergis.dto.filter.LetterFilterDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Stand-in of the server's binding of {@link LetterBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class LetterSimpleWsBinding extends AbstractSimpleWsBinding implements LetterBi {

	@Override
	public Collection<LetterAttributeValueDescriptorDto> getAllLetterAttributeValueDescriptors() {
		return all(LetterAttributeValueDescriptorDto.class);
	}

	@Override
	public Collection<LetterLocationObjectDto> fetchLetterInRectangelForLayerAndDate(ImmutablePointDto topLeft,
			ImmutablePointDto bottomRight, Date fromDate, Date toDate, AreaLayerDto layer) {
		return new ArrayList<>();
	}

	@Override
	public Collection<LetterFilterDto> fetchAllLetterFilters() {
		return all(LetterFilterDto.class);
	}

	@Override
	public Collection<LetterFilterPatternSetupDto> fetchAllLetterFilterPatternSetups() {
		return all(LetterFilterPatternSetupDto.class);
	}

	@Override
	public Collection<LetterFilterPatternSetupDto> fetchAllLetterFilterPatternSetupsForAreaLayer(Collection<AreaLayerDto> areaLayer) {
		return new ArrayList<>();
	}

	@Override
	public Collection<LetterDto> fetchLettersByIds(Collection<Long> letterIds) {
		return byIds(LetterDto.class, letterIds);
	}

	@Override
	public List<LetterAttributeValueDto> fetchLetterAttributeValues(LetterDto letter, AttributeGroupDto group) {
		// the saved values of the letter whose descriptor is of the group
		List<LetterAttributeValueDto> result = new ArrayList<>();
		for (LetterAttributeValueFullDto value : all(LetterAttributeValueFullDto.class)) {
			LetterAttributeValueDescriptorFullDto descriptor = saved(LetterAttributeValueDescriptorFullDto.class,
					value.getLetterAttributeValueDescriptor());
			if (value.getLetter() != null && value.getLetter().getId().equals(letter.getId()) && descriptor != null
					&& inGroup(descriptor.getGroup(), group)) {
				result.add(value);
			}
		}
		return result;
	}

	@Override
	public Collection<LetterDto> fetchLettersByParcels(Collection<ParcelDto> parcels, AreaLayerDto layer) {
		return new ArrayList<>();
	}

	/**
	 * Matches no address to a parcel: hands back the saved letters that have none.
	 */
	@Override
	public Collection<LetterDto> processLettersWithoutParcel(boolean ignoreDistrict) {
		List<LetterDto> result = new ArrayList<>();
		for (LetterFullDto letter : all(LetterFullDto.class)) {
			if (letter.getParcel() == null) {
				result.add(letter);
			}
		}
		return result;
	}
}
