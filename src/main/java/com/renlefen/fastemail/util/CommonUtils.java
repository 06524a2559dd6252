package com.renlefen.fastemail.util;

import com.renlefen.fastemail.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    public static String formatTimestamp(long timestamp) {
        return FormatUtils.formatDate(BaseApplication.getContext(), timestamp);
    }

    /**
     * The items after the first n, in a new list: for example (1, [a, b, c]) gives [b, c], and
     * (1, [a]) gives [].
     */
    public static <T> List<T> skipFirst(int n, List<T> list) {
        if (list.size() <= n) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(n, list.size()));
    }
}
