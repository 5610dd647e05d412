package com.dorvaza.component.monitor.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's monitoring log: writes coded messages to the SLF4J log.
 */
public class LogProvider {

    private static final Logger log = LoggerFactory.getLogger(LogProvider.class);

    public void info(String code, String msg, Object... args) {
        log.info("[" + code + "] " + msg, args);
    }

    public void error(String code, String msg) {
        log.error("[{}] {}", code, msg);
    }
}
