package com.fenlalix.benegearble.benegear.bean;

/**
 * 硬盘数据基础类
 */
public abstract class BaseHardDiskData {
}
