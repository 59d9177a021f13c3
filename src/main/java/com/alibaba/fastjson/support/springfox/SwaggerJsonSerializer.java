package com.alibaba.fastjson.support.springfox;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class SwaggerJsonSerializer implements ObjectSerializer {

    /**
     * Shared instance; the class keeps no state.
     */
    public static final SwaggerJsonSerializer instance = new SwaggerJsonSerializer();

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        // The Json wrapper's value() is written through serializer.getWriter() as is, with no quoting or
        // escaping added here.
        serializer.getWriter().write(((Json) object).value());
    }

}
