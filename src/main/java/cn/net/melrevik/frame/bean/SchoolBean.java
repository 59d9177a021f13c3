/*
 * Subclass of School with no members of its own.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.School;

public class SchoolBean extends School {

}
