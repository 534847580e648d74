/*
 * Button that carries other buttons as its drop-down menu. createJSONConfig turns each item from
 * createMenuItems into a child config and wires its click listener as the item's handler. readXML
 * and writeXML keep the items as Widget children, and clone copies each item.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

public class MenuButton extends Button{
    protected Button[] menuItems;

    public MenuButton(String name, String text) {
        super(name, text);
    }

    public String getXType(){
        return "menubutton";
    }

    public Button[] getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(Button[] menuItems) {
        this.menuItems = menuItems;
    }

    /**
     * 生成菜单项, 子类可重写.
     *
     * @return 按钮数组
     */
    public Button[] createMenuItems(){
        // Subclasses may build items on the fly; the default returns the stored array, which may
        // be null.
        return getMenuItems();
    }

    /**
     * "menu" is added only when createMenuItems returns a non-empty array.
     */
    public JSONObject createJSONConfig(Object configData, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(configData, repository);
        // menuItems
        Button[] menuItems = createMenuItems();

        if (!ArrayUtils.isEmpty(menuItems)) {

            JSONArray jsonArray = new JSONArray();
            // The array is attached before it is filled; the items added below still appear
            // because the JSON object holds this same array.
            jo.put("menu", jsonArray);

            for(int menuItemIndex = 0; menuItemIndex < menuItems.length; menuItemIndex++){
                JSONObject btnJO = menuItems[menuItemIndex].createChildConfig(repository);
                jsonArray.put(btnJO);

                //检查一下有没有定click事件
                Listener [] configListeners = menuItems[menuItemIndex].createListeners(repository);
                // Only the first listener named click becomes the handler, a function of e and
                // item whose body is that listener's action script; other listeners are not used
                // here.
                for (int j = 0; j < configListeners.length; j++) {
                    Listener listener = configListeners[j];
                    if (ComparatorUtils.equals("click", listener.getName())) {
                        btnJO.put("handler", new JSONFunction(new String[]{"e", "item"}, listener.getAction().createJS(repository)));
                        break;
                    }
                }
            }
        }

        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()){
            if(reader.getTagName().equals("Widget")){
                // Each Widget child is read as a Button and appended, so items keep their XML
                // order.
                menuItems = (Button[]) ArrayUtils.addAll(menuItems, new Button[]{ReportXMLUtils.readButton(reader)});
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (menuItems != null) {
            for (int i = 0; menuItems != null && i < menuItems.length; i++) {
                ReportXMLUtils.writeXMLable(writer, menuItems[i], "Widget");
            }
        }
    }

    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof MenuButton)){
            return false;
        }
        return super.equals(obj)
                && ComparatorUtils.equals(menuItems, ((MenuButton)obj).menuItems);
    }

    public Object clone() throws CloneNotSupportedException {
        MenuButton obj = (MenuButton)super.clone();
        // Each item is cloned so the copy's menu can change without touching this button's items.
        if(menuItems != null){
            obj.menuItems = new Button[menuItems.length];
            for(int i = 0; i < menuItems.length; i++){
                obj.menuItems[i] = (Button)menuItems[i].clone();
            }
        }
        return obj;
    }
}
