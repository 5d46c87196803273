/*
 * Command-line entry for the OSM import. With exactly one argument, importOsm selects the
 * osm_plain schema and runs the full import, and importHighway selects osm_highway and runs the
 * highway import, both matched case-insensitively. Any other argument count prints usage and
 * stops, while an unknown argument only prints a message. execute() runs the highway import
 * without arguments and closes the context in finally.
 */
package de.alrevio.osm;

import java.io.IOException;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.xml.sax.SAXException;

public class ImportOsmHighwayBatch {

    /**
     * Accepted values of the single argument.
     */
    static final String VER1 = "importOsm";
    static final String VER2 = "importHighway";


    public static void main(String[] args) throws JAXBException, IOException, ParserConfigurationException, SAXException, ClassNotFoundException {
        ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext("spring/osm-context.xml");
        try {
            // Exactly one argument is required; the context is closed before returning.
            if (args == null || args.length != 1) {
                System.out.println("Choose the input method: importOsm or importHighway");
                applicationContext.close();
                return;
            }

        } catch (NumberFormatException e) {
            System.err.println("1 Parameter Error");
        }

        try {
            OsmXmlFileParser osmXmlFileParser = (OsmXmlFileParser) applicationContext.getBean("osmXmlFileParser");

            if (args[0].equalsIgnoreCase(VER1)) {
                osmXmlFileParser.getDatabasis().setSchema("osm_plain");
                osmXmlFileParser.importOsm();
            } else if (args[0].equalsIgnoreCase(VER2)) {
                osmXmlFileParser.getDatabasis().setSchema("osm_highway");
                osmXmlFileParser.importHighway();
            } else {
                System.out.print("Wrong Parameter");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // The next exception chained by the driver, if any, is printed as well.
            if (e.getNextException() != null) {
                e.getNextException().printStackTrace();
            }

        }
        // Reached after a printed SQLException as well.
        applicationContext.close();

    }

    public void execute() throws JAXBException, IOException, ParserConfigurationException, SAXException, ClassNotFoundException {
        ClassPathXmlApplicationContext applicationContext = new ClassPathXmlApplicationContext("spring/osm-context.xml");
        try {
            OsmXmlFileParser osmXmlFileParser = (OsmXmlFileParser) applicationContext.getBean("osmXmlFileParser");

            osmXmlFileParser.getDatabasis().setSchema("osm_highway");
            osmXmlFileParser.importHighway();
        } catch (SQLException e) {
            e.printStackTrace();
            if (e.getNextException() != null) {
                e.getNextException().printStackTrace();
            }

        } finally {
            applicationContext.close();
        }
    }
}
