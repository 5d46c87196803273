/*
 * Runs a map location search from a modal dialog and marks the result on a navigator panel.
 * actionPerformed shows the SearchPanel and calls search(). search() either parses a typed
 * coordinate or gathers entries through doAddressSearch or doParcelIdSearch; it sorts them, lets
 * handleMultipleResult pick one, and lets createSingleResult turn it into a point.
 * doAfterFindingCoordinate stores that point through setCoordinate, which repaints, mirrors the
 * value to an optional buddy action and notifies change listeners. The inner renderer reads the
 * same coordinate field to draw a green pin, and subclasses can hook in through doWithParcel,
 * dofurtherSetup and getMaxCount.
 */
package de.alrevio.peppergis.client.action.search;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.hibernate.criterion.MatchMode;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Swing action whose coordinate field is the single piece of state shared by the search flow, the
 * pin renderer, a buddy action and the registered listeners.
 */
public class CommonSearchAction extends AbstractAction {

	private static final long serialVersionUID = -503065577673128270L;

	/**
	 * Map panel that gets the pin renderer, is moved to each found coordinate, and is zoomed and
	 * repainted after a successful search.
	 */
	protected NavigatorPanel navigator;

	private Component owner;
	/**
	 * Always created, but added to the navigator only when the constructor's withRenderer flag is
	 * true; without it no pin is drawn for this action.
	 */
	private CommonSearchActionRenderer renderer;
	/**
	 * Last found location in the navigator's coordinate system; null means no pin is drawn. It is
	 * read by the renderer at paint time.
	 */
	private Coordinate coordinate;

	private ModelEnviroment modelEnviroment;

	/**
	 * Returned by the renderer's getSortOrder, so setSortOrder changes where the pin layer sorts
	 * among the navigator's renderers.
	 */
	private int rendererSortOrder = NavigatorRenderer.SORT_ORDER_SEARCH;
	/**
	 * Receives every coordinate change made through setCoordinate. Two actions may point at each
	 * other, because the equality check in setCoordinate ends the mutual calls once both hold the
	 * same value.
	 */
	private CommonSearchAction buddyAction;
	/**
	 * Passed to every address search call of the StreetNetCaller; setParcelOnly changes it for
	 * later searches.
	 */
	private boolean parcelOnly;
	private boolean first100PercentHit;

	/**
	 * Built once in the constructor and reused each time the dialog opens, so typed values and the
	 * chosen mode stay between searches.
	 */
	private SearchPanel searchPanel;

	private List<ValueChangeListener> changeListeners;

	/**
	 * Uses no default country, registers the renderer and enables all three search modes by
	 * chaining through the country-taking constructors.
	 */
	public CommonSearchAction(Component owner, NavigatorPanel navigator, ModelEnviroment modelEnviroment, boolean isButton, boolean parcelOnly, boolean first100PercentHit) {
		this(owner, navigator, null, modelEnviroment, isButton,parcelOnly, first100PercentHit);
	}

	/**
	 * Uses no default country and enables coordinate, parcel-id and address search, while leaving
	 * renderer registration to the caller.
	 */
	public CommonSearchAction(Component owner, NavigatorPanel navigator, ModelEnviroment modelEnviroment, boolean withrenderer, boolean isButton, boolean parcelOnly,
			boolean first100PercentHit) {
		this(owner, navigator, null, modelEnviroment, withrenderer, isButton, parcelOnly, first100PercentHit);
	}

	/**
	 * Registers the pin renderer with the navigator and enables all three search modes.
	 */
	public CommonSearchAction(Component owner, NavigatorPanel navigator, String country, ModelEnviroment modelEnviroment, boolean isButton, boolean parcelOnly, boolean first100PercentHit) {
		this(owner, navigator, country, modelEnviroment, true, isButton, parcelOnly, first100PercentHit);
	}

	/**
	 * Enables coordinate, parcel-id and address search; the other flags are passed through
	 * unchanged.
	 */
	public CommonSearchAction(Component owner, NavigatorPanel navigator, String country, ModelEnviroment modelEnviroment, boolean withRenderer, boolean isButton, boolean parcelOnly,
			boolean first100PercentHit) {
		this(owner, navigator, country, modelEnviroment, withRenderer, isButton, parcelOnly, true, true, true, first100PercentHit);
	}

