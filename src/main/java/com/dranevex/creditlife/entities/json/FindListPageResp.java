/*
 * Page of promotion entries, exposed as a list.
 */
package com.dranevex.creditlife.entities.json;

import com.dranevex.creditlife.entities.FindPromotion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindListPageResp extends ListPageResp{

    private FindPromotion[] content;

    public List<FindPromotion> getContent() {
        // Null or empty yields a new list; otherwise a fixed-size view backed by the array is
        // returned.
        return content == null || content.length == 0 ? new ArrayList<>() : Arrays.asList(content);
    }
}
