/*
 * Runs the letter search on the server's letter search interface and converts the hits to letter
 * models.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;

import java.util.List;

public class LetterSearchCallerImpl extends AbstractCaller implements LetterSearchCaller {

    public LetterSearchCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public List<LetterModel> searchLetters(LetterSearchDto letterSearchDto, boolean fuzzy, boolean allowWildcard) {
        // Only getResult() of the server's reply is kept and converted; anything else the reply
        // carries is dropped here. Both flags are passed through as given.
        return convertDtosToModels(getGeoServerStub().getLetterSearchBi()
                .searchLetters(letterSearchDto, fuzzy, allowWildcard).getResult());
    }

}
