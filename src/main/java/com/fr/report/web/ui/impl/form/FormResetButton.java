/*
 * Button subclass that differs from Button only by its type. Equality requires the other object to
 * be a FormResetButton whose parent fields match.
 */
package com.fr.report.web.ui.impl.form;

import com.fr.report.web.ui.Button;

public class FormResetButton extends Button {

    /**
     * 构造函数
     *
     */
    public FormResetButton(String name) {
        super(name);
    }

    /**
     * 判断是否相等
     *
     * @param obj 要比较的对象
     * @return 相等时返回true
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FormResetButton))
            return false;
		
		return super.equals(obj);
	}
}
