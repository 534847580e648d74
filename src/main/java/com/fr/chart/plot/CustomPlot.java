/*
 * Configures a combined chart in which each series is drawn as a bar, line or area and may be
 * bound to the left axis or to a second, right value axis. The per-series choices live in
 * CustomAttr objects in the series collection. createPlotGlyph builds a CustomPlotGlyph, decides
 * whether any series uses the right axis, and sizes each axis only from the series bound to it.
 * readXML accepts the elements writeXML emits plus PlotMap and SeriesAxisMap entries, which
 * rewrite individual series attributes. clone and equals extend the parent's versions with the
 * second axis.
 */
package com.fr.chart.plot;

import com.fr.base.FRContext;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.SeriesAttrLine;
import com.fr.chart.axis.SeriesAttrMarkerType;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.CustomPlotGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MarkerFactory;
import com.fr.data.ChartData;

import java.util.logging.Level;

/**
 * Custom图配置信息
 */
public class CustomPlot extends CategoryPlot{
    
	private static final long serialVersionUID = 4202124515267193546L;
	
    // Render 类型
    public static final int BAR_RENDERER = 1;
    /**
     * These codes are stored per series in CustomAttr; getLineMarkerIconByIndex treats only
     * LINE_RENDERER specially.
     */
    public static final int LINE_RENDERER = 2;
    public static final int AREA_RENDERER = 4;
    // 左轴的position为"LEFT",右轴为"RIGHT"
    public static final String Axis_LEFT = "LEFT";
    public static final String Axis_RIGHT = "RIGHT";

    // 标识是否有第二个坐标轴
    private boolean hasSecondValueAxis = false;
    // 第二数值轴
    private ValueAxis secondValueAxis;


    public CustomPlot(){
        super();
        // The right axis exists from the start even when no series uses it, so a fresh plot
        // returns an axis from getSecondValueAxis and writeXML writes it.
        this.secondValueAxis = new ValueAxis(4);
        // Series attributes are cast to CustomAttr throughout this class, so the collection's
        // default is set to one here.
        getSeriesCollection().setDefaultSeriesAttr(new CustomAttr());
    }


    /**
     *    sets SecondValueAxis
     *    @param SecondValueAxis 
     */
    public void setSecondValueAxis(ValueAxis secondValueAxis) {
        this.secondValueAxis = secondValueAxis;
    }


    /**
     *    gets SecondValueAxis
     *    @ return ValueAxis  
     */
    public ValueAxis getSecondValueAxis() {
        return secondValueAxis;
    }


    /**
     *    sets HasSecondValueAxis 
     *  @ param hasSecondValueAxis 
     */
    public void setHasSecondValueAxis(boolean hasSecondValueAxis) {
        this.hasSecondValueAxis = hasSecondValueAxis;
    }


    /**
     *    gets hasSecondValueAxis
     *  @ return boolean  
     */
    public boolean hasSecondValueAxis() {
        return hasSecondValueAxis;
    }


    public PlotGlyph createPlotGlyph(ChartData dateSet){
        CustomPlotGlyph cpg = new CustomPlotGlyph();
        // Order matters: the base setup runs before the axes are built and before the second-axis
        // flag is decided.
        this.install4PlotGlyph(cpg,dateSet);
        createAxisGlyph(cpg, dateSet);
        return cpg;
    }


