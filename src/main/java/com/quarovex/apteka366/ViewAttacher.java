/*
 * Lets an object be bound to another object of type T.
 */
package com.quarovex.apteka366;

public interface ViewAttacher<T> {
    void attachView(T view);
}
