/*
 * Orders two values by handing them to ComparatorUtils.compare.
 */
package com.fr.data.util;

import com.fr.base.core.ComparatorUtils;

public class DefaultComparator extends AbstractComparator {

    protected int innerCompare(Object o1, Object o2) {
        return ComparatorUtils.compare(o1, o2);
    }
}
