/*
 * A server answer's success flag, data and message, handed back without throwing when success is
 * false.
 */
package com.wellaren.manager.forum;

public class Result<T> {
    public boolean success;
    public T data;
    public String message;
}
