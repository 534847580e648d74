/*
 * Fills in the default up and left parent positions of a report's cells. calculateDefaultParent
 * runs three passes. The first goes row by row and picks each cell's up parent from a per-column
 * array holding the latest candidate cells above it. The second does the same column by column for
 * left parents, keyed by row. The last hands each resolved parent on to default-parent cells in
 * the gap between parent and child. The cycle checks walk the parent links already stored in each
 * cell's CellExpandAttr, so every check sees the links assigned earlier in the same run.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.DSColumn;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SheetUtils {
	private SheetUtils(){
		
	}

	/**
	 * Returns null when no up-parent position is stored, which ends the walk in isUpCycle.
	 */
	private static CellElement getUpParent(Report report, CellElement ce) {
		if (ce.getCellExpandAttr().getUpParentColumnRow() != null) {
			return report.getCellElement(ce.getCellExpandAttr().getUpParentColumnRow().column, ce.getCellExpandAttr().getUpParentColumnRow().row);
		}
		return null;
	}

	/**
	 * Walks the up-parent chain from ce and reports a cycle when a cell comes back: the set grows
	 * by one per step unless the cell was seen before. For example, the chain A to B to A gives
	 * set sizes 1, 2, 2 against counts 1, 2, 3, so the third step returns true. A chain that ends
	 * in a cell without an up parent returns false.
	 */
	private static boolean isUpCycle(Report report, CellElement ce){
		boolean ret = false;
		Set set = new HashSet();
		int currentCount = 1;
		set.add(ce);
		for (CellElement fe = getUpParent(report, ce); fe != null; fe = getUpParent(report, fe)) {
			set.add(fe);
			currentCount ++;
			if (set.size() != currentCount) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	private static CellElement getLeftParent(Report report, CellElement ce) {
		if (ce.getCellExpandAttr().getLeftParentColumnRow() != null) {
			return report.getCellElement(ce.getCellExpandAttr().getLeftParentColumnRow().column, ce.getCellExpandAttr().getLeftParentColumnRow().row);
		}
		return null;
	}

	/**
	 * Same walk as isUpCycle, over left-parent links.
	 */
	private static boolean isLeftCycle(Report report, CellElement ce){
		boolean ret = false;
		
		Set set = new HashSet();
		int currentCount = 1;
		set.add(ce);
		for (CellElement fe = getLeftParent(report, ce); fe != null; fe = getLeftParent(report, fe)) {
			set.add(fe);
			currentCount ++;
			if (set.size() != currentCount) {
				ret = true;
				break;
			}
		}
		return ret;
	}

    /**
     * Resolves default parents for every cell of the report and writes them into each cell's
     * CellExpandAttr; a null report is ignored. Cells with no CellExpandAttr get a new one with
     * direction 2 when the first pass reaches them.
     */
    public static void calculateDefaultParent(Report report){
        if(report == null)return;

        //上父格
        CellElement[] upFormerElementArray = new CellElement[report.getColumnCount()];
        // upFormerElementArray holds, per column, the latest candidate up parent from earlier
        // cells. upBackupArray holds, per column, the entry that candidate replaced, used as a
        // fallback when the current candidate would close a cycle.
        CellElement[] upBackupArray = new CellElement[report.getColumnCount()];
        int countRow = report.getRowCount();
        // Rows are visited top to bottom, so a cell only sees candidates from rows above it or
        // from earlier in its own row.
        for(int i = 0; i < countRow; i++){
            Iterator columnIt =  report.getRow(i);
            while(columnIt.hasNext()){
                CellElement ce = (CellElement)columnIt.next();
                if(ce == null) continue;

                CellExpandAttr attr = ce.getCellExpandAttr();
								if(attr == null){
									attr = new CellExpandAttr();
									attr.setDirection((byte) 2);
									ce.setCellExpandAttr(attr);
								}
                if(attr.isUpParentDefault()){
                    CellElement formerCellElement = null;

                    int startColumn = ce.getColumn();
                    int spanColumn = ce.getColumnSpan();
                    // A cell spanning several columns takes the first non-null candidate across
                    // its columns other than itself. If none qualifies, the loop ends holding the
                    // last column's entry, which the next line turns into null when it is null or
                    // ce.
                    for(int j = 0; j < spanColumn; j++){
                        formerCellElement = upFormerElementArray[startColumn + j];
                        if(formerCellElement != null && formerCellElement != ce)break;
                    }

                    attr.setUpParentColumnRow(formerCellElement != null && formerCellElement != ce ? ColumnRow.valueOf(formerCellElement.getColumn(), formerCellElement.getRow()) : null);
                    // The chosen parent is written first so the cycle walk includes it. On a cycle
                    // the link is cleared and the search is repeated on the older candidates in
                    // upBackupArray.
                    if(SheetUtils.isUpCycle(report, ce)){
                        attr.setUpParentColumnRow(null);
                        
                        // From here on both names refer to the same array, so a write through
                        // either one shows in both for the rest of the pass.
                        upFormerElementArray = upBackupArray;

                        formerCellElement = null;
                        spanColumn = ce.getColumnSpan();
                        for(int j = 0; j < spanColumn; j++){
                            formerCellElement = upBackupArray[startColumn + j];
                            if(formerCellElement != null && formerCellElement != ce)break;
                        }

                        attr.setUpParentColumnRow(formerCellElement != null && formerCellElement != ce ? ColumnRow.valueOf(formerCellElement.getColumn(), formerCellElement.getRow()) : null);
                    }
                }

                // Before this cell replaces the candidates in its columns, their current entries
                // are saved as the backup; a cell caught in an up cycle leaves the backup
                // unchanged.
                if(!SheetUtils.isUpCycle(report, ce)){
                    int spanColumn = ce.getColumnSpan();
                    for(int j = 0; j < spanColumn; j++){
                        upBackupArray[ce.getColumn() + j] = upFormerElementArray[ce.getColumn() + j];
                    }
                }

                // A cell with direction 1 becomes the candidate up parent for every column it
                // spans, unless it lies on an up cycle. A non-default cell with no up parent
                // instead clears the candidates in its columns, so cells below it start with no
                // default up parent.
                if(attr.getDirection() == 1){
                    int startColumn = ce.getColumn();
                    int spanColumn = ce.getColumnSpan();
                    for(int j = 0; j < spanColumn; j++){
                        if(!SheetUtils.isUpCycle(report, ce))upFormerElementArray[startColumn + j] = ce;
                    }
                }else if(!attr.isUpParentDefault() && attr.getUpParentColumnRow() == null){
                    int startColumn = ce.getColumn();
                    int spanColumn = ce.getColumnSpan();
                    for(int j = 0; j < spanColumn; j++){
                        upFormerElementArray[startColumn + j] = null;
                    }
                }
            }
        }

        //左父格
        CellElement[] leftFormerElementArray = new CellElement[report.getRowCount()];
        // Same pair of arrays as in the up pass, indexed by row, for left parents.
        CellElement[] leftBackupArray = new CellElement[report.getRowCount()];
        int countColumn = report.getColumnCount();
        // Columns are visited left to right. This pass mirrors the up-parent pass with rows and
        // columns swapped, and direction 0 marks a candidate.
        for(int i = 0; i < countColumn; i++){
            Iterator columnIt =  report.getColumn(i);
            while(columnIt.hasNext()){
                CellElement ce = (CellElement)columnIt.next();
                if(ce == null) continue;

                CellExpandAttr attr = ce.getCellExpandAttr();
								if(attr == null){
									attr = new CellExpandAttr();
									attr.setDirection((byte) 2);
									ce.setCellExpandAttr(attr);
								}
                if(attr.isLeftParentDefault()){
                    CellElement formerCellElement = null;

                    int startRow = ce.getRow();
                    int spanRow = ce.getRowSpan();
                    for(int j = 0; j < spanRow; j++){
                        formerCellElement = leftFormerElementArray[startRow + j];
                        if(formerCellElement != null && formerCellElement != ce)break;
                    }

                    attr.setLeftParentColumnRow(formerCellElement != null && formerCellElement != ce ? ColumnRow.valueOf(formerCellElement.getColumn(), formerCellElement.getRow()) : null);
                    if(SheetUtils.isLeftCycle(report, ce)){
                        attr.setLeftParentColumnRow(null);
                        
                        // As in the up pass, both names share one array from here on.
                        leftFormerElementArray = leftBackupArray;

                        formerCellElement = null;
                        spanRow = ce.getRowSpan();
                        for(int j = 0; j < spanRow; j++){
                            formerCellElement = leftBackupArray[startRow + j];
                            if(formerCellElement != null && formerCellElement != ce)break;
                        }

                        attr.setLeftParentColumnRow(formerCellElement != null && formerCellElement != ce ? ColumnRow.valueOf(formerCellElement.getColumn(), formerCellElement.getRow()) : null);
                    }
                }

                if(!SheetUtils.isLeftCycle(report, ce)){
                    int spanRow = ce.getRowSpan();
                    for(int j = 0; j < spanRow; j++){
                        leftBackupArray[ce.getRow() + j] = leftFormerElementArray[ce.getRow() + j];
                    }
                }

                if(attr.getDirection() == 0){
                    int startRow = ce.getRow();
                    int spanRow = ce.getRowSpan();
                    for(int j = 0; j < spanRow; j++){
                        if(!SheetUtils.isLeftCycle(report, ce))leftFormerElementArray[startRow + j] = ce;
                    }
                }else if(!attr.isLeftParentDefault() && attr.getLeftParentColumnRow() == null){
                    int startRow = ce.getRow();
                    int spanRow = ce.getRowSpan();
                    for(int j = 0; j < spanRow; j++){
                        leftFormerElementArray[startRow + j] = null;
                    }
                }
            }
        }

        //C areaDefault
        Iterator cIt = report.cellIterator();
        // Third pass: each resolved parent is spread to default-parent cells lying between the
        // parent and its child, so those cells share the same parent.
        while(cIt.hasNext()){
            CellElement ce = (CellElement)cIt.next();
            if(ce == null) continue;

            CellExpandAttr attr = ce.getCellExpandAttr();
            // attr is read without a null check; the first two passes give every cell they visit a
            // CellExpandAttr.
            ColumnRow leftParentCR = attr.getLeftParentColumnRow();
            if(leftParentCR != null){
                CellElement leftParentCE = report.getCellElement(leftParentCR.column, leftParentCR.row);
                if(leftParentCE != null){
                    setAreaDefaultLeftParent(report, leftParentCE, ce);
                }
            }

            ColumnRow upParentCR = attr.getUpParentColumnRow();
            if(upParentCR != null){
                CellElement upParentCE = report.getCellElement(upParentCR.column, upParentCR.row);
                if(upParentCE != null){
                    setAreaDefaultUpParent(report, upParentCE, ce);
                }
            }
        }
    }

    /**
     * Picks the row range between a left parent and its child. With the parent in rows 2 to 3 and
     * the child at row 6 (span 1), parentEndRow 3 comes before rowRow 6, so rows 4 through 6 get
     * the parent at (parentColumn, 2). When both end on the same row and the parent starts later,
     * the rows from the child's start to just before the parent are used. Other overlapping ranges
     * get nothing.
     */
    private static void setAreaDefaultLeftParent(Report report, CellElement parentCe, CellElement ce){
        int parentStartRow = parentCe.getRow(), parentEndRow = parentCe.getRow()+parentCe.getRowSpan()-1, parentColumn = parentCe.getColumn();
        int rowRow = ce.getRow(), rowEndRow = ce.getRow()+ce.getRowSpan()-1;
        if(parentEndRow == rowEndRow){
            if(parentStartRow > rowRow)
                setDefaultLeftParent(ColumnRow.valueOf(parentColumn, parentStartRow), report, rowRow, parentStartRow-1);
        }else if(parentEndRow < rowRow){
            setDefaultLeftParent(ColumnRow.valueOf(parentColumn, parentStartRow), report, parentEndRow+1, rowRow);
        }else if(rowEndRow < parentStartRow){
            setDefaultLeftParent(ColumnRow.valueOf(parentColumn, parentStartRow), report, rowEndRow, parentStartRow-1);
        }
    }

    /**
     * Same range choice as setAreaDefaultLeftParent, over columns, for an up parent.
     */
    private static void setAreaDefaultUpParent(Report report, CellElement parentCe, CellElement ce){
        int parentRow = parentCe.getRow(), parentStartColumn = parentCe.getColumn(), parentEndColumn = parentCe.getColumn()+parentCe.getColumnSpan()-1;
        int columnStartColumn = ce.getColumn(), columnEndColumn = ce.getColumn()+ce.getColumnSpan()-1;
        if(parentEndColumn == columnEndColumn){
            if(parentStartColumn > columnStartColumn)
                setDefaultUpParent(ColumnRow.valueOf(parentStartColumn, parentRow), report, columnStartColumn, parentStartColumn-1);
        }else if(parentEndColumn < columnStartColumn){
            setDefaultUpParent(ColumnRow.valueOf(parentStartColumn, parentRow), report, parentEndColumn+1, columnStartColumn);
        }else if(columnEndColumn < parentStartColumn){
            setDefaultUpParent(ColumnRow.valueOf(parentStartColumn, parentRow), report, columnEndColumn, parentStartColumn-1);
        }
    }

    /**
     * Assigns cr as left parent to every cell whose first row lies in startRow..endRow, in any
     * column, that asks for a default left parent and has none yet. Cells holding a DSColumn value
     * are skipped, as are cells for which the assignment would close a cycle.
     */
    private static void setDefaultLeftParent(ColumnRow cr, Report report, int startRow, int endRow){
        Iterator cIt = report.cellIterator();
        while(cIt.hasNext()){
            CellElement ce = (CellElement)cIt.next();
            int tempRow = ce.getRow();
            if(tempRow < startRow || tempRow > endRow) continue;
            if(ce.getValue() instanceof DSColumn) continue;

            CellExpandAttr attr = ce.getCellExpandAttr();
            //不指定左
            if(!attr.isLeftParentDefault()) continue;
            //指定死左的，跳过
            if(attr.getLeftParentColumnRow() != null) continue;
            // A fresh set per cell keeps the positions visited for one cell from affecting the
            // next.
            if(willLeadToDeathCircle(report, cr, ColumnRow.valueOf(ce.getColumn(), ce.getRow()), new HashSet())) continue;
            attr.setLeftParentColumnRow(cr);
        }
    }

    /**
     * Up-parent counterpart of setDefaultLeftParent, selecting cells by their first column.
     */
    private static void setDefaultUpParent(ColumnRow cr, Report report, int startColumn, int endColumn){
        Iterator cIt = report.cellIterator();
        while(cIt.hasNext()){
            CellElement ce = (CellElement)cIt.next();
            int tempColumn = ce.getColumn();
            if(tempColumn < startColumn || tempColumn > endColumn) continue;
            if(ce.getValue() instanceof DSColumn) continue;

            CellExpandAttr attr = ce.getCellExpandAttr();
            //不指定上
            if(!attr.isUpParentDefault()) continue;
            //指定死上的，跳过
            if(attr.getUpParentColumnRow() != null) continue;
            if(willLeadToDeathCircle(report, cr, ColumnRow.valueOf(ce.getColumn(), ce.getRow()), new HashSet())) continue;
            attr.setUpParentColumnRow(cr);
        }
    }

    /**
     * Follows the parents of ascendantCR and returns true if defaultCR is already among them, or
     * if a position repeats. Such a cell would then point back up its own chain. A missing cell or
     * attribute ends the walk with false. processedCRSet collects positions already visited during
     * the walk; the left and the up walk each get their own copy.
     */
    private static boolean willLeadToDeathCircle(Report report, ColumnRow ascendantCR, ColumnRow defaultCR, Set processedCRSet){
        // A null position ends that branch of the walk.
        if(ascendantCR == null || defaultCR == null) return false;
        CellElement ce = report.getCellElement(ascendantCR.column, ascendantCR.row);
        if(ce == null) return false;
        CellExpandAttr attr = ce.getCellExpandAttr();
        if(attr == null) return false;
        ColumnRow leftCR = attr.getLeftParentColumnRow();
        ColumnRow upCR = attr.getUpParentColumnRow();
        // Null parents are never added to the set, so a cell without a left or up parent does not
        // match here.
        if(processedCRSet.contains(leftCR)) return true;
        if(processedCRSet.contains(upCR)) return true;
        // For example, if the candidate at (0,2) already has (1,5) as its up parent, giving (1,5)
        // the parent (0,2) would make each the parent of the other, so true is returned.
        if(defaultCR.equals(attr.getLeftParentColumnRow()) || defaultCR.equals(attr.getUpParentColumnRow())) return true;
        if(leftCR != null) processedCRSet.add(leftCR);
        if(upCR != null) processedCRSet.add(upCR);
        // The left branch walks with a copy, so positions it adds do not count as repeats in the
        // up branch, which continues with the original set.
        return willLeadToDeathCircle(report, leftCR, defaultCR, new HashSet(processedCRSet)) || willLeadToDeathCircle(report, upCR, defaultCR, processedCRSet);
    }
}
