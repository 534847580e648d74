package com.fr.data.core.db.dialect;

/**
 * 没有专门方言的数据库(H2, MySQL, PostgreSQL等)使用的方言: 标准SQL, LIMIT/OFFSET分页.
 */
public class DefaultDialect extends AbstractDialect {
}
