/*
 * Holds one component's position for FormLayout: two distances chosen by the type code, with -1 in
 * each field left unset. Type 0 sets left and top, 1 right and bottom, 2 left and bottom, 3 right
 * and top; any other code acts like 0.
 */
package com.fr.base;

/**
 * fr-form使用。
 * FormData就是对于指定组件的约束:
 * 在FormLayout里使用：FormLayout布局时，布局好每个组件大小后，要得到
 * 每个组件左上角的位置。
 */
public class FormData {
	
	public static int LEFT_TOP = 0;
	public static int RIGHT_BOTTOM = 1;
	public static int LEFT_BOTTOM = 2;
	public static int RIGHT_TOP = 3;
	//距离容器左边　距离 
	public float left = -1;
	//距离容器右边　距离 
	public float right = -1;
	//距离容器上面 距离
	public float top = -1;
	//距离容器下面 距离
	public float bottom = -1;
	
	//注意约束关系为left&top或right&bottom,left&bottom,right&top　必须是成对出现的。不能只出现一个。
	public FormData(){
		
	}
	
	
	/**
	 * Uses the left and top pair.
	 */
	public FormData(float p1, float p2) {
		this(p1, p2, LEFT_TOP);
	}
	
	public FormData(float p1, float p2, int type) {
		switch(type) {
		case 0: 
			this.left = p1;
			this.top = p2;
			break;
		case 1:
			this.right = p1;
			this.bottom = p2;
			break;
		case 2:
			this.left = p1;
			this.bottom = p2;
			break;
		case 3:
			this.right = p1;
			this.top = p2;
			break;
		default :
			this.left = p1;
			this.top = p2;
			break;
		}		
	}
}
