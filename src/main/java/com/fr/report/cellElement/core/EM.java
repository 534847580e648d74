/*
 * Stores cell attribute values in an array indexed by each CellElementAttribute key's idx, with
 * size counting the non-null slots. Putting null removes a value. The array grows on demand to idx
 * + 1 and never shrinks. EMPTY_ATTR is a shared empty instance that rejects writes.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FCloneable;

import java.io.InvalidObjectException;
import java.io.Serializable;

/**
 * 基于数组的属性集。
 */
public class EM implements Serializable, Cloneable {

	private static final long serialVersionUID = -4670506674032047134L;

	// 空的EM 重载所有操作
	public static EM EMPTY_ATTR = new EM() {
		private static final long serialVersionUID = 4811251772990761188L;

		public int size() {
            return 0;
        }

        public Object get(CellElementAttribute key) {
            return null;
        }

        public void put(CellElementAttribute key, Object value) {
            // Writes are refused so the shared empty instance can never hold values; remove does
            // nothing.
            throw new UnsupportedOperationException();
        }

        public void remove(CellElementAttribute key) {
        }

        // Deserialization resolves to the shared instance, so identity checks against EMPTY_ATTR
        // keep working.
        private Object readResolve() throws InvalidObjectException {
            return EMPTY_ATTR;
        }

        public Object clone() throws CloneNotSupportedException {
            // Cloning returns the same shared instance.
            return EMPTY_ATTR;
        }
    };
    // 属性数组
    protected Object[] valArray = new Object[0];
    // 已使用大小
    protected int size = 0;

    public int size() {
        return this.size;
    }

    public Object get(CellElementAttribute key) {
        int idx = key.idx;
        // A key whose idx lies beyond the array reads as null instead of throwing.
        return valArray.length > idx ? valArray[idx] : null;
    }

    public void put(CellElementAttribute key, Object value) {
        // 为空时直接移除
        if (value != null) {
            // 检查属性是否已存在
            if (this.get(key) != null) {
                // 如果已存在，直接修改属性
                this.valArray[key.idx] = value;
            } else {
                // 扩充后，根据key在数组中占用位置放入value
                this.ensureCapacity(key.idx + 1);
                // Extending the array first makes the index valid for a key not stored before.
                this.valArray[key.idx] = value;
                // 增加已使用大小
                ++size;
            }
        } else {
            // Storing null is the same as removing the key.
            this.remove(key);
        }
    }
    
    
    public void remove(CellElementAttribute key) {
        // size is decremented only when the slot held a value, so it always counts the non-null
        // slots.
        if (this.get(key) != null) {
            this.valArray[key.idx] = null;
            --size;
        }
    }

    /**
     * Grows to exactly len: putting idx 5 into an empty array gives length 6, and earlier values
     * are copied over.
     */
    private void ensureCapacity(int len) {
        if (this.valArray.length < len) {
            Object[] newValArray = this.valArray;
            this.valArray = new Object[len];
            System.arraycopy(newValArray, 0, this.valArray, 0, newValArray.length);
        }
    }

    /**
     * Gives the copy its own array holding the same value references, so later puts and removes on
     * either copy do not affect the other.
     */
    public Object lightClone() throws CloneNotSupportedException {
        EM another = (EM) super.clone();
        // 复制属性数组，保证数组不相互影响
        another.valArray = new Object[this.valArray.length];
        for (int i = 0; i < this.valArray.length; ++i) {
            another.valArray[i] = this.valArray[i];
        }

        return another;
    }

    public Object clone() throws CloneNotSupportedException {
        EM another = (EM) super.clone();
        // 深拷贝属性
        another.valArray = new Object[this.valArray.length];
        for (int i = 0; i < this.valArray.length; ++i) {
            // FCloneable values are cloned; all other values are shared between the copies.
            if (this.valArray[i] instanceof FCloneable) {
                another.valArray[i] = ((FCloneable) this.valArray[i]).clone();
            } else {
                another.valArray[i] = this.valArray[i];
            }
        }
        return another;
    }
}
