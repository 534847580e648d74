/*
 * Binds a report cell to one column of a named data set and turns that column's rows into groups,
 * using grouping, sort, selection and result-formula settings. There are two ways to get the
 * groups. dealwith_condition_group_sort_select_result filters row indices by the condition, groups
 * them, then sorts, selects and evaluates the result formula, in that order. dataIterator wraps
 * the grouper's lazy iterator in DataIterator, which applies the selection and tests the condition
 * while iterating, and evaluates the result formula in next(). Both paths push a single-row
 * namespace onto the shared Calculator before evaluating a formula and remove it afterwards. The
 * cell also paints its own text form and reads and writes its settings as XML.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.RowsTableData;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.core.PaintUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.painter.AbstractPainter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.SingleRowNameSpace;
import com.fr.report.script.core.parser.UtilEvalError;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * 列，与具体表中的列名对应的一个列。
 * <p/>
 * 高级属性：分组方式、排序方式、排序公式 、选择前N个、结果属性
 * */

public class DSColumn extends AbstractPainter {
    // 数据集名
    private String dsName;
    // 关联的列
    private TableDataColumn column;
    /**
     * When set, toString adds "(R)" after the data set name and writeXML writes reselect="true" on
     * the Complex element.
     */
    private boolean reselect = false;
    // 设定条件
    private Condition condition;
    // 分组方式
    private RecordGrouper grouper;
    // 参数
    private Parameter[] parameters;

    public String getDSName() {
        return dsName;
    }

    public void setDSName(String dsName) {
        this.dsName = dsName;
    }

    
    public Parameter[] getParameters() {
    	// Returns an empty array in place of null so callers can loop without a check; the field
    	// itself stays null.
    	return parameters == null ? new Parameter[0] : parameters;
    }
    
    public void setParameters(Parameter[] pa) {
    	this.parameters = pa;
    }

    public String getColumnName() {
        return TableDataColumn.getColumnName(this.column);
    }

    public void setColumnName(String columnName) {
        // Replaces the whole column object with a new one built from the name.
        this.column = TableDataColumn.createColumn(columnName);
    }


    /**
     * 返回相应的数据
     *
     * @return 相应的数据
     */
    public TableDataColumn getColumn() {
        return column;
    }

