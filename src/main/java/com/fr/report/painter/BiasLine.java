/*
 * Lays out one text across the slanted lines of a diagonally split cell and paints it. initial
 * splits the text into lines that each fit one BiasLineSpan, taking spans in turn through a
 * per-thread list shared by all instances, so texts laid out one after another fill consecutive
 * spans. paintBiasLine draws the stored lines, so initial must run first.
 */
package com.fr.report.painter;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * cell斜线值
 *
 */
class BiasLine implements Cloneable, Serializable {
    private BiasLineSpan[] biasSpanInBiasLine;//与斜线中有关的cell斜线的开始和结束坐标
    private BiasLineElement[] lineElement;
    private String text; // 当前行文本内容
    private Style style;//当前文本风格
    /**
     * Shared by every instance on one thread: initial appends to it and stores indexes into it, so
     * callers must clear it before laying out a new cell, or new lines start at the wrong span.
     */
    private static ThreadLocal stringInLine = new ThreadLocal() {
        protected Object initialValue() {
            return new ArrayList();
        }
    };
    private String[] textInLine;//每行显示的值
    private Float[] textWidthInLine;//每行值的长度
    private Integer[] textIndexes;//根据个数给出index

    private Point2D startPoint;

    static {
        // This clears only the list of the thread that loads the class; every other thread starts
        // from the empty list made by initialValue.
        getStringInLine().clear();
    }

    BiasLine(String text, Style style) {
        this.text = text;
        this.setStyle(style);
    }

    /**
     * Sums character widths from the style's font against the width of the next unused span, whose
     * index is the shared list's current size; each finished line is appended there and its index
     * recorded, then copied into the arrays paintBiasLine reads. With no spans, or every span
     * already taken, all arrays come out empty.
     */
    public void initial(BiasLineSpan[] biasSpan) {
        List indexes = new ArrayList();
        List widths = new ArrayList();
        if (this.style == null) {
            this.style = Style.DEFAULT_STYLE;
        }
        FontMetrics fm = GraphHelper.getFontMetrics(getStyle().getFRFont());
        if (biasSpan.length != 0 && getStringInLine().size() < biasSpan.length) {
            double currentLineWidth = biasSpan[getStringInLine().size()].getLineWidth();

            int startIndex = 0;
            double width = 0;
            int i = 0;

            int spaceIndex = 0;
            // The loop stops once every span holds a line, so text beyond the last span is not
            // laid out.
            for (; i < this.text.length(); i++) {
                if (getStringInLine().size() >= biasSpan.length) {
                    break;
                }
                if (this.text.charAt(i) == ' ') {
                    spaceIndex = i;
                    // A space that overflows ends the line before it; the next line begins with
                    // that space and its width.
                    if (width + fm.charWidth(' ') > currentLineWidth) {
                        indexes.add(new Integer(getStringInLine().size()));
                        getStringInLine().add(this.text.substring(startIndex, spaceIndex));
                        startIndex = spaceIndex;
                        widths.add(new Float(width));
                        width = fm.charWidth(' ');
                        if (getStringInLine().size() < biasSpan.length) {
                            currentLineWidth = biasSpan[getStringInLine().size()].getLineWidth();
                        }
                    } else {
                        width += fm.charWidth(' ');
                    }
                } else {
                    if (width + fm.charWidth(this.text.charAt(i)) > currentLineWidth) {
                        // allSpace stays true when no space was recorded after the line start, or
                        // only spaces precede it, so there is no earlier word break to use.
                        boolean allSpace = true;
                        for (int t = startIndex; t < spaceIndex; t++) {
                            if (this.text.charAt(t) != ' ') {
                                allSpace = false;
                                break;
                            }
                        }
                        //下一个单词能放进下一行时，在上一个空格处换行

                        if (!allSpace && getStringInLine().size() + 1 < biasSpan.length) {
                            double remainWidth = fm.stringWidth(this.text.substring(spaceIndex + 1, i));
                            double nextLineWidth = biasSpan[(getStringInLine().size() + 1)].getLineWidth();
                            int next = i;
                            for (; (next < this.text.length()) && (this.text.charAt(next) != ' '); next++) {
                            }
                            if (fm.stringWidth(this.text.substring(spaceIndex + 1, next)) < nextLineWidth) {
                                indexes.add(new Integer(getStringInLine().size()));
                                getStringInLine().add(this.text.substring(startIndex, spaceIndex + 1));
                                widths.add(new Float(fm.stringWidth(this.text.substring(startIndex, spaceIndex + 1))));
                                startIndex = spaceIndex + 1;
                                width = fm.stringWidth(this.text.substring(spaceIndex + 1, i + 1));
                                currentLineWidth = biasSpan[getStringInLine().size()].getLineWidth();
                            } else {
                                spaceIndex = i;
                                indexes.add(new Integer(getStringInLine().size()));
                                getStringInLine().add(this.text.substring(startIndex, spaceIndex));
                                startIndex = spaceIndex;
                                widths.add(new Float(width));
                                width = fm.charWidth(this.text.charAt(i));
                                if (getStringInLine().size() < biasSpan.length) {
                                    currentLineWidth = biasSpan[getStringInLine().size()].getLineWidth();
                                }
                            }


                        } else {
                            // With no word break or no span after the current one, the line is cut
                            // before the overflowing character, even inside a word.
                            spaceIndex = i;
                            indexes.add(new Integer(getStringInLine().size()));
                            getStringInLine().add(this.text.substring(startIndex, spaceIndex));
                            startIndex = spaceIndex;
                            widths.add(new Float(width));
                            width = fm.charWidth(this.text.charAt(i));
                            if (getStringInLine().size() < biasSpan.length) {
                                currentLineWidth = biasSpan[getStringInLine().size()].getLineWidth();
                            }
                        }

                    } else {
                        width += fm.charWidth(this.text.charAt(i));
                    }
                }
            }

            // The rest becomes a final line only when the loop reached the end of the text with a
            // span still free and its first character fits that span; otherwise it is dropped.
            if ((getStringInLine().size() < biasSpan.length) && (i >= this.text.length())) {
                if (startIndex < this.text.length()) {
                    if (fm.charWidth(this.text.charAt(startIndex)) <= currentLineWidth) {
                        indexes.add(new Integer(getStringInLine().size()));
                        getStringInLine().add(this.text.substring(startIndex, this.text.length()));
                        widths.add(new Float(width));
                    }
                }
            }
        }

        // textIndexes holds positions in the shared list, which are also positions in biasSpan, so
        // each line is paired with the span it was measured against.
        this.textIndexes = new Integer[indexes.size()];
        this.textWidthInLine = new Float[widths.size()];
        for (int j = 0; j < indexes.size(); j++) {
            this.textIndexes[j] = new Integer(((Integer) indexes.get(j)).intValue());
        }
        for (int j = 0; j < widths.size(); j++) {
            this.textWidthInLine[j] = new Float(((Float) widths.get(j)).floatValue());
        }
        this.biasSpanInBiasLine = new BiasLineSpan[this.textIndexes.length];
        this.textInLine = new String[this.textIndexes.length];
        for (int j = 0; j < this.textIndexes.length; j++) {
            this.biasSpanInBiasLine[j] = biasSpan[this.textIndexes[j].intValue()];
            this.textInLine[j] = (String) getStringInLine().get(this.textIndexes[j].intValue());
        }
    }

