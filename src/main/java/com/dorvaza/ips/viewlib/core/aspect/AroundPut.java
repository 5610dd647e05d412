/*
 * Marks a method whose Page result is filtered by a Convert bean and queried again when filtering
 * leaves less than a page.
 */
package com.dorvaza.ips.viewlib.core.aspect;

import com.dorvaza.ips.viewlib.core.Convert;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 环绕数据转化器,用于转化调用结果集并在不足一页时补充查询
 * </p>
 */
@Target(value = { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AroundPut
{
    // Class of the Convert bean fetched from the Spring context.
    @SuppressWarnings("rawtypes")
    public Class<? extends Convert> value();
}
