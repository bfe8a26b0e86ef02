// Stand-in for the cxz NetworkLib library, which is not served: marks a public method taking one
// NetType that NetworkManager calls when the connection changes (netType AUTO: on every change).
package com.cxz.networklib.annotation;

import com.cxz.networklib.type.NetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Network {
    NetType netType() default NetType.AUTO;
}
