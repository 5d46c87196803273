/*
 * Turns block parts into one polyline per part, each part being a baseline line string plus
 * enclosed points placed by distance along it; the concrete partitioning is left to a subclass.
 * perform converts every part into an ordered list of bound points keyed by its GeomObjectHolder
 * and joins all baselines into the block polygon. It then passes the map through the optional
 * degeneration remover, createPartitionsInternal and the optional shortcut finder, in that order.
 * Each stage takes and returns the same map type, so a stage may replace the map or edit its
 * lists. The final lists become line strings, read back through getResult and getInnerPoints.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.algorithm.blockpartitioning.linewalker.event.BoundPointStepChangedEvent;
import de.alrevio.util.algorithm.blockpartitioning.linewalker.event.GeomEvent;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.BasedPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.algorithm.Algorithm;
import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.algorithm.InputDataValidationException;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractBlockPartitioner extends Algorithm
{
    /**
     * Protected and shared with subclasses; reduces a bound point to its plain point.
     */
    protected static final Transformer<AbstractBoundPoint, ImmutablePoint> POINT_STRIP_TRANSFORMER = new Transformer<AbstractBoundPoint, ImmutablePoint>()
    {
        @Override
        public ImmutablePoint transform(AbstractBoundPoint t)
        {
            return t.getPoint();
        }
    };
    
    /**
     * Held as given, not copied, so changes made to it before perform or preCalcSteps are seen by
     * both.
     */
    private BlockPartitionInputDto blockPartitionInputDto;
    
    /**
     * Result keyed by each part's raw geom object; null until perform has completed without an
     * exception.
     */
    private Map<Object, ImmutableLineString> map;

    /**
     * The point of every bound point left in the final map; null until perform completes.
     */
    private List<ImmutablePoint> innerPoints;
    
    public AbstractBlockPartitioner(BlockPartitionInputDto blockPartitionInputDto)
    {
        this.blockPartitionInputDto = blockPartitionInputDto;
    }
    
    @Override
    protected void perform() throws AlgorithmException
    {
        // Element1 maps each part's holder to its merged bound points; element2 keeps the holders
        // in input order for createPartitionsInternal.
        Tupel<Map<GeomObjectHolder, BoundPointsHolder>, List<GeomObjectHolder>> tupel = transformToAbstractBoundPoints(blockPartitionInputDto);
        Map<GeomObjectHolder, BoundPointsHolder> map = tupel.getElement1();
        finishStep();
        
        try
        {
            // createBlockPolygon ends a step itself, so together with the next call the polygon
            // stage ends two steps.
            ImmutablePolygon boundingPolygon = createBlockPolygon(blockPartitionInputDto);
            finishStep();
            
            // Events
            fireEvent(new BoundPointStepChangedEvent(this, map));
            // Each optional stage runs only when its setter got a non-null object; preCalcSteps
            // leaves out that stage's step count the same way.
            if (refPointDegenerationRemover != null)
                map = refPointDegenerationRemover.removeDegenerations(map, boundingPolygon);
            
            // Only the map returned by the subclass goes on to the next stage.
            map = createPartitionsInternal(map, tupel.getElement2(), boundingPolygon);

            // Runs last, so shortcuts are searched on the lists as the partitioning left them.
            if (shortCutFinder != null)
                map = shortCutFinder.findShortCuts(map, boundingPolygon);
        }
        catch (IllegalPointCountException e)
        {
            // A point count failure ends the run without storing any results; run() keeps it for
            // wasSuccessful().
            throw new AlgorithmException(e);
        }
        
        // Ergebniskonvertierung
        this.map = transformToLineString(map);
        // Reads the bound-point map rather than the line strings, so dummy bound points left in
        // the lists are included too.
        innerPoints = getInnerPoints(map);
        finishStep();
    }

    /**
     * Flattens all bound-point lists into one, part after part in map iteration order, keeping
     * duplicate points.
     */
    private List<ImmutablePoint> getInnerPoints(Map<GeomObjectHolder, BoundPointsHolder> map)
    {
        List<ImmutablePoint> innerPoints = new LinkedList<ImmutablePoint>();
        for (Map.Entry<GeomObjectHolder, BoundPointsHolder> entry : map.entrySet())
            for (AbstractBoundPoint boundPoint : entry.getValue().getBoundPoints())
                innerPoints.add(boundPoint.getPoint());
        return innerPoints;
    }
    
    /**
     * valueList holds the holders in input order, the same numbering as each BoundPointsHolder
     * index.
     */
    protected abstract Map<GeomObjectHolder, BoundPointsHolder> createPartitionsInternal(Map<GeomObjectHolder, BoundPointsHolder> map, List<GeomObjectHolder> valueList, ImmutablePolygon boundingPolygon);

    /**
     * Added into the total from preCalcSteps as the step share of createPartitionsInternal.
     */
    protected abstract int preCalcStepsForCreatePartitionsInternal(BlockPartitionInputDto blockPartitionInputDto);
    
    /**
     * No checks run here, so a malformed part only fails once perform reaches it.
     */
    @Override
    protected void validateInput() throws InputDataValidationException
    {
        
    }

    @Override
    public int preCalcSteps()
    {
        // Fixed 3 for the base stages, plus the subclass count and the count of each configured
        // optional stage.
        return 3
                + preCalcStepsForCreatePartitionsInternal(blockPartitionInputDto)
                + (refPointDegenerationRemover == null ? 0 : refPointDegenerationRemover.preCalcSteps(blockPartitionInputDto))
                + (shortCutFinder == null ? 0 : shortCutFinder.preCalcSteps(blockPartitionInputDto));
    }
    
    /**
     * Hands every part's baseline, in input order, to the polygon factory; a point-count failure
     * propagates to perform, which wraps it.
     */
    private ImmutablePolygon createBlockPolygon(BlockPartitionInputDto blockPartitionInputDto) throws IllegalPointCountException
    {
        List<ImmutableLineString> extractedLineStrings = new LinkedList<ImmutableLineString>();
        CollectionUtil.transform(blockPartitionInputDto.getBlockParts(), extractedLineStrings, new Transformer<BlockPartPartitionInputDto, ImmutableLineString>()
        {
            @Override
            public ImmutableLineString transform(BlockPartPartitionInputDto t)
            {
                return t.getGeomObjectHolder().getLineString();
            }
        });
        
        ImmutablePolygon polygon = ImmutableGeoObjectFactory.createImmutablePolygonByLineStrings(extractedLineStrings, true);
        finishStep();
        return polygon;
    }
    
    /**
     * Rebuilds each part's polyline from its bound points in list order; the LinkedHashMap keeps
     * the input map's order. Ends one step itself.
     */
    private  Map<Object, ImmutableLineString> transformToLineString(Map<GeomObjectHolder, BoundPointsHolder> map)
    {
        Map<Object, ImmutableLineString> tmap = new LinkedHashMap<Object, ImmutableLineString>();
        
        for (Map.Entry<GeomObjectHolder, BoundPointsHolder> entry : map.entrySet())
        {
            List<Coordinate> coords = new LinkedList<Coordinate>();
            for (AbstractBoundPoint point : entry.getValue().getBoundPoints())
                coords.add(point.getPoint().getCoordinate());
            
            ImmutableLineString lineString = ImmutableGeoObjectFactory.createImmutableLineString(coords);
            tmap.put(entry.getKey().getGeomObject(), lineString);
        }
        
        finishStep();
        return tmap;
    }
    
    /**
     * index counts parts in input order and is stored in each BoundPointsHolder. Holders compare
     * by geom object, so two parts with equal geom objects share one map entry holding the later
     * part's points, while the list still gets both holders.
     */
    private Tupel<Map<GeomObjectHolder, BoundPointsHolder>, List<GeomObjectHolder>> transformToAbstractBoundPoints(BlockPartitionInputDto blockPartitionInputDto)
    {
        Map<GeomObjectHolder, BoundPointsHolder> map = new LinkedHashMap<GeomObjectHolder, BoundPointsHolder>();
        
        List<BlockPartPartitionInputDto> parts = blockPartitionInputDto.getBlockParts();
        
        List<GeomObjectHolder> geomObjectHolders = 
            new ArrayList<GeomObjectHolder>(blockPartitionInputDto.getBlockParts().size());
        
        int index = 0;
        for (BlockPartPartitionInputDto part : parts)
        {
            GeomObjectHolder geomObjectHolder = part.getGeomObjectHolder();
            BoundPointsHolder boundPoints = createBoundPoints(part, index);
            
            geomObjectHolders.add(geomObjectHolder);
            map.put(geomObjectHolder, boundPoints);
            index++;
        }
        return new Tupel<Map<GeomObjectHolder, BoundPointsHolder>, List<GeomObjectHolder>>(map, geomObjectHolders);
    }
    
    /**
     * Needs at least two baseline vertices, and the merge reads enclosed points in list order,
     * assuming ascending distance. Example: vertices A, B, C at cumulative 0, 10, 20 and enclosed
     * points at 5 and 10 give START A, regular 5, regular 10, OWN_LINE C; B gets no dummy because
     * a regular point sits exactly at its distance. Enclosed points beyond the last vertex's
     * distance are never added.
     */
    private BoundPointsHolder createBoundPoints(BlockPartPartitionInputDto part, int index)
    {
        List<AbstractBoundPoint> boundPoints = new LinkedList<AbstractBoundPoint>();
        
        ImmutableLineString lineString = part.getGeomObjectHolder().getLineString();
        Iterator<ImmutablePoint> basePPIter = lineString.getCoordinates().iterator();
        Iterator<BasedPoint> enclosedPPIter = part.getEnclosedPoints().iterator();
        ImmutablePoint lastBaseLinePoint = basePPIter.next();
        boundPoints.add(new DummyBoundPoint(lastBaseLinePoint, DummyBoundPoint.Type.START, 0));
        
        ImmutablePoint nextBaseLinePoint = basePPIter.next();
        BasedPoint nextBasedPoint = (enclosedPPIter.hasNext() ? enclosedPPIter.next() : null);
        double baseLineDistance = 0;
        
        // Merge the baseline vertices and the enclosed points in order of their distance on the baseline
        while (nextBaseLinePoint != null)
        {
            // Cumulative distance from the baseline start to nextBaseLinePoint.
            double nextBaseLineDistance = nextBaseLinePoint.distance(lastBaseLinePoint) + baseLineDistance;
            
            // An enclosed point at or before the next vertex goes first, so on a tie the regular
            // point precedes the vertex.
            if (nextBasedPoint != null && nextBaseLineDistance >= nextBasedPoint.getDistanceOnBaseline())
            {
                RegularBoundPoint point = new RegularBoundPoint(nextBasedPoint);
                boundPoints.add(point);
                fireEvent(new GeomEvent(this, point.getPoint()));
                
                // Exact double equality skips the vertex's own dummy; at the last vertex there is
                // nothing to advance to, so that vertex still gets an OWN_LINE dummy later.
                if (nextBaseLineDistance == nextBasedPoint.getDistanceOnBaseline() && basePPIter.hasNext())
                {
                    lastBaseLinePoint = nextBaseLinePoint;
                    nextBaseLinePoint = basePPIter.next();
                    baseLineDistance = nextBaseLineDistance;
                }
                nextBasedPoint = enclosedPPIter.hasNext() ? enclosedPPIter.next() : null;
            }
            else
            {
                boundPoints.add(new DummyBoundPoint(nextBaseLinePoint, DummyBoundPoint.Type.OWN_LINE, nextBaseLineDistance));
                
                lastBaseLinePoint = nextBaseLinePoint;
                nextBaseLinePoint = basePPIter.hasNext() ? basePPIter.next() : null;
                baseLineDistance = nextBaseLineDistance;
            }
        }
        return new BoundPointsHolder(boundPoints, index);
    }
    
    // Optional calculation steps
    private RefPointDegenerationRemover refPointDegenerationRemover;
    
    /**
     * Must be set before preCalcSteps and perform to be counted and run; null disables the stage.
     */
    public void setRefPointDegenerationRemover(RefPointDegenerationRemover refPointDegenerationRemover)
    {
        this.refPointDegenerationRemover = refPointDegenerationRemover;
    }

    /**
     * Optional final stage; null disables it.
     */
    private ShortCutFinder shortCutFinder;
    
    public void setShortCutFinder(ShortCutFinder shortCutFinder)
    {
        this.shortCutFinder = shortCutFinder;
    }
    
    public Map<Object, ImmutableLineString> getResult()
    {
        return map;
    }

    public List<ImmutablePoint> getInnerPoints()
    {
        return innerPoints;
    }
}
