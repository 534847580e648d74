/*
 * Lazily created shared registry from java.sql.Types codes to SQLTypeHandler instances. The
 * constructor registers one shared string handler for the six character types and one short
 * handler for SMALLINT and TINYINT. It also registers one handler each for TIME and DATALINK. Any
 * other code gets UnknownTypeHandler.
 */
package com.fr.data.core.db.handler;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * 按java.sql.Types类型找到对应的SQLTypeHandler, 没有专门处理的类型交给UnknownTypeHandler.
 */
public class SQLTypeHandlerFactory {
	/**
	 * Created on the first call; the method is synchronized on the class, so concurrent first
	 * calls still build only one instance.
	 */
	private static SQLTypeHandlerFactory factory = null;

	private Map handlerMap = new HashMap();
	private SQLTypeHandler defaultHandler = new UnknownTypeHandler();

	private SQLTypeHandlerFactory() {
		SQLTypeHandler stringHandler = new StringTypeHandler();
		register(Types.CHAR, stringHandler);
		register(Types.VARCHAR, stringHandler);
		register(Types.LONGVARCHAR, stringHandler);
		register(Types.NCHAR, stringHandler);
		register(Types.NVARCHAR, stringHandler);
		register(Types.LONGNVARCHAR, stringHandler);
		SQLTypeHandler shortHandler = new ShortTypeHandler();
		register(Types.SMALLINT, shortHandler);
		register(Types.TINYINT, shortHandler);
		register(Types.TIME, new TimeTypeHandler());
		register(Types.DATALINK, new URLTypeHandler());
	}

	/**
	 * 返回共用的工厂.
	 */
	public static synchronized SQLTypeHandlerFactory buildSQLTypeHanderFactory() {
		if (factory == null) {
			factory = new SQLTypeHandlerFactory();
		}
		return factory;
	}

	private void register(int type, SQLTypeHandler handler) {
		// Keys are boxed Integers, so getTypeHandler needs an Integer of the same value;
		// registering the same type again replaces the earlier handler.
		this.handlerMap.put(new Integer(type), handler);
	}

	/**
	 * 返回类型type的处理器.
	 */
	public SQLTypeHandler getTypeHandler(Integer type) {
		// A null or unregistered type gets the default handler, so the result is never null.
		SQLTypeHandler handler = (SQLTypeHandler) this.handlerMap.get(type);
		return handler == null ? this.defaultHandler : handler;
	}
}
