/*
 * Step-progress event carrying steps left, steps total and milliseconds left; the source-only
 * constructor fills all three with -1.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import org.ralsarix.util.algorithm.AlgorithmStepEvent;

public class BlockPartitioningStepEvent extends AlgorithmStepEvent
{
    private static final long serialVersionUID = 1195136584109322623L;

    public BlockPartitioningStepEvent(Object source, int stepsLeft, int stepsTotal, long timeMillisLeft)
    {
        
        super(source, stepsLeft, stepsTotal, timeMillisLeft);
    }
    
    public BlockPartitioningStepEvent(Object source)
    {
        super(source, -1, -1, -1);
    }

}
