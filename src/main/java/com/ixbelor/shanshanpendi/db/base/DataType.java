package com.ixbelor.shanshanpendi.db.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field stored as a column; the column is declared as type + length + primaryKey, e.g.
 * "varchar" "(20)" "" or "integer" "" " primary key autoincrement ".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataType {
	String type();

	String length() default "";

	String primaryKey() default "";
}
