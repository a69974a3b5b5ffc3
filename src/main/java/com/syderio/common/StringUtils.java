/*
 * Exposes commons-lang StringUtils helpers, such as isBlank, under this package.
 */
package com.syderio.common;

public class StringUtils extends org.apache.commons.lang.StringUtils {
}
