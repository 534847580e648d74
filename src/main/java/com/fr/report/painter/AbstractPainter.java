package com.fr.report.painter;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.web.Repository;

/**
 * <p/>
 * 绘画类
 */
public abstract class AbstractPainter implements Painter {
	private static final long serialVersionUID = 4170804766837487159L;

	/**
	 * 增加一个XPainter到Tag到列表
	 *
	 * @param repository     网页打印的链接保管员
	 * @param width          宽
	 * @param height         高
	 * @param previewStyle   预览风格
	 * @param paintablesList Tag列表
	 */
	public void paintTag(Repository repository, int width, int height, Style previewStyle, Tag paintablesList) {
		// Renders this painter into an image of the given size and appends that image's tag as a
		// child of paintablesList, so the web output shows the same pixels as paint.
		paintablesList.sub(repository.checkoutImageTag(CellUtils.value2Image(this, previewStyle, width, height), width, height));
	}

	/**
	 * 从xml读取
	 */
	public void readXML(XMLableReader reader) {
	}

	/**
	 * 写出
	 */
	public void writeXML(XMLPrintWriter writer) {
	}

	/**
	 * 克隆
	 *
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: subclasses holding mutable fields share them with the clone unless they
		// override this.
		return super.clone();
	}

}
