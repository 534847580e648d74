package com.fr.privilege.allocation;

import com.fr.base.XMLable;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what one allocation grants: server menu ids, connection, data source and dictionary
 * names, and four groups of file or directory paths (design, view, form, write). Each add method
 * skips values that are already present, so every collection stays free of duplicates. writeXML
 * emits one child element per non-empty collection, and readXML rebuilds the collections from
 * those elements: the string lists are joined and split with SEPARATER_STRING, and the path groups
 * are stored as nested FileFrag elements. clone copies all eight collections so the copy and the
 * original can change independently.
 */
public class Allocation implements XMLable{
	private static final long serialVersionUID = -2914825417693733767L;
	public static final String XML_TAG = "Allocation";

	/**
	 * Menu ids kept in serverMenuList; readXML reads them back with Integer.parseInt.
	 */
	public static final int MENU_CONNECTION_LIST = 0;
	
	public static final int MENU_SERVER_CONFIG_MANAGER = 1;
	
	public static final int MENU_FUNCTION_MANAGER = 2;
	
	public static final int MENU_GLOBAL_PARAMETER = 3;
	
	public static final int MENU_PRIVILEGE_MANAGER = 4;

	public static final int MENU_EDIT_PRINTER_GROUP = 5;
	
	public static final int MENU_SCHEDULED_REPORT = 6;
	
	public static final int MENU_GLOBAL_TABLEDATA = 7;
	
	public static final int MENU_GLOBAL_DICTIONARY = 8;
	
	public static final int MENU_FACE_MANAGER = 9;
	
	public static final int MENU_STYLE_LIST = 10;
	
	public static final int MENU_GLOBAL_DATALIST = 11;
        
        public static final int MENU_GLOBAL_WIDGET = 12;
        
	/**
	 * Menu ids; addServerMenu keeps each id at most once.
	 */
	private IntList serverMenuList = new IntList();
	
	/**
	 * Connection names; this list and the two below stay free of duplicates through List.contains,
	 * which compares with String.equals.
	 */
	private List connectionList = new ArrayList();
	
	private List serverDSList = new ArrayList();
	private List serverDicList = new ArrayList();
	
	/**
	 * Path groups; duplicates are judged by FileFrag.equals, so the same path stored once as a
	 * file and once as a directory counts as two entries.
	 */
	private FileFragList designList = new FileFragList();
	private FileFragList viewList = new FileFragList();
	private FileFragList formList = new FileFragList();
	private FileFragList writeList = new FileFragList();
	
	public Allocation(){
		
	}
	
	public void addServerMenu(int menu){
		if(serverMenuList.contain(menu)){
			return;
		}else{
			serverMenuList.add(menu);
		}
	}
	
	public int getServerMenuCount(){
		return serverMenuList.size();
	}
	
	/**
	 * Returns -1 for an out-of-range index, a value no menu constant uses, since they run from 0
	 * to 12.
	 */
	public int getServerMunu(int index){
		if(index < 0 || index >= getServerMenuCount()){
			return -1;
		}else{
			return serverMenuList.get(index);
		}
	}
	
	public void clearServerMenu(){
		serverMenuList.clear();
	}
	
	/**
	 * Removes by value rather than by position; an id that is not present is ignored.
	 */
	public void removeServerMenu(int menu){
		int index = serverMenuList.indexOf(menu);
		if(index > -1){
			serverMenuList.remove(index);
		}
	}
	
	public void addConnection(String connection){
		if(!connectionList.contains(connection)){
			connectionList.add(connection);
		}
	}
	
	public int getConnectionCount(){
		return connectionList.size();
	}
	
	/**
	 * Returns null instead of throwing when the index is out of range; the other string getters
	 * below behave the same way.
	 */
	public String getConnection(int index){
		if(index < 0 || index >= getConnectionCount()){
			return null;
		}else{
			return ((String)connectionList.get(index));
		}
	}
	
	public void clearConnection(){
		connectionList.clear();
	}
	
	public void removeConnection(String connection){
		// List.remove removes only the first equal entry, and since addConnection never stores
		// duplicates, that is the only one.
		connectionList.remove(connection);
	}
	
	public void addServerDS(String dataSource){
		if(!serverDSList.contains(dataSource)){
			serverDSList.add(dataSource);
		}
	}
	
	public int getServerDSCount(){
		return serverDSList.size();
	}
	
