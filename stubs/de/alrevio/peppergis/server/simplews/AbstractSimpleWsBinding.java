package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.admin.UserFullDto;
import de.alrevio.peppergis.dto.admin.UserProxyDto;
import de.alrevio.peppergis.dto.admin.UserRoleFullDto;
import de.alrevio.peppergis.dto.admin.UserRoleObjectDto;
import de.alrevio.peppergis.dto.admin.UserRoleObjectFullDto;
import de.alrevio.peppergis.dto.admin.UserRoleObjectProxyDto;
import de.alrevio.peppergis.dto.admin.UserRoleProxyDto;
import de.alrevio.peppergis.dto.admin.UserUserRoleRelationDto;
import de.alrevio.peppergis.dto.admin.UserUserRoleRelationFullDto;
import de.alrevio.peppergis.dto.admin.UserUserRoleRelationProxyDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.dto.map.CityFullDto;
import de.alrevio.peppergis.dto.map.DistrictFullDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationFullDto;
import de.alrevio.peppergis.dto.map.PostcodeFullDto;
import de.alrevio.peppergis.dto.map.StreetFullDto;
import de.alrevio.peppergis.type.UserRole;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SerializationUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.io.CsvReader;

/**
 * Stand-in base of the server bindings that PeppergisLocalBindingCommType creates in process: the
 * server is not part of this repository. All bindings share one in-memory store of the full DTOs
 * the client saved; they answer with copies from it, as the wire would, and compute only what a
 * server job's rule in the client or the project's own code names (imports, exports, matches,
 * sums, tours). The store starts with one user to log in with, who is an admin but no super user,
 * and its role.
 */
public abstract class AbstractSimpleWsBinding {

	public static final String USER_LOGIN = "demo";
	public static final String USER_PASSWORD = "demo";

	private static final ThreadLocal<PeppergisModuleContext> MODULE_CONTEXT = new ThreadLocal<>();

	/**
	 * Every saved full DTO by its id. Ids are handed out once over all types.
	 */
	private static final Map<Long, AbstractSpecificDto> STORE = new LinkedHashMap<>();

	private static long lastId = 0;

	static {
		UserFullDto user = new UserFullDto(-1L);
		user.setLogin(USER_LOGIN);
		user.setName("Demo");
		user.setSalt("stand-in");
		user.setMd5Password(StringUtil.getMd5String(user.getSalt() + USER_PASSWORD));
		user.setAdmin(Boolean.TRUE);
		// Its role grants every module with edit and import/export rights on all layers,
		// branches, delivery rounds, distribution order POIs and postcodes (rights, not licences).
		UserRoleFullDto role = new UserRoleFullDto(-2L);
		role.setName(UserRole.ADMIN.name());
		UserUserRoleRelationFullDto relation = new UserUserRoleRelationFullDto(-3L);
		relation.setUser(new UserProxyDto(-1L));
		relation.setUserRole(new UserRoleProxyDto(-2L));
		user.setUserRoles(new UserUserRoleRelationDto[] { new UserUserRoleRelationProxyDto(-3L) });
		role.setUserRelations(new UserUserRoleRelationDto[] { new UserUserRoleRelationProxyDto(-3L) });
		List<AbstractSpecificDto> seed = new ArrayList<>(List.of(user, role, relation));
		List<UserRoleObjectDto> objects = new ArrayList<>();
		for (PeppergisModule module : PeppergisModule.values()) {
			UserRoleObjectFullDto object = new UserRoleObjectFullDto(-4L - module.ordinal());
			object.setUserRole(new UserRoleProxyDto(-2L));
			object.setModule(module);
			object.setEdit(Boolean.TRUE);
			object.setImportExport(Boolean.TRUE);
			object.setAllAreaLayers(Boolean.TRUE);
			object.setAllBranchs(Boolean.TRUE);
			object.setAllDeliveryRounds(Boolean.TRUE);
			object.setAllDistributionOrderPois(Boolean.TRUE);
			object.setAllPostcodes(Boolean.TRUE);
			seed.add(object);
			objects.add(new UserRoleObjectProxyDto(object.getReplaceId()));
		}
		role.setUserRoleObjects(objects.toArray(new UserRoleObjectDto[0]));
		store(seed, List.of());
	}

