package cn.net.melrevik.frame.bean;

import java.io.Serializable;

/**
 * Reply wrapper of every API call: code "200" carries the payload in datas, any other code an
 * explanation in msg.
 */
public class BaseRepModel<T> {

    /**
     * Marker for reply payload types.
     */
    public interface Datas extends Serializable {

    }

    private String code;
    private String msg;
    private T datas;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }
}
