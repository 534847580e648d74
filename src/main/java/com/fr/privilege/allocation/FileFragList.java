package com.fr.privilege.allocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps FileFrag items in insertion order without duplicates, comparing them with FileFrag.equals.
 * It offers index access that returns null when the index is out of range, and toArray gives a new
 * array of the items.
 */
public class FileFragList {
	private List ffList = new ArrayList();
	public void addFileFrag(FileFrag ff){
		// A duplicate is dropped silently, so size counts distinct entries only.
		if(!ffList.contains(ff)){
			ffList.add(ff);
		}
	}
	
	public FileFrag getFileFrag(int index){
		if(index < 0 || index >= size()){
			return null;
		}
		return ((FileFrag)ffList.get(index));
	}
	
	public boolean contains(FileFrag ff){
		return ffList.contains(ff);
	}
	
	public void clear(){
		ffList.clear();
	}
	
	public int size(){
		return ffList.size();
	}
	
	public boolean remove(FileFrag ff){
		// Returns whether a matching entry was found and removed.
		return ffList.remove(ff);
	}
	
	public FileFrag[] toArray(){
		return ((FileFrag[])ffList.toArray(new FileFrag[ffList.size()]));
	}
	
}
