/*
 * Holds at most one component for each of five regions and turns them into a JSON config whose
 * "layout" array lists each filled region together with that component's own config.
 * addLayoutComponent places the components. createJSONConfig then walks the five slots in a fixed
 * order (north, west, east, south, center) and passes the same value and repository to every
 * child. A main method builds a sample layout and prints its JSON.
 */
package com.fr.report.web.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.web.Repository;

public class BorderLayout implements Layout {
    Component north;
    Component west;
    Component east;
    Component south;
    Component center;

    public static final String NORTH = "north";
    public static final String WEST  = "west";
    public static final String EAST = "east";
    public static final String SOUTH = "south";
    public static final String CENTER = "center";

    public BorderLayout() {
    }

    /**
     * Adding to a region that already has a component replaces the earlier one. Any constraint
     * that is not one of the five names, null included, falls back to center.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        if(NORTH.equals(constraints)) {
            north = comp;
        } else if(WEST.equals(constraints)) {
            west = comp;
        } else if(EAST.equals(constraints)) {
            east = comp;
        } else if(SOUTH.equals(constraints)) {
            south = comp;
        } else if(CENTER.equals(constraints)) {
            center = comp;
        } else {
            center = comp;
        }
    }

    /**
     * Empty regions are skipped, so a layout with nothing added yields {"layout":[]}. The array
     * order is fixed and does not depend on the order components were added.
     */
    public JSONObject createJSONConfig(Object v, Repository repository ) throws JSONException {
        JSONObject cfg = new JSONObject();
        JSONArray array = new JSONArray();

        if(north != null){
            JSONObject t = new JSONObject();
            t.put("region","north");
            t.put("comp",north.createJSONConfig(v ,repository));
            array.put(t);
        }
        if(west != null){
            JSONObject t = new JSONObject();
            t.put("region","west");
            t.put("comp",west.createJSONConfig(v ,repository));
            array.put(t);
        }
        if(east != null){
            JSONObject t = new JSONObject();
            t.put("region","east");
            t.put("comp",east.createJSONConfig(v ,repository));
            array.put(t);
        }
        if(south != null){
            JSONObject t = new JSONObject();
            t.put("region","south");
            t.put("comp",south.createJSONConfig(v ,repository));
            array.put(t);
        }
        if(center != null){
            JSONObject t = new JSONObject();
            t.put("region","center");
            t.put("comp",center.createJSONConfig(v ,repository));
            array.put(t);
        }

        cfg.put("layout" , array);
        return cfg;
    }

    public static void main(String args[])throws JSONException{
       BorderLayout b =  new BorderLayout();
       b.addLayoutComponent(new DateEditor(), CENTER);
       b.addLayoutComponent(new ComboBox(), NORTH);
       b.addLayoutComponent(new NumberEditor(), EAST);
       // The output lists north, east, center in that order, following createJSONConfig's fixed
       // order rather than the order in which the components were added.
       JSONObject cfg = b.createJSONConfig("1" , null);
       System.out.println(cfg.toString());
    }
}
