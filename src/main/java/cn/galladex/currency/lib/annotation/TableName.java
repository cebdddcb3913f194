package cn.galladex.currency.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名, 由 InitApi.enableSql 建表
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableName {

    /**
     * 表名
     */
    String value();

    /**
     * 注释
     */
    String comment() default "";
}