	public void setModuleToThreadLocal(PeppergisModuleContext context) {
		MODULE_CONTEXT.set(context);
	}

	public void removeModuleToThreadLocal() {
		MODULE_CONTEXT.remove();
	}

	/**
	 * Stores the updates, new ones under a new id, and removes the deletes. References between
	 * new DTOs of the same call are pointed at the new ids. Returns one proxy per update with its
	 * id, version and the replace id the client knows it by.
	 */
	protected static List<AbstractProxyDto> store(Collection<? extends AbstractSpecificDto> updates,
			Collection<? extends Dto> deletes) {
		synchronized (STORE) {
			Map<Long, Long> newIds = new HashMap<>();
			List<AbstractSpecificDto> stored = new ArrayList<>(updates.size());
			for (AbstractSpecificDto dto : updates) {
				AbstractSpecificDto copy = copy(dto);
				if (copy.getId() == null) {
					copy.setId(++lastId);
					newIds.put(copy.getReplaceId(), copy.getId());
				}
				AbstractSpecificDto before = STORE.get(copy.getId());
				copy.setVersion(before == null || before.getVersion() == null ? 1L : before.getVersion() + 1);
				// the object keeps the date it was first saved, as the server's answers carry it
				if (copy.getCreationDate() == null) {
					copy.setCreationDate(before == null || before.getCreationDate() == null ? new Date() : before.getCreationDate());
				}
				stored.add(copy);
			}
			List<AbstractProxyDto> proxies = new ArrayList<>(stored.size());
			for (AbstractSpecificDto dto : stored) {
				proxies.add(proxyOf(dto));
				dto.setReplaceId(null);
				pointAtNewIds(dto, newIds);
				STORE.put(dto.getId(), dto);
			}
			deletes.forEach(d -> STORE.remove(d.getId()));
			return proxies;
		}
	}

	/**
	 * Removes a DTO or each DTO of a collection.
	 */
	protected static void remove(Object dtos) {
		Collection<?> all = dtos instanceof Collection ? (Collection<?>) dtos : List.of(dtos);
		synchronized (STORE) {
			all.forEach(d -> STORE.remove(((Dto) d).getId()));
		}
	}

	protected static <T> List<T> all(Class<T> type) {
		synchronized (STORE) {
			List<T> result = new ArrayList<>();
			for (AbstractSpecificDto dto : STORE.values()) {
				if (type.isInstance(dto)) {
					result.add(type.cast(withCurrentVersions(copy(dto))));
				}
			}
			return result;
		}
	}

	protected static <T> T byId(Class<T> type, Long id) {
		synchronized (STORE) {
			AbstractSpecificDto dto = STORE.get(id);
			return type.isInstance(dto) ? type.cast(withCurrentVersions(copy(dto))) : null;
		}
	}

	/**
	 * Gives the copy's references the versions their objects are saved with now, as the server's
	 * answers carry them (a reference of another version makes the client fetch its object again).
	 */
	private static <T> T withCurrentVersions(T dto) {
		for (PropertyDescriptor property : properties(dto.getClass())) {
			Object value = property.getReadMethod() == null ? null : invoke(property.getReadMethod(), dto);
			for (Object reference : value instanceof Object[] ? (Object[]) value : new Object[] { value }) {
				AbstractSpecificDto saved = reference instanceof AbstractProxyDto ? STORE.get(((AbstractProxyDto) reference).getId()) : null;
				if (saved != null) {
					((AbstractProxyDto) reference).setVersion(saved.getVersion());
				}
			}
		}
		return dto;
	}

	protected static <T> List<T> byIds(Class<T> type, Collection<Long> ids) {
		List<T> result = new ArrayList<>();
		for (Long id : ids) {
			T dto = byId(type, id);
			if (dto != null) {
				result.add(dto);
			}
		}
		return result;
	}

	/**
	 * The saved DTO a reference points at, or null.
	 */
	protected static <T> T saved(Class<T> type, Dto reference) {
		return reference == null ? null : byId(type, reference.getId());
	}