	public String getServerDS(int index){
		if(index < 0 || index >= getServerDSCount()){
			return null;
		}else{
			return ((String)serverDSList.get(index));
		}
	}
	
	public void clearServerDS(){
		serverDSList.clear();
	}
	
	public void removeServerDS(String dataSource){
		serverDSList.remove(dataSource);
	}
	
	public void addServerDic(String dic){
		if(!serverDicList.contains(dic)){
			serverDicList.add(dic);
		}
	}
	
	public int getServerDicCount(){
		return serverDicList.size();
	}
	
	public String getServerDic(int index){
		if(index < 0 || index >= getServerDicCount()){
			return null;
		}else{
			return ((String)serverDicList.get(index));
		}
	}
	
	public void clearServerDic(){
		serverDicList.clear();
	}
	
	public void removeServerDic(String dic){
		serverDicList.remove(dic);
	}
	
	public void addDesign(FileFrag path){
		if(!designList.contains(path)){
			designList.addFileFrag(path);
		}
	}
	
	/**
	 * A null or empty array does nothing; otherwise each path goes through the single-path add
	 * with its duplicate check.
	 */
	public void addDesign(FileFrag[] paths){
		if(paths == null || paths.length <= 0){
			return;
		}
		for(int i=0;i<paths.length;i++){
			addDesign(paths[i]);
		}
	}
	
	public int getDesignCount(){
		return designList.size();
	}
	
	/**
	 * FileFragList returns null for an out-of-range index, so this does too.
	 */
	public FileFrag getDesign(int index){
		return designList.getFileFrag(index);
	}
	
	public void clearDesign(){
		designList.clear();
	}
	
	public void removeDesign(FileFrag path){
		designList.remove(path);
	}
	
	public void removeDesign(FileFrag[] paths){
		if(paths == null || paths.length <= 0){
			return;
		}
		for(int i=0;i<paths.length;i++){
			removeDesign(paths[i]);
		}
	}

	
	public void addView(FileFrag path){
		if(!viewList.contains(path)){
			viewList.addFileFrag(path);
		}
	}
	
	public void addView(FileFrag[] paths){
		if(paths == null || paths.length <= 0){
			return;
		}
		for(int i=0;i<paths.length;i++){
			addView(paths[i]);
		}
	}
	
	public int getViewCount(){
		return viewList.size();
	}
	
	public FileFrag getView(int index){
		return viewList.getFileFrag(index);
	}
	
	public void clearView(){
		viewList.clear();
	}
	
	public void removeView(FileFrag path){
		viewList.remove(path);
	}
	
	public void removeView(FileFrag[] paths){
		if(paths == null || paths.length <= 0){
			return;
		}
		for(int i=0;i<paths.length;i++){
			removeView(paths[i]);
		}
	}

	public void addForm(FileFrag path){
		if(!formList.contains(path)){
			formList.addFileFrag(path);
		}
	}
	
	public void addForm(FileFrag[] paths){
		if(paths == null || paths.length <= 0){
			return;
		}
		for(int i=0;i<paths.length;i++){
			addForm(paths[i]);
		}
	}
	
	public int getFormCount(){
		return formList.size();
	}
	
	public FileFrag getForm(int index){
		return formList.getFileFrag(index);
	}
	
	public void clearForm(){
		formList.clear();
	}
	
	public void removeForm(FileFrag path){
		formList.remove(path);
	}
	
	public void removeForm(FileFrag[] paths){
		if(paths == null || paths.length <= 0){
			return;
		}
		for(int i=0;i<paths.length;i++){
			removeForm(paths[i]);
		}
	}

	public void addWrite(FileFrag path){
		if(!writeList.contains(path)){
			writeList.addFileFrag(path);
		}
	}
	
	public void addWrite(FileFrag[] paths){
		if(paths == null || paths.length <= 0){
			return;
		}
		for(int i=0;i<paths.length;i++){
			addWrite(paths[i]);
		}
	}
	
	public int getWriteCount(){
		return writeList.size();
	}
	
	public FileFrag getWrite(int index){
		return writeList.getFileFrag(index);
	}
	
	public void clearWrite(){
		writeList.clear();
	}
	
	public void removeWrite(FileFrag path){
		writeList.remove(path);
	}
	
	public void removeWrite(FileFrag[] paths){
		if(paths == null || paths.length <= 0){
			return;
		}
		for(int i=0;i<paths.length;i++){
			removeWrite(paths[i]);
		}
	}
	

