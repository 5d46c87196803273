/*
 * Ordered collection of block parts for one partitioning run. List order sets each part's
 * BoundPointsHolder index and the order in which baselines reach the polygon factory;
 * getBlockParts returns the live list, so parts added after construction still count.
 */
package de.alrevio.util.algorithm.blockpartitioning;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class BlockPartitionInputDto
{
    private List<BlockPartPartitionInputDto> blockParts;
    
    public BlockPartitionInputDto()
    {
        super();
        blockParts = new LinkedList<BlockPartPartitionInputDto>();
    }
    
    public BlockPartitionInputDto(Collection<BlockPartPartitionInputDto> blockParts)
    {
        this();
        addAll(blockParts);
    }
    
    public void add(BlockPartPartitionInputDto blockPartPartitionInputDto)
    {
        blockParts.add(blockPartPartitionInputDto);
    }
    
    public void addAll(Collection<BlockPartPartitionInputDto> blockPartPartitionInputDtos)
    {
        blockParts.addAll(blockPartPartitionInputDtos);
    }

    public List<BlockPartPartitionInputDto> getBlockParts()
    {
        return blockParts;
    }    
    
    
}
