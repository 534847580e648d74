/*
 * Stores a table column by column, each column an MBBList backed by its own uniquely named file in
 * a fresh cache directory. The cache manager's memory budget is divided evenly among the columns
 * to give each one its page size. Values are appended per column and read back by column and row;
 * clear releases every column and then deletes the directory.
 */
package com.fr.base.core.list;

import com.fr.base.FRContext;
import com.fr.util.Utils;

import java.io.File;
import java.util.List;
import java.util.logging.Level;

/**
 * 基于MappedByteBuffer列模式，数据以列的方式存放到硬盘文件
 * 磁盘读写使用内存映射文件
 *
 */
public class MBBTable {
	
	private File diskDirectory = null;
	private transient List[] mbbLists = null;//按列存数据	
	private int MEM_SIZE = FRContext.getCacheManager().getMaxMemSize();//可以使用的内存大小

	public MBBTable(int columns, int size) {
		//构造大小列数大小的列(对象)集合
		mbbLists = new MBBList[columns];
		diskDirectory = getCacheDirectory();
		// Example: a budget of 30,000,000 bytes and 3 columns give each column a 10,000,000-byte
		// page; with zero columns no list is created.
		int pageSize = 1024*1024*3-1;
		if(columns>0) {
			pageSize = MEM_SIZE/columns;
		}
		
		for (int i = 0; i < mbbLists.length; i++) {
			String prefix = "MBB_Column";
            File f = new File(diskDirectory, prefix + "_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000));
            int count = 0;
            // Names combine a timestamp with a random number below 1000; on a collision a counter
            // is appended until an unused name turns up.
            while(f.exists()) {            
            	f = new File(diskDirectory, prefix + "_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000) + count);
                count++;
            }
            f.deleteOnExit();
            mbbLists[i] = new MBBList(f, size, pageSize);//指定内存映射缓存区
		}
	}

	public void addValueAt(int columnIdx, Object value){
		mbbLists[columnIdx].add(value);
	}
	
	public Object getValueAt(int columnIndex, int rowIndex) {
		// Only indexes at or past the column count get a warning and null; rowIndex is passed on
		// unchecked.
		if(columnIndex>=this.columnCount()&&columnIndex>=0) {
			FRContext.getLogger().log(Level.WARNING, "Index out of bounds");
			return null;
		}
		else {			
			//返回对应下标对象
			return mbbLists[columnIndex].get(rowIndex);
		}
	}
	
	public int columnCount(){
        return mbbLists.length;
    }
	
	/**
	 * Columns are filled independently, so this reports the first column's count only; with zero
	 * columns it throws.
	 */
	public int rowCount(){
		return mbbLists[0].size();
	}
	
	public void clear() {
		if(mbbLists != null) {  
			for(int i = 0; i < mbbLists.length; i++) {
				if(mbbLists[i]!=null) mbbLists[i].clear();
			}
		}
		System.gc();
		if(diskDirectory!=null && !Utils.deleteFile(diskDirectory)) {
			FRContext.getLogger().log(Level.WARNING, "删除缓存文件失败！");
		}
	}
	
	
	private File getCacheDirectory() {
		if (diskDirectory == null) {
			diskDirectory = new File(FRContext.getCacheManager().getCacheDirectory(),
	                "DATA_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000));
			int count = 0;
			while(diskDirectory.exists()) {
				diskDirectory = new File(FRContext.getCacheManager().getCacheDirectory(),
		                "DATA_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000) + count);
				count++;
			}
			Utils.mkdirs(diskDirectory);
			diskDirectory.deleteOnExit();
		}
		return diskDirectory;
	}
    
    protected void finalize() throws Throwable{
    	super.finalize();
    	clear();
    }
}
