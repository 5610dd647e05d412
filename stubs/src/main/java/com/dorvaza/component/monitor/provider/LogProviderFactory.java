package com.dorvaza.component.monitor.provider;

/**
 * Stand-in for the maker's monitoring log factory.
 */
public final class LogProviderFactory {

    private static final LogProvider INSTANCE = new LogProvider();

    private LogProviderFactory() {
    }

    public static LogProvider getInstance() {
        return INSTANCE;
    }
}
