/*
 * Builds microcells for the editor's current area layer through an asynchronous server call, but
 * only when that layer is a microcell layer. It resolves five attribute descriptors from
 * configured keys inside an undo transaction and stores the pending transactions. It then evicts
 * the layer's selected and marked objects from the model cache and empties the current renderer's
 * buckets. Finally it runs the cut behind a progress dialog and shows either the collected errors
 * or the layer's object count. The routing vehicle type is read from properties at construction
 * and defaults to FOOT.
 */
package de.alrevio.peppergis.simplebasearea.microcell;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.MicrocellDescriptorType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Image;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MicrocellHandlerImpl implements MicrocellHandler
{
   private static final Logger LOGGER = LoggerFactory.getLogger(MicrocellHandler.class);

   private BaseLayerEditorPanel baseLayerEditorPanel;
   private RouteVehicleType vehicleType = RouteVehicleType.FOOT;


   public MicrocellHandlerImpl(BaseLayerEditorPanel baseLayerEditorPanel)
   {
      this.baseLayerEditorPanel = baseLayerEditorPanel;
      String type = ModelEnviroment.getProperties().getProperty("microcell.handler.vehicleType");
      if(!StringUtil.isBlank(type))
      {
         // valueOf needs the exact constant name, so any other non-blank value throws
         // IllegalArgumentException and the constructor fails.
         vehicleType = RouteVehicleType.valueOf(type);
      }
   }

   /**
    * The parcels, the clear flag and the descriptor map are captured by the asynchronous dialog
    * below, which is why they are final.
    */
   public void createMicrocellByLayer(final Collection<ParcelModel> parcels, final boolean clear)
   {
      final AreaLayerModel currentAreaLayer = baseLayerEditorPanel.getCurrentAreaLayer();

      // For any other layer kind the method returns without doing anything.
      if(currentAreaLayer.getDiscriminator() == AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL)
      {
         final ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();

         final UndoManager undoManager = modelEnviroment.getUndoManager();
         // The descriptor lookups run between startTransaction and finishTransaction. If one of
         // the four area descriptors is missing, getMicrocellDescriptor throws before
         // finishTransaction is reached.
         undoManager.startTransaction();
         AllCaller allCaller = modelEnviroment.getAllCaller();
         AreaCaller areaCaller = allCaller.getAreaCaller();

         Collection<AreaAttributeValueDescriptorModel> areaDescriptors = areaCaller
             .fetchAllAreaAttributeValueDescriptors();

         final Map<MicrocellDescriptorType, Model> descriptorMap = new HashMap<MicrocellDescriptorType, Model>();

         descriptorMap.put(MicrocellDescriptorType.DISTANCE,
             getMicrocellDescriptor("microcell.attribute.descriptor.distance", areaDescriptors));
         descriptorMap.put(MicrocellDescriptorType.DURATION,
             getMicrocellDescriptor("microcell.attribute.descriptor.duration", areaDescriptors));
         descriptorMap.put(MicrocellDescriptorType.PARCELS,
             getMicrocellDescriptor("microcell.attribute.descriptor.parcels", areaDescriptors));
         descriptorMap.put(MicrocellDescriptorType.WEIGHT,
             getMicrocellDescriptor("microcell.attribute.descriptor.weight", areaDescriptors));
         Collection<ParcelAttributeValueDescriptorModel> parcelDescriptors = allCaller.getStreetNetCaller()
             .fetchAllParcelAttributeValueDescriptors();
         descriptorMap.put(MicrocellDescriptorType.PARCELWEIGHT,
             getParcelDescriptor("parcel.attribute.descriptor.weight", parcelDescriptors));
         undoManager.finishTransaction("");
         try
         {
            // A ValidateException is logged and the transaction rolled back, and the method then
            // carries on with the cut.
            undoManager.storeTransactions();
         } catch(ValidateException e)
         {
            LOGGER.error("failed store", e);
            undoManager.rollbackTransaction();
         }

         LOGGER.info("clear cache");
         // Runs before the asynchronous cut starts, so the layer's cached and displayed objects
         // are dropped before the server call.
         clear(currentAreaLayer, modelEnviroment.getModelCache());

         LOGGER.info("create micro-cell in area layer - " + currentAreaLayer.getDisplayname());

         // Filled by the server call and checked only after the dialog has run.
         final ErrorMessages errorMessages = new ErrorMessages();
         AbstractAsynchronousDialog<Boolean> asynchronousDialog = new AbstractAsynchronousDialog<Boolean>(
             baseLayerEditorPanel.getParentWindow(),
             ModelEnviroment.getMessageResolver().resolveMessage("messages.microcell.create"),
             ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, modelEnviroment)
         {
            private static final long serialVersionUID = 9009017884430663510L;

            @Override
            protected String startAsynchronous()
            {
               // Starts the cut on the server and returns a token. getAsynchronousDto uses that
               // token to fetch the result.
               return this.modelEnviroment
                   .getAllCaller()
                   .getAsynchronousCaller()
                   .cutAreaLayerIntoMicrocells(currentAreaLayer, vehicleType, parcels, descriptorMap, clear, new Date(),
                       errorMessages);
            }

            @Override
            protected AsynchronousDto<Boolean> getAsynchronousDto(String token)
            {
               return this.modelEnviroment.getAllCaller().getAsynchronousCaller()
                   .getCutAreaLayerIntoMicrocellsResult(token);
            }
         };
         try
         {
            // Any checked or unchecked exception from the dialog run is rethrown as a
            // RuntimeException.
            asynchronousDialog.run();
         } catch(Exception e)
         {
            throw new RuntimeException(e);
         }

         if(errorMessages.hasErrors())
         {
            Image image;
            try
            {
               // The icon is read from the classpath only when there are errors to show; a read
               // failure aborts with a RuntimeException.
               image = ImageIO.read(MicrocellHandlerImpl.class.getResourceAsStream("/images/pepper.png"));
            } catch(IOException ex)
            {
               throw new RuntimeException(ex);
            }
            ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(SwingUtils
                .findWindowParent(baseLayerEditorPanel), ModelEnviroment.getMessageResolver(), errorMessages, image);
            errorMessageDialog.setVisible(true);
         } else
         {
            // Fetches all objects of the layer again, so the count shown is the total in the layer
            // after the cut. With clear false, objects already in the layer are counted too.
            List<AreaObjectModel> areaObjects = areaCaller.fetchAreas(CollectionUtil
                .buildHashSet(new AreaLayerModel[] { currentAreaLayer }), null);
            JOptionPane.showMessageDialog(baseLayerEditorPanel, areaObjects.size() + " Mikrozelle wurden erstellt");
         }
      }
   }

   /**
    * Linear search for the descriptor whose key equals the configured property value, stopping at
    * the first match. If none matches, it returns a new editable, modifiable INTEGER descriptor
    * whose key is the configured value and whose name is resolved from the property name itself.
    */
   private Model getParcelDescriptor(String property,
       Collection<ParcelAttributeValueDescriptorModel> parcelDescriptors)
   {
      String key = ModelEnviroment.getProperties().getProperty(property);
      ParcelAttributeValueDescriptorModel descriptor = null;

      for(ParcelAttributeValueDescriptorModel d : parcelDescriptors)
      {
         if(d.getKey().equals(key))
         {
            descriptor = d;
            break;
         }
      }
      if(descriptor == null)
      {
         // create default
         descriptor = new ParcelAttributeValueDescriptorModelImpl();
         descriptor.setKey(key);
         descriptor.setName(ModelEnviroment.getMessageResolver().resolveMessage(property));
         descriptor.setEditable(true);
         descriptor.setModifiable(true);
         descriptor.setAttributeValueType(AttributeValueType.INTEGER);
      }
      return descriptor;
   }

   /**
    * Same lookup as getParcelDescriptor, but a missing descriptor is logged and raises a
    * RuntimeException instead of being created.
    */
   private AreaAttributeValueDescriptorModel getMicrocellDescriptor(String property,
       Collection<AreaAttributeValueDescriptorModel> areaDescriptors)
   {
      String key = ModelEnviroment.getProperties().getProperty(property);
      AreaAttributeValueDescriptorModel descriptor = null;

      for(AreaAttributeValueDescriptorModel d : areaDescriptors)
      {
         if(d.getKey().equals(key))
         {
            descriptor = d;
            break;
         }
      }
      if(descriptor == null)
      {
         String errorMsg = "no area attribute value descriptor - " + key;
         LOGGER.error(errorMsg);
         throw new RuntimeException(errorMsg);
      }
      return descriptor;
   }

   /**
    * First collects the selected objects that belong to the layer, evicts each from the cache, and
    * removes them from the set returned by getSelectedObjects. Then, if the panel's mark map has
    * an entry for the layer, microcellSet is rebound to that set and each member in the layer is
    * evicted.
    */
   private void clear(AreaLayerModel areaLayer, ModelCache modelCache)
   {
      Set<AreaObjectModel> microcellSet = new HashSet<AreaObjectModel>();

      Set<AreaObjectModel> selectedObjects = baseLayerEditorPanel.getSelectedObjects();
      for(AreaObjectModel areaObject : selectedObjects)
      {
         if(areaObject.getAreaLayer().equals(areaLayer))
         {
            modelCache.evictModel(areaObject);
            microcellSet.add(areaObject);
         }
      }
      selectedObjects.removeAll(microcellSet);

      Map<AreaLayerModel, Set<AreaObjectModel>> objectMarkSetsHash = baseLayerEditorPanel.getObjectMarkSetsHash();
      if(objectMarkSetsHash.containsKey(areaLayer))
      {
         microcellSet = objectMarkSetsHash.get(areaLayer);
         for(AreaObjectModel areaObject : microcellSet)
         {
            if(areaObject.getAreaLayer().equals(areaLayer))
            {
               modelCache.evictModel(areaObject);
               microcellSet.add(areaObject);
            }
         }
      }

      // Because of the rebinding, this empties the layer's set inside the panel's mark map when an
      // entry exists; otherwise it only empties the local set.
      microcellSet.clear();
      // Empties the bucket model of the panel's current area renderer, whatever layer that
      // renderer draws.
      baseLayerEditorPanel.getCurrentAreaRenderer().getBucketsModel().clear();
   }

   public void addParcels(AreaObjectModel microcell, Collection<ParcelModel> parcels)
   {}

   public void reomveParcels(AreaObjectModel microcell, Collection<ParcelModel> parcels)
   {}
}
