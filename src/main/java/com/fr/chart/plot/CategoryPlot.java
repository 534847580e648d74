/*
 * Builds category-versus-value charts. It holds a category axis, a value axis, a stacking flag and
 * a staggered-background setting, and turns them into glyphs for drawing. A caller runs
 * install4PlotGlyph and installAxisGlyph on a CategoryPlotGlyph. installAxisGlyph fills in the
 * category labels and sizes the value axis from getMinValueFromData and getMaxValueFromData, and
 * the maximum is taken over per-category sums when the plot is stacked. The same fields are saved
 * and restored by writeXML and readXML as a CateAttr element plus the two axis elements, and clone
 * and equals cover them too.
 */
package com.fr.chart.plot;

import com.fr.base.background.IntervalColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.CategoryAxis;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.CategoryPlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.Insets;

/**
 * 分类绘制器.
 */
public abstract class CategoryPlot extends Plot{
    private static final  long serialVersionUID = 6344220409249871761L; 

    /**
     * 两画板之间的间隔单位
     */
    public static final double GAP_BETWEEN_PLOTS = 1.0d;

    // 分类轴
    protected CategoryAxis categoryAxis;
    // 数值轴
    protected ValueAxis valueAxis;
    // 是否是堆积类型
    protected boolean isStacked = false;
    // 是否背景错位填充
    protected boolean bgStagger = false;
    // 背景色
    protected Color bgColor = Color.white;


    /**
     * 构造函数
     */
    public CategoryPlot(){
        // Both axes start non-null, so the getters and the glyph factories work on a fresh plot;
        // readXML can later replace either one with a parsed object.
        categoryAxis = new CategoryAxis();
        valueAxis = new ValueAxis();
    }


    public void install4PlotGlyph(CategoryPlotGlyph pg, ChartData dataset){
        // The base class sets up the shared plot state first; the stacking flag is then copied so
        // the glyph draws series on top of one another when isStacked is true.
        super.install4PlotGlyph(pg, dataset);
        pg.setStacked(isStacked);
    }


    public void installAxisGlyph(CategoryPlotGlyph pg,ChartData dataset){
        // Each call makes new glyphs that wrap this plot's own axis objects, so repeated calls
        // replace the glyphs set on pg rather than adding to them.
        ValueAxisGlyph vaxis = createValueAxisGlyph();
        CategoryAxisGlyph caxis = createCategoryAxisGlyph();

        pg.setValueAxisGlyph(vaxis);
        pg.setCategoryAxisGlyph(caxis);

        int count = dataset.getCategoryLabelCount();
        for(int i = 0; i < count; i++){
            Object obj =  dataset.getCategoryLabel(i);
            // A null category label becomes an empty string, so the axis keeps one label per
            // category index and later labels stay aligned with their data.
            String label = "";
            if(obj != null){
                label = obj.toString();
            }
            caxis.addCategoryLabel(label);
        }
        // The range comes from the data, e.g. unstacked values 3 and 5 give a top of 5 * 1.1 =
        // 5.5.
        vaxis.initMinMaxValue(getMinValueFromData(dataset), getMaxValueFromData(dataset));
        // With staggered fill on, the plot background becomes an interval-colour background in
        // bgColor, placed by the value axis position.
        if(bgStagger){
            IntervalColorBackground background = new IntervalColorBackground();
            background.setColor(getBgColor());
            background.setPosition(valueAxis.getPosition());
            pg.getInfo().setBackground(background);
        }
    }


    /**
     *    VaueAxisGlyph
     *  @ return Value Axis Glyph 
     */
    public ValueAxisGlyph createValueAxisGlyph(){
        return new ValueAxisGlyph(this.valueAxis);
    }


    /**
     *    CategoryAxisGlyph
     *  @ return Category Axis Glyph 
     */
    public CategoryAxisGlyph createCategoryAxisGlyph(){
        return new CategoryAxisGlyph(this.categoryAxis);
    }


