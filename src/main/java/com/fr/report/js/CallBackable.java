package com.fr.report.js;

/**
 * A script that runs another script when it completes.
 */
public interface CallBackable {

	/**
	 * The script to run once this one completes; setCallBack replaces any earlier one.
	 */
	public JavaScript getCallBack();

	public void setCallBack(JavaScript callBack);
}
