/*
 * Renders a page set to PDF through iText, drawing each report page onto a Java2D graphics object
 * backed by the PDF. A workbook is first reduced to its traversing page set, exported, and then
 * released. The page set export opens the document lazily at the first page's size and starts a
 * new PDF page for each later page. It sizes that page from the page's settings and lets
 * PagePainter draw the cells. A single font mapper, filled from system font folders on first use,
 * is shared by all instances through the static synchronized prepareFontMapper.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.pdf.MyFontMapper;
import com.fr.report.painter.PagePainter;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.fr.util.OperatingSystem;
import com.fr.util.Utils;

import java.awt.Graphics2D;
import java.io.File;
import java.io.OutputStream;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Exporter to export report as a pdf file.
 */
public class PDFExporter extends AbstractExporter {
    public static final String TYPE_ORIGINAL = "ori";
    public static final String TYPE_RESOLVESOMETHING = "rs";// 解决某些问题

    /**
     * When true, the drawing is not scaled from report units to PDF points, and PagePainter
     * receives the flag too.
     */
    protected boolean isPrint = false;
    //缓存fontmapper
    protected static MyFontMapper fontMapper = null;

    public PDFExporter() {
        this(false);
    }

    public PDFExporter(boolean isPrint) {
        this.isPrint = isPrint;
    }

    /**
     * To export this workbook as a pdf file
     *
     * @param os       pdf output stream
     * @param workBook work book to be printed
     * @throws Exception exception
     */
    public void export(OutputStream os, WorkBook workBook) throws Exception {
        PageSet pageSet = workBook.generateReportPageSet();
        PageSet tmp_pageSet = pageSet.getTraversingCase();
        export(os, tmp_pageSet);
        tmp_pageSet.release();
    }

    /**
     * To export this page set as a pdf file
     *
     * @param os      pdf output stream
     * @param pageSet page given.
     * @throws Exception exception
     */
    public void export(OutputStream os, PageSet pageSet) throws Exception {
        // b is true only before the first page has been drawn. It keeps newPage from being called
        // for the page the document opened with.
        Document document = null;
        PdfWriter writer = null;
        boolean b = true;

        for (int i = 0; i < pageSet.size(); i++) {
            ReportPage page = pageSet.getPage(i);
            // Stops at the first missing page, so no page after a null is exported.
            if (page == null) {
                break;
            }
            ReportSettings reportSettings = page.getReportSettings();
            // Converts report units to PDF points. For example, at resolution 96 the factor is
            // 72/96 = 0.75, so a paper width of 816 gives 612 points.
            float factor = 72f / reportSettings.getResolution();    // 72：PDF每inch的点数
            float wPoint = (float) ReportUtils.getPaperWidth(reportSettings) * factor;
            float hPoint = (float) ReportUtils.getPaperHeight(reportSettings) * factor;

            if (document == null) {
                document = new Document(new Rectangle((float) wPoint, (float) hPoint));
                // The writer is bound to the caller's stream only once a real page exists.
                writer = PdfWriter.getInstance(document, os);
                document.open();
            }

            if (!b) {
                // iText applies a new page size to the next page it starts, so the size must be
                // set before newPage. This lets each page keep its own paper size.
                document.setPageSize(new Rectangle((float) wPoint, (float) hPoint));
                document.newPage();
            }

            b = false;
            PdfContentByte cb = writer.getDirectContent();
            // The graphics area has the page size in points and uses the shared font mapper to
            // turn AWT fonts into PDF fonts.
            Graphics2D g2 = cb.createGraphics(wPoint, hPoint, prepareFontMapper());
            if (!isPrint) {
                g2.scale(factor, factor);
            }

            // 缩到一页纸
            if (reportSettings.isLonelyPage()) {
                Report report = page.getSourceReport();
                DynamicValueList colwList = ReportHelper.getColumnWidthList(report);
                DynamicValueList rowhList = ReportHelper.getRowHeightList(report);
                int colCount = report.getColumnCount();
                int rowCount = report.getRowCount();
                int wid = 0;
                int hei = 0;
                for (int w = 0; w < colCount; w++) {
                    wid += colwList.get(w);
                }
                for (int h = 0; h < rowCount; h++) {
                    hei += rowhList.get(h);
                }
                // The scale is the paper size divided by the content size plus the margins. For
                // example, a paper width of 800 with columns totalling 1000 and margins of 50 and
                // 50 gives 800/1100 ≈ 0.727. Width and height are scaled on their own, so the
                // aspect ratio can change.
                double wScale = (double) ReportUtils.getPaperWidth(reportSettings) / ((double) wid + ReportUtils.getMarginLeft(reportSettings) + ReportUtils.getMarginRight(reportSettings));
                double hScale = (double) ReportUtils.getPaperHeight(reportSettings) / ((double) hei + ReportUtils.getMarginTop(reportSettings) + ReportUtils.getMarginBottom(reportSettings));
                // 只缩小，不放大
                g2.scale(wScale < 1 ? wScale : 1.0, hScale < 1 ? hScale : 1.0);
            }
            new PagePainter(page, g2, isPrint).convert();
            // Disposing the graphics finishes that page's drawing before the next page is begun.
            g2.dispose();
        }

        // When the first page is null or the page set is empty, no document is created and nothing
        // is written to the stream.
        if (document != null) {
            document.close();
        }
    }

