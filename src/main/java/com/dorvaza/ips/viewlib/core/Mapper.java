package com.dorvaza.ips.viewlib.core;

/**
 * mybatis mapper
 */
public interface Mapper {
}
