/*
 * Wraps the schools list returned by the centre server.
 */
package cn.net.melrevik.frame.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the centre server's school list.
 */
public class RepSchoolList implements BaseRepModel.Datas {
    private List<SchoolBean> schools;

    /**
     * The empty default list means a reply without schools reads as empty rather than null.
     */
    public RepSchoolList() {
        this.schools = new ArrayList<>();
    }

    public List<SchoolBean> getSchools() {
        return schools;
    }

    public void setSchools(List<SchoolBean> schools) {
        this.schools = schools;
    }
}
