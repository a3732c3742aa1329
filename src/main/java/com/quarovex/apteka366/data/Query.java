/*
 * Describes a table query: table name, where clause, columns, group-by columns, alias, row limit
 * and order. A query is made either by forTable, which sets only the table, or by QueryBuilder,
 * which collects the parts through chained setters and checks only the table name on build. The
 * arrays given to the builder are stored as passed and exposed as they are by the getters. isValid
 * reports whether the where, columns and groupBy parts are set, which lets a caller reject an
 * incomplete query.
 */
package com.quarovex.apteka366.data;

public class Query {

    private String tableName;
    private String where;
    private String[] columns;
    private String[] groupBy;
    private String alias;
    private Long limit;
    private String orderBy;

    private Query(String tableName, String where, String[] columns, String[] groupBy, String alias, Long limit, String orderBy) {
        this.tableName = tableName;
        this.where = where;
        this.columns = columns;
        this.groupBy = groupBy;
        this.alias = alias;
        this.limit = limit;
        this.orderBy = orderBy;
    }

    /**
     * Only the table is set and the alias is "", so the result never passes isValid.
     */
    public static Query forTable(String tableName) {
        return new Query(tableName, null, null, null, "", null, null);
    }

    public Long getLimit() {
        return limit;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getWhere() {
        return where;
    }

    public String[] getGroupBy() {
        return groupBy;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getTableName() {
        return tableName;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * limit, orderBy and alias are not required, so a query with a where clause and empty column
     * arrays still counts as valid.
     */
    public boolean isValid() {
        return where != null && columns != null && groupBy != null;
    }

    public static class QueryBuilder {
        private String tableName;
        private String where;
        private String[] columns;
        private String[] groupBy;
        /**
         * Defaults to "" so built queries match forTable's alias.
         */
        private String alias = "";
        private Long limit;
        private String orderBy;

        public QueryBuilder() {
        }

        /**
         * Only the table name is enforced, so build can return a query whose isValid is false.
         */
        public Query build() {
            if (tableName == null)
                throw new IllegalArgumentException("No table name provided");

            return new Query(tableName, where, columns, groupBy, alias, limit, orderBy);
        }

        /**
         * Stored boxed; an unset limit stays null rather than 0.
         */
        public QueryBuilder limit(long limit) {
            this.limit = limit;
            return this;
        }

        public QueryBuilder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public QueryBuilder where(String where) {
            this.where = where;
            return this;
        }

        /**
         * Calling groupBy() with no arguments stores an empty, non-null array, which satisfies
         * isValid.
         */
        public QueryBuilder groupBy(String... groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        public QueryBuilder columns(String... columns) {
            this.columns = columns;
            return this;
        }

        public QueryBuilder table(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public QueryBuilder alias(String alias) {
            this.alias = alias;
            return this;
        }

    }

}
