/*
 * Value object for one row of the gaps table: a uuid, a table name, optional lower and upper
 * version values and an exclude-deleted flag. GapQueries maps stored rows back into this type, and
 * create builds new ones.
 */
package com.quarovex.apteka366.db.query;

import java.util.UUID;

public class Gap {
    private String uuid;

    private String tableName;

    private Long minVersion;

    private Long maxVersion;

    private boolean excludeDeleted;

    public Gap(String uuid, String tableName, Long minVersion, Long maxVersion, boolean excludeDeleted) {
        this.uuid = uuid;
        this.tableName = tableName;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.excludeDeleted = excludeDeleted;
    }

    /**
     * Makes a gap with a random UUID and no upper version; excludeDeleted is set exactly when
     * minVersion is null. For example create("cities", null) gives minVersion null and
     * excludeDeleted true, while create("cities", 42L) gives 42 and false.
     */
    public static Gap create(String tableName, Long minVersion) {
        return new Gap(UUID.randomUUID().toString(), tableName,
                minVersion != null ? minVersion : null,
                null,
                minVersion == null);
    }

    public boolean isExcludeDeleted() {
        return excludeDeleted;
    }

    public Long getMaxVersion() {
        return maxVersion;
    }

    public Long getMinVersion() {
        return minVersion;
    }

    public String getTableName() {
        return tableName;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * maxVersion is the only field that can change after construction.
     */
    public void setMaxVersion(Long maxVersion) {
        this.maxVersion = maxVersion;
    }
}
