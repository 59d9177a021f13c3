/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package cn.net.melrevik.frame.service.task.i;

public interface ITask {
}