    /**
     *   gets CategoryAxis
     *  @ return CategoryAxis object 
     */
    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }


    /**
     *   sets CategoryAxis
     *    @ param categoryAxis CategoryAxis object 
     */
    public void setCategoryAxis(CategoryAxis categoryAxis) {
        this.categoryAxis = categoryAxis;
    }


    /**
     *  gets ValueAxis
     *  @ return ValueAxis
     */
    public ValueAxis getValueAxis() {
        return valueAxis;
    }


    /**
     *    sets ValueAxis 
     *    @ param valueAxis ValueAxis 
     */
    public void setValueAxis(ValueAxis valueAxis) {
        this.valueAxis = valueAxis;
    }


    /**
     *  是否堆积类型
     *  @ return boolean
     */
    public boolean isStacked(){
        return isStacked;
    }


    /**
     *   sets isStacked  
     */
    public void setIsStacked(boolean isStacked){
        this.isStacked = isStacked;
    }

    /**
     *   是否背景错位填充
     *    @param b boolean
     */
    public void setBgStagger(boolean b){
        bgStagger = b;
    }


    /**
     *    是否背景错位填充
     *  @ return boolean
     */
    public boolean getbgStagger(){
        return bgStagger;
    }

    /**
     *    背景色（背景错位填充下）
     *  @ param color 
     */
    public void setBgColor(Color color){
        bgColor = color;
    }


    /**
     *    背景色（背景错位填充下）
     *  @ return Color
     */
    public Color getBgColor(){
        return bgColor;
    }


    /**
     *   插值maker
     *  @ return Insets
     */
    public Insets createOuterIntsets(){
        // Fixed margins in java.awt.Insets order top, left, bottom, right: 10 on top and 20 on the
        // other three sides.
        return new Insets(10,20, 20, 20);
    }


    /**
     *   取得数据中的最大值
     *  @ param  dateset 
     *  @ return double
     */
    public double getMaxValueFromData(ChartData dateset) {
        // Starts at zero, so if every value is negative or absent the data maximum stays 0.
        double maxvalue = 0d;
        // Stacked: sum the non-null series values of each category and keep the largest sum. For
        // example, category A with 3 and 5 and category B with 4 and null give sums 8 and 4, so
        // maxvalue is 8.
        if (isStacked) {
            for (int i = 0; i < dateset.getCategoryLabelCount(); i ++) {
                double temvalue = 0.0d;
                for (int k = 0; k < dateset.getSeriesCount(); k ++) {
                    Number cob = ((Number)dateset.getValueAt(k, i));
                    if (cob != null) {
                        temvalue = temvalue + cob.doubleValue();
                    }
                }
                maxvalue = (temvalue > maxvalue) ? temvalue : maxvalue;
            }
        }else {
            // Unstacked: the largest single non-null value over every series and category.
            for (int i = 0; i < dateset.getCategoryLabelCount(); i ++) {
                for (int j = 0; j < dateset.getSeriesCount(); j ++) {
                    Number cob = ((Number)dateset.getValueAt(j, i));
                    if (cob != null) {
                        maxvalue = (cob.doubleValue() > maxvalue) ? cob.doubleValue() : maxvalue;
                    }
                }
            }
        }
        // When the data maximum equals the minimum from getMinValueFromData (e.g. both 0 for an
        // all-zero dataset), 10 is added so the axis gets a non-zero span instead of being scaled.
        if (getMinValueFromData(dateset) == maxvalue) {
            return maxvalue + 10.0d;
        }
        if (maxvalue < 0) {
            return (maxvalue * 0.9d);
        }

        // Adds 10% headroom above the top value, so a maximum of 8 becomes 8.8.
        return (maxvalue * 1.1d);
    }


    /**
     *  Checks whether match or not 
     *  @ return whether match or not 
     */
    public boolean match4GUI(Plot plot){
        // Only another CategoryPlot can match. Besides the base check, it must have the same
        // stacking and the same percentage setting on its value axis.
        if(plot instanceof CategoryPlot){
            boolean perc = ((CategoryPlot)plot).getValueAxis().isPercentage();
            return super.match4GUI(plot) &&
                    this.isStacked == ((CategoryPlot)plot).isStacked&&
                    this.getValueAxis().isPercentage() == perc;
        }
        return false;
    }


    public void readXML(XMLableReader reader){
        // The base class handles its own tags first; the branches below react only to the child
        // tags this class writes.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String str;
            if ("CateAttr".equals(tagName)){
                if ((str = reader.getAttr("isStacked")) != null) {
                    setIsStacked(Boolean.valueOf(str).booleanValue());
                }

                if ((str = reader.getAttr("bgStagger")) !=null) {
                    setBgStagger(Boolean.valueOf(str).booleanValue());
                }
                if ((str = reader.getAttr("bgColor")) !=null) {
                    // The colour is read as a signed ARGB integer with alpha kept, matching the
                    // getRGB value that writeXML stores; e.g. "-1" gives opaque white.
                    setBgColor(new Color(Integer.parseInt(str), true));
                }
                // percentage is applied to the current value axis; if a ValueAxis element is read
                // afterwards, the branch below carries a true flag over.
                if ((str = reader.getAttr("percentage")) != null) {
                    getValueAxis().setPercentage(Boolean.valueOf(str).booleanValue());
                }
            }else if (tagName.equals("CategoryAxis") || tagName.equals("ValueAxis") || tagName.equals("Axis")) {
                if ((str = reader.getAttr("class")) != null) {
                    // The suffix of the class attribute picks which axis is replaced, and the new
                    // object is filled by readXMLObject.
                    if(str.endsWith(".CategoryAxis")) {
                        categoryAxis = (CategoryAxis) reader.readXMLObject(new CategoryAxis());
                    }
                    if(str.endsWith(".ValueAxis")) {
                        // The flag is remembered before the axis is replaced because the new
                        // ValueAxis is parsed fresh, and a true flag set earlier (e.g. from
                        // CateAttr) would otherwise be lost.
                        boolean isPercentage = this.valueAxis.isPercentage();
                        valueAxis = (ValueAxis) reader.readXMLObject(new ValueAxis());
                        if (isPercentage) {
                            this.valueAxis.setPercentage(true);
                        }
                    }
                }
            }
        }
    }


    public void writeXML(XMLPrintWriter writer){
        super.writeXML(writer);
        // Writes a single CateAttr element with both flags and, if set, the colour; readXML reads
        // back the same attribute names.
        writer.startTAG("CateAttr").attr("isStacked", isStacked).attr("bgStagger", bgStagger);
        if(bgColor != null){
            writer.attr("bgColor", this.getBgColor().getRGB());
        }
        writer.end();
        // Each axis writes its own element, and readXML recognises them by their class attribute.
        if(categoryAxis != null){
            categoryAxis.writeXML(writer);
        }
        if(valueAxis != null){
            valueAxis.writeXML(writer);
        }
    }


    public Object clone() throws CloneNotSupportedException{
        // The axes are copied so the clone and the original can be edited without affecting each
        // other's axes.
        CategoryPlot cp = (CategoryPlot)super.clone();
        if (categoryAxis != null) {
            cp.categoryAxis = (CategoryAxis)categoryAxis.clone();
        }
        if (valueAxis != null) {
            cp.valueAxis = (ValueAxis)valueAxis.clone();
        }

        return cp;
    }


    public boolean equals(Object o){
        // Two plots are equal only when the base state, both flags, the background colour and both
        // axes all match; the order of checks only decides which mismatch is found first.
        if (!(o instanceof CategoryPlot)) {
            return false;
        }
        CategoryPlot cp = (CategoryPlot)o;
        if (!super.equals(cp)) {
            return false;
        }
        if (cp.getbgStagger() != this.getbgStagger()) {
            return false;
        }
        if (cp.isStacked() != this.isStacked()) {
            return false;
        }
        if (!Equals.equals(cp.getBgColor(), this.getBgColor())) {
            return false;
        }
        if (!Equals.equals(cp.getCategoryAxis(), this.getCategoryAxis())) {
            return false;
        }
        if (!Equals.equals(cp.valueAxis, this.valueAxis)) {
            return false;
        }
        return true;
    }
}
