package com.fr.report.core;

import java.io.Serializable;

/**
 * Row heights or column widths. Any index past the array reads as defaultValue, so the array grows
 * only when set or insert needs it.
 */
public class DynamicCellViewList implements Cloneable, Serializable {
    private int[] intArray;
    private int defaultValue = 1;

    public DynamicCellViewList(int defaultValue) {
        // 这里默认写死了
        this(defaultValue, 10);
    }

    /**
     * The given array is used as is, so outside changes to it show up here.
     */
    public DynamicCellViewList(int defaultValue, int[] intArray) {
        this.defaultValue = defaultValue;
        this.intArray = intArray;
    }

    public DynamicCellViewList(int defaultValue, int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        }
        this.defaultValue = defaultValue;
        this.intArray = createIntArray(initialCapacity);
    }

    /**
     * 去掉数组末尾连续的默认值
     */
     
    public void trimToSize() {
        // Scans back past trailing defaults. With default 1, {5, 1, 1} becomes {5}, and an
        // all-default array becomes length 0.
        int lastIndex = this.intArray.length - 1;
        for (; lastIndex >= 0; lastIndex--) {
            if (this.intArray[lastIndex] != this.defaultValue) {
                break;
            }
        }

        if (lastIndex < (this.intArray.length - 1)) {
            int[] tmpArray = this.intArray;
            this.intArray = this.createIntArray(lastIndex + 1);
            System.arraycopy(tmpArray, 0, this.intArray, 0, this.intArray.length);
        }
    }

     
    public double getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

     
    /**
     * Trims first, so this is the last non-default index, or -1 when none. It also shrinks the
     * array.
     */
    public int getLastIndex() {
        trimToSize();

        return this.intArray.length - 1;
    }

    /**
     * 取第index个值
     *
     * @param index 索引
     * @return 行高或列宽
     */
     
    public int get(int index) {
        // Negative and past-end indexes both read as the default.
        if ((index < 0) || (index > this.intArray.length - 1)) {
            return defaultValue;
        }

        return this.intArray[index];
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

        // Grows by doubling until index fits. Gaps are filled with the default.
        checkIntArrayBounds(index);
        this.intArray[index] = value;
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
        if ((index < 0) || (count <= 0)) {
            return;
        }

        // 扩展
        checkIntArrayBounds(index);

        int[] tmpArray = this.intArray;
        this.intArray = new int[tmpArray.length + count];
        // Inserted slots get the default: {a,b,c} with insert(1,2) gives {a,d,d,b,c}.
        for (int i = index; i < index + count; i++) {
            this.intArray[i] = this.defaultValue;
        }

        System.arraycopy(tmpArray, 0, this.intArray, 0, index);
        System.arraycopy(tmpArray, index, this.intArray, index + count, tmpArray.length - index);
    }


    /**
     * 删除index的对象
     *
     * @param index 索引
     */
     
    public void remove(int index) {
        if ((index < 0) || (index > this.intArray.length - 1)) {
            return;
        }

        int[] tmpArray = this.intArray;
        this.intArray = new int[this.intArray.length - 1];

        System.arraycopy(tmpArray, 0, this.intArray, 0, index);
        System.arraycopy(tmpArray, index + 1, this.intArray, index, tmpArray.length - (index + 1));
    }


    /**
     * Removes the rows in the specified row range
     *
     * @param fromIndex Start row index of removing rows
     * @param toIndex   End row index of removing rows
     */
     
    public void removeRange(int fromIndex, int toIndex) {
    	// Removes fromIndex through toIndex inclusive: (1,3) on length 6 leaves 3. Equal indexes
    	// are rejected, so a single slot needs remove().
    	if (fromIndex < 0 || toIndex < 0 ||
    			fromIndex >= this.intArray.length || toIndex >= this.intArray.length ||
    			fromIndex >= toIndex) {
    		return;
    	}
        int[] tmpArray = this.intArray;
        this.intArray = new int[tmpArray.length - (toIndex - fromIndex + 1)];

        System.arraycopy(tmpArray, 0, this.intArray, 0, fromIndex);
        System.arraycopy(tmpArray, toIndex + 1, this.intArray, fromIndex, tmpArray.length - (toIndex + 1));
    }

    /**
     * 重置
     */
     
    public void reset() {
        for (int i = 0; i < this.intArray.length; i++) {
            this.intArray[i] = this.defaultValue;
        }
    }

    /**
     * 取一个区域中的总值
     *
     * @param endIndex 结束坐标
     * @return 从0到endIndex的值
     */
     
    public double getRangeValueFromZero(int endIndex) {
        return getRangeValue(0, endIndex);
    }

    /**
     * 取一个区域中的总值
     *
     * @param beginIndex 开始坐标
     * @param endIndex   结束坐标
     * @return beginIndex到endIndex的值
     */
     
    public double getRangeValue(int beginIndex, int endIndex) {
        double result = 0;

        // 确定起始值
        int sValue = Math.min(beginIndex, endIndex);
        // Sums [min, max), end excluded. Reversed arguments negate the result: (3,1) gives
        // -(v1+v2).
        int eValue = Math.max(beginIndex, endIndex);

        // 循环计算
        for (int i = sValue; i < eValue; i++) {
            result += (double) get(i);
        }

        return (beginIndex <= endIndex) ? result : -result;
    }

    /**
     * 用于计算从x点坐标到y点坐标,各自位置在几行.
     *
     * @param pos 坐标
     * @return 位置
     */
     
    public int getValueIndex(double pos) {
        return getValueIndex(pos, 0);
    }

    /**
     * 用于计算从x点坐标到y点坐标,各自位置在几行.
     *
     * @param startIndex 起始坐标
     * @param pos        绝对坐标
     * @return 位置
     */
     
    public int getValueIndex(double pos, int startIndex) {
        // Returns the first index whose running total from startIndex exceeds pos. With heights
        // 20, 20, both pos 30 and pos 20 give 1, so a boundary belongs to the next index.
        double value = 0;
        int i = startIndex;
        while (true) {
            value += (double) get(i);
            if (value > pos) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * 传说中的动态扩展.
     *
     * @param index 需要比哪个值更大
     */
    private void checkIntArrayBounds(int index) {
        while (index >= this.intArray.length) {
            doubleIntArray();
        }
    }

    /**
     * 创建指定长度并以默认值填充的数组.
     */
    private int[] createIntArray(int length) {
        int[] tmpArray = new int[length];
        for (int i = 0; i < tmpArray.length; i++) {
            tmpArray[i] = this.defaultValue;
        }

        return tmpArray;
    }

    /**
     * 长度强制扩展两倍.
     */
    private void doubleIntArray() {
        int[] tmpArray = this.intArray;

        // The floor of 10 matters because doubling a length-0 array would keep it empty and loop
        // forever above.
        this.intArray = new int[Math.max(10, tmpArray.length * 2)];
        System.arraycopy(tmpArray, 0, this.intArray, 0, tmpArray.length);

        for (int i = tmpArray.length; i < this.intArray.length; i++) {
            this.intArray[i] = this.defaultValue;
        }
    }

    /**
     * Return a clone of CellViewList.
     *
     * @return the clone of CellViewList
     */
     
    public Object clone() throws CloneNotSupportedException {
        // Trims this list too, not only the copy. The copy then gets its own array.
        this.trimToSize();

        DynamicCellViewList clone = (DynamicCellViewList)super.clone();
        int[] tmp = new int[this.intArray.length];
        System.arraycopy(this.intArray, 0, tmp, 0, tmp.length);

        clone.intArray = tmp;
        return clone;
    }

}
