/*
 * Paints a cell's text, split at each '|', as wedge-shaped zones that fan out from one corner,
 * with a straight line between neighbouring zones. Setting the text splits it into segments and
 * gives each '|' a default angle in degrees. At paint time those angles become line end points
 * clipped to the cell's width and height. Texts with two or three segments get angles fitted to
 * the cell instead. Each zone is handed to BiasZone to draw its text, and the lines are drawn
 * afterwards. The backslash flag moves the origin from the top-left to the bottom-left corner and
 * flips the sign of y.
 */
package com.fr.report.painter;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.core.serializable.Point2DSerializable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * After setText, textList holds exactly one more entry than angleList: each '|' adds one segment
 * and one angle, and the text after the last '|' adds the final segment. Once generateLineEndList
 * has run, lineEndList and isLargeDiagonal hold one entry per angle, in the same order.
 */
public class BiasTextPainter extends AbstractPainter {

    private String text = null;

    /**
     * Double angles in degrees, measured from the horizontal edge through the origin corner, one
     * per separating line.
     */
    private List angleList = new ArrayList();
    /**
     * Point2D end points relative to the origin corner; every line is drawn from (0,0) to one of
     * these.
     */
    private transient List lineEndList = new ArrayList();

    private List textList = new ArrayList();

    /**
     * TRUE when the line ends on the far horizontal edge (y is plus or minus height), FALSE when
     * it ends on the right edge (x is width).
     */
    private List isLargeDiagonal = new ArrayList();     // Boolean

    private boolean isCenter = false;

    /**
     * When true the origin is the bottom-left corner and end points have negative y, so lines rise
     * to the right instead of falling.
     */
    private boolean isBackSlash = false;

    /**
     * Reads the count and then the points, in the order writeObject wrote them. As a transient
     * field, lineEndList is null after defaultReadObject. When the count is 0 it is left as an
     * empty list.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException,IOException{
        in.defaultReadObject();
        int len = in.readInt();
        lineEndList = new ArrayList();
        if(len > 0){
            if(lineEndList == null){
                lineEndList = new ArrayList();
            }
            lineEndList.clear();
            for(int i=0;i<len;i++){
                Object obj = in.readObject();
                // Null entries are skipped, so the restored list can be shorter than the count
                // written.
                if(obj!=null){
                    lineEndList.add(((Point2DSerializable)obj).getPoint2D());
                }
            }
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The count must come before the points because readObject reads it first to know how many
        // objects follow; each point is wrapped in Point2DSerializable.
        out.writeInt(lineEndList.size());
        for(int i=0;i<lineEndList.size();i++){
            Point2D obj = (Point2D)lineEndList.get(i);
            out.writeObject(new Point2DSerializable(obj));
        }
    }


    /**
     * Field initializers run before this body, so the lists already exist when setText rebuilds
     * them. Text must not be null, because splitting calls length() on it.
     */
    public BiasTextPainter(String text){
        setText(text);
    }

    /**
     * Only angles and segments are rebuilt here; the end-point and diagonal lists are emptied and
     * wait for generateLineEndList, which needs the cell size.
     */
    private void generateTextListAndAngleList(){
        getAngleList().clear();
        getLineEndList().clear();
        getTextList().clear();
        getLargeDiagonal().clear();

        int textLen = getText().length();
        IntList breakPoint = new IntList();
        breakPoint.add(0);
        int start = 0;
        for (int i = 0; i < textLen; i++) {
            if (getText().charAt(i) == '|') {
                start = breakPoint.get(breakPoint.size() - 1);
                // An empty segment, such as two adjacent '|' or a leading '|', is stored as a
                // single space so that every zone still has a string.
                if (i != start) {
                    breakPoint.add(i + 1);
                    String pre = getText().substring(start, i);
                    getTextList().add(pre);
                } else {
                    breakPoint.add(i + 1);
                    getTextList().add(" ");
                }
            }
        }

        // A trailing '|' leaves the last break point equal to the length, which again yields a
        // single-space segment. For example, "a|" gives ["a", " "].
        if (breakPoint.get(breakPoint.size() - 1) == textLen) {
            getTextList().add(" ");
        } else {
            getTextList().add(
                    getText().substring(breakPoint.get(breakPoint.size() - 1), textLen));
        }

        for (int i = 1; i < breakPoint.size(); i++) {
            if (isBackSlash) {
                // 90 / breakPoint.size() is integer division. For "a|b|c" the break points are
                // [0,2,4], so the step is 30 and the angles are 30, 60, or 60, 30 for a backslash.
                // Four '|' give a step of 18. The flag must be set before setText for the reversed
                // order to apply.
                getAngleList().add(new Double(90 / breakPoint.size() * (breakPoint.size() - i)));
            } else {
                getAngleList().add(new Double(90 / breakPoint.size() * i));
            }
        }
    }

