/*
 * Holds a User in a static field that MyShift reads when it is constructed.
 */
package com.fendevio.fendevio;

public class Module {
    public static User user;
}
