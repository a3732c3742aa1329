/*
 * Builds SQLite SELECT strings for item lists, single items, groups, offers and name searches, and
 * the LIKE arguments for name searches. Each public method creates a FilteredQuery subclass that
 * fixes the select prefix and join flags, sets a base WHERE clause, optionally appends name,
 * filter and sort settings, then calls build. The caller binds the placeholders left in the SQL,
 * and buildLikeArgs yields values in the order buildNameLikeQuery emits its placeholders.
 * FilteredQuery state lives in fields changed by chained setters, so setWhereClause must come
 * before filterByName and applyFilter, which append to it.
 */
package com.quarovex.apteka366.db.query;

import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.ui.tokenizer.PhraseSplitter;
import com.quarovex.apteka366.ui.tokenizer.config.TranslitRules;

public class SearchQueryBuilder {

    public SearchQueryBuilder(ApiService apiService) {

    }

    /**
     * Transliterates each token. Returns an empty array if a token yields no variant.
     */
    private String[] transliterateWords(String[] tokens) {
        // Tokens made only of Cyrillic letters, digits, dots and spaces go whole through convert;
        // any other token keeps only the first variant from split.
        String[] transliterated = new String[tokens.length];
        // One splitter built from TranslitRules.rules serves every token in this call.
        PhraseSplitter phraseSplitter = new PhraseSplitter(TranslitRules.rules);

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];

