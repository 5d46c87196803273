package org.apache.commons.util.lru;

import java.io.Serializable;

/**
 * A key and its value as kept by the LRUStore.
 */
public interface ILRUElement extends Serializable
{
    Serializable getKey();

    Serializable getVal();
}