	/**
	 * Whether an attribute descriptor's group is the asked one; no group asks for the descriptors
	 * without one.
	 */
	protected static boolean inGroup(Dto group, Dto asked) {
		return group == null || asked == null ? group == asked : asked.getId().equals(group.getId());
	}

	/**
	 * A saved parcel's address read through its saved street: postcode, city, district, street,
	 * house number and its addition; an empty part where nothing is saved.
	 */
	protected static String[] addressOf(ParcelDto parcel) {
		ParcelFullDto saved = saved(ParcelFullDto.class, parcel);
		StreetFullDto street = saved == null ? null : saved(StreetFullDto.class, saved.getStreet());
		PostcodeDistrictRelationFullDto relation = street == null ? null
				: saved(PostcodeDistrictRelationFullDto.class, street.getPostcodeDistrictRelation());
		PostcodeFullDto postcode = relation == null ? null : saved(PostcodeFullDto.class, relation.getPostcode());
		DistrictFullDto district = relation == null ? null : saved(DistrictFullDto.class, relation.getDistrict());
		CityFullDto city = district == null ? null : saved(CityFullDto.class, district.getCity());
		String[] address = { postcode == null ? "" : postcode.getName(), city == null ? "" : city.getName(),
				district == null ? "" : district.getName(), street == null ? "" : street.getName(),
				saved == null ? "" : saved.getHouseNumber(), saved == null ? "" : saved.getHouseNumberExtension() };
		// a part saved without a value is empty too (a parcel without a house number)
		return Arrays.stream(address).map(part -> part == null ? "" : part).toArray(String[]::new);
	}

	/**
	 * The first saved parcel at the postcode, street and house number, or null.
	 */
	protected static ParcelFullDto parcelAt(String postcode, String street, String houseNumber) {
		List<String> address = List.of(postcode, street, houseNumber);
		return all(ParcelFullDto.class).stream()
				.filter(p -> address.equals(Arrays.asList(addressOf(p)[0], addressOf(p)[3], addressOf(p)[4]))).findFirst().orElse(null);
	}