    /**
     * Overwrites the entry at index with set, so generateLineEndList must already have filled the
     * lists up to that index.
     */
    public void setAngle(int index, double value, double width, double height) {
        getAngleList().set(index, new Double(value));
        double x = 0;
        double y = 0;
        // Comparing the cell's slope with tan(angle) decides which edge the line leaves through.
        // With width 100 and height 50, an angle of 20° (tan 0.364 < 0.5) ends at (100, 36.4) on
        // the right edge; 30° (tan 0.577) ends at (86.6, 50) on the bottom edge.
        if ((height) / (width) > Math.tan(value / 180 * Math.PI)) {
            //这条线段应该手动从图表的外边切过同 start point 平行于Y轴的两条直线其中一条
            getLargeDiagonal().set(index, Boolean.FALSE);
            if (isBackSlash) {
                y = -width * Math.tan(value / 180 * Math.PI);
                x = width;
            } else {
                y = width * Math.tan(value / 180 * Math.PI);
                x = width;
            }
        } else {
            getLargeDiagonal().set(index, Boolean.TRUE);
            if (isBackSlash) {
                y = -height;
                x = height / Math.tan(value / 180 * Math.PI);
            } else {
                y = height;
                x = height / Math.tan(value / 180 * Math.PI);
            }
        }

        getLineEndList().set(index, new Point2D.Double(x, y));
    }

