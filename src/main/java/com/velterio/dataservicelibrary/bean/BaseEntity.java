package com.velterio.dataservicelibrary.bean;

/**
 * The server's answer to every request: status 1 is success, message tells why not, data is the
 * answer itself.
 */
public class BaseEntity<T> {
    public int status;
    public String message;
    public T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