	/**
	 * Called once for the element's attributes and once for each child node, so the attribute pass
	 * empties all eight collections first; reading into a used object therefore replaces its
	 * contents instead of merging into them.
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isAttr()){
			clearServerMenu();
			clearServerDS();
			clearServerDic();
			clearConnection();
			clearDesign();
			clearView();
			clearForm();
			clearWrite();
		}
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if ("ServerMenus".equals(tmpName)) {
				String menus = null;
				if ((menus = reader.getElementValue()) != null) {
					// Each comma-separated piece must parse as an int, otherwise Integer.parseInt
					// throws NumberFormatException.
					String[] ms = menus.split(",");
					for (int i = 0; i < ms.length; i++) {
						addServerMenu(Integer.parseInt(ms[i]));
					}
				}
			} else if ("Connections".equals(tmpName)) {
				String cnns = null;
				if ((cnns = reader.getElementValue()) != null) {
					// String.split treats SEPARATER_STRING as a regular expression whose dot
					// matches any character, so each match is one character followed by ",;"; for
					// example, the text "a.,;b" written by writeXML splits into "a" and "b".
					String[] tts = cnns.split(SEPARATER_STRING);
					for (int i = 0; i < tts.length; i++) {
						addConnection(tts[i]);
					}
				}
			} else if ("ServerDSs".equals(tmpName)) {
				String dsnames = null;
				if ((dsnames = reader.getElementValue()) != null) {
					String[] tts = dsnames.split(SEPARATER_STRING);
					for (int i = 0; i < tts.length; i++) {
						addServerDS(tts[i]);
					}
				}
			} else if ("ServerDics".equals(tmpName)) {
				String dics = null;
				if ((dics = reader.getElementValue()) != null) {
					String[] tts = dics.split(SEPARATER_STRING);
					for (int i = 0; i < tts.length; i++) {
						addServerDic(tts[i]);
					}
				}
			} else if ("Designs".equals(tmpName)) {
				addDesign(readFileFrags(reader));
			} else if ("Views".equals(tmpName)) {
				addView(readFileFrags(reader));
			} else if("Forms".equals(tmpName)){
				addForm(readFileFrags(reader));
			} else if("Writes".equals(tmpName)){
				addWrite(readFileFrags(reader));
			}
		}
	}
	
	/**
	 * Collects only the child elements tagged FileFrag under the current node, reading each one
	 * into a new FileFrag, and drops duplicates within the group before the caller merges the
	 * array into its own list.
	 */
	private FileFrag[] readFileFrags(XMLableReader reader){
		final FileFragList ffList = new FileFragList();
		reader.readXMLObject(new XMLReadable(){
			public void readXML(XMLableReader reader) {
				if("FileFrag".equals(reader.getTagName())){
					FileFrag ff = new FileFrag();
					reader.readXMLObject(ff);
					ffList.addFileFrag(ff);
				}
			}
		});
		return ffList.toArray();
	}
	
	/**
	 * Joins the three string lists in writeXML and is used to split them again in readXML.
	 */
	private static final String SEPARATER_STRING = ".,;";
	
