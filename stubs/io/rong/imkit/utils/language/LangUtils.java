/*
 * Stand-in for the IM library's io.rong.imkit.utils.language.LangUtils (the IM library is not served
 * here): the languages the app offers.
 */
package io.rong.imkit.utils.language;

public class LangUtils {
    public enum RCLocale { LOCALE_CHINA, LOCALE_US, LOCALE_ARAB }
}
