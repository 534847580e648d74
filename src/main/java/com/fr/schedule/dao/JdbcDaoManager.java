package com.fr.schedule.dao;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.DatabaseConnection;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * Loads, saves and deletes the schedule's objects (tasks, triggers, outputs, entries) in the
 * tables of the schedule data source, each class by the ObjectMapper in its OBJECT_MAPPER field.
 */
public class JdbcDaoManager {
	private DatabaseConnection database;

	/**
	 * Takes the schedule data source that the DatasourceManager names at this moment.
	 */
	public JdbcDaoManager() {
		DatasourceManager dm = FRContext.getDatasourceManager();
		if (dm != null && StringUtils.isNotEmpty(dm.getScheduleDatasource())) {
			Object conn = dm.getConnection(dm.getScheduleDatasource());
			if (conn instanceof DatabaseConnection) {
				this.database = (DatabaseConnection) conn;
			}
		}
	}

	public JdbcDaoManager(DatabaseConnection database) {
		this.database = database;
	}

	private Connection createConnection() throws Exception {
		if (database == null) {
			throw new SQLException("No schedule data source.");
		}
		return database.createConnection();
	}

	/**
	 * The ObjectMapper kept in the class's static OBJECT_MAPPER field.
	 */
	public static ObjectMapper getObjectMapper(Class clazz) {
		try {
			Field field = clazz.getField("OBJECT_MAPPER");
			// The field must be public and static. Any failure is reported as a missing
			// OBJECT_MAPPER.
			return (ObjectMapper) field.get(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("No OBJECT_MAPPER in " + clazz.getName());
		}
	}

	/**
	 * The id of a stored object, -1 when it has none.
	 */
	public static long getId(Object obj) {
		Object id = getObjectMapper(obj.getClass()).getIdMapper().getColumnValue(obj);
		// A null or non-number id gives -1, which saveOrUpdate treats as a new object.
		return id instanceof Number ? ((Number) id).longValue() : -1;
	}

	/**
	 * The object of this class and id, null when there is none or the database fails.
	 */
	public Object load(Class clazz, long id) {
		List list = list(clazz, ObjectMapper.ID, new Long(id));
		// With several rows of one id, the first in id order is taken.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Every stored object of the class, in id order.
	 */
	public List listAll(Class clazz) {
		return list(clazz, null, null);
	}

	/**
	 * The stored objects of the class whose column holds the value, in id order; all of them for
	 * a null column. Empty when the database fails.
	 */
	public List list(Class clazz, String columnName, Object value) {
		ObjectMapper mapper = getObjectMapper(clazz);
		FieldMapper[] fms = mapper.getFieldMappers();
		StringBuffer sql = new StringBuffer("SELECT ");
		for (int i = 0; i < fms.length; i++) {
			// Columns are selected in mapper order, so row[i] belongs to fms[i].
			sql.append(i == 0 ? "" : ", ").append(fms[i].getColumnName());
		}
		sql.append(" FROM ").append(mapper.getTableName());
		if (columnName != null) {
			// columnName must be a column of the table. It is written into the SQL text, and only
			// the value is bound.
			sql.append(" WHERE ").append(columnName).append(" = ?");
		}
		sql.append(" ORDER BY ").append(ObjectMapper.ID);

		List rows = new ArrayList();
		Connection conn = null;
		try {
			conn = createConnection();
			PreparedStatement ps = conn.prepareStatement(sql.toString());
			if (columnName != null) {
				// Types.OTHER only matters for a null value, which setValue sends as VARCHAR.
				setValue(ps, 1, value, java.sql.Types.OTHER);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Object[] row = new Object[fms.length];
				for (int i = 0; i < fms.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			rs.close();
			ps.close();
		} catch (Exception e) {
			// A failure after some rows were read still returns those rows.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		} finally {
			close(conn);
		}

		// the objects are filled after the connection is closed: an IdFieldMapper loads others
		List result = new ArrayList();
		for (int r = 0; r < rows.size(); r++) {
			Object[] row = (Object[]) rows.get(r);
			Object obj;
			try {
				// Every stored class needs a no-argument constructor that newInstance can call.
				obj = clazz.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("Can not create " + clazz.getName());
			}
			for (int i = 0; i < fms.length; i++) {
				fms[i].setColumnValue(obj, row[i]);
			}
			result.add(obj);
		}
		return result;
	}

	/**
	 * Inserts an object with no id (below 0), which then gets the id the table gives, or updates
	 * the row of its id. False when the database fails.
	 */
	public boolean saveOrUpdate(Object obj) {
		if (obj == null) {
			return false;
		}
		ObjectMapper mapper = getObjectMapper(obj.getClass());
		FieldMapper idMapper = mapper.getIdMapper();
		FieldMapper[] fms = mapper.getFieldMappers();
		List columns = new ArrayList();
		List values = new ArrayList();
		List types = new ArrayList();
		// the values first: an IdFieldMapper saves the object it holds
		for (int i = 0; i < fms.length; i++) {
			// The id column is left out of SET and out of the first INSERT column list. It is
			// added back at the front when the object already has an id.
			if (fms[i] != idMapper) {
				columns.add(fms[i].getColumnName());
				values.add(fms[i].getColumnValue(obj));
				types.add(new Integer(fms[i].getSqlType()));
			}
		}
		long id = getId(obj);

		Connection conn = null;
		try {
			conn = createConnection();
			int count = 0;
			// Update first. When no row matches (count 0), the object is inserted under its own
			// id, so a deleted row is re-created with the same id.
			if (id >= 0) {
				StringBuffer sql = new StringBuffer("UPDATE ").append(mapper.getTableName()).append(" SET ");
				for (int i = 0; i < columns.size(); i++) {
					sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
				}
				sql.append(" WHERE ").append(ObjectMapper.ID).append(" = ?");
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				// setValues returns the next parameter index, which is the WHERE id. For example,
				// 3 columns fill SET parameters 1 to 3, and the id goes at 4.
				int index = setValues(ps, values, types);
				ps.setLong(index, id);
				count = ps.executeUpdate();
				ps.close();
			}
			if (count == 0) {
				if (id >= 0) {
					// The id goes first in all three lists, so the columns, values and types stay
					// aligned.
					columns.add(0, ObjectMapper.ID);
					values.add(0, new Long(id));
					types.add(0, new Integer(idMapper.getSqlType()));
				}
				StringBuffer sql = new StringBuffer("INSERT INTO ").append(mapper.getTableName()).append(" (");
				StringBuffer marks = new StringBuffer();
				for (int i = 0; i < columns.size(); i++) {
					sql.append(i == 0 ? "" : ", ").append(columns.get(i));
					marks.append(i == 0 ? "?" : ", ?");
				}
				sql.append(") VALUES (").append(marks).append(")");
				PreparedStatement ps = id >= 0 ? conn.prepareStatement(sql.toString())
						: conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
				setValues(ps, values, types);
				ps.executeUpdate();
				if (id < 0) {
					ResultSet keys = ps.getGeneratedKeys();
					// With no generated key returned, the object keeps its id below 0.
					if (keys.next()) {
						idMapper.setColumnValue(obj, new Long(keys.getLong(1)));
					}
					keys.close();
				}
				ps.close();
			}
			// Under auto-commit each statement has already been committed.
			commit(conn);
			return true;
		} catch (Exception e) {
			// Held objects saved by IdFieldMappers before this point stay saved, because each save
			// commits on its own connection.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return false;
		} finally {
			close(conn);
		}
	}

	/**
	 * Deletes the row of this class and id; false when the database fails.
	 */
	public boolean deleteById(Class clazz, long id) {
		ObjectMapper mapper = getObjectMapper(clazz);
		Connection conn = null;
		try {
			conn = createConnection();
			PreparedStatement ps = conn.prepareStatement("DELETE FROM " + mapper.getTableName() + " WHERE " + ObjectMapper.ID + " = ?");
			ps.setLong(1, id);
			// The row count is ignored, so deleting a missing id still gives true.
			ps.executeUpdate();
			ps.close();
			commit(conn);
			return true;
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return false;
		} finally {
			close(conn);
		}
	}

	private static int setValues(PreparedStatement ps, List values, List types) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			setValue(ps, i + 1, values.get(i), ((Integer) types.get(i)).intValue());
		}
		return values.size() + 1;
	}

	private static void setValue(PreparedStatement ps, int index, Object value, int sqlType) throws SQLException {
		if (value == null) {
			// setNull needs a type, so the unknown type OTHER is sent as VARCHAR.
			ps.setNull(index, sqlType == java.sql.Types.OTHER ? java.sql.Types.VARCHAR : sqlType);
		} else if (value instanceof Date && !(value instanceof Timestamp)) {
			ps.setTimestamp(index, new Timestamp(((Date) value).getTime()));
		} else {
			ps.setObject(index, value);
		}
	}

	private static void commit(Connection conn) throws SQLException {
		if (!conn.getAutoCommit()) {
			conn.commit();
		}
	}

	private static void close(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				// A failed close is only logged and does not change the caller's result.
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
	}
}
