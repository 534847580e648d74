/*
 * 每个测试都在名为dml的H2内存库上重新建staff表, 方言由DialectFactory根据连接选出. @After关闭唯一的连接后这个内存库就消失, 所以每个测试都从空表开始.
 * ageOf通过Select按名字查年龄, intOf执行原始SQL并读出一个整数.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.MSSQLDialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.report.script.Calculator;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.IntelliDMLConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 建表, 插入, 更新, 插入或更新, 查询, 删除, 以及各方言的SQL.
 */
public class DMLTest {
	private Connection conn;
	private Dialect dialect;
	/**
	 * 所有语句共用这个表对象.
	 */
	private Table staff = new Table("staff");

	@Before
	public void createTable() throws Exception {
		conn = DriverManager.getConnection("jdbc:h2:mem:dml", "sa", "");
		dialect = DialectFactory.generateDialect(conn);
		CreateTable create = new CreateTable(staff, dialect);
		// id由数据库自己填: 插入时从不给它赋值, 两次插入后MAX(id)是2.
		create.addColumn(new Column("id", Types.INTEGER, new ColumnSize(), null, false, true, false, true));
		create.addColumn("name", Types.VARCHAR, 20);
		create.addColumn("age", Types.INTEGER, 10);
		PreparedStatement ps = create.createPreparedStatement(conn);
		ps.execute();
		ps.close();
	}

	@After
	public void closeConnection() throws Exception {
		conn.close();
	}

	/**
	 * 只看第一行; 没有这个名字时返回null.
	 */
	private Object ageOf(String name) throws Exception {
		Where where = new Where();
		where.addColumn("name", name);
		Select select = new Select(staff, where, dialect);
		select.addColumnName("age");
		PreparedStatement ps = select.createPreparedStatement(conn);
		ResultSet rs = ps.executeQuery();
		Object age = rs.next() ? rs.getObject(1) : null;
		ps.close();
		return age;
	}

	/**
	 * 前提是查询至少返回一行, 否则getInt会失败.
	 */
	private int intOf(String sql) throws Exception {
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		int value = rs.getInt(1);
		st.close();
		return value;
	}

	private void insert(String name, int age) throws Exception {
		Insert insert = new Insert(staff, dialect);
		insert.addColumn("name", Types.VARCHAR, name);
		insert.addColumn("age", Types.INTEGER, new Integer(age));
		// execute返回受影响的行数, 新插入一行应该是1.
		assertEquals(1, insert.execute(conn));
	}

	@Test
	public void insertUpdateSelectDelete() throws Exception {
		insert("Ann", 31);
		insert("Bob", 42);
		assertEquals(new Integer(31), ageOf("Ann"));

		Where where = new Where();
		where.addColumn("name", "Ann");
		Update update = new Update(staff, where, dialect);
		// 值以字符串"32"给出, 读回时是整数32.
		update.addColumn("age", Types.INTEGER, "32");
		assertTrue(Update.validate(update));
		assertEquals(1, update.execute(conn));
		assertEquals(new Integer(32), ageOf("Ann"));

		// 复用name = 'Ann'的条件, 只删掉Ann.
		assertEquals(1, new Delete(staff, where, dialect).execute(conn));
		assertNull(ageOf("Ann"));
		assertEquals(new Integer(42), ageOf("Bob"));

		// Bob的id是2, 所以删掉Ann后最大值仍是2.
		assertEquals(2, intOf("SELECT MAX(id) FROM staff"));
	}

	@Test
	public void insertOrUpdateByKey() throws Exception {
		IntelliDMLConfig config = new IntelliDMLConfig();
		config.setTable(staff);
		// 第三个参数为true的name列是键: 第二次提交时找到了同名的行, 只更新不插入.
		config.addColumnConfig(new ColumnConfig("name", null, true, false));
		config.addColumnConfig(new ColumnConfig("age", null, false, false));
		Calculator calculator = Calculator.createCalculator();

		// 第一次提交插入Cid, 第二次按键更新年龄, 表中始终只有一行.
		config.dmlSubmit(conn, calculator, new Object[]{"Cid", new Integer(25)}, null);
		assertEquals(new Integer(25), ageOf("Cid"));
		config.dmlSubmit(conn, calculator, new Object[]{"Cid", new Integer(26)}, null);
		assertEquals(new Integer(26), ageOf("Cid"));

		assertEquals(1, intOf("SELECT COUNT(*) FROM staff"));
	}

	@Test
	public void keyOnlyConfigDoesNotInsertAnExistingRowAgain() throws Exception {
		IntelliDMLConfig config = new IntelliDMLConfig();
		config.setTable(staff);
		config.addColumnConfig(new ColumnConfig("name", null, true, false));
		Calculator calculator = Calculator.createCalculator();
		// 只有键列时, 第二次提交找到已有的行, 不会再插入一行.
		config.dmlSubmit(conn, calculator, new Object[]{"Eve"}, null);
		config.dmlSubmit(conn, calculator, new Object[]{"Eve"}, null);
		assertEquals(1, intOf("SELECT COUNT(*) FROM staff"));
	}

	@Test
	public void updateWithoutWhereIsRefused() throws Exception {
		insert("Dan", 50);
		// 没有where的更新不能通过validate, execute返回0, Dan的年龄保持不变.
		Update update = new Update(staff, null, dialect);
		update.addColumn("age", Types.INTEGER, new Integer(1));
		assertFalse(Update.validate(update));
		assertEquals(0, update.execute(conn));
		assertEquals(new Integer(50), ageOf("Dan"));
	}

	@Test
	public void dialectsWriteTheirOwnSQL() throws Exception {
		Where where = new Where();
		where.addColumn("last name", "O'Brien");
		where.addColumn("dept", null);
		assertEquals(" WHERE [last name] = 'O''Brien' AND dept IS NULL", where.toNormalSQLString(new MSSQLDialect()));
		assertEquals(" WHERE \"last name\" = ? AND dept IS NULL", where.toStatementSQLString(new OracleDialect()));
		assertEquals("VARCHAR2(20)", new OracleDialect().columnType2SQL(Types.VARCHAR, "20"));
		assertEquals("INTEGER IDENTITY(1,1)", new MSSQLDialect().createSequence(conn, "staff", "id", "INTEGER"));
		assertFalse(new MSSQLDialect().supportsLimitOffset());
		// 偏移10, 取5行: ROWNUM <= 15且rownum_ > 10.
		assertEquals("SELECT * FROM (SELECT row_.*, ROWNUM rownum_ FROM (SELECT name FROM staff) row_ WHERE ROWNUM <= 15) WHERE rownum_ > 10",
				new OracleDialect().getLimitString("SELECT name FROM staff", 10, 5));
	}

	@Test
	public void defaultDialectPagesAndCounts() throws Exception {
		for (int i = 0; i < 5; i++) {
			// P0到P4的年龄依次是0到4.
			insert("P" + i, i);
		}
		Statement st = conn.createStatement();
		// 按年龄排序后跳过2行, 再取2行, 得到P2和P3.
		ResultSet rs = st.executeQuery(dialect.getLimitString("SELECT name FROM staff ORDER BY age", 2, 2));
		rs.next();
		assertEquals("P2", rs.getString(1));
		rs.next();
		assertEquals("P3", rs.getString(1));
		assertFalse(rs.next());
		st.close();
		// 年龄大于1的是2, 3, 4, 共3行.
		assertEquals(3, intOf(dialect.getCountSql("SELECT name FROM staff WHERE age > 1")));
	}
}
