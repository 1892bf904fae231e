// Stand-in for the Box library: the signed-in account, as Box.getAccountInfo answers it.
package com.box.androidlib.DAO;

public final class User {

    private final long id;
    private final String email;

    public User(long id, String email) {
        this.id = id;
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
