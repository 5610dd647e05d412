package com.dorvaza.ips.viewlib.core;

/**
 * service
 */
public interface Service {
}