	/**
	 * Empty collections are left out entirely; readXML then finds no child for them, and they stay
	 * as cleared by the attribute pass.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		if (serverMenuList.size() > 0) {
			// readXML splits on commas the text that lies between the first and last character of
			// the IntList string.
			String temp = serverMenuList.toString();
			writer.startTAG("ServerMenus").textNode(
					temp.substring(1, temp.length() - 1)).end();
		}
		if(connectionList.size() > 0){
			StringBuffer allCnn = new StringBuffer();
			for(int i=0;i<connectionList.size();i++){
				// The separator goes only between entries, so ["a", "b"] is written as "a.,;b".
				if(i != 0){
					allCnn.append(SEPARATER_STRING);
				}
				allCnn.append((String)connectionList.get(i));
			}
			writer.startTAG("Connections").textNode(allCnn.toString()).end();
		}
		if (serverDSList.size() > 0) {
			StringBuffer temp = new StringBuffer();
			for (int i = 0; i < serverDSList.size(); i++) {
				if (i != 0) {
					temp.append(SEPARATER_STRING);
				}
				temp.append((String) serverDSList.get(i));
			}
			writer.startTAG("ServerDSs").textNode(temp.toString()).end();
		}
		if (serverDicList.size() > 0) {
			StringBuffer temp = new StringBuffer();
			for (int i = 0; i < serverDicList.size(); i++) {
				if (i != 0) {
					temp.append(SEPARATER_STRING);
				}
				temp.append((String) serverDicList.get(i));
			}
			writer.startTAG("ServerDics").textNode(temp.toString()).end();
		}
		if(designList.size() > 0){
			writer.startTAG("Designs");
			for (int i = 0; i < designList.size(); i++) {
				// Each FileFrag writes its own FileFrag element, which is the tag readFileFrags
				// looks for.
				designList.getFileFrag(i).writeXML(writer);
			}
			writer.end();
		}
		if(viewList.size() > 0){
			writer.startTAG("Views");
			for (int i = 0; i < viewList.size(); i++) {
				viewList.getFileFrag(i).writeXML(writer);
			}
			writer.end();
		}
		if(formList.size() > 0){
			writer.startTAG("Forms");
			for(int i=0;i<formList.size();i++){
				formList.getFileFrag(i).writeXML(writer);
			}
			writer.end();
		}
		if(writeList.size() > 0){
			writer.startTAG("Writes");
			for(int i=0;i<writeList.size();i++){
				writeList.getFileFrag(i).writeXML(writer);
			}
			writer.end();
		}
		writer.end();
	}

	/**
	 * Splits a comma list and builds each FileFrag with the one-argument constructor, so every
	 * entry counts as a directory unless it ends in ".cpt". It then adds them to the group named
	 * by tag; any other tag adds nothing. For example, "a.cpt,reports" with "view" adds a file and
	 * a directory to the view group.
	 */
	private void add(String element, String tag) {

		String[] els = element.split(",");
		if (!"view".equals(tag)) {
			if (!"write".equals(tag)) {
				if (!"form".equals(tag)) {
					if (!"design".equals(tag)) {
						return;
					} else {
						for (int i = 0, len = els.length; i < len; i++) {
							addDesign(new FileFrag(els[i]));
						}
					}
				} else {
					for (int i = 0, len = els.length; i < len; i++) {
						addForm(new FileFrag(els[i]));
					}
				}
			} else {
				for (int i = 0, len = els.length; i < len; i++) {
					addWrite(new FileFrag(els[i]));
				}
			}
		} else {
			for (int i = 0, len = els.length; i < len; i++) {
				addView(new FileFrag(els[i]));
			}
		}

	}
	
	/**
	 * super.clone shares the collection references, so each collection is rebuilt here: menu ids
	 * and strings are copied as they are, and each FileFrag is cloned so that changing one on the
	 * copy leaves the original unchanged.
	 */
	public Object clone() throws CloneNotSupportedException{
		Allocation allo = (Allocation)super.clone();
		
		IntList msl = new IntList();
		for(int i=0;i<serverMenuList.size();i++){
			msl.add(serverMenuList.get(i));
		}
		allo.serverMenuList = msl;
		
		List cl = new ArrayList();
		for(int i=0;i<connectionList.size();i++){
			cl.add(connectionList.get(i));
		}
		allo.connectionList = cl;
		
		List ssl = new ArrayList();
		for(int i=0;i<serverDSList.size();i++){
			ssl.add(serverDSList.get(i));
		}
		allo.serverDSList = ssl;
		
		List sdl = new ArrayList();
		for(int i=0;i<serverDicList.size();i++){
			sdl.add(serverDicList.get(i));
		}
		allo.serverDicList = sdl;
		
		FileFragList dl = new FileFragList();
		for(int i=0;i<designList.size();i++){
			dl.addFileFrag((FileFrag)designList.getFileFrag(i).clone());
		}
		allo.designList = dl;
		
		FileFragList vl = new FileFragList();
		for(int i=0;i<viewList.size();i++){
			vl.addFileFrag((FileFrag)viewList.getFileFrag(i).clone());
		}
		allo.viewList = vl;
		
		FileFragList fl = new FileFragList();
		for(int i=0;i<formList.size();i++){
			fl.addFileFrag((FileFrag)formList.getFileFrag(i).clone());
		}
		allo.formList = fl;
		
		FileFragList wl = new FileFragList();
		for(int i=0;i<writeList.size();i++){
			wl.addFileFrag((FileFrag)writeList.getFileFrag(i).clone());
		}
		allo.writeList = wl;
		
		return allo;
	}

}
