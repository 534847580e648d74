package com.fr.data.core.define;

import com.fr.base.XMLable;

import java.io.InputStream;

/**
 * 数据的来源, 如文件或网址, 给出读取数据的输入流.
 */
public interface DataSource extends XMLable {
	/**
	 * 打开读取数据的输入流, 调用者负责关闭.
	 */
	public InputStream getInputStream() throws Exception;
}
