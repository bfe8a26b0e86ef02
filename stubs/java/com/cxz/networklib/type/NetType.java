// Stand-in for the cxz NetworkLib library, which is not served: the kinds of connection reported
// to @Network methods (AUTO in an annotation means "any").
package com.cxz.networklib.type;

public enum NetType {
    AUTO, WIFI, CMNET, CMWAP, NONE
}
