/*
 * A mutable pair of a name and an arbitrary object that compares, hashes, prints and clones as one
 * unit.
 */
package com.fr.dialog;

import com.fr.base.Nameable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * 基础的NameObject，用有NAME和Object组成
 */
public class NameObject implements Nameable, Cloneable, Serializable {

    private String name;
    private Object object;

    public NameObject() {
    }

    public NameObject(String name, Object object) {
        setName(name);
        setObject(object);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Equal only when both the name and the object match according to ComparatorUtils; the
     * instanceof test also returns false for null.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof NameObject)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        NameObject nameObject = (NameObject) obj;
        return ComparatorUtils.equals(this.getName(), nameObject.getName())
                && ComparatorUtils.equals(this.getObject(), nameObject.getObject());
    }

    /**
     * Hashes the name alone, which stays consistent with equals because equal pairs share a name;
     * for example, ("a", 1) and ("a", 2) hash the same but are not equal.
     */
    public int hashCode() {
        return this.getName() == null ? 0 : this.getName().hashCode();
    }

    public String toString() {
        // Produces text in the form Name:<name>, a tab, then Object:<object>.
        return new StringBuffer().append("Name:").append(this.getName()).append("\tObject:").append(this.getObject()).toString();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies both fields; the object is then replaced by the copy from
        // BaseCoreUtils.cloneObject, while the immutable name string is shared.
        NameObject nameObject = (NameObject) super.clone();
        nameObject.object = BaseCoreUtils.cloneObject(this.object);

        return nameObject;
    }
}
