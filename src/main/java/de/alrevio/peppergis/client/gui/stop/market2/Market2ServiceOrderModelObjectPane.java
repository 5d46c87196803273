/*
 * Shows one object that pairs a service order with its stop in a tabbed editor. The sub-panes
 * (basic data, location, service values, location capturing, objections and value history) are
 * built once in the constructor and filled by setValue. While setValue runs, the locked flag stops
 * service value edits from opening undo transactions. Editability combines the requested flag with
 * a cached server write check, and that cache is reset whenever a different object is set. An undo
 * manager listener collects the service orders whose values change in a transaction; after
 * storing, it refreshes their history entries and reloads the history tab if it shows one of them.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.AbstractAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.objection.AbstractFetchingAttachedObjectionsPane;
import de.alrevio.peppergis.client.gui.service.AbstractServiceValuePane;
import de.alrevio.peppergis.client.gui.service.AbstractStopServicePane;
import de.alrevio.peppergis.client.gui.stop.StopBasicPane;
import de.alrevio.peppergis.client.gui.stop.history.ServiceValueHistoryPanel;
import de.alrevio.peppergis.client.gui.stop.locationcapturing.StopLocationCapturingPane;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModelImpl;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;

public class Market2ServiceOrderModelObjectPane extends JTabbedPane implements EditableSubComponent<Market2ServiceOrderModelObject> {
	private static final long serialVersionUID = -4090569069766049467L;

	private StopBasicPane stopBasicPane;
	private Market2ServiceOrderModelObjectLocationPane market2ServiceOrderModelObjectLocationPane;
	private AbstractStopServicePane<Market2ServiceOrderModelObject, ServiceValueModel> stopServicePane;
	private ServiceValueHistoryPanel serviceValueHistoryPanel;
	private StopLocationCapturingPane stopLocationCapturingPane;
	private AbstractAttachedObjectionsPane objectionsPane;

	public enum Tab {
		BASIC, LOCATION, SERVICE, LOCATION_CAPTURING, OBJECTION, HISTORY
	}

	private ObjectionSearchDto objectionSearchDto;
	private ModelEnviroment modelEnviroment;
	private Market2ServiceOrderModelObject stop;
	/**
	 * When true, the BASIC and SERVICE tab titles follow the current object. buildLayout switches
	 * this off for three or fewer tabs. clear and setValue address those titles by index 0 and 2,
	 * which match BASIC and SERVICE in the default order from getTabs.
	 */
	private boolean dynamicTabnames;
	/**
	 * True only while setValue is loading values, so the immediate write-back in the service value
	 * panes is skipped for changes caused by loading.
	 */
	private boolean locked = false;
	/**
	 * Cached result of isStopEditable; null means not yet computed. clear resets it, and so does
	 * setValue when it receives an object not equal to the current one.
	 */
	private Boolean stopEditable;

	public Market2ServiceOrderModelObjectPane(ModelEnviroment modelEnviroment, boolean dynamicTabnames) {
		this(modelEnviroment, dynamicTabnames, false);
	}

	public Market2ServiceOrderModelObjectPane(ModelEnviroment modelEnviroment, boolean dynamicTabnames, boolean changeImmediate) {
		this.modelEnviroment = modelEnviroment;
		this.dynamicTabnames = dynamicTabnames;
		buildLayout(changeImmediate);
	}

	public Market2ServiceOrderModelObjectPane(ModelEnviroment modelEnviroment) {
		this(modelEnviroment, true);
	}

	private void buildLayout(boolean changeImmediate) {
		final JPanel p = new JPanel(new BorderLayout());
		// The basic pane sits on the west side of panel p, and p is what the BASIC tab shows.
		p.add(stopBasicPane = new StopBasicPane(modelEnviroment, changeImmediate), BorderLayout.WEST);
		// Forwards the location pane's extra-component hook to getAdditional, so a subclass of
		// this pane can supply that component; the default gives null.
		market2ServiceOrderModelObjectLocationPane = new Market2ServiceOrderModelObjectLocationPane(modelEnviroment) {
			private static final long serialVersionUID = -3761695151156589595L;

			@Override
			protected Tripel<Component, Boolean, Boolean> getAdditionalComponent() {
				return getAdditional();
			}
		};
		stopServicePane = new AbstractStopServicePane<Market2ServiceOrderModelObject, ServiceValueModel>(modelEnviroment, changeImmediate) {
			private static final long serialVersionUID = -3422496533356990498L;

			@Override
			protected AbstractServiceValuePane<ServiceValueModel, Market2ServiceOrderModelObject> createServiceValuePane(
					ServiceModel service, ModelEnviroment modelEnviroment, boolean editable) {
				return new Market2ServiceOrderModelObjectValuePane(service, modelEnviroment, editable) {
					private static final long serialVersionUID = 5617283488443008251L;

					@Override
					protected void handleUncommittedChanges() {
						super.handleUncommittedChanges();
						// With changeImmediate and outside setValue, the whole service pane is
						// written back into the current object inside one new undo transaction,
						// which is finished with an empty name.
						if (!locked && changeImmediate) {
							// starte neue Transaktion
							modelEnviroment.getUndoManager().startTransaction();
							stopServicePane.adaptValuesToModel(stop);
							modelEnviroment.getUndoManager().finishTransaction("");
						}
					}

					@Override
					protected boolean addListeners() {
						return true;
					}

					// Returns the outer field rather than a captured value, so each value pane
					// always works on whatever object is shown at that moment.
					@Override
					protected Market2ServiceOrderModelObject getT() {
						return stop;
					}

				};
			}

			@Override
			protected ServiceModel getService(Market2ServiceOrderModelObject t) {
				// An object without a service order yields no service.
				ServiceOrderModel so = t.getServiceOrder();
				return so == null ? null : so.getService();
			}

		};
		serviceValueHistoryPanel = new ServiceValueHistoryPanel();
		// Built without a stop; setValue later passes the stop of each shown object.
		stopLocationCapturingPane = new StopLocationCapturingPane(null, modelEnviroment, true);

		objectionsPane = new AbstractFetchingAttachedObjectionsPane(false, modelEnviroment) {
			private static final long serialVersionUID = 1L;

			@Override
			protected ModelEnviroment getModelEnvironment() {
				return modelEnviroment;
			}

			@Override
			protected ObjectionSearchDto getDto() {
				return objectionSearchDto;
			}

			@Override
			protected AbstractObjectionAction getNewObjectionAction() {
				return new AbstractObjectionAction(null, false) {
					private static final long serialVersionUID = 1L;

					@Override
					protected ObjectionClientDto getDto() {
						// A new objection is of type STOP and is tied to the current stop id when
						// one is known; otherwise no type-specific ids are set.
						final ObjectionClientDto dto = new ObjectionClientDto(null);
						dto.setType(ObjectionType.STOP);
						final Long stopId = objectionSearchDto == null
								? null
								: objectionSearchDto.getStopId();
						if (stopId != null) {
							dto.setTypeSpecificIds(Collections.singleton(stopId));
						}

						return dto;
					}
				};
			}

			/**
			 * Ist es erlaubt ein neuen einspruch zu erfassen.
			 *
			 * @return true: ja
			 */
			@Override
			protected boolean isNewObjectionAllowed() {
				boolean b = false;
				// Returns true only when four things hold: the user has the OBJECTIONS module, a
				// stop id is known, that stop can be fetched, and the server's write check in the
				// OBJECTIONS context returns true as its first element. Each call makes these
				// server round trips again.
				if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.OBJECTIONS, true)) {
					final Long stopId = objectionSearchDto == null
							? null
							: objectionSearchDto.getStopId();
					if (stopId != null) {
						final Collection<StopModel> stops = modelEnviroment
								.getAllCaller()
								.getCommonCaller()
								.fetchModelsById(StopModel.class, Collections.singletonList(stopId));
						final StopModel stop = stops.isEmpty()
								? null
								: stops.iterator().next();
						if (stop != null) {
							b = (Boolean) modelEnviroment.getAllCaller()
									.getCommonCaller()
									.checkModelForWrite(Collections.singletonList(stop),
											PeppergisModuleContext.create(PeppergisModule.OBJECTIONS))
									.get(0);
						}
					}
				}
				return b;
			}
		};
		final List<Tab> tabs = getTabs();
		// Dynamic titles are kept only with more than three tabs; for example, a subclass
		// returning just BASIC and SERVICE gets fixed, resolved titles.
		dynamicTabnames &= tabs.size() > 3;
		tabs.forEach(o -> {
			switch (o) {
			case BASIC:
				// An empty placeholder that setValue replaces with the order or stop name.
				addTab(dynamicTabnames
						? ""
						: ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"),
						p);
				break;
			case HISTORY:

				addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.history"),
						serviceValueHistoryPanel);
				break;
			case LOCATION:
				addTab(ModelEnviroment.getMessageResolver().resolveMessage("address.address"),
						market2ServiceOrderModelObjectLocationPane);
				break;
			case LOCATION_CAPTURING:
				addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.locationCapturing"),
						stopLocationCapturingPane);
				break;
			case OBJECTION:
				addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.objections"),
						objectionsPane);
				break;
			case SERVICE:
				addTab(dynamicTabnames
						? ""
						: ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"),
						stopServicePane);
				break;
			default:
				break;

			}
		});
		// Bei allen Änderungen schauen ob das service value model da ist
		modelEnviroment.getUndoManager().addUndoManagerListener(new ServiceValueHistoryRefresherListener());
	}

	/**
	 * Liste der Tabs im Angedacherten in der Reihenfolge des Rückgabe listen.
	 *
	 * @return Liste der Tabs
	 */
	protected List<Tab> getTabs() {
		// The order of this list is the tab order; a subclass can override it to drop or reorder
		// tabs.
		return CollectionUtil.buildArrayList(Tab.values());
	}

	protected Tripel<Component, Boolean, Boolean> getAdditional() {
		return null;
	}

	@Override
	public void setEditable(boolean b) {
		// Basic and capturing panes need a stop, while service and history panes need a service
		// order. For example, a stop without an order, with b true and write permission, leaves
		// basic data editable but the service pane read-only.
		final boolean rEditable = b && isStopEditable();
		final boolean hasStop = stop != null && stop.getStop() != null;
		final boolean hasService = stop != null && stop.getServiceOrder() != null;
		stopBasicPane.setEditable(hasStop && rEditable);
		market2ServiceOrderModelObjectLocationPane.setEditable(rEditable);
		stopServicePane.setEditable(hasService && rEditable);
		serviceValueHistoryPanel.setEditable(hasService && rEditable);
		stopLocationCapturingPane.setEditable(hasStop && rEditable);
	}

	@Override
	public boolean isEditable() {
		// True only when all five editable sub-panes are editable; the objections pane is not
		// consulted.
		return stopBasicPane.isEditable() && market2ServiceOrderModelObjectLocationPane.isEditable()
				&& stopServicePane.isEditable() && serviceValueHistoryPanel.isEditable()
				&& stopLocationCapturingPane.isEditable();
	}

	@Override
	public void clear() {
		if (dynamicTabnames) {
			setTitleAt(0, "");
			setTitleAt(2, "");
		}
		stopBasicPane.clear();
		stopBasicPane.setEditable(false);
		market2ServiceOrderModelObjectLocationPane.clear();
		stopServicePane.clear();
		serviceValueHistoryPanel.clear();
		stopLocationCapturingPane.clear();
		stopLocationCapturingPane.setEditable(false);
		objectionSearchDto = null;
		objectionsPane.clear();
		stop = null;
		stopEditable = null;
	}

	@Override
	public void setValue(Market2ServiceOrderModelObject t) {
		locked = true;
		// EqualsBuilder compares with equals and accepts nulls, so setting the same object again
		// keeps the cached permission and avoids a new server check.
		if (!new EqualsBuilder().append(t, stop).isEquals()) {
			stopEditable = null;
		}
		stop = t;
		if (t == null) {
			clear();
		} else {
			final ServiceOrderModel serviceOrder = t.getServiceOrder();
			// This local shadows the field and holds the StopModel, not the wrapper object.
			final StopModel stop = t.getStop();
			final ServiceModel service = serviceOrder == null
					? null
					: serviceOrder.getService();

			// Setze Service als Titel
			if (dynamicTabnames) {
				// The basic title prefers the service order name, then the stop name, else null.
				// The service title becomes service number and name, e.g. "12 - Mowing", or the
				// generic service label when there is no service.
				final String name = serviceOrder == null
						? stop == null ? null : stop.getName()
						: serviceOrder.getName();
				setTitleAt(0, name);
				setTitleAt(2, service == null
						? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service")
						: service.getServiceNumber() + " - " + service.getName());
			}

			stopBasicPane.setValue(t);
			stopBasicPane.setEditable(isEditable());
			stopLocationCapturingPane.setValue(stop);
			stopLocationCapturingPane.setEditable(isEditable());
			// A fresh search DTO per object makes the objections pane fetch for this stop; the
			// stop id stays null when there is no stop.
			objectionSearchDto = new ObjectionSearchDto();
			objectionSearchDto.setStopId(stop == null ? null : stop.getId());
			objectionsPane.update();
			market2ServiceOrderModelObjectLocationPane.setValue(t);
			stopServicePane.setValue(t);
			serviceValueHistoryPanel.setValue(t);
			// Queued on the Swing event thread so it runs after the sub-panes have taken their
			// values, and after locked has been reset.
			SwingUtilities.invokeLater(() -> {
				setEditable(isEditable() && isStopEditable());
			});
		}
		locked = false;
	}

	/**
	 * Ist der stop editierbar.
	 */
	protected boolean isStopEditable() {
		if (stopEditable == null) {
			// The permission is checked on the service order if present, otherwise on the stop, in
			// the STOP module context. BooleanUtils.isTrue turns a null result into false, and the
			// outcome is cached until reset.
			if (stop == null) {
				stopEditable = false;
			} else {
				Model model = stop.getServiceOrder();
				if (model == null) {
					model = stop.getStop();
				}
				stopEditable = (Boolean) modelEnviroment.getAllCaller()
						.getCommonCaller()
						.checkModelForWrite(Collections.singletonList(model), PeppergisModuleContext.create(PeppergisModule.STOP))
						.get(0);
			}
			stopEditable = BooleanUtils.isTrue(stopEditable);
		}
		return stopEditable;
	}

	@Override
	public void adaptValuesToModel(Market2ServiceOrderModelObject t) {
		// Without write permission nothing is written back. The capturing pane is adapted only
		// when a stop exists.
		if (isStopEditable()) {
			market2ServiceOrderModelObjectLocationPane.adaptValuesToModel(t);
			stopServicePane.adaptValuesToModel(t);
			serviceValueHistoryPanel.adaptValuesToModel(t);
			stopBasicPane.adaptValuesToModel(t);
			final StopModel stop = t.getStop();
			if (stop != null) {
				stopLocationCapturingPane.adaptValuesToModel(stop);
			}
		}
	}

	public Market2ServiceOrderModelObject getStop() {
		return stop;
	}

	/**
	 * Liefere die Parcel raus die grade in in der Oberfläche gesetzt ist (sofern vorhanden)
	 */
	public ParcelModel getParcel() {
		// Gives null when no object is shown; otherwise the location pane decides which parcel
		// belongs to the current object.
		return market2ServiceOrderModelObjectLocationPane != null && stop != null
				? market2ServiceOrderModelObjectLocationPane.getParcel(stop)
				: null;
	}

	/**
	 * Aktualisiere die Parzelle in der Stop Anzeige
	 */
	public void refreshStopLocationPane() {
		if (market2ServiceOrderModelObjectLocationPane != null && stop != null) {
			final ParcelModel parcel = market2ServiceOrderModelObjectLocationPane.getParcel(stop);
			// The displayed parcel is only replaced when one is found, so a null lookup leaves the
			// current display unchanged.
			if (parcel != null) {
				market2ServiceOrderModelObjectLocationPane.setParcel(parcel);
			}
		}
	}

	private class ServiceValueHistoryRefresherListener implements UndoManagerListener {
		private Set<ServiceOrderModel> serviceOrders;

		@Override
		public void beforeTransactionStoring(UndoManagerTransactionEvent event) {
			UndoManagerListener.super.beforeTransactionStoring(event);
			// Runs before storing, while the undo manager still reports the changed service
			// values; their service orders are kept in a set, so an order with several changed
			// values appears once.
			final Collection<ServiceValueModel> serviceOrderChangeValues = modelEnviroment.getUndoManager().getChangedObjects(ServiceValueModel.class);
			serviceOrders = serviceOrderChangeValues.stream().map(sv -> sv.getServiceOrder()).collect(Collectors.toSet());
		}

		@Override
		public void afterTransactionStoring(UndoManagerStoringTransactionEvent event) {
			UndoManagerListener.super.afterTransactionStoring(event);
			// Relies on beforeTransactionStoring having filled serviceOrders for the same
			// transaction. The history panel reloads only if the shown object's order is among
			// them, and the set is cleared afterwards.
			ServiceOrderModelImpl.attachServiceValueHistoryEntries(serviceOrders, true);
			// noch auf das eigene beziehen und das Model einfach nochmal ans History Modul schicken!
			if (stop != null) {
				final ServiceOrderModel serviceOrder = stop.getServiceOrder();
				if (serviceOrder != null && serviceOrders.contains(serviceOrder)) {
					serviceValueHistoryPanel.setValue(stop);
				}
			}

			serviceOrders = null;
		}
	}
}
