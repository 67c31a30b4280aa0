/*
 * Immutable description of one requested permission: the permission string, the title, description
 * and category shown for it, and a flag saying whether it must be granted, all fixed by the
 * constructor.
 */
package com.brivevik.truesa.permissions;

/**
 * A permission the workflow asks for, with the text shown for it and whether it is mandatory.
 */
public class PermissionInfo {

    private final String permission;
    private final String title;
    private final String description;
    private final String category;
    /**
     * Only stored and read back through isRequired; this class attaches no behaviour to it.
     */
    private final boolean required;

    public PermissionInfo(String permission, String title, String description, String category, boolean required) {
        this.permission = permission;
        this.title = title;
        this.description = description;
        this.category = category;
        this.required = required;
    }

    public String getPermission() {
        return permission;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public boolean isRequired() {
        return required;
    }
}
