/*
 * Declares an empty public class with no fields or methods.
 */
package com.pay.tool;

public class AlipayTool {
}
