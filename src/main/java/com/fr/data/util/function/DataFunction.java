package com.fr.data.util.function;

import java.io.Serializable;

/**
 * Accumulator contract: reset, add values one at a time, then read the result.
 */
public interface DataFunction extends Cloneable, Serializable {

    /**
     * Reset result.
     */
    void reset();

    /**
     * Add new data.
     *
     * @param r the new value
     */
    void addData(Object r);

    /**
     * Get the result.
     *
     * @return the result, usually be an <code>Number</code>
     */
    Object getResult();
    
    /**
     * equals and clone are declared again here so they are public members of the interface.
     */
    public boolean equals(Object obj);
    
    public Object clone() throws CloneNotSupportedException;
}
