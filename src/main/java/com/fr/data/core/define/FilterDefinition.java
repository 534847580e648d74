package com.fr.data.core.define;

import com.fr.base.XMLable;

/**
 * 图表数据的定义: 说明图表的分类, 系列和数值从哪里取得.
 */
public interface FilterDefinition extends XMLable {
}
