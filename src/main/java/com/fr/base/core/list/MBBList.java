/*
 * Stores a list of objects as Java-serialized bytes laid end to end in one logical byte stream.
 * The newest bytes sit in the in-memory page, and each time the page fills, all of it is copied
 * into a new read-write mapping appended to the cache file. add records each element's length and
 * start offset. get uses those offsets to copy the bytes back from the page, from a read-only
 * mapping of the flushed part of the file, or from both, and then deserializes them.
 */
package com.fr.base.core.list;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.AbstractList;

import sun.misc.Unsafe;

public class MBBList extends AbstractList {
  
  private File cacheFile = null;
  private FileChannel fc;
  private MappedByteBuffer mapped_read;//用于读取文件的缓存区
  private MappedByteBuffer mapped_write;//用于将内存中缓存数据写入文件的缓存区 
  /**
   * Bytes flushed to the file so far, growing by pageSize per flush; logical offsets below it live
   * in the file, and those from it upward live in page at offset minus total_size.
   */
  private int total_size;//当前已被内存映射的大小,order only write
  
  byte[] page;//内存缓存区
  int pageSize = 1024*1024*3-1;//缓存区大小
  int pageoffset = 0;

  int[] size_array;//存储数组大小
  /**
   * index_array[i] is element i's start offset in the logical stream and index_array[i+1] is its
   * end, which is why it has one more slot than size_array; index_array[0] stays 0.
   */
  int[] index_array;//存储位置下标
  int count = 0;

  /**
   * Capacity is fixed at size elements; adding more overruns the arrays, and add rethrows that
   * error wrapped in a RuntimeException.
   */
  public MBBList(File cacheFile, int size) {
	  page = new byte[pageSize];
  	  size_array = new int[size];
   	  index_array = new int[size+1];
  	  this.cacheFile = cacheFile;
  }
  public MBBList(File cacheFile, int size, int pageSize) {
	  this.pageSize = pageSize;
	  page = new byte[pageSize];
  	  size_array = new int[size];
   	  index_array = new int[size+1];
  	  this.cacheFile = cacheFile;
  }
  

/**
 * Forces pending writes of the mapping to the file, then frees the mapping at once through
 * Unsafe.invokeCleaner obtained by reflection, instead of waiting for garbage collection; failures
 * are only printed, and a null buffer is ignored.
 */
public static void un_map(final MappedByteBuffer buffer) {	
	if(buffer!=null) {		
	    buffer.force();
	    AccessController.doPrivileged(new PrivilegedAction() {			
			public Object run() {
	            try {
	                Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
	                unsafeField.setAccessible(true);
	                ((Unsafe) unsafeField.get(null)).invokeCleaner(buffer);
	            } catch (Exception e) {
	                e.printStackTrace(); 
	            }
				return null;				
			}
	    });
	}
}

 
  
  public boolean add(Object _content) {
	  try {
		  //转化为字节
		  ByteArrayOutputStream bao = new ByteArrayOutputStream();
		  ObjectOutputStream oos = new ObjectOutputStream(bao);
		  oos.writeObject(_content);
		  byte[] by = bao.toByteArray();
		  
		  //开始放入缓存,大于缓存区则写入内存映射文件
		  if(pageoffset + by.length < pageSize) {			
			  for(int i = 0; i < by.length; i++) {
				  page[pageoffset++] = by[i];
		      }
		  }
		  else {
			  for(int i = 0; i < by.length; i++) {
				  page[pageoffset++] = by[i];
				  if(pageoffset >= pageSize) {
					  	if(mapped_write!=null) {					  		
					  		mapped_write.clear();
					  		un_map(mapped_write);
					  		mapped_write = null;
					  	}				  	
				  		fc = this.getFileChannel();
				  		mapped_write = fc.map(FileChannel.MapMode.READ_WRITE, fc.size(), pageSize);
				  		mapped_write.put(page);			
				  		pageoffset = 0;
				  		total_size += pageSize;				  					  		
				  		// The read mapping covers only the old total_size, so it is released and
				  		// get maps the grown file again.
				  		if(mapped_read!=null) {
				  			mapped_read.clear();
					  		un_map(mapped_read);						  		
				  			mapped_read = null;
				  		}
				  }
		      }
		  }
		  
		  
		  //开始存储大小和位置索引
		  size_array[count] = by.length;
		  // Offsets accumulate across flushes, so they address the logical stream rather than
		  // page; in the example above the element gets start 7 and end 12.
		  index_array[count+1] = index_array[count] + by.length;
		  count++;
	  } 
	  catch (Exception e) {
		throw new RuntimeException(e);
	  }
	  return true; 
  }
  