    private void createAxisGlyph(CustomPlotGlyph cpg, ChartData dateSet){
        CategoryAxisGlyph caxis = this.createCategoryAxisGlyph();
        cpg.setCategoryAxisGlyph(caxis);

        // 是否 有第二个坐标轴
        for(int i= 0; i<dateSet.getSeriesCount();i++){
            if(Axis_RIGHT.equals(((CustomAttr)getSeriesCollection().getSeriesAttr(i)).getAxisPosition())){
                this.hasSecondValueAxis = true;
                break;
            }
            this.hasSecondValueAxis = false;
        }
        // This must be settled before the range methods below run, because isSeriesUseRight also
        // requires hasSecondValueAxis.
        cpg.setHasSecondValueAxis(this.hasSecondValueAxis);

        int count = dateSet.getCategoryLabelCount();
        for(int i = 0; i < count; i++){
            // Labels are passed as returned, without the null-to-empty conversion that
            // CategoryPlot.installAxisGlyph applies.
            caxis.addCategoryLabel(dateSet.getCategoryLabel(i));
        }

        // 左Y轴
        ValueAxisGlyph vaxis = this.createValueAxisGlyph();
        cpg.setValueAxisGlyph(vaxis);
        // The left axis range uses only series that are not routed to the right axis.
        vaxis.initMinMaxValue(getAxisMinValueFromData(dateSet, Axis_LEFT), getAxisMaxValueFromData(dateSet, Axis_LEFT));

        // With no second axis, isSeriesUseRight is false for every series, so all of them were
        // counted on the left axis above.
        if(hasSecondValueAxis){
            // 右Y轴
            ValueAxisGlyph sec_vaxis = new ValueAxisGlyph(this.getSecondValueAxis());
            cpg.setSecondValueAxisGlyph(sec_vaxis);
            sec_vaxis.initMinMaxValue(getAxisMinValueFromData(dateSet, Axis_RIGHT), getAxisMaxValueFromData(dateSet, Axis_RIGHT));
        }

        // Same staggered background as in CategoryPlot, positioned by the primary value axis.
        if(bgStagger){
            IntervalColorBackground background = new IntervalColorBackground();
            background.setColor(getBgColor());
            background.setPosition(valueAxis.getPosition());
            cpg.getInfo().setBackground(background);
        }

    }


    /**
     * 返回坐标轴最小值.
     * @param dateset
     * @return
     */
    private double getAxisMinValueFromData(ChartData dateset, String axisPostion){
        // Starts at zero, so an axis whose values are all positive gets a minimum of 0.
        double minvalue = 0d;
        double temValue;

        for(int i = 0; i < dateset.getCategoryLabelCount(); i ++){
            for(int j = 0; j < dateset.getSeriesCount(); j ++){
                Number value = (Number)(dateset.getValueAt(j, i));

                // 取最小值
                if(value != null){
                    // A series counts for the left axis unless it is routed right, and for the
                    // right axis only if it is routed right, so each series feeds exactly one
                    // axis.
                    if(axisPostion.equals(Axis_LEFT)
                            && !isSeriesUseRight(j)){
                        temValue = value.doubleValue();
                        minvalue = (temValue < minvalue) ? value.doubleValue() : minvalue;
                    }
                    if(axisPostion.equals(Axis_RIGHT)
                            &&  isSeriesUseRight(j)){
                        temValue = value.doubleValue();
                        minvalue = (temValue < minvalue) ? value.doubleValue() : minvalue;
                    }

                }
            }
        }
        // Scales outward by 10%: a lowest value of -5 gives -5.5, and a zero minimum stays 0.
        return (minvalue * 1.1d);
    }


    /**
     * 返回坐标轴最大值
     * @param dateset
     * @return
     */
    private double getAxisMaxValueFromData(ChartData dateset, String axisPosition) {

        double maxvalue = 0d;
        // Stacked: for each category, sum the values of the series on this axis and keep the
        // largest sum. For example, left series 2 and 3 with a right series 9 give a left sum of 5
        // for that category.
        if (isStacked) { //存在堆积的情况
            for (int i = 0; i < dateset.getCategoryLabelCount(); i++) {
                double temvalue = 0.0d;
                for (int k = 0; k < dateset.getSeriesCount(); k++) {
                    Number cob = ((Number) dateset.getValueAt(k, i));
                    if (cob != null) {
                        if (axisPosition.equals(Axis_LEFT) && !isSeriesUseRight(k)) {
                            temvalue = temvalue + cob.doubleValue();
                        }
                        if (axisPosition.equals(Axis_RIGHT) && isSeriesUseRight(k)) {
                            temvalue = temvalue + cob.doubleValue();
                        }
                    }
                }
                maxvalue = (temvalue > maxvalue) ? temvalue : maxvalue;
            }
        } else { //不存在堆积的情况
            // Unstacked: the largest single value among the series on this axis.
            for (int i = 0; i < dateset.getCategoryLabelCount(); i++) {
                for (int j = 0; j < dateset.getSeriesCount(); j++) {
                    Number cob = ((Number) dateset.getValueAt(j, i));
                    if (cob != null) {
                        if (axisPosition.equals(Axis_LEFT) && !isSeriesUseRight(j)) {
                            maxvalue = (cob.doubleValue() > maxvalue) ? cob.doubleValue() : maxvalue;
                        }
                        if (axisPosition.equals(Axis_RIGHT) && isSeriesUseRight(j)) {
                            maxvalue = (cob.doubleValue() > maxvalue) ? cob.doubleValue() : maxvalue;
                        }
                    }
                }
            }
        }
        // If the maximum equals the computed minimum (e.g. both 0 when the axis has only zero
        // values), 10 is added to give the axis a span. Otherwise 10% headroom is added, so 7
        // becomes 7.7.
        if (maxvalue == getAxisMinValueFromData(dateset, axisPosition)) {
            return maxvalue + 10.0d;
        }

        return (maxvalue * 1.1d);
    }


