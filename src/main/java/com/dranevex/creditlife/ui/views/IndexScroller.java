/*
 * Wraps the city index bar's touch callback so it also gives the position of the touched letter in
 * the section array, and reports only while a touch is in progress.
 */
package com.dranevex.creditlife.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 城市列表右侧的字母索引条（旧版城市选择）：在 nt.city.IndexScroller 上加按序号回调的监听，
 * 手指按下或滑动时回调所在字母的序号和字母。两个城市选择共用同一布局。
 */
public class IndexScroller extends com.dranevex.creditlife.nt.city.IndexScroller {

    private String[] sections = new String[0];

    public IndexScroller(Context context) {
        super(context);
    }

    public IndexScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSections(String[] sections) {
        // A null array is kept as empty so indexOf never meets null, while the parent still gets
        // the value as passed.
        this.sections = sections == null ? new String[0] : sections;
        super.setSections(sections);
    }

    public void setOnIndexScrollerTouchChangeListenner(final OnIndexScrollerTouchChangeListenner listenner) {
        // A null listener clears the parent's listener.
        super.setOnIndexScrollerTouchChangeListenner(listenner == null ? null
                : new com.dranevex.creditlife.nt.city.IndexScroller.OnIndexScrollerTouchChangeListenner() {
            @Override
            public void OnIndexScrollerTouchChanged(boolean ongoing, String letter) {
                // The end of a touch (ongoing false) is not passed on.
                if (ongoing) {
                    // Linear search; a letter not in the sections gives -1. Example: with sections
                    // A, B, C, a touch on "B" gives index 1.
                    listenner.touchChange(java.util.Arrays.asList(sections).indexOf(letter), letter);
                }
            }
        });
    }

    public interface OnIndexScrollerTouchChangeListenner {
        void touchChange(int index, String letter);
    }
}
