/*
 * Makes Android's ThumbnailUtils helpers reachable under this package, adding nothing.
 */
package com.syderio.common;

public class ThumbnailUtils extends android.media.ThumbnailUtils {
}
