/*
 * Stand-in for the licence server SDK's fetch callback (see AVObject).
 */
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
