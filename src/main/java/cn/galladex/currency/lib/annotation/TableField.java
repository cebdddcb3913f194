package cn.galladex.currency.lib.annotation;

import cn.galladex.currency.lib.db.IndexEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段, 名为 id 的字段为自增主键
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableField {

    /**
     * 列名
     */
    String value();

    /**
     * 注释
     */
    String comment() default "";

    /**
     * 是否非空
     */
    boolean notNull() default false;

    /**
     * 默认值
     */
    String fieldDefault() default "";

    /**
     * 索引
     */
    IndexEnum indexEnum() default IndexEnum.NOT;
}
