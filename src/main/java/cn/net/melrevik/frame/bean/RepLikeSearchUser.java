/*
 * Carries a fuzzy user search result as a list of users, each a RongUser extended with a font icon
 * and a font colour. The nested SearchRongUser can be parcelled: it writes the parent's fields
 * first and then its own two strings, and its Parcel constructor reads them back in that same
 * order, so the two must stay in step. The list starts empty rather than null.
 */
package cn.net.melrevik.frame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.melrevik.frame.db.pojo.RongUser;

import java.util.ArrayList;
import java.util.List;

/** 用户接口 返回 模糊搜索功能用户
 */
public class RepLikeSearchUser implements BaseRepModel.Datas {
    private List<SearchRongUser> users;

    public RepLikeSearchUser() {
        this.users = new ArrayList<>();
    }

    /**
     * Has its own CREATOR so that unparcelling yields a SearchRongUser carrying both extra
     * strings.
     */
    public static class SearchRongUser extends RongUser {
        private String fontIcon;
        private String fontColor;

        public String getFontIcon() {
            return fontIcon;
        }

        public void setFontIcon(String fontIcon) {
            this.fontIcon = fontIcon;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parent fields go first; any added field must be written here and read in the Parcel
            // constructor at the same position.
            super.writeToParcel(dest, flags);
            dest.writeString(this.fontIcon);
            dest.writeString(this.fontColor);
        }

        public SearchRongUser() {
        }

        protected SearchRongUser(Parcel in) {
            super(in);
            this.fontIcon = in.readString();
            this.fontColor = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<SearchRongUser> CREATOR = new Parcelable.Creator<SearchRongUser>() {
            @Override
            public SearchRongUser createFromParcel(Parcel source) {
                return new SearchRongUser(source);
            }

            @Override
            public SearchRongUser[] newArray(int size) {
                return new SearchRongUser[size];
            }
        };
    }

    public List<SearchRongUser> getUsers() {
        return users;
    }

    public void setUsers(List<SearchRongUser> users) {
        this.users = users;
    }

}
