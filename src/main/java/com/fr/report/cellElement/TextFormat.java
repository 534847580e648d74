package com.fr.report.cellElement;

import com.fr.util.Utils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * 缺省显示格式
 * 这是一个单例的类，反序列化时通过readResolve保持单例
 */
public class TextFormat extends Format {
   
    /**
     * One shared instance; equals and readResolve rely on identity with it.
     */
    private static TextFormat format = new TextFormat();
    
    /**
     * 构造函数
     */
    private TextFormat() {
    }

    /**
     * get instance
     * @return the unique of textFormat
     */
    public static TextFormat getInstance() {
        return format;
    }
    
    /**
     * 格式化
     * @param obj 格式化的值
     * @param toAppendTo 格式化后的值
     * @param pos 位置
     * @return 格式化后的值
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		// A new buffer is returned each time; toAppendTo and pos are not used.
		if (obj == null)
			return new StringBuffer();
        
		// 除了null值之外，其它任何对象均转成字符串显示
		return new StringBuffer(Utils.objectToString(obj));
    }

    /**
     * 解析字符串
     * @param source 被解析的字符串
     * @param pos 位置
     * @return 解析结果
     */
    public Object parseObject(String source, ParsePosition pos) {
        pos.setIndex(source.length());
        return source;
    }
    
    /*
     * 判断两个格式是否相同，这两个格式都是静态变量，只有地址相相等才有可能
     */
    public boolean equals(Object object){
    	return object == TextFormat.format;
    }
    
    /**
     * Deserialization yields the shared instance, so the identity check in equals still holds.
     */
    private Object readResolve(){
    	return TextFormat.format;
    }
}
