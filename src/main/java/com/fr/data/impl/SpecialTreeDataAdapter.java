package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 递归数据集的适配器: 按主键和父主键把查询结果连成树, 按先父后子的顺序给出各行,
 * 并在查询的列之后为每个树节点字段加上各代祖先的值, 第0代是根.
 * 例如树节点字段name, 三代深的树会多出FR_GEN_name_1, FR_GEN_name_2, FR_GEN_name_3三列.
 */
public class SpecialTreeDataAdapter extends TableDataAdapter {
	private static final long serialVersionUID = 1L;

	private String[] markFields;
	private String[] parentmarkFields;
	private String[] treeFields;
	private int limitGeneration;
	private String defaultFieldName = "FR_GEN";

	/**
	 * 树序排列的行, 每行是查询的列加上生成的列; 读入数据前为null.
	 */
	private transient List rowList;
	/**
	 * 生成了几代的列.
	 */
	private transient int generation;

	public SpecialTreeDataAdapter(DatabaseConnection database, String sql, String[] markFields,
	                              String[] parentmarkFields, String[] treeFields, int limitGeneration) {
		super(database, sql);
		this.markFields = markFields == null ? new String[0] : markFields;
		this.parentmarkFields = parentmarkFields == null ? new String[0] : parentmarkFields;
		this.treeFields = treeFields == null ? new String[0] : treeFields;
		this.limitGeneration = limitGeneration;
	}

	/**
	 * 生成列名的前缀.
	 */
	public void setDefaultFieldName(String defaultFieldName) {
		this.defaultFieldName = defaultFieldName;
	}

	protected void initRowValueStatus() {
		this.rowList = null;
		this.generation = 0;
	}

	/**
	 * 查询本身的列数.
	 */
	public int getRealColumnCount() throws TableDataException {
		return super.getColumnCount();
	}

	/**
	 * 查询本身第columnIndex列的列名.
	 */
	public String getRealColumnName(int columnIndex) throws TableDataException {
		return super.getColumnName(columnIndex);
	}

	public int getColumnCount() throws TableDataException {
		loadData();
		return getRealColumnCount() + this.treeFields.length * this.generation;
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		int real = getRealColumnCount();
		if (columnIndex < real) {
			return getRealColumnName(columnIndex);
		}
		loadData();
		if (this.generation == 0) {
			return null;
		}
		int generated = columnIndex - real;
		return this.defaultFieldName + "_" + this.treeFields[generated / this.generation] + "_" + (generated % this.generation + 1);
	}

	public int getRowCount() throws TableDataException {
		loadData();
		return this.rowList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		if (!hasRow(rowIndex)) {
			return null;
		}
		Object[] row = (Object[]) this.rowList.get(rowIndex);
		return columnIndex >= 0 && columnIndex < row.length ? row[columnIndex] : null;
	}

	protected boolean hasRow(int row) throws TableDataException {
		loadData();
		return row >= 0 && row < this.rowList.size();
	}

