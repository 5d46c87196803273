/*
 * Adapts the generic attribute value import to points of interest by supplying the POI attribute
 * value descriptors, one identifier column with its accepted header spellings, and the localized
 * texts. startAsynchronous sends the filled CSV DTO through the asynchronous caller and returns a
 * token string, which getAsynchronousDto later takes to fetch the result. Each result row is keyed
 * by a single POI number string. Caller lookups go through getModelEnviroment, while all texts
 * come from the static message resolver.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.poi.attribute.PoiAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AttributeCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class PoiAttributeValueImporter extends AbstractAttributeValueImporter<String, AttributeCsvDto> {

    @Override
    protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
        // Loads every POI attribute value descriptor from the base caller and wraps each in the
        // common descriptor type, in the collection's iteration order; an empty collection gives
        // an empty list.
        Collection<PoiAttributeValueDescriptorModel> descriptors = this.getModelEnviroment().getAllCaller()
                .getBaseCaller().getAllPoiAttributeValueDescriptors();
        List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<>(descriptors.size());
        for (PoiAttributeValueDescriptorModel descriptor : descriptors) {
            list.add(new PoiAttributeValueDescriptorModelAttributeWrapper(descriptor));
        }
        return list;
    }

    @Override
    protected List<Tripel<String, Serializable, String>> getIdentColumns() {
        // There is only one identifier column: the localized POI number label, the key "ID", and a
        // pattern that createRegex builds from the header spellings a CSV column may use for that
        // number.
        return Collections.singletonList(new Tripel<String, Serializable, String>(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.poiNumber"), "ID",
                createRegex(
                        "nummer",
                        "Fixpunktnummer",
                        "Fixpunkt-Nr.",
                        "Poinummer",
                        "Poi-Nummber",
                        "Poi-Nr."
                )));
    }

    @Override
    protected String getDialogTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.importPoiAttributeValues");
    }

    @Override
    protected String getInitialMessage() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.importPoiAttributeValues");
    }

    @Override
    protected String startAsynchronous(AttributeCsvDto attributeCsvDto) {
        // The returned token is what getAsynchronousDto needs later to fetch this import's result.
        return this.getModelEnviroment().getAllCaller().getAsynchronousCaller()
                .importPoiAttributeValues(attributeCsvDto);
    }

    @Override
    protected AsynchronousDto<AttributeValueImportResultDto<String>> getAsynchronousDto(String token) {
        return this.getModelEnviroment().getAllCaller().getAsynchronousCaller().getImportPoiAttributeValuesResult(
                token);
    }

    @Override
    public String getTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.importPoiAttributeValues");
    }

    @Override
    protected String getObjectNamePlural() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.pois");
    }

    @Override
    protected Serializable transformResultObjectToString(Collection<String> notFoundObjects) {
        // The POI numbers that were not found go to StringUtil.implode with ", " as the separator,
        // so they are reported as one string.
        return StringUtil.implode(notFoundObjects, ", ");
    }

    @Override
    protected AttributeCsvDto createDto() {
        return new AttributeCsvDto();
    }

    @Override
    protected String getIdentifierMessageKey() {
        // Returned as a raw message key, not resolved like the other texts in this class.
        return "messages.poi";
    }

    @Override
    protected String[] getResultIdentValues(String t) {
        // Gives one value per row, matching the single header from getResultHeaderIdentColumnNames
        // and the single identifier column.
        return new String[] {t};
    }

    @Override
    protected String[] getResultHeaderIdentColumnNames() {
        return new String[] {ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.poiNumber")};
    }


}
