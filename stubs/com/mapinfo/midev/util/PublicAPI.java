// Replacement of outside code: the com.mapinfo.midev geometry library is served by no registry.
// Marks a type as part of the public API; it has no effect at run time.
package com.mapinfo.midev.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface PublicAPI {
}
