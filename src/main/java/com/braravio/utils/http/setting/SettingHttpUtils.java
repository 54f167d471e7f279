/*
 * Declares an empty public class with no fields or methods.
 */
package com.braravio.utils.http.setting;

public class SettingHttpUtils {
}
