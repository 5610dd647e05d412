/*
 * Empty marker interface that declares no members.
 */
package com.dorvaza.ips.viewlib.core;

public interface Bean {
}
