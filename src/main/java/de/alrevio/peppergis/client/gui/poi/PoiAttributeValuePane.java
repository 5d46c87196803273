/*
 * Shows and edits the attribute values of one POI by filling in the POI-specific hooks of the
 * generic attribute value pane. Each raw POI value or descriptor model is wrapped in its POI
 * wrapper before the base class sees it. Where a raw model is needed, it is taken back out through
 * getAttachedObject. New values are linked to the POI, their descriptor and the creating user. A
 * removed value is either stamped with a deleting user and date, or stripped of its references
 * before deletion. Current and future values are read per descriptor through AttributeUtil at a
 * given date.
 */
package de.alrevio.peppergis.client.gui.poi;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.poi.attribute.PoiAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.attribute.PoiAttributeValueModelAttributeWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class PoiAttributeValuePane
        extends
        AbstractAttributeValuePane<PoiModel, PoiAttributeValueModel, PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>
{

    private static final long serialVersionUID = -1369136622912475480L;

    /**
     * Builds the pane from a given descriptor collection rather than from a POI and its groups;
     * rows per column, the editable flag and the date provider go to the base class unchanged.
     */
    public PoiAttributeValuePane(
            Collection<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>> descriptors,
            int rowsPerCol, ModelEnviroment modelEnviroment, boolean editable,
            DateProvider dateProvider)
    {
        super(descriptors, rowsPerCol, modelEnviroment, editable, dateProvider);
    }

    public PoiAttributeValuePane(
            Collection<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>> descriptors,
            ModelEnviroment modelEnviroment, boolean editable,
            DateProvider dateProvider)
    {
        super(descriptors, modelEnviroment, editable, dateProvider);
    }

    public PoiAttributeValuePane(PoiModel t,
            Set<AttributeGroupModel> groups, int rowsPerCol,
            ModelEnviroment modelEnviroment, DateProvider dateProvider)
    {
        // Passes editable as true, so this form of the constructor always yields an editable pane.
        this(t, groups, rowsPerCol, modelEnviroment, true, dateProvider);
    }

    public PoiAttributeValuePane(PoiModel t,
            Set<AttributeGroupModel> groups, int rowsPerCol,
            ModelEnviroment modelEnviroment, boolean editable,
            DateProvider dateProvider)
    {
        super(t, groups, rowsPerCol, modelEnviroment, editable, dateProvider);
    }

    public PoiAttributeValuePane(PoiModel t,
            Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment,
            DateProvider dateProvider)
    {
        super(t, groups, modelEnviroment, dateProvider);
    }

    public PoiAttributeValuePane(PoiModel t,
            Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment,
            boolean editable, DateProvider dateProvider)
    {
        super(t, groups, modelEnviroment, editable, dateProvider);
    }

    @Override
    protected AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> createAttributeValueModel(
            PoiModel t,
            AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> attributeValueDescriptorModel,
            UserModel user)
    {
        // Creates a new value rather than reusing one: it is tied to the POI, to the raw
        // descriptor behind the wrapper and to the given user as creator, then wrapped for the
        // base class.
        PoiAttributeValueModel poiAttributeValueModel = new PoiAttributeValueModelImpl();
        poiAttributeValueModel.setPoi(t);
        poiAttributeValueModel
                .setPoiAttributeValueDescriptor(attributeValueDescriptorModel
                        .getAttachedObject());
        poiAttributeValueModel.setUserCreate(user);
        return new PoiAttributeValueModelAttributeWrapper(poiAttributeValueModel);
    }

    @Override
    protected Collection<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>> getAttributeValueDescriptors(
            PoiModel t)
    {
        // The POI argument is not consulted; every POI descriptor the base caller returns is
        // wrapped, in the order its collection iterates.
        Collection<PoiAttributeValueDescriptorModel> poiAttributeValueDescriptorModels = getModelEnviroment()
                .getAllCaller().getBaseCaller()
                .getAllPoiAttributeValueDescriptors();
        // Sized to the descriptor count, since exactly one wrapper is added for each descriptor.
        Collection<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>> poiAttributeValueModelAttributeWrappers = new ArrayList<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>>(
                poiAttributeValueDescriptorModels.size());
        for (PoiAttributeValueDescriptorModel poiAttributeValueDescriptorModel : poiAttributeValueDescriptorModels)
        {
            poiAttributeValueModelAttributeWrappers
                    .add(new PoiAttributeValueDescriptorModelAttributeWrapper(
                            poiAttributeValueDescriptorModel));
        }
        return poiAttributeValueModelAttributeWrappers;
    }

    @Override
    protected AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> getAttributeValueModel(
            PoiAttributeValueModel poiAttributeValueModel)
    {
        // Wraps the given model directly; unlike createAttributeValueModel, no new value is
        // created here.
        return new PoiAttributeValueModelAttributeWrapper(
                poiAttributeValueModel);
    }

    @Override
    protected void invalidateAttributeValueModel(
            PoiAttributeValueModel poiAttributeValueModel)
    {
        // Marks the value instead of removing it: the deleting user comes from the static user
        // information, and the date is the current system time rather than the pane's date
        // provider.
        poiAttributeValueModel.setUserDelete(ModelEnviroment
                .getUserInformation().getUserModel());
        poiAttributeValueModel.setDateDelete(new Date());

    }

    @Override
    protected Collection<AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> getAttributeValues(
            PoiModel t, Date date)
    {
        // The result is keyed by descriptor, so at most one current value per descriptor is
        // returned, in the order the map iterates its values.
        Map<PoiAttributeValueDescriptorModel, PoiAttributeValueModel> attributeMap = AttributeUtil
                .getCurrentAttributes(t, date);
        List<AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>>(
                attributeMap.size());
        for (PoiAttributeValueModel poiAttributeValueModel : attributeMap
                .values())
        {
            list.add(new PoiAttributeValueModelAttributeWrapper(
                    poiAttributeValueModel));
        }

        return list;
    }

    @Override
    protected Collection<AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> getFutureAttributeValues(
            PoiModel t, Date date)
    {
        // Each descriptor maps to a sorted set of future values, and every entry of every set is
        // wrapped, keeping each set's own order.
        Map<PoiAttributeValueDescriptorModel, SortedSet<PoiAttributeValueModel>> attributeMap = AttributeUtil
                .getFutureAttributes(t, date);
        // Twice the descriptor count is only a starting capacity: for 3 descriptors with 1, 2 and
        // 4 future values it starts at 6 and grows to hold all 7.
        List<AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<PoiAttributeValueModel, PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel>>(
                attributeMap.size() * 2);
        for (SortedSet<PoiAttributeValueModel> set : attributeMap.values())
        {
            for (PoiAttributeValueModel poiAttributeValueModel : set)
            {
                list.add(new PoiAttributeValueModelAttributeWrapper(
                        poiAttributeValueModel));
            }
        }

        return list;
    }

    @Override
    protected String getPropertyPrefix()
    {
        // Returned to the base class as this pane's property prefix.
        return "poi";
    }

    @Override
    protected void attachDescriptorSubValues(
            Collection<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>> descriptors)
    {
        // Unwraps every descriptor to its attached model and hands the whole list to the
        // static-choice attachment in a single call.
        PoiAttributeValueDescriptorModelImpl.attachStaticChoiceValues(descriptors
                .stream().map(d -> d.getAttachedObject())
                .collect(Collectors.toList()));
    }

    @Override
    protected void prepareForDeleteAttributeValue(
            PoiAttributeValueModel poiAttributeValueModel)
    {
        // Clears the descriptor, POI, static choice and both user references before the value is
        // deleted; any delete date set on invalidation is left untouched.
        poiAttributeValueModel.setPoiAttributeValueDescriptor(null);
        poiAttributeValueModel.setPoi(null);
        poiAttributeValueModel.setStaticChoiceValue(null);
        poiAttributeValueModel.setUserCreate(null);
        poiAttributeValueModel.setUserDelete(null);
    }
}
