/*
 * Turns XML client messages into actions in the base layer editor and writes an XML reply to the
 * given output stream. handleClientMessage reads the input up to an end marker, unmarshals it with
 * the shared JAXB context, and dispatches on the operation name. For "markArea", getAreas selects
 * the named areas in the panel, then blocks while a modeless DoneDialog is open and returns the
 * keys that dialog yields. For "getPdf", createPdf loads the areas, has createList build one
 * renderer per area layer and fill its bucket model, then renders the area template to PDF bytes.
 * Both paths reach the server through allCaller and the UI through the panel passed in at
 * construction.
 */
package de.alrevio.peppergis.simplebasearea.messaging;

import de.alrevio.client.local.message.ClientMessage;
import de.alrevio.client.local.message.MarkArea;
import de.alrevio.client.local.message.ObjectFactory;
import de.alrevio.client.local.message.Pdf;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.external.communication.ClientMessageHandler;
import de.alrevio.peppergis.client.external.communication.UnknownMessageException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.GeomModel;
import de.alrevio.util.geo.GeomModelImpl;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.PolygonGeomExtractor;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.io.IOUtils;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tupel;

public class BaseLayerClientMessageHandler implements ClientMessageHandler
{
   private static final ObjectFactory OBJECT_FACTORY = new ObjectFactory();

   /**
    * Built once per class load and shared by every call; each call creates its own unmarshaller
    * and marshaller from it.
    */
   private static final JAXBContext JAXB_CONTEXT;
   private PdfCreator pdfCreator = new PdfCreatorImpl();

   /**
    * A failure to build the JAXB context becomes a RuntimeException, so the class fails to
    * initialize and no handler can be created.
    */
   static
   {
      try
      {
         JAXB_CONTEXT = JAXBContext.newInstance(ClientMessage.class);
      } catch(JAXBException e)
      {
         throw new RuntimeException(e);
      }
   }

   private BaseLayerEditorPanel baseLayerEditorPanel;
   private AllCaller allCaller;


   public BaseLayerClientMessageHandler(AllCaller allCaller, BaseLayerEditorPanel baseLayerEditorPanel)
   {
      this.baseLayerEditorPanel = baseLayerEditorPanel;
      this.allCaller = allCaller;
   }

   /**
    * Reads one message, answers it, and writes the marshalled reply to out without closing the
    * stream. Operations other than "markArea" and "getPdf" raise UnknownMessageException, and the
    * catch blocks wrap read, parse, handling and write failures in that exception with the cause
    * attached.
    */
   public void handleClientMessage(InputStream in, OutputStream out) throws UnknownMessageException
   {
      try
      {
         // Reading stops at the end marker, so the sender can keep the stream open after a
         // message. The marker is an XML comment and is left in the string, which the XML parser
         // accepts.
         String inString = getInString(in);

         // parse without DTDs or external entities
         XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
         // Both properties are set before the reader is created, because they only affect readers
         // the factory creates afterwards.
         xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
         xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
         XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(new StringReader(inString));

         // The root element must map to ClientMessage, or the cast throws a ClassCastException,
         // which the generic catch wraps.
         ClientMessage clientMessage = (ClientMessage)JAXB_CONTEXT.createUnmarshaller().unmarshal(xmlStreamReader);
         String operation = clientMessage.getOperation();
         ClientMessage response = null;
         if("markArea".equals(operation))
         {
            response = getAreas(clientMessage);
         } else if("getPdf".equals(operation))
         {
            response = createPdf(clientMessage);
         } else
         {
            throw new UnknownMessageException();
         }

         if(response != null)
         {
            JAXB_CONTEXT.createMarshaller().marshal(response, out);
         }

      } catch(JAXBException e)
      {
         throw new UnknownMessageException(e);
      } catch(IOException e)
      {
         throw new UnknownMessageException(e);
      } catch(Exception e)
      {
         throw new UnknownMessageException(e);
      }
   }

   /**
    * Looks up the areas named in the request's area key list and builds their layer renderers. It
    * then renders the "/fo/area.vm" template with an empty model map and an "imagePath" entry, and
    * packs the resulting bytes into a "getPdf" reply.
    */
   private ClientMessage createPdf(ClientMessage clientMessage) throws Exception
   {
      ClientMessage response = null;

      List<String> areaKeys = clientMessage.getAreaKey().getAreaId();
      Collection<AreaObjectModel> areaObjectModels = allCaller.getAreaCaller().getAreaObjectByKey(areaKeys);
      createList(areaObjectModels);

      Image image = null;

      // create PDF
      Map<String,Object> emptyMap = Collections.emptyMap();
      // The "imagePath" entry is mapped to the image variable, which is still null here.
      InputStream realPdf = pdfCreator.createPdf("/fo/area.vm", emptyMap, Collections.singletonMap("imagePath",image), ModelEnviroment.getMessageResolver());

      response = OBJECT_FACTORY.createClientMessage();
      response.setOperation("getPdf");

      Pdf pdf = OBJECT_FACTORY.createPdf();
      // Reads the whole PDF stream into memory, because the reply carries the document as a single
      // byte array.
      pdf.setPdf(IOUtils.toByteArray(realPdf));
      response.setPdf(pdf);

      return response;
   }

