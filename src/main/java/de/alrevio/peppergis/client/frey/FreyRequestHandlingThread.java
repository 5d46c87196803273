/*
 * Runs a localhost TCP listener through which an external program drives the desktop map
 * application. Each accepted connection gets its own thread. That thread reads a one-character
 * command, then a binary or XML payload, and dispatches it to handlers. The handlers open or reuse
 * internal editor windows, select areas, build a proposal area or generate PDF tour reviews.
 * Binary payloads use 4-byte little-endian counts, strings prefixed with a 2-byte little-endian
 * length, and coordinates as decimal strings prefixed with a 1-byte length. Select and proposal
 * handlers register callbacks that later write the chosen coordinate and area keys back over the
 * same socket.
 */
package de.alrevio.peppergis.client.frey;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.logistic.type.RouteBackType;
import de.alrevio.peppergis.client.communication.ImportCaller;
import de.alrevio.peppergis.client.frey.xml.Area;
import de.alrevio.peppergis.client.frey.xml.Request;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.baselayer.BaseLayerEditorInternalFrame;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.PdfStoringType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.exception.InsufficiantLicenseException;
import de.alrevio.peppergis.exception.NoSessionException;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.frey.FreySelectBaseLayerEditorPanel;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.ParcelParameter;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;

import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Started as a thread; run binds the listener and shutDown closes it. All handlers run on
 * per-connection worker threads, not on the Swing event thread.
 */
public class FreyRequestHandlingThread extends Thread {
	
	/**
	 * Value of the XML request's type that handleXml routes to handleDeliveryXml; any other type
	 * is ignored.
	 */
	private static final String XML_REQUEST_TYPE_DELIVERY = "DELIVERY";
	private int port;
	/**
	 * Assigned in run; shutDown closes it, which makes the blocked accept throw and ends the
	 * accept loop.
	 */
	private ServerSocket serverSocket;
	private PepperGisDesktopApplication pepperGisDesktopApplication;

	/**
	 * Only stores its arguments; nothing is bound until the thread is started.
	 */
	public FreyRequestHandlingThread(int port,
			PepperGisDesktopApplication pepperGisDesktopApplication) {
		this.port = port;
		this.pepperGisDesktopApplication = pepperGisDesktopApplication;
	}