    /**
     * The mapper is built once and then returned to all callers. It is assigned before scanning,
     * so if a scan throws, the partly filled mapper is still cached and returned.
     */
    protected static synchronized MyFontMapper prepareFontMapper() {
        //======== 措施用来尽量找出所有字体。
        if (fontMapper != null) {
            return fontMapper;
        }

        String[] dirs;
        fontMapper = new MyFontMapper();

        try {
            if (OperatingSystem.isWindows()) {
                // On Windows, each entry of java.library.path is split on semicolons, and its
                // Fonts subfolder is registered when it exists.
                dirs = Utils.splitString(System.getProperty("java.library.path"), ";");
                for (int i = 0; i < dirs.length; i++) {
                    File dr = new File(dirs[i]);
                    InsertDirectory(fontMapper, new File(dr, "Fonts"));
                }
                InsertDirectory(fontMapper, new File("C:\\WINNT\\Fonts"));
                InsertDirectory(fontMapper, new File("C:\\WINDOWS\\Fonts"));

                // 同时注册JDK的lib/fonts目录
                String jdkPath = System.getProperty("java.home");
                if (jdkPath != null) {
                    File jdk124FontDir = new File(BaseCoreUtils.pathJoin(new String[]{jdkPath, "lib", "fonts"}));
                    if (jdk124FontDir.exists() && jdk124FontDir.isDirectory()) {
                        InsertDirectory(fontMapper, jdk124FontDir);
                    }
                }
            } else {
                InsertDirectory(fontMapper, new File("/usr/X11R6/lib/X11/fonts"));
                InsertDirectory(fontMapper, new File("/usr/share/fonts"));
                InsertDirectory(fontMapper, new File("/usr/X/lib/X11/fonts/TrueType"));
                InsertDirectory(fontMapper, new File("/usr/openwin/lib/X11/fonts/TrueType"));
            }
            try {
                // Locales are compared by reference, so only these Locale constants select a CJK
                // default font. Other locales leave MyFontMapper.defaultFont as it was.
                if (FRContext.getLocale() == Locale.CHINA || FRContext.getLocale() == Locale.CHINESE) {
                    MyFontMapper.defaultFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
                } else if (FRContext.getLocale() == Locale.TAIWAN || FRContext.getLocale() == Locale.TRADITIONAL_CHINESE) {
                    MyFontMapper.defaultFont = BaseFont.createFont("MSung-Light", "UniCNS-UCS2-H", false);
                } else if (FRContext.getLocale() == Locale.JAPAN || FRContext.getLocale() == Locale.JAPANESE) {
                    MyFontMapper.defaultFont = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false);
                } else if (FRContext.getLocale() == Locale.KOREA || FRContext.getLocale() == Locale.KOREAN) {
                    MyFontMapper.defaultFont = BaseFont.createFont("HYGoThic-Medium", "UniKS-UCS2-H", false);
                }
            } catch (Exception ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
        } catch (Exception ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }
        return fontMapper;
    }

    /**
     * Registers the folder and then recurses into every entry. Plain files return at the
     * isDirectory check, so each nested folder, such as /usr/share/fonts/truetype, is registered
     * as well.
     */
    protected static void InsertDirectory(MyFontMapper fm, File drInfo) {
        if (drInfo == null || !drInfo.exists() || !drInfo.isDirectory()) {
            return;
        }
        fm.insertDirectory(drInfo.getAbsolutePath());
        File[] dirs2 = drInfo.listFiles();
        // 目录不可读时listFiles返回null
        if (dirs2 == null) {
            return;
        }
        for (int i = 0; i < dirs2.length; i++) {
            InsertDirectory(fm, dirs2[i]);
        }
    }


}