    /**
     * Rebuilds end points and edge flags for every stored angle, using the same edge test as
     * setAngle, so paint must call it before any setAngle.
     */
    public void generateLineEndList(double width, double height) {
        List lineList = getLineEndList();
        if (lineList == null) {
            lineList = new ArrayList();
            setLineEndList(lineList);
        }
        lineList.clear();
        getLargeDiagonal().clear();
        double x = 0;
        double y = 0;
        double res = height / width;
        double degree = 0.0;
        for (int i = 0; i < getAngleList().size(); i++) {
            degree = ((Double) (getAngleList().get(i))).doubleValue() / 180 * Math.PI;
            if (res > Math.tan(degree)) {
                //这条线段应该从图表的外边切过同 start point 平行于Y轴的两条直线其中一条
                getLargeDiagonal().add(Boolean.FALSE);
                if (isBackSlash) {
                    y = -width * Math.tan(degree);
                    x = width;
                } else {
                    y = width * Math.tan(degree);
                    x = width;
                }
            } else {
                getLargeDiagonal().add(Boolean.TRUE);
                if (isBackSlash) {
                    y = -height;
                    x = height / Math.tan(degree);
                } else {
                    y = height;
                    x = height / Math.tan(degree);
                }
            }
            lineList.add(new Point2D.Double(x, y));
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        generateTextListAndAngleList();
    }

    public List getAngleList() {
        return angleList;
    }

    public void setAngleList(List angleList) {
        this.angleList = angleList;
    }

    public List getLineEndList() {
        return lineEndList;
    }

    public void setLineEndList(List lineEndList) {
        this.lineEndList = lineEndList;
    }

    public List getTextList() {
        return textList;
    }

    public void setTextList(List l) {
        this.textList = l;
    }

    public List getLargeDiagonal() {
        return isLargeDiagonal;
    }

    public void setLargeDiagonal(List l) {
        this.isLargeDiagonal = l;
    }

    public void setIsBackSlash(boolean isBackSlash) {
        this.isBackSlash = isBackSlash;
    }

    public boolean getIsBackSlash() {
        return isBackSlash;
    }

    @Override
    public void paint(Graphics g, int width, int height, Style style) {
        Graphics2D g2d = (Graphics2D) g;
        Rectangle2D area = new Rectangle2D.Double(0, 0, width, height);
        Rectangle2D decRect = new Rectangle2D.Double(0, 0, width, height);
        paintBiasString(g2d, area, decRect, text, style);
    }

    private void paintBiasString(Graphics2D g, Rectangle2D area, Rectangle2D decRect, String str, Style style) {
        // Text with no '|' yields a single segment and no line, so nothing is drawn here.
        if (str == null || str.indexOf("|") == -1) {               //如果不是斜线，直接在外层返回
            return;
        }
        // Translation, font, paint and hints are applied to a copy, leaving the caller's Graphics
        // unchanged.
        Graphics2D g2 = (Graphics2D) g.create();
        if (isBackSlash) {
            g2.translate(area.getX(), area.getY() + area.getHeight());
        } else {
            g2.translate(area.getX(), area.getY());
        }
        g2.setStroke(g.getStroke());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (str.length() > 0) {
            if (style == null) {
                style = Style.DEFAULT_STYLE;
            }
            FRFont alignFor = style.getFRFont();
            Font f = alignFor;
            // Font and colour come from the style's FRFont, which falls back to
            // Style.DEFAULT_STYLE when no style is given.
            if (!ComparatorUtils.equals(f, g2.getFont())) {
                g2.setFont(f);
            }

            Color fc = alignFor.getForeground();
            if (!ComparatorUtils.equals(fc, g2.getPaint())) {
                g2.setPaint(fc);
            }
            //画线段之前，先计算出所有的线段的斜率和线段结束坐标
            generateLineEndList(area.getWidth(), area.getHeight());

            BiasZone[] biasZones = new BiasZone[textList.size()];
            // With one '|' the default 45° is replaced by the cell's true diagonal. For example,
            // 200 by 100 gives atan2(100, 200), about 26.57°, so the line ends in the far corner.
            if (textList.size() == 2) {
                double degree = Math.atan2(area.getHeight(), area.getWidth()) * 180 / Math.PI;
                setAngle(0, degree, area.getWidth(), area.getHeight());
                if (isBackSlash) {
                    // The integer argument is 1 for the first zone and 2 for the last in the two-
                    // and three-segment cases, and 3 for the middle zone and for every zone when
                    // there are four or more segments.
                    biasZones[0] = new BiasZone(area, 90, (Double) getAngleList().get(0), (String) textList.get(0), style, 1, false, this.isBackSlash);
                    biasZones[1] = new BiasZone(area, (Double) getAngleList().get(0), 0, (String) textList.get(1), style, 2, false, this.isBackSlash);
                } else {
                    biasZones[0] = new BiasZone(area, 0, (Double) getAngleList().get(0), (String) textList.get(0), style, 1, false, this.isBackSlash);
                    biasZones[1] = new BiasZone(area, (Double) getAngleList().get(0), 90, (String) textList.get(1), style, 2, false, this.isBackSlash);
                }
            } else if (textList.size() == 3) {
                double degree1 = 0;
                double degree2 = 0;
                if (isBackSlash) {
                    // The two lines pass through (width, 2/3 height) and (2/3 width, height). For
                    // 120 by 60, degree1 = atan(40/120), about 18.43°, and degree2 = 90 −
                    // atan(80/60), about 36.87°.
                    degree1 = 180 * Math.atan(area.getHeight() * 2 / 3 / area.getWidth()) / Math.PI;
                    degree2 = 180 * (Math.PI / 2 - Math.atan(area.getWidth() * 2 / 3 / area.getHeight())) / Math.PI;
                    // For a backslash the larger angle comes first, keeping the angles descending
                    // from 90 like the default list.
                    setAngle(0, degree2, area.getWidth(), area.getHeight());  //第一条设定一个比较大的值
                    setAngle(1, degree1, area.getWidth(), area.getHeight());  //第二条设定一个比较小的值
                    biasZones[0] = new BiasZone(area, 90, (Double) getAngleList().get(0), (String) textList.get(0), style, 1, false, this.isBackSlash);
                    biasZones[1] = new BiasZone(area, (Double) getAngleList().get(0), (Double) getAngleList().get(1), (String) textList.get(1), style, 3, isCenter, this.isBackSlash);
                    biasZones[2] = new BiasZone(area, (Double) getAngleList().get(1), 0, (String) textList.get(2), style, 2, false, this.isBackSlash);
                } else {
                    degree1 = 180 * Math.atan(area.getHeight() * 2 / 3 / area.getWidth()) / Math.PI;
                    degree2 = 180 * (Math.PI / 2 - Math.atan(area.getWidth() * 2 / 3 / area.getHeight())) / Math.PI;
                    setAngle(0, degree1, area.getWidth(), area.getHeight());
                    setAngle(1, degree2, area.getWidth(), area.getHeight());
                    biasZones[0] = new BiasZone(area, 0, (Double) getAngleList().get(0), (String) textList.get(0), style, 1, false, this.isBackSlash);
                    biasZones[1] = new BiasZone(area, (Double) getAngleList().get(0), (Double) getAngleList().get(1), (String) textList.get(1), style, 3, isCenter, this.isBackSlash);
                    biasZones[2] = new BiasZone(area, (Double) getAngleList().get(1), 90, (String) textList.get(2), style, 2, false, this.isBackSlash);
                }
            } else {
                // With four or more segments the default angles are kept. Zone i spans angle i−1
                // to angle i, and the outer zones are bounded by 0 and 90 (or 90 and 0 for a
                // backslash).
                if (isBackSlash) {
                    biasZones[0] = new BiasZone(area, 90, (Double) getAngleList().get(0), (String) textList.get(0), style, 3, isCenter, this.isBackSlash);
                    biasZones[biasZones.length - 1] = new BiasZone(area, (Double) getAngleList().get(getAngleList().size() - 1), 0, (String) textList.get(textList.size() - 1), style, 3, isCenter, this.isBackSlash);
                    for (int i = 1; i < biasZones.length - 1; i++) {
                        biasZones[i] = new BiasZone(area, (Double) getAngleList().get(i - 1), (Double) getAngleList().get(i), (String) textList.get(i), style, 3, isCenter, this.isBackSlash);
                    }
                } else {
                    biasZones[0] = new BiasZone(area, 0, (Double) getAngleList().get(0), (String) textList.get(0), style, 3, isCenter, this.isBackSlash);
                    biasZones[biasZones.length - 1] = new BiasZone(area, (Double) getAngleList().get(getAngleList().size() - 1), 90, (String) textList.get(textList.size() - 1), style, 3, isCenter, this.isBackSlash);
                    for (int i = 1; i < biasZones.length - 1; i++) {
                        biasZones[i] = new BiasZone(area, (Double) getAngleList().get(i - 1), (Double) getAngleList().get(i), (String) textList.get(i), style, 3, isCenter, this.isBackSlash);
                    }
                }
            }
            //画各区域的文字
            for (int i = 0; i < biasZones.length; i++) {
                // Zone text is painted first, so the separating lines are drawn over it.
                biasZones[i].paintZone(g2);
            }

            //画分开文字的斜线
            for (int i = 0; i < getLineEndList().size(); i++) {
                Point2D pt = (Point2D) getLineEndList().get(i);
                g2.draw(new Line2D.Double(0.0, 0.0, pt.getX(), pt.getY()));
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
    	// Equality considers only the text and the backslash flag. Angles, segments and end points
    	// are derived from these and from the cell size.
    	if(!(obj instanceof BiasTextPainter)) {
    		return false;
    	}
    	return ComparatorUtils.equals(this.getText(), ((BiasTextPainter)obj).getText()) 
    		&& ComparatorUtils.equals(new Boolean(this.getIsBackSlash()), new Boolean(((BiasTextPainter)obj).isBackSlash));
    }

    @Override
    public String toString() {
        return ""; 
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("IsBackSlash")) {
                String value = reader.getAttr("value");
                if (value != null) {
                    // Boolean.valueOf returns false for anything but "true" in any letter case.
                    this.setIsBackSlash(Boolean.valueOf(value).booleanValue());
                }
            }
        }
        if (reader.isCharacters()) {
            // setText rebuilds segments and angles with the current isBackSlash, so the flag must
            // already be read for backslash angles to come out reversed.
            this.setText(reader.getContent());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The flag is written ahead of the text, so a reader that goes through the output in order
        // sets it before setText runs.
        writer.startTAG("IsBackSlash").attr("value", isBackSlash).end();
        writer.textNode(text);
    }
}
