package com.fr.report.core;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 动态的数值列表
 */
public class DynamicValueList implements Cloneable, Serializable {
	/**
	 * 默认
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Rule: every slot at or beyond size holds defaultValue. ensureCapacity, remove and reset all
	 * keep this, and getRangeValue relies on it because it reads the array up to its full length.
	 */
	private int[] elementInts;
	
	// 存放的数组元素个数
	private int size;

    private int defaultValue = 1;
    
    public DynamicValueList(int defaultValue) {
    	this(defaultValue, 10);
    }

    public DynamicValueList(int defaultValue, int initialCapacity) {
		elementInts = new int[initialCapacity];
		Arrays.fill(elementInts, defaultValue);
		// A new list starts with size equal to its capacity, e.g. 10, not 0.
		size = elementInts.length;
		
        this.defaultValue = defaultValue;
    }

 
    public int getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
        Arrays.fill(elementInts, size, elementInts.length, defaultValue);
    }

    /**
     * 计算数值列表的大小
     */
    public int size() {
    	return size;
    }

    /**
     * 取第index个值
     *
     * @param index 索引
     * @return 行高或列宽
     */
     
    public int get(int index) {
        if (index >= size || index < 0) {
            return defaultValue;
        }

        return this.elementInts[index];
    }

    /**
     * 设置index位置的值
     *
     * @param index 索引编号
     * @param value 值
     */
     
    public void set(int index, int value) {
        if (index < 0) {
            return;
        }

        if (index >= size) {
        	// 空的或默认值，可以直接忽略
            if (value == defaultValue){
                return;
            }
            
            ensureCapacity(index + 1);
        }
        
        elementInts[index] = value;
        // 保证有更新的size
        if(index >= size) {
        	// Slots between the old size and index already hold the default.
        	size = index + 1;
        }
    }


    /**
     * Insert a row in a given row
     *
     * @param index Row index of inserting row
     */
     
    public void insert(int index) {
        insert(index, 1);
    }

    /**
     * Insert more than one rows in the given row
     *
     * @param index Row index of starting inserting rows
     * @param count The count of inserted rows
     */
     
    public void insert(int index, int count) {
    	// Unlike DynamicCellViewList, an insert at or past size is ignored.
    	if ((index < 0) || (count <= 0) || index >= size) {
            return;
        }

        ensureCapacity(size + count);

        System.arraycopy(elementInts, index, elementInts, index + count, size - index);
        Arrays.fill(elementInts, index, index + count, defaultValue);
        size += count;
    }


    /**
     * 删除index的对象
     *
     * @param index 索引
     */
     
    public int remove(int index) {
        if ((index < 0) || (index >= size)) {
            return defaultValue;
        }
        int element = elementInts[index];
        
        int numMoved = size - index - 1;
        if (numMoved > 0){
        	System.arraycopy(elementInts, index+1, elementInts, index, numMoved);
        }
        
        // The vacated last slot gets the default back, keeping the rule above.
        elementInts[--size] = defaultValue;
        return element;
    }

    /**
     * 重置
     */
     
    public void reset() {
        Arrays.fill(elementInts, defaultValue);
        // The list becomes empty, but its capacity is kept.
        size = 0;
    }

    /**
     * 取一个区域中的总值
     *
     * @param endIndex 结束坐标
     * @return 从0到endIndex的值
     */
     
    public int getRangeValueFromZero(int endIndex) {
        return getRangeValue(0, endIndex);
    }

    /**
     * 取一个区域中的总值
     *
     * @param beginIndex 开始坐标
     * @param endIndex   结束坐标
     * @return beginIndex到endIndex的值
     */
     
    public int getRangeValue(int beginIndex, int endIndex) {
        int result = 0;

        // 确定起始值
        int sValue = Math.min(beginIndex, endIndex);
        int eValue = Math.max(beginIndex, endIndex);

        // 循环计算
        // 只需要考虑实际合理的值， 就是各个元素的总和
        int from = Math.max(0, sValue);
        int to = Math.min(eValue, elementInts.length);
        for (int i = from; i < to; i++) {
            result += elementInts[i];
        }
        //还有超出当前实际数组的默认值也要累加
        if(eValue > elementInts.length){
        	// Adds defaults past the array. With length 10 and default 1, (0,15) is the 10 slots
        	// plus 5, and (12,15) adds 3.
        	result+= (eValue-Math.max(elementInts.length, from) ) * defaultValue;
        }

        return (beginIndex <= endIndex) ? result : -result;
    }

    /**
     * 用于计算从x点坐标到y点坐标,各自位置在几行.
     *
     * @param pos 坐标
     * @return 位置
     */
     
    public int getValueIndex(int pos) {
        return getValueIndex(pos, 0);
    }

    /**
     * 用于计算从x点坐标到y点坐标,各自位置在几行.
     *
     * @param startIndex 起始坐标
     * @param pos        绝对坐标
     * @return 位置
     */
     
    public int getValueIndex(int pos, int startIndex) {
        int value = 0;
        int i = startIndex;
        while (true) {
            value += get(i);
            if (value > pos) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * 确保数组的容量至少达到索引数
     * @param newSize	新的容量
     */
	private void ensureCapacity(int newSize) {
		int oldSize = elementInts.length;
		if (newSize > oldSize) {
			int[] oldData = elementInts;
			// Grows by 1.5x plus 1, so 10 becomes 16. If that is still short, newSize is used
			// exactly.
			int newCapacity = (oldSize * 3) / 2 + 1;
			if (newCapacity < newSize)
				newCapacity = (newSize);
			elementInts = new int[newCapacity];
			System.arraycopy(oldData, 0, elementInts, 0, oldData.length);
			//从原数组长度处起用默认值填充新数组
			Arrays.fill(elementInts, oldData.length, elementInts.length, defaultValue);
		}
	
	}

    public Object clone() throws CloneNotSupportedException {
        DynamicValueList clone = (DynamicValueList)super.clone();
        // Copies the array so the two lists never share storage.
        clone.elementInts = (int[])elementInts.clone();
        return clone;
    }

}
