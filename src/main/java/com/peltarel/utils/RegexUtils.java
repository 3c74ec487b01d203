package com.peltarel.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of user input (phone numbers, passwords, numbers, emoji) and the code in a register SMS.
 */
public class RegexUtils
{
    /** A mainland mobile number: 11 digits starting with 13..19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Letters and digits only. */
    private static final Pattern LETTER_NUM = Pattern.compile("^[A-Za-z0-9]+$");
    /** Digits only; the empty string passes (an optional number field left blank). */
    private static final Pattern NUM = Pattern.compile("^[0-9]*$");
    /** The verification code: the first run of 4 to 6 digits not part of a longer number. */
    private static final Pattern CHECK_NUM = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    public static boolean isMobileNO(String mobile)
    {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isLetter_num(String str)
    {
        return str != null && LETTER_NUM.matcher(str).matches();
    }

    public static boolean isNum(String str)
    {
        return str != null && NUM.matcher(str).matches();
    }

    /** The code digits in an SMS text, or "" when it holds none. */
    public static String getCheckNum(String message)
    {
        if (message == null)
        {
            return "";
        }
        Matcher matcher = CHECK_NUM.matcher(message);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * True when the text holds an emoji or another symbol the server cannot store: characters
     * outside the Basic Multilingual Plane, the dingbat and misc-symbol blocks, and the emoji
     * joiner and variation selector.
     */
    public static boolean isEmojiString(String str)
    {
        if (str == null)
        {
            return false;
        }
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || c == 0xFE0F || c == 0x20E3)
            {
                return true;
            }
        }
        return false;
    }
}
