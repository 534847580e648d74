package com.fr.report.web;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The page view of a report on the web: its tool bars and listeners, whether it shows page by
 * page, and whether the pages are drawn as images.
 */
public class WebPage extends WebContent {

	private boolean pageView = false;
	private boolean showAsImage = false;

	public WebPage() {
	}

	public boolean isPageView() {
		return pageView;
	}

	public void setPageView(boolean pageView) {
		this.pageView = pageView;
	}

	public boolean isShowAsImage() {
		return showAsImage;
	}

	public void setShowAsImage(boolean showAsImage) {
		this.showAsImage = showAsImage;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "WebPageAttr".equals(reader.getTagName())) {
			// A missing attribute reads as false, which is the default, because
			// Boolean.valueOf(null) is false.
			this.pageView = Boolean.valueOf(reader.getAttr("pageView")).booleanValue();
			this.showAsImage = Boolean.valueOf(reader.getAttr("showAsImage")).booleanValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Both flags default to false, so the tag is left out when neither is set, and reading
		// then keeps the defaults.
		if (pageView || showAsImage) {
			writer.startTAG("WebPageAttr");
			if (pageView) {
				writer.attr("pageView", pageView);
			}
			if (showAsImage) {
				writer.attr("showAsImage", showAsImage);
			}
			writer.end();
		}
	}
}
