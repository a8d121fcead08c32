// Stands in for xUtils 2's com.lidroid.xutils.db.annotation.Table: names an entity's table.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();

	/** SQL run right after the table is created. */
	String execAfterTableCreated() default "";
}