	/**
	 * Whether each part of the address that the search names starts the parcel's, ignoring case
	 * and the search's wildcards.
	 */
	protected static boolean atAddress(ParcelDto parcel, LocationSearchDto search) {
		if (search == null) {
			return true;
		}
		String[] address = addressOf(parcel);
		String[] asked = { search.getPostcode(), search.getCity(), search.getDistrict(), search.getStreet(),
				search.getHousenumber(), search.getHousenumberExtension() };
		for (int i = 0; i < asked.length; i++) {
			String part = asked[i] == null ? "" : asked[i].replace("*", "").trim().toLowerCase();
			if (!String.valueOf(address[i]).toLowerCase().startsWith(part)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The saved DTOs of the relation's type that refer to the parent.
	 */
	protected static List<AbstractSpecificDto> children(AbstractDto parent, String relationName) {
		List<AbstractSpecificDto> result = new ArrayList<>();
		Method getter = getter(fullClassOf(parent), relationName);
		if (getter != null) {
			Type type = getter.getGenericReturnType();
			Class<?> childType = getter.getReturnType().isArray() ? getter.getReturnType().getComponentType()
					: type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0]
					: getter.getReturnType();
			for (Object child : all(childType)) {
				if (refersTo(child, parent)) {
					result.add((AbstractSpecificDto) child);
				}
			}
		}
		return result;
	}

	/**
	 * The saved DTO that the saved parent refers to under the relation, if both were saved.
	 */
	protected static AbstractSpecificDto child(AbstractDto parent, String relationName) {
		AbstractSpecificDto stored = byId(AbstractSpecificDto.class, parent.getId());
		Method getter = getter(fullClassOf(parent), relationName);
		if (stored == null || getter == null) {
			return null;
		}
		Object child = invoke(getter, stored);
		return child instanceof Dto ? byId(AbstractSpecificDto.class, ((Dto) child).getId()) : null;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T copy(T object) {
		return object == null ? null : (T) SerializationUtils.clone((java.io.Serializable) object);
	}

	private static boolean refersTo(Object dto, AbstractDto parent) {
		for (PropertyDescriptor property : properties(dto.getClass())) {
			Method getter = property.getReadMethod();
			if (getter != null && Dto.class.isAssignableFrom(getter.getReturnType())
					&& getter.getReturnType().isInstance(parent)) {
				Object value = invoke(getter, dto);
				if (value != null && parent.getId() != null && parent.getId().equals(((Dto) value).getId())) {
					return true;
				}
			}
		}
		return false;
	}

	private static Method getter(Class<?> type, String propertyName) {
		for (PropertyDescriptor property : properties(type)) {
			if (property.getName().equals(propertyName)) {
				return property.getReadMethod();
			}
		}
		return null;
	}

	private static PropertyDescriptor[] properties(Class<?> type) {
		try {
			return Introspector.getBeanInfo(type).getPropertyDescriptors();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object invoke(Method getter, Object target) {
		try {
			return getter.invoke(target);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A full DTO's own class; a proxy's full counterpart, e.g. UserProxyDto gives UserFullDto.
	 */
	private static Class<?> fullClassOf(AbstractDto dto) {
		String name = dto.getClass().getName();
		if (!(dto instanceof AbstractProxyDto) || !name.endsWith("ProxyDto")) {
			return dto.getClass();
		}
		try {
			return Class.forName(name.substring(0, name.length() - "ProxyDto".length()) + "FullDto");
		} catch (ClassNotFoundException e) {
			return dto.getClass();
		}
	}

	protected static AbstractProxyDto proxyOf(AbstractSpecificDto dto) {
		String name = dto.getClass().getName();
		try {
			AbstractProxyDto proxy = (AbstractProxyDto) Class.forName(name.substring(0, name.length() - "FullDto".length()) + "ProxyDto")
					.getConstructor(Long.class, Long.class).newInstance(dto.getId(), dto.getVersion());
			proxy.setReplaceId(dto.getReplaceId());
			return proxy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Points references to DTOs that were new in the same call at their new ids.
	 */
	private static void pointAtNewIds(Object dto, Map<Long, Long> newIds) {
		for (Class<?> type = dto.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Dto.class.isAssignableFrom(field.getType()) || Dto[].class.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					Object value;
					try {
						value = field.get(dto);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
					for (Object ref : value instanceof Object[] ? (Object[]) value : new Object[] { value }) {
						if (ref instanceof AbstractDto && ((AbstractDto) ref).getId() == null
								&& newIds.containsKey(((AbstractDto) ref).getReplaceId())) {
							((AbstractDto) ref).setId(newIds.get(((AbstractDto) ref).getReplaceId()));
							((AbstractDto) ref).setReplaceId(null);
						}
					}
				}
			}
		}
	}

	/**
	 * Whether the saved parcel is still in its import check, that is, has an import process.
	 */
	protected static boolean inImportCheck(ParcelDto parcel) {
		ParcelFullDto saved = parcel == null ? null : byId(ParcelFullDto.class, parcel.getId());
		return saved != null && saved.getImportProcess() != null;
	}

	/**
	 * The row's value in the column that the client mapped to the import's column (an enum, or a
	 * table page's key such as "POSTCODE0").
	 */
	protected static String cell(GenericCsvDto dto, List<String> head, List<String> line, Serializable column) {
		return cell(head, line, dto.getColumnMapping().get(column));
	}

	/**
	 * The row's value in the named column, empty where the file has none.
	 */
	protected static String cell(List<String> head, List<String> line, String column) {
		int index = head.indexOf(column);
		return index < 0 ? "" : line.get(index).trim();
	}

	/**
	 * The sent file's rows as the client's separator, quote and encoding read them, its head first.
	 */
	protected static List<List<String>> rows(GenericCsvDto dto) throws IOException {
		CsvReader reader = new CsvReader(new InputStreamReader(new ByteArrayInputStream(dto.getContent()), dto.getEncoding()));
		reader.setDelim(dto.getDelim());
		reader.setText(dto.getTextQuote());
		List<List<String>> rows = new ArrayList<>();
		for (List<String> line = reader.readLine(); line != null; line = reader.readLine()) {
			rows.add(line);
		}
		return rows;
	}
}
