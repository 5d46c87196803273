/*
 * A Swing action that opens a modal dialog around an area tour calculation pane, checks the user's
 * choices and runs area tour calculations on the server. The pane is built once in the constructor
 * and refreshed each time the action fires. Its confirm button (ShowAction) reads the settings and
 * checks them through checkSelection, checkParcelSortOrder and confirm. It then builds one
 * AreaTourParameter per vehicle triple and passes areas and parameters to executeCalculation. That
 * method runs the request asynchronously, shows the resulting tours on the map and, when an export
 * format is set, saves the returned files through saveResult.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.logistic.type.RoutingType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.areamanager.gui.calculation.AreaTourCalculationPane;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.areatour.AbstractAreaTourCalculationOrderNotPossibleDialog;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.BlockDescriptor;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.lang.math.NumberUtils;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalculateAreasAction extends AbstractAction {

	private static final Logger LOGGER = LoggerFactory.getLogger(CalculateAreasAction.class);

	private static final long serialVersionUID = 4471364620815287608L;

	private ModelBucket modelBucket;
	private AbstractAreaMapGui<AreaScheduleEntity> mapGui;
	/**
	 * Built once in the constructor and reused for every dialog, so its selections carry over
	 * between openings; actionPerformed refreshes it before each showing.
	 */
	private AreaTourCalculationPane areaTourCalculationPane;
	private Component parent;

	public CalculateAreasAction(String titel, AbstractAreaMapGui<AreaScheduleEntity> mapGui,
			Tupel<AreaLayerModel, Collection<AreaObjectModel>> layer, ModelBucket modelBucket, Component parent) {
		super(titel);
		this.mapGui = mapGui;
		this.modelBucket = modelBucket;
		this.parent = parent;
		// Anonymous subclass fixing the pane's behaviour: empty areas are not offered, pre-orders
		// come from the models currently shown on the map, and subscriptions may be selected as a
		// whole.
		areaTourCalculationPane = new AreaTourCalculationPane(this.mapGui.getModelEnviroment(), layer) {

			private static final long serialVersionUID = 6101889981991365102L;

			@Override
			protected boolean withEmptyArea() {
				return false;
			}

			@Override
			protected List<Model> getPreOrder(AreaObjectModel area, RouteVehicleType routeVehicleType) {
				// Translates the vehicle into the matching map legend type. A null vehicle or any
				// type other than bike, foot and motorcar leaves the legend type null, and that
				// null is passed on to the map lookup.
				AreaObjectTourLegendType tourLegendType = null;
				if (routeVehicleType != null) {
					switch (routeVehicleType) {
					case BIKE:
						tourLegendType = AreaObjectTourLegendType.BIKE;
						break;
					case FOOT:
						tourLegendType = AreaObjectTourLegendType.FOOT;
						break;
					case MOTORCAR:
						tourLegendType = AreaObjectTourLegendType.MOTORCAR;
						break;
					default:
						break;
					}
				}
				return CalculateAreasAction.this.mapGui.getCurrentlyShownModelsForArea(area, tourLegendType);
			}

			@Override
			protected Integer getMaxSelectionSize() {
				// Defaults to 10 and is overridden only when the trimmed property consists of
				// digits alone. For example, " 25 " gives 25, while "abc" or "-5" keep 10.
				int i = 10;
				String s = StringUtil.getNotNull(ModelEnviroment.getProperties().getProperty("area.calculation.maxSize")).trim();
				if (NumberUtils.isDigits(s)) {
					i = Integer.parseInt(s);
				}
				return i;
			}

			@Override
			protected boolean isSubscriptionAllAllowed() {
				return true;
			}
		};
		// Offers every calculation way; the chosen one later decides how broken-order areas are
		// split up in ShowAction.
		areaTourCalculationPane.setCalculationWays(CalculationWay.values());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Brings the reused pane up to date before it is placed in a new dialog.
		areaTourCalculationPane.refresh();
		// Document-modal, so setVisible below blocks until the dialog is disposed, either by
		// Cancel or by ShowAction once all its checks have passed.
		final JDialog routingDialog = new JDialog(SwingUtils.findWindowParent(parent),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.area.tours.calculation"),
				Dialog.ModalityType.DOCUMENT_MODAL);
		routingDialog.setIconImage(PeppergisConstants.ICON_IMAGE);
		routingDialog.getContentPane().setLayout(new BorderLayout());
		routingDialog.getContentPane().add(areaTourCalculationPane, "Center");
		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -3226483284028024783L;

			@Override
			public void actionPerformed(ActionEvent e) {
				routingDialog.dispose();
			}
		}));
		// The dialog is handed to ShowAction so it can close it only after validation succeeds;
		// failed checks leave it open for correction.
		buttonPane.add(new JButton(new ShowAction(routingDialog)));
		routingDialog.getContentPane().add(buttonPane, "South");
		routingDialog.pack();
		SwingUtils.resizeToMaxScreenAndFindParent(routingDialog);
		routingDialog.setVisible(true);
	}

	/**
	 * Writes the exported file contents (name to bytes) with a "csv" extension. An IOException is
	 * shown to the user in an exception dialog rather than passed to the caller.
	 */
	private void saveResult(Map<String, byte[]> content) {
		try {
			FileUtil.saveFile(content, parent, "csv");
		} catch (IOException e) {
			ExceptionMessageDialog errorMessageDialog = new ExceptionMessageDialog(SwingUtils.findWindowParent(CalculateAreasAction.this.parent),
					e, PeppergisConstants.ICON_IMAGE);
			errorMessageDialog.setVisible(true);
		}
	}

	/**
	 * Returns false, after a warning dialog, when the delivery round is not active on the date, no
	 * area is selected, or more areas than the limit are selected. When the routing type starts at
	 * a POI, areas without a POI are listed, and the user's choice in confirm decides the result.
	 */
	private boolean checkSelection(final Collection<Tupel<AreaObjectModel, List<Model>>> areas, RoutingType routingType, DeliveryRoundModel dr, Date date) {
		int maxSize = 10;
		String maxSizeString = StringUtil.getNotNull(ModelEnviroment.getProperties().getProperty("area.calculation.maxSize")).trim();
		// Same limit rule as the pane's getMaxSelectionSize, but a non-blank value that is not all
		// digits is also logged. For example, a limit of 10 with 11 selected areas stops here.
		if (NumberUtils.isDigits(maxSizeString)) {
			maxSize = Integer.parseInt(maxSizeString);
		} else if (!StringUtil.isBlank(maxSizeString)) {
			LOGGER.warn("calculation max size is not acceptable +" + maxSizeString);
		}
		if (!DeliveryRoundModelUtil.isActive(dr, date)) {
			JOptionPane.showMessageDialog(mapGui, ModelEnviroment.getMessageResolver()
					.resolveMessage("gui.deliveryRound.appearanceCalendar.error"), "", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (areas == null || areas.isEmpty()) {
			JOptionPane.showMessageDialog(mapGui, ModelEnviroment.getMessageResolver().resolveMessage("gui.input.selectError.area"), "", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (areas.size() > maxSize) {
			JOptionPane.showMessageDialog(mapGui,
					ModelEnviroment.getMessageResolver().resolveMessage("gui.area.calculation.maxSize", maxSize), "", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (routingType.isStartWithPoi()) {
			// A set, so an area that occurs in several tuples is checked and listed only once.
			Set<AreaObjectModel> as = areas.stream().map(o -> o.getElement1()).collect(Collectors.toSet());
			if (!as.isEmpty()) {
				// Probes the deliverer of one area only; if none is found, the schedules for the
				// whole set and the week of the date are loaded so the POI lookups below have
				// data.
				Holder<AreaDelivererModel> h = modelBucket.findDeliverer(as.iterator().next(), dr, date, false);
				if (h == null) {
					modelBucket.loadSchedules(as, TimeUtil.getWeekTupel(date));
				}
			}
			Collection<AreaObjectModel> noPoi = new HashSet<>();
			for (AreaObjectModel a : as) {
				if (AreaObjectModelUtil.getPoi(a, dr, date, areaTourCalculationPane.getPoi(), modelBucket) == null) {
					noPoi.add(a);
				}
			}
			if (!noPoi.isEmpty()) {
				// Shortcuts are sorted and the explanatory header is put at index 0, because
				// confirm shows the first entry as a heading and the rest as dash-prefixed lines.
				List<String> ss = noPoi.stream().map(a -> a.getShortcut()).collect(Collectors.toList());
				Collections.sort(ss, new StringComparator<>(true));
				ss.add(0, ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.noPoi"));
				if (!confirm(ss)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Asks the server, once per vehicle triple and using its in-area vehicle, which of the
	 * selected area ids lack a parcel sort order. Null or empty areas return true without any
	 * server call. Failures are grouped per area and shown through confirm, whose answer is
	 * returned.
	 */
	private boolean checkParcelSortOrder(final Collection<Tupel<AreaObjectModel, List<Model>>> areas,
			Collection<Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType>> vehicles) {
		boolean b = true;
		if (areas == null || areas.isEmpty()) {
			return b;
		}
		AreaCaller ac = mapGui.getModelEnviroment().getAllCaller().getAreaCaller();
		Map<Long, AreaObjectModel> areaIdMap = new HashMap<>();
		// Maps id to area so that ids returned by the server can be turned back into shortcuts for
		// the message.
		areas.forEach(o -> areaIdMap.put(o.getElement1().getId(), o.getElement1()));
		Map<Long, Collection<RouteVehicleType>> failed = new HashMap<>();
		for (Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType> v : vehicles){
			// Each failing id collects the vehicle it failed for. For example, area 7 failing for
			// bike and foot yields one entry listing both, and a vehicle used in two triples is
			// listed twice.
			ac.checkParcelSortOrder(areaIdMap.keySet(), v.getElement1()).forEach(o -> {
				Collection<RouteVehicleType> c = failed.get(o);
				if (c == null) {
					c = new ArrayList<>();
					failed.put(o, c);
				} 
				c.add(v.getElement1());
			});
		}
		if (!failed.isEmpty()) {
			List<String> ss = new ArrayList<>();
			failed.forEach((k,  v) -> {
				List<String> vs = v.stream().map(o -> RouteVehicleType.toString(o)).collect(Collectors.toList());
				ss.add(areaIdMap.get(k).getShortcut() + " (" +StringUtil.implode(vs, ", ") +  ")");
			});
			// Sorting comes before the header is inserted at index 0, so the header stays first
			// whatever its text.
			Collections.sort(ss, new StringComparator(true));
			ss.add(0, ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.noParcelSortOrder"));
			b = confirm(ss);
		}
		return b;
	}

	/**
	 * Shows the strings as one HTML label joined with "<br> - ". For example, ["Header","A","B"]
	 * becomes "Header<br> - A<br> - B". Cancel is the default button.
	 */
	private boolean confirm(List<String> strings) {
		Object message = new JLabel("<html>" + StringUtil.implode(strings, "<br> - ") + "</html>");
		Object[] options = { ModelEnviroment.getMessageResolver().resolveMessage("messages.default.continue"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel") };
		int d = JOptionPane.showOptionDialog(mapGui, message, "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		// Index 1 is Cancel and returns false. Continue (0) and closing the dialog without a
		// choice (-1) both return true.
		switch (d) {
		case 1:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Runs one calculation through an asynchronous wait dialog: startAsynchronous sends the
	 * request and returns a token, and getAsynchronousDto fetches the result for that token.
	 * Nothing is shown when there is no result or when the run's second element is true. Server
	 * errors open an error dialog; otherwise the tours go on the map.
	 */
	private void executeCalculation(final Collection<Tupel<AreaObjectModel, List<Model>>> areas, final Collection<AreaTourParameter> parameters,
			final CalculationWay selectedCalculationWay, final TourExportFormat tourExportType,
			final boolean selfParameter) {
		AbstractAsynchronousDialog<TourExportDto> asynchronousDialog = new AbstractAsynchronousDialog<TourExportDto>(
				SwingUtils.findWindowParent(parent), ModelEnviroment.getMessageResolver().resolveMessage("messages.area.routing"),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, true, mapGui.getModelEnviroment()) {
			private static final long serialVersionUID = -9010756475037313167L;

			@Override
			protected AsynchronousDto<TourExportDto> getAsynchronousDto(String token) {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().calculateAreasResult(token);
			}

			@Override
			protected String startAsynchronous() {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().calculateAreas(areas, parameters, tourExportType,
						selectedCalculationWay, selfParameter, false);
			}
		};

		try {
			// Any exception from the run or from displaying the result is rethrown unchecked, so
			// it reaches the Swing event thread instead of being handled here.
			Tupel<TourExportDto, Boolean> run = asynchronousDialog.run();
			TourExportDto result = run.getElement1();
			if (result == null) {
				return;
			}
			if (run.getElement2())
			{
				return;
			}
			if (result.getErrorMessages().hasErrors()) {
				ErrorMessageDialog dialog = new ErrorMessageDialog(SwingUtils.findWindowParent(parent), ModelEnviroment.getMessageResolver(),
						result.getErrorMessages(), PeppergisConstants.ICON_IMAGE);
				dialog.setVisible(true);
			} else {
				mapGui.showOnMap(result.getLogisticTours());
				// Files are saved only when an export format was chosen; the map display happens
				// in any case.
				if (tourExportType != null) {
					saveResult(result.getContent());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Confirm button of the calculation dialog. The checks run in a fixed order, and each failed
	 * check returns early with the dialog still open.
	 */
	private class ShowAction extends AbstractAction {

		private static final long serialVersionUID = -1783866056983103832L;
		private JDialog routingDialog;

		public ShowAction(JDialog dialog) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.show1"));
			this.routingDialog = dialog;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			Collection<BlockDescriptor> blocks = areaTourCalculationPane.getBlockDescriptors();
			RoutingType routingType = areaTourCalculationPane.getRoutingType();
			Collection<Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType>> vehicles = areaTourCalculationPane.getRouteVehicleTypes();
			int sizeOfStartBlock = areaTourCalculationPane.getSizeOfStartBlock();
			int sizeOfEndBlock = areaTourCalculationPane.getSizeOfEndBlock();
			RouteVehicleType mainRouteVehicleType = null;
			boolean fixingNotSetOrAllowed = true;
			// The in-area vehicle of the first triple is the main vehicle; with no triples it
			// stays null.
			Iterator<Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType>> iter = vehicles.iterator();
			if (iter.hasNext()) {
				mainRouteVehicleType = iter.next().getElement1();
			}
			// With a fixed start or end block, every triple must use the main in-area vehicle. For
			// example, bike and foot with a start block of 2 clears the flag and stops with an
			// error. Without blocks the main vehicle is reset to null before it is passed to
			// getSelectedAreaObjects.
			if (sizeOfStartBlock > 0 || sizeOfEndBlock > 0) {
				while (iter.hasNext()) {
					RouteVehicleType next = iter.next().getElement1();
					if (next != mainRouteVehicleType) {
						fixingNotSetOrAllowed = false;
						break;
					}
				}
			} else {
				mainRouteVehicleType = null;
			}
			Date date = areaTourCalculationPane.getDate();
			DeliveryRoundModel deliveryRoundModel = areaTourCalculationPane.getDeliveryRound();
			if (!fixingNotSetOrAllowed) {
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(areaTourCalculationPane),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.areatour.calculation.fixingOnlyWithOneVehicleAllowed"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				return;

			}
			// Converts the pane's block descriptors into the DTO form carried by every
			// AreaTourParameter.
			List<AreaTourParameter.BlockDescriptor> blockDescriptorDtos = new ArrayList<AreaTourParameter.BlockDescriptor>(blocks.size());
			for (BlockDescriptor block : blocks) {
				blockDescriptorDtos.add(new AreaTourParameter.BlockDescriptor(block.getParcelAttributeValueDescriptorModel().getKey(), block.getValue(), block
						.getParcelBlockType()));
			}
			boolean preferExclusions = areaTourCalculationPane.isPreferExclusions();
			RouteBackType back = areaTourCalculationPane.getRouteBackType();
			Collection<Tupel<AreaObjectModel, List<Model>>> areas = areaTourCalculationPane.getSelectedAreaObjects(mainRouteVehicleType);
			SortedSet<Tupel<String, String>> noPreSortAvailable = new TreeSet<>();
			// With blocks, an area whose pre-order list is null cannot be fixed. Each such area is
			// recorded as shortcut plus vehicle name, and the TreeSet keeps these sorted and
			// without duplicates for the error text.
			if (sizeOfStartBlock > 0 || sizeOfEndBlock > 0) {
				for (Tupel<AreaObjectModel, List<Model>> tupel : areas) {
					if (tupel.getElement2() == null) {
						noPreSortAvailable.add(new Tupel<>(tupel.getElement1().getShortcut(), RouteVehicleType.toString(mainRouteVehicleType)));
					}
				}
			}
			if (!noPreSortAvailable.isEmpty()) {
				String areaString = StringUtil.implode(noPreSortAvailable, "\n", new NameGenerator<Tupel<String, String>>() {

					@Override
					public String getName(Tupel<String, String> tupel) {
						return tupel.getElement1() + " - " + tupel.getElement2();
					}
				});
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(areaTourCalculationPane),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.areatour.calculation.noPreSortOrderAvaiable", areaString),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Checked before checkSelection, which passes the round to its active-date and POI
			// lookups.
			if (deliveryRoundModel == null) {
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(areaTourCalculationPane),
						ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.error.noDeliveryRoundSelected"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (!checkSelection(areas, routingType, deliveryRoundModel, date)) {
				return;
			}
			Collection<AreaTourParameter> parameters = new HashSet<>();
			AreaObjectType areaObjectType = DeliveryRoundModelUtil.getAreaObjectTypeForDeliveryRound(deliveryRoundModel);
			AreaCalculationType areaCalculationType = areaTourCalculationPane.getAreaCalculationType();
			// The parcel-order way forces the parcel sort order calculation type and needs the
			// server-side sort order check to pass or be accepted.
			if (areaTourCalculationPane.getSelectedCalculationWay() == CalculationWay.PARCEL_ORDER) {
				areaCalculationType = AreaCalculationType.PARCEL_SORT_ORDER;
				if (!checkParcelSortOrder(areas, vehicles)) {
					return; 
				}
			}
			// Reached only after every check has passed. The later no-delivery-round question can
			// still abort, but with the dialog already closed.
			routingDialog.dispose();
			AreaTourType areaTourType = new AreaTourType(areaObjectType, areaCalculationType);
			boolean isStartPickPoint = areaTourCalculationPane.isStartPickPoint();
			boolean isEndPickPoint = areaTourCalculationPane.isEndPickPoint();
			Collection<SubscriptionDeliveryType> subscriptionTypes = areaTourCalculationPane.getSubscriptionDeliveryTypes();
			Collection<LetterDeliveryType> letterTypes = areaTourCalculationPane.getLetterDeliveryTypes();
			boolean withSubscriptionBreakTimes = areaTourCalculationPane.isWithSubscriptionBreakTimes();
			boolean withoutSubscriptionWeekdays = areaTourCalculationPane.isWithoutSubscriptionWeekDays();
			// One parameter per vehicle triple: element 1 is used inside the area, element 2 from
			// the POI and element 3 from the pick point, and each route type is taken from its
			// vehicle. All parameters share the other settings read above.
			for (Tripel<RouteVehicleType, RouteVehicleType, RouteVehicleType> vehicle : vehicles) {
				AreaTourParameter parameter = new AreaTourParameter(areaTourType, routingType, date);
				parameter.setPoi(areaTourCalculationPane.getPoi());
				parameter.setStartPickPoint(isStartPickPoint);
				parameter.setEndPickPoint(isEndPickPoint);
				parameter.setBack(back);
				parameter.setSubscriptionDeliveryTypes(subscriptionTypes);
				parameter.setLetterDeliveryTypes(letterTypes);
				parameter.setWithSubscriptionBreakTimes(withSubscriptionBreakTimes);
				parameter.setWithoutSubscriptionWeekdays(withoutSubscriptionWeekdays);
				// The street-side algorithm is used only for the SIDE calculation type; every
				// other type uses the segment-middle algorithm.
				OptimizationAlgorithmType algorithmType = (areaTourType.getAreaCalculationType() == AreaCalculationType.SIDE ? OptimizationAlgorithmType.DEFAULT_STREET_SIDE
						: OptimizationAlgorithmType.DEFAULT_SEGMENT_MIDDLE);
				parameter.setCalculationWay(areaTourCalculationPane.getSelectedCalculationWay());
				parameter.setDescriptorKeyGroup(areaTourCalculationPane.getDescriptorKeyGroup());
				parameter.setDescriptorKeyLink(areaTourCalculationPane.getDescriptorKeyLink());
				parameter.setParcelBlock(blockDescriptorDtos);
				parameter.setPreferExclusion(preferExclusions);
				parameter.setRouteVehicleTypeInArea(vehicle.getElement1());
				parameter.setRouteTypeInArea(vehicle.getElement1().getRouteType());
				parameter.setRouteVehicleTypeFromPoi(vehicle.getElement2());
				parameter.setRouteTypeFromPoi(vehicle.getElement2().getRouteType());
				parameter.setRouteVehicleTypeFromPickPoint(vehicle.getElement3());
				parameter.setRouteTypeFromPickPoint(vehicle.getElement3().getRouteType());
				parameter.setRoutingType(routingType);
				parameter.setAlgorithmType(algorithmType);
				parameter.setSizeOfStartBlock(sizeOfStartBlock);
				parameter.setSizeOfEndBlock(sizeOfEndBlock);
				parameter.setRewardEntity(areaTourCalculationPane.getRewardEntity());
				parameter.setNight(areaTourCalculationPane.getNight());
				parameter.setDeliveryRoundId(deliveryRoundModel.getId());
				parameter.setDifficultyLevelDescriptor(areaTourCalculationPane.isWithDifficultyLevel());
				parameter.setParcelLocationDescriptor(areaTourCalculationPane.isWithParcelLocation());
				parameter.setFixDuration(areaTourCalculationPane.isFixDuration());
				parameters.add(parameter);
			}
				// With self parameters, areas that have no delivery round on the date are listed.
				// Names are appended while the counter is 0 to 10, so 15 such areas show 11 names
				// followed by "......". Anything but Yes aborts; Yes removes those areas from the
				// selection.
				if (areaTourCalculationPane.isSelfParameter()) {
					Collection<Tupel<AreaObjectModel, List<Model>>> noRounds = AreaObjectModelUtil.checkDeliveryRound(areas, areaTourCalculationPane.getDate());
					// Entferne alle bereiche ohne Tourenrunden an dem selektierten datum
					if (!noRounds.isEmpty()) {
						StringBuilder sb = new StringBuilder();
						int i = 0;
						for (Tupel<AreaObjectModel, List<Model>> area : noRounds) {
							if (i > 10) {
								sb.append("\n ......");
								break;
							}
							sb.append("\n").append(AreaObjectModelUtil.getShortcutAndDisplayname(area.getElement1()));
							i++;
						}
						int d = JOptionPane.showConfirmDialog(areaTourCalculationPane,
								ModelEnviroment.getMessageResolver().resolveMessage("gui.area.ignore.noDeliveryRounds", noRounds.size(), sb.toString()), "",
								JOptionPane.YES_NO_OPTION);
						if (d != JOptionPane.YES_OPTION) {
							return;
						}
						areas.removeAll(noRounds);
					}
				}
				CalculationWay selectedCalculationWay = areaTourCalculationPane.getSelectedCalculationWay();
				TourExportFormat tourExportType = areaTourCalculationPane.getTourExportType();
				// The pane reports areas whose saved order (element 1) or parcel order (element 2)
				// cannot be used. If there are none, a single calculation runs with the selected
				// way.
				Tupel<Collection<Tupel<AreaObjectModel, List<Model>>>, Collection<Tupel<AreaObjectModel, List<Model>>>> tupel = areaTourCalculationPane
						.checkForBrokenOrders();
				final Collection<Tupel<AreaObjectModel, List<Model>>> origAreas = tupel.getElement1();
				final Collection<Tupel<AreaObjectModel, List<Model>>> parcelAreas = tupel.getElement2();
				if (origAreas.isEmpty() && parcelAreas.isEmpty()) {
					executeCalculation(areas, parameters, selectedCalculationWay, tourExportType, areaTourCalculationPane.isSelfParameter());
				} else {
					AbstractAreaTourCalculationOrderNotPossibleDialog areaTourCalculationOrderNotPossibleDialog = 
							new AbstractAreaTourCalculationOrderNotPossibleDialog(SwingUtils.findWindowParent(parent), origAreas, parcelAreas) {
						
						private static final long serialVersionUID = 865379616950158146L;

						@Override
						protected void doOk(Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsToSkip, Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOptimize,
								Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOrig, Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForParcel) {
							// Inside the dialog's OK handling, the flagged areas are taken out of
							// the selection, and the remaining areas join the user's bucket for
							// the selected way. Other ways add nothing. Up to three calculations
							// then run one after another (optimize, saved order, parcel order),
							// all with the same parameters.
							CollectionUtil.removeFromOnlyFirstMatch(areas, origAreas);
							CollectionUtil.removeFromOnlyFirstMatch(areas, parcelAreas);
							Collection<Tupel<AreaObjectModel, List<Model>>> toOptimize = new LinkedList<>(areaObjectsForOptimize);
							Collection<Tupel<AreaObjectModel, List<Model>>> toOrig = new LinkedList<>(areaObjectsForOrig);
							Collection<Tupel<AreaObjectModel, List<Model>>> toParcel = new LinkedList<>(areaObjectsForParcel);

							switch (selectedCalculationWay) {
							case OPTIMIZE:
								toOptimize.addAll(areas);
								break;
							case PARCEL_ORDER:
								toParcel.addAll(areas);
								break;
							case SAVED_ORDER:
								toOrig.addAll(areas);
								break;
							default:
								break;
							}
							if (!toOptimize.isEmpty()) {
								executeCalculation(toOptimize, parameters, CalculationWay.OPTIMIZE, tourExportType, areaTourCalculationPane.isSelfParameter());
							}
							if (!toOrig.isEmpty()) {
								executeCalculation(toOrig, parameters, CalculationWay.SAVED_ORDER, tourExportType, areaTourCalculationPane.isSelfParameter());
							}
							if (!toParcel.isEmpty()) {
								executeCalculation(toParcel, parameters, CalculationWay.PARCEL_ORDER, tourExportType, areaTourCalculationPane.isSelfParameter());
							}
						}
					};
					areaTourCalculationOrderNotPossibleDialog.setVisible(true);
				}
		}
	}
}
