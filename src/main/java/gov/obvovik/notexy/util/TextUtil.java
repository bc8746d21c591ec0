/*
 * Text helpers for showing notes. isEmpty defers to the platform, and normalize returns exactly
 * what toDisplayContent does, so the reminder and the list render a note alike.
 */
package gov.obvovik.notexy.util;

import android.text.TextUtils;

/**
 * 文本工具类
 */
public class TextUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 由便签存储的内容得到显示文本：各部分以'\u001a'连接，图片部分"img={path}"显示为"[图片]"。
     * A null content gives "".
     */
    public static String toDisplayContent(String content) {
        if (content == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String part : content.split("\u001a")) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part.startsWith("img={") && part.endsWith("}") ? "[图片]" : part);
        }
        return text.toString();
    }

    /**
     * 提醒弹窗的文本，与列表中显示的相同。
     */
    public static String normalize(String content) {
        return toDisplayContent(content);
    }
}
