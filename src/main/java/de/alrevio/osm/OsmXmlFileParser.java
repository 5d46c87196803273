/*
 * Streams OSM XML through a SAX reader into a JAXB unmarshaller, whose listener handles each
 * element as it completes. The three public import methods differ only in the ImportOsmListener
 * subclass passed to execute. Before parsing, a classpath SQL script removes constraints and
 * indexes. After parsing, scripts update ids, add indexes and add constraints, with duplicate
 * removal first when a directory was read. Exactly one of path and directory selects the mode, the
 * other must be the string "null", and both must be set before any import call.
 */
package de.alrevio.osm;

import de.alrevio.osm.geodata.datamodel.Osm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Integrates the osm file with the corresponding geodata
 *
 */
public class OsmXmlFileParser {
	
	/**
	 * The field not in use is expected to hold the string "null". A null logfile lets the listener
	 * pick a temp file, while this class's own log lines are then skipped.
	 */
	private String path, directory, logfile;

	private DBConnector databasis;
	
	/**
	 * If bzip2 format
	 * var bzip2 = false 
	 */
	private boolean bzip2 = false;
	
	public OsmXmlFileParser(DBConnector databasis)  {
		super();
		this.databasis = databasis;
	}

	/**
	 * Operation of importing
	 * @throws JAXBException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 */
	public void importOsm() throws JAXBException, ParserConfigurationException, 
			SAXException, ClassNotFoundException, SQLException, UnsupportedEncodingException {
		
		 System.out.println("\nOsmXmlFileParser for import started ... ");

		 ImportOsmListener listener = new ImportOsmListener(databasis, logfile);
		 
		 execute(listener);
	}
	
	/**
	 * Highway import
	 * @throws JAXBException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 */
	public void importHighway() throws JAXBException, ParserConfigurationException, 
			SAXException, ClassNotFoundException, SQLException, UnsupportedEncodingException {
		
		 System.out.println("\nHighway import started ... ");

		 ImportHighwayListener listener = new ImportHighwayListener(databasis, logfile);
		 
		 execute(listener);
	}
	
	/**
	 * extract place name
	 * @throws JAXBException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 * @throws UnsupportedEncodingException
	 */
	public void extractPlaceName() throws JAXBException, ParserConfigurationException, 
	SAXException, ClassNotFoundException, SQLException, UnsupportedEncodingException {

		System.out.println("\nPlace name extract started ... ");
		
		ExtractPlaceNameListener listener = new ExtractPlaceNameListener(databasis, logfile);
		

		execute(listener);
	}
	
	private void execute(ImportOsmListener databaselistener) throws JAXBException, FactoryConfigurationError,
			SAXException, ParserConfigurationException, SQLException, UnsupportedEncodingException {
		JAXBContext context = JAXBContext.newInstance(Osm.class);

		Unmarshaller unmarshaller = context.createUnmarshaller();
		unmarshaller.setListener(databaselistener);

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// JAXB's UnmarshallerHandler expects namespace-aware SAX events.
		factory.setNamespaceAware(true);
		// external entities are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		XMLReader reader = factory.newSAXParser().getXMLReader();

		// SAX events go straight to the unmarshaller handler, which calls the listener after each
		// element.
		reader.setContentHandler(unmarshaller.getUnmarshallerHandler());
		// Preparation runs only when exactly one of directory and path is "null", the same
		// condition under which executeParser picks a mode.
		if (directory.equals("null") != path.equals("null")) {
			readyForStart(databaselistener);
		}
		
		executeParser(reader, databaselistener);
	}

	private void executeParser(XMLReader reader, ImportOsmListener databaselistener) 
			throws SAXException, SQLException, UnsupportedEncodingException {
		// Path only means one file and then finishForOne. Directory only means every file and then
		// finishForMerge. Otherwise nothing is parsed or finished.
		if (directory.equals("null") && !path.equals("null")) {
			executeParserForOne(reader, databaselistener);
			finishForOne(databaselistener);
		} else if(!directory.equals("null") && path.equals("null")) {
			executeParserForMore(reader, databaselistener);
			finishForMerge(databaselistener);
		} else {
			System.err.println("path or directory is incorrect.");
		}
	}

	
	private void executeParserForOne(XMLReader reader, ImportOsmListener databaselistener) throws SAXException, SQLException {
		try {
			System.out.println("\nImported file: " + path);

	    	InputSource inputSource;
	    	if (bzip2) {
	    		System.out.println("BZ2");
	    		inputSource = new InputSource(new BZip2CompressorInputStream(new FileInputStream(path)));
	    	} 
	    	else {
	    		// InputSource receives the path as a system id and the parser opens it.
	    		inputSource = new InputSource(path);
	    	}
	    	reader.parse(inputSource);
		} catch (IOException e) {
			System.err.println(path + " is not a valid file.");
		} 
	}
	
