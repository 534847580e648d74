/*
 * Shared constants for the data layer: pairs of marker strings, a cross-total marker string, and
 * Swing icons loaded from classpath resources.
 */
package com.fr.data.core;

import com.fr.base.BaseUtils;

import javax.swing.Icon;

/**
 * This is to defines internal data constants
 */
public class InnerDataConstants {
    public static final String SQL_PARAM_TAG_1 = "[?";
    public static final String SQL_PARAM_TAG_2 = "?]";
    public static final String CROSS_TOTAL_S = "_..T_";
    // SHINE,BIND 主要客户端用图标
    public static final Icon NORMAL_COLUMN_ICON = BaseUtils.readIcon("com/fr/design/data/images/bind/normalColumn.png");
    public static final Icon SORT_COLUMN_ICON = BaseUtils.readIcon("com/fr/design/data/images/bind/sortColumn.png");
    public static final Icon SORT_ASC_COLUMN_ICON = BaseUtils.readIcon("com/fr/design/data/images/bind/sortAscColumn.png");
    public static final Icon SORT_DESC_COLUMN_ICON = BaseUtils.readIcon("com/fr/design/data/images/bind/sortDescColumn.png");
    public static final Icon SELECT_COLUMN_ICON = BaseUtils.readIcon("com/fr/design/data/images/bind/selectColumn.png");
    public static final String ORACLE_PRO_TAG_1 = "$[";
    public static final String ORACLE_PRO_TAG_2 = "]$";
    public static final String ORACLE_PRO_TAG_3 = "@$[";

    /**
     * No instances are created; every member is static.
     */
    private InnerDataConstants() {
        super();
    }

}
