/*
 * Node in a tree of cell dependencies. Each node holds its cell, links to its left and up parent
 * nodes, and a list of child nodes. toString prints the cell and each parent's cell.
 */
package com.fr.report.core.cal;

import com.fr.report.CellElement;

import java.util.List;

class FamilyMember {

    CellElement current; //当前单元格
    FamilyMember leftParent;
    FamilyMember upParent;
    /**
     * Child nodes. The list stays null until a first child attaches, so callers check for null
     * before using it.
     */
    List sons;

    FamilyMember(CellElement current, FamilyMember leftParent,
                 FamilyMember upParent) {
        this.current = current;
        this.leftParent = leftParent;
        this.upParent = upParent;
    }

    /**
     * toString方法
     *
     * @return 字符串
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{self:").append(current);
        if (leftParent != null) {
            buffer.append(", left:").append(leftParent.current);
        }
        if (upParent != null) {
            buffer.append(", up:").append(upParent.current);
        }
        buffer.append("}");
        return buffer.toString();
    }

}
