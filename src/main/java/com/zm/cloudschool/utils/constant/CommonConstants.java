/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.zm.cloudschool.utils.constant;

public class CommonConstants {
}
