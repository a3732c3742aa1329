/*
 * Builds SQL strings for articles and offers by appending WHERE and ORDER BY clauses to the base
 * selects from ArticleQueries and OfferQueries. The list queries keep rows that are not deleted,
 * already published and still inside their active window. They compare stored timestamps with
 * SQLite's STRFTIME('%s','now'), which is seconds since the epoch. The by-id queries end with a ?
 * that the caller binds to real_id. articleByIdQuery adds no other filter, while offerByIdQuery
 * repeats every offer filter.
 */
package com.quarovex.apteka366.db.query;

import java.util.concurrent.TimeUnit;

public class ContentSqlBuilder {

    // When articlesSql is true, only main articles are selected
    public String articlesQuery(boolean articlesSql) {
        // is_main carries its own trailing AND, so the condition chain after WHERE stays valid
        // whether or not that filter is included.
        StringBuilder s = new StringBuilder(ArticleQueries.selectSql);

        s.append(" WHERE ");

        if (articlesSql) {
            s.append("articles.is_main").append(" == 1 AND ");
        }
        s.append("articles.is_deleted")
                .append(" == 0")
                .append(" AND (");
        // Since now is measured in seconds, date_publish must be stored in seconds for this
        // comparison and the expiry sum to be meaningful.
        s.append("articles.date_publish")
                .append(" < STRFTIME('%s', 'now')")
                .append(") AND ((");
        // An article stays active while date_publish + active_days * 86400 is later than now. For
        // example, published at 1000 with active_days 2, it lasts until 173800. The OR branch
        // below makes active_days 0 mean no expiry.
        s.append("cast(").append("articles.date_publish")
                .append(" + ").append("articles.active_days")
                .append(" * ")
                .append(TimeUnit.DAYS.toSeconds(1))
                .append(" as integer) > STRFTIME('%s', 'now')")
                .append(") OR ");

        s.append("articles.active_days").append(" = 0)");
        s.append(" ORDER BY ");
        // date_publish is left unqualified, which resolves because articles is the only table in
        // the FROM clause.
        s.append("articles.sort").append(" DESC").append(", ").append("date_publish")
                .append(" DESC");
        return s.toString();
    }

    public String articleByIdQuery() {
        StringBuilder s = new StringBuilder(ArticleQueries.selectSql);
        s.append(" WHERE ").append("articles").append(".").append("real_id").append(" = ?");
        return s.toString();
    }

    // When onePromotion is true, the result is limited to five offers
    public String offersQuery(boolean onePromotion) {
        // Offers expire like articles, but here no expiry is a NULL publish_active_days rather
        // than 0. An offer with 0 days never matches, because date_publish must already be in the
        // past.
        StringBuilder s = new StringBuilder(OfferQueries.selectSql);
        s.append(" WHERE ");
        s.append(
                "offers.is_deleted"
                        + " == 0"
                        + " AND ("
                        + "offers.date_publish"
                        + " < STRFTIME('%s', 'now')"
                        + ")"
                        + " AND ("
                        + "(cast(" + "offers.date_publish"
                        + " + " + "offers.publish_active_days"
                        + " * "
                        + TimeUnit.DAYS.toSeconds(1)
                        + " as integer)" + " > STRFTIME('%s', 'now'))"
                        + " OR " + "offers.publish_active_days" + " is NULL) ORDER BY " +
                        "offers.sort" + " DESC"
                        + ", " + "date_publish" + " DESC");
        // LIMIT comes after ORDER BY, so the five rows kept are the top five by sort and then
        // date.
        if (onePromotion)
            s.append(" LIMIT 5");
        return s.toString();
    }


    public String offerByIdQuery() {
        // Because the deleted, published and expiry filters apply here too, an id for an expired
        // or deleted offer yields no row.
        StringBuilder s = new StringBuilder(OfferQueries.selectSql);
        s.append(" WHERE ").append("offers").append(".").append("real_id").append(" = ?");
        s.append(" AND ").append("offers").append(".").append("is_deleted").append(" == 0");
        s.append(" AND ("
                + "offers.date_publish"
                + " < STRFTIME('%s', 'now'))")
                .append(" AND (")
                .append("(cast(" + "offers.date_publish"
                        + " + " + "offers.publish_active_days"
                        + " * "
                        + TimeUnit.DAYS.toSeconds(1)
                        + " as integer)" + " > STRFTIME('%s', 'now'))")
                .append(" OR " + "offers.publish_active_days" + " is NULL) ORDER BY " +
                        "offers.sort" + " DESC"
                        + ", " + "date_publish" + " DESC")
        ;
        return s.toString();
    }


}
