/*
 * Pools JDBC connections per distinct driver, URL, user and password. getConnection finds or
 * creates the Pool for that key, takes an idle connection that still passes isValid or opens a new
 * one through the driver class, and returns a proxy whose PooledHandler turns close into giveBack.
 * The manager's lock guards the pool map, and each Pool's lock guards its idle list and lent map;
 * checks against the database run outside those locks. getPoolManagerInfo and getLogs read under
 * both locks for reporting.
 */
package com.fr.data.pool;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * JDBC连接池: 按驱动, URL, 用户和密码分池. 借出的连接关闭时回到池中而不真正关闭.
 */
public class ConnectionPoolManager {
	/**
	 * 每个池最多保留的空闲连接数.
	 */
	private static final int MAX_IDLE = 10;

	/**
	 * Created lazily on the first getConnectionPoolManager call; that method is synchronized, so
	 * concurrent first callers get one instance.
	 */
	private static ConnectionPoolManager manager = null;

	/**
	 * 池的键到Pool的映射.
	 */
	private Map pools = new HashMap();

	private ConnectionPoolManager() {
	}

	public static synchronized ConnectionPoolManager getConnectionPoolManager() {
		if (manager == null) {
			manager = new ConnectionPoolManager();
		}
		return manager;
	}

	/**
	 * 借出一个连接: 有可用的空闲连接时复用, 否则用驱动新建.
	 */
	public Connection getConnection(String driver, String url, String user, String password) throws Exception {
		// A null or empty URL is rejected before any pool is made for it.
		if (url == null || url.length() == 0) {
			throw new SQLException("JDBC URL can not be empty.");
		}
		Pool pool;
		// The four values are joined with "|"; a null shows as "null", so a null user and the user
		// "null" share a pool.
		String key = driver + "|" + url + "|" + user + "|" + password;
		// Only the map lookup and insert are locked; taking an idle connection and connecting run
		// outside, so a slow connect does not block other callers.
		synchronized (this) {
			pool = (Pool) this.pools.get(key);
			if (pool == null) {
				pool = new Pool(url, user);
				this.pools.put(key, pool);
			}
		}
		Connection real = pool.takeIdle();
		if (real == null) {
			// The driver class is loaded and instantiated for each new connection and used
			// directly rather than through DriverManager; connect returns null when the driver
			// does not take the URL, which becomes the SQLException below.
			Driver jdbcDriver = (Driver) FRCoreContext.classForName(driver).newInstance();
			Properties info = new Properties();
			// A null user or password is left out of the properties.
			if (user != null) {
				info.put("user", user);
			}
			if (password != null) {
				info.put("password", password);
			}
			real = jdbcDriver.connect(url, info);
			if (real == null) {
				throw new SQLException("Driver " + driver + " does not accept URL: " + url);
			}
		}
		// Reused or new, every connection is recorded as lent with the current time before it is
		// wrapped.
		return pool.lend(real);
	}

	/**
	 * 各连接池的概况, 每个池一行: URL, 用户, 借出数和空闲数.
	 */
	public synchronized List getPoolManagerInfo() {
		List info = new ArrayList();
		for (Iterator it = this.pools.values().iterator(); it.hasNext(); ) {
			Pool pool = (Pool) it.next();
			synchronized (pool) {
				info.add(pool.url + " [" + pool.user + "] active:" + pool.active.size() + " idle:" + pool.idle.size());
			}
		}
		return info;
	}

