package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.exception.DataCorruptException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps DTO classes to client model classes by their names: FooFullDto, FooProxyDto and FooDto
 * belong to the model interface FooModel, which FooModelImpl implements. The interface is looked
 * up in the model package named like the DTO's package first, then in the other model packages.
 * The full DTO of a model is the first type argument its implementation gives AbstractModel.
 */
public class ModelClassMapper {

    private static final String MODEL_PACKAGE = "de.alrevio.peppergis.client.model";

    private static final String[] MODEL_SUB_PACKAGES = { "admin", "area", "base", "distance", "distributionorder",
            "externalsystems", "filter", "map", "message", "mobile", "offer", "quality", "service", "staff",
            "statistic", "subscription", "tour", "transfer", "wage" };

    private static final String[] DTO_SUFFIXES = { "FullDto", "ProxyDto", "Dto" };

    private final Map<Class<?>, Class<? extends Model>> modelClassByDtoClass = new ConcurrentHashMap<>();

    public Class<? extends Model> getModelClassForDto(Dto dto) {
        return modelClassByDtoClass.computeIfAbsent(dto.getClass(), this::findModelClass);
    }

    private Class<? extends Model> findModelClass(Class<?> dtoClass) {
        String simpleName = dtoClass.getSimpleName();
        for (String suffix : DTO_SUFFIXES) {
            if (simpleName.endsWith(suffix)) {
                String modelName = simpleName.substring(0, simpleName.length() - suffix.length()) + "Model";
                String dtoPackage = dtoClass.getPackage().getName();
                Class<? extends Model> modelClass = findModelClass(dtoPackage.substring(dtoPackage.lastIndexOf('.') + 1),
                        modelName);
                for (int i = 0; modelClass == null && i < MODEL_SUB_PACKAGES.length; i++) {
                    modelClass = findModelClass(MODEL_SUB_PACKAGES[i], modelName);
                }
                if (modelClass != null) {
                    return modelClass;
                }
                break;
            }
        }
        throw new DataCorruptException(new ClassNotFoundException("no model for " + dtoClass.getName()));
    }

    private Class<? extends Model> findModelClass(String subPackage, String modelName) {
        try {
            Class<?> clazz = Class.forName(MODEL_PACKAGE + "." + subPackage + "." + modelName);
            return Model.class.isAssignableFrom(clazz) ? clazz.asSubclass(Model.class) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * An implementation class is returned as it is; for an interface FooModel it is FooModelImpl.
     */
    public Class<? extends Model> getImplClassForModel(Class<? extends Model> modelClass) {
        if (!modelClass.isInterface()) {
            return modelClass;
        }
        try {
            return Class.forName(modelClass.getName() + "Impl").asSubclass(Model.class);
        } catch (ClassNotFoundException e) {
            throw new DataCorruptException(e);
        }
    }

    public Class<? extends Dto> getDtoClassForModel(Class<? extends Model> modelClass) {
        for (Class<?> clazz = getImplClassForModel(modelClass); clazz != null; clazz = clazz.getSuperclass()) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == AbstractModel.class) {
                return ((Class<?>) ((ParameterizedType) superType).getActualTypeArguments()[0]).asSubclass(Dto.class);
            }
        }
        throw new DataCorruptException(new ClassNotFoundException("no dto for " + modelClass.getName()));
    }
}
