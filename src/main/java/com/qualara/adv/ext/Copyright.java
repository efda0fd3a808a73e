package com.qualara.adv.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interface for copyrighting of source code. Use this interface on classes.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Copyright {
	/**
	 * With class-file retention the text is stored in the compiled class but cannot be read
	 * through reflection at runtime.
	 */
	String value();
}
