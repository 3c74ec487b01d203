/*
 * View contract that receives the comment list for an intention's detail.
 */
package com.peltarel.iview;

import com.peltarel.model.IntensionCommentEntry;

import java.util.List;

/**
 * 该类是意图详情中评论的接口
 */
public interface IIntensionDetailView {

    void setCommentData(List<IntensionCommentEntry> list);
}
