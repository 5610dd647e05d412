/*
 * Caches structure source entities by id in a Guava loading cache, and fetches a missing entry
 * from the injected provider when it is first asked for. get wraps the cache lookup so that any
 * loading failure is logged and turned into a null result, which means callers must handle null.
 */
package com.dorvaza.ips.viewlib.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.dorvaza.ips.component.entity.StructureSourceEntity;
import com.dorvaza.ips.component.providers.StructureSourceProvider;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 概述: 文件信息
 * <p>
 */
@Component
public class StructureSourceCache{

    private static final Logger log = LoggerFactory.getLogger(StructureSourceCache.class);

    private String FILE_DEVICE_KEY = "fileDeviceKey";

    @Autowired
    private StructureSourceProvider structureSourceProvider;
    /**
     * guava缓存对象structureSource
     * Entries expire 10 minutes after last access, and at most 1000 are held.
     */
    private LoadingCache<String, StructureSourceEntity> cache = CacheBuilder
            .newBuilder()
            .expireAfterAccess(10, TimeUnit.MINUTES).maximumSize(1000)
            .build(new CacheLoader<String, StructureSourceEntity>() {
                @Override
                public StructureSourceEntity load(String key) throws ExecutionException {
                    // Runs only on a cache miss. If the provider returns null, Guava does not
                    // store it and throws from cache.get instead, so get below returns null for an
                    // unknown id.
                    return structureSourceProvider.getStructureSourceById(key);
                }
            });

    /**
     * 功能：从缓存中获取文件信息，失败时返回null
     */
    public StructureSourceEntity get(String key) {
        StructureSourceEntity structureSourceEntity = null;
        // Any exception, including a null key or a provider failure, ends up here and leaves the
        // result null.
        try {
            structureSourceEntity = cache.get(key);
        } catch (Exception e) {
            log.error("缓存中获取文件信息失败！", e);
        }
        return structureSourceEntity;
    }
}
