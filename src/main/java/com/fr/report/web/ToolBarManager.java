/*
 * Holds where the report preview toolbar sits and which buttons it carries, and turns that into
 * XML and into a JSON config for the browser. The static factories build preset button sets.
 * readXML accepts an attribute form, which derives buttons from show flags, and child ToolBar and
 * Location elements, which replace them; writeXML emits only the child form. toJSONConfig maps the
 * location to a position value and adds the toolbar's own config.
 */
package com.fr.report.web;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.Mapper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.ToolBar;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.impl.Email;
import com.fr.report.web.ui.impl.Excel;
import com.fr.report.web.ui.impl.Export;
import com.fr.report.web.ui.impl.FlashPrint;
import com.fr.report.web.ui.impl.PDF;
import com.fr.report.web.ui.impl.PDFPrint;
import com.fr.report.web.ui.impl.Print;
import com.fr.report.web.ui.impl.ServerPrint;
import com.fr.report.web.ui.impl.page.First;
import com.fr.report.web.ui.impl.page.Last;
import com.fr.report.web.ui.impl.page.Next;
import com.fr.report.web.ui.impl.page.PageNavi;
import com.fr.report.web.ui.impl.page.Previous;
import com.fr.report.web.ui.impl.write.AppendColumnRow;
import com.fr.report.web.ui.impl.write.ShowCellValue;
import com.fr.report.web.ui.impl.write.Submit;
import com.fr.report.web.ui.impl.write.Verify;
import com.fr.web.Repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * ToolBar on client browser and it's associated properties.
 */
public class ToolBarManager implements Serializable, Cloneable, XMLReadable
{
    /**
     * Default xml tag.
     */
    public final static String XML_TAG = "ToolBarManager";
    /**
     * Null means unset; toJSONConfig then treats it as a top embedded location, and writeXML
     * writes no Location element.
     */
    private Location toolBarLocation;
    /**
     * Replaced whole by setToolBar or readXML, and cloned deeply by clone.
     */
    private ToolBar toolBar;

    /**
     * Returns a default tool bar manager.
     * <br>
     * <li>First |
     * <li>Previous |
     * <li>Pages |
     * <li>Next |
     * <li>Last |
     * <li>FlashPrint |
     * <li>Print |
     * <li>Export |
     * <li>Email |
     * @return tool bar manager
     */
    public static ToolBarManager createDefaultToolBar()
    {
        // Report preset: page navigation buttons around the page number, then flash print, print,
        // export and email, in that order.
        ToolBarManager toolBarManager = new ToolBarManager();

        toolBarManager.setToolBar(new ToolBar(new Widget[]{
            new First(),
            new Previous(),
            new PageNavi(),
            new Next(),
            new Last(),
            new FlashPrint(),
            new Print(),
            new Export(),
            new Email()
            }));

        return toolBarManager;
    }

    /**
     * Returns default toolbar manager for form<br>
     * <li>FlashPrint |
     * <li>Print |
     * <li>Export |
     * <li>Email |
     * @return tool bar manager
     */
    public static ToolBarManager createDefaultFormToolBar()
    {
        // Form preset: the same output buttons as the report preset, but with no page navigation.
        ToolBarManager toolBarManager = new ToolBarManager();

        toolBarManager.setToolBar(new ToolBar(new Widget[]{
            new FlashPrint(),
            new Print(),
            new Export(),
            new Email()
            }));

        return toolBarManager;
    }
    
    /**
     * Returns default toolbar manager for write template.<br>
     * <br>Submit
     * @return tool bar manager
     */
   public static ToolBarManager createDefaultWriteToolBar()
    {
        // Write preset: submit and verify come first, then the output buttons, then
        // AppendColumnRow and ShowCellValue.
        ToolBarManager toolBarManager = new ToolBarManager();

        toolBarManager.setToolBar(new ToolBar(new Widget[]{
            new Submit(),
            new Verify(),
            new FlashPrint(),
            new Print(),
            new Export(),
            new Email(),
            new AppendColumnRow(),
            new ShowCellValue()
        }));
        return toolBarManager;
    }

