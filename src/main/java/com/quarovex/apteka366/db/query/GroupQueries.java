/*
 * Holds SQL for rows of the groups table and a mapper to Group. baseQuery left-joins group_parent,
 * so a group with several parent rows appears once per parent. The variants drop deleted groups
 * and pick the children of one parent, the root groups, or the children of a set of parents.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Group;

import rx.functions.Func1;

public final class GroupQueries extends CursorHelper {

    public static final String[] columns = new String[]{
            "groups._id",
            "groups.real_id",
            "groups.root_id",
            "groups.custom_group_id",
            "groups.name",
            "groups.image_url",
            "groups.is_main",
            "groups.is_last",
            "groups.sort",
            "groups.is_deleted",
            "groups.version"
    };

    public static final String baseQuery =
            "SELECT " + TextUtils.join(",", columns) + " FROM groups " +
                    "LEFT JOIN group_parent ON group_parent.group_id = groups.real_id";

    /**
     * The ? takes one parent id; results follow groups.sort ascending.
     */
    public static final String selectByParent =
            baseQuery + " WHERE groups.is_deleted == 0 AND group_parent.parent_id == ? "
                    + " ORDER BY groups.sort ASC";

    /**
     * Root groups are those with root_id 0; they still pass through the parent join, so a root
     * with two parent rows would be listed twice.
     */
    public static final String selectRoots =
            baseQuery + " WHERE groups.is_deleted == 0 AND groups.root_id == 0 "
                    + " ORDER BY groups.sort ASC";

    /**
     * Ends at "IN ", so the caller appends a parenthesised id list such as "(1,2,3)". There is no
     * ORDER BY, so row order is unspecified.
     */
    public static final String selectByParents =
            baseQuery + " WHERE groups.is_deleted == 0 AND group_parent.parent_id IN ";

    private static final String allGroups = baseQuery + " WHERE groups.is_deleted == 0 " + " ORDER BY groups.sort ASC";

    /**
     * version goes through isNull so a NULL becomes null rather than 0, and is_last is true only
     * for 1. Other selected columns such as root_id, is_main and sort are not read.
     */
    public static final Func1<Cursor, Group> mapper = cursor ->
            new Group(
                    cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("image_url")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("is_last")) == 1,
                    cursor.isNull(cursor.getColumnIndexOrThrow("version"))
                            ? null
                            : cursor.getLong(cursor.getColumnIndexOrThrow("version"))
            );
}
