// Stand-in for the mini-app SDK (tt): marks APIs served in the mini-app process.
package com.tt.miniapphost.process.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
public @interface MiniAppProcess {
}
