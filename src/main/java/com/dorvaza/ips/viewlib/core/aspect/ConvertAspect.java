/*
 * Runs Convert beans around annotated methods through Spring AOP, looking each one up by class in
 * the injected ApplicationContext. Input converts the single Query argument before the call, and
 * Output passes the return value through each listed converter. AroundPut filters the returned
 * Page and, when filtering shrinks a full page while older data remains, re-runs the method with
 * cloned, larger queries starting at the page anchor.
 */
package com.dorvaza.ips.viewlib.core.aspect;

import com.google.common.collect.Lists;
import com.dorvaza.gaea.utils.BeanUtil;
import com.dorvaza.ips.viewlib.core.Convert;
import com.dorvaza.ips.viewlib.model.base.Page;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * <b>切面转化器<b>
 */
@Aspect
@Component
public class ConvertAspect implements ApplicationContextAware
{

    private static final Logger log = LoggerFactory.getLogger(ConvertAspect.class);

    /**
     * Set by Spring through setApplicationContext; every advice fetches its Convert beans from it.
     */
    private ApplicationContext context;

    @AfterReturning(pointcut = "@annotation(output)", returning = "result")
    public void afterReturning(JoinPoint point, Output output, Object result)
    {
        // Converters run in the order listed, each given the same result object, and their return
        // values are discarded.
        Lists.newArrayList(output.value()).forEach(e -> {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            Convert convert = context.getBean(e);
            convert.convert(result);
        });
    }

    /**
     * Any Throwable, including one from the target method, is logged and thrown on to the caller.
     */
    @SuppressWarnings({ "unchecked" })
    @Around(value = "@annotation(aroundPut) && args(query)")
    public Object aroundMethod(ProceedingJoinPoint pjd, AroundPut aroundPut, Query query) throws Throwable
    {
        Object result = null;
        try
        {
            Page<? extends View> page = null;
            result = pjd.proceed();
            if (result instanceof Page)
            {
                page = (Page<? extends View>) result;
            }
            Convert<Object> convert = context.getBean(aroundPut.value());
            // pageSize decides whether another query is needed, and startTime is the bound
            // compared with lastQueryStartTime.
            int pageSize = query.getPageSize();
            long startTime = query.getStartTime();
            // *是否需要再次查询

            // 结果集小于pageSize
            if (page.getRows().size() < pageSize)
            {
                // A short raw page means no more rows exist, so one filtering pass is final.
                return convert.convert(page, query);
            }
            // 结果集等于pageSize,需要判断停留包是否走完
            else if (page.getRows().size() == pageSize)
            {
                // 深度过滤下,是否结果集小于pageSize,如果是，说明停留包走完，不需要再次检索，否则还需要再次检索
                Page<? extends View> shallowFilterPage = ((Page<? extends View>) convert.convert(page, query));
                // A full page is returned if filtering kept every row, or if the last query
                // already reached back to startTime, leaving nothing older to fetch.
                if (shallowFilterPage.getRows().size() == pageSize
                        || page.getLastQueryStartTime() <= startTime)
                {
                    return shallowFilterPage;
                }
            }

            // 需要补充
            if (page.getRows().size() == pageSize)
            {

                // 低位深度过滤完结果集
                Page<View> shallowFilterPage = ((Page<View>) convert.convert(page, query));
                // 高位页面
                Page<? extends View> highPage = page;
                // 深度页面
                Page<? extends View> deepFilterPage = null;
                // 深度重构后的深度查询条件,按照游标深度查询
                Query deepQuery = query;
                // Reached only for a full raw page whose filtered copy came up short while its
                // last query stopped after startTime.
                if (shallowFilterPage.getRows().size() < pageSize)
                {
                    do
                    {
                        // 深度克隆查询条件
                        deepQuery = BeanUtil.deepClone(deepQuery);
                        // Each round resumes from the anchor of the page fetched last.
                        deepQuery.setAnchor(highPage.getAnchor());
                        // The size grows by 50 on the clone of the previous round's query, so with
                        // pageSize 20 the rounds ask for 70, then 120, then 170 rows.
                        deepQuery.setPageSize(deepQuery.getPageSize() + 50);
                        // 深度查询结果集
                        deepFilterPage = (Page<? extends View>) pjd
                                .proceed(Lists.newArrayList(deepQuery).toArray());
                        // Filtering uses the caller's original query, not the widened one.
                        Page<? extends View> filterPage = ((Page<? extends View>) convert.convert(deepFilterPage,
                                query));
                        // 深度加入结果集
                        shallowFilterPage.getRows().addAll(filterPage.getRows());
                        shallowFilterPage.setAnchor(deepFilterPage.getAnchor());
                        if (shallowFilterPage.getRows().size() >= pageSize)
                        {
                            // Merging can overshoot, so the rows are cut back to exactly pageSize,
                            // and the next page starts after the last row kept.
                            shallowFilterPage.setRows(shallowFilterPage.getRows().subList(0, pageSize));
                            shallowFilterPage.setAnchor(shallowFilterPage.getRows().get(pageSize - 1));
                            break;
                        }

                        // The loop stops once a fetched page's last query start time is at or
                        // before startTime.
                        highPage = deepFilterPage;
                    }
                    while (highPage.getLastQueryStartTime() > startTime);
                    return shallowFilterPage;
                }
            }
        }
        catch (Throwable e)
        {
            log.error("环绕切面处理业务逻辑error", e);
            throw e;
        }
        return result;
    }

    @Before(value = "@annotation(input) && args(query)")
    public void beforeMethod(JoinPoint point, Input input, Query query)
    {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        Convert<Query> convert = context.getBean(input.value());
        // The converter gets the query and a null second argument before the target runs; its
        // return value is ignored.
        convert.convert(query, null);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        context = applicationContext;
    }

}
