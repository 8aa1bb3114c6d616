/*
 * Declares a named type with no fields, methods or state.
 */
package com.zm.cloudschool.entity.cloudclassroom;

public class CourseSearchBean {
}
