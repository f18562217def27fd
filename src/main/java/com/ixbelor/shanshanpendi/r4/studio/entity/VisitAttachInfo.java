package com.ixbelor.shanshanpendi.r4.studio.entity;

import com.ixbelor.shanshanpendi.entity.VisitattachModule;

/**
 * An image attached to a visit (the r4 studio's name for VisitattachModule)
 */
public class VisitAttachInfo extends VisitattachModule {
}
