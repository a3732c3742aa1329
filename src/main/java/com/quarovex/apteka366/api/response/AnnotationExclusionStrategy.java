/*
 * Gson exclusion rule: any field carrying @JsonExclude is skipped by a Gson instance set up with
 * this strategy, while no class is ever skipped as a whole.
 */
package com.quarovex.apteka366.api.response;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class AnnotationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return (field.getAnnotation(JsonExclude.class) != null);
    }

}
