/*
 * A value object holding a request's status: whether it has loaded, an error text, a throwable
 * text and an action name. RequestStateQueries.mapper builds it from requests_state rows.
 */
package com.quarovex.apteka366.db.query;

public class RequestState {

    private boolean loaded;
    private String error;
    private String throwable;
    private String action;

    public RequestState(boolean loaded, String error, String throwable, String action) {
        this.loaded = loaded;
        this.error = error;
        // A null throwable is stored as an empty string, so getThrowable never returns null.
        this.throwable = throwable == null ? "" : throwable;
        this.action = action;
    }

    public String getError() {
        return error;
    }

    public String getThrowable() {
        return throwable;
    }

    /**
     * Only a null error means no error; an empty string still counts as one.
     */
    public boolean hasError() {
        return error != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * equals and hashCode both use loaded, error and action and ignore throwable. Two states that
     * differ only in throwable are therefore equal, and the two methods must keep matching fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RequestState.class != o.getClass()) return false;

        RequestState that = (RequestState) o;

        if (loaded != that.loaded) return false;
        if (error != null ? !error.equals(that.error) : that.error != null) return false;
        return action != null ? action.equals(that.action) : that.action == null;

    }

    @Override
    public int hashCode() {
        int result = (loaded ? 1 : 0);
        result = 31 * result + (error != null ? error.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        return result;
    }
}
