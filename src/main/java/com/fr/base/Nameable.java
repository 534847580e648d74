/*
 * Contract for objects carrying a mutable string name, set with setName and read back with
 * getName.
 */
package com.fr.base;

public interface Nameable {

    public void setName(String name);

    public String getName();

}
