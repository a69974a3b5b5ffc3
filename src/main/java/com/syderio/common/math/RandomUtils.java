/*
 * Exposes commons-lang RandomUtils static helpers under this package, adding nothing.
 */
package com.syderio.common.math;

public class RandomUtils extends org.apache.commons.lang.math.RandomUtils {
}
