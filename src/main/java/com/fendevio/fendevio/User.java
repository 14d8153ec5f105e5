/*
 * Holds the signed-in user's id, as an Application subclass with getter and setter.
 */
package com.fendevio.fendevio;

import android.app.Application;

public class User extends Application{

    public String id;

    public String getid() {
        return id;
    }

    public void setid(String id) { this.id = id; }

}
