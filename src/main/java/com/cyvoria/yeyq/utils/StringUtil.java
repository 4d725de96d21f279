/*
 * Static helpers for an HTML color tag around text and a fixed four-item sample list.
 */
package com.cyvoria.yeyq.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    /**
     * @param content
     * @param colorStr  #000000
     * @return
     */
    public static String strFoHtml(String content, String colorStr) {
        // Both values are inserted unescaped, so ("Hi", "#ff0000") gives <font color='#ff0000'
        // >Hi</font>.
        return "<font color='" + colorStr + "' >" + content + "</font>";
    }

    public static List<String> testList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add("测试" + i);
        }
        return list;
    }
}
