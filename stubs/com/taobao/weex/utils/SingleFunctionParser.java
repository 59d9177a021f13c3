/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): parses "name(arg, arg)" into its mapped
 * arguments.
 */
package com.taobao.weex.utils;

import java.util.ArrayList;
import java.util.List;

public class SingleFunctionParser<T> {
    private final String source;
    private final FlatMapper<T> mapper;

    public SingleFunctionParser(String source, FlatMapper<T> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    public List<T> parse(String functionName) {
        String text = source.trim();
        if (!text.startsWith(functionName + "(") || !text.endsWith(")")) {
            throw new IllegalArgumentException("not " + functionName + "(...): " + source);
        }
        List<T> result = new ArrayList<>();
        for (String arg : text.substring(functionName.length() + 1, text.length() - 1).split(",")) {
            if (!arg.trim().isEmpty()) result.add(mapper.map(arg.trim()));
        }
        return result;
    }

    public interface FlatMapper<T> {
        T map(String raw);
    }
}