	/**
	 * 正在借出的连接, 每个连接一行: URL, 用户和借出的时间.
	 */
	public synchronized List getLogs() {
		List logs = new ArrayList();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Iterator it = this.pools.values().iterator(); it.hasNext(); ) {
			Pool pool = (Pool) it.next();
			synchronized (pool) {
				for (Iterator lent = pool.active.values().iterator(); lent.hasNext(); ) {
					logs.add(pool.url + " [" + pool.user + "] since " + format.format((Date) lent.next()));
				}
			}
		}
		return logs;
	}

	/**
	 * 一个URL和用户的连接池.
	 */
	private static class Pool {
		private String url;
		private String user;
		private LinkedList idle = new LinkedList();
		/**
		 * 借出的真实连接到借出时间的映射.
		 */
		private Map active = new HashMap();

		private Pool(String url, String user) {
			this.url = url;
			this.user = user;
		}

		/**
		 * 取一个仍然可用的空闲连接, 没有时返回null.
		 */
		private Connection takeIdle() {
			// Idle connections that are closed, fail isValid within two seconds or throw are
			// closed and dropped until one passes or the list is empty; the lock is held only
			// while removing one.
			while (true) {
				Connection conn;
				synchronized (this) {
					if (this.idle.isEmpty()) {
						return null;
					}
					conn = (Connection) this.idle.removeFirst();
				}
				try {
					if (!conn.isClosed() && conn.isValid(2)) {
						return conn;
					}
				} catch (SQLException e) {
					FRContext.getLogger().log(Level.INFO, e.getMessage(), e);
				}
				closeQuietly(conn);
			}
		}

		/**
		 * The active map is keyed by the real connection, not the proxy, so counts and logs follow
		 * the real object.
		 */
		private synchronized Connection lend(final Connection real) {
			this.active.put(real, new Date());
			return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
					new Class[]{Connection.class}, new PooledHandler(this, real));
		}

		/**
		 * 收回连接: 未提交的事务回滚, 恢复自动提交, 空闲连接过多时真正关闭.
		 */
		private void giveBack(Connection real) {
			// A closed or failing connection is not kept; an open transaction is rolled back and
			// auto-commit restored, so the next borrower starts in auto-commit mode.
			boolean reusable = true;
			try {
				if (real.isClosed()) {
					reusable = false;
				} else if (!real.getAutoCommit()) {
					real.rollback();
					real.setAutoCommit(true);
				}
			} catch (SQLException e) {
				reusable = false;
			}
			synchronized (this) {
				this.active.remove(real);
				// At most MAX_IDLE are kept: with 10 already idle, the next returned connection is
				// closed for real, outside the lock.
				if (reusable && this.idle.size() < MAX_IDLE) {
					this.idle.addLast(real);
					return;
				}
			}
			closeQuietly(real);
		}
	}

	/**
	 * 把close改为还回连接池, 还回后再调用其它方法会抛出SQLException.
	 */
	private static class PooledHandler implements InvocationHandler {
		private Pool pool;
		private Connection real;
		private boolean closed = false;

		private PooledHandler(Pool pool, Connection real) {
			this.pool = pool;
			this.real = real;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			// The flag is set under the handler's lock, so a second close does nothing and the
			// connection is never given back twice.
			if ("close".equals(name) && method.getParameterTypes().length == 0) {
				synchronized (this) {
					if (!this.closed) {
						this.closed = true;
						this.pool.giveBack(this.real);
					}
				}
				return null;
			}
			if ("isClosed".equals(name) && method.getParameterTypes().length == 0) {
				// Reports closed once given back, even though the real connection stays open in
				// the pool.
				return Boolean.valueOf(this.closed || this.real.isClosed());
			}
			// Identity equality and hash on the proxy, so two borrowings of the same real
			// connection never compare equal.
			if ("equals".equals(name) && args != null && args.length == 1) {
				return Boolean.valueOf(proxy == args[0]);
			}
			if ("hashCode".equals(name) && method.getParameterTypes().length == 0) {
				return new Integer(System.identityHashCode(proxy));
			}
			if ("toString".equals(name) && method.getParameterTypes().length == 0) {
				return "Pooled" + this.real;
			}
			// After close every other method throws; before it, calls go to the real connection,
			// and InvocationTargetException is unwrapped so callers see the driver's own
			// exception.
			if (this.closed) {
				throw new SQLException("Connection has been closed.");
			}
			try {
				return method.invoke(this.real, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		}
	}

	private static void closeQuietly(Connection conn) {
		try {
			conn.close();
		} catch (SQLException e) {
			FRContext.getLogger().log(Level.INFO, e.getMessage(), e);
		}
	}
}
