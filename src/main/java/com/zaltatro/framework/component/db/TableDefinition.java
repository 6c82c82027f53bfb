package com.zaltatro.framework.component.db;

/**
 * 数据表定义的标记接口
 */
public interface TableDefinition {
}