            if (token.matches("^[А-Яа-я0-9. ]+$")) {
                transliterated[i] = phraseSplitter.convert(token).toString();
            } else {
                CharSequence[] split = phraseSplitter.split(token);
                if (split.length == 0) {
                    return new String[]{};
                }
                transliterated[i] = split[0].toString();
            }
        }

        return transliterated;
    }

    /**
     * The group id placeholder is left for the caller to bind; name and filter conditions are
     * appended after it, and setSortKey turns sorting on.
     */
    public String buildItemGroupQuery(FilterSelection filterSelection, String sortKey, String name) {
        FilteredQuery query = new ItemGroupQuery();
        query.setWhereClause("item_group.group_id = ?");
        query.filterByName(name);
        query.applyFilter(filterSelection);
        query.setSortKey(sortKey);
        return query.build();
    }

    /**
     * Same chain as buildItemGroupQuery, differing only in the select prefix that
     * ItemGroupAllQuery uses.
     */
    public String buildItemGroupAllQuery(FilterSelection filterSelection, String sortKey, String name) {
        FilteredQuery query = new ItemGroupAllQuery();
        query.setWhereClause("item_group.group_id = ?");
        query.filterByName(name);
        query.applyFilter(filterSelection);
        query.setSortKey(sortKey);
        return query.build();
    }

    /**
     * The left join on cities returns the item even without a row for the current city, with one
     * id placeholder and LIMIT 1.
     */
    public String buildSingleItemQuery() {
        FilteredQuery query = new SingleItemQuery();
        query.setWhereClause("items.real_id = ?");
        query.setLimit(1);
        return query.build();
    }

    /**
     * ids is a placeholder count, not a list: 3 gives IN (?,?,?) and 0 gives IN (), so the caller
     * must bind exactly that many values.
     */
    public String buildInQuery(int ids, boolean includeDeleted) {
        StringBuilder sqlIds = new StringBuilder("(");
        if (ids > 0) {
            sqlIds.append("?");
        }
        for (int i = 1; i < ids; i++) {
            sqlIds.append(",?");
        }
        sqlIds.append(")");
        FilteredQuery query = new ItemListQuery();
        query.setIncludeDeleted(includeDeleted);
        query.setWhereClause("items.real_id IN " + sqlIds);
        return query.build();
    }

    /**
     * Same chain as the group queries, keyed on offers.real_id instead of a group id.
     */
    public String buildOffersQuery(FilterSelection filterSelection, String sortKey, String name) {
        FilteredQuery query = new OffersQuery();
        query.setWhereClause("offers.real_id = ?");
        query.filterByName(name);
        query.applyFilter(filterSelection);
        query.setSortKey(sortKey);
        return query.build();
    }

    /**
     * Builds bind values for buildNameLikeQuery: two per word, the lowered word and its
     * transliteration, each wrapped in % for a substring match, then the special keyword last if
     * given.
     */
    public String[] buildLikeArgs(String query, String specialKeyword) {
        query = query.toLowerCase().trim();
        // Trimming first avoids an empty leading word, and runs of spaces or newlines count as one
        // separator.
        String[] words = query.split("[ \n]+");

        String[] lastArgs = transliterateWords(words);
        // If any word has no transliteration, the caller gets no arguments at all.
        if (lastArgs.length == 0) {
            return new String[]{};
        }

        // Matches the placeholder count of buildNameLikeQuery for the same text when dangerous is
        // non-null exactly when specialKeyword is: 2 words plus a keyword give 2*2+1 = 5.
        String[] likeArgs = new String[words.length * 2 + (specialKeyword != null ? 1 : 0)];

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // Even slots hold the original word and odd slots its transliterated form, in the
            // order the (LIKE ? OR LIKE ?) pairs appear.
            likeArgs[i*2] = "%" + word + "%";
            likeArgs[i*2+1] = "%" + lastArgs[i] + "%";
        }

        if (specialKeyword != null) {
            likeArgs[likeArgs.length-1] = "%" + specialKeyword + "%";
        }

        return likeArgs;
    }

    /**
     * Each word adds a pair of LIKE placeholders on name_lower, and the pairs are joined by AND,
     * so every word must match in one of its two forms. For "a b" this gives (c LIKE ? OR c LIKE
     * ?) AND (c LIKE ? OR c LIKE ?). dangerous is checked only for null.
     */
    public String buildNameLikeQuery(String query, String dangerous) {
        StringBuilder sqlBuilder = new StringBuilder();

        query = query.toLowerCase().trim();
        String[] words = query.split("[ \n]+");
        String column = "items.name_lower";

        for (int i = 0; i < words.length; i++) {
            sqlBuilder.append("(")
                    .append(column)
                    .append(" LIKE ? OR ")
                    .append(column)
                    .append(" LIKE ?)");

            if (i < words.length - 1) {
                sqlBuilder.append(" AND ");
            }
        }

        // AND binds tighter than OR, so this match is an alternative to the whole word chain; the
        // outer parentheses keep it apart from the conditions build adds.
        if (dangerous != null) {
            sqlBuilder.append(" OR ")
                    .append(column)
                    .append(" LIKE ?");
        }

        FilteredQuery filteredQuery = new ItemListQuery();
        filteredQuery.setWhereClause("(" + sqlBuilder.toString() + ")");
        // Sorting is on with an empty key, so build orders by name ascending.
        filteredQuery.enableSorting();
        return filteredQuery.build();
    }

    /**
     * Each nested subclass only picks the select prefix from ItemQueries and the join flags;
     * FilteredQuery assembles the SQL.
     */
    private class ItemListQuery extends FilteredQuery {
        ItemListQuery() {
            joinCartItems = true;
            selectPrefix = ItemQueries.favoriteFirstItemsQuery;
        }
    }

    private class SingleItemQuery extends FilteredQuery {
        public SingleItemQuery() {
            joinCartItems = true;
            // Left joins here also make build skip the stock and price conditions.
            leftJoinCities = true;
            selectPrefix = ItemQueries.itemsQuery;
        }
    }

    private class ItemGroupQuery extends FilteredQuery {
        ItemGroupQuery() {
            joinCartItems = true;
            selectPrefix = ItemQueries.itemGroupQuery;
        }
    }

    private class ItemGroupAllQuery extends FilteredQuery {
        ItemGroupAllQuery() {
            joinCartItems = true;
            selectPrefix = ItemQueries.itemsByGroupQuery;
        }
    }

    private class OffersQuery extends FilteredQuery {
        OffersQuery() {
            joinCartItems = true;
            selectPrefix = ItemQueries.offerItemsQuery;
        }
    }

    /**
     * Mutable single-use builder: setters change fields, and build reads them to emit joins,
     * WHERE, ORDER BY and LIMIT in that order.
     */
    private abstract class FilteredQuery {
        protected String selectPrefix;
        protected boolean joinCartItems;
        protected boolean requireCartItems = false;
        protected boolean leftJoinCities = false;

        /**
         * Must hold a complete condition or stay empty, since build appends AND after it and the
         * filters append clauses that begin with AND.
         */
        private String whereClause = "";
        private boolean sortEnabled = false;
        private boolean includeDeleted = false;
        private String sortKey = "";
        /**
         * Zero or less adds no LIMIT clause.
         */
        private int limit = 0;

        FilteredQuery filterByName(String string) {
            if (!string.isEmpty()) {
                // Quotes are doubled so the name stays inside the SQL string literal
                whereClause += " AND items.name like '%" + string.toLowerCase().replace("'", "''") + "%'";
            }
            return this;
        }

        FilteredQuery applyFilter(FilterSelection filter) {
            if (filter == null) {
                return this;
            }

            // Starting from the current clause makes the filter additive, so it must run after
            // setWhereClause.
            final StringBuilder sb = new StringBuilder(whereClause);

            // The effective price is the discount price unless that is 0, in which case the
            // regular price is used.
            sb
                    .append(" AND ")
                    .append("CASE items_in_cities.discount_price WHEN 0 THEN items_in_cities.price ELSE items_in_cities.discount_price END")
                    .append(" BETWEEN ")
                    .append(filter.getMaxPrice())
                    .append(" AND ")
                    .append(filter.getMinPrice());

            // Id lists are inserted as the FilterSelection getters return them, not bound as
            // parameters; an empty selection adds no condition.
            if (!filter.getCheckedBrands().isEmpty())
                sb.append(" AND items.substance_form_id in (")
                        .append(filter.getCheckedBrandIds())
                        .append(")");

            // The CASE yields 1 when the item has at least one matching row, so it acts as an
            // existence test in the AND chain.
            if (!filter.getCheckedForms().isEmpty())
                sb.append(" AND (SELECT CASE WHEN (SELECT COUNT(*) FROM item_actmatter " +
                        "WHERE item_actmatter.item_id == items.real_id AND item_actmatter.actmatter_id in (")
                        .append(filter.getCheckedFormIds())
                        .append(")) > 0 THEN 1 ELSE 0 END)");

            if (!filter.getCheckedActiveSubs().isEmpty())
                sb.append(" AND (SELECT CASE WHEN (SELECT COUNT(*) FROM item_group " +
                        "WHERE item_group.item_id = items.real_id AND item_group.group_id in (")
                        .append(filter.getCheckedActiveSubIds())
                        .append(")) > 0 THEN 1 ELSE 0 END)");

            if (!filter.getCheckedCountries().isEmpty())
                sb.append(" AND items.brand_id in (")
                        .append(filter.getCheckedCountryIds())
                        .append(")");

            whereClause = sb.toString();
            return this;
        }

        public String build() {
            final StringBuilder stringBuilder = new StringBuilder(selectPrefix);
            stringBuilder.append(" ");
            // Left joins keep items with no price row in the current city; inner joins keep only
            // items with such a row.
            if (leftJoinCities) {
                stringBuilder.append(" LEFT JOIN items_in_cities ON items_in_cities.item_id = items.real_id" +
                        " AND items_in_cities.city_id IN (SELECT city_id FROM current_city)" +
                        " LEFT JOIN current_city ON current_city.city_id = items_in_cities.city_id");
            } else {
                stringBuilder.append(" JOIN items_in_cities ON items_in_cities.item_id = items.real_id" +
                        " JOIN current_city ON current_city.city_id = items_in_cities.city_id");
            }
            stringBuilder.append(" LEFT JOIN brands ON brands.real_id = items.brand_id" +
                    " AND brands.is_deleted == 0");

            if (joinCartItems) {
                stringBuilder.append(" LEFT JOIN cart_items ON cart_items.item_id = items.real_id");
            }

            stringBuilder.append(" WHERE ");
            // The deletion condition always ends the WHERE, so an empty whereClause still yields
            // valid SQL, with 1 = 1 standing in when deleted items are wanted.
            if (!whereClause.isEmpty()) {
                stringBuilder.append(whereClause).append(" AND ");
            }
            stringBuilder.append(includeDeleted ? "1 = 1" : "items.is_deleted == 0");

            // These conditions would drop the null rows a left join keeps, so they apply only with
            // inner joins.
            if (!leftJoinCities) {
                stringBuilder.append(" AND items_in_cities.available_count > 0");
                stringBuilder.append(" AND items_in_cities.price > 0");
            }

            if (requireCartItems) {
                stringBuilder.append(" AND cart_items.quantity > 0");
            }
            if (sortEnabled) {
                if (!sortKey.isEmpty()) {
                    // A key not listed here adds no ORDER BY.
                    switch (sortKey) {
                        case "args_name_asc":
                            stringBuilder.append("  ORDER BY items.name_lower ASC");
                            break;
                        case "args_name_desc":
                            stringBuilder.append("  ORDER BY items.name_lower DESC");
                            break;
                        case "args_price_asc":
                            stringBuilder.append("  ORDER BY " +
                                    "CASE items_in_cities.discount_price " +
                                    "WHEN 0 THEN items_in_cities.price " +
                                    "ELSE items_in_cities.discount_price END ASC");
                            break;
                        case "args_price_desc":
                            stringBuilder.append("  ORDER BY " +
                                    "CASE items_in_cities.discount_price " +
                                    "WHEN 0 THEN items_in_cities.price " +
                                    "ELSE items_in_cities.discount_price END DESC");
                            break;
                        case "args_discount_percent":
                            stringBuilder.append("  ORDER BY discount_percent DESC");
                            break;
                    }
                } else {
                    stringBuilder.append("  ORDER BY items.name_lower ASC");
                }
            }
            if (limit > 0) {
                stringBuilder.append(" LIMIT ").append(limit);
            }

            return stringBuilder.toString();
        }

        FilteredQuery setIncludeDeleted(boolean includeDeleted) {
            this.includeDeleted = includeDeleted;
            return this;
        }

        FilteredQuery setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        FilteredQuery enableSorting() {
            sortEnabled = true;
            return this;
        }

        /**
         * Any key also turns sorting on, so the group and offer queries are always sorted.
         */
        FilteredQuery setSortKey(String sortKey) {
            sortEnabled = true;
            this.sortKey = sortKey;
            return this;
        }

        /**
         * Replaces, rather than extends, anything added earlier by filterByName or applyFilter.
         */
        FilteredQuery setWhereClause(String whereClause) {
            this.whereClause = whereClause;
            return this;
        }
    }

}
