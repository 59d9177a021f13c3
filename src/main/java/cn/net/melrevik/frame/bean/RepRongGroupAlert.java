/*
 * Holds a group reply's state code and message text. State is a boxed Integer, so it stays null
 * when not set.
 */
package cn.net.melrevik.frame.bean;

/**
 * 群组接口返回 提示信息 如：剩余空间不足，无法创建
 */
public class RepRongGroupAlert implements BaseRepModel.Datas {
    private Integer state;
    private String textMsg;

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }
}