	/**
	 * 读入全部结果并建树, 只做一次.
	 */
	private synchronized void loadData() throws TableDataException {
		if (this.rowList != null) {
			return;
		}
		initConnectionAndResultAndCheckInColumns();
		int columnCount = this.columnInformations.length;
		List raw = new ArrayList();
		try {
			while (this.resultSet.next()) {
				Object[] values = new Object[columnCount];
				for (int col = 0; col < columnCount; col++) {
					values[col] = DataUtils.getResultSetObject(this.resultSet, this.columnInformations[col].getColumnType(),
							col + 1, this.database.getOriginalCharsetName(), this.database.getNewCharsetName());
				}
				raw.add(values);
			}
		} catch (SQLException e) {
			throw new TableDataException(e.getMessage() + "\nQuery is:" + this.sql, e);
		} finally {
			try {
				releaseConnection();
			} catch (SQLException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		buildTree(raw);
	}

	private int[] columnIndexes(String[] names) throws TableDataException {
		int[] indexes = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			indexes[i] = -1;
			for (int col = 0; col < this.columnInformations.length; col++) {
				if (ComparatorUtils.tableDataColumnNameEquals(names[i], this.columnInformations[col].getColumnName())) {
					indexes[i] = col;
					break;
				}
			}
			if (indexes[i] < 0) {
				throw new TableDataException("Column not found: " + names[i] + "\nQuery is:" + this.sql);
			}
		}
		return indexes;
	}

	private static String[] keyValues(Object[] row, int[] indexes) {
		String[] keys = new String[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			Object value = row[indexes[i]];
			keys[i] = value == null ? null : value.toString();
		}
		return keys;
	}

	private static String joinKey(String[] keys) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			sb.append(keys[i]).append('\u0001');
		}
		return sb.toString();
	}

	private void buildTree(List raw) throws TableDataException {
		int[] markIdx = columnIndexes(this.markFields);
		int[] parentIdx = columnIndexes(this.parentmarkFields);
		int[] treeIdx = columnIndexes(this.treeFields);

		List nodes = new ArrayList();
		Map byMark = new HashMap();
		for (int i = 0; i < raw.size(); i++) {
			Object[] row = (Object[]) raw.get(i);
			TreeAccessData node = new TreeAccessData(keyValues(row, markIdx), keyValues(row, parentIdx), row);
			nodes.add(node);
			String key = joinKey(node.getMark());
			if (!byMark.containsKey(key)) {
				byMark.put(key, node);
			}
		}

		// 连接父节点, 会形成环的连接不做
		Map children = new HashMap();
		List roots = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			TreeAccessData node = (TreeAccessData) nodes.get(i);
			TreeAccessData parent = (TreeAccessData) byMark.get(joinKey(node.getParentmark()));
			if (parent != null && !isAncestorOrSelf(node, parent)) {
				node.setParentData(parent);
				List list = (List) children.get(parent);
				if (list == null) {
					list = new ArrayList();
					children.put(parent, list);
				}
				list.add(node);
			} else {
				roots.add(node);
			}
		}

		// 先父后子排列, 超过限制代数的节点不要
		List ordered = new ArrayList();
		int maxDepth = 0;
		List stack = new ArrayList();
		for (int i = roots.size() - 1; i >= 0; i--) {
			stack.add(roots.get(i));
		}
		while (!stack.isEmpty()) {
			TreeAccessData node = (TreeAccessData) stack.remove(stack.size() - 1);
			int depth = node.extendLength();
			if (this.limitGeneration > 0 && depth > this.limitGeneration) {
				continue;
			}
			ordered.add(node);
			maxDepth = Math.max(maxDepth, depth);
			List list = (List) children.get(node);
			if (list != null) {
				for (int i = list.size() - 1; i >= 0; i--) {
					stack.add(list.get(i));
				}
			}
		}

		int realCount = this.columnInformations.length;
		List rows = new ArrayList();
		for (int i = 0; i < ordered.size(); i++) {
			TreeAccessData node = (TreeAccessData) ordered.get(i);
			Object[] data = (Object[]) node.getData();
			Object[] row = new Object[realCount + treeIdx.length * maxDepth];
			System.arraycopy(data, 0, row, 0, realCount);
			for (int t = 0; t < treeIdx.length; t++) {
				for (int level = 0; level < maxDepth; level++) {
					Object[] ancestor = (Object[]) node.getData(level);
					row[realCount + t * maxDepth + level] = ancestor == null ? null : ancestor[treeIdx[t]];
				}
			}
			rows.add(row);
		}
		this.generation = maxDepth;
		this.rowList = rows;
	}

	private static boolean isAncestorOrSelf(TreeAccessData node, TreeAccessData candidate) {
		for (TreeAccessData trace = candidate; trace != null; trace = trace.getParentData()) {
			if (trace == node) {
				return true;
			}
		}
		return false;
	}

	protected synchronized void release() throws SQLException {
		this.rowList = null;
		super.release();
	}
}
