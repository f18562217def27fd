package com.ixbelor.shanshanpendi.bbs.module;

/** 回复内容段：与话题内容段相同（contenttype 为 word 或 picture，picurl，content） */
public class ModuleReplyContent extends ModuleTopicContent {
}