	/**
	 * Full constructor. isButton only picks the action label (button text versus menu text), and
	 * the three search flags decide which options the SearchPanel shows.
	 */
	public CommonSearchAction(Component owner, NavigatorPanel navigator, String country, ModelEnviroment modelEnviroment, boolean withRenderer, boolean isButton, boolean parcelOnly,
			boolean coordSearch, boolean parcelIdSearch, boolean addressSearch, boolean first100PercentHit) {
		super(isButton ? ModelEnviroment.getMessageResolver().resolveMessage("gui.location.searchLocation")
				: ModelEnviroment.getMessageResolver().resolveMessage("gui.location.searchLocationMenu"));
		this.modelEnviroment = modelEnviroment;
		this.navigator = navigator;
		this.owner = owner;
		this.parcelOnly = parcelOnly;
		this.first100PercentHit = first100PercentHit;
		renderer = new CommonSearchActionRenderer();
		changeListeners=new ArrayList<ValueChangeListener>();
		if (withRenderer) {
			this.navigator.addRenderer(renderer);
		}
		searchPanel = new SearchPanel(country, coordSearch, parcelIdSearch, addressSearch);
		// Binds Ctrl+F as the accelerator, so the action can be triggered by keyboard wherever it
		// is installed.
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean tryagain = true;
		while (tryagain && JOptionPane.showConfirmDialog(owner, searchPanel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.searchAddress"),
				JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			// Cleared before the search so that the flag reflects only this attempt; an exception
			// sets it back to true below.
			tryagain = false;
			try {
				tryagain = search();
			}
			catch (Exception ex) {
				// Any failure, such as a ParseException from an unparsable coordinate or the
				// RuntimeException from createSingleResult, is printed and shown as an error
				// dialog, and then the search dialog reopens.
				ex.printStackTrace();
				tryagain = true;
				JOptionPane.showMessageDialog(owner, ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
		}
		if (!tryagain) {
			// Runs only after a search returned false. It zooms by scaledUpp/upp; for example, upp
			// 2.0 and scaled upp 1.0 give zoom(0.5).
			double upp = navigator.getUpp();
			double supp = navigator.getScaledUpp();
			double ratio = supp / upp;
			navigator.zoom(ratio);
			navigator.repaint(10l);
		}
	}

	/**
	 * Returns true when the caller should reopen the dialog. Coordinate mode always returns false,
	 * and an input that fails to parse throws to actionPerformed instead.
	 */
	public boolean search() throws ParseException {
		boolean showNotFoundMessage = true;
		boolean tryagain = false;
		ImmutablePoint point;
		if (searchPanel.isCoordSelected()) {
			// The projection chosen in the combo box picks the CoordinateFactory, so X and Y are
			// read in that projection and not in the navigator's.
			CoordinateFactory factory = CoordinateFactory.getInstance(searchPanel.getCoordinateFormt());
			Coordinate coord = factory.createCoordinate(
					ClientFormUtil.getNumber(searchPanel.getCoordinateX()).doubleValue(),
					ClientFormUtil.getNumber(searchPanel.getCoordinateY()).doubleValue());			
			point = ImmutableGeoObjectFactory.createImmutablePoint(coord);
		}
		else {
			// Default result, used when neither address nor parcel-id mode is selected.
			// handleMultipleResult treats this empty list as not found and asks for another try.
			Tupel<List<SearchResultEntry>, Integer> result = new Tupel<List<SearchResultEntry>, Integer>(Collections.emptyList(), null);
			if (searchPanel.isAddressSelected()) {
				result = doAddressSearch(searchPanel.getCountry(), StringUtil.emptyToNull(searchPanel.getPostcode()), StringUtil.emptyToNull(searchPanel.getCity()), StringUtil
						.emptyToNull(searchPanel.getDistrict()), StringUtil.emptyToNull(searchPanel.getStreet()), StringUtil.emptyToNull(searchPanel.getHousenumber()), StringUtil.emptyToNull(searchPanel
								.getHousenumberExtension()));
			}
			else if (searchPanel.isParcelIdSelected()) {
				result = doParcelIdSearch(searchPanel.getParcelId());
			}
			// Orders entries by SearchResultEntry.compareTo, which puts the best matching first
			// and then sorts by address. The chooser list is built in this order, so a selected
			// row index maps straight back into this list.
			Collections.sort(result.getElement1());
			Tripel<ImmutablePoint, Boolean, Boolean> tripel = handleMultipleResult(result);
			point = tripel.getElement1();
			tryagain = tripel.getElement2();
			showNotFoundMessage = tripel.getElement3();
		}
		// Called even with a null point, such as when nothing matched or the chooser closed
		// without a selection; doAfterFindingCoordinate then shows the not-found message.
		doAfterFindingCoordinate(point);
		return tryagain;
	}

	public SearchPanel getSearchPanel() {
		return searchPanel;
	}

	/**
	 * Returns the point, whether to reopen the search dialog, and a not-found flag. An empty list
	 * gives (null, true, true). One entry is used directly. Several entries are listed for the
	 * user to choose from. Each entry carries either a dto or a parcel, so each adds exactly one
	 * row, which keeps row indexes aligned with the entries.
	 */
	protected Tripel<ImmutablePoint, Boolean, Boolean> handleMultipleResult(Tupel<List<SearchResultEntry>, Integer> result) {
		if (result.getElement1().isEmpty()) {
			return new Tripel<>(null,true,true);
		}
		if (result.getElement1().size() > 1) {
			DefaultListModel<String> dlm = new DefaultListModel<String>();
			JList<String> list = new JList<String>(dlm);
			for (SearchResultEntry entry : result.getElement1()) {
				LogisticQualifiedLocationDto dto = entry.getLogisticQualifiedLocationDto();
				if (dto != null) {
					Country country = dto.getCountry();
					// Row layout is "sign - postcode city - district, street numberExt, matching".
					// Null parts become empty strings, and the country prefix is dropped when the
					// dto has no country.
					String textRepresentation = (country == null ? "" : country.getVehicleSign() + " - ") + StringUtil.nullToEmpty(dto.getPostcode()) + " " + StringUtil.nullToEmpty(dto.getCity())
							+ " - " + StringUtil.nullToEmpty(dto.getDistrict()) + ", " + StringUtil.nullToEmpty(dto.getStreet()) + " " + StringUtil.nullToEmpty(dto.getHousenumber())
							+ StringUtil.nullToEmpty(dto.getExtension()) + ", " + dto.getMatching();
					dlm.addElement(textRepresentation);
				}
				ParcelModel parcel = entry.getParcel();
				if (parcel != null) {
					// Parcel rows start with the import key. The rest of the address comes from
					// the chain street, postcode-district relation, postcode and district, then
					// city, and each link is dereferenced without a null check.
					StringBuilder sb = new StringBuilder(parcel.getImportKey()).append(" - ");
					StreetModel street = parcel.getStreet();
					PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
					PostcodeModel postcode = pdr.getPostcode();
					DistrictModel district = pdr.getDistrict();
					CityModel city = district.getCity();
					sb.append(postcode.getCountry().getVehicleSign()).append(" - ").append(postcode.getName()).append(" ").append(city.getName()).append(" - ").append(district.getName()).append(", ")
							.append(street.getName()).append(" ").append(parcel.getHouseNumber()).append(parcel.getHouseNumberExtension());
				dlm.addElement(sb.toString());
				}

			}

			String title;
			// A null count gives no title. -1 (set by doAddressSearch when the result was cut at
			// the limit) gives the "more matches" text. Any other count is the total from
			// doParcelIdSearch, so a list of 10 out of 37 formats the "part" message with 10 and
			// 37.
			if (result.getElement2() == null) {
				title = "";
			}
			else if (result.getElement2() == -1) {
				title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.matches.more");
			}
			else {
				title = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.matches.part", result.getElement1().size(), result.getElement2());
			}
			// DEFAULT_OPTION shows only OK; closing the window yields a different code and falls
			// through to the empty result below.
			int d = JOptionPane.showConfirmDialog(owner, new JScrollPane(list), title, JOptionPane.DEFAULT_OPTION);
			if (d == JOptionPane.OK_OPTION) {
				// getSelectedIndex is -1 when no row was picked, which is treated the same as
				// closing the dialog.
				int index = list.getSelectedIndex();
				if (index >= 0) {
					SearchResultEntry entry = result.getElement1().get(index);
					return createSingleResult(entry);
				}
			}
			// No choice made: no point, and the search dialog is not reopened.
			return new Tripel<>(null,false,false);
		}
		else {
			SearchResultEntry entry = result.getElement1().get(0);
			return createSingleResult(entry);

		}
	}

	/**
	 * Turns one entry into (point, false, false). An address dto that has an id but no parcel gets
	 * its parcel fetched by that id, so doWithParcel still sees a parcel. The dto's geometry wins
	 * over the parcel's, and a dto without geometry yields a null point even when a parcel was
	 * fetched. An entry with neither part throws, which actionPerformed reports before reopening
	 * the dialog.
	 */
	protected Tripel<ImmutablePoint, Boolean, Boolean> createSingleResult(SearchResultEntry entry) {
		LogisticQualifiedLocationDto dto = entry.getLogisticQualifiedLocationDto();
		ParcelModel parcel = entry.getParcel();

		Long id = dto == null ? null : dto.getId();

		if (parcel == null && id != null) {
			parcel = modelEnviroment.getAllCaller().getStreetNetCaller().fetchParcelById(id);
		}

		if (parcel != null) {
			doWithParcel(parcel);
		}
		if (dto != null) {
			ImmutablePointDto geom = dto.getGeom();

			if (geom != null) {
				ImmutablePoint point = geom.getGeoObject();
				return new Tripel<>(point, false, false);
			}
			return new Tripel<>(null, false, false);
		}
		else if (parcel != null) {

			return new Tripel<>(parcel.getGeom(), false, false);
		}
		else {
			throw new RuntimeException();
		}
	}

	/**
	 * Hook that does nothing here. Overriding classes receive the chosen or fetched parcel before
	 * the point is returned.
	 */
	protected void doWithParcel(ParcelModel parcel) {
		// NOP
	}

	/**
	 * For a point GeoUtils.isNullPoint flags, the field is cleared directly rather than through
	 * setCoordinate, so no repaint, buddy update or listener event happens here, and the not-found
	 * message is shown.
	 */
	protected void doAfterFindingCoordinate(ImmutablePoint point) {
		if (GeoUtils.isNullPoint(point)) {
			coordinate = null;
			JOptionPane.showMessageDialog(owner, ModelEnviroment.getMessageResolver().resolveMessage("messages.locationNotFound"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.locationNotFound"), JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			// Converts the point into the navigator's own coordinate system, and stores it before
			// gotoCoordinate, because the navigation reads the just-updated field.
			Coordinate createCoordinate = navigator.getCoordinateFactory().createCoordinate(point.getCoordinate());
			setCoordinate(createCoordinate);
			navigator.gotoCoordinate(coordinate);
		}

	}

	/**
	 * Searches parcels by the trimmed id with MatchMode.EXACT and a limit of 10. A total count of
	 * 0 gives an empty, count-less result. Otherwise an exact import-key match, or failing that
	 * the first case-insensitive match, is returned alone. Any other outcome returns every fetched
	 * parcel together with the total count for the chooser title.
	 */
	private Tupel<List<SearchResultEntry>, Integer> doParcelIdSearch(String parcelId) {

		parcelId = parcelId.trim();
		StreetNetCaller streetNetCaller = modelEnviroment.getAllCaller().getStreetNetCaller();
		Tupel<Collection<ParcelModel>, Integer> result = streetNetCaller.searchParcelByNumberPart(parcelId, 10, MatchMode.EXACT);
		Integer count = result.getElement2();
		if (count == 0) {
			return new Tupel<>(Collections.emptyList(), null);
		}
		List<ParcelModel> parcels = new ArrayList<>(result.getElement1());
		ParcelModel exact = null;
		ParcelModel exactIgnoreCase = null;
		// With input "AB-1" and keys "ab-1" then "AB-1", the first key is kept as the
		// case-insensitive match, and the second ends the loop as the exact match that wins.
		for (ParcelModel ip : parcels) {
			String importKey = ip.getImportKey();
			// Keys are trimmed like the input, so stray spaces on either side do not prevent a
			// match.
			importKey = importKey.trim();
			if (parcelId.equals(importKey)) {
				exact = ip;
				break;
			}
			else if (exactIgnoreCase == null && parcelId.equalsIgnoreCase(importKey)) {
				exactIgnoreCase = ip;
			}
		}
		if (exact != null) {
			return new Tupel<>(Collections.singletonList(new SearchResultEntry(exact)), null);
		}
		else if (exactIgnoreCase != null) {
			return new Tupel<>(Collections.singletonList(new SearchResultEntry(exactIgnoreCase)), null);
		}
		else {
			List<SearchResultEntry> entries = new ArrayList<>(parcels.size());
			parcels.forEach(p -> entries.add(new SearchResultEntry(p)));
			return new Tupel<>(entries, count);
		}
	}

	/**
	 * Builds an address query and returns its entries plus -1 when more results exist than the
	 * limit returned, or null otherwise. Without a postcode or a city no query is made and the
	 * result is empty, which leads to the not-found message.
	 */
	private Tupel<List<SearchResultEntry>, Integer> doAddressSearch(String countryString, String postcode, String city, String district, String street, String housenumber,
			String housenumberExtension) {
		if (StringUtil.isBlank(postcode) && StringUtil.isBlank(city)) {
			return new Tupel<>(Collections.emptyList(), null);
		}

		// The fixed id 1 and the two nulls are passed as given; the country text is turned into a
		// Country through CountryUtil.searchCountryFuzzy.
		LogisticLocationDto<Long> logisticLocationDto = new LogisticLocationDto<Long>(Long.valueOf(1), null, null, CountryUtil.searchCountryFuzzy(countryString), postcode, city, district, street,
				housenumber, housenumberExtension);
		dofurtherSetup(logisticLocationDto);
		// Probes with one more than the limit to detect truncation. With a limit of 100, a probe
		// of 101 hits and a main result of 100 give 100 < 101, so the title says more matches
		// exist. With 40 and 40 nothing is flagged. A null limit skips the probe.
		Integer plusOne = getMaxCount() == null ? null : modelEnviroment.getAllCaller().getStreetNetCaller().searchAddress(logisticLocationDto, getMaxCount() + 1, false, parcelOnly, first100PercentHit)
				.size();
		Collection<LogisticQualifiedLocationDto> result = modelEnviroment.getAllCaller().getStreetNetCaller().searchAddress(logisticLocationDto, getMaxCount(), false, parcelOnly, first100PercentHit);
		List<SearchResultEntry> entries = new ArrayList<>(result.size());
		result.forEach(l -> entries.add(new SearchResultEntry(l)));
		return new Tupel<>(entries, plusOne != null && result.size() < plusOne ? -1 : null);
	}

	/**
	 * Hook that does nothing here. It lets overriding classes adjust the query after it is built
	 * and before both searchAddress calls.
	 */
	protected void dofurtherSetup(LogisticLocationDto<Long> logisticLocationDto) {
		// NOP
	}

	/**
	 * Result limit for address searches, also used for the truncation probe. An override returning
	 * null skips the probe and passes null as the limit.
	 */
	protected Integer getMaxCount() {
		return 100;
	}

	/**
	 * Goes through setCoordinate so that the buddy action and listeners also see the cleared
	 * value.
	 */
	public void clearCoordinate() {
		setCoordinate(null);
		navigator.repaint(10l);
	}

	/**
	 * Pin layer for this action. It paints nothing while coordinate is null and reports itself as
	 * always active. Active-listeners are only stored, and the remaining callbacks do nothing.
	 */
	private class CommonSearchActionRenderer implements NavigatorRenderer {

		private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();

		@Override
		public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
			// NOP
		}

		@Override
		public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
			// NOP
		}

		@Override
		public Paint paintOnto(final Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, final double upp) {
			// The deferred paint reads the outer coordinate field when it runs, not when paintOnto
			// was called. The margin scales with upp, so upp 2.5 gives 20.
			if (coordinate != null) {
				OnTopRendering onTopRendering = new OnTopRendering() {
					public void paint() {
						double margin = 8 * upp;
						DefaultPointRenderer tourPointRenderer = new DefaultPointRenderer(g2d, upp, navigator.getCoordinateFactory(), modelEnviroment);
						tourPointRenderer.drawPin(coordinate, margin, Color.GREEN);
					}
				};

				// The pin is returned as an on-top rendering, so the navigator draws it above
				// regular layers.
				return new Paint(Collections.singleton(onTopRendering));
			}
			return Paint.EMPTY;
		}

		@Override
		public boolean isActive() {
			return true;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public String getName() {
			return ModelEnviroment.getMessageResolver().resolveMessage("messages.renderer.commonSearchRenderer.name");
		}

		@Override
		public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
			this.navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
		}

		@Override
		public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
			this.navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
		}

		@Override
		public void close() {
			// NOP
		}

		@Override
		public int getSortOrder() {
			return rendererSortOrder;
		}
	}

	/**
	 * Sets a one-way link. For two actions to mirror each other, each must be given the other.
	 */
	public void setBuddyAction(CommonSearchAction buddyAction) {
		this.buddyAction = buddyAction;
	}
	
	public void addChangeListener(ValueChangeListener changeListener){
		changeListeners.add(changeListener);
	}

	/**
	 * Does nothing when the value is unchanged (EqualsBuilder compares with equals and handles
	 * nulls). Otherwise it stores the value first, then repaints, forwards to the buddy and sends
	 * each listener an update event tagged with the OpenStreetmapView projection.
	 */
	public void setCoordinate(Coordinate coordinate) {
		if (!new EqualsBuilder().append(this.coordinate, coordinate).isEquals()) {
			this.coordinate = coordinate;
			navigator.repaint(10l);
			if (buddyAction != null) {
				buddyAction.setCoordinate(coordinate);
			}
			for (ValueChangeListener vcl : changeListeners) {
				vcl.valueChanged(ValueChangeEvent.createUpdateModelValueChangeEvent(this,
						CoordinateFactory.Projections.OpenStreetmapView,
						coordinate,
						this.coordinate));
			}
		}
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public boolean isParcelOnly() {
		return parcelOnly;
	}

	public void setParcelOnly(boolean parcelOnly) {
		this.parcelOnly = parcelOnly;
	}

	public void setSortOrder(int sortOrder) {
		this.rendererSortOrder = sortOrder;
	}

	/**
	 * Only fills the address fields; it does not change which search option is selected.
	 */
	public void setAddress(LocationWrapper wrapper) {
		searchPanel.setAddress(wrapper);
	}

	/**
	 * Dialog body with a radio button per enabled mode, each followed by its field grid in the
	 * order address, coordinate, parcel id. The buttons share a ButtonGroup, the first shown
	 * option starts selected, and the radio listener enables only the selected mode's fields.
	 */
	public static class SearchPanel extends JPanel {

		private static final long serialVersionUID = -7299853641449442693L;
		private JTextField country = new JTextField();
		private JTextField postcode = new JTextField();
		private JTextField city = new JTextField();
		private JTextField district = new JTextField();
		private JTextField street = new JTextField();
		private JTextField housenumber = new JTextField();
		private JTextField housenumberExtension = new JTextField();
		private JTextField coordinateX = new JTextField();
		private JTextField coordinateY = new JTextField();
		private JTextField parcelId = new JTextField();
		/**
		 * Offers CoordinateFactory's listable projections; it is preset to Wgs84 when coordinate
		 * search is enabled.
		 */
		private EnumComboBox<CoordinateFactory.Projections> coordinateFormat = new EnumComboBox<CoordinateFactory.Projections>(CoordinateFactory.Projections.class, false, CoordinateFactory.getListableProjections());
		private JRadioButton useAddress = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.location.useAddress"));
		private JRadioButton useCoord = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.location.useCoordinate"));
		private JRadioButton useParcelId = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("gui.location.useParcelId"));

		/**
		 * Buttons for disabled modes are still put in the group but never shown. With no mode
		 * enabled, nothing is selected, every field stays enabled, and search finds nothing.
		 */
		public SearchPanel(String defaultCountry, boolean coordSearch, boolean parcelIdSearch, boolean addressSearch) {
			super(new BorderLayout());

			JPanel options = new JPanel(new SpringLayout());
			int optionCount = 0;
			JRadioButton toSelect = null;
			if (addressSearch) {
				options.add(useAddress);

				String label1 = ModelEnviroment.getMessageResolver().resolveMessage("address.country");
				String label2 = ModelEnviroment.getMessageResolver().resolveMessage("address.postcode");
				String label3 = ModelEnviroment.getMessageResolver().resolveMessage("address.city");
				String label4 = ModelEnviroment.getMessageResolver().resolveMessage("address.district");
				String label5 = ModelEnviroment.getMessageResolver().resolveMessage("address.street");
				String label6 = ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber");
				String label7 = ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt");

				JPanel search = new JPanel(new SpringLayout());
				search.add(new JLabel(label1));
				search.add(country);
				if (defaultCountry != null) {
					country.setText(defaultCountry);
				}
				search.add(new JLabel(label2));
				search.add(postcode);
				search.add(new JLabel(label3));
				search.add(city);
				search.add(new JLabel(label4));
				search.add(district);
				search.add(new JLabel(label5));
				search.add(street);
				search.add(new JLabel(label6));
				search.add(housenumber);
				search.add(new JLabel(label7));
				search.add(housenumberExtension);
				// Seven rows by two columns, matching the seven label/field pairs added above;
				// adding a field means raising the row count.
				SpringUtilities.makeCompactGrid(search, 7, 2, 5, 5, 2, 2);
				options.add(search);
				optionCount++;
				if (toSelect == null)
					toSelect = useAddress;
			}

			if (coordSearch) {
				options.add(useCoord);
				JPanel search = new JPanel(new SpringLayout());
				search.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.X")));
				search.add(coordinateX);
				search.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.Y")));
				search.add(coordinateY);
				search.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gis.coordinate_factory.name")));
				coordinateFormat.setSelectedValue(CoordinateFactory.Projections.Wgs84);
				search.add(coordinateFormat);
				SpringUtilities.makeCompactGrid(search, 3, 2, 5, 5, 2, 2);

				options.add(search);
				optionCount++;
				if (toSelect == null)
					toSelect = useCoord;
			}
			if (parcelIdSearch) {
				options.add(useParcelId);
				JPanel search = new JPanel(new SpringLayout());
				search.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.location.useParcelId")));
				search.add(parcelId);
				SpringUtilities.makeCompactGrid(search, 1, 2, 5, 5, 2, 2);
				options.add(search);
				optionCount++;
				if (toSelect == null)
					toSelect = useParcelId;
			}
			if (optionCount > 0) {
				// Each enabled mode adds two components (button and grid), so the single-column
				// grid needs optionCount * 2 rows.
				SpringUtilities.makeCompactGrid(options, optionCount * 2, 1, 5, 5, 5, 5);

				// toSelect is always set once optionCount is positive, since every branch that
				// increments the count also assigns it when it is still null.
				toSelect.setSelected(true);
			}
			add(options, BorderLayout.NORTH);
			ButtonGroup group = new ButtonGroup();
			group.add(useAddress);
			group.add(useCoord);
			group.add(useParcelId);
			RadioActionListener radioActionListener = new RadioActionListener();
			useAddress.addActionListener(radioActionListener);
			useCoord.addActionListener(radioActionListener);
			useParcelId.addActionListener(radioActionListener);
			setEnabledBySelection();
		}

		public boolean isAddressSelected() {
			return useAddress.isSelected();
		}

		public boolean isCoordSelected() {
			return useCoord.isSelected();
		}

		public boolean isParcelIdSelected() {
			return useParcelId.isSelected();
		}

		public String getCountry() {
			return country.getText();
		}

		public String getPostcode() {
			return postcode.getText();
		}

		public String getCity() {
			return city.getText();
		}

		public String getDistrict() {
			return district.getText();
		}

		public String getStreet() {
			return street.getText();
		}

		public String getHousenumber() {
			return housenumber.getText();
		}

		public String getHousenumberExtension() {
			return housenumberExtension.getText();
		}

		public String getCoordinateX() {
			return coordinateX.getText();
		}

		public String getCoordinateY() {
			return coordinateY.getText();
		}

		public String getParcelId() {
			return parcelId.getText();
		}

		/**
		 * Read by search() to pick the CoordinateFactory for the typed X and Y.
		 */
		public CoordinateFactory.Projections getCoordinateFormt() {
			return coordinateFormat.getSelectedValue();
		}

		/**
		 * Enables exactly the fields of the selected mode; with no selection, the enabled states
		 * are left as they are.
		 */
		private void setEnabledBySelection() {
			if (useAddress.isSelected()) {
				setAddressEnabled(true);
				setCoordEnabled(false);
				setParcelEnabled(false);
			}
			else if (useCoord.isSelected()) {
				setAddressEnabled(false);
				setCoordEnabled(true);
				setParcelEnabled(false);
			}
			else if (useParcelId.isSelected()) {
				setAddressEnabled(false);
				setCoordEnabled(false);
				setParcelEnabled(true);
			}
		}

		private void setCoordEnabled(boolean b) {
			coordinateX.setEnabled(b);
			coordinateY.setEnabled(b);
			coordinateFormat.setEnabled(b);
		}

		private void setAddressEnabled(boolean b) {

			country.setEnabled(b);
			postcode.setEnabled(b);
			city.setEnabled(b);
			district.setEnabled(b);
			street.setEnabled(b);
			housenumber.setEnabled(b);
			housenumberExtension.setEnabled(b);

		}

		/**
		 * Shows the country by its display name in the message resolver's locale, or empty when
		 * the wrapper has none; the other fields are copied as they are.
		 */
		public void setAddress(LocationWrapper wrapper) {
			Country lCountry = wrapper.getCountry();
			String displayName = lCountry == null ? "" : lCountry.getDisplayName(ModelEnviroment.getMessageResolver().getLocaleString());
			country.setText(displayName);
			postcode.setText(wrapper.getPostcode());
			city.setText(wrapper.getCity());
			district.setText(wrapper.getDistrict());
			street.setText(wrapper.getStreet());
			housenumber.setText(wrapper.getHousenumber());
			housenumberExtension.setText(wrapper.getHousenumberExtension());
		}

		private void setParcelEnabled(boolean b) {
			parcelId.setEnabled(b);
		}

		/**
		 * Runs on each radio click so that only the chosen mode's fields stay editable.
		 */
		private class RadioActionListener implements ActionListener {

			@Override
			public void actionPerformed(ActionEvent e) {
				setEnabledBySelection();
			}

		}
	}

	/**
	 * Result row holding exactly one of a parcel or an address dto, depending on the constructor.
	 * compareTo puts a higher matching first, with parcel entries counting as 0, so 0.95 sorts
	 * before 0.8; equal matchings are ordered by Address.
	 */
	public static class SearchResultEntry implements Comparable<SearchResultEntry> {
		private ParcelModel parcel;
		private LogisticQualifiedLocationDto logisticQualifiedLocationDto;

		public SearchResultEntry(ParcelModel parcel) {
			this.parcel = parcel;
		}

		public SearchResultEntry(LogisticQualifiedLocationDto logisticQualifiedLocationDto) {
			this.logisticQualifiedLocationDto = logisticQualifiedLocationDto;
		}

		public ParcelModel getParcel() {
			return parcel;
		}

		public LogisticQualifiedLocationDto getLogisticQualifiedLocationDto() {
			return logisticQualifiedLocationDto;
		}

		@Override
		public int compareTo(SearchResultEntry o) {
			LogisticQualifiedLocationDto l1 = this.getLogisticQualifiedLocationDto();
			LogisticQualifiedLocationDto l2 = o.getLogisticQualifiedLocationDto();
			Double matching1 = l1 == null ? Double.valueOf(0) : Double.valueOf(l1.getMatching().doubleValue());
			Double matching2 = l2 == null ? Double.valueOf(0) : Double.valueOf(l2.getMatching().doubleValue());
			Address address1 = getAddress(this);
			Address address2 = getAddress(o);
			// Arguments are swapped for matching to get descending order, while addresses stay in
			// ascending order.
			return new ComparatorBuilder().append(matching2, matching1).append(address1, address2).compare();
		}

		/**
		 * Builds a comparable address from the dto if present, otherwise through the parcel's
		 * street chain, and returns null when the entry holds neither.
		 */
		private Address getAddress(SearchResultEntry searchResultEntry) {
			LogisticQualifiedLocationDto l = searchResultEntry.logisticQualifiedLocationDto;
			ParcelModel p = searchResultEntry.getParcel();
			if (l != null) {
				return new Address(l.getCountry(), l.getPostcode(), l.getCity(), l.getDistrict(), l.getStreet(), l.getHousenumber(), l.getExtension());
			}
			else if (p != null) {
				StreetModel street = p.getStreet();
				PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
				DistrictModel district = pdr.getDistrict();
				CityModel city = district.getCity();
				PostcodeModel postcode = pdr.getPostcode();

				return new Address(postcode.getCountry(), postcode.getName(), city.getName(), district.getName(), street.getName(), p.getHouseNumber(), p.getHouseNumberExtension());
			}
			return null;
		}

	}

	/**
	 * Sort key that compares country vehicle sign, postcode, city, district, street, house number
	 * and extension in that order, with each field consulted only when all earlier ones are equal.
	 */
	private static class Address implements Comparable<Address> {
		private Country country;
		private String postcode;
		private String city;
		private String district;
		private String street;
		private String housenumber;
		private String ext;

		public Address(Country country, String postcode, String city, String district, String street, String housenumber, String ext) {
			this.country = country;
			this.postcode = postcode;
			this.city = city;
			this.district = district;
			this.street = street;
			this.housenumber =housenumber;
			this.ext = ext;
		}

		@Override
		public int compareTo(Address o) {
			return new ComparatorBuilder().append(country == null ? null : country.getVehicleSign(), o.country == null ? null : o.country.getVehicleSign()).append(postcode, o.postcode)
					.append(city, o.city).append(district, o.district).append(street, o.street).append(housenumber, o.housenumber).append(ext, o.ext)
					.compare();
		}

	}
}