	@Override
	public void run() {
		// Thread.run without a Runnable target does nothing, so this call has no effect on the
		// listener.
		super.run();
		try {
			serverSocket = new ServerSocket();
			// Bound to the loopback name "localhost", so only processes on the same machine can
			// connect.
			serverSocket.bind(new InetSocketAddress("localhost", port));
			// The loop ends only when accept throws IOException, for example after shutDown has
			// closed the server socket.
			while(true){
				final Socket socket = serverSocket.accept();
				// One thread per connection, so a client that keeps its connection open and waits
				// for a callback answer does not block other clients.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// A connection carries any number of requests in sequence. The loop
							// ends on EOFException (an IOException) when the peer closes, on any
							// other I/O failure, or on a JAXBException from an XML request.
							while(true){
								handleRequest(socket);								
							}
						} catch (IOException e) {
							System.out.println("Socket closed");
						} catch (JAXBException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (IOException e) {
			System.out.println("Socket closed");
		}
	}
	
	/**
	 * Reads exactly one command byte and hands the rest of the stream to the matching handler,
	 * which must consume its whole payload so the next read starts at the next command.
	 */
	private void handleRequest(Socket socket) throws IOException, JAXBException {
		InputStream in = socket.getInputStream();
		int read = in.read();
		// the outside program has closed the connection
		if (read < 0) {
			throw new EOFException();
		}
		// Commands are case-insensitive: 'r' becomes 'R'. An unknown byte is consumed and ignored,
		// so the following byte is read as a new command.
		char c = Character.toUpperCase((char)read);
		switch (c) {
		case 'R':
		case 'S':
			// Both letters open the address search window; showSelect uses the letter only to
			// decide whether a search radius applies ('R') or not ('S').
			showSelect(socket, c);
			break;
		case 'P': 
			showProposal(socket);
			break;
		case 'D':
			showDelivery(socket);
			break;
		case 'V':
			createPdf(socket);
			break;
		case 'X':
			handleXml(socket, c);
			break;
		default:
			break;
		}
	}

	private void handleXml(Socket socket, char c) throws IOException, JAXBException {
		// The XML body is read through FreyRequestHandlingUtil and is also printed as UTF-8 text
		// to standard output.
		byte[] xml = FreyRequestHandlingUtil.getXml(socket.getInputStream());
		String xmlString = new String(xml, "UTF-8");
		System.out.println(xmlString);
		// A new JAXB context is built for every XML request.
		JAXBContext context = JAXBContext.newInstance(Request.class);
		// no DTDs or external entities in incoming requests
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		Request request;
		try {
			// Unmarshalling from a StAX reader made by the configured factory makes the DTD and
			// entity settings above take effect for this parse.
			request = (Request) context.createUnmarshaller().unmarshal(inputFactory.createXMLStreamReader(new ByteArrayInputStream(xml)));
		} catch (XMLStreamException e) {
			// Wraps the StAX error so callers deal only with JAXBException, which ends the
			// connection's worker loop.
			throw new JAXBException(e.getMessage(), e);
		}
		String type = request.getType();
		switch (type) {
		case XML_REQUEST_TYPE_DELIVERY:
			handleDeliveryXml(request);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing for a request without areas. Otherwise it collects the area keys and opens a
	 * delivery view for every area layer that getAreaLayer returns for the request's layer value.
	 * All views share one ModelEnviroment, which is closed afterwards.
	 */
	private void handleDeliveryXml(Request request) throws IOException {
		List<Area> areas = request.getArea();
		if(!areas.isEmpty()){
			String layer = request.getLayer();
			ModelEnviroment modelEnviroment = new ModelEnviroment(pepperGisDesktopApplication);
			Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(layer);
			if(!layers.isEmpty()){
				List<String> areaKeys = new ArrayList<String>(areas.size());
				areas.forEach(a -> areaKeys.add(a.getAreaKey()));
				for(AreaLayerModel l : layers){
					// Passing the shared environment makes showDelivery log in through it and
					// leave closing to this method.
					showDelivery(l.getId(), areaKeys, modelEnviroment);
				}
			}
			modelEnviroment.close();
		}
	}

	/**
	 * Payload: a day letter, a 4-byte little-endian area count, then per area a key string, x and
	 * y as decimal strings and one flag byte. Areas with a non-zero flag get a start POI at x/y
	 * before their review. Found areas are reviewed in two batches, and the resulting PDFs are
	 * shown or saved.
	 */
	private void createPdf(Socket socket) throws IOException {
		ModelEnviroment modelEnviroment = new ModelEnviroment (pepperGisDesktopApplication);
		InputStream inputStream = socket.getInputStream();
		char c = Character.toUpperCase((char)inputStream.read());
		// Maps the day letter to the configured delivery layer id; 'W' and 'S' are the letters
		// getLayerId knows.
		Long layerId = getLayerId('D', c);
		AreaLayerModel layer = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(layerId);
		// Little-endian 4-byte count: 2 << 7 is 256, 2 << 15 is 65536 and 2 << 23 is 16777216.
		// Bytes 0x2C,0x01,0,0 give 44 + 256 = 300.
		int areaCount = inputStream.read();
		areaCount += inputStream.read()*(2 << 7);
		areaCount += inputStream.read()*(2 << 15);
		areaCount += inputStream.read()*(2 << 23);
		// LinkedHashSet keeps the request order and drops an area that is listed twice.
		Set<AreaObjectModel> areasWithStart = new LinkedHashSet<AreaObjectModel>();
		Set<AreaObjectModel> areasWithoutStart = new LinkedHashSet<AreaObjectModel>();
		// Sorted so the warning lists missing keys alphabetically.
		SortedSet<String> notFoundAreaKeys = new TreeSet<String>();
		for(int i = 0 ; i < areaCount; i++){
			String areaKey = readString(inputStream);
			Double x = readDouble(inputStream);
			Double y = readDouble(inputStream);
			int d = inputStream.read();

			// Any non-zero flag byte means the area is routed from a start point.
			boolean withStart = d != 0;
			AreaObjectModel areaObject = modelEnviroment.getAllCaller().getAreaCaller().fetchAreaObject(layer, areaKey);
			if(areaObject == null){
				notFoundAreaKeys.add(areaKey);
			}else{
				if(withStart){
					// The POI is stored before the review is requested, so the server-side review
					// can use it as the start.
					insertOrUpdatePoi(areaObject, x, y, modelEnviroment);
					areasWithStart.add(areaObject);
				}else{
					areasWithoutStart.add(areaObject);
				}
			}
		}
		// Two separate review jobs, because the routing type depends on withStart. Each call
		// returns an empty map for an empty batch and null on error or on any other non-success
		// status.
		Map<String, byte[]> withoutPdfs = createPdf(areasWithoutStart, modelEnviroment, false);
		Map<String, byte[]> withPdfs = createPdf(areasWithStart, modelEnviroment, true);
		// If both batches produce a file with the same name, the with-start PDF wins because it is
		// added last.
		Map<String,byte[]> full = new HashMap<String, byte[]>();
		if(withoutPdfs != null){
			full.putAll(withoutPdfs);
		}
		if(withPdfs != null){
			full.putAll(withPdfs);
		}
		// One file is opened directly under the name "peppergis-area-tour"; several files go to a
		// directory chosen by the user; zero files show nothing.
		if(full.size() == 1){
			try {
				PdfUtil.showPdf("peppergis-area-tour", new ByteArrayInputStream(full.values().iterator().next()), ModelEnviroment.getProperties());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}else if(full.size() > 1){
			savePdfs(full);
		}
		// Reported after the PDFs, so areas that were found are still processed when some keys are
		// unknown.
		if(!notFoundAreaKeys.isEmpty()){
			JOptionPane.showMessageDialog(pepperGisDesktopApplication, "Nicht gefundene Gebietsschlüssel: " + StringUtil.implode(notFoundAreaKeys, ", "), "Warnung", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Asks for a target directory and writes each PDF under its map key as file name. The chooser
	 * reopens as long as files already exist and the user does not confirm overwriting them.
	 */
	private void savePdfs(Map<String, byte[]> pdfs) {
		JFileChooser fileChooser = new JFileChooser();
		FileFilter filter = new FileFilter() {
			
			@Override
			public String getDescription() {
				return "Verzeichins";
			}
			
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		};
		fileChooser.addChoosableFileFilter(filter);
		fileChooser.setFileFilter(filter);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		boolean redo;
		File dir;
		do{
			redo = false;
			dir = null;
			// Cancel or an error leaves redo false and dir null, so the method returns without
			// writing anything.
			int result = fileChooser.showSaveDialog(pepperGisDesktopApplication);
			switch (result) {
			case JFileChooser.APPROVE_OPTION:
				dir = fileChooser.getSelectedFile();
				// checkForOverwrite returns true when the user must pick again, so the selection
				// is discarded and the dialog reopens.
				if(checkForOverwrite(dir, pdfs.keySet())){
					redo = true;
					dir = null;
				}
				break;
			}
		}while(redo);
		if(dir == null){
			return;
		}
		for(Map.Entry<String, byte[]> entry : pdfs.entrySet()){
			String key = entry.getKey();
			// The review summary entry is never written as a file.
			if(!key.equals("reviewAreaTour")){
				File file = new File(dir, key);
				try {
					// A key such as "../x.pdf" or an absolute path that resolves outside the
					// chosen directory is rejected. The error dialog is shown and the remaining
					// files are still written.
					if(!isInsideDirectory(dir, file)){
						throw new IOException("Datei liegt außerhalb von " + dir.getAbsolutePath());
					}
					// Commons IO creates missing parent directories and overwrites an existing
					// file.
					FileUtils.writeByteArrayToFile(file, entry.getValue());
				} catch (IOException e) {
					JOptionPane.showMessageDialog(pepperGisDesktopApplication,
							"Konnte Datei " + file.getAbsolutePath() + " nicht schreiben (" + e.getMessage() + ")",
							"Fehler",
							JOptionPane.ERROR_MESSAGE
							);
				}
			}
		}
	}

	/**
	 * Canonical paths resolve "..", "." and symbolic links before the prefix test. The appended
	 * separator stops a sibling such as "/tmp/outx" from matching the directory "/tmp/out".
	 * Example: dir "/tmp/out" and file "/tmp/out/../a.pdf" give "/tmp/a.pdf", which does not start
	 * with "/tmp/out/".
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns true only when at least one target file already exists and the user answers anything
	 * but Yes (No, or closing the dialog). Returns false when nothing exists or overwriting is
	 * confirmed.
	 */
	private boolean checkForOverwrite(File dir, Collection<String> keySet) {
		boolean existing = false;
		for(String name : keySet){
			if(!name.equals("reviewAreaTour")){
				if((new File(dir, name)).exists()){
					existing = true;
					break;
				}
			}
		}
		if(existing){
			int answer = JOptionPane.showConfirmDialog(pepperGisDesktopApplication,
					"Dateien sind bereits (teilweise) vorhanden. Überschreiben?",
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_OPTION);
			return !(answer == JOptionPane.YES_OPTION);
		}else{
			return false;
		}
	}

	/**
	 * Requests the area tour review and waits for its result.
	 * 
	 * @return the result files without the entry "reviewAreaTour", null on error
	 */
	private Map<String, byte[]> createPdf(Collection<AreaObjectModel> areasWithoutStart, ModelEnviroment modelEnviroment, boolean withStart) {
		// An empty batch returns without starting a server job.
		if(areasWithoutStart.isEmpty()){
			return Collections.emptyMap();
		}else{
			// Each area is paired with a null model list.
			List<Tupel<AreaObjectModel, List<Model>>> areas = new ArrayList<Tupel<AreaObjectModel, List<Model>>>();
			for(AreaObjectModel areaObjectModel : areasWithoutStart){
				areas.add(new Tupel<AreaObjectModel, List<Model>>(areaObjectModel, null));
			}
			List<AreaTourParameter> parameters = new ArrayList<>(1);
			// A single parcel-tour parameter set for all areas of the batch. With a start the
			// route must begin at the area's POI (STARTWITHPOI); without one the order is free
			// (NONFIX).
			ParcelParameter parameter = new ParcelParameter(
					new AreaTourType(AreaObjectType.PARCEL, AreaCalculationType.DEFAULT),
					withStart,
					false,
					false,
					RouteBackType.NONE,
					new Date()
					);
			parameter.setRoutingType(withStart? OptimizationType.STARTWITHPOI:OptimizationType.NONFIX);
			parameters.add(parameter);
			// Starts an asynchronous server job and gets back a token that identifies it in the
			// polling below.
			String token = modelEnviroment.getAllCaller().getAsynchronousCaller().reviewAreaTours(areas, parameters,
					TourExportFormat.CSV, PdfStoringType.IN_CONTENT, false, false, false);
			AsynchronousDto<TourExportDto> reviewAreaToursResult;
			// Polls back to back with no pause until the status leaves RUNNING; this connection's
			// thread stays blocked meanwhile.
			do{
				reviewAreaToursResult = modelEnviroment.getAllCaller().getAsynchronousCaller().getReviewAreaToursResult(token);
			}while(reviewAreaToursResult.getStatus() == AsynchronousDto.Status.RUNNING);
			switch (reviewAreaToursResult.getStatus()) {
			case ERROR:
				JOptionPane.showMessageDialog(pepperGisDesktopApplication, 
						ModelEnviroment.getMessageResolver().resolveMessage(reviewAreaToursResult.getMainMessageKey(),
								reviewAreaToursResult.getMainMessageArgs()), "Fehler", JOptionPane.ERROR_MESSAGE);
				return null;
			case SUCCESS:
				Map<String, byte[]> content = reviewAreaToursResult.getResult().getContent();
				// Works on a copy, so removing the summary entry does not alter the DTO's own map.
				Map<String,byte[]> withoutTour = new HashMap<String, byte[]>(content);
				withoutTour.remove("reviewAreaTour");
				return withoutTour;
			// Any status other than ERROR or SUCCESS returns null without a message;
			// createPdf(Socket) treats this like an error batch.
			default:
				return null;
			}
		}
	}

	/**
	 * Creates or updates the POI named "AREA_" plus the area's shortcut at x/y and links it to the
	 * area object. All of this happens in one UndoManager transaction, which is stored at the end.
	 */
	private void insertOrUpdatePoi(AreaObjectModel areaObject, Double x, Double y,
			ModelEnviroment modelEnviroment) {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// Waits in 100 ms steps until no other transaction is open on this environment; interrupts
		// do not stop the wait.
		while(undoManager.isTransactionOpen()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// nothing to do
			}
		}
		undoManager.startTransaction();
		String shortcut = areaObject.getShortcut();
		// Example: shortcut "12" gives "AREA_12", so a repeated request for the same area finds
		// and reuses the same POI.
		String poiNumber = "AREA_" + shortcut;
		PoiModel poi = modelEnviroment.getAllCaller().getBaseCaller().fetchPoiByNumber(poiNumber);
		if(poi == null){
			poi = new PoiModelImpl();
			poi.setInformation("");
			poi.setName(poiNumber);
			poi.setPoiNumber(poiNumber);
			poi.setPoiType(PoiType.AREAOBJECT_LOCATION);
		}
		ParcelModel parcel = poi.getParcel();
		// Holds the geometry of a freshly imported parcel. For a POI that already has a parcel it
		// stays null, and the comparison below decides by how GeoUtil treats a null point.
		ImmutablePoint coord = null;
		// x and y are taken as WGS84 coordinates.
		ImmutablePoint newPoint = ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(x, y));
		if(parcel == null){
			// Builds a virtual location whose address fields are filled with the shortcut: country
			// Germany, house number "1", and the new point as geometry.
			LogisticLocationDto<String> location = new LogisticLocationDto<String>("");
			location.setCity(shortcut);
			location.setCountry(Country.GERMANY.name());
			location.setDistrict(shortcut);
			location.setHousenumber("1");
			location.setExtension("");
			location.setPostcode(shortcut);
			location.setStreet(shortcut);
			location.setGeom(ImmutablePointDto.create(newPoint));
			ImportCaller importCaller = modelEnviroment.getAllCaller().getImportCaller();
			// findOrImportParcel may return an already known parcel for this location, which is
			// why its stored geometry is compared with the new point below.
			parcel = importCaller.findOrImportParcel(location, ParcelType.VIRTUAL);
			coord = parcel.getGeom();
		}
		// The geometry is written only when the points differ by more than GeoUtil's tolerance of
		// 1.
		if(!GeoUtil.areSamePoints(coord, newPoint, 1d)){
			parcel.setGeom(newPoint);
		}
		//suche zum Poi eine Relation auf das übergebene AreaObject
		// The relation joins the area object to the POI's parcel.
		AreaPoiRelationModel found = null;
		// Reuses an existing relation to this parcel, so repeated requests do not add duplicate
		// relations.
		for(AreaPoiRelationModel relation : areaObject.iterableAreaPoiRels()){
			if(parcel.equals(relation.getParcel())){
				found = relation;
				break;
			}
		}
		if(found == null){
			found = new AreaPoiRelationModelImpl();
			found.setParcel(parcel);
			found.setAreaObject(areaObject);
		}
		areaObject.setPoi(found);
		// finishTransaction closes the transaction opened above; storeTransactions then persists
		// it, and a validation failure is rethrown unchecked.
		undoManager.finishTransaction("");
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Format: one length byte, then that many bytes of decimal text. Example: 9 followed by
	 * "13.404954" gives 13.404954. A length of 0 yields null.
	 */
	private Double readDouble(InputStream inputStream) throws IOException {
		int length = inputStream.read();
		if(length == 0){
			return null;
		}else{
			byte[] bytes = new byte[length];
			inputStream.read(bytes);
			return Double.valueOf(new String(bytes));
		}
		
	}

	/**
	 * Payload: a day letter, then seven length-prefixed strings in fixed order: country, postcode,
	 * city, district, street, house number, extension. It opens or reuses the localisation window
	 * and searches the address there. Registered callbacks answer over this socket when the user
	 * selects an area.
	 */
	private void showSelect(Socket socket, char op) throws IOException {
		InputStream inputStream = socket.getInputStream();
		char c = Character.toUpperCase((char)inputStream.read());
		String country = readString(inputStream);
		String postcode = readString(inputStream);
		String city = readString(inputStream);
		String district = readString(inputStream);
		String street = readString(inputStream);
		String housenumber = readString(inputStream);
		String extension = readString(inputStream);
		// Stays 0 for 'S'. For 'R' it comes from property "frey.location.radius"; a missing or
		// non-numeric value also leaves 0.
		int radius = 0;
		if(op == 'R'){
			String radiusString = ModelEnviroment.getProperties().getProperty("frey.location.radius");
			try{
				radius = Integer.parseInt(radiusString);
			}catch(Exception e){
				//nothing to do
			}
		}
		LogisticLocationDto<Long> logisticLocationDto = new LogisticLocationDto<Long>(null, null, null,
				CountryUtil.searchCountryFuzzy(country),
				postcode, city, district, street, housenumber, extension);
		// 'S' maps to the same delivery-layer properties as 'D'.
		Long layerId = getLayerId('S', c);
		// Reuses the first window already open for this layer; otherwise a new one is created
		// after a module login.
		FreyLocalisationInternalFrame baseLayerEditorPanelFrame = (FreyLocalisationInternalFrame) getBaseLayerEditorPanel("frey_localisation", layerId);
		boolean licOk = true;
		if(baseLayerEditorPanelFrame == null){
			ModelEnviroment modelEnviroment = new ModelEnviroment(pepperGisDesktopApplication);
			try {
				// Needed before the window opens; a license or session problem shows a warning and
				// sets licOk false, which skips the search.
				modelEnviroment.getAllCaller().getUserCaller().loginModule(PeppergisModule.MARKET_1);
				baseLayerEditorPanelFrame = new FreyLocalisationInternalFrame(pepperGisDesktopApplication, layerId);
				pepperGisDesktopApplication.addWindow(createBaseLayerId("frey_localisation", layerId), baseLayerEditorPanelFrame);
				try {
					baseLayerEditorPanelFrame.setMaximum(true);
				} catch (PropertyVetoException e) {
					//nothing to do
				}
			} catch (InsufficiantLicenseException e) {
				JOptionPane.showMessageDialog(pepperGisDesktopApplication, 
						ModelEnviroment.getMessageResolver().resolveMessage("messages.license.insufficentLicense.area",
								e.getMaxLicenseCount()),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
				licOk = false;
			} catch (NoSessionException e) {
				JOptionPane.showMessageDialog(pepperGisDesktopApplication,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.license.noSession"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
				licOk = false;
			}
			// This environment only serves the login and is closed right after.
			modelEnviroment.close();
		}else{
			try {
				// An existing window is de-iconified, selected, brought to front and maximized
				// before the new search.
				baseLayerEditorPanelFrame.setIcon(false);
			} catch (PropertyVetoException e) {
				//nothing to do
			}
			pepperGisDesktopApplication.getDesktop().setSelectedFrame(baseLayerEditorPanelFrame);
			baseLayerEditorPanelFrame.toFront();
			baseLayerEditorPanelFrame.setVisible(true);
			try {
				baseLayerEditorPanelFrame.setMaximum(true);
			} catch (PropertyVetoException e) {
				//nothing to do
			}
		}
		if(licOk){
			FreySelectBaseLayerEditorPanel freySelectBaseLayerEditorPanel = baseLayerEditorPanelFrame.getFreySelectBaseLayerEditorPanel();
			freySelectBaseLayerEditorPanel.setFreyHandler(pepperGisDesktopApplication.getFreyHandler());
			// Answer format: x and y as six-decimal strings, each prefixed with a 1-byte length.
			// Then the key count as 4 bytes little-endian (3 keys give 3,0,0,0), and each UTF-8
			// key prefixed with a 2-byte little-endian length.
			CallBack<Object, CoordinateAndAreasDto > callBack = new CallBack<Object, CoordinateAndAreasDto>() {
				
				@Override
				public Object execute(CoordinateAndAreasDto... coordinateAndAreasDtos) {
					try {
						OutputStream outputStream = socket.getOutputStream();
						CoordinateAndAreasDto coordinateAndAreasDto = coordinateAndAreasDtos[0];
						Double x = coordinateAndAreasDto.getX();
						String xString = createDoubleString(x);
						outputStream.write(xString.length());
						outputStream.write(xString.getBytes("UTF-8"));
						Double y = coordinateAndAreasDto.getY();
						String yString = createDoubleString(y);
						outputStream.write(yString.length());
						outputStream.write(yString.getBytes("UTF-8"));
						String[] strings = coordinateAndAreasDto.getAreaKeys();
						int length = strings.length;
						outputStream.write(length%256);
						length /= 256;
						outputStream.write(length%256);
						length /= 256;
						outputStream.write(length%256);
						length /= 256;
						outputStream.write(length%256);
						for(String string : strings){
							byte[] bytes = string.getBytes("UTF-8");
							length = bytes.length;
							outputStream.write(length%256);
							outputStream.write((length/256)%256);
							outputStream.write(bytes);
							outputStream.flush();
						}
					} catch (IOException e) {
						// Write failures are only printed; the handler that triggered the callback
						// is not told.
						e.printStackTrace();
					}
					return null;
				}
			};
			// The same callback is set for both days, so a selection on either day answers this
			// socket.
			freySelectBaseLayerEditorPanel.getBaseLayerEditorPanel().getFreyHandler().setSaturdaySelectCallBack(callBack);
			freySelectBaseLayerEditorPanel.getBaseLayerEditorPanel().getFreyHandler().setWednesdaySelectCallBack(callBack);
			freySelectBaseLayerEditorPanel.findAreaByAddress(logisticLocationDto, true, radius);
			try {
				baseLayerEditorPanelFrame.setMaximum(true);
			} catch (PropertyVetoException e) {
				//nothing to do
			}
		}
	}

	/**
	 * Payload: a 4-byte little-endian count, then that many keys with 2-byte lengths; there is no
	 * day letter. It marks those areas on the proposal layer and builds an area named
	 * "Auftragsgebiet" from them. It also registers a callback that later sends the result back.
	 */
	private void showProposal(Socket socket) throws IOException {
		InputStream inputStream = socket.getInputStream();
		int areaCount = inputStream.read();
		areaCount += inputStream.read()*(2 << 7);
		areaCount += inputStream.read()*(2 << 15);
		areaCount += inputStream.read()*(2 << 23);
		List<String> areaKeys = new ArrayList<String>(areaCount);
		for(int i = 0 ; i < areaCount; i++){
			int keyCount = inputStream.read();
			keyCount += inputStream.read()*(2 << 7);
			byte[] b = new byte[keyCount];
			inputStream.read(b);
			String key = new String(b, "UTF-8");
			areaKeys.add(key);
			System.out.println(key);
		}
		// The proposal layer comes from property "frey.proposallayer.id".
		Long layerId = getLayerId('P', null);
		BaseLayerEditorInternalFrame baseLayerEditorPanelFrame = (BaseLayerEditorInternalFrame) getBaseLayerEditorPanel("baselayer", layerId);
		boolean licOk = true;
		Long[] sourceIds = null;
		// The source layers are both delivery layers and, when property "postcodeAreaLayer" holds
		// a number, the postcode layer; otherwise the postcode layer is left out.
		String prop = ModelEnviroment.getProperties().getProperty("postcodeAreaLayer");
		Long postcodeId= null;
		try{
			postcodeId = Long.valueOf(prop);
		}catch(Exception e){
			//nothing to do
		}
		if(postcodeId == null){
			sourceIds = new Long[]{getLayerId('D', 'W'), getLayerId('D', 'S')};
		}else{
			sourceIds = new Long[]{getLayerId('D', 'W'), getLayerId('D', 'S'), postcodeId};
		}
		// Unlike the delivery and select paths, a newly created window is not maximized here.
		if(baseLayerEditorPanelFrame == null){
			ModelEnviroment modelEnviroment = new ModelEnviroment(pepperGisDesktopApplication);
			try {
				modelEnviroment.getAllCaller().getUserCaller().loginModule(PeppergisModule.MARKET_1);
				baseLayerEditorPanelFrame = new BaseLayerEditorInternalFrame(pepperGisDesktopApplication, layerId, null, false, false, null, sourceIds);
				pepperGisDesktopApplication.addWindow(createBaseLayerId("baselayer", layerId), baseLayerEditorPanelFrame);
			} catch (InsufficiantLicenseException e) {
				JOptionPane.showMessageDialog(pepperGisDesktopApplication, 
						ModelEnviroment.getMessageResolver().resolveMessage("messages.license.insufficentLicense.area",
								e.getMaxLicenseCount()),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
				licOk = false;
			} catch (NoSessionException e) {
				JOptionPane.showMessageDialog(pepperGisDesktopApplication,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.license.noSession"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
				licOk = false;
			}
			modelEnviroment.close();
		}
		if(licOk){
			BaseLayerEditorPanel baseLayerEditorPanel = baseLayerEditorPanelFrame.getEditorPanel();
			baseLayerEditorPanel.setFreyHandler(pepperGisDesktopApplication.getFreyHandler());
			ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();
			// Area keys are looked up across all source layers and marked in the editor.
			Collection<AreaObjectModel> areaObjectModels = modelEnviroment.getAllCaller().getAreaCaller().getAreaObjectByKeysAndLayerIds(areaKeys, Arrays.asList(sourceIds));
			baseLayerEditorPanel.setMarkedObjects(areaObjectModels);
			// Builds the proposal area from the marked objects; the mark-set action below then
			// adds the marked set again.
			createProposalAreaObject(baseLayerEditorPanel, "Auftragsgebiet");
			baseLayerEditorPanel.getAddMarkSetAction().actionPerformed(null);
			Set<AreaObjectModel> emptySet = Collections.emptySet();
			baseLayerEditorPanel.select(emptySet);
			UndoManager undoManager = modelEnviroment.getUndoManager();
			// Repeats the createProposalAreaObject sequence inline: discard pending edits, clear
			// the rendered geometries, wait for a free transaction, create the area and replace
			// its geometry with the mark set.
			undoManager.rollbackTransaction();
			baseLayerEditorPanel.getCurrentAreaRenderer().getBucketsModel().clear();
			while(undoManager.isTransactionOpen()){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					//nichts zu tun
				}
			}
			undoManager.startTransaction();
			AreaObjectModel areaObject = new AreaObjectModelImpl();
			areaObject.setAreaLayer(baseLayerEditorPanel.getCurrentAreaLayer());
			String key = "Auftragsgebiet";
			areaObject.setDisplayname(key);
			areaObject.setShortcut(key);
			baseLayerEditorPanel.select(Collections.singleton(areaObject));
			baseLayerEditorPanel.replaceWithMarkSet(true);
			undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.created", key, key));
			((DefaultGeoObjectBucketsModel)baseLayerEditorPanel.getCurrentAreaRenderer().getBucketsModel()).addGeom(areaObject);
			// Runs on a helper thread, so this handler returns without waiting for the one-second
			// delay before centering.
			new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						//warte, bis das Fenster vollständig aufgebaut ist
						baseLayerEditorPanel.getCenterSelectedAreaObjectsAction().actionPerformed(null);
					} catch (InterruptedException e) {
						//nichts zu tun
					}
				}
			}.start();
			// Registered on the application's shared handler, so a later proposal request replaces
			// this one and answers go to the newest socket. The format matches the select
			// callback, but it is flushed once after all keys.
			pepperGisDesktopApplication.getFreyHandler().setProposalCallBack(
					new CallBack<Object, CoordinateAndAreasDto>() {
						
						@Override
						public Object execute(CoordinateAndAreasDto... coordinateAndAreasDtos) {
							try {
								OutputStream outputStream = socket.getOutputStream();
								CoordinateAndAreasDto coordinateAndAreasDto = coordinateAndAreasDtos[0];
								Double x = coordinateAndAreasDto.getX();
								String xString = createDoubleString(x);
								outputStream.write(xString.length());
								outputStream.write(xString.getBytes("UTF-8"));
								Double y = coordinateAndAreasDto.getY();
								String yString = createDoubleString(y);
								outputStream.write(yString.length());
								outputStream.write(yString.getBytes("UTF-8"));
								String[] strings = coordinateAndAreasDto.getAreaKeys();
								int length = strings.length;
								System.out.println(length + " keys to send");
								outputStream.write(length%256);
								length /= 256;
								outputStream.write(length%256);
								length /= 256;
								outputStream.write(length%256);
								length /= 256;
								outputStream.write(length%256);
								for(String string : strings){
									System.out.println(string);
									byte[] bytes = string.getBytes("UTF-8");
									length = bytes.length;
									outputStream.write(length%256);
									outputStream.write((length/256)%256);
									outputStream.write(bytes);
								}
								outputStream.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return null;
						}
					});
			toFront(baseLayerEditorPanelFrame);
		}
	}

	/**
	 * Scales by one million, rounds, and puts a decimal point before the last six digits. Example:
	 * 13.4049541 gives 13404954, which becomes "13.404954". Null, and values that round to 0, give
	 * "0".
	 */
	private String createDoubleString(Double d) {
		if(d == null){
			d = 0.0;
		}else{
			d = d * 1E06;
		}
		Long rounded = Math.round(d);
		// sent as string with six decimal places
		if(rounded == 0){
			return "0";
		}else{
			String xString = rounded.toString();
			xString = xString.substring(0, xString.length() - 6) + "." + xString.substring(xString.length() - 6, xString.length());
			return xString;
		}
	}

	/**
	 * Discards open edits and rendered geometries, then waits for a free transaction. It creates a
	 * new area object in the current layer with key as both display name and shortcut, fills its
	 * geometry from the mark set, and finishes the transaction with a localized message.
	 */
	private void createProposalAreaObject(
			BaseLayerEditorPanel baseLayerEditorPanel, String key) {
		Set<AreaObjectModel> emptySet = Collections.emptySet();
		baseLayerEditorPanel.select(emptySet);
		ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.rollbackTransaction();
		System.out.println("rollback");
		baseLayerEditorPanel.getCurrentAreaRenderer().getBucketsModel().clear();
		while(undoManager.isTransactionOpen()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				//nichts zu tun
			}
		}
		undoManager.startTransaction();
		AreaObjectModel areaObject = new AreaObjectModelImpl();
		areaObject.setAreaLayer(baseLayerEditorPanel.getCurrentAreaLayer());
		areaObject.setDisplayname(key);
		areaObject.setShortcut(key);
		baseLayerEditorPanel.select(Collections.singleton(areaObject));
		// Works on the object selected just before, which is why the selection must be set first.
		baseLayerEditorPanel.replaceWithMarkSet(true);
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.created", key, key));
		((DefaultGeoObjectBucketsModel)baseLayerEditorPanel.getCurrentAreaRenderer().getBucketsModel()).addGeom(areaObject);
	}

	/**
	 * Payload: a day letter, a 4-byte little-endian count, then that many keys with 2-byte
	 * lengths. The keys are shown on that day's delivery layer.
	 */
	private void showDelivery(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		char c = Character.toUpperCase((char)in.read());
		int areaCount = in.read();
		// Same little-endian decoding as in createPdf: bytes 2,0,0,0 give 2 areas.
		areaCount += in.read()*(2 << 7);
		areaCount += in.read()*(2 << 15);
		areaCount += in.read()*(2 << 23);
		List<String> areaKeys = new ArrayList<String>(areaCount);
		for(int i = 0 ; i < areaCount; i++){
			int keyCount = in.read();
			keyCount += in.read()*(2 << 7);
			byte[] b = new byte[keyCount];
			in.read(b);
			areaKeys.add(new String(b, "UTF-8"));
		}
		Long layerId = getLayerId('D', c);
		showDelivery(layerId, areaKeys, null);
	}

	/**
	 * @param modelEnviroment nullable
	 */
	private void showDelivery(Long layerId, List<String> areaKeys, ModelEnviroment modelEnviroment) throws IOException {
		// Reuses an open window for the layer, or logs in and creates a maximized one. With a null
		// environment it creates and closes its own; a caller's environment stays open.
		BaseLayerEditorInternalFrame baseLayerEditorPanelFrame = (BaseLayerEditorInternalFrame) getBaseLayerEditorPanel("baselayer", layerId);
		boolean licOk = true;
		if(baseLayerEditorPanelFrame == null){
			boolean ownEnviroment = modelEnviroment == null;
			if(ownEnviroment){
				modelEnviroment = new ModelEnviroment(pepperGisDesktopApplication);
			}
			try {
				modelEnviroment.getAllCaller().getUserCaller().loginModule(PeppergisModule.MARKET_1);
				baseLayerEditorPanelFrame = new BaseLayerEditorInternalFrame(pepperGisDesktopApplication, layerId, null, false, false, null);
				pepperGisDesktopApplication.addWindow(createBaseLayerId("baselayer", layerId), baseLayerEditorPanelFrame);
				try {
					baseLayerEditorPanelFrame.setMaximum(true);
				} catch (PropertyVetoException e) {
					//nothing to do
				}
			} catch (InsufficiantLicenseException e) {
				JOptionPane.showMessageDialog(pepperGisDesktopApplication,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.license.insufficentLicense.area",
								e.getMaxLicenseCount()),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
				licOk = false;
			} catch (NoSessionException e) {
				// Here a missing session is rethrown unchecked instead of shown as a warning as in
				// the other handlers.
				throw new RuntimeException(e);
			}
			if(ownEnviroment){
				modelEnviroment.close();
			}
		}
		if(licOk){
			BaseLayerEditorPanel baseLayerEditorPanel = baseLayerEditorPanelFrame.getEditorPanel();
			baseLayerEditorPanel.setFreyHandler(pepperGisDesktopApplication.getFreyHandler());
			// With no keys the window is only brought to front.
			if(!areaKeys.isEmpty()){
				selectAndCenterArea(areaKeys, baseLayerEditorPanel);
			}
			toFront(baseLayerEditorPanelFrame);
		}
	}
	

	private void toFront(
			AbstractPepperGisInternalFrame baseLayerEditorPanelFrame) {
		pepperGisDesktopApplication.putToFront(baseLayerEditorPanelFrame);
	}

	/**
	 * Returns the first open window whose id starts with prefix, layer id and "_" in lexicographic
	 * order, or null. The trailing "_" keeps layer 1 ("baselayer_1_") from matching layer 12
	 * ("baselayer_12_0").
	 */
	private AbstractPepperGisInternalFrame getBaseLayerEditorPanel(String prefix, Long layerId)
			throws IOException {
		Map<String,AbstractPepperGisInternalFrame> map = pepperGisDesktopApplication.getAllWindows();
		SortedSet<String> keys = new TreeSet<String>(map.keySet());
		String windowPrefix = prefix + "_" + layerId + "_";
		for(String key : keys){
			if(key.startsWith(windowPrefix)){
				return map.get(key);
			}
		}
		return null;
	}

	/**
	 * Returns the first unused id with counters from 0: "baselayer_5_0", then "baselayer_5_1" when
	 * that is taken, and so on.
	 */
	private String createBaseLayerId(String prefix, Long layerId) {
		int counter = 0;
        String id = prefix + "_" + layerId + "_" + counter;
        while(pepperGisDesktopApplication.getWindow(id) != null){
                counter++;
                id = prefix + "_" + layerId + "_" + counter;
        }
		return id; 
	}

	/**
	 * Fetches the area objects of the editor's base layer for the given keys, selects them,
	 * centers the view on them, and returns the shortcuts that were found.
	 */
	private Collection<String> selectAndCenterArea(Collection<String> areaKeys, BaseLayerEditorPanel baseLayerEditorPanel) {
		Collection<AreaObjectModel> areaObjectModels = baseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaObjects(
				baseLayerEditorPanel.getEditBaseLayer(), areaKeys);
		Set<String> keysFound = new HashSet<String>();
		for(AreaObjectModel areaObjectModel : areaObjectModels){
			keysFound.add(areaObjectModel.getShortcut());
		}
		baseLayerEditorPanel.select(areaObjectModels);
		baseLayerEditorPanel.getCenterSelectedAreaObjectsAction().actionPerformed(null);
		return keysFound;
	}

	/**
	 * Builds the property name from the request type and day. 'D' or 'S' with 'W' gives
	 * "frey.delivery.wednesday.id", with 'S' it gives "frey.delivery.saturday.id"; 'P' gives
	 * "frey.proposallayer.id". The value is parsed as a Long, so a missing or non-numeric value
	 * throws NumberFormatException.
	 */
	private Long getLayerId(char type, Character day) {
		String property = "frey.";
		String lValue;
		switch (type) {
		case 'D':
		case 'S':
			property = property + "delivery.";
			// The Character is unboxed here, so callers must pass a non-null day for 'D' and 'S';
			// only 'P' is called with null.
			switch (day) {
			case 'W':
				property = property + "wednesday.id";
				break;
			case 'S':
				property = property + "saturday.id";
				break;
			default:
				break;
			}
			lValue = ModelEnviroment.getProperties().getProperty(property);
			return Long.valueOf(lValue);
			
		case 'P':
			property = property + "proposallayer.id";
			break;
		default:
			break;
		}
		lValue = ModelEnviroment.getProperties().getProperty(property);
		return Long.valueOf(lValue);
	}

	/**
	 * Ends the accept loop. Connections that are already open keep running on their own threads.
	 */
	public void shutDown() throws IOException {
		serverSocket.close();
	}

	/**
	 * Format: a 2-byte little-endian length, then that many bytes of UTF-8. Example: 5,0 followed
	 * by "10115" gives "10115".
	 */
	private String readString(InputStream inputStream) throws IOException {
		int countLow = inputStream.read();
		int countHigh = inputStream.read();
		countLow = 0 | countLow;
		// The high byte is weighted by 256: bytes 0x2C,0x01 give a length of 44 + 256 = 300.
		countHigh = 256 * (0 | countHigh);
		byte[] b = new byte[countLow + countHigh];
		inputStream.read(b);
		return new String(b,"UTF-8");
	}
}
