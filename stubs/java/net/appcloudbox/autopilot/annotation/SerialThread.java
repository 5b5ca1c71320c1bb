// Stand-in for the appcloudbox autopilot SDK's annotation marking methods that run on its serial thread.
package net.appcloudbox.autopilot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface SerialThread {
}
