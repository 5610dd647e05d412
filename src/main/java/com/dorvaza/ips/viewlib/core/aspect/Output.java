package com.dorvaza.ips.viewlib.core.aspect;

import com.dorvaza.ips.viewlib.core.Convert;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 静态数据转化器,用于转化调用结果集
 * </p>
 */
@Target(value = { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Output
{
    /**
     * <p>
     * 数据转化器Bean 的Class
     * </p>
     */
    @SuppressWarnings("rawtypes")
    public Class<? extends Convert>[] value();
    
    
}
