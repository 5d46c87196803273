/*
 * Groups customer actions by the user who edited them, for a time-bucketed view. The constructor
 * seeds the user list from the common caller. callback is given a set of users and a time range;
 * it asks the base caller for the actions in that range and wraps each one with its editor and
 * plan time. The time extractor reads that plan time back through the wrapper, so each action's
 * bucket follows its plan time. getTs exposes the users sorted by their display string, and
 * getFilters hands out the bucket's own mutable filter set.
 */
package de.alrevio.peppergis.crm.util;

import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.common.FilterableTimeBucketModel;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerActionDto;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CrmActionBucket extends FilterableTimeBucketModel<CrmActionWrapper, UserModel, Void> {

	/**
	 * Every instance shares this set, because classLoad points at it rather than at a copy. Adding
	 * to it from one bucket changes what all buckets request.
	 */
	private static final Collection<Class<? extends Dto>> DEFAULT_LOAD = new HashSet<Class<? extends Dto>>();

	static {
		DEFAULT_LOAD.addAll(CollectionUtil.buildHashSet(UserDto.class, CustomerActionDto.class));
	}

	private Collection<Class<? extends Dto>> classLoad;

	private Collection<Filter<CrmActionWrapper, UserModel>> filters = new HashSet<Filter<CrmActionWrapper, UserModel>>();

	public CrmActionBucket(ModelEnviroment modelEnviroment) {
		super(createTimeExtractor(), modelEnviroment);

		classLoad = DEFAULT_LOAD;

		Collection<UserModel> users = getModelEnviroment().getAllCaller().getCommonCaller().fetchModelsById(UserModel.class, null);
		getAllTs().addAll(users);
	}

	private static TimeExtractor<CrmActionWrapper> createTimeExtractor() {
		return new TimeExtractor<CrmActionWrapper>() {
			@Override
			public Date getTime(CrmActionWrapper object) {
				return TimeUtil.normalize(object.getDate());
			}
		};
	}

	@Override
	protected Map<UserModel, Collection<CrmActionWrapper>> callback(Collection<UserModel> users, Date startTime, Date endTime, Void value) {
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("startTime", startTime);
		paras.put("endTime", endTime);
		paras.put("load", classLoad);

		BaseCaller baseCaller = super.getModelEnviroment().getAllCaller().getBaseCaller();
		Collection<CustomerActionModel> actions = baseCaller.fetchCustomerActions(users, paras);

		// groupingBy throws NullPointerException if an action has no editor. Users with no actions
		// in the range get no key in the result. Each wrapper is a new object, so the HashSet
		// keeps every action.
		return actions.stream().collect(Collectors.groupingBy(action -> action.getEditor(),
				Collectors.mapping(action -> new CrmActionWrapper(action.getEditor(), action.getPlanTime(), action), Collectors.toCollection(HashSet::new))));
	}

	@Override
	public List<UserModel> getTs() {
		// Returns a fresh sorted list on each call and leaves the underlying collection in its own
		// order.
		return getAllTs().stream().sorted(new StringComparator<UserModel>(true) {

			@Override
			protected String getString(UserModel o) {
				return UserModelUtil.toString(o);
			}
		}).collect(Collectors.toList());
	}

	@Override
	public Collection<Filter<CrmActionWrapper, UserModel>> getFilters() {
		return filters;
	}
}