    private boolean isSeriesUseRight(int k){
        // A series uses the right axis only when its position is RIGHT and the plot currently has
        // a second axis, so turning the flag off puts every series back on the left.
        return (Axis_RIGHT.equals(((CustomAttr) getSeriesCollection().getSeriesAttr(k)).getAxisPosition()) && hasSecondValueAxis());
    }


    /**
     *    根据序列返回相应的marker
     */
    protected LineMarkerIcon getLineMarkerIconByIndex(int i) {
        LineMarkerIcon mi = new LineMarkerIcon();
        CustomAttr attr = (CustomAttr)getSeriesCollection().getSeriesAttr(i);
        // Line series get a line-with-marker icon; any other renderer gets the icon that
        // dealCondition builds from the series conditions.
        int r = attr.getRenderer();
        if(r == LINE_RENDERER){
            mi.setLineStyle(1);
            Marker marker = MarkerFactory.createIndexMarker(((SeriesAttrMarkerType)getSeriesCollection().getSeriesCondition(
            												new SeriesAttrMarkerType(),i)).getMarkerTypeIndex());
            // In the icon the series marker is drawn at 60% of its size, and the marker and the
            // line share the series line colour.
            marker.setSize(marker.getSize() * 0.6d);
            SeriesAttrLine seriesAttrLine = (SeriesAttrLine)getSeriesCollection().getSeriesCondition(new SeriesAttrLine(), i);
            marker.setColor(seriesAttrLine.getSeriesLineColor());
            mi.setColor(seriesAttrLine.getSeriesLineColor());
            mi.setMarker(marker);
        }else{
            mi.dealCondition(getSeriesCollection(), i);
        }
        return mi;
    }


