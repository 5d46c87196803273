package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.bi.CommonBi;
import de.alrevio.peppergis.distributionorder.DistributionOrderRecurringCreationCommonStoringSpecialDto;
import de.alrevio.peppergis.distributionorder.DistributionOrderRecurringCreationCommonStoringSpecialDto.SingleDistributionOrderRecurringCreationCommonStoringSpecialDto;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.admin.UserProxyDto;
import de.alrevio.peppergis.dto.admin.UserRoleObjectFullDto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialException;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderStatusObjectFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionHistoryFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProxyDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.voip.Call;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in of the server's binding of {@link CommonBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class CommonSimpleWsBinding extends AbstractSimpleWsBinding implements CommonBi {

	@Override
	public Collection<AbstractProxyDto> saveEventChain(Collection<AbstractSpecificDto> events,
			Collection<AbstractProxyDto> todoDeleteDtos, List<CommonStoringSpecialDto> specialDtos, Collection<Dto> ignoreStaleStateDtos,
			boolean setRelation) throws ValidateException, CommonStoringSpecialException {
		// The client hands the DTOs to save first and the proxies to delete second.
		List<AbstractProxyDto> saved = store(events, todoDeleteDtos);
		for (CommonStoringSpecialDto special : specialDtos == null ? List.<CommonStoringSpecialDto>of() : specialDtos) {
			if (special instanceof DistributionOrderRecurringCreationCommonStoringSpecialDto) {
				storeRecurrings((DistributionOrderRecurringCreationCommonStoringSpecialDto) special, saved);
			}
		}
		storeHistorys(saved);
		return saved;
	}

	/**
	 * Keeps each saved version of a subscription as its history, as the server does: a snapshot of
	 * the saved subscription's fields, by the user of the last login.
	 */
	private static void storeHistorys(List<AbstractProxyDto> saved) {
		List<AbstractSpecificDto> historys = new ArrayList<>();
		for (AbstractProxyDto proxy : saved) {
			SubscriptionFullDto subscription = proxy instanceof SubscriptionProxyDto ? byId(SubscriptionFullDto.class, proxy.getId()) : null;
			if (subscription != null) {
				SubscriptionHistoryFullDto history = new SubscriptionHistoryFullDto(Long.MIN_VALUE + historys.size());
				BeanUtils.copyProperties(subscription, history, "id", "version", "replaceId", "creationDate", "lastModifiedDate");
				history.setSubscription(new SubscriptionProxyDto(proxy.getId(), proxy.getVersion()));
				history.setLoginUser(new UserProxyDto(UserSimpleWsBinding.loggedIn, null));
				history.setChangeType(HistoryChangeType.USER);
				historys.add(history);
			}
		}
		store(historys, List.of());
	}

	/**
	 * Saves the orders of a recurring series as the client asks for them: each a copy of its saved
	 * master with its own delivery date, number, name and status, and the master's relations to the
	 * asked areas.
	 */
	private static void storeRecurrings(DistributionOrderRecurringCreationCommonStoringSpecialDto special, List<AbstractProxyDto> saved) {
		List<AbstractSpecificDto> created = new ArrayList<>();
		long replaceId = Long.MIN_VALUE;
		for (SingleDistributionOrderRecurringCreationCommonStoringSpecialDto single : special.getRecurrings()) {
			Long masterId = single.getMasterId() != null ? single.getMasterId() : saved.stream()
					.filter(p -> single.getMasterReplaceId().equals(p.getReplaceId())).map(AbstractDto::getId).findFirst().orElseThrow();
			DistributionOrderFullDto master = byId(DistributionOrderFullDto.class, masterId);
			DistributionOrderFullDto order = copy(master);
			order.setId(null);
			order.setReplaceId(++replaceId);
			order.setDeliveryDate(single.getDeliveryDate());
			order.setOrderNumber(single.getOrderNumber());
			order.setName(single.getName());
			order.setDistributionOrderAreaRelations(null);
			order.setDistributionOrderStatus(null);
			created.add(order);
			for (AbstractSpecificDto child : children(master, "distributionOrderAreaRelations")) {
				DistributionOrderAreaRelationFullDto relation = (DistributionOrderAreaRelationFullDto) copy(child);
				if (single.getAreaIds().contains(relation.getArea().getId())) {
					relation.setId(null);
					relation.setReplaceId(++replaceId);
					relation.setOrder(new DistributionOrderProxyDto(order.getReplaceId()));
					created.add(relation);
				}
			}
			DistributionOrderStatusObjectFullDto status = new DistributionOrderStatusObjectFullDto(null, null);
			status.setReplaceId(++replaceId);
			status.setStatus(single.getStatus());
			status.setSetDate(single.getStatusDate());
			status.setDistributionOrder(new DistributionOrderProxyDto(order.getReplaceId()));
			created.add(status);
		}
		store(created, List.of());
	}

	@Override
	public AbstractSpecificDto fetchModel(AbstractProxyDto proxy) {
		return byId(AbstractSpecificDto.class, proxy.getId());
	}

	@Override
	public List<AbstractSpecificDto> fetchChildren(AbstractDto parent, String relationName) {
		return children(parent, relationName);
	}

	@Override
	public AbstractSpecificDto fetchChild(AbstractDto parent, String relationName) {
		// a child that refers to its parent, where the parent keeps no reference to it (an area
		// deliverer's employment)
		AbstractSpecificDto child = child(parent, relationName);
		return child != null ? child : children(parent, relationName).stream().findFirst().orElse(null);
	}

	@Override
	public String getCoordinateFactory() {
		return null;
	}

	@Override
	public Collection<AbstractSpecificDto> fetchModels(List<AbstractProxyDto> dtos, boolean full) {
		return byIds(AbstractSpecificDto.class, dtos.stream().map(AbstractDto::getId).collect(Collectors.toList()));
	}

	/**
	 * The saved DTOs of the class with the ids; without ids, all saved DTOs of the class.
	 */
	@Override
	public <S extends Dto> Collection<S> fetchModelsById(Class<? extends Dto> dtoClass, Collection<Long> ids) {
		@SuppressWarnings("unchecked")
		Collection<S> result = (Collection<S>) (ids == null ? all(dtoClass) : byIds(dtoClass, ids));
		return result;
	}

	@Override
	public Collection<AbstractSpecificDto> fetchChildrenByParents(Collection<AbstractProxyDto> parents,
			String relationName) {
		List<AbstractSpecificDto> result = new ArrayList<>();
		parents.forEach(p -> result.addAll(children(p, relationName)));
		return result;
	}

	/**
	 * The server settings that the client saved last (savePropertiesToServer), which the server
	 * shares with its clients.
	 */
	@Override
	public Map<String, Object> fetchSharedValues() {
		Map<String, Object> values = new HashMap<>();
		new BaseSimpleWsBinding().getAllServerProperties().forEach((key, value) -> values.put((String) key, value));
		return values;
	}

	/**
	 * The server places the call through its telephone system, which is not rebuilt: the answer,
	 * a message key the client shows, says that the call was not placed.
	 */
	@Override
	public String phoneCall(Call call) {
		return "messages.default.phoneCall.notPlaced";
	}

	@Override
	public List<Boolean> checkModelForRead(List<AbstractProxyDto> models, PeppergisModuleContext context) {
		return granted(models, context, false);
	}

	@Override
	public List<Boolean> checkModelForWrite(List<AbstractProxyDto> models, PeppergisModuleContext context) {
		return granted(models, context, true);
	}

	/**
	 * Each model is granted in an all-allowed context or when a saved role object grants one of
	 * the context's modules (with the edit right, to write).
	 */
	private static List<Boolean> granted(List<AbstractProxyDto> models, PeppergisModuleContext context, boolean write) {
		boolean granted = context.isAllAllowed() || all(UserRoleObjectFullDto.class).stream()
				.anyMatch(o -> context.getModules().contains(o.getModule()) && (!write || Boolean.TRUE.equals(o.getEdit())));
		return models.stream().map(m -> granted).collect(Collectors.toList());
	}
}
