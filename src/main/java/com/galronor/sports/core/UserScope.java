/*
 * Names a scope for user properties. Two scopes are equal when their names are equal, so a new
 * UserScope("default") matches DEFAULT and works as the same map key.
 */
package com.galronor.sports.core;

/** The scope user properties are kept under; each non-default scope has its own prefs file. */
public final class UserScope {
    public static final UserScope DEFAULT = new UserScope("default");

    private final String name;

    /**
     * name must not be null, because equals and hashCode dereference it.
     */
    public UserScope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserScope && ((UserScope) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
