package com.fr.base.core.list;

import com.fr.base.FRContext;
import com.fr.base.core.util.SerializationUtils;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 大数据列表的只读实现，它将elements分块按SerializationUtils的方式存储在临时写入磁盘中，提供随机访问。
 */
public class ReadOnlyCacheList extends AbstractList {
	
	private File diskDirectory = null;

	private int pool_size = 800;// 内存块大小
	private String prefix = "ROCache";// 文件名前缀
	private List diskFileList = new ArrayList();//硬盘路径

	private int total_size = 0;// 一共多少个元素
	private int total_pool_size = 0;// 内存块实际元素数

	private Object[] lastPool;// 此编辑内存块直接放到内存中
	private int lastSize = 0;// 最后一个内存块里已有的元素
	
	private int cachedPoolIndex = -1;
	private Object[] cachedPool;

	public ReadOnlyCacheList() {
		lastPool = new Object[pool_size];
	}

	public ReadOnlyCacheList(int pool_size, String prefix) {
		this.pool_size = pool_size;
		this.prefix = prefix;
		lastPool = new Object[this.pool_size];
	}

	public boolean add(Object obj) {
		if (lastSize < pool_size) {// 先放到内存数组中
			lastPool[lastSize++] = obj;
			total_size++;
		}
		// When lastPool is full it is serialized to a new file, and the same array is reused for
		// the next block. On failure the error is logged, and the element is taken back out.
		if (lastSize >= pool_size) {// 如果内存数组够了，就写到硬盘上
			try {
				File f = new File(getCacheDirectory(), getPrefix() + "_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000));
                int count = 0;
                while(f.exists()) {
                	f = new File(getCacheDirectory(), getPrefix() + "_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000) + count);
		            count++;
                }
				f.deleteOnExit();
				
				SerializationUtils.serializable(lastPool, f);
				lastSize = 0;// 重置索引
				
				diskFileList.add(f);
				
				// Block k, and only block k, covers indices k*pool_size to (k+1)*pool_size-1. get
				// relies on this order of diskFileList.
				total_pool_size += pool_size;
			} catch (Exception ex) {
				FRContext.getLogger().log(Level.WARNING,ex.getMessage(),ex);
				lastPool[--lastSize] = null;
				total_size--;
				return false;
			}
		}
		return true;
	}

	public Object get(int index) {
		// Indices past the disk blocks live in lastPool. Example: pool_size 800 with 2 files:
		// index 1650 is lastPool[50].
		if(index >=  pool_size * diskFileList.size()) {
			return lastPool[index - pool_size * diskFileList.size()];
		}
		
		// Keeps just one disk block in memory. Reading across blocks reloads it each time the
		// block changes. Example: index 900 loads block 1 and returns slot 100.
		if(cachedPoolIndex >= 0 && cachedPoolIndex < diskFileList.size()) {
			if(index >= cachedPoolIndex * pool_size && index < (cachedPoolIndex + 1) * pool_size) {
				return cachedPool[index - cachedPoolIndex * pool_size];
			} else {
				//need to flush cached pool
				flush_cached_pool(index);
				return cachedPool[index - cachedPoolIndex * pool_size];
			}
		} else {
			flush_cached_pool(index);
		}
		
		return cachedPool[index - cachedPoolIndex * pool_size];
	}

	
	/**
	 * flush cached pool
	 * @param index index
	 */
	private void flush_cached_pool(int index) {
		// If the read fails, the cached block is dropped and the error is thrown.
		cachedPoolIndex = index / pool_size;
		
		try {
			File f = (File)diskFileList.get(cachedPoolIndex);
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			cachedPool = (Object[])in.readObject();
			in.close();
		} catch (IOException e) {
			FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
			cachedPoolIndex = -1;
			cachedPool = null;
			throw new IllegalStateException(e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
			cachedPoolIndex = -1;
			cachedPool = null;
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
	public int size() {
		return total_size;
	}

	/**
	 * Deletes the whole cache directory and drops the reference to it, so later blocks are
	 * written into a newly created directory.
	 */
	public void clear() {
		cachedPoolIndex = -1;
		cachedPool = null;
		
		lastPool = new Object[pool_size];
		lastSize = 0;
		total_pool_size = 0;
		total_size = 0;

		diskFileList.clear();
		if(diskDirectory != null) {
			Utils.deleteFile(diskDirectory);
			diskDirectory = null;
		}
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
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
	
	protected void finalize() throws Throwable {
		super.finalize();
		
		if(diskDirectory != null) {
			Utils.deleteFile(diskDirectory);
		}
	}
}