    public void readXML(XMLableReader reader){
        // The parent's tags (CateAttr and the axes) are handled first; the branches below handle
        // the elements specific to combined plots.
        super.readXML(reader);
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            String str;
            if("SecondValueAxis".equals(tagName)){
                if ((str = reader.getAttr("class")) != null &&
                        str.endsWith(".ValueAxis")) {
                    // Only a class attribute ending in .ValueAxis replaces the right axis.
                    secondValueAxis = (ValueAxis) reader.readXMLObject(new ValueAxis());
                }
            }else if("Attr".equals(tagName)){
                if ((str = reader.getAttr("value")) != null) {
                    hasSecondValueAxis = Boolean.valueOf(str).booleanValue();
                }
            }else if("Plot".equals(tagName)){
                if((str = reader.getAttr("class")) != null){
                    // Bar2DPlot is used when the named class cannot be loaded or instantiated;
                    // either way, the resulting plot type sets the renderer of the default series
                    // attribute.
                    Plot plot = new Bar2DPlot();
                    try {
                        Class cls = FRCoreContext.classForName(str);
                        plot = (Plot)cls.newInstance();
                    }catch(Exception e){
                        // plot为类名,这里获取plot类型时需要提前实例化,此时如果类名有误,则会出错,
                        // 为了保证后续图表的读取,出错后默认plot为Bar2dPlot进行处理
                    }
                    ((CustomAttr)getSeriesCollection().getDefaultSeriesAttr()).setRenderer(plot);
                }

            }else if("PlotMap".equals(tagName)){
                // PlotMap holds Entry elements, each with an index and a nested Plot element
                // naming the plot class for that series.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()){
                            // Entries without an index, and children other than Entry, get -1 and
                            // are skipped; a non-numeric index makes Integer.parseInt throw
                            // NumberFormatException.
                            final int index;

                            if("Entry".equals(reader.getTagName())){
                                String str;
                                if((str =reader.getAttr("index")) != null){
                                    index = Integer.parseInt(str);
                                }else{
                                    index = -1;
                                }
                            }else {
                                index = -1;
                            }

                            if(index != -1){
                                reader.readXMLObject(new XMLObject(new Integer(index)) {
                                    public void readXML(XMLableReader reader) {
                                        if(reader.isChildNode()){
                                            Plot plot;
                                            String str;
                                            if("Plot".equals(reader.getTagName())){
                                                if((str = reader.getAttr("class")) != null){

                                                    try {
                                                        Class cls = FRCoreContext.classForName(str);
                                                        plot = (Plot) cls.newInstance();
                                                    }catch(Exception e){
                                                        plot = new Bar2DPlot();
                                                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                                                    }
                                                    // obj holds the Integer index given to the
                                                    // XMLObject, so it is turned back into the series
                                                    // index here.
                                                    int i = Integer.parseInt(obj.toString());
                                                    CustomAttr ca = (CustomAttr)getSeriesCollection().getSeriesAttr(i);

                                                    // The attribute is copied, changed and stored with
                                                    // putSeriesAttr, leaving the object getSeriesAttr
                                                    // returned unchanged. If cloning throws, a new
                                                    // CustomAttr with default values is changed and
                                                    // stored instead.
                                                    CustomAttr ca_clone = new CustomAttr();
                                                    try {
														 ca_clone = (CustomAttr)ca.clone();
													} catch (CloneNotSupportedException e) {
														e.printStackTrace();
													}
                                                    ca_clone.setRenderer(plot);
                                                    getSeriesCollection().putSeriesAttr(i, ca_clone);
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }else if("SeriesAxisMap".equals(tagName)){
                // SeriesAxisMap entries assign an axis position to one series index; an entry
                // takes effect only when it has both index and axisPos.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()){
                            if ("Entry".equals(reader.getTagName())) {
                                int index = -1;
                                String str;
                                if ((str = reader.getAttr("index")) != null) {
                                    index = Integer.parseInt(str);
                                }

                                String position;
                                if ((position = reader.getAttr("axisPos")) != null && index != -1) {
                                    CustomAttr ca = (CustomAttr)getSeriesCollection().getSeriesAttr(index);

                                    // Same copy-then-store pattern as in PlotMap, so the object
                                    // getSeriesAttr returned is not edited in place.
                                    CustomAttr ca_clone = new CustomAttr();
                                    try {
										 ca_clone = (CustomAttr)ca.clone();
									} catch (CloneNotSupportedException e) {
										e.printStackTrace();
									}
                                    ca_clone.setAxisPosition(position);
                                    getSeriesCollection().putSeriesAttr(index, ca_clone);
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    public void writeXML(XMLPrintWriter writer){
        // Wraps the parent's output in a Plot element and adds the Attr flag and the
        // SecondValueAxis element, both of which readXML reads back.
        writer.startTAG("Plot");
        super.writeXML(writer);
        writer.startTAG("Attr").attr("value",hasSecondValueAxis).end();
        if(secondValueAxis != null) {
            secondValueAxis.writeXML(writer, "SecondValueAxis");
        }
        writer.end();
    }


    public boolean equals(Object o){
        // Extends the parent's comparison with the second-axis flag and the right axis.
        if(!(o instanceof CustomPlot)) return false;
        CustomPlot cp = (CustomPlot)o;
        if(!super.equals(cp)) return false;
        if(cp.hasSecondValueAxis() != this.hasSecondValueAxis()) return false;
        if(!Equals.equals(cp.getSecondValueAxis(), this.getSecondValueAxis()))
            return false;
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
    	// The right axis is copied so edits to the clone's second axis do not reach the original.
    	CustomPlot plot = (CustomPlot)super.clone();
    	if(this.secondValueAxis != null){
    		plot.secondValueAxis = (ValueAxis) this.secondValueAxis.clone();
    	}
    	return plot;
    }
}
