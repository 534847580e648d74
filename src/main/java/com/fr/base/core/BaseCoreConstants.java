/*
 * Shared rendering constants plus a default toolkit and default image, each created lazily through
 * a nested holder class on first use.
 */
package com.fr.base.core;

import com.fr.base.BaseUtils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;

public class BaseCoreConstants {

    /**
     * 编码，默认"GBK"
     */
    public static final String CHARSET_OF_EMBEDDED_FILE = "GBK";
    /**
     * Identity transform, no antialiasing and no fractional metrics.
     */
    public static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, false, false);
    /**
     * 设计时的模式，默认为零
     */
    public static final int DESIGN_MODEL = 0;
    /**
     * 打印时的模式，默认为1
     */
    public static final int PRINT_MODEL = 1;

    public static int[] UnderlineStyleArray = {0, 1, 2, 3, 4, 14, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    public static int[] StrikeLineStyleArray = {0, 1, 2, 3, 4, 14, 5, 7, 8, 9, 10, 11, 12, 13};
    public static final int[] HorizontalAlignmentArray = {2, 0, 4, 6};
    public static final int[] VerticalAlignmentArray = {1, 0, 3};
    public static final int[] ImageHorizontalAlignmentArray = {2, 0, 4};


    /**
     * Private so the class is never instantiated.
     */
    private BaseCoreConstants() {
    }


    /**
     * 返回报表的默认图片
     *
     * @return 图片
     */
    public static Image getDefaultImage() {
        return ImageHolder.IMAGE;
    }

    /**
     * 返回平台的实现
     *
     * @return 平台的实现
     * @see Toolkit#getDefaultToolkit()
     */
    public static Toolkit getDefaultToolkit() {
        return ToolkitHolder.DEFAULT_TOOLKIT;
    }


    /**
     * The JVM initialises this class only when DEFAULT_TOOLKIT is first read, so the toolkit is
     * fetched once, on first use, under class-initialisation locking.
     */
    private static class ToolkitHolder {
        static final Toolkit DEFAULT_TOOLKIT = Toolkit.getDefaultToolkit();
    }

    /**
     * Same idiom: the image file is read only on the first getDefaultImage call.
     */
    private static class ImageHolder {
        static final Image IMAGE = BaseUtils.readImage("/com/fr/base/images/image.png");
    }
}