   /**
    * Pairs each area that has a geometry with the renderer of its area layer. Areas with a null
    * geometry are skipped. rendererMap makes sure each layer gets exactly one renderer. For
    * example, two areas in layer A and one in layer B give two renderers and three pairs, and both
    * A areas end up in the same bucket model.
    */
   private List<Tupel<GeomModel<? extends ImmutableGeoObject>,NavigatorRenderer>> createList(Collection<AreaObjectModel> areaObjectModels)
   {
      List<Tupel<GeomModel<? extends ImmutableGeoObject>, NavigatorRenderer>> models = new ArrayList<Tupel<GeomModel<? extends ImmutableGeoObject>, NavigatorRenderer>>(areaObjectModels.size());

      Map<AreaLayerModel, AreaLayerRenderer> rendererMap = new HashMap<AreaLayerModel, AreaLayerRenderer>();

      // Fetched once before the loop, so every renderer built below shares the same descriptor
      // collection.
      Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors = baseLayerEditorPanel
          .getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
      for(AreaObjectModel areaObjectModel : areaObjectModels)
      {
         if(areaObjectModel.getGeom() != null)
         {
            AreaLayerRenderer areaLayerRenderer = rendererMap.get(areaObjectModel.getAreaLayer());
            if(areaLayerRenderer == null)
            {
               // The coordinate factory comes from the first area seen in each layer, and later
               // areas of that layer reuse this renderer.
               areaLayerRenderer = createAreaLayerRenderer(areaObjectModel.getAreaLayer(),areaObjectModel.getGeom().getCoordinateFactory(), areaAttributeValueDescriptors);
               rendererMap.put(areaObjectModel.getAreaLayer(),areaLayerRenderer);
            }
            // Every renderer in rendererMap comes from createAreaLayerRenderer, which builds it
            // with a DefaultGeoObjectBucketsModel of this type.
            DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) areaLayerRenderer.getBucketsModel();
            bucketsModel.addGeom(areaObjectModel);
            models.add(new Tupel<GeomModel<? extends ImmutableGeoObject>, NavigatorRenderer>(new GeomModelImpl<ImmutablePolygonKind>(areaObjectModel.getGeom()), areaLayerRenderer));
         }
      }

      return models;
   }

   /**
    * The property prefix is the layer id as text, or "default" if the id is null; for example, id
    * 42 gives "42". That prefix picks the overlap setting and is also passed to the renderer. A
    * single geometry extractor is shared by the bucket model and the renderer.
    */
   private AreaLayerRenderer createAreaLayerRenderer(AreaLayerModel areaLayer, CoordinateFactory coordinateFactory, Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptors)
   {
      Long id = areaLayer.getId();
      String prefix = (id == null) ? "default" : id.toString();
      boolean reduceOverlappings = AreaLayerRenderer.isDefaultReduceOverlappings(prefix);
      PolygonGeomExtractor<AreaObjectModel> geomExtractor;
      geomExtractor = BaseLayerEditorPanel.createAreaGeomExtractor(areaLayer, baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(), baseLayerEditorPanel.getModelEnviroment(), reduceOverlappings);

      return AreaLayerRenderer.createDefaultAreaLayerRenderer("ClientMessageHandler area renderer", new DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(AreaLayerRenderer.getAreaLayerBucketSize().doubleValue(), coordinateFactory, geomExtractor), geomExtractor, prefix, baseLayerEditorPanel.getModelEnviroment(), true, baseLayerEditorPanel.getNavigatorPanel(), baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(), areaAttributeValueDescriptors);
   }

   /**
    * Reads one byte at a time and casts each to a char, so each byte value from 0 to 255 becomes
    * one char. After every char it checks whether the text ends with "<!-- END -->". For example,
    * "<m/><!-- END -->" stops right after the final '>', with the marker kept. If the stream ends
    * first, whatever was read so far is returned.
    */
   private String getInString(InputStream in) throws IOException
   {
      StringBuilder sb = new StringBuilder();
      int c = in.read();
      int mLength = "<!-- END -->".length();
      while(c != -1)
      {
         sb.append((char)c);
         if(sb.length() >= mLength && sb.substring(sb.length() - mLength, sb.length()).equals("<!-- END -->"))
         {
            break;
         }
         c = in.read();
      }
      return sb.toString();
   }

   /**
    * Selects the requested areas in the editor, then opens a DoneDialog and waits for the user to
    * close it.
    */
   private ClientMessage getAreas(ClientMessage clientMessage)
   {
      ClientMessage response = null;

      List<String> areaKeys = clientMessage.getMarkArea().getAreaId();
      Collection<AreaObjectModel> areaObjectModels = allCaller.getAreaCaller().getAreaObjectByKey(areaKeys);
      baseLayerEditorPanel.select(areaObjectModels);

      DoneDialog doneDialog = new DoneDialog(baseLayerEditorPanel.getParentWindow(), baseLayerEditorPanel, areaKeys);
      // Polls the dialog flag every 500 ms, which blocks the calling thread until one of the
      // dialog's actions runs. An interrupt is swallowed and polling continues.
      while(!doneDialog.isDone())
      {
         try
         {
            Thread.sleep(500);
         } catch(InterruptedException e)
         {
         }
      }

      response = OBJECT_FACTORY.createClientMessage();
      response.setOperation("markArea");

      MarkArea markArea = OBJECT_FACTORY.createMarkArea();
      List<String> keys = markArea.getAreaId();
      // After Ok these are the shortcuts of the objects the panel has selected; after Cancel they
      // are the keys that came in the request.
      keys.addAll(doneDialog.getAreaKeys());
      response.setMarkArea(markArea);

      return response;
   }
}
