package com.dornenor.audit.systemaccess;

/**
 * Application user
 */
public class User {

    /**
     * Security level of an admin user
     */
    private static final int ADMIN_SEC_LEVEL = 127;

    private String name;
    private int secLevel = 0;


    public User(String name, int secLevel) {
        this.name = name;
        this.secLevel = secLevel;
    }

    public User(String name, boolean isAdmin) {
        this.name = name;
        secLevel = isAdmin ? ADMIN_SEC_LEVEL : 0;
    }

    /**
     * Gets the user name
     *
     * @return user name
     */
    public String getName() {
        return name;
    }

    /**
     * Determines if the user has administration rights. Any security less than ADMIN_SEC_LEVEL is considered a non Admin
     * user.
     *
     * @return <code>true</code> if user has admin rights; <code>false</code> otherwise.
     */
    public boolean hasAdminRights() {
        return secLevel >= ADMIN_SEC_LEVEL;
    }

    /**
     * Determines if the user has technical support rights.
     *
     * @return <code>true</code> if user has technical support rights; <code>false</code> otherwise.
     */
    public boolean hasSupportRights() {
        return secLevel >= 255;
    }

}
