package com.dorvaza.component.monitor.vo;

/**
 * Stand-in for the maker's monitoring codes: the ones that viewlib logs.
 */
public enum CilentCodeMsg {

    ANCHOR_COSTTIME("VIEW-1001", "anchor search took {} ms"),
    ANCHOR_LOOP_COSTTIME("VIEW-1002", "step collect took {} ms"),
    EXT_DEVICEINFO_COSTTIME("VIEW-1003", "device fill-in took {} ms"),
    QUERY_OR_MERGE_EXCEPTION("VIEW-5001", "query or merge failed");

    private final String code;
    private final String msg;

    CilentCodeMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
