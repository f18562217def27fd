package com.ixbelor.shanshanpendi.r4.studio.entity;

/**
 * A group of medical record fields, under the studio entities' name.
 */
public class SectionsModule extends com.ixbelor.shanshanpendi.entity.SectionsModule {
    private static final long serialVersionUID = 1L;
}
