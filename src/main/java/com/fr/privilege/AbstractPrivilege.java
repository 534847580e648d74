package com.fr.privilege;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import org.json.JSONObject;
import com.fr.base.core.util.vt.VT4FR;
import com.fr.privilege.authority.Authority;
import com.fr.util.Consts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps a list of Authority objects that subclasses add, and reports them through neededAuthority
 * only when a class-wide flag is on. That flag is set once, at class load, from license bytes that
 * are decoded and parsed as UTF-8 JSON; any exception in either step leaves it false. The list is
 * created on first add, and clone gives the copy its own list of cloned items.
 */
public abstract class AbstractPrivilege implements Privilege{
    /**
     * Shared by every instance and written only by the static block, so its value is fixed for the
     * life of the loaded class.
     */
    private static boolean authorityAvailable = false;
    
    private static final long serialVersionUID = -4406366638087696364L;

    static{
    	byte[] license = FRCoreContext.getBytes();
    	
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	
    	try{
    		// If decoding throws, bos may hold no complete JSON, and the parse below then throws
    		// too, which keeps the flag false.
    		RSADecode.decode(license, bos);
    	}catch(Exception e){
    	}
    	
    	
    	try{
	    	JSONObject jo = new JSONObject(new String(bos.toByteArray(), "UTF-8"));
	    	// authority checks are only enabled for a valid, unexpired enterprise license bound to this machine
	    	if (jo.has("macaddress") && BaseCoreUtils.getMacAddresses().contains(jo.getString("macaddress"))
	    			&& jo.has("version") && ComparatorUtils.equals(Consts.VERSION, jo.getString("version"))
	    			&& jo.has("deadline") && jo.getLong("deadline") > Calendar.getInstance().getTimeInMillis()
	    			&& jo.has("edition") && VT4FR.isEnterprise()) {
	    		authorityAvailable = true;
	    	}
    	}catch(Exception e){
    		
    	}
   }
    
	/**
	 * Null until the first addAuthority; every reader treats null as an empty list.
	 */
	private List authorityList = null;

	/**
	 * When the flag is false this returns an empty array even if authorities were added, while
	 * getAuthorityCount and getAuthority still see them.
	 */
	public Authority[] neededAuthority() {
		if( authorityAvailable && authorityList != null ){
			return (Authority[]) authorityList.toArray(new Authority[authorityList.size()]);
		}
		return new Authority[0];
	}

	public void addAuthority(Authority auth) {
		if (authorityList == null) {
			authorityList = new ArrayList(3);
		}
		authorityList.add(auth);
	}

	public int getAuthorityCount() {
		return authorityList == null ? 0 : authorityList.size();
	}

	public Authority getAuthority(int i) {
		if (i < 0 || i >= getAuthorityCount()) {
			return null;
		}
		return (Authority) authorityList.get(i);
	}

	public void clearAuthority() {
		if( authorityList != null ){
			authorityList.clear();
		}
		// Set back to null so the next addAuthority starts a fresh list.
		authorityList = null;
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractPrivilege ap = (AbstractPrivilege) super.clone();
		// super.clone copies the list reference, so without this reset the loop below would append
		// the cloned items into the original's list.
		ap.authorityList = null;
		for (int i = 0, len = getAuthorityCount(); i < len; i++) {
			ap.addAuthority((Authority) getAuthority(i).clone());
		}
		return ap;
	}

}
