package com.alibaba.fastjson.support.a;

import com.alibaba.fastjson.serializer.ag;
import com.alibaba.fastjson.serializer.aq;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class a_2 implements aq {

    /**
     * Shared instance; the class keeps no state.
     */
    public static final a_2 a = new a_2();

    @Override
    public void a(ag serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        // The Json wrapper's value() is written through serializer.f() as is, with no quoting or
        // escaping added here.
        serializer.f().write(((Json) object).value());
    }

}
