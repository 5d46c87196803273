/*
 * Adapts the layer-aware attribute value import to subscriptions, using the subscription caller's
 * attribute value descriptors and an AttributeWithLayerCsvDto as the upload payload. It declares
 * one identifier column, the subscription number, and matches CSV headers against the listed
 * spellings. startAsynchronous passes the DTO to the asynchronous caller and returns a token
 * string, and getAsynchronousDto takes that token to fetch the AttributeValueImportResultDto. The
 * dialog title, initial message and getTitle all resolve the same message key.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AttributeWithLayerCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class SubscriptionAttributeValueImporter extends AbstractAttributeValueWithLayerImporter<String, AttributeWithLayerCsvDto> {

    @Override
    protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
        // Loads every subscription attribute value descriptor and wraps each in the common
        // descriptor type, in the collection's iteration order; no descriptors gives an empty
        // list.
        Collection<SubscriptionAttributeValueDescriptorModel> descriptors = this.getModelEnviroment().getAllCaller()
                .getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
        List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<>(descriptors.size());
        for (SubscriptionAttributeValueDescriptorModel descriptor : descriptors) {
            list.add(new SubscriptionAttributeValueDescriptorModelAttributeWrapper(descriptor));
        }
        return list;
    }

    @Override
    protected List<Tripel<String, Serializable, String>> getIdentColumns() {
        // The single identifier column pairs the localized subscription number label with the key
        // "ID" and a createRegex pattern over the accepted header spellings.
        return Collections.singletonList(new Tripel<String, Serializable, String>(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptionNumber"), "ID",
                createRegex(
                        "nummer",
                        "Abonnenten-Nr.",
                        "Abo-Nr."
                )));
    }

    @Override
    protected String getDialogTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.importSubscriptionAttributeValues");
    }

    @Override
    protected String getInitialMessage() {
        return ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.import.importSubscriptionAttributeValues");
    }

    @Override
    protected String startAsynchronous(AttributeWithLayerCsvDto attributeCsvDto) {
        // The token returned here is the only link to the result that getAsynchronousDto fetches
        // later.
        return this.getModelEnviroment().getAllCaller().getAsynchronousCaller().importSubscriptionAttributeValues(
                attributeCsvDto);
    }

    @Override
    protected AsynchronousDto<AttributeValueImportResultDto<String>> getAsynchronousDto(String token) {
        return this.getModelEnviroment().getAllCaller().getAsynchronousCaller()
                .getImportSubscriptionAttributeValuesResult(token);
    }

    @Override
    public String getTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.importSubscriptionAttributeValues");
    }

    @Override
    protected String getObjectNamePlural() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions");
    }

    @Override
    protected Serializable transformResultObjectToString(Collection<String> notFoundObjects) {
        // Unmatched subscription numbers are joined by StringUtil.implode with ", " into the one
        // value shown for them.
        return StringUtil.implode(notFoundObjects, ", ");
    }

    @Override
    protected String getIdentifierMessageKey() {
        // This method hands back the unresolved key, unlike the other text methods here.
        return "messages.subscription.subscription";
    }

    @Override
    protected String[] getResultIdentValues(String t) {
        // Gives one value per row, lining up with the single header name below.
        return new String[] {t};
    }

    @Override
    protected String[] getResultHeaderIdentColumnNames() {
        return new String[] {ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.subscription.subscriptionNumber")};
    }


}