    /**
     * 设置相应的数据
     *
     * @param column 相应的数据
     */
    public void setColumn(TableDataColumn column) {
        this.column = column;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public RecordGrouper getGrouper() {
        // Creates the default grouper lazily and stores it, so after any call the field is no
        // longer null and writeXML will emit an RG element for it. toString and writeXML read the
        // field directly and do not create the default.
        if (this.grouper == null) {
            this.grouper = new FunctionGrouper();
        }
        return this.grouper;
    }

    public void setGrouper(RecordGrouper grouper) {
        this.grouper = grouper;
    }

    // 分组之后可以做选择
    // 是否进行排序
    private int order = 0; // 0 不排序；1:升序；2:降序
    /**
     * May be stored with a leading "="; dealwith_sort strips it and writes the stripped text back
     * to this field.
     */
    private String sortFormula = null;
    /**
     * When null, GroupComparableComparator falls back to ComparatorUtils.compare.
     */
    private Comparator sortComparator = null;

    /**
     * Only 0 skips sorting and only 1 sorts ascending; GroupComparableComparator reverses the
     * result for any other non-zero value.
     */
    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSortFormula() {
        return sortFormula;
    }

    public void setSortFormula(String sortFormula) {
        this.sortFormula = sortFormula;
    }


    public Comparator getSortComparator() {
        return this.sortComparator;
    }

    public void setSortComparator(Comparator comparator) {
        this.sortComparator = comparator;
    }


    //进行选择, 对排序后的数据进行筛选
    private SelectCount selectCount = null; // <SelectCount>

    public boolean isReselect() {
        return reselect;
    }

    public void setReselect(boolean reselect) {
        this.reselect = reselect;
    }

    public SelectCount getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(SelectCount count) {
        this.selectCount = count;
    }

    //结果属性
    private String result = null; // <Result>

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 清空高级属性
     * */
    public void clearAdvanced(){
        // Resetting grouper to null makes the next getGrouper call create a fresh default
        // FunctionGrouper. The condition, reselect flag, column and parameters are left unchanged.
        grouper = null;    // 分组方式
        order = 0;
        sortFormula = null;
        this.sortComparator = null;
        selectCount = null; // 选择前N个
        result = null;      // 计算公式
    }

    /**
     * 返回TableData数据的迭代器
     *
     * @param data  table数据
     * @param index 行号
     * @param calc  计算器
     * @return Iterator
     */
    public Iterator dataIterator(TableData data, int index, int[] rowIndex, Calculator calc) {
        // The index and row array go unchanged to the grouper's iterator. The condition is later
        // tested against each group's value rather than used to filter row indices.
        return new DataIterator(
                getGrouper().groupIterator(data, index, rowIndex, calc),
                data,
                calc
        );
    }

    /**
     * 条件-分组-排序-选择-结果
     *
     * @param data  数据
     * @param index 行
     * @param calc  计算器
     * @return 应用高级属性的分组结果
     */
    public Group[] dealwith_condition_group_sort_select_result(TableData data, int index, int[] rowArray, Calculator calc) {
        // 条件
        int[] filter_rowArray = getCondition() == null
                ? rowArray
                : this.getCondition().evalTableData(data, rowArray, index, calc);
        //分组
        Group[] groups = getGrouper().group(data, index, filter_rowArray, calc);
        //排序
        groups = dealwith_sort(groups, data, calc);
        //选择
        groups = dealwith_select(groups, calc);
        //结果属性
        groups = dealwith_result(groups, data, calc);

        // Sorting reorders the array in place, selection may return a smaller new array, and the
        // result formula overwrites group values in place.
        return groups;
    }

    // 排序
    private Group[] dealwith_sort(Group[] groups, TableData data, Calculator calc) {

        // Order 0 keeps the groups in the order the grouper produced them.
        if (order == 0) {
            return groups;
        }

        // 比较
        GroupComparable[] gcs = new GroupComparable[groups.length];
        for (int i = 0; i < gcs.length; i++) {
            Group group = groups[i];
            Object value = null;
            // Without a sort formula, the group's own value is its sort key.
            if (this.sortFormula == null) {
                value = group.getValue();
            } else {
                // 排序应该是排序当前行的值
                calc.setCurrentRowsTableData(new RowsTableData(data, group.getArray()));
                // The namespace is bound to the group's first row index, or to -1 when the group
                // has no rows, together with the group value. This lets the formula refer to that
                // row's columns.
                SingleRowNameSpace tns = new SingleRowNameSpace(
                        data, group.getArray() == null || group.getArray().length <= 0 ? -1 : group.getArray()[0], group.getValue());
                calc.pushNameSpace(tns);
                // The stripped text is written back to the field, so this strip happens only on
                // the first sort.
                if (this.sortFormula.startsWith("=")) {
                    this.sortFormula = this.sortFormula.substring(1);
                }
                // If evaluation fails, value stays null and the group is still sorted, using a
                // null key.
                try {
                    value = calc.eval(sortFormula);
                } catch (UtilEvalError e) {
                    String message = "error happens at DSColumn.sort"
                            + "\nformula expression is " + this.sortFormula
                            + "\nerror message is " + e.getMessage();
                    FRContext.getLogger().log(Level.WARNING, message, e);
                }
                // This cleanup runs after the catch, so an evaluation error still leaves the
                // calculator without this group's namespace or current rows.
                calc.removeNameSpace(tns);
                calc.setCurrentRowsTableData(null);
            }
            // Each group is paired with its key. Arrays.sort on objects is stable, so groups with
            // equal keys keep their grouper order.
            gcs[i] = new GroupComparable(group, value);
        }

        // 排序
        Arrays.sort(gcs, new GroupComparableComparator(sortComparator, this.order));

        // GroupComparable不需要返回
        for (int i = 0; i < gcs.length; i++) {
            // The sorted groups are copied back into the caller's own array, which is also
            // returned.
            groups[i] = gcs[i].group;
        }

        return groups;
    }

    // 选择
    private Group[] dealwith_select(Group[] groups, Calculator calc) {
        Group[] result;
        // With no selection settings, all groups pass through.
        if (this.selectCount == null) {
            return groups;
        }

        // 先求出数目
        String selectTemp = this.selectCount.getFormulaCount();
        // -1 means "no count". It stays -1 when the formula is blank or evaluation fails, or when
        // the result is not a plain integer string: "3" parses, but "3.0" throws, is caught and
        // logged.
        int sCount = -1;
        if (StringUtils.isNotBlank(selectTemp)) {
            try {
                sCount = Integer.parseInt(calc.eval(selectTemp).toString());
            } catch (Exception e) {
                String message = "error happens at calculating DSColumn, SelectCount's formula"
                        + "\nformula expression is " + selectTemp
                        + "\nerror message is " + e.getMessage();
                FRContext.getLogger().log(Level.WARNING, message, e);
            }
        }


        // Type codes: 1 keeps the first N, 2 the last N, 3 the odd 1-based positions, 4 the even
        // ones; any other value picks groups by serial number.
        switch (this.selectCount.getType()) {
            // 前
		    case 1:
			    // With 5 groups, a count of 3 keeps the first 3, a count of 10 keeps all 5, -1
			    // keeps all, and 0 gives an empty array.
			    int top_count = (sCount < 0) ? groups.length : Math.min(sCount, groups.length);
			    result = new Group[top_count];
			    System.arraycopy(groups, 0, result, 0, result.length);
			    break;

            case 2:
                // 后
                int bottom_count = (sCount < 0) ? groups.length : Math.min(sCount, groups.length);
                result = new Group[bottom_count];
                // Copying starts at length minus count: with 5 groups and a count of 2, indices 3
                // and 4 are copied.
                System.arraycopy(groups, groups.length - result.length, result, 0, result.length);
                break;

            case 3:
                // 单
                int odd_c = (int)groups.length / 2 + (groups.length % 2);
                result = new Group[odd_c];
                for (int i = 0; i < result.length; i++) {
                    result[i] = groups[i * 2];
                }
                break;

            case 4:
                // 双
                int even_c = (int)groups.length / 2;
                result = new Group[even_c];
                for (int i = 0; i < result.length; i++) {
                    result[i] = groups[2 * i + 1];
                }
                break;

            default:
                // 按编号选择
                String serials = selectCount.getSerial();
                // A serial list that starts with "=" is evaluated as a formula and its string form
                // is used. If evaluation fails, the original text is kept and parsed as it stands.
                if (StringUtils.isNotBlank(serials) && serials.startsWith("=")) {
                    try {
                    	serials = calc.eval(serials.substring(1)).toString();
                    } catch (UtilEvalError e) {
                        FRContext.getLogger().log(Level.WARNING,e.getMessage(), e);
                    }
                }
            	
                // The serial text is split on commas into decimal integers.
                int[] indexs = IntList.toIntArrayDecimal(serials, ',');
                // If no serial numbers come out, all groups are returned unfiltered.
                if (indexs == null || indexs.length <= 0) {
                    return groups;
                }

                List grouplist = new ArrayList();
                for (int i = 0; i < indexs.length; i++) {
                    // Serial numbers are 1-based and the result follows their order. For 5 groups,
                    // "3,1,9" gives indices 2 then 0, and 9 is dropped; a repeated number such as
                    // "2,2" repeats that group.
                    int value = indexs[i] - 1;
                    if (value < groups.length && value >= 0) {
                        grouplist.add(groups[value]);
                    }
                }
                result = new Group[grouplist.size()];
                grouplist.toArray(result);
        }
        return result;
    }

    /**
     * 返回对应的结果属性
     *
     * @param groups 分组
     * @return 应用结果属性的分组结果
     */
    private Group[] dealwith_result(Group[] groups, TableData data, Calculator calc) {
        // With no result formula, group values are left as the grouper set them.
        if (this.result == null) {
            return groups;
        }

        String resultTemp = this.result.startsWith("=") ? this.result.substring(1) : this.result;
        // result等于"$$$"、""，不做计算
        if ("$$$".equals(resultTemp) || "".equals(resultTemp)){
             return groups;
        }

        for (int i = 0; i < groups.length; i++) {
            Group group = groups[i];
            // 格式化
            // 在公式中使用!(VALUE)时, 此时应将列数据压入到Calculator中, 否则找不到同名列,
            SingleRowNameSpace tns = null;
            // The namespace is pushed only when the group has rows and data is not null. Otherwise
            // the formula is evaluated without a current row.
            if (group.getArray() != null && group.getArray().length > 0 && data != null) {
                tns = new SingleRowNameSpace(data, group.getArray()[0], group.getValue());
                calc.pushNameSpace(tns);
            }
            try {
                // The evaluated value replaces the group's value on the same Group object. If
                // evaluation fails, the old value stays.
                group.setValue(calc.eval(resultTemp));
            } catch (UtilEvalError e) {
                String message = "error happens at calculate formula"
                        + "\nformula expression is " + resultTemp
                        + "\nerror message is " + e.getMessage();
                FRContext.getLogger().log(Level.WARNING, message, e);
            }
            if (tns != null) {
                calc.removeNameSpace(tns);
            }
        }
        return groups;
    }


    /**
     * 绘制
     *
     * @param graph  画笔
     * @param width  宽度
     * @param height 高度
     * @param style  样式
     */
    public void paint(Graphics graph, int width, int height, Style style) {
        // Draws the text produced by toString in the cell's style. The Graphics passed in is cast
        // to Graphics2D.
        PaintUtils.paintCellStyleString(
                (Graphics2D) graph,
                width,
                height,
                this.toString(),
                style
        );
    }

    /**
     * 以文本形式描述DSColumn
     *
     * @return String
     */
    public String toString() {
        // For example, data set "ds1" with reselect and a SummaryGrouper gives "ds1.(R)" followed
        // by the function's display name and the column in parentheses. A null dsName prints as
        // "null".
        StringBuffer sb = new StringBuffer();
        sb.append(dsName).append('.');
        if (reselect) {
            sb.append("(R)");
        }
        // Branches are checked in order: FunctionGrouper with divide mode 1 and MonoGrouper print
        // S(column), SummaryGrouper prints its function name, IndexGrouper prints the bare column,
        // and anything else (a null field included) prints G(column).
        if ((grouper instanceof FunctionGrouper) && ((FunctionGrouper) grouper).getDivideMode() == 1) {
            // S[CPT1]
            sb.append("S(");
            sb.append(this.column);
            sb.append(")");
        } else if (grouper instanceof MonoGrouper) {
            // 最简模式
            sb.append("S(");
            sb.append(this.column);
            sb.append(")");
        } else if (grouper instanceof SummaryGrouper) {
            // Sum(CPT2)
            sb.append(DataUtils.getFunctionDisplayName(((SummaryGrouper) grouper).getFunction())).append("(");
            sb.append(this.column);
            sb.append(")");
        } else if (grouper instanceof IndexGrouper) {
            sb.append(this.column);
        } else {
            sb.append("G").append("(");
            sb.append(this.column);
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * 克隆DSColumn
     *
     * @return Object
     * @throws CloneNotSupportedException 不支持则抛错
     */
    public Object clone() throws CloneNotSupportedException {
        // After super.clone, the column, condition, grouper, selection settings and each parameter
        // get their own clones. sortComparator is not cloned here.
        DSColumn column = (DSColumn) super.clone();
        if (this.column != null) {
            column.column = (TableDataColumn) this.column.clone();
        }
        if (this.condition != null) {
            column.condition = (Condition) this.condition.clone();
        }
        if (this.grouper != null) {
            column.grouper = (RecordGrouper) this.grouper.clone();
        }
        if (this.selectCount != null) {
            column.selectCount = (SelectCount) this.selectCount.clone();
        }
        
        if (this.parameters != null) {
        	column.parameters = new Parameter[this.parameters.length];
        	for (int i = 0;i < this.parameters.length; i++) {
        		column.parameters[i] = (Parameter)this.parameters[i].clone();
        	}
        }

        return column;
    }

    public void readXML(XMLableReader reader) {
        // The reader calls this once per element and it handles only child nodes, one tag per
        // call.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attributes".equals(tagName)) {
                String tmpStr;
                // Both dbName and dsName set the data set name; dsName is read second, so it wins
                // when both are present.
                if ((tmpStr = reader.getAttr("dbName")) != null) {
                	setDSName(tmpStr);
                }
                
                if ((tmpStr = reader.getAttr("dsName")) != null) {
                    setDSName(tmpStr);
                }
                
                // The column is read from the same Attributes element.
                this.column = TableDataColumn.readXML(reader);
            } else if ("Condition".equals(tagName)) {
                this.condition = DataXMLUtils.readXMLCondition(reader);
            } else if (tagName.equals("Complex")) {
                String tmpStr;
                if ((tmpStr = reader.getAttr("order")) != null) {
                    setOrder(Integer.parseInt(tmpStr));
                }

                if ((tmpStr = reader.getAttr("reselect")) != null) {
                    setReselect(tmpStr.equalsIgnoreCase("true"));
                }
                // Type 1 gives a plain FunctionGrouper, 2 a FunctionGrouper with divide mode 1,
                // and 3 a SummaryGrouper; other values leave the grouper unchanged.
                if ((tmpStr = reader.getAttr("type")) != null) {
                    switch (Integer.parseInt(tmpStr)) {
                        case 1:
                            // 非汇总
                            setGrouper(new FunctionGrouper());
                            break;
                        case 2:
                            // 排列显示
                            FunctionGrouper functionGrouper = new FunctionGrouper();
                            functionGrouper.setDivideMode(1);
                            setGrouper(functionGrouper);
                            break;
                        case 3:
                            // 汇总
                            setGrouper(new SummaryGrouper());
                            break;
                    }
                }
                // This is read after type, so a function attribute replaces any grouper set from
                // type with a SummaryGrouper using that function.
                if ((tmpStr = reader.getAttr("function")) != null) {
                    SummaryGrouper summaryGrouper = new SummaryGrouper();
                    summaryGrouper.setFunction(DataXMLUtils.readXMLDataFunction(tmpStr));
                    setGrouper(summaryGrouper);
                }
            } else if ("Result".equals(tagName)) {
            	this.result = reader.getElementValue();
            } 
            // 兼容以Object保存的排序公式
            else if ("SortFormula".equals(tagName)) {
            	// The sort formula is normally element text. When there is none, it is read from a
            	// nested Object or O element: a Formula gives its content, and any other object
            	// gives its string form, so null becomes "null".
            	this.sortFormula = reader.getElementValue();
            	if (this.sortFormula == null) {
            		reader.readXMLObject(new XMLReadable() {
    					public void readXML(XMLableReader reader) {
    						if (reader.isChildNode()) {
    							String tag = reader.getTagName();
    							if ("Object".equals(tag) || "O".equals(tag)) {
    								Object ob = ReportXMLUtils.readObject(reader);
    								if (ob instanceof Formula) {
    									DSColumn.this.sortFormula = ((Formula)ob).getContent();
    								} else {
    									DSColumn.this.sortFormula = ob + "";
    								}
    							}
    						}
    					}
    				});
            	}
                
            } else if ("Comparator".equals(tagName)) {
                this.sortComparator = DataXMLUtils.readXMLComparator(reader);
            } else if ("SelectCount".equals(tagName)) {
                // SelectCount reads its own child elements.
                this.selectCount = new SelectCount();
                reader.readXMLObject(this.selectCount);
            } else if ("RG".equals(tagName)) {
                // Both RG and GC store a record grouper read the same way.
                this.grouper = ReportXMLUtils.readXMLRecordGrouper(reader);
            } else if ("Parameters".equals(tagName)) {
                final List tmpParameterList = new ArrayList();
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            tmpParameterList.add(ReportXMLUtils.readParameter(reader));
                        }
                    }
                });
                // An empty Parameters element leaves the existing parameters as they were.
                if (tmpParameterList.size() > 0) {
                    this.parameters = new Parameter[tmpParameterList.size()];
                    tmpParameterList.toArray(this.parameters);
                }
            } else if ("Object".equals(tagName) || "O".equals(tagName)) {// 结果
            	// An Object or O element at this level is cast to Formula and its content kept as
            	// the result formula.
            	Formula formula = (Formula)ReportXMLUtils.readObject(reader);
                this.result = formula.getContent();
            } else if ("GC".equals(tagName)) {
                this.setGrouper(ReportXMLUtils.readXMLRecordGrouper(reader));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    	// The column is written inside the same Attributes element that carries the data set name.
    	writer.startTAG("Attributes").attr("dsName", getDSName());
        TableDataColumn.writeXML(writer,this.column);
    	writer.end();

        DataXMLUtils.writeXMLCondition(writer, this.condition);

        // Complex is always written. It carries order only when non-zero and reselect only when
        // true; the grouper goes separately as RG.
        writer.startTAG("Complex");
        if (getOrder() != 0) {
            writer.attr("order", getOrder());
        }
        if (isReselect()) {
            writer.attr("reselect", "true");
        }
        writer.end();

        // A null grouper writes nothing, so after reading back the field stays null and getGrouper
        // supplies the default.
        if (grouper != null) {
            ReportXMLUtils.writeXMLable(writer, this.grouper, "RG");
        }

        if (this.sortFormula != null && this.sortFormula.length() > 0){
        	writer.startTAG("SortFormula").textNode(sortFormula).end();
        }

        // Only comparators that are XMLable are written. Any other comparator is lost on a round
        // trip, and sorting then falls back to ComparatorUtils.compare.
        if (sortComparator instanceof XMLable){
            DataXMLUtils.writeXMLComparator(writer,this.sortComparator);
        }

        if (selectCount != null) {
        	selectCount.writeXML(writer);
        }

        // An empty result string is still written, so after reading back it stays distinct from
        // null.
        if (this.result != null) {
        	writer.startTAG("Result").textNode(result).end();
        }
        
        ReportXMLUtils.writeParameters(writer, this.parameters);
    }


    /**
     * <code>Iterator</code>实现一些特殊的处理
     */
    private class DataIterator implements Iterator {
        // 分组迭代器
        private Iterator groupIterator;
        /**
         * Used both for the selection formulas in the constructor and for condition and result
         * formulas later.
         */
        private Calculator calculator;
        private TableData tableData;
        // 当前分组
        private transient Group curGroup = null;
        /**
         * 1-based position of the last group pulled from the grouper, counting groups that were
         * rejected.
         */
        private int next_count = 0;
        /**
         * Stays -1 unless the count formula evaluates to an integer string.
         */
        private int select_count = -1;
        /**
         * Holds the 1-based serial positions; it stays null when there are no selection settings
         * or the serial text yields no numbers.
         */
        private IntList selectList;


        /**
        * 创建迭代器
        *
        * @param groupIterator 分组迭代器
        * @param calculator    计算器
        */
        DataIterator(Iterator groupIterator, TableData tableData, Calculator calculator) {
            // Selection values are computed once here, with whatever the calculator holds at
            // construction time.
            this.groupIterator = groupIterator;
            this.tableData = tableData;
            this.calculator = calculator;
            
            // 处理SelectCount
            if (DSColumn.this.selectCount != null) {
                String selectTemp = DSColumn.this.selectCount.getFormulaCount();

                if (StringUtils.isNotBlank(selectTemp)) {
                    try {
	                    // Parsed the same way as in dealwith_select: "3" works, while a
	                    // non-integer string is logged and leaves -1.
	                    select_count = Integer.parseInt(calculator.eval(selectTemp).toString());
                    } catch (Exception e) {
                        String message = "error happens at calculating DSColumn, SelectCount's formula"
                                + "\nformula expression is " + selectTemp
                                + "\nerror message is " + e.getMessage();
                        FRContext.getLogger().log(Level.WARNING, message, e);
                    }
                }
                String temp2serial =  selectCount.getSerial();
                if (StringUtils.isNotBlank(temp2serial) && temp2serial.startsWith("=")) {
                    try {
                    	temp2serial = calculator.eval(temp2serial.substring(1)).toString();
                    } catch (UtilEvalError e) {
                        FRContext.getLogger().log(Level.WARNING,e.getMessage(), e);
                    }
                }
                // Serials are parsed for every selection type, but only the default case reads
                // them.
                int[] indexs = IntList.toIntArrayDecimal(temp2serial, ',');
                if (indexs != null) {
                    selectList = new IntList();
                    for(int i = 0;i<indexs.length;i++){
                    	selectList.add(indexs[i]);
                    }
                }
            }
        }

        /**
        * 是否还有下一个
        *
        * @return 布尔
        */
        public boolean hasNext() {
            //退出条件 groupIterator
            while (this.groupIterator.hasNext()) {
            	// The position advances before any filter, so positions refer to the grouper's
            	// order, not to the groups that are kept.
            	next_count++;
                // Each hasNext call pulls from the grouper, so exactly one hasNext must come
                // before each next(); calling hasNext twice skips a group.
                curGroup = (Group)groupIterator.next();
                // 处理SelectCount
                if (DSColumn.this.selectCount != null) {
                    // Selection runs before the condition, so groups rejected by the condition
                    // still count as positions.
                    switch (DSColumn.this.selectCount.getType()) {
                        // 前
                        case 1:
                            // With a count of 2, positions 1 and 2 pass and every later group is
                            // skipped.
                            if (next_count > select_count) {
                                curGroup = null;
                                continue;
                            }
                            break;
                        case 2:
                            break;
                        case 3:
                            // 单
                            if (next_count % 2 != 1) {
                                curGroup = null;
                                continue;
                            }
                            break;
                        case 4:
                        	// 双
                        	if (next_count % 2 != 0) {
                                curGroup = null;
                                continue;
                            }
                        	break;
                        default:
                            // With serials "1,3", the first and third groups pass. Unlike
                            // dealwith_select, repeated serials do not repeat a group and the
                            // grouper's order is kept.
                            if (selectList != null && !selectList.contain(next_count)) {
                                curGroup = null;
                                continue;
                            }
                    }
                }

                // 条件过滤
                if (DSColumn.this.condition != null && !DSColumn.this.condition.eval(curGroup.getValue(), calculator)) {
                    // The condition is evaluated on the group value with the calculator, not on
                    // row indices.
                    curGroup = null;
                    continue;
                }
                // curGroup now holds the accepted group, which next() returns.
                return true;
            }
            return false;
        }

        /**
         * 下一个
         *
         * @return Object
         */
        public Object next() {
            // next() does not advance; it returns the group found by the last hasNext.
            if (DSColumn.this.result == null) {
                return this.curGroup;
            }

            String resultTemp = DSColumn.this.result.startsWith("=") ? DSColumn.this.result.substring(1) : DSColumn.this.result;
            // result等于"$$$"、""，不做计算
            if ("$$$".equals(resultTemp) || "".equals(resultTemp)){
                return this.curGroup;
            }

            // 格式化
            // 在公式中使用!(VALUE)时, 此时应将列数据压入到Calculator中, 否则找不到同名列,
            SingleRowNameSpace tns = null;
            // As in dealwith_result, the row namespace is pushed only when the group has rows and
            // the table data is not null.
            if (this.curGroup.getArray() != null && this.curGroup.getArray().length > 0 && tableData != null) {
                tns = new SingleRowNameSpace(tableData, this.curGroup.getArray()[0], this.curGroup.getValue());
                calculator.pushNameSpace(tns);
            }
            try {
                // Overwrites the group's value in place; if evaluation fails, the old value stays.
                this.curGroup.setValue(calculator.eval(resultTemp));
            } catch (UtilEvalError e) {
                String message = "error happens at calculate formula"
                        + "\nformula expression is " + resultTemp
                        + "\nerror message is " + e.getMessage();
                FRContext.getLogger().log(Level.WARNING, message, e);
            }
            if (tns != null) {
                calculator.removeNameSpace(tns);
            }

            return this.curGroup;
        }

        /**
         * 不支持移除
         */
        public void remove() {
            // Removal is not supported and always throws.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * 按照Group的value进行排序
     */
    private static final class GroupComparableComparator implements Comparator {

        private Comparator comparator = null; // 提供比较的对象
        private int order = 1; // 排序方式

        public GroupComparableComparator(Comparator comparator, int order) {
            this.comparator = comparator;
            this.order = order;
        }

        /**
         * Compares the precomputed keys, not the groups themselves.
         */
        public int compare(Object g1, Object g2) {
            if (g1 instanceof GroupComparable && g2 instanceof GroupComparable) {
                GroupComparable gc1 = (GroupComparable) g1;
                GroupComparable gc2 = (GroupComparable) g2;
                int result;
                if (this.comparator == null) {
                    // With no comparator supplied, ComparatorUtils.compare decides the order of
                    // the keys.
                    result = ComparatorUtils.compare(gc1.comparable, gc2.comparable);
                } else {
                    result = this.comparator.compare(gc1.comparable, gc2.comparable);
                }
                // Order 1 keeps the comparison as it is; any other value negates it, giving
                // descending order.
                if (this.order == 1) {
                    return result;
                }
                return 0 - result;
            } else {
                // Objects that are not GroupComparable are treated as equal.
                return 0;
            }
        }
    }


    /**
     * 用于排序前的准备工作.
     */
    private static final class GroupComparable {
        /**
         * Pairs a group with its sort key, which is either evaluated from the sort formula or is
         * the group value.
         */
        private Group group;
        private Object comparable;

        public GroupComparable(Group group, Object value) {
            this.group = group;
            this.comparable = value;
        }
    }
}
