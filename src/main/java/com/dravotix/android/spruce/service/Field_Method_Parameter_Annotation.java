/*
 * Kept at runtime and limited to methods, so Taskpool can read it through reflection on the
 * mediator's methods.
 */
package com.dravotix.android.spruce.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names, in parameter order, the public view model fields whose values become the arguments of a
 * service method when the task pool runs it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Field_Method_Parameter_Annotation {
	/**
	 * Name i feeds parameter i; with fewer names the remaining parameters get null, and extra
	 * names supply no arguments.
	 */
	String[] args();
}