    /**
     * Draws each line in the style's font and foreground color, its baseline an ascent below the
     * span's start point, so that point marks the top of the text.
     */
    public void paintBiasLine(Graphics2D g2d, boolean isFirstBasicSpect) {
        // Works on a copy so the font and paint changes do not carry over to the caller's
        // graphics.
        g2d = (Graphics2D) g2d.create();
        if (this.style == null) {
            this.style = Style.DEFAULT_STYLE;
        }
        //font风格调整
        FRFont previewFont = this.style.getFRFont();
        if (!ComparatorUtils.equals(previewFont, g2d.getFont())) {
            g2d.setFont(previewFont);
        }

        Color color = previewFont.getForeground();
        if (!ComparatorUtils.equals(color, g2d.getPaint())) {
            g2d.setPaint(color);
        }

        g2d.setBackground(Color.black);
        FontMetrics fm = GraphHelper.getFontMetrics(previewFont);
        float leading = fm.getLeading();
        int ascent = fm.getAscent();
        float height = fm.getHeight();
        for (int i = 0; i < this.textInLine.length; i++) {
            // Centers the line between the span's start and end x: from 0 to 100 with a 40-wide
            // line, x = (0 + 100 - 40) / 2 = 30; otherwise the line starts at the span's start x.
            if (isFirstBasicSpect) {
                g2d.drawString(this.textInLine[i], ((float) biasSpanInBiasLine[i].getStartPoint().getX() + (float) biasSpanInBiasLine[i].getEndPoint().getX() - textWidthInLine[i].floatValue()) / 2.0F, (float) biasSpanInBiasLine[i].getStartPoint().getY() + ascent);
            } else {
                g2d.drawString(this.textInLine[i], (float) biasSpanInBiasLine[i].getStartPoint().getX(), (float) biasSpanInBiasLine[i].getStartPoint().getY() + ascent);
            }
        }
    }

    public BiasLineElement[] getLineElement() {
        return lineElement;
    }

    public void setLineElement(BiasLineElement[] lineElement) {
        this.lineElement = lineElement;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the calling thread's list; setStringInLine replaces it, which also resets layout for
     * that thread.
     */
    public static ArrayList getStringInLine() {
        return (ArrayList) stringInLine.get();
    }

    public static void setStringInLine(ArrayList stringInLine) {
        BiasLine.stringInLine.set(stringInLine);
    }

    public Float[] getTextWidthInLine() {
        return textWidthInLine;
    }

    public void setTextWidthInLine(Float[] textWidthInLine) {
        this.textWidthInLine = textWidthInLine;
    }

    public Integer[] getTextIndexes() {
        return textIndexes;
    }

    public void setTextIndexes(Integer[] textIndexes) {
        this.textIndexes = textIndexes;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Object.clone is shallow, so a clone shares its arrays and style with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
