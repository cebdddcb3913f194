package cn.galladex.currency.lib.db;

/**
 * 索引类型
 */
public enum IndexEnum {

    /**
     * 无索引
     */
    NOT,

    /**
     * 普通索引
     */
    INDEX,

}
