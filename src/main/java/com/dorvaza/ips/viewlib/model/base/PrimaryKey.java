package com.dorvaza.ips.viewlib.model.base;

import java.io.Serializable;

import lombok.Data;

/**
 * Key of a record: its id and its time in epoch milliseconds.
 */
@Data
public class PrimaryKey implements Serializable {

    private String id;
    private long absTime;
}
