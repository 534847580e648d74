/*
 * Button that submits a form. It keeps the parent's listeners and adds two click handlers: one
 * runs the disable action, and the other runs a submit script loaded from a template resource.
 */
package com.fr.report.web.ui.impl.form;

import com.fr.base.ArrayUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.ActionUtils;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Button;
import com.fr.web.Repository;

public class FormSubmitButton extends Button {

    /**
     * 构造函数
     */
    public FormSubmitButton() {
    }

    /**
     * 构造函数
     *
     * @param name 按钮名称
     */
    public FormSubmitButton(String name) {
        super(name);
    }

    /**
     * The parent's listeners come first, then the disable handler, then the submit script, so the
     * disable handler is registered ahead of the submit. The template is read from the classpath
     * as GBK on every call.
     */
    public Listener[] createListeners(Repository repository) {
        return (Listener[]) ArrayUtils.addAll(super.createListeners(repository),
                new Listener[]{
                    new Listener("click",
                            new JavaScriptImpl(ActionUtils.getDisableAction())),
					
                    // 提交表单的js脚本
                    new Listener("click", new JavaScriptImpl(
                            TemplateUtils.readTemplate2String(
                                    "/com/fr/report/web/ui/impl/form/formsubmitbutton.tpl",
                                    "GBK")))
                });
    }

    /**
     * 判断是否相等
     *
     * @param obj 要比较的对象
     * @return 相等时返回true
     */
    public boolean equals(Object obj) {
		// Equal only to another FormSubmitButton whose parent fields match.
		return obj instanceof FormSubmitButton && super.equals(obj);
	}
}