    /**
     * Returns tool bar location.
     * @return tool bar location
     */
    public Location getToolBarLocation()
    {
        return this.toolBarLocation;
    }

    /**
     * Sets tool bar location.
     * @param loc tool bar location
     */
    public void setToolBarLocation(Location loc)
    {
        this.toolBarLocation = loc;
    }

    /**
     * Returns tool bar.
     * @return tool bar
     */
    public ToolBar getToolBar()
    {
        return this.toolBar;
    }

    /**
     * Sets tool bar.
     * @param toolBar tool bar
     */
    public void setToolBar(ToolBar toolBar)
    {
        this.toolBar = toolBar;
    }

    /**
     * Writes tool bar manager to XML.
     *
     * @param writer XML writer
     */
    public void writeXML(XMLPrintWriter writer)
    {
        // The location is written before the toolbar, and a null toolbar writes nothing; the
        // output is read back through the child-node branch of readXML, not the attribute branch.
        writer.startTAG(XML_TAG);

        // location
        Location.writeXML(this.toolBarLocation, writer);
        // toolbar
        if (this.toolBar != null) {
            this.toolBar.writeXML(writer);
        }

        writer.end();
    }

    /**
     * Reads tool bar manager from XML.
     *
     * @param reader XML reader
     */
    public void readXML(XMLableReader reader)
    {
        // Attribute form: the toolbar is built from flags, always starting with the five page
        // navigation buttons, and each output button is added only when its flag reads true.
        if (reader.isAttr()) {
            String toolbarPosition = reader.getAttr("toolbarPosition");
            if (toolbarPosition != null) {
                // The position goes through Embed, so 1 gives top and any other number gives
                // bottom; a non-numeric value makes parseInt throw NumberFormatException.
                this.setToolBarLocation(Location.createEmbedLocation(Integer.parseInt(toolbarPosition)));
            }

            List buttonList = new ArrayList();
            buttonList.add(new First());
            buttonList.add(new Previous());
            buttonList.add(new PageNavi());
            buttonList.add(new Next());
            buttonList.add(new Last());
            // Icons and text stay visible unless their attribute is present and is not "true".
            boolean isIconVisible = true;
            boolean isTextVisible = true;

            String isIconVisibleStr = reader.getAttr("isIconVisible");//图标是否可显示
            if (isIconVisibleStr != null) {
                isIconVisible = Boolean.valueOf(isIconVisibleStr).booleanValue();
            }

            String isTextVisibleStr = reader.getAttr("isTextVisible");//是否显示文本内容
            if (isTextVisibleStr != null) {
                isTextVisible = Boolean.valueOf(isTextVisibleStr).booleanValue();
            }

            String isFlashPrint = reader.getAttr("isShowFlashPrint");
            // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" leaves
            // the button out; the flags are checked in a fixed order, and that order sets the
            // button order.
            if ((isFlashPrint != null && Boolean.valueOf(isFlashPrint) == true)) {
                buttonList.add(new FlashPrint());
            }

            String isShowPdfPrint = reader.getAttr("isShowPDFPrint");
            if ((isShowPdfPrint != null && Boolean.valueOf(isShowPdfPrint) == true)) {
                buttonList.add(new PDFPrint());
            }

            String isShowPdf = reader.getAttr("isShowPDF");
            if ((isShowPdf != null && Boolean.valueOf(isShowPdf) == true)) {
                buttonList.add(new PDF());
            }

            String isShowExcel = reader.getAttr("isShowExcel");
            if ((isShowExcel != null && Boolean.valueOf(isShowExcel) == true)) {
                buttonList.add(new Excel());
            }

            String isShowToPrint = reader.getAttr("isShowPrint");
            if ((isShowToPrint != null && Boolean.valueOf(isShowToPrint) == true)) {
                buttonList.add(new ServerPrint());
            }

            String isShowExport = reader.getAttr("isShowExport");
            if ((isShowExport != null && Boolean.valueOf(isShowExport) == true)) {
                buttonList.add(new Export());
            }

            String isShowEmail = reader.getAttr("isShowEmail");
            if ((isShowEmail != null && Boolean.valueOf(isShowEmail) == true)) {
                buttonList.add(new Email());
            }

            if (!isIconVisible) {
                // Each element is cast to Button and its icon name cleared; the list is changed in
                // place, and each mapped value is the same element.
                BaseCoreUtils.map(buttonList, new Mapper() {    
                    public Object map(int i, Object elem, List data) {
                        ((Button)elem).setIconName(null);
                        return elem;
                    }
                });
            }

            if (!isTextVisible) {
                // Same pass for the label: each button's text is set to null.
                BaseCoreUtils.map(buttonList, new Mapper() {    
                    public Object map(int i, Object elem, List data) {
                        ((Button)elem).setText(null);
                        return elem;
                    }
                });
            }
            if (buttonList.size() > 0) {
                this.toolBar = new ToolBar((Widget[]) buttonList.toArray(new Widget[buttonList.size()]));
            }
        }

        // Child elements: a ToolBar element replaces any toolbar built from attributes, and a
        // Location element replaces the location, so whichever is read last wins.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("ToolBar".equals(tagName)) {
                this.toolBar = new ToolBar();
                // The new empty ToolBar fills itself from the nested XML.
                reader.readXMLObject(this.toolBar);
            } else if ("Location".equals(tagName)) {
                this.toolBarLocation = Location.readXML(reader);
            }
        }
    }


    /**
     * 创建ToolBarManager JSON 配置
     *
     * @param repository 仓库
     * @return JSONObject 工具栏的位置和配置
     */
    public JSONObject toJSONConfig(Repository repository) {

        JSONObject config = new JSONObject();
        Location toolBarLocation = this.getToolBarLocation();
        // A missing location is treated as top embedded, which gives "north".
        if (toolBarLocation == null) {
            toolBarLocation = Location.createTopEmbedLocation();
        }

        // toolbar 的位置
        if (toolBarLocation instanceof Location.Embed) {
            // A failed JSON put is logged as a warning, and the rest of the config is still built.
            try {
                // position 1 is top
                config.put("position", ((Location.Embed) toolBarLocation).getPosition() == 1 ? "north" : "south");
            } catch (JSONException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        } else if (this.getToolBarLocation() instanceof Location.Float) {
            // A float location becomes an object holding only its non-negative edges;
            // Location.readXML fills absent edges with -1, so a float read with only top=10 and
            // left=20 gives {"top":10,"left":20}.
            int top = ((Location.Float) toolBarLocation).getTop();
            int bottom = ((Location.Float) toolBarLocation).getBottom();
            int left = ((Location.Float) toolBarLocation).getLeft();
            int right = ((Location.Float) toolBarLocation).getRight();
            try {
                JSONObject float_ = new JSONObject();
                if (top >= 0) {
                    float_.put("top", top);
                }
                if (bottom >= 0) {
                    float_.put("bottom", bottom);
                }

                if (left >= 0) {
                    float_.put("left", left);
                }

                if (right >= 0) {
                    float_.put("right", right);
                }

                config.put("position", float_);
            } catch (JSONException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }

        // 具体toolbar的配置
        try {
            // The toolbar's own config comes from ToolBar.createJSONConfig with the given
            // repository and is stored under toolbarConf.
            config.put("toolbarConf", this.getToolBar().createJSONConfig(repository));
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        // The result holds position, absent when the location is neither Embed nor Float, and
        // toolbarConf.
        return config;
    }
    
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the location reference, so both managers share one Location, while
        // each gets its own cloned ToolBar.
        ToolBarManager toolBarManager = (ToolBarManager)super.clone();
        if(this.toolBar != null) {
            toolBarManager.toolBar = (ToolBar)this.toolBar.clone();
        }
        return toolBarManager;
    }
}
