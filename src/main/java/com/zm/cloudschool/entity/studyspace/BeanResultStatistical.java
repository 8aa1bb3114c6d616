/*
 * Declares a named type with no fields, methods or state.
 */
package com.zm.cloudschool.entity.studyspace;

public class BeanResultStatistical {
}
