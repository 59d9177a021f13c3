/*
 * Carries one contact group's entries as returned by the server. Each Contacts entry holds either
 * a RongUser or a ContactsGroup, together with its display colours, icon and a type code.
 * ContactsGroup describes a sub group with its id, name, description, image and member count.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.RongUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the contacts call: the entries of one contact group, each either a user or a sub
 * group, with the colours and icon it is shown with.
 */
public class RepRongContacts implements BaseRepModel.Datas {
    /**
     * Starts as an empty list, so a reply without contacts iterates as empty; setContacts can
     * still replace it with null.
     */
    private List<Contacts> contacts;

    public RepRongContacts() {
        this.contacts = new ArrayList<>();
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
    }

    /**
     * The class itself does not check which of user and group is filled, so readers need null
     * checks on both.
     */
    public static class Contacts {
        private RongUser user;
        private ContactsGroup group;
        private String backColor;
        private String fontColor;
        private String fontIcon;
        private int type;

        public RongUser getUser() {
            return user;
        }

        public void setUser(RongUser user) {
            this.user = user;
        }

        public ContactsGroup getGroup() {
            return group;
        }

        public void setGroup(ContactsGroup group) {
            this.group = group;
        }

        public String getBackColor() {
            return backColor;
        }

        public void setBackColor(String backColor) {
            this.backColor = backColor;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getFontIcon() {
            return fontIcon;
        }

        public void setFontIcon(String fontIcon) {
            this.fontIcon = fontIcon;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A sub group shown as one contact entry; gid identifies it in later calls for its own
     * members.
     */
    public static class ContactsGroup {
        private String gid;
        private String name;
        private String describe;
        private String img;
        // number of members
        private int count;

        /**
         * Returns the id exactly as the reply gave it; null if the server left it out.
         */
        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
