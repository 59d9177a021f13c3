/*
 * Wraps a contact with a checked flag for selection. Equality and hashing use only the contact, so
 * two wrappers of equal contacts match whatever their checked state is. When the other wrapper has
 * no contact, they fall back to identity.
 */
package cn.net.melrevik.frame.bean;

/** 选择用户的封装Bean
 *
 */
public class RongSelectContactsBean {
    private RepRongContacts.Contacts contacts;
    private boolean checked;

    public RepRongContacts.Contacts getContacts() {
        return contacts;
    }

    public void setContacts(RepRongContacts.Contacts contacts) {
        this.contacts = contacts;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int hashCode() {
        if (contacts != null){
            return contacts.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof RongSelectContactsBean
                && ((RongSelectContactsBean)obj).getContacts() != null) {
            return ((RongSelectContactsBean)obj).getContacts().equals(this.contacts);
        }
        return super.equals(obj);
    }
}