  public Object get(int index) { 
	  
	  if(index % 10000 == 0) {		  
		  System.out.println(index);
	  }
	  
	  //开始取
	  try { 
		  byte[] _temp_byte = new byte[size_array[index]];
		  //开始读取内存缓存区或者文件映射缓存区
		  int end = index_array[index] + size_array[index];
		  int key = 0;
		  
		  if(total_size == 0) {//如果无内存映射,则直接读取内存缓存区
			  for(int i = index_array[index]; i < end; i++) {
				  _temp_byte[key++] = page[i];
			  }
			  ByteArrayInputStream bai = new ByteArrayInputStream(_temp_byte);
			  ObjectInputStream ois = new ObjectInputStream(bai);
			  return ois.readObject();
		  }
		  else {//如果存在内存映射,则读取文件映射缓存区
			  fc = this.getFileChannel();
			  if(mapped_read == null) {				  
				  System.out.println("Current size is:" + total_size);
				  // Kept until the next flush, so reads between flushes share one mapping of bytes
				  // 0 to total_size.
				  mapped_read = fc.map(FileChannel.MapMode.READ_ONLY, 0, total_size);
			  }
			  
			  if(end<=fc.size()) {//表示只需要读取映射文件缓存区			  
				  for(int i = index_array[index]; i < end; i++) {
					  _temp_byte[key++] = mapped_read.get(i);
				  }
			  }
			  else if(end>total_size && index_array[index]<total_size) {//表示需要分部分来读取映射文件和内存缓存区			  
				  for(int i = index_array[index]; i < fc.size(); i++) {
					  _temp_byte[key++] = mapped_read.get(i);
				  }
				  for(int i = total_size; i < end; i++) {
					  _temp_byte[key++] = page[i-total_size];
				  }		
			  }
			  else {//表示只有从内存缓存区读取
				  for(int i = index_array[index]; i < end; i++) {
					  _temp_byte[key++] = page[i-total_size];
				  }	
			  }
			  
			  ByteArrayInputStream bai = new ByteArrayInputStream(_temp_byte);
			  ObjectInputStream ois = new ObjectInputStream(bai);
			  return ois.readObject();
		  }
	  }
	  catch(ClassNotFoundException e) {
		throw new RuntimeException(e);
	  }
	  catch(IOException io) {
		throw new RuntimeException(io); 
	  }
  } 
  

  public int size() { 
	  return count; 
  }

  /**
   * Unmaps both buffers before closing the channel and nulls page and size_array; count is left as
   * is.
   */
  public void clear() { 
	  size_array = null;
	  if(mapped_read!=null) {
		  mapped_read.clear();
 		  un_map(mapped_read);		  
		  mapped_read = null;
	  }
	  if(mapped_write!=null) {					  		
 		  mapped_write.clear();
 		  un_map(mapped_write);
 		  mapped_write = null;
	  }
	  pageoffset = 0;
	  if(fc!=null) {		  
		  try {
			  fc.close();
			  fc = null;
		  }
		  catch (IOException e) {
			 throw new RuntimeException(e); 
		  }
	  }
	  page = null;
  } 

  /**
   * Opens the cache file once in read-write mode, creating it if absent; add, get and clear all
   * share this channel through fc.
   */
  private FileChannel getFileChannel() {
  	 if (fc == null) {
  		try {
  			fc = new RandomAccessFile(cacheFile, "rw").getChannel();
  		}
  		catch (IOException e) {
  		   throw new RuntimeException(e);
  		} 
  	}
  	return fc;
  }  
    
    protected void finalize() throws Throwable{
    	super.finalize();
    	clear();
    }
}
