/*
 * Re-exports every static helper of Apache Commons Lang StringUtils under this package.
 */
package com.fs.ps.app.common.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
