/*
 * Adapts the generic attribute value pane to parcels by filling in its parcel-specific hooks. Raw
 * parcel attribute values and descriptors are wrapped in ParcelAttributeValueModelAttributeWrapper
 * and ParcelAttributeValueDescriptorModelAttributeWrapper, so the base class deals only with the
 * common AttributeValueModel and AttributeValueDescriptorModel types. Values are read from the
 * parcel for a given date through AttributeUtil, either the current ones or the future ones.
 * Descriptors are fetched through the street-net caller. Removal comes in two forms: invalidation,
 * which stamps the deleting user and the time, and preparation for deletion, which clears every
 * reference.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueModelAttributeWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class ParcelAttributeValuePane extends
        AbstractAttributeValuePane<ParcelModel, ParcelAttributeValueModel, ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> {

    private static final long serialVersionUID = -829494621626956178L;

    /**
     * Each constructor forwards its arguments to the matching base constructor unchanged; the
     * variants either start from a parcel plus attribute groups or from a ready descriptor
     * collection.
     */
    public ParcelAttributeValuePane(ParcelModel t, Set<AttributeGroupModel> groups, int rowsPerCol, ModelEnviroment modelEnviroment,
            DateProvider dateProvider) {
        super(t, groups, rowsPerCol, modelEnviroment, dateProvider);
    }

    public ParcelAttributeValuePane(ParcelModel t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
        super(t, groups, modelEnviroment, dateProvider);
    }

    public ParcelAttributeValuePane(
            Collection<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>> descriptors,
            int rowsPerCol, ModelEnviroment modelEnviroment, boolean editable, DateProvider dateProvider) {
        super(descriptors, rowsPerCol, modelEnviroment, editable, dateProvider);
    }

    public ParcelAttributeValuePane(
            Collection<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>> descriptors,
            ModelEnviroment modelEnviroment, boolean editable, DateProvider dateProvider) {
        super(descriptors, modelEnviroment, editable, dateProvider);
    }

    public ParcelAttributeValuePane(ParcelModel t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, boolean editable,
            DateProvider dateProvider) {
        super(t, groups, modelEnviroment, editable, dateProvider);
    }

    @Override
    protected AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> createAttributeValueModel(
            ParcelModel t,
            AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> attributeValueDescriptorModel,
            UserModel user) {
        // A new value is bound to the parcel and to the raw descriptor taken out of its wrapper
        // through getAttachedObject, and it records the creating user before it is wrapped for the
        // base pane.
        ParcelAttributeValueModel parcelAttributeValueModel = new ParcelAttributeValueModelImpl();
        parcelAttributeValueModel.setParcel(t);
        parcelAttributeValueModel.setParcelAttributeValueDescriptor(attributeValueDescriptorModel.getAttachedObject());
        parcelAttributeValueModel.setUserCreate(user);
        return new ParcelAttributeValueModelAttributeWrapper(parcelAttributeValueModel);
    }

    @Override
    protected Collection<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>> getAttributeValueDescriptors(
            ParcelModel t) {
        // The parcel argument is not used; every parcel attribute descriptor is fetched, whichever
        // parcel is shown.
        Collection<ParcelAttributeValueDescriptorModel> models = getModelEnviroment().getAllCaller().getStreetNetCaller()
                .fetchAllParcelAttributeValueDescriptors();

        List<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>> list = new ArrayList<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>>(
                models.size());

        for (ParcelAttributeValueDescriptorModel model : models) {
            // Each raw descriptor is wrapped one to one, so the list has exactly models.size()
            // entries and the presized capacity is never exceeded.
            list.add(new ParcelAttributeValueDescriptorModelAttributeWrapper(model));
        }
        return list;
    }

    @Override
    protected AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> getAttributeValueModel(
            ParcelAttributeValueModel attributeValue) {

        return new ParcelAttributeValueModelAttributeWrapper(attributeValue);
    }

    @Override
    protected void invalidateAttributeValueModel(ParcelAttributeValueModel s) {
        // Invalidation only stamps the deleting user and the current time on the value; the user
        // comes from the global user information, not from a parameter.
        s.setUserDelete(ModelEnviroment.getUserInformation().getUserModel());
        s.setDateDelete(new Date());

    }

    @Override
    protected Collection<AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> getAttributeValues(
            ParcelModel t, Date date) {

        // The map holds one value per descriptor for the given date, so the result has one wrapped
        // value per descriptor.
        Map<ParcelAttributeValueDescriptorModel, ParcelAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(t, date);
        List<AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>>(
                attributeMap.size());
        for (ParcelAttributeValueModel model : attributeMap.values()) {
            list.add(new ParcelAttributeValueModelAttributeWrapper(model));

        }
        return list;
    }

    @Override
    protected Collection<AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> getFutureAttributeValues(
            ParcelModel t, Date date) {

        // Each descriptor can have several future values; each is kept in a SortedSet, so values
        // come out in that set's order, one descriptor after another.
        Map<ParcelAttributeValueDescriptorModel, SortedSet<ParcelAttributeValueModel>> attributeMap = AttributeUtil.getFutureAttributes(t, date);
        List<AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<ParcelAttributeValueModel, ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel>>(
                attributeMap.size() * 2);
        for (SortedSet<ParcelAttributeValueModel> set : attributeMap.values()) {
            for (ParcelAttributeValueModel parcelAttributeValueModel : set) {
                list.add(new ParcelAttributeValueModelAttributeWrapper(parcelAttributeValueModel));
            }
        }

        return list;

    }

    @Override
    protected String getPropertyPrefix() {
        // Returns the fixed prefix "parcel" to the base pane.
        return "parcel";
    }

    @Override
    protected void attachDescriptorSubValues(
            Collection<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>> descriptors) {
        // The wrappers are unwrapped to raw descriptor models, and all of them are handed over in
        // a single batch call that attaches their static choice values.
        ParcelAttributeValueDescriptorModelImpl.attachStaticChoiceValues(
                descriptors.stream().map(d -> d.getAttachedObject()).collect(Collectors.toList()));
    }

    @Override
    protected void prepareForDeleteAttributeValue(ParcelAttributeValueModel parcelAttributeValue) {
        // Before deletion every reference is cleared, namely descriptor, parcel, static choice
        // value and both user links, so the deleted value points to no other model.
        parcelAttributeValue.setParcelAttributeValueDescriptor(null);
        parcelAttributeValue.setParcel(null);
        parcelAttributeValue.setStaticChoiceValue(null);
        parcelAttributeValue.setUserCreate(null);
        parcelAttributeValue.setUserDelete(null);
    }

}
