package com.fr.report;

import java.util.Map;

/**
 * 参数报表<br>
 * 用于参数界面<br>
 * 
 */
public class ParameterReport extends WorkSheet {

	/**
	 * 执行报表<br>
	 * 用于参数界面上显示参数<br>
	 *
	 * @param parameterMap 参数
	 * @return 新的报表
	 */
	@Override
	public Report execute4Form(Map parameterMap) {
		// Behaves exactly as WorkSheet.execute4Form; the parameter map is passed on unchanged.
		return super.execute4Form(parameterMap);
	}

}
