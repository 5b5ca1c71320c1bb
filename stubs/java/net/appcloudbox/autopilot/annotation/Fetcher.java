// Stand-in for the appcloudbox autopilot SDK's fetcher annotation (not served by any registry here):
// names the method a fetcher serves and the bundle extras it reads.
package net.appcloudbox.autopilot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Fetcher {
    String[] extraNames();

    String methodName();
}
