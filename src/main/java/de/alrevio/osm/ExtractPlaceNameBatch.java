/*
 * Command-line entry that loads the Spring context from spring/osm-context.xml, takes the
 * osmXmlFileParser bean, points its connector at the osm_placename schema and runs the place-name
 * extraction.
 */
package de.alrevio.osm;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.xml.sax.SAXException;

public class ExtractPlaceNameBatch {

    public static void main(String[] args) throws UnsupportedEncodingException,
            JAXBException, ParserConfigurationException, SAXException,
            ClassNotFoundException, SQLException {

        ApplicationContext applicationContext = new ClassPathXmlApplicationContext(
                "spring/osm-context.xml");
        OsmXmlFileParser osmXmlFileParser = (OsmXmlFileParser) applicationContext
                .getBean("osmXmlFileParser");
        // The schema is set before extracting so that the written rows land in the osm_placename
        // tables.
        osmXmlFileParser.getDatabasis().setSchema("osm_placename");
        osmXmlFileParser.extractPlaceName();
    }
}
