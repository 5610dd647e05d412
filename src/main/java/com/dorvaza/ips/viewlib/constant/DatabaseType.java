/*
 * Names the two database kinds, OPAQ and MPPDB, as enum constants.
 */
package com.dorvaza.ips.viewlib.constant;

public enum  DatabaseType {
    OPAQ, MPPDB
}
