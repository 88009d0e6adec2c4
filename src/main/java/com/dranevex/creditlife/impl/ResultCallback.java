package com.dranevex.creditlife.impl;

import com.dranevex.creditlife.nt.city.BaseResp;

/**
 * 请求结果回调：先 onRequestStart，然后 onSuccess 或 onFailure，都在主线程调用
 *
 * @param <T> 返回数据类型
 */
public interface ResultCallback<T extends BaseResp> {
    void onRequestStart();

    /**
     * @param extra 请求附带的数据（如新昵称、性别代码）
     */
    void onSuccess(T result, Object extra);

    /**
     * extra is the same object onSuccess would have received; null for requests without one.
     */
    void onFailure(Object extra);
}