	private void executeParserForMore(XMLReader reader, ImportOsmListener databaselistener)
			throws SAXException, SQLException {

		File dir = new File(directory);
		if (dir.isDirectory()) {
			// All files share one reader and listener, so counters and timings add up across the
			// directory. path is overwritten per file and keeps the last one.
			for (File file : dir.listFiles()) {
				path = file.getAbsolutePath();
				executeParserForOne(reader, databaselistener);
				
			}
		} else {
			System.err.println(directory + " is not a valid directory.");
		}

	}	

	private void finishForOne(ImportOsmListener listener) throws SQLException, UnsupportedEncodingException {
		System.out.print("Waiting for update ids ......");
		// Scripts run in a fixed order: ids, indexes, constraints. Each is loaded from the
		// classpath and logged when done.
		databasis.executeSqlQuerys(OsmUtil.readInputStream(OsmXmlFileParser.class.getResourceAsStream("/postgresql/osm_alrevio_updateIds.sql")));
		System.out.println(" done");
		
		OsmUtil.writeFile(logfile, "Waiting for update sequences ...... done", true);
		
        System.out.print("Waiting for add indexes ......");
        databasis.executeSqlQuerys(OsmUtil.readInputStream(OsmXmlFileParser.class.getResourceAsStream("/postgresql/osm_alrevio_addIndexes.sql")));
        System.out.println(" done");
        
		OsmUtil.writeFile(logfile, "Waiting for add indexes ...... done", true);
        
        System.out.print("Waiting for add constraints ......");
        databasis.executeSqlQuerys(OsmUtil.readInputStream(OsmXmlFileParser.class.getResourceAsStream("/postgresql/osm_alrevio_addConstraints.sql")));
        System.out.println(" done");
        
		OsmUtil.writeFile(logfile, "Waiting for add constraints ...... done", true);
		
        // Totals and duration are logged only after all scripts have run.
        listener.writeLogForEnd();
	}
	
	/**
	 * removes duplicated rows, then runs <code>finishForOne</code>
	 * @param listener
	 * @throws SQLException
	 * @throws UnsupportedEncodingException 
	 */
	private void finishForMerge(ImportOsmListener listener) throws SQLException, UnsupportedEncodingException {
		
        System.out.print("Waiting for remove duplicated rows ......");
        
        // Runs before finishForOne, so duplicates from the merged files are gone before indexes
        // and constraints are added.
        databasis.executeSqlQuerys(OsmUtil.readInputStream(OsmXmlFileParser.class.getResourceAsStream("/postgresql/osm_alrevio_removeDuplicate.sql")));
        System.out.println(" done");
        
		OsmUtil.writeFile(logfile, "Waiting for remove duplicated rows ...... done", true);

		finishForOne(listener);
	}

	/**
	 * preparation for use
	 * @param listener
	 * @throws SQLException
	 */
	private void readyForStart(ImportOsmListener listener) throws SQLException {
		// Written with append false, so it resets the log file that later lines append to.
		listener.writeLogForStart();
		try {
			System.out.print("Waiting for remove constraints ......");
			String readFile = OsmUtil.readInputStream(OsmXmlFileParser.class.getResourceAsStream("/postgresql/osm_alrevio_removeConsAndIdx.sql"));
	        databasis.executeSqlQuerys(readFile);
	        System.out.println(" done");
	        
			OsmUtil.writeFile(logfile, "Waiting for remove constraints ...... done", true);
		} catch (Exception e) {
			// If removing constraints fails, the queued batch is cleared and the message printed,
			// and parsing still goes ahead.
			databasis.clearBatch();
			System.err.println(e.getMessage());				
		}
		
	}

	/**
	 * @return the databasis
	 */
	public DBConnector getDatabasis() {
		return databasis;
	}

	/**
	 * @param databasis the databasis to set
	 */
	public void setDatabasis(DBConnector databasis) {
		this.databasis = databasis;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
		
	}

	/**
	 * @param logfile the logfile to set
	 */
	public void setLogfile(String logfile) {
		this.logfile = logfile;
	}

	/**
	 * @param directory the directory to set
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * @param bzip2 the bzip2 to set
	 */
	public void setBzip2(boolean bzip2) {
		this.bzip2 = bzip2;
	}
}
